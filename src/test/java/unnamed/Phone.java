package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import com.obrora.app.WidgetController;

/**
 * Test helper: runs the MIDlet once per test JVM in MicroEmulator's Headless host, with the HTTP
 * stand-in of stubs/ serving stubs/www plus src/test/resources/www, and drives it the way the
 * phone's keys and native editors do.
 */
final class Phone {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	interface Cond {
		boolean ok() throws Exception;
	}

	static WidgetController app;

	static synchronized WidgetController start() throws Exception {
		if (app != null) {
			return app;
		}
		ServerSocket probe = new ServerSocket(0);
		final int port = probe.getLocalPort();
		probe.close();
		final String root = new File("target/test-www").getAbsolutePath();
		copy(new File("stubs/www"), new File(root));
		copy(new File("src/test/resources/www"), new File(root));
		daemon(new Runnable() {
			public void run() {
				try {
					stubs.http.ProxyServer.main(new String[] { "" + port, root });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		new File("target/test-run").mkdirs();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		String[] logs = { "http", "sms", "pim", "camera" };
		for (int i = 0; i < logs.length; i++) {
			File f = new File("target/test-run/" + logs[i] + ".log");
			f.delete();
			System.setProperty("stubs." + logs[i] + ".log", f.getAbsolutePath());
		}
		final Thread midlet = daemon(new Runnable() {
			public void run() {
				org.microemu.app.Headless.main(new String[] { "--device", "stubs/device/device.xml", "--rms", "memory",
						"--appclassloader", "system", "--propertiesjad", "src/main/jad/app.jad", "com.obrora.app.AppMidlet" });
			}
		});
		// Headless.main returns when startApp has: Home is shown and its first syncs are over
		waitFor(new Cond() {
			public boolean ok() {
				return !midlet.isAlive() && current() instanceof HomePage && ((HomePage) current()).getListView() != null;
			}
		}, 30000);
		app = MainScreen.getApp();
		return app;
	}

	/** Starts the app if needed and shows Home. */
	static HomePage home() throws Exception {
		start();
		HomePage home = (HomePage) app.getScreen("Home");
		app.showScreen(home, true);
		return home;
	}

	/** Waits until the screen loads and passes queued on the cache's worker so far have run. */
	static void settle() throws Exception {
		start();
		final boolean[] done = { false };
		WidgetController.streamCache.load(new BaseScreen(app.getCanvas(), "marker") {
			public void refresh() {
				done[0] = true;
			}
		}, null, null);
		waitFor(new Cond() {
			public boolean ok() {
				return done[0];
			}
		}, 20000);
	}

	static BaseScreen current() {
		WidgetController c = MainScreen.getApp();
		return c == null ? null : c.getCanvas().getCurrent();
	}

	/** Presses and releases a key on the canvas. */
	static void key(int keyCode) {
		ScreenCanvas canvas = app.getCanvas();
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
	}

	static void waitFor(Cond c, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!c.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(100);
		}
	}

	/** The native screen (TextBox, List, Alert ...) the app shows, or the canvas. */
	static Displayable display() {
		return app.getDisplay().getCurrent();
	}

	/** Chooses the command with this label on the native screen shown now. */
	static void command(String label) throws Exception {
		Displayable d = display();
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Vector v = (Vector) commands.invoke(d);
		for (int i = 0; i < v.size(); i++) {
			Command c = (Command) v.elementAt(i);
			if (c.getLabel().equals(label)) {
				((CommandListener) listener.invoke(d)).commandAction(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	/** What a stand-in recorded: target/test-run/NAME.log, or "". */
	static String log(String name) throws Exception {
		File f = new File("target/test-run/" + name + ".log");
		return f.exists() ? new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	/** Paints the current screen into a PNG, as the user would see it. */
	static void shot(String file) throws Exception {
		BaseScreen s = current();
		int w = s.getWidth(), h = s.getHeight();
		Image img = Image.createImage(w, h);
		s.paint(img.getGraphics());
		int[] rgb = new int[w * h];
		img.getRGB(rgb, 0, w, 0, 0, w, h);
		java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		bi.setRGB(0, 0, w, h, rgb, 0, w);
		new File(file).getAbsoluteFile().getParentFile().mkdirs();
		javax.imageio.ImageIO.write(bi, "png", new File(file));
	}

	/** True when no WidgetLoader runs: a detail page may put up a plain menu before the item's own. */
	static boolean menuBuilt() {
		for (java.util.Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
			if (i.next() instanceof WidgetLoader) {
				return false;
			}
		}
		return true;
	}

	/** The colour the user sees at a point of the current screen. */
	static int pixel(int x, int y) {
		BaseScreen s = current();
		Image img = Image.createImage(s.getWidth(), s.getHeight());
		s.paint(img.getGraphics());
		int[] px = new int[1];
		img.getRGB(px, 0, 1, x, y, 1, 1);
		return px[0] & 0xFFFFFF;
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
		return t;
	}

	static void copy(File from, File to) throws java.io.IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			String[] names = from.list();
			for (int i = 0; i < names.length; i++) {
				copy(new File(from, names[i]), new File(to, names[i]));
			}
		} else if (from.isFile()) {
			java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
