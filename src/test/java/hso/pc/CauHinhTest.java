/*
 * Tests three of Main's startup helpers. docCauHinh reads hso_pc.properties from the runner's
 * folder, docManifest and thuocTinh read the build folder's manifest, and TaiNguyen.mo resolves
 * resource paths. The properties test writes its file into Main.thuMucChay() and deletes it in
 * finally.
 */
package hso.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.Test;

class CauHinhTest {

	@Test
	void docCauHinhGioiHanGiaTriVaTaoMauKhiChuaCo() throws Exception {
		File tep = new File(Main.thuMucChay(), "hso_pc.properties");
		try {
			// Every value here is out of range: width 100 ends as 176, height 5000 as 1080 and
			// zoom 9 as 2, while TRUE in capitals still turns min on.
			Files.write(tep.toPath(), "rong=100\ncao=5000\nphongto=9\nmin=TRUE\n".getBytes(StandardCharsets.UTF_8));
			Main.docCauHinh();
			assertEquals(176, Main.W);
			assertEquals(1080, Main.H);
			assertEquals(2, Main.phongTo);
			assertTrue(Main.min);

			// Unreadable numbers fall back: width abc gives 640 and zoom x gives 2, and yes is not
			// taken as true for min.
			Files.write(tep.toPath(), "rong=abc\nphongto=x\nmin=yes\n".getBytes(StandardCharsets.UTF_8));
			Main.docCauHinh();
			assertEquals(640, Main.W);
			assertEquals(2, Main.phongTo);
			assertFalse(Main.min);

			// With no file present, docCauHinh writes a template file there and uses 640x360, zoom
			// 2 and min off.
			assertTrue(tep.delete());
			Main.docCauHinh();
			assertTrue(tep.isFile(), "mẫu được ghi cạnh file chạy");
			assertEquals(640, Main.W);
			assertEquals(360, Main.H);
			assertEquals(2, Main.phongTo);
			assertFalse(Main.min);
		} finally {
			// target/classes goes into the jar, so the file must not stay there.
			tep.delete();
		}
	}

	@Test
	void docManifestLayLopMidletVaThuocTinh() throws Exception {
		// Surefire's own jars come first on the test classpath, each with a manifest: the classes
		// are loaded again from the build folder alone, as from the jar.
		URL lopBuild = Main.class.getProtectionDomain().getCodeSource().getLocation();
		// A null parent stops the loader from asking the test classpath, so Main, its manifest and
		// the MIDlet class all come from lopBuild.
		try (URLClassLoader nap = new URLClassLoader(new URL[] { lopBuild }, null)) {
			Class<?> main = nap.loadClass("hso.pc.Main");
			Method doc = main.getDeclaredMethod("docManifest");
			doc.setAccessible(true);
			doc.invoke(null);
			String lop = (String) main.getMethod("thuocTinh", String.class).invoke(null, "lop");
			assertEquals("com.silverknight.TemMidlet", lop);
			Object midlet = Class.forName(lop, true, nap).getDeclaredConstructor().newInstance();
			assertEquals("1.0", midlet.getClass().getMethod("getAppProperty", String.class).invoke(midlet, "MIDlet-Version"));
		}
	}

	@Test
	void taiNguyenTheoDuongDanTuyetDoiVaTuongDoi() throws Exception {
		try (InputStream tuyetDoi = TaiNguyen.mo(Main.class, "/META-INF/MANIFEST.MF");
				InputStream tuongDoi = TaiNguyen.mo(Canvas.class, "Canvas.class")) {
			assertNotNull(tuyetDoi);
			assertNotNull(tuongDoi);
		}
		// An absolute path is found from the classpath root and a relative one next to the given
		// class, while a null path gives null.
		assertNull(TaiNguyen.mo(Main.class, null));
	}
}
