/*
 * Opens a classpath resource through Main's class loader, falling back to the given class; null
 * when neither finds it.
 */
package hso.pc;

import java.io.InputStream;

/** Nạp tài nguyên từ classpath. */
public final class TaiNguyen {
    public static InputStream mo(Class<?> lop, String duongDan) {
        if (duongDan == null) return null;
        // Class loaders resolve names without a leading slash, so "/a.png" becomes "a.png".
        String tenTep = duongDan.startsWith("/") ? duongDan.substring(1) : duongDan;
        InputStream in = Main.class.getClassLoader().getResourceAsStream(tenTep);
        if (in != null)
            return in;
        if (lop != null && lop.getClassLoader() != null)
            in = lop.getResourceAsStream(duongDan);
        return in;
    }
}
