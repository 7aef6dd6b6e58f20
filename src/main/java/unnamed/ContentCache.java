package unnamed;

import java.util.Vector;

/**
 * Hands content work to a screen (WidgetController's streamCache, playlistCache, thumbCache):
 * fetched items go to processComponent, a numbered pass ("0", "1", "9") to processComponents, a
 * null pass makes the screen load itself (refresh), and save reaches onCommit. It keeps nothing
 * between calls.
 */
public class ContentCache {

	/** Gives items fetched for a widget to its screen. */
	public void put(BaseScreen screen, Widget widget, Vector items) {
		screen.processComponent(widget, items);
	}

	public void put(BaseScreen screen, String pass, Vector items) {
		load(screen, pass, items);
	}

	/** pass null: the screen loads (template, then its first pass); else runs processComponents(pass). */
	public void load(BaseScreen screen, String pass, Vector items) {
		if (pass == null) {
			screen.refresh();
		} else {
			screen.processComponents(Integer.parseInt(pass));
		}
	}

	public void update(BaseScreen screen, String pass, Vector items) {
		load(screen, pass, items);
	}

	public void cachePage(BaseScreen screen, String pass, Vector items) {
		load(screen, pass, items);
	}

	/** Commits the named record set of the screen (e.g. "<name>Widgets" caches its widgets). */
	public void save(BaseScreen screen, String id, Vector items) {
		screen.onCommit(id);
	}

	public void clear() {
	}
}
