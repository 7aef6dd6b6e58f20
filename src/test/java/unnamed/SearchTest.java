package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import com.obrora.app.WidgetController;

/**
 * J7: the query typed into the search screen's field is put into {Search}, or the Home search
 * field's text into the Home Search tile's "#Search", and the results listed.
 */
public class SearchTest {

	/** Opens a template screen by name as the list route of Home does. */
	static TemplateScreen open(String name) throws Exception {
		WidgetController app = Phone.app;
		if (app.getScreen(name) == null) {
			app.addListItem(name, WidgetController.playlistBaseUrl + "/res/templates/" + name + ".xml", null, new String[] {}, new String[] {}, null, 0xF83030, 1);
		}
		final TemplateScreen s = (TemplateScreen) app.getScreen(name);
		WidgetController.streamCache.update(s, null, null);
		app.showScreen(s, true);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() == s && s.container.getFocusedChild() != null;
			}
		}, 20000);
		return s;
	}

	/** Presses the keys; 0 pauses longer than the multi-tap timeout, which ends a letter. */
	static void type(int[] keys) throws Exception {
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == 0) {
				Thread.sleep(700);
			} else {
				Phone.key(keys[i]);
			}
		}
	}

	@Test
	public void typedQueryGoesIntoTheLinkAndResultsAreListed() throws Exception {
		Phone.home();
		final TemplateScreen s = open("search");
		EditField field = (EditField) s.container.getFocusedChild();
		// multi-tap "cat": 2 2 2, pause, 2, 8
		type(new int[] { 50, 50, 50, 0, 50, 56 });
		assertEquals("cat", field.getText());
		Phone.key(Phone.DOWN);
		assertTrue(s.container.getFocusedChild() instanceof IconButton);
		Phone.key(Phone.FIRE);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() throws Exception {
				return Phone.log("http").indexOf("videos?q=cat&v=2") >= 0 && s.getListView().getCount() > 0;
			}
		}, 20000);
		assertEquals("", field.getText());
		Phone.shot("target/test-run/search.png");
	}

	/** Home grid "search": HomePage puts the address into the search screen's list source, WorkerThread syncs it. */
	@Test
	public void homeSearchTileListsTheResultsOfTheTypedQuery() throws Exception {
		final HomePage home = Phone.home();
		Phone.settle();
		AddStreamTest.tap(home.container.findWidget("search"));
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.display() instanceof TextBox;
			}
		}, 5000);
		((TextBox) Phone.display()).setString("home dogs");
		Phone.command("Ok");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() == home;
			}
		}, 5000);
		Phone.shot("target/test-run/j7-home-field.png");
		AddStreamTest.tap(home.container.findWidget("Search"));
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() throws Exception {
				BaseScreen s = Phone.current();
				return s != null && s.getName().equals("search") && Phone.log("http").indexOf("videos?q=home%20dogs&v=2") >= 0
						&& ((TemplateScreen) s).getListView().getCount() > 0;
			}
		}, 20000);
		Phone.shot("target/test-run/j7-home-search.png");
		assertEquals("search", Phone.current().getName());
		Phone.home();
	}
}
