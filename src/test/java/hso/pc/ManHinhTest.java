/*
 * Drives Main's event loop from tests. A background thread runs Main.vongSuKien, and
 * Display.setCurrent and Main.Man's listeners queue work on it. choHang waits for that queue to
 * drain, and only then are the calls recorded by CanvasThu checked. Key mapping, mouse scaling and
 * the choice of TextBox command are also called directly. Main.W, Main.H, Main.ve and Main.hien
 * are static and are set by the tests themselves.
 */
package hso.pc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Canvas, phím, chuột và hộp nhập qua Main và luồng sự kiện của nó. */
class ManHinhTest {

	/**
	 * Set once for the class; the TextBox test checks that command listeners are called on this
	 * thread.
	 */
	static Thread luong;

	/** Ghi lại mọi sự kiện Main chuyển tới; paint vẽ một ô đỏ và chữ trắng neo TOP | LEFT. */
	static final class CanvasThu extends Canvas {
		/**
		 * Filled on the event thread and read on the test thread, hence the synchronized list.
		 */
		final List<String> suKien = Collections.synchronizedList(new ArrayList<String>());

		protected void paint(Graphics g) {
			g.setColor(0x000000);
			g.fillRect(0, 0, Main.W, Main.H);
			g.setColor(0xff0000);
			g.fillRect(0, 0, 10, 10);
			g.setColor(0xffffff);
			g.drawString("WWW", 20, 0, Graphics.TOP | Graphics.LEFT);
		}
		protected void sizeChanged(int w, int h) { suKien.add("size " + w + "x" + h); }
		protected void showNotify() { suKien.add("show"); }
		protected void keyPressed(int k) { suKien.add("press " + k); }
		protected void keyReleased(int k) { suKien.add("release " + k); }
		protected void pointerPressed(int x, int y) { suKien.add("pointer " + x + "," + y); }
	}

	@BeforeAll
	static void batLuongSuKien() {
		luong = new Thread(Main::vongSuKien, "su-kien-thu");
		// Daemon, so the loop does not keep the JVM alive after the tests end.
		luong.setDaemon(true);
		luong.start();
	}

	@BeforeEach
	void manHinh640x360() {
		// The size events asserted below report these values, and docCauHinh in the other test
		// class can change them.
		Main.W = 640;
		Main.H = 360;
	}

	/** Chờ luồng sự kiện làm xong mọi việc đã xếp. */
	static void choHang() throws InterruptedException {
		// The countDown is queued after everything sent before it, so when it runs that earlier
		// work is done; five seconds is the limit.
		CountDownLatch xong = new CountDownLatch(1);
		Main.gui(xong::countDown);
		assertTrue(xong.await(5, TimeUnit.SECONDS));
	}

	static CanvasThu hienCanvasMoi() throws InterruptedException {
		CanvasThu cv = new CanvasThu();
		Display.getDisplay(null).setCurrent(cv);
		choHang();
		cv.suKien.clear();
		return cv;
	}

	@Test
	void hienVaVeCanvas() throws Exception {
		CanvasThu cv = new CanvasThu();
		Display.getDisplay(null).setCurrent(cv);
		choHang();
		// A new canvas gets sizeChanged with Main.W by Main.H, then showNotify.
		assertEquals(Arrays.asList("size 640x360", "show"), cv.suKien);
		Display.getDisplay(null).setCurrent(cv);
		choHang();
		assertEquals(2, cv.suKien.size(), "cùng canvas thì không xếp gì nữa");

		// veNgay paints the current canvas, and the test reads the frame from hien. Pixel (5, 5)
		// lies in the 10 by 10 red square, and the mask drops the alpha byte.
		Main.ve = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
		Main.hien = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
		Main.veNgay();
		assertEquals(0xff0000, Main.hien.getRGB(5, 5) & 0xffffff);
		int sangTrenCung = 0; // y của TOP là đỉnh chữ: nét chữ nằm ngay dưới y = 0
		for (int x = 20; x < 60; x++) for (int y = 0; y < 8; y++) if ((Main.hien.getRGB(x, y) & 0xffffff) != 0) sangTrenCung++;
		assertTrue(sangTrenCung > 0);
	}

