package hso.pc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Chạy MIDlet trên PC: canvas được vẽ vào bộ đệm trên luồng sự kiện riêng rồi hiện trong cửa sổ Swing.
 * Tương tác: phím mũi tên · Enter · [ · ] · F1/F2 · Esc · Backspace/Delete · Ctrl+V (dán).
 *
 * Kích thước/phóng to cửa sổ đọc từ hso_pc.properties cạnh file chạy — sửa file rồi CHẠY LẠI, không cần build.
 */
public final class Main {
	/** Kích thước màn hình game (đọc từ properties). */
	public static int W = 640, H = 360;
	/**
	 * Window scale factor; the config accepts 1.0 to 4.0 and resets anything else to 2, so 640x360
	 * at 2 opens a 1280x720 panel.
	 */
	static double phongTo = 2;
	/**
	 * True selects bilinear scaling in paintComponent and false selects nearest-neighbour;
	 * docCauHinh always overwrites this, defaulting to false.
	 */
	static boolean min = true;

	/**
	 * Khoá bộ vẽ: mọi việc trên hàng đợi sự kiện và việc vẽ canvas đều chạy dưới khoá này, nên
	 * ngữ cảnh của Canvas không bị sửa đồng thời.
	 */
	static final Object KHOA = new Object();
	/** Bộ đệm vẽ (hậu trường) / khung đang hiện — đổi chỗ cho nhau khi vẽ xong. */
	static BufferedImage ve, hien;
	/** Canvas MIDlet đang hiện (đặt qua datCanvas). */
	static volatile Canvas canvas;
	static MIDlet midlet;
	static JFrame khung;
	static Man man;
	/** Đẩy việc ra luồng sự kiện (hàng đợi riêng, không dùng hàng đợi AWT). */
	static final LinkedBlockingQueue<Runnable> HANG = new LinkedBlockingQueue<>();
	/**
	 * Holds the manifest main attributes plus the derived "lop" key naming the MIDlet class.
	 */
	static final Properties THUOC_TINH = new Properties();

	/** Yêu cầu vẽ lại — vòng nhịp thấy cờ này thì xếp một lần vẽ vào hàng đợi. */
	static volatile boolean canVe = true;
	/** Phím đang giữ (tránh auto-repeat phóng nhiều bản sao vào hàng đợi). */
	static final Set<Integer> DANG_GIU = new HashSet<>();

	/**
	 * The order matters: config sets W and H before the buffers are sized, the buffers exist
	 * before the event thread can draw, and the window exists before the MIDlet can call datCanvas
	 * or show a TextBox.
	 */
	public static void main(String[] args) throws Exception {
		// OpenGL mặc định tắt, trừ khi đã đặt sun.java2d.opengl từ dòng lệnh.
		System.setProperty("sun.java2d.opengl", System.getProperty("sun.java2d.opengl", "false"));
		System.setProperty("sun.awt.noerasebackground", "true");
		docCauHinh();
		docManifest();
		// Bộ đệm kép: vẽ vào "ve", xong thì đổi chỗ với "hien" → Man luôn thấy khung hoàn chỉnh.
		ve = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		hien = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		// Luồng sự kiện riêng: xử lý tương tác và vẽ TUẦN TỰ.
		Thread luong = new Thread(Main::vongSuKien, "su-kien");
		// Daemon threads never keep the JVM alive; exit comes only from System.exit.
		luong.setDaemon(true);
		luong.start();
		// Waits so khung and man are set before the MIDlet is constructed.
		SwingUtilities.invokeAndWait(Main::taoCuaSo);
		// Tạo MIDlet rồi gọi startApp trên LUỒNG SỰ KIỆN
		midlet = (MIDlet) Class.forName(THUOC_TINH.getProperty("lop", "com.silverknight.TemMidlet"))
				.getDeclaredConstructor().newInstance();
		// startApp is queued so it runs under KHOA, in order with input and painting.
		gui(() -> {
			try { midlet.goiStartApp(); } catch (Throwable t) { t.printStackTrace(); }
		});
		// Nhịp ~20FPS chỉ đẩy yêu cầu vẽ vào hàng đợi sự kiện (không vẽ trực tiếp ở đây).
		Thread nhip = new Thread(() -> {
			while (true) {
				// A 50 ms sleep gives at most 20 draws per second; any number of yeuCauVe calls
				// between ticks collapse into one draw.
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
				if (canVe) { canVe = false; gui(Main::veNgay); }
			}
		}, "nhip");
		nhip.setDaemon(true);
		nhip.start();
	}

