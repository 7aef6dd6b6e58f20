/*
 * Exercises ModelStore, ImageStore and SettingsStore on RecordStores named with the current
 * millisecond time, so each run writes to a new store name. Models come back in save order, can be
 * filtered by a type string, and are matched and removed by a probe item. Images come back in a
 * Hashtable keyed by Integer position and are deleted by title. Saving the same settings object
 * twice keeps one record under one id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The RecordStore round trips the stream, note, Home tile, wallpaper and settings jobs rest on. */
public class StoreRulesTest {

	/**
	 * A 3x2 image of one ARGB colour with alpha kept, so a colour read back after a round trip
	 * shows that the pixels survived.
	 */
	private static Image image(int argb) {
		int[] px = { argb, argb, argb, argb, argb, argb };
		return Image.createRGBImage(px, 3, 2, true);
	}

	private static int pixel(Image img) {
		int[] px = new int[1];
		// Reads the single pixel at x=2, y=1, the bottom-right corner; a scanlength of 1 is enough
		// for one pixel.
		img.getRGB(px, 0, 1, 2, 1, 1, 1);
		return px[0];
	}

	@Test
	public void modelsRoundTripFilterAndRemove() throws Exception {
		Phone.home();
		String store = "F_models_" + System.currentTimeMillis();
		FeedItem parsed = new FeedItem();
		parsed.setTitle("Parsed");
		parsed.setDescription("line 1\nline 2");
		parsed.setImage("http://f.example/p.jpg");
		Date when = FeedParser.parseRssDate("Mon, 14 Mar 2011 09:26:53 +0000");
		parsed.setDate(when);
		ModelStore.saveModel(store, parsed);
		DataItem note = new DataItem("0", "Note", "text", "http://f.example/n", "-", image(0xff102030), "-");
		ModelStore.saveModel(store, note);

		Vector all = ModelStore.loadModels(store, "");
		assertEquals(2, all.size());
		DataItem p = (DataItem) all.elementAt(0);
		assertEquals("Parsed", p.getName());
		assertEquals("line 1\nline 2", p.getDescription());
		assertEquals("http://f.example/p.jpg", p.getSource());
		// Only whole seconds are compared, so the store need keep the date only to the second.
		assertEquals(when.getTime() / 1000, p.getDate().getTime() / 1000);
		DataItem n = (DataItem) all.elementAt(1);
		assertEquals("http://f.example/n", n.getLink());
		assertEquals(0xff102030, pixel(n.getImage()));
		// The filter "text" matches the note's third constructor value and returns one of the two
		// models, while "" returns both.
		assertEquals(1, ModelStore.loadModels(store, "text").size());

		// The probe shares only its first two values with the note, so the other values take no
		// part in finding or removing it.
		assertTrue(ModelStore.containsModel(store, new DataItem("0", "Note", "", "", "", null, "")));
		ModelStore.removeModel(store, new DataItem("0", "Note", "", "", "", null, ""));
		assertFalse(ModelStore.containsModel(store, note));
		assertEquals(1, ModelStore.loadModels(store, "").size());
	}

	@Test
	public void aModelThatCannotBeStoredIsNotReportedAsSaved() throws Exception {
		Phone.home();
		String store = "F_long_" + System.currentTimeMillis();
		StringBuffer text = new StringBuffer();
		// "A long note. " is 13 characters, so the loop stops at 70005, past the 65535 bytes
		// writeUTF can encode.
		while (text.length() < 70000) {
			text.append("A long note. ");
		}
		try {
			ModelStore.saveModel(store, new DataItem("0", "Long", text.toString(), "-", "-", null, "-"));
			fail("saved");
		} catch (Exception e) { // the caller is told, as Add stream and Save note report "Error saving"
			assertTrue(e instanceof java.io.UTFDataFormatException);
		}
		// The failed save leaves no record behind.
		assertEquals(0, ModelStore.loadModels(store, "").size());
	}

	@Test
	public void imagesRoundTripAndDeleteByName() throws Exception {
		Phone.home();
		String store = "F_images_" + System.currentTimeMillis();
		FeedItem a = new FeedItem();
		a.setTitle("Tile");
		a.setDescription("desc");
		a.setLink("http://f.example/t");
		ImageStore.saveImage(store, a, image(0xff00ff00));
		ImageStore.saveImage(store, new FeedItem(), image(0xff0000ff));
		FeedItem b = new FeedItem();
		b.setTitle("Tile");
		ImageStore.saveImage(store, b, image(0xffff0000));

		Hashtable t = ImageStore.loadImages(store);
		assertEquals(3, t.size());
		FeedItem first = (FeedItem) t.get(new Integer(0));
		assertEquals("Tile", first.getTitle());
		assertEquals("desc", first.getDescription());
		assertEquals("http://f.example/t", first.getLink());
		assertEquals(0xff00ff00, pixel(first.getImage()));

		// Both items titled "Tile" go, even though only the first has a description and link; the
		// return value is the number deleted.
		assertEquals(2, ImageStore.deleteRecordsByName(store, "Tile"));
		t = ImageStore.loadImages(store);
		assertEquals(1, t.size());
		// The surviving image is now at key 0, so keys are counted from 0 in load order.
		assertEquals(0xff0000ff, pixel(((FeedItem) t.get(new Integer(0))).getImage()));
	}

	@Test
	public void settingsAreAddedThenUpdatedInPlace() throws Exception {
		Phone.home();
		String store = "F_settings_" + System.currentTimeMillis();
		ItemState s = new ItemState();
		s.count = 60;
		s.width = 500;
		s.height = 1000;
		s.visible = true;
		// The first save returns the record id that the second save must reuse.
		int id = SettingsStore.saveSettings(store, s);
		s.count = 15;
		s.selected = true;
		s.enabled = true;
		s.visible = false;
		assertEquals(id, SettingsStore.saveSettings(store, s));
		Vector v = SettingsStore.loadSettings(store);
		assertEquals(1, v.size());
		ItemState r = (ItemState) v.elementAt(0);
		assertEquals(15, r.count);
		// Width and height were not changed after the first save and keep their values.
		assertEquals(500, r.width);
		assertEquals(1000, r.height);
		assertTrue(r.selected && r.enabled && !r.visible);
		assertEquals(id, r.index);
	}
}
