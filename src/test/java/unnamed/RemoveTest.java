package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Remove in the Streams screen's options menu removes the selected stream and resyncs the list. */
public class RemoveTest {

	static boolean stored(String title) {
		Vector v = ModelStore.loadModels("Streams", "");
		for (int i = 0; i < v.size(); i++) {
			if (((DataItem) v.elementAt(i)).getTitle().equals(title)) {
				return true;
			}
		}
		return false;
	}

	static boolean listed(FileItem list, String title) {
		for (int i = 0; i < list.getCount(); i++) {
			if (title.equals(String.valueOf(list.getCellValue(i, 0)))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void removeDeletesTheSelectedStreamAndRelists() throws Exception {
		Phone.home();
		final String name = "C REMOVE ME";
		ModelStore.saveModel("Streams", new DataItem("0", name, "Streams", "-", "-", null, "-"));
		ModelStore.saveModel("Streams", new DataItem("0", "C KEEP ME", "Streams", "-", "-", null, "-"));
		final TemplateScreen s = SearchTest.open("Streams");
		s.syncItems();
		final FileItem list = s.getListView();
		for (int i = 0; i < 40 && !name.equals(String.valueOf(list.getCellValue(Math.max(0, list.getItemIndex()), 0))); i++) {
			Phone.key(Phone.DOWN);
		}
		// a middle row: the options menu acts on it (Refresh, Remove), one pair however often it opens
		for (int i = 0; i < 3; i++) {
			Phone.key(Phone.SOFT_LEFT);
			Phone.key(Phone.SOFT_LEFT);
		}
		Phone.key(Phone.SOFT_LEFT);
		Phone.key(Phone.DOWN);
		Widget remove = s.optionsGroup.getSelectedWidget();
		assertEquals("Remove", remove.getText());
		assertEquals(0xF83030, Phone.pixel(remove.getX() + 2, remove.getY() + 2)); // lit
		Phone.key(Phone.FIRE);
		removed(list, name);
		Phone.shot("target/test-run/streams-removed.png");
		assertFalse(stored(name));
		assertTrue(stored("C KEEP ME"));
		// the next row, below the first page, is lit in view; a second Remove removes it, the last
		// row, and the row above it is lit
		assertEquals("C KEEP ME", lit(list));
		Phone.key(Phone.SOFT_LEFT);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		removed(list, "C KEEP ME");
		assertEquals(list.getCount() - 1, list.getItemIndex());
		lit(list);
	}

	/** Waits until the stream is gone from the store and the list is filled again without it. */
	static void removed(final FileItem list, final String name) throws Exception {
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return !stored(name) && list.getCount() > 0 && !listed(list, name);
			}
		}, 20000);
		Phone.settle();
	}

	/** The selected row's title; it fails unless the row is drawn lit, which it is only in view. */
	static String lit(FileItem list) {
		Phone.pixel(0, 0);
		MultiColumnItem row = (MultiColumnItem) list.getRows().elementAt(list.getItemIndex());
		assertTrue(row.focused);
		return String.valueOf(row.getItem(0));
	}
}
