package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.obrora.app.WidgetController;

/**
 * A stream opens its Playlist; feed sync into list, gallery, slides and choices, and a failed
 * fetch; item detail (title, body, fetched body, ad banner, menu by kind); the map and its zoom
 * buttons; driven through the running app.
 */
public class FeedSyncTest {

	@Test
	public void streamOpensPlaylistOfItsAtomFeedAndAnItemOpensItsDetail() throws Exception {
		HomePage home = Phone.home();
		FileItem streams = home.getListView();
		int target = -1;
		for (int i = 0; i < streams.getItems().size() && target < 0; i++) {
			target = ((DataItem) streams.getItems().elementAt(i)).getTitle().equals("MOST POPULAR") ? i : -1;
		}
		for (int k = 0; k < 3 && home.container.getFocusedChild() != streams; k++) {
			Phone.key(Phone.DOWN); // from the Add tile above the list down into it
		}
		for (int k = 0; k < 20 && streams.getItemIndex() != target; k++) {
			Phone.key(streams.getItemIndex() < target ? Phone.DOWN : Phone.UP);
		}
		Phone.key(Phone.FIRE);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current().getName().equals("Playlist") && ((TemplateScreen) Phone.current()).getListView() != null
						&& ((TemplateScreen) Phone.current()).getListView().getRows().size() == 3
						&& ((MultiColumnItem) ((TemplateScreen) Phone.current()).getListView().getRows().elementAt(0)).getIcon() != null;
			}
		}, 20000);
		FileItem list = ((TemplateScreen) Phone.current()).getListView();
		MultiColumnItem row = (MultiColumnItem) list.getRows().elementAt(0);
		assertEquals("Cat plays the piano", row.getItem(0));
		assertEquals("A cat finds the keys.", row.getItem(1));
		assertEquals("Mar 14 2011", row.getItem(2));
		Phone.shot("target/test-run/b-playlist.png");

		Phone.key(Phone.FIRE);
		final TextPage page = (TextPage) Phone.app.getScreen("TextPage");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() == page && page.contains(page.optionsGroup) && TextPage.getAdBanner(page).getImage() != null;
			}
		}, 20000);
		assertEquals("Cat plays the piano", TextPage.getHeader(page).getText());
		assertEquals("A cat finds the keys.", TextPage.getBodyText(page).getText());
		// the picture its Subscribe fetches is the feed item's thumbnail
		assertEquals("http://i.ytimg.com/vi/sample0001/default.jpg", TextPage.getImageUrl(page));
		Phone.key(Phone.SOFT_LEFT);
		assertEquals("Open", page.optionsGroup.getSelectedWidget().getText());
		Phone.shot("target/test-run/b-detail.png");
		Phone.key(Phone.SOFT_RIGHT);
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals("Playlist", Phone.current().getName());
	}

	@Test
	public void feedFillsGallerySlidesAndChoicesAndTheirItemsOpenDetailAndMap() throws Exception {
		Phone.home();
		Preferences.put("FeedKindsB_Username", "dora");
		Preferences.put("FeedKindsB_Password", "pw");
		final TemplateScreen screen = open("FeedKindsB");
		// the screen's fourth feed is missing: the failure is reported over the screen
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() instanceof DetailScreen;
			}
		}, 20000);
		assertTrue(((Widget) field(Phone.current(), "body")).getText().startsWith(" Playlist could not connect"));
		// a feed that could not be fetched leaves the stored user as it was
		assertEquals("dora", Preferences.get("FeedKindsB_Username"));
		assertEquals("pw", Preferences.get("FeedKindsB_Password"));
		Phone.key(Phone.SOFT_RIGHT);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() == screen && ((RowCell) screen.getResultList().getRows().elementAt(0)).getIcon() != null;
			}
		}, 20000);
		assertEquals(3, screen.getResultList().getRows().size());
		assertEquals("Old lighthouse", screen.getSlideList().getChoice(2));
		String[] choices = ((ChoiceWidget) screen.container.findWidget("Choices")).getChoices();
		assertEquals("Night market", choices[1]);
		Phone.shot("target/test-run/b-kinds.png");

		// gallery: the second item's body is a URL, fetched for the detail
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		final TextPage page = (TextPage) Phone.app.getScreen("TextPage");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() == page && TextPage.getBodyText(page).getText().equals("Stalls open after sunset by the old bridge.");
			}
		}, 20000);
		Phone.key(Phone.SOFT_RIGHT);

		// slides: the third item has coordinates, so its detail offers Map
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.RIGHT);
		final ChannelItem oldMenu = page.optionsGroup;
		Phone.key(Phone.FIRE);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.current() == page && page.optionsGroup != oldMenu && Phone.menuBuilt() && page.contains(page.optionsGroup);
			}
		}, 20000);
		assertEquals("Old lighthouse", TextPage.getHeader(page).getText());
		Phone.key(Phone.SOFT_LEFT);
		assertEquals("Map", page.optionsGroup.getSelectedWidget().getText());
		Phone.key(Phone.FIRE);
		final ZoomableImagePage map = (ZoomableImagePage) Phone.app.getScreen("Google Maps");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() throws Exception {
				return Phone.current() == map && Phone.log("http").indexOf("staticmap?center=52.37,4.89&z=10&") >= 0;
			}
		}, 20000);
		// the arrows go from the text up to the zoom buttons and between them; FIRE presses one
		Phone.key(Phone.UP);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertTrue(Phone.log("http").indexOf("staticmap?center=52.37,4.89&z=11&") >= 0);
		assertTrue(Phone.log("http").indexOf("staticmap?center=52.37,4.89&z=9&") >= 0);
		Phone.key(Phone.UP);
		Phone.key(Phone.UP);
		Phone.key(Phone.FIRE);
		assertTrue(ZoomableImagePage.getCurrentUrl(map).indexOf("&z=10&") >= 0);
		Phone.shot("target/test-run/b-map.png");
		Phone.key(Phone.SOFT_RIGHT);
	}

	@Test
	public void pageWithARelativeLinkAndImageGivesItsText() throws Exception {
		Phone.home();
		final TemplateScreen s = open("RelativeLinkPage");
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return s.container.findWidget("Page text") != null && s.container.findWidget("Page text").getText().length() > 0;
			}
		}, 20000);
		assertEquals("See more", s.container.findWidget("Page text").getText());
		assertEquals("", s.container.findWidget("Page text").getLink());
	}

	/** Opens a template screen the way a link to it does (TemplateScreen.accept). */
	private static TemplateScreen open(String name) {
		BaseScreen s = Phone.app.getScreen(name);
		if (s == null) {
			Phone.app.addListItem(name, WidgetController.playlistBaseUrl + "/res/templates/" + name + ".xml", null, new String[0], new String[0], null, 16265264, 1);
			s = Phone.app.getScreen(name);
		}
		WidgetController.streamCache.load(s, null, null);
		Phone.app.showScreen(s, true);
		return (TemplateScreen) s;
	}

	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** An unnamed ad whose picture is missing is hidden, and the screen's list is filled. */
	@Test
	public void adWithoutItsPictureIsHidden() throws Exception {
		Phone.home();
		final TemplateScreen s = open("MissingAd");
		Phone.settle();
		final Widget ad = (Widget) s.container.getWidgetsByHint("ad").elementAt(0);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return s.getListView() != null && s.getListView().getCount() > 0 && !ad.isVisible();
			}
		}, 20000);
		Phone.home();
	}
}
