package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import com.obrora.app.WidgetController;

/**
 * Remove on the Playlist (the stream) and on a screen of another store, the slides' next and
 * previous, refresh, clearpicture and fantasy. Remove on Streams is in RemoveTest.
 */
public class ManageTest {

	static void press(String name) throws Exception {
		Phone.settle();
		Widget b = ((TemplateScreen) Phone.current()).container.findWidget(name);
		ScreenCanvas canvas = Phone.app.getCanvas();
		canvas.pointerPressed(b.x + b.width / 2, b.y + b.height / 2);
		canvas.pointerReleased(b.x + b.width / 2, b.y + b.height / 2);
	}

	static DataItem stored(String store, String title) {
		Vector v = ModelStore.loadModels(store, "");
		for (int i = 0; i < v.size(); i++) {
			if (((DataItem) v.elementAt(i)).getTitle().equals(title)) {
				return (DataItem) v.elementAt(i);
			}
		}
		return null;
	}

	/** Moves the list's selection down to the title and opens it, waiting for the screen named next. */
	static void select(final FileItem list, String title, final String next) throws Exception {
		Phone.settle();
		for (int i = 0; i < 40 && !title.equals(String.valueOf(list.getCellValue(Math.max(0, list.getItemIndex()), 0))); i++) {
			Phone.key(Phone.DOWN);
		}
		Phone.key(Phone.FIRE);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current().getName().equals(next);
			}
		}, 20000);
		Phone.settle();
	}

	static void waitFor(final FileItem list, final String title, final boolean shown) throws Exception {
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return list.getCount() > 0 && RemoveTest.listed(list, title) == shown;
			}
		}, 20000);
	}

	@Test
	public void playlistRemoveDeletesItsStream() throws Exception {
		HomePage home = Phone.home();
		String name = "C DROP STREAM", kept = "C KEEP STREAM";
		ModelStore.saveModel("Streams", new DataItem("0", name, "Streams", "-", "-", null, "-"));
		ModelStore.saveModel("Streams", new DataItem("0", kept, "Streams", "-", "-", null, "-"));
		home.syncItems();
		waitFor(home.getListView(), kept, true);
		select(home.getListView(), name, "Playlist");
		Container c = ((TemplateScreen) Phone.current()).container;
		for (int i = 0; i < 10 && c.getFocusedChild() != c.findWidget("Remove"); i++) {
			Phone.key(Phone.DOWN);
		}
		Phone.key(Phone.FIRE);
		waitFor(home.getListView(), name, false);
		assertTrue(Phone.current() == home);
		assertTrue(stored("Streams", name) == null);
		// FIRE on another stream shows its Playlist; the release of that key presses nothing there
		select(home.getListView(), kept, "Playlist");
		Phone.key(Phone.SOFT_RIGHT);
		Phone.settle();
		assertTrue(Phone.current() == home);
		waitFor(home.getListView(), kept, true);
		assertFalse(stored("Streams", kept) == null);
	}

	@Test
	public void storeScreenButtons() throws Exception {
		Phone.home();
		String[] titles = { "C one", "C two", "C three" };
		for (int i = 0; i < titles.length; i++) {
			ModelStore.saveModel("StoreC", new DataItem("0", titles[i], "d", "-", "-", null, "-"));
		}
		final TemplateScreen s = SearchTest.open("ManageC");
		final FileItem list = s.getListView();
		waitFor(list, "C two", true);
		// Remove on an item of another store: the store Home's selection named
		WidgetController.currentQuery = "StoreC";
		select(list, "C two", "ItemC");
		press("Remove");
		waitFor(list, "C two", false);
		assertTrue(Phone.current() == s);
		assertTrue(stored("StoreC", "C two") == null);
		// next and previous move the slides
		ChannelItem slide = (ChannelItem) s.container.findWidget("Slide");
		slide.setSelected(0);
		press("On");
		assertEquals(1, slide.getSelected());
		press("Back");
		assertEquals(0, slide.getSelected());
		// refresh relists the store, also from the options menu of the Options soft key
		ModelStore.saveModel("StoreC", new DataItem("0", "C four", "d", "-", "-", null, "-"));
		press("Reload");
		waitFor(list, "C four", true);
		ModelStore.saveModel("StoreC", new DataItem("0", "C five", "d", "-", "-", null, "-"));
		Phone.key(Phone.SOFT_LEFT);
		assertTrue(s.optionsGroup.isVisible());
		assertEquals("Refresh", s.optionsGroup.getSelectedWidget().getText());
		Phone.key(Phone.FIRE);
		waitFor(list, "C five", true);
		// clearpicture deletes the profile picture
		ImageStore.saveImage("ProfileImage", new FeedItem(), Image.createImage(2, 2));
		press("Clear");
		assertTrue(ImageStore.loadImages("ProfileImage").isEmpty());
		Phone.shot("target/test-run/manage.png");
		assertFalse(stored("StoreC", "C four") == null);
	}

	/** An item's Fantasy button opens FantCFantasy; its button saves the item with the typed quantity. */
	@Test
	public void fantasyAddsTheItemWithItsQuantity() throws Exception {
		Phone.home();
		ModelStore.saveModel("StoreF", new DataItem("0", "C star", "nine", "-", "-", null, "-"));
		final TemplateScreen s = SearchTest.open("FantC");
		waitFor(s.getListView(), "C star", true);
		select(s.getListView(), "C star", "ItemC");
		press("Fantasy");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current().getName().equals("FantCFantasy");
			}
		}, 20000);
		press("{qty}");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.display() instanceof TextBox;
			}
		}, 20000);
		((TextBox) Phone.display()).setString("3");
		Phone.command("Ok");
		press("Pick");
		Phone.settle();
		Phone.shot("target/test-run/fantasy.png");
		assertTrue(Phone.current() == s);
		assertEquals("Quantity: 3\n\nnine", stored("FantC_FantCFantasy", "C star").getDescription());
	}

	/** On a screen whose first tab is Add, the left soft key adds the item to the screen before it. */
	@Test
	public void addTabAddsTheItemToTheScreenBefore() throws Exception {
		Phone.home();
		final TemplateScreen s = SearchTest.open("AddFromFeed");
		waitFor(s.getListView(), "Night market", true);
		select(s.getListView(), "Night market", "AddTab");
		Phone.key(Phone.SOFT_LEFT);
		Phone.settle();
		assertTrue(Phone.current() == s);
		assertFalse(stored("AddFromFeed_Container_p", "Night market") == null);
		// an entry of a store keeps its record id: added as a new record, not dropped with the one of that id
		ModelStore.saveModel("PickStore", new DataItem("0", "Harbour walk", "d", "-", "-", null, "-"));
		final TemplateScreen r = SearchTest.open("AddFromStore");
		waitFor(r.getListView(), "Harbour walk", true);
		select(r.getListView(), "Harbour walk", "AddTab");
		Phone.key(Phone.SOFT_LEFT);
		Phone.settle();
		assertFalse(stored("AddFromStore_Container_p", "Harbour walk") == null);
	}
}
