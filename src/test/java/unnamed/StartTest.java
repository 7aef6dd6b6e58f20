package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The app starts, stores the default streams and settings, and Home lists them. */
public class StartTest {

	@Test
	public void startStoresDefaultsAndHomeListsTheStreams() throws Exception {
		HomePage home = Phone.home();
		Vector streams = ModelStore.loadModels("Streams", "");
		assertTrue(streams.size() >= 7);
		assertEquals("MOST POPULAR", ((DataItem) streams.elementAt(0)).getTitle());
		assertTrue(com.obrora.app.WidgetController.loadSettings() != null);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() instanceof HomePage && ((HomePage) Phone.current()).getListView().getItems().size() >= 7
						&& !loadingLabelShown(((HomePage) Phone.current()).container);
			}
		}, 20000);
		Phone.settle();
		// a stream's row icon is not its feed: no feed is fetched at start
		assertTrue(Phone.log("http").indexOf("gdata.youtube.com/feeds") < 0);
		// the grid setup ran on the loaded template: the list is Home's own widget too
		assertTrue(home.contains(home.getListView()));
		Phone.shot("target/test-run/home.png");
	}

	/** The "LOADING.." label is hidden once the list is filled. */
	static boolean loadingLabelShown(Container c) {
		for (int i = 0; i < c.getCount(); i++) {
			if (c.getChild(i).isVisible() && c.getChild(i).getText().equals("LOADING..")) {
				return true;
			}
		}
		return false;
	}
}
