/*
 * Drives the running app to add a stream by name in two ways: from the Home grid's Add tile and
 * from the Add stream button on the Streams template. Each test taps the widget, waits for the
 * native TextBox, types a name, presses Ok, and then checks two things: that the "Streams" model
 * store holds the name, and that the screen's list view shows it. Adding the same name again must
 * leave the store count as it was and bring up an info DetailScreen, which SOFT_RIGHT closes. The
 * helpers follow the display as it switches from the canvas to the TextBox and back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Adding a stream by name from the Home grid's Add tile and from a template's text://Addstream button. */
public class AddStreamTest {

	@Test
	public void homeAddTileStoresTheStreamAndReloadsTheList() throws Exception {
		final HomePage home = Phone.home();
		// The time suffix makes the name new on each run, so the first Ok is not taken as a
		// duplicate of a name already stored.
		final String name = "TILE " + System.currentTimeMillis();
		tapAddTile(home);
		type(name);
		Phone.command("Ok");
		// Ok closes the TextBox, and the store is read only once the display is back on the
		// canvas.
		waitCanvas();
		assertTrue(stored(name));
		// The list is polled rather than checked at once, because the store holding the name does
		// not mean the list view already shows its row.
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return listed(home.getListView(), name);
			}
		}, 20000);
		Phone.shot("target/test-run/stream-added-home.png");

		// the same name again: not stored twice, the info box says so and Back closes it
		int before = ModelStore.loadModels("Streams", "").size();
		tapAddTile(home);
		type(name);
		Phone.command("Ok");
		waitInfo("Stream already exits!");
		Phone.shot("target/test-run/stream-duplicate.png");
		assertEquals(before, ModelStore.loadModels("Streams", "").size());
		Phone.key(Phone.SOFT_RIGHT);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() == home;
			}
		}, 5000);

		// Cancel stores nothing and returns to Home
		tapAddTile(home);
		type(name + " CANCELLED");
		Phone.command("Cancel");
		waitCanvas();
		assertFalse(stored(name + " CANCELLED"));
		assertTrue(Phone.current() == home);
	}

	@Test
	public void addStreamButtonOfATemplateStoresTheStream() throws Exception {
		Phone.home();
		final String name = "BUTTON " + System.currentTimeMillis();
		// Opening Help first puts a screen before Streams in the history, and the last Back in
		// this test must return to it.
		final TemplateScreen help = TemplateScreen.getOrLoadTemplate("Help");
		Phone.settle();
		final TemplateScreen streams = TemplateScreen.getOrLoadTemplate("Streams");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				// The screen can be current before its Add stream widget exists, so the wait
				// checks both.
				return Phone.current() == streams && streams.container.findWidget("Add stream") != null;
			}
		}, 20000);
		tap(streams.container.findWidget("Add stream"));
		type(name);
		Phone.command("Ok");
		waitCanvas();
		assertTrue(stored(name));
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return listed(streams.getListView(), name);
			}
		}, 20000);
		Phone.shot("target/test-run/stream-added-streams.png");

		// the duplicate's Info box, Back shows Streams, Back again the screen before it
		tap(streams.container.findWidget("Add stream"));
		type(name);
		Phone.command("Ok");
		waitInfo("Stream already exits!");
		Phone.key(Phone.SOFT_RIGHT);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() == streams;
			}
		}, 5000);
		Phone.key(Phone.SOFT_RIGHT);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() == help;
			}
		}, 5000);
		// Returning Home leaves the app where the next test expects it.
		Phone.home();
	}

	/** Taps the Home grid's Add tile. */
	private static void tapAddTile(HomePage home) {
		tap(home.container.findWidget("Add"));
	}

	/** Taps the middle of a widget, as a finger on a touch screen does. */
	static void tap(Widget w) {
		// The centre uses integer division: a widget at x 10 with width 41 is tapped at 10 + 20 =
		// 30. The press and the release land on the same point.
		Phone.app.getCanvas().pointerPressed(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
		Phone.app.getCanvas().pointerReleased(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
	}

	/**
	 * Waits until a TextBox is displayed, then replaces its whole content with setString.
	 */
	private static void type(String text) throws Exception {
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.display() instanceof TextBox;
			}
		}, 5000);
		((TextBox) Phone.display()).setString(text);
	}

	private static void waitCanvas() throws Exception {
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.display() instanceof ScreenCanvas;
			}
		}, 5000);
	}

	/**
	 * startsWith lets the label carry more text after the expected message. ClockVersionTest uses
	 * this helper too.
	 */
	static void waitInfo(final String text) throws Exception {
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.display() instanceof ScreenCanvas && Phone.current() instanceof DetailScreen
						&& infoText().startsWith(text);
			}
		}, 20000);
	}

	/** The text of the visible label on the Info box shown now. */
	static String infoText() {
		// Returns the first visible LabelWidget among the current screen's children, or "" when
		// there is none.
		BaseScreen s = Phone.current();
		for (int i = 0; i < s.children.size(); i++) {
			Object w = s.children.elementAt(i);
			if (w instanceof LabelWidget && ((LabelWidget) w).isVisible()) {
				return ((LabelWidget) w).getText();
			}
		}
		return "";
	}

	/**
	 * Matches getName of each stored DataItem exactly, with case counted.
	 */
	private static boolean stored(String name) {
		Vector v = ModelStore.loadModels("Streams", "");
		for (int i = 0; i < v.size(); i++) {
			if (((DataItem) v.elementAt(i)).getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares getTitle, the text the list shows, rather than the stored name.
	 */
	private static boolean listed(FileItem list, String name) {
		Vector v = list.getItems();
		for (int i = 0; i < v.size(); i++) {
			if (((DataItem) v.elementAt(i)).getTitle().equals(name)) {
				return true;
			}
		}
		return false;
	}
}
