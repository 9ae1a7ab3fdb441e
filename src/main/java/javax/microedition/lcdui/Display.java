package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

/**
 * Màn hình duy nhất của cửa sổ PC: Canvas được vẽ trong cửa sổ, TextBox mở thành hộp thoại.
 */
public class Display {

    private static final Display DISPLAY = new Display();

    private Display() {
    }

    public static Display getDisplay(MIDlet m) {
        return DISPLAY;
    }

    public void setCurrent(Displayable d) {
        if (d instanceof Canvas) {
            hso.pc.Main.datCanvas((Canvas) d);
        } else if (d instanceof TextBox) {
            hso.pc.Main.hienTextBox((TextBox) d);
        }
    }
}
