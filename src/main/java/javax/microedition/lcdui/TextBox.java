/*
 * Keeps the title, maxSize, constraints and text as given. The constructor also goes through
 * setString, so a null text, at the start or later, is stored as an empty string and getString
 * never returns null. maxSize is only stored and handed back by getMaxSize; nothing here shortens
 * the text to it.
 */
package javax.microedition.lcdui;

/**
 * Hộp nhập chữ; Display.setCurrent hiện nó thành hộp thoại modal (Main.hienTextBox).
 */
public class TextBox extends Displayable {

    private final String title;
    private final int maxSize;
    private final int constraints;
    private String text;

    public TextBox(String title, String text, int maxSize, int constraints) {
        this.title = title;
        this.maxSize = maxSize;
        this.constraints = constraints;
        setString(text);
    }

    public String getString() {
        return text;
    }

    public void setString(String text) {
        this.text = text == null ? "" : text;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getConstraints() {
        return constraints;
    }

    public String getTitle() {
        return title;
    }
}
