package javax.microedition.midlet;

/**
 * API MIDlet tối thiểu cho desktop: vòng đời app, exit, đọc thuộc tính.
 */
public abstract class MIDlet {

    protected MIDlet() {
    }

    protected abstract void startApp() throws MIDletStateChangeException;

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

    /**
     * Gọi khi MIDlet thoát ("exit"): chuyển cho Main.thoat().
     */
    public final void notifyDestroyed() {
        hso.pc.Main.thoat();
    }

    /**
     * Bỏ qua.
     */
    public final void notifyPaused() {
    }

    /**
     * Bỏ qua.
     */
    public final void resumeRequest() {
    }

    /**
     * Trả thuộc tính lấy từ {@link hso.pc.Main}.
     */
    public final String getAppProperty(String key) {
        return hso.pc.Main.thuocTinh(key);
    }

    /**
     * Mở URL bằng trình duyệt của hệ thống, bỏ qua mọi lỗi; luôn trả false.
     */
    public final boolean platformRequest(String url) {
        try {
            // Any failure, including no desktop support, is swallowed so the caller never sees an
            // exception.
            java.awt.Desktop.getDesktop().browse(new java.net.URI(url));
        } catch (Throwable ignored) {
        }
        // False tells the caller the MIDlet need not exit first.
        return false;
    }

    /**
     * Cho Main gọi startApp.
     */
    public final void goiStartApp() throws MIDletStateChangeException {
        startApp();
    }

    /**
     * Cho Main gọi destroyApp(true), bỏ qua mọi lỗi.
     */
    public final void goiDestroyApp() {
        try {
            // True means destroyApp may not refuse, and its exceptions are dropped so shutdown
            // continues.
            destroyApp(true);
        } catch (Throwable ignored) {
        }
    }
}
