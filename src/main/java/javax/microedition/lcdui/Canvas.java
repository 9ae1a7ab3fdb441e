package javax.microedition.lcdui;

/**
 * Canvas của MIDP. Main gọi các hàm _xxx công khai trên luồng sự kiện; chúng chuyển cho các hàm
 * protected mà game ghi đè.
 */
public abstract class Canvas extends Displayable {

    protected abstract void paint(Graphics g);

    protected void sizeChanged(int w, int h) {
    }

    protected void showNotify() {
    }

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    /**
     * Xin vẽ lại: Main vẽ ở nhịp kế tiếp.
     */
    public final void repaint() {
        hso.pc.Main.yeuCauVe();
    }

    public final void _paint(Graphics g) {
        paint(g);
    }

    public final void _sizeChanged(int w, int h) {
        sizeChanged(w, h);
    }

    public final void _showNotify() {
        showNotify();
    }

    public final void _keyPressed(int keyCode) {
        keyPressed(keyCode);
    }

    public final void _keyReleased(int keyCode) {
        keyReleased(keyCode);
    }

    public final void _pointerPressed(int x, int y) {
        pointerPressed(x, y);
    }

    public final void _pointerReleased(int x, int y) {
        pointerReleased(x, y);
    }

    public final void _pointerDragged(int x, int y) {
        pointerDragged(x, y);
    }
}
