package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Caches a template screen's widgets in the record store "&lt;name&gt;Widgets". The cached form is
 * the template XML that built the screen (ScreenLoader hands it over with keep), so a screen
 * opened again is rebuilt by ScreenLoader from the cache without fetching its template.
 */
public class SessionTracker {

	/** Template text of each screen built so far, by screen name. */
	private static Hashtable templates = new Hashtable();

	/** Remembers the template text a screen is being built from. */
	public static void keep(String screenName, String xml) {
		templates.put(screenName, xml);
	}

	/**
	 * Builds the screen's widgets from the cached template.
	 *
	 * @return the screen's widgets, empty when nothing is cached under id
	 */
	public Vector load(BaseScreen screen, String id) throws Exception {
		String xml;
		try {
			RecordStore store = RecordStore.openRecordStore(id, false);
			try {
				xml = new String(store.getRecord(1), "UTF-8");
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreNotFoundException e) {
			return new Vector();
		}
		screen.widgets = new Vector();
		new ScreenLoader(screen, false).handle(new FeedStream(xml));
		return screen.widgets;
	}

	/**
	 * Stores the template the screen was built from under id. A partial sync (one widget just
	 * filled) leaves a cache that already exists as it is.
	 */
	public void sync(TemplateScreen screen, Vector widgets, String id, boolean partial) throws Exception {
		String xml = (String) templates.get(screen.getName());
		if (xml == null) {
			return;
		}
		if (partial) {
			String[] names = RecordStore.listRecordStores();
			for (int i = 0; names != null && i < names.length; i++) {
				if (names[i].equals(id)) {
					return;
				}
			}
		}
		deleteStore(id);
		RecordStore store = RecordStore.openRecordStore(id, true);
		try {
			byte[] data = xml.getBytes("UTF-8");
			store.addRecord(data, 0, data.length);
		} finally {
			store.closeRecordStore();
		}
	}

	/** Drops the cache under id, if any. */
	public static void deleteStore(String id) {
		try {
			RecordStore.deleteRecordStore(id);
		} catch (Exception e) {
		}
	}

	public void clear(String id) {
		deleteStore(id);
	}

	/** Starts a session afresh: the cache under id is dropped (logout). */
	public static void init(String id) {
		deleteStore(id);
	}

	/** Resets the cache under id, so the next open fetches the template again. */
	public void addSession(String id) {
		deleteStore(id);
	}
}