	static KeyEvent phimAo(int id, int ma, char kyTu) {
		return new KeyEvent(new Container(), id, 0, 0, ma, kyTu);
	}

	@Test
	void phimVaKyTuDenCanvas() throws Exception {
		int[] vao = { KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER,
				KeyEvent.VK_OPEN_BRACKET, KeyEvent.VK_F1, KeyEvent.VK_CLOSE_BRACKET, KeyEvent.VK_F2, KeyEvent.VK_ESCAPE,
				KeyEvent.VK_BACK_SPACE, KeyEvent.VK_DELETE, KeyEvent.VK_A };
		int[] ra = new int[vao.length];
		for (int i = 0; i < vao.length; i++) ra[i] = Main.phim(phimAo(KeyEvent.KEY_PRESSED, vao[i], KeyEvent.CHAR_UNDEFINED));
		// Arrows give -1 to -4 and Enter gives -5. [ and F1 give -6; ], F2 and Esc give -7;
		// Backspace and Delete give -8. A letter key gives 0, because letters reach the canvas
		// through keyTyped.
		assertArrayEquals(new int[] { -1, -2, -3, -4, -5, -6, -6, -7, -7, -7, -8, -8, 0 }, ra);

		CanvasThu cv = hienCanvasMoi();
		// Man is never shown here; its first key, focus and mouse listeners are called directly.
		Main.Man man = new Main.Man();
		KeyListener nghe = man.getKeyListeners()[0];
		nghe.keyPressed(phimAo(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		// A second press of a key that is still held is dropped, so only one press -3 is recorded.
		nghe.keyPressed(phimAo(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		nghe.keyReleased(phimAo(KeyEvent.KEY_RELEASED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		// A typed letter becomes a press and a release of its character code ('a' gives 97), while
		// typed [ and ] add nothing.
		nghe.keyTyped(phimAo(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'a'));
		nghe.keyTyped(phimAo(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '['));
		nghe.keyTyped(phimAo(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, ']'));
		// Man mất focus khi đang giữ phím (sổ nhập mở, chuyển cửa sổ): canvas vẫn nhận nhả, lần bấm sau không bị bỏ.
		nghe.keyPressed(phimAo(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		man.getFocusListeners()[0].focusLost(new FocusEvent(man, FocusEvent.FOCUS_LOST));
		nghe.keyPressed(phimAo(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		nghe.keyReleased(phimAo(KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		choHang();
		assertEquals(Arrays.asList("press -3", "release -3", "press 97", "release 97",
				"press -4", "release -4", "press -4", "release -4"), cv.suKien);
	}

	@Test
	void chuotQuaTiLeVaVienDen() throws Exception {
		CanvasThu cv = hienCanvasMoi();
		Main.hien = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
		Main.Man man = new Main.Man();
		man.setSize(1280, 800); // tỉ lệ 2, viền đen 40 trên và dưới
		man.paintComponent(new BufferedImage(1280, 800, BufferedImage.TYPE_INT_RGB).getGraphics());
		// Point (100, 60) maps to (100 / 2, (60 - 40) / 2) = (50, 10) and reaches the canvas as
		// pointerPressed.
		man.getMouseListeners()[0].mousePressed(new MouseEvent(man, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 60, 1, false));
		choHang();
		assertEquals(Arrays.asList("pointer 50,10"), cv.suKien);
		// Points outside the image are clamped. y 10 lies in the top border and gives 0, and
		// (1300, 795) would be (650, 377), which is held to (639, 359), the last pixel of 640x360.
		assertArrayEquals(new int[] { 50, 0 }, man.toaDoManHinh(new MouseEvent(man, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 10, 1, false)));
		assertArrayEquals(new int[] { 639, 359 }, man.toaDoManHinh(new MouseEvent(man, MouseEvent.MOUSE_PRESSED, 0, 0, 1300, 795, 1, false)));
	}

	/** Chờ hộp thoại mở, gõ chữ rồi bấm nút có nhãn cho trước. */
	static void goVaBam(String chu, String nut) throws Exception {
		// Polls up to 100 times at 50 ms for a showing JDialog, since the dialog is opened from
		// another thread.
		JDialog[] dlg = { null };
		for (int i = 0; i < 100 && dlg[0] == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) dlg[0] = (JDialog) w;
		}
		// The text fields are filled and the button is clicked on the Swing thread, as Swing
		// components require.
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : tatCa(dlg[0].getContentPane())) {
				if (c instanceof JTextField) ((JTextField) c).setText(chu);
			}
			for (Component c : tatCa(dlg[0].getContentPane())) {
				if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(nut)) ((AbstractButton) c).doClick();
			}
		});
	}

	/**
	 * Depth-first list of every component under c, not including c itself.
	 */
	static List<Component> tatCa(Container c) {
		List<Component> ds = new ArrayList<>();
		for (Component con : c.getComponents()) {
			ds.add(con);
			if (con instanceof Container) ds.addAll(tatCa((Container) con));
		}
		return ds;
	}

	@Test
	void hopNhapOkVaHuy() throws Exception {
		Command ok = new Command("OK", Command.OK, 1);
		Command huy = new Command("Hủy", Command.CANCEL, 1);
		// Cancel is added before OK, so the command passed on depends on its type, not on its
		// order.
		TextBox box = new TextBox("Tên", "cu", 8, 0);
		box.addCommand(huy);
		box.addCommand(ok);
		List<Object> nhan = Collections.synchronizedList(new ArrayList<>());
		box.setCommandListener((c, d) -> { nhan.add(c); nhan.add(Thread.currentThread()); });

		Display.getDisplay(null).setCurrent(box);
		// Ten letters are typed but only the first eight, the box's maxSize, are kept. The OK
		// command reaches the listener on the event thread.
		goVaBam("abcdefghij", "OK");
		for (int i = 0; i < 100 && nhan.isEmpty(); i++) Thread.sleep(50);
		assertEquals(Arrays.asList(ok, luong), nhan);
		assertEquals("abcdefgh", box.getString());

		nhan.clear();
		Display.getDisplay(null).setCurrent(box);
		goVaBam("zzz", "Hủy");
		for (int i = 0; i < 100 && nhan.isEmpty(); i++) Thread.sleep(50);
		assertEquals(Arrays.asList(huy, luong), nhan);
		// Cancel passes the cancel command and leaves the text from the OK round unchanged.
		assertEquals("abcdefgh", box.getString());
	}

	@Test
	void chonLenhTheoKieu() {
		Command back = new Command("Lui", Command.BACK, 1);
		Command ok = new Command("OK", Command.OK, 1);
		Command exit = new Command("Thoat", Command.EXIT, 1);
		Command stop = new Command("Dung", Command.STOP, 1);
		TextBox box = new TextBox(null, null, 0, 0);
		// With no commands, chonLenh returns null. With Back and OK added, the OK side picks OK
		// and the cancel side picks Back.
		assertNull(Main.chonLenh(box, true));
		box.addCommand(back);
		box.addCommand(ok);
		assertSame(ok, Main.chonLenh(box, true));
		assertSame(back, Main.chonLenh(box, false));

		TextBox chiOk = new TextBox(null, null, 0, 0);
		chiOk.addCommand(ok);
		chiOk.addCommand(new Command("Khac", 1, 1));
		assertSame(chiOk.dsLenh().get(1), Main.chonLenh(chiOk, false), "không có lệnh hủy: lấy lệnh cuối");

		TextBox chiHuy = new TextBox(null, null, 0, 0);
		chiHuy.addCommand(exit);
		chiHuy.addCommand(stop);
		assertSame(exit, Main.chonLenh(chiHuy, true), "không có lệnh OK: lấy lệnh đầu");
	}
}
