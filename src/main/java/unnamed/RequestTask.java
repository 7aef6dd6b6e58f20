package unnamed;

import com.obrora.app.WidgetController;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Background task that fetches the content behind each item's url and hands
 * the result to the screen.
 */

public final class RequestTask extends ThreadTask {

	private WidgetController owner;
	private BaseScreen context;
	private String entryType;
	private Vector items;
	private Vector urls;
	private Vector results;

	public RequestTask(WidgetController owner, BaseScreen context, String entryType, Vector items, Vector urls) {
		this.owner = owner;
		this.context = context;
		this.entryType = entryType;
		this.items = items;
		this.urls = urls;
		this.results = new Vector();
	}

	public void execute() {

		try {

			// urls and items are parallel lists; items needs at least as many elements as urls, or
			// that iteration fails and sets the screen state to -1.
			int count = urls.size();

			/** Hide forward and reverse navigation **/
			if (count == 0) {
				((MainScreen) context).setLeftOverlayVisible(false);
				((MainScreen) context).setRightOverlayVisible(false);
			}

			HttpFetcher fetcher = new HttpFetcher();

			// Each url is handled on its own, so a failure in one iteration still lets the loop
			// continue with the next.
			for (int i = 0; i < count; i++) {

				Object response = null;
				((MainScreen) context).setLeftOverlayVisible(true);
				try {

					Widget item = (Widget) items.elementAt(i);

					/** Show the right arrow indicator for inactive items **/
					if ((item instanceof FileItem) && (((FileItem) item).getState() == 0)) {
						((MainScreen) context).setRightOverlayVisible(true);
					}
					if ((item instanceof ChannelItem) && (((ChannelItem) item).getState() == 0)) {
						((MainScreen) context).setRightOverlayVisible(true);
					}
					if ((item instanceof AudioItem) && (((AudioItem) item).getState() == 0)) {
						((MainScreen) context).setRightOverlayVisible(true);
					}
					if ((item instanceof GalleryItem) && (((GalleryItem) item).getState() == 0)) {
						((MainScreen) context).setRightOverlayVisible(true);
					}


					String uri = urls.elementAt(i).toString();

					FeedParser parser = new FeedParser((uri.startsWith("http://gdata") ? "entry" : entryType), 1000);


					HttpFetcher.login(Preferences.get(context.getUserName() + "_Username"), Preferences.get(context.getUserName() + "_Password"));

					/** Substitute the stored user-pass details into the url **/
					if (uri.indexOf("{uname}") > 1) {
						// Placeholders are replaced only from position 2 onward, since a match at
						// index 0 or 1 fails the > 1 test.
						uri = StringUtil.replace(uri, "{uname}", Preferences.get(context.getUserName() + "_Username"));
					}
					if (uri.indexOf("{passwd}") > 1) {
						uri = StringUtil.replace(uri, "{passwd}", Preferences.get(context.getUserName() + "_Password"));
					}

					if ((item instanceof FileItem) || (item instanceof GalleryItem) || (item instanceof ChannelItem) || (item instanceof AudioItem) || (item instanceof ChoiceWidget)) {

						/** Items stored in a local record store **/
						if (uri.startsWith("rms://")) {

							String[] split = StringUtil.split(StringUtil.split(uri, "://")[1], "/");
							String lastSaved = (split.length > 1 ? split[1] : "");

							parser.setItems(ModelStore.loadModels(split[0], (lastSaved.startsWith("{") || lastSaved.equals(context.getUserName()) ? "" : lastSaved)));

							// The response is only a non-null marker; the entries themselves are
							// read from the parser later.
							response = "Success. RMS Content";

							System.out.println(parser.getItems().size() + "********" + split[0]);

							/** Hide both arrow indicators after loading from RMS **/
							((MainScreen) context).setLeftOverlayVisible(false);
							((MainScreen) context).setRightOverlayVisible(false);

						} else {
							try {
								// The fetch fills the parser with entries, and its return value
								// serves as the response.
								response = fetcher.fetch(uri, parser);
							} catch (IOException ie) {

								// Only a server refusing the credentials (HTTP 401) drops them and the cached models.
								if (("" + ie.getMessage()).indexOf("HTTP response code: 401 ") >= 0) {
									Preferences.put(context.getUserName() + "_Username", "");
									Preferences.put(context.getUserName() + "_Password", "");
									ModelStore.clearModels(context.getUserName() + "_" + item.getName());
								}
								Log.error(ie.getMessage());

								response = " Playlist could not connect. Please check network or airtime.";

								// An HTTP 500 is logged but not shown to the user; every other
								// IOException shows the connection message.
								if (("" + ie.getMessage()).indexOf("HTTP response code: 500 ") == -1)
									owner.showInfo(response.toString());
							}
						}

					} else {

						// Urls containing "now()" are not fetched; the response is the url text
						// with the current date label in place of now().
						if (uri.indexOf("now()") >= 0) {
							response = StringUtil.replace(uri, "now()", DateUtil.getCurrentDateLabel());
						} else if ((uri.endsWith(".png") || uri.endsWith(".jpg") || uri.endsWith(".jpeg") || uri.indexOf("maps") >= 0) || (item.getMediaType().equalsIgnoreCase("image"))) {

							// A url is treated as an image by its .png/.jpg/.jpeg suffix, a "maps"
							// substring, or the item's "image" media type.
							Image photo = ImageLoader.loadImage(uri, WidgetController.loadSettings().selected);
							response = photo;
						} else {

							String html = "";
							try {
								html = fetcher.fetch(uri);

							} catch (IOException ie) {
							}

							// The first absolute link after a position-0 match is taken up to the
							// next "> (or to the end) and stored as the item's link.
							if (html.toString().indexOf("a href=\"http://") > 0) {
								String left = html.toString().substring(html.toString().indexOf("a href=\"http://") + "a href=\"".length(), html.toString().length());
								String link = left.substring(0, (left.indexOf("\">") > 0 ? left.indexOf("\">") : left.length()));
								item.setLink(link);
								System.out.println(link);

							}

							if (html.toString().indexOf("img src=\"http://") > 0) {

								String left = html.toString().substring(html.toString().indexOf("img src=\"http://") + "img src=\"".length(), html.toString().length());
								String img = left.substring(0, (left.indexOf("\"") > 0 ? left.indexOf("\"") : left.length()));
								response = img + "|" + StringUtil.stripHtml(html.toString());

								System.out.println(response.toString());

							} else {

								response = StringUtil.stripHtml(html.toString());
							}
						}
					}

					// A null response is still passed to handleResponse so the screen can react to
					// the missing content.
					if (response == null) {

						try {
							((MainScreen) context).handleResponse(item, response);
						} catch (Exception e) {
							Log.error("@RequestTask: response==null: " + e.toString());
						}
					} else if (response != null) {

						// Any response mentioning "could not login", in any case, clears the
						// stored username and password.
						if (response.toString().toLowerCase().indexOf("could not login") >= 0) {
							Preferences.put(context.getUserName() + "_Username", "");
							Preferences.put(context.getUserName() + "_Password", "");
						}

						// This exact network-error text sets the screen state to -1 instead of
						// delivering content.
						if (response.toString().equals("Network Error, please try later.")) {

							((TemplateScreen) context).setState(-1);

							System.out.println(response.toString());
						} else if ((item instanceof FileItem) || (item instanceof GalleryItem) || (item instanceof ChannelItem) || (item instanceof AudioItem) || (item instanceof ChoiceWidget)) {

							// For feed-type items, results come from the parser rather than the
							// response and are cached under this screen and item.
							results = parser.getItems();

							WidgetController.thumbCache.put(context, item, results);

							if ((results != null) && (results.size() == 1)) {

								// A single entry whose name says "could not login" means the feed
								// refused the credentials, so they are cleared.
								if (((DataItem) results.firstElement()).getName().toLowerCase().indexOf("could not login") >= 0) {
									Preferences.put(context.getUserName() + "_Username", "");
									Preferences.put(context.getUserName() + "_Password", "");
								}
							}
						} else {
							try {
								((MainScreen) context).handleResponse(item, response);
							} catch (Exception e) {
								Log.error("@RequestTask: process items: " + e.toString());
							}
						}
					}
				} catch (Exception e) {

					// A failing url sets state -1 and hides both overlays, but the loop still
					// moves on to the next url.
					try {
						((TemplateScreen) context).setState(-1);
					} catch (Exception e2) {
						Log.error("@RequestTask: process -1: " + e2.toString());
					}
					Log.error("@RequestTask: doTask1: " + e.toString());

					/** Hide Indicators **/
					((MainScreen) context).setLeftOverlayVisible(false);
					((MainScreen) context).setRightOverlayVisible(false);
				}
			} // end of urls loop
		} catch (Exception e) {

			try {
				((TemplateScreen) context).setState(-1);
			} catch (Exception e2) {
				Log.error("@RequestTask: process -1: " + e2.toString());
			}
			// Both overlays are hidden after the loop ends, whether it finished or failed.
			Log.error("@RequestTask: doTask2: " + e.getMessage());
		}

		/** Hide Indicators **/
		((MainScreen) context).setLeftOverlayVisible(false);
		((MainScreen) context).setRightOverlayVisible(false);

	}

}