	/** Thư mục chứa file chạy (thư mục cài đặt) — hso_pc.properties nằm cạnh đây. */
	static File thuMucChay() {
		try {
			// If the code source has no location, the exception falls back to the current
			// directory.
			File nguon = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return nguon.isFile() ? nguon.getParentFile() : nguon; // .jar → lấy thư mục; thư mục lớp → chính nó
		} catch (Exception e) {
			return new File(".");
		}
	}

	/**
	 * Đọc hso_pc.properties cạnh file chạy (tạo mẫu nếu chưa có) để chỉnh KHÔNG CẦN build lại:
	 *   rong,cao = 640,360 · phongto = 2 · min = false (true: ảnh mượt, false: nét vuông).
	 */
	static void docCauHinh() {
		// The file lives beside the code source; if it can't be read or written, defaults are
		// used.
		File tep = new File(thuMucChay(), "hso_pc.properties");
		Properties p = new Properties();
		if (tep.exists()) {
			try (Reader r = new InputStreamReader(new java.io.FileInputStream(tep), "UTF-8")) { p.load(r); }
			catch (IOException ignore) {}
		} else {
			try (Writer w = new OutputStreamWriter(new java.io.FileOutputStream(tep), "UTF-8")) {
				w.write("# Cau hinh Hiep Si Lua PC\n"
						+ "# rong/cao: kich thuoc man hinh game (diem anh). phongto: phong to cua so.\n"
						+ "rong=640\ncao=360\nphongto=2\n# min=true: anh muot, false: net vuong\nmin=false\n");
			} catch (IOException ignore) {}
		}
		// Values are clamped, so rong=100 gives 176 and cao=5000 gives 1080.
		W   = gioiHan(soNguyen(p, "rong", 640), 176, 1920);
		H   = gioiHan(soNguyen(p, "cao", 360),  176, 1080);
		try { phongTo = Double.parseDouble(p.getProperty("phongto", "2").trim()); } catch (Exception ignore) { phongTo = 2; }
		if (phongTo < 1.0 || phongTo > 4.0) phongTo = 2;
		// Only "true", in any case, enables smoothing; any other value means false.
		min = "true".equalsIgnoreCase(p.getProperty("min", "false").trim());
	}

	static int soNguyen(Properties p, String khoa, int macDinh) {
		// A missing key parses the default; a blank or non-numeric value also returns the default.
		try { return Integer.parseInt(p.getProperty(khoa, "" + macDinh).trim()); }
		catch (Exception e) { return macDinh; }
	}

	static int gioiHan(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }

	/** Đọc thuộc tính từ META-INF/MANIFEST.MF. */
	static void docManifest() {
		try (InputStream in = Main.class.getResourceAsStream("/META-INF/MANIFEST.MF")) {
			if (in == null) return;
			for (Map.Entry<Object, Object> e : new java.util.jar.Manifest(in).getMainAttributes().entrySet())
				THUOC_TINH.setProperty(e.getKey().toString(), String.valueOf(e.getValue()));
		} catch (IOException ignore) {}
		// MIDlet-1 = "tên,biểu tượng,lớp" → lấy lớp MIDlet
		String mid1 = THUOC_TINH.getProperty("MIDlet-1");
		// Needs at least three comma-separated fields; otherwise "lop" stays unset and main falls
		// back to its built-in class name.
		if (mid1 != null) { String[] t = mid1.split(","); if (t.length >= 3) THUOC_TINH.setProperty("lop", t[2].trim()); }
	}

	// ============================ Các hook cho code dùng chung ============================

	public static String thuocTinh(String ten) { return THUOC_TINH.getProperty(ten); }

