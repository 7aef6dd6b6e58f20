/*
 * Each public call opens the store, uses find to scan every record for one whose first UTF string
 * equals the name, then reads, overwrites or appends, and closes the store in finally. Failures
 * are logged and swallowed, so get then returns "" and put stores nothing. The other accessors
 * only delegate to get or put. The class-level lock keeps put's lookup and add together, so two
 * puts of one new name cannot add two records.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Named string values kept in the record store "Preferences", one record per name (UTF name,
 * UTF value), so they survive a restart. A name never stored reads as "".
 */
public class Preferences {

	private static final String STORE = "Preferences";

	public static synchronized String get(String name) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE, true);
			int id = find(store, name);
			// Record ids start at 1, so find's 0 means the name is absent.
			if (id > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
				// Skips the stored name; the value is the second UTF string.
				in.readUTF();
				return in.readUTF();
			}
		} catch (Exception e) {
			Log.error("@Preferences.get: " + e.toString());
		} finally {
			closeStore(store);
		}
		// Reached for a missing name and after any failure.
		return "";
	}

	public static synchronized void put(String name, String value) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE, true);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bout);
			out.writeUTF(name);
			out.writeUTF(value);
			out.flush();
			byte[] data = bout.toByteArray();
			// Overwriting in place keeps one record per name.
			int id = find(store, name);
			if (id > 0) {
				store.setRecord(id, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
			Log.error("@Preferences.put: " + e.toString());
		} finally {
			closeStore(store);
		}
	}

	public static void set(String name, String value) {
		put(name, value);
	}

	public static void saveValue(String name, String value) {
		put(name, value);
	}

	public static String getPreference(String name) {
		return get(name);
	}

	public static String loadValue(String name) {
		return get(name);
	}

	/** Closes a store opened by a caller; errors are ignored. */
	protected static void closeStore(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	/** Record id holding the name, or 0. */
	private static int find(RecordStore store, String name) throws Exception {
		// Null filter and comparator list every record in no set order; false turns off change
		// tracking.
		RecordEnumeration records = store.enumerateRecords(null, null, false);
		try {
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
				if (in.readUTF().equals(name)) {
					return id;
				}
			}
		} finally {
			// Frees the enumeration even when reading a record throws.
			records.destroy();
		}
		return 0;
	}
}
