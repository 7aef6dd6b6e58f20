package unnamed;

import java.util.Vector;

/**
 * Hands content work to a screen (WidgetController's streamCache, playlistCache, thumbCache):
 * fetched items go to processComponent, a numbered pass ("0", "1", "9") to processComponents, a
 * null pass makes the screen load itself (refresh), and save reaches onCommit. Loads and passes
 * run in order on one worker thread, so the caller can show the screen (with its loading sign)
 * while it loads, and a message the load shows comes on top of it.
 */
public class ContentCache implements Runnable {

	private static final Vector queue = new Vector();
	private static Thread worker;

	/** Gives items fetched for a widget to its screen. */
	public void put(BaseScreen screen, Widget widget, Vector items) {
		screen.processComponent(widget, items);
	}

	public void put(BaseScreen screen, String pass, Vector items) {
		load(screen, pass, items);
	}

	/** pass null: the screen loads (template, then its first pass); else runs processComponents(pass). */
	public void load(BaseScreen screen, String pass, Vector items) {
		synchronized (queue) {
			queue.addElement(new Object[] { screen, pass });
			if (worker == null) {
				worker = new Thread(this);
				worker.start();
			}
			queue.notify();
		}
	}

	public void run() {
		while (true) {
			Object[] job;
			synchronized (queue) {
				while (queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
					}
				}
				job = (Object[]) queue.elementAt(0);
				queue.removeElementAt(0);
			}
			try {
				BaseScreen screen = (BaseScreen) job[0];
				if (job[1] == null) {
					screen.refresh();
				} else {
					screen.processComponents(Integer.parseInt((String) job[1]));
				}
			} catch (Exception e) {
				Log.error("@ContentCache: " + e.toString());
			}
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
