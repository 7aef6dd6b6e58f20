package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import com.obrora.app.WidgetController;

/** Notes and calendar, SMS and share, camera photo note, settings. */
public class NotesAndDeviceTest {

	@Test
	public void noteIsStoredAndListed() throws Exception {
		final String title = unique("dnote");
		final TemplateScreen notes = open("All notes", true);
		EditField titleField = (EditField) notes.container.getFocusedChild();
		assertEquals("", titleField.getText()); // the {Title} input starts empty, not with the button's name
		addNote(title, "body");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current().getName().equals("Playlist") && listed(notes.getListView().getItems(), title) != null;
			}
		}, 20000);
		assertEquals("body", listed(ModelStore.loadModels("Allnotes", ""), title).getDescription());
		assertEquals("", titleField.getText()); // the list's first title is not written into the input
		Phone.shot("target/test-run/d-note-playlist.png");
		Phone.key(Phone.SOFT_RIGHT);
		Phone.shot("target/test-run/d-note-back.png");
		Phone.home();
	}

	@Test
	public void emptyNoteIsRefused() throws Exception {
		clear((EditField) open("All notes", true).container.getFocusedChild());
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		waitInfo("No note to add!");
	}

	@Test
	public void calendarEventIsAdded() throws Exception {
		Phone.home();
		int mark = Phone.app.getHistory().size();
		addEvent("devent");
		// the Info box is shown, then the Playlist of the saved note over it
		waitInfo("Event was successfully added.", mark);
		assertTrue(Phone.log("pim").indexOf("devent") >= 0);
	}

	@Test
	public void noCalendarWithoutPim() throws Exception {
		String pim = System.getProperty("microedition.pim.version");
		System.getProperties().remove("microedition.pim.version");
		try {
			Phone.home();
		int mark = Phone.app.getHistory().size();
			addEvent("dnopim");
			waitInfo("Oops. No calendar support for your phone.", mark);
		} finally {
			System.setProperty("microedition.pim.version", pim);
		}
		assertTrue(Phone.log("pim").indexOf("dnopim") < 0);
	}

	@Test
	public void shareSendsTheSelectedNoteBySms() throws Exception {
		Phone.home();
		// no notes: Share opens with the screen's item
		ModelStore.clearModels("Allnotes");
		final TemplateScreen notes = open("All notes", false); // as from Home or after a photo note: no item
		notes.syncItems();
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return notes.getListView().getItems().isEmpty();
			}
		}, 20000);
		shareFromOptions();
		// back on the notes, the menu has left the focus on the clock: DOWN returns it to the form
		Phone.key(Phone.SOFT_RIGHT);
		Phone.key(Phone.DOWN);
		assertTrue(Phone.current() == notes && notes.focused == notes.container);
		Phone.home();
		final String title = unique("dshare");
		ModelStore.saveModel("Allnotes", new DataItem("0", "dfirst", "first", "-", "-", null, "-"));
		ModelStore.saveModel("Allnotes", new DataItem("0", title, "shared", "-", "-", null, "-"));
		open("All notes", false);
		notes.syncItems();
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return listed(notes.getListView().getItems(), title) != null;
			}
		}, 20000);
		FileItem list = notes.getListView();
		int index = notes.getListView().getItems().indexOf(listed(notes.getListView().getItems(), title));
		notes.container.show("Allnotes");
		while (list.getItemIndex() != index) {
			Phone.key(list.getItemIndex() < index ? Phone.DOWN : Phone.UP);
		}
		shareFromOptions();
		Phone.key(8);
		type("5550202");
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		waitInfo("SMS sent to 5550202.");
		assertTrue(Phone.log("sms").indexOf("sms://5550202:0 " + title + "\n\nshared") >= 0);
	}

	@Test
	public void listEntryIsTextedToTheListNumber() throws Exception {
		Phone.home();
		ModelStore.saveModel("SmsListD", new DataItem("0", "dsms", "", "-", "-", null, "-"));
		open("SmsListD", true);
		Phone.key(Phone.FIRE);
		// the message is the list's source
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() throws Exception {
				return Phone.log("sms").indexOf("sms://+15550303:0 rms://SmsListD") >= 0;
			}
		}, 20000);
		AddStreamTest.waitInfo("SMS sent to +15550303.");
		Phone.settle(); // no screen named by the number is loaded over it
		assertEquals("SMS sent to +15550303.", AddStreamTest.infoText());
		assertEquals(null, Phone.app.getScreen("+15550303"));
		Phone.home();
	}

	@Test
	public void smsButtonTextsItsNumberOrIsRefused() throws Exception {
		TemplateScreen device = open("DeviceD", true);
		assertEquals("DeviceD", ((Widget) device.container.getWidgetsByHint("{Title}").elementAt(0)).getText()); // the {Title} label
		Phone.key(Phone.FIRE);
		waitInfo("Sorry could not send message: Invalid phone number");
		open("DeviceD", true);
		tap("Text D");
		waitInfo("SMS sent to 5550404.");
		assertTrue(Phone.log("sms").indexOf("sms://5550404:0 D text DeviceD") >= 0);
	}

	@Test
	public void photoNotesAreStoredAndAllListed() throws Exception {
		for (int i = 0; i < 3; i++) {
			open("DeviceD", true);
			tap("picture");
			Phone.waitFor(new Phone.Cond() {
				public boolean ok() {
					return Phone.current() instanceof ProfileScreen;
				}
			}, 5000);
			final int before = ModelStore.loadModels("Allnotes", "").size();
			Phone.key(Phone.FIRE);
			// the notes screen shows every stored note, the new one too
			Phone.waitFor(new Phone.Cond() {
				public boolean ok() {
					return Phone.current().getName().equals("All notes") && ModelStore.loadModels("Allnotes", "").size() > before
							&& ((TemplateScreen) Phone.current()).getListView() != null
							&& ((TemplateScreen) Phone.current()).getListView().getCount() == ModelStore.loadModels("Allnotes", "").size();
				}
			}, 20000);
			if (i == 0) {
				// a note added on the notes screen the photo opened
				final String title = unique("dphoto");
				focusForm((TemplateScreen) Phone.current());
				addNote(title, "after");
				Phone.waitFor(new Phone.Cond() {
					public boolean ok() {
						return listed(ModelStore.loadModels("Allnotes", ""), title) != null;
					}
				}, 20000);
			}
		}
		Phone.shot("target/test-run/d-photo-notes.png");
		assertTrue(listed(ModelStore.loadModels("Allnotes", ""), "Quick photo note").getImage() != null);
		assertTrue(Phone.log("camera").indexOf("SNAPSHOT") >= 0);
	}

	@Test
	public void settingsAreShownAndSaved() throws Exception {
		ItemState old = WidgetController.loadSettings();
		int count = old.count, n = old.count == 67 ? 68 : 67;
		try {
			open("Settings", true); // from a button, as users open it
			EditField sync = (EditField) ((TemplateScreen) Phone.current()).container.getFocusedChild();
			assertEquals("" + count, sync.getText());
			clear(sync);
			type("" + n);
			save();
			waitInfo("Settings Saved!");
			assertEquals(n, WidgetController.loadSettings().count);
			open("Settings", true);
			clear((EditField) ((TemplateScreen) Phone.current()).container.getFocusedChild());
			type("x");
			save();
			waitInfo("Sorry. Settings not saved.");
			assertEquals(n, WidgetController.loadSettings().count);
		} finally {
			WidgetController.saveSettings(old);
		}
	}

	/** Opens the named template screen the way a button linked to it does. */
	private static TemplateScreen open(final String name, boolean withItem) throws Exception {
		Phone.settle(); // what an earlier step queued (a load and its Info box) shows before this screen, not over it
		Phone.home();
		BaseScreen screen = Phone.app.getScreen(name);
		if (screen == null) {
			Phone.app.addListItem(name, WidgetController.playlistBaseUrl + "/res/templates/" + name + ".xml", null, new String[0], new String[0], null, 16265264, 1);
			screen = Phone.app.getScreen(name);
			WidgetController.streamCache.load(screen, null, null);
		}
		FeedItem item = new FeedItem();
		item.setTitle(name);
		((TemplateScreen) screen).setItem(withItem ? item : null);
		Phone.app.showScreen(screen, true);
		WidgetController.thumbCache.load(screen, "0", null);
		Phone.settle();
		focusForm((TemplateScreen) screen);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current().getName().equals(name) && ((TemplateScreen) Phone.current()).container.getFocusedChild() != null;
			}
		}, 20000);
		return (TemplateScreen) screen;
	}

	/**
	 * A screen shown again keeps the focus on the button it fired last (buttons take every key, so
	 * keys cannot leave them; an options menu's action leaves it on the clock): start from the
	 * first field as on a fresh screen.
	 */
	private static void focusForm(TemplateScreen screen) {
		Container c = screen.container;
		screen.setFocus(c);
		if (c.getFocusedChild() != null) {
			c.getFocusedChild().setFocused(false);
			c.focusIndex = -1;
			c.setFocused(true);
		}
	}

	/** Share in the options menu of the Options soft key (Refresh, Share) opens the Share screen. */
	private static void shareFromOptions() throws Exception {
		Phone.key(Phone.SOFT_LEFT);
		Phone.key(Phone.DOWN);
		Widget share = ((TemplateScreen) Phone.current()).optionsGroup.getSelectedWidget();
		assertEquals(0xF83030, Phone.pixel(share.getX() + 2, share.getY() + 2)); // Share is lit, also when the menu opens again
		Phone.key(Phone.FIRE);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current().getName().equals("Share") && ((TemplateScreen) Phone.current()).container.getFocusedChild() instanceof EditField;
			}
		}, 20000);
	}

	/** Taps the named widget of the screen's container. */
	private static void tap(String name) {
		Widget w = ((TemplateScreen) Phone.current()).container.findWidget(name);
		Phone.app.getCanvas().pointerPressed(w.x + w.width / 2, w.y + w.height / 2);
		Phone.app.getCanvas().pointerReleased(w.x + w.width / 2, w.y + w.height / 2);
	}

	/** The prefix and the clock's last digits as letters, which type without multi-tap. */
	private static String unique(String prefix) {
		char[] c = ("" + System.nanoTime() % 1000000).toCharArray();
		for (int i = 0; i < c.length; i++) {
			c[i] += 'a' - '0';
		}
		return prefix + new String(c);
	}

	private static void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			Phone.key(text.charAt(i));
		}
	}

	/** Types the title and the note into the form and presses Add note. */
	private static void addNote(String title, String note) {
		type(title);
		Phone.key(Phone.DOWN);
		type(note);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
	}

	private static void clear(EditField f) {
		while (f.getText().length() > 0) {
			Phone.key(8);
		}
	}

	private static void save() {
		for (int i = 0; i < 6; i++) {
			Phone.key(Phone.DOWN);
		}
		Phone.key(Phone.FIRE);
	}

	private static void addEvent(String title) throws Exception {
		open("Calendar", true);
		type(title);
		Phone.key(Phone.DOWN);
		date(1000);
		Phone.key(Phone.DOWN);
		date(2000);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
	}

	/** FIRE on a date field opens the date picker; Ok keeps the date. */
	private static void date(long ms) throws Exception {
		Phone.key(Phone.FIRE);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.display() instanceof Form;
			}
		}, 5000);
		((DateField) ((Form) Phone.display()).get(0)).setDate(new java.util.Date(ms));
		Phone.command("Ok");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.display() instanceof ScreenCanvas;
			}
		}, 5000);
	}

	private static DataItem listed(Vector items, String title) {
		for (int i = 0; i < items.size(); i++) {
			if (((DataItem) items.elementAt(i)).getTitle().equals(title)) {
				return (DataItem) items.elementAt(i);
			}
		}
		return null;
	}

	/** Waits for the Info box with the text, shown now (mark -1) or kept in the history after mark. */
	private static void waitInfo(final String text, final int mark) throws Exception {
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				Vector h = mark < 0 ? new Vector() : (Vector) Phone.app.getHistory().clone();
				h.addElement(Phone.current());
				for (int j = Math.max(mark, 0); j < h.size(); j++) {
					Vector v = ((BaseScreen) h.elementAt(j)).children;
					for (int i = 0; h.elementAt(j) instanceof DetailScreen && i < v.size(); i++) {
						if (v.elementAt(i) instanceof LabelWidget && ((LabelWidget) v.elementAt(i)).getText().startsWith(text)) {
							return true;
						}
					}
				}
				return false;
			}
		}, 20000);
		Phone.shot("target/test-run/d-info.png");
		Phone.home();
	}

	private static void waitInfo(String text) throws Exception {
		waitInfo(text, -1);
	}
}