	public static File thuMucDuLieu() {
		File d = new File(System.getProperty("user.home"), ".hsolua");
		// The mkdirs result is ignored, so the directory may not exist if creation failed.
		d.mkdirs();
		return d;
	}

	/**
	 * Exits from a separate non-daemon thread after 100 ms, so the caller, even a task holding
	 * KHOA, returns first.
	 */
	public static void thoat() { new Thread(() -> { try { Thread.sleep(100); } catch (InterruptedException ignore) {} System.exit(0); }).start(); }

	/** Xếp việc vào hàng đợi, sau được luồng sự kiện xử lý theo thứ tự. */
	public static void gui(Runnable r) { HANG.offer(r); }

	/**
	 * Vòng luồng sự kiện: lấy từng việc và làm dưới khoá ({@link #KHOA}). Lỗi của một việc được in ra
	 * và vòng chạy tiếp; bị ngắt thì dừng.
	 */
	static void vongSuKien() {
		while (true) {
			try {
				Runnable r = HANG.take();
				// Every task runs under KHOA, so tasks never overlap each other or a veNgay draw.
				synchronized (KHOA) { r.run(); }
			} catch (InterruptedException e) {
				return;
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/** Yêu cầu vẽ lại (gọi TỪ LUỒNG BẤT KỲ) — vòng nhịp sẽ vẽ ở lượt kế. */
	public static void yeuCauVe() { canVe = true; }

	// Đo FPS: bật -Dhso.fps=true → cứ mỗi 2 giây in số khung/giây và thời gian vẽ trung bình.
	// Mặc định tắt → không gọi System.nanoTime trong vòng vẽ.
	static final boolean DO_FPS = Boolean.getBoolean("hso.fps");
	static int demKhung; static long moc = System.currentTimeMillis(); static long tongNs;

	/**
	 * Vẽ canvas MIDlet vào bộ đệm hậu trường, CHẠY TRÊN LUỒNG SỰ KIỆN (trong {@link #gui}), dưới khoá
	 * {@link #KHOA}; xong thì đổi hai bộ đệm và báo Swing vẽ lại.
	 */
	public static void veNgay() {
		// The volatile field is read once so a concurrent datCanvas can't switch canvases
		// mid-draw.
		Canvas cv = canvas;
		if (cv == null) return;
		final long t0 = DO_FPS ? System.nanoTime() : 0;
		// The lock is reentrant, so calling this from a queued task, which already holds KHOA,
		// does not deadlock.
		synchronized (KHOA) {
			// The flag is cleared before painting, so a request made during the paint produces
			// another frame.
			canVe = false;
			Graphics2D g2 = ve.createGraphics();
			try {
				cv._paint(new Graphics(g2, W, H));
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				g2.dispose();
			}
			// Đổi hai bộ đệm (nguyên tử) để Man luôn vẽ khung hoàn chỉnh vừa xong.
			synchronized (Main.class) {
				BufferedImage t = hien;
				hien = ve;
				ve = t;
			}
		}
		if (DO_FPS) {
			demKhung++;
			tongNs += System.nanoTime() - t0;
			long now = System.currentTimeMillis();
			if (now - moc >= 2000) {
				// For example, 45 frames over 2250 ms print FPS 20; tongNs/demKhung/1000 is the
				// mean draw time in microseconds.
				System.out.println("FPS " + (demKhung * 1000 / (now - moc)) + "  ve "
						+ (tongNs / Math.max(1, demKhung) / 1000) + "us");
				demKhung = 0;
				tongNs = 0;
				moc = now;
			}
		}
		if (man != null) man.repaint(); // khung mới ở "hien" → Swing vẽ phủ lại
	}

	/**
	 * Đặt canvas MIDlet đang hiện. Khi canvas ĐỔI: xếp {@code _sizeChanged} rồi {@code _showNotify}
	 * lên luồng sự kiện và yêu cầu vẽ khung đầu.
	 */
	public static void datCanvas(Canvas cv) {
		// Identity comparison: setting the same canvas again queues nothing.
		boolean moi = (canvas != cv);
		canvas = cv;
		if (moi) {
			// Runs after any tasks already queued; size is reported before show.
			gui(() -> {
				cv._sizeChanged(W, H);
				cv._showNotify();
			});
			yeuCauVe(); // vẽ khung đầu
		}
	}

	// ============================ Hộp thoại nhập (TextBox → JDialog) ============================

	public static void hienTextBox(final TextBox box) {
		// Sổ mở trên luồng Swing; kết quả được đưa về luồng sự kiện qua gui().
		javax.swing.SwingUtilities.invokeLater(() -> {
			int rangBuoc = box.getConstraints();
			boolean matKhau = (rangBuoc & 0x10000) != 0; // cờ PASSWORD
			// Ô nhập tự dựng (thay JOptionPane.showInputDialog)
			final javax.swing.JTextField tf = matKhau ? new javax.swing.JPasswordField(box.getString(), 22)
					: new javax.swing.JTextField(box.getString(), 22);
			tf.setFont(tf.getFont().deriveFont(18f)); // chữ cỡ 18 cho dễ đọc
			// Sổ MODAL riêng bám cửa sổ PC gốc.
			final javax.swing.JDialog dlg = new javax.swing.JDialog(khung, "Hiệp Sĩ Lúa", true);
			// The array lets the listeners set the result; it stays false when the dialog is
			// closed by its frame button, which counts as Cancel.
			final boolean[] kq = { false };
			final javax.swing.JButton nutOk = new javax.swing.JButton("OK");
			final javax.swing.JButton nutHuy = new javax.swing.JButton("Hủy");
			nutOk.addActionListener(e2 -> { kq[0] = true; dlg.dispose(); });
			nutHuy.addActionListener(e2 -> dlg.dispose());
			tf.addActionListener(e2 -> { kq[0] = true; dlg.dispose(); }); // Enter trong ô = OK
			dlg.getRootPane().registerKeyboardAction(e2 -> dlg.dispose(), // Esc = Hủy
					javax.swing.KeyStroke.getKeyStroke("ESCAPE"), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

			javax.swing.JPanel goc = new javax.swing.JPanel(new java.awt.BorderLayout(6, 6));
			goc.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
			String tenO = box.getTitle();
			if (tenO != null && tenO.trim().length() > 0) goc.add(new javax.swing.JLabel(tenO), java.awt.BorderLayout.NORTH);
			goc.add(tf, java.awt.BorderLayout.CENTER);
			javax.swing.JPanel hang2 = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
			hang2.add(nutOk); hang2.add(nutHuy);
			goc.add(hang2, java.awt.BorderLayout.SOUTH);
			dlg.setContentPane(goc);
			dlg.getRootPane().setDefaultButton(nutOk);
			// Khi mở: đặt focus vào ô và chọn hết chữ
			dlg.addWindowListener(new java.awt.event.WindowAdapter() {
				@Override public void windowOpened(java.awt.event.WindowEvent e2) { tf.requestFocusInWindow(); tf.selectAll(); }
			});
			dlg.pack();
			dlg.setLocationRelativeTo(khung);
			dlg.setVisible(true); // modal chặn tại đây; code dưới CHỈ CHẠY khi sổ đóng
			// Reached only after the modal dialog closes.
			final boolean okF = kq[0];
			final String giaTri = tf.getText();
			final Command lenh = chonLenh(box, okF);
			// Cập nhật TextBox và gọi commandAction trên LUỒNG SỰ KIỆN.
			gui(() -> {
				if (okF) {
					String s = giaTri;
					// On OK, text is cut to a positive max size; for example, max 8 turns
					// "abcdefghij" into "abcdefgh". On Cancel, the text is left unchanged.
					if (box.getMaxSize() > 0 && s.length() > box.getMaxSize()) s = s.substring(0, box.getMaxSize());
					box.setString(s);
				}
				if (lenh != null && box.boNghe() != null) box.boNghe().commandAction(lenh, box);
			});
			// Sổ đóng → cửa sổ PC lấy lại focus để tiếp tục nhận phím gõ game
			if (khung != null) { khung.toFront(); man.requestFocusInWindow(); }
		});
	}

	/**
	 * Chọn Command ứng với OK/Hủy: OK → lệnh đầu tiên không thuộc kiểu hủy, Hủy → lệnh đầu tiên thuộc
	 * kiểu hủy; không có thì lấy lệnh đầu (OK) hoặc lệnh cuối (Hủy).
	 */
	static Command chonLenh(TextBox box, boolean okF) {
		java.util.List<Command> cl = box.dsLenh();
		if (cl.isEmpty()) return null;
		for (Command c : cl) {
			int lo = c.getCommandType();
			if (okF != (lo == Command.BACK || lo == Command.CANCEL || lo == Command.EXIT || lo == Command.STOP))
				return c; // gặp "OK-like"/"Cancel-like" trước
		}
		// The list is non-empty here.
		return okF ? cl.get(0) : cl.get(cl.size() - 1);
	}

	// ============================ Cửa sổ & tương tác ============================

	static void taoCuaSo() {
		khung = new JFrame("Hiệp Sĩ Lúa");
		man = new Man();
		man.setPreferredSize(new Dimension((int) (W * phongTo), (int) (H * phongTo)));
		khung.setContentPane(man);
		// Closing is handled manually so destroyApp runs before exit; it runs on the Swing thread.
		khung.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		khung.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				if (midlet != null) midlet.goiDestroyApp();
				System.exit(0);
			}
		});
		try (InputStream in = Main.class.getResourceAsStream("/icon.png")) {
			if (in != null) khung.setIconImage(javax.imageio.ImageIO.read(in));
		} catch (Exception ignore) {}
		khung.pack();
		khung.setLocationRelativeTo(null);
		khung.setVisible(true);
		man.requestFocusInWindow();
	}

	/** Ánh xạ phím PC → mã phím LCDUI (số âm như keycode máy thật). */
	static int phim(KeyEvent e) {
		// Returns 0 for unmapped keys, which the listeners ignore. Esc, F2 and ] all map to -7,
		// and [ and F1 both map to -6.
		switch (e.getKeyCode()) {
			case KeyEvent.VK_UP: case KeyEvent.VK_KP_UP:       return -1;
			case KeyEvent.VK_DOWN: case KeyEvent.VK_KP_DOWN:   return -2;
			case KeyEvent.VK_LEFT: case KeyEvent.VK_KP_LEFT:   return -3;
			case KeyEvent.VK_RIGHT: case KeyEvent.VK_KP_RIGHT: return -4;
			case KeyEvent.VK_ENTER:                            return -5;
			case KeyEvent.VK_ESCAPE: case KeyEvent.VK_F2:      return -7; // soft2
			case KeyEvent.VK_OPEN_BRACKET: case KeyEvent.VK_F1: return -6; // soft1
			case KeyEvent.VK_CLOSE_BRACKET:                    return -7;
			case KeyEvent.VK_BACK_SPACE: case KeyEvent.VK_DELETE: return -8;
			default: return 0;
		}
	}

	static final class Man extends JPanel {
		/**
		 * Written by paintComponent and read by the mouse handlers, both on the Swing thread.
		 */
		int offsetX, offsetY;
		double tiLe = 1;

		Man() {
			setBackground(Color.BLACK);
			setDoubleBuffered(true);
			setFocusable(true);
			setFocusTraversalKeysEnabled(false); // không để Swing nuốt phím TAB để duyệt ô

			// Mọi tương tác được đẩy sang luồng sự kiện (gui), không xử lý trên luồng AWT.
			addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) { dan(); return; } // dán clipboard
					int k = phim(e);
					if (k == 0) return;
					// Keys sharing a code share one entry, so holding Esc and then pressing F2
					// sends nothing, and releasing either key clears it.
					if (!DANG_GIU.add(k)) return; // đã giữ → bỏ auto-repeat (tránh phóng bản sao vào hàng đợi)
					Canvas cv = canvas;
					// The canvas is captured now, so the event reaches it even if the canvas
					// changes before the task runs.
					if (cv != null) gui(() -> cv._keyPressed(k));
				}
				@Override
				public void keyReleased(KeyEvent e) {
					int k = phim(e);
					if (k == 0) return;
					DANG_GIU.remove(k);
					Canvas cv = canvas;
					if (cv != null) gui(() -> cv._keyReleased(k));
				}
				@Override
				public void keyTyped(KeyEvent e) {
					char ch = e.getKeyChar();
					// Ctrl combinations are skipped so Ctrl+V doesn't also type 'v'.
					if (e.isControlDown() || ch < 32 || ch == 127 || ch == KeyEvent.CHAR_UNDEFINED) return;
					if (ch == '[' || ch == ']') return; // đã map soft key qua keyPressed
					nhanKyTu(ch);
				}
			});

			// Phím nhả lúc Man mất focus (sổ nhập mở, chuyển cửa sổ) không về đây → nhả hộ mọi phím đang giữ.
			addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent e) {
					Canvas cv = canvas;
					for (final int k : DANG_GIU) if (cv != null) gui(() -> cv._keyReleased(k));
					DANG_GIU.clear();
				}
			});

			MouseAdapter chuot = new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					requestFocusInWindow(); // bấm là giữ focus để phím gửi được
					int[] p = toaDoManHinh(e);
					Canvas cv = canvas;
					if (cv != null && p != null) gui(() -> cv._pointerPressed(p[0], p[1]));
				}
				@Override
				public void mouseReleased(MouseEvent e) {
					int[] p = toaDoManHinh(e);
					Canvas cv = canvas;
					if (cv != null && p != null) gui(() -> cv._pointerReleased(p[0], p[1]));
				}
				@Override
				public void mouseDragged(MouseEvent e) {
					int[] p = toaDoManHinh(e);
					Canvas cv = canvas;
					if (cv != null && p != null) gui(() -> cv._pointerDragged(p[0], p[1]));
				}
			};
			addMouseListener(chuot);
			addMouseMotionListener(chuot);
		}

		void nhanKyTu(final char ch) {
			final Canvas cv = canvas;
			if (cv == null) return;
			// The character code is used as the key code; press and release share one task, so no
			// draw falls between them.
			gui(() -> { cv._keyPressed(ch); cv._keyReleased(ch); });
		}

		/** Dán từ clipboard: chỉ gửi các ký tự ASCII in được. */
		void dan() {
			try {
				// Non-text clipboard content throws, and nothing is pasted.
				String s = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
				if (s == null) return;
				// Each character becomes its own queued task; characters outside printable ASCII
				// are dropped.
				for (char ch : s.toCharArray()) if (ch >= 32 && ch < 127) nhanKyTu(ch);
			} catch (Exception ignore) {}
		}

		int[] toaDoManHinh(MouseEvent e) {
			// tiLe is 0 when the panel has zero width or height.
			if (tiLe <= 0) return null;
			int x = (int) ((e.getX() - offsetX) / tiLe);
			int y = (int) ((e.getY() - offsetY) / tiLe);
			// For example, a 1280x800 panel at 640x360 gives tiLe 2 and offsetY 40, so a click at
			// y=40 maps to 0; clicks in the bars clamp to the nearest edge.
			return new int[] { gioiHan(x, 0, W - 1), gioiHan(y, 0, H - 1) };
		}

		@Override
		protected void paintComponent(java.awt.Graphics gr) {
			int w = getWidth(), h = getHeight();
			tiLe = Math.min((double) w / W, (double) h / H);
			int sw = (int) Math.round(W * tiLe), sh = (int) Math.round(H * tiLe);
			offsetX = (w - sw) / 2;
			offsetY = (h - sh) / 2;
			gr.setColor(Color.BLACK);
			// super.paintComponent isn't called, so the letterbox bars must be filled here.
			if (offsetX > 0) { gr.fillRect(0, 0, offsetX, h); gr.fillRect(offsetX + sw, 0, w - offsetX - sw, h); }
			if (offsetY > 0) { gr.fillRect(0, 0, w, offsetY); gr.fillRect(0, offsetY + sh, w, h - offsetY - sh); }
			Graphics2D g2 = (Graphics2D) gr;
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					min ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			// The lock keeps the buffers from being swapped while drawing.
			synchronized (Main.class) { g2.drawImage(hien, offsetX, offsetY, sw, sh, null); } // vẽ khung mới nhất
		}
	}
}
