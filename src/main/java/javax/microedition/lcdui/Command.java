package javax.microedition.lcdui;

/**
 * Lệnh gắn vào Displayable; kiểu lệnh quyết định nút OK/Hủy nào của hộp nhập chọn nó (Main.chonLenh).
 */
public class Command {

    public static final int BACK = 2;
    public static final int CANCEL = 3;
    public static final int OK = 4;
    public static final int STOP = 6;
    public static final int EXIT = 7;

    private final int commandType;

    /**
     * Nhãn và độ ưu tiên không dùng: hộp nhập có nút OK/Hủy riêng.
     */
    public Command(String label, int commandType, int priority) {
        this.commandType = commandType;
    }

    public int getCommandType() {
        return commandType;
    }
}
