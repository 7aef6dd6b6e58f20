package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.obrora.app.WidgetController;

/** The clock label follows the time; the version check prompts an upgrade; the Info box closes with Back. */
public class ClockVersionTest {

	@Test
	public void clockLabelShowsAndFollowsTheTime() throws Exception {
		HomePage home = Phone.home();
		TemplateScreen help = TemplateScreen.getOrLoadTemplate("Help");
		Phone.settle();
		final ProgressLabel clock = WidgetController.clockLabel;
		// what a screen other than Home shows: the clock's text when it is painted again, with no key pressed
		final String[] shown = { "" };
		Widget probe = new Widget() {
			public void paint(Graphics g) {
				shown[0] = clock.getText();
			}
		};
		help.addWidget(probe);
		clock.setText("stale");
		try {
			Phone.waitFor(new Phone.Cond() {
				public boolean ok() {
					return shown[0].equals(DateUtil.getCurrentTime());
				}
			}, 3000);
		} finally {
			help.removeWidget(probe);
		}
		Phone.home();
		// painted on Home: light text in its box
		Image img = Image.createImage(home.getWidth(), home.getHeight());
		home.paint(img.getGraphics());
		int[] px = new int[clock.getWidth() * clock.getHeight()];
		img.getRGB(px, 0, clock.getWidth(), clock.getX(), clock.getY(), clock.getWidth(), clock.getHeight());
		int light = 0;
		for (int i = 0; i < px.length; i++) {
			light += (px[i] & 0xFF) > 0xA0 ? 1 : 0;
		}
		assertTrue(light > 0);
		Phone.shot("target/test-run/clock.png");
	}

	@Test
	public void newerServerVersionPromptsAnUpgrade() throws Exception {
		final HomePage home = Phone.home();
		File version = new File("target/test-www/app.example/m/playlist/version.txt");
		write(version, "1.1");
		try {
			Phone.daemon(new BackgroundTask(null, Phone.app, 2));
			AddStreamTest.waitInfo("Please upgrade the current version..");
			Phone.shot("target/test-run/upgrade.png");
			LinkTest.waitRequest("http://app.example/m/playlist/");
		} finally {
			write(version, "1.0.0");
		}
		// the Info box closes with Back
		Phone.key(Phone.SOFT_RIGHT);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() == home;
			}
		}, 5000);
	}

	private static void write(File f, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}
}
