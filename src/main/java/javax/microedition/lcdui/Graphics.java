package javax.microedition.lcdui;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Graphics của MIDP vẽ thẳng vào Graphics2D của bộ đệm Main (Main.veNgay tạo mỗi khung).
 */
public class Graphics {

    public static final int LEFT = 4;
    public static final int TOP = 16;

    private final Graphics2D g;

    /**
     * Vẽ được trong vùng (0, 0, w, h) của g.
     */
    public Graphics(Graphics2D g, int w, int h) {
        this.g = g;
        g.clipRect(0, 0, w, h);
    }

    public void setColor(int rgb) {
        g.setColor(new Color(rgb));
    }

    public void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    /**
     * Neo TOP | LEFT: (x, y) là góc trên trái của chữ.
     */
    public void drawString(String str, int x, int y, int anchor) {
        g.drawString(str, x, y + g.getFontMetrics().getAscent());
    }
}
