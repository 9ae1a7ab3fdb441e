package javax.microedition.lcdui;

import java.util.ArrayList;
import java.util.List;

/**
 * Phần chung của Canvas và TextBox: các Command đã thêm và bộ nghe của chúng.
 */
public abstract class Displayable {

    private final List<Command> lenh = new ArrayList<>();
    private CommandListener nghe;

    public void addCommand(Command cmd) {
        lenh.add(cmd);
    }

    public void setCommandListener(CommandListener l) {
        nghe = l;
    }

    /**
     * Các Command đã thêm, theo thứ tự thêm (Main.chonLenh đọc).
     */
    public List<Command> dsLenh() {
        return lenh;
    }

    /**
     * Bộ nghe đã đặt, hoặc null.
     */
    public CommandListener boNghe() {
        return nghe;
    }
}
