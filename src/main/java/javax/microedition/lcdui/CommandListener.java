package javax.microedition.lcdui;

/**
 * Nhận Command được chọn trên một Displayable.
 */
public interface CommandListener {

    void commandAction(Command c, Displayable d);
}
