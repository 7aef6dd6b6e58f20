/*
 * Stores ItemState values as records in a named RecordStore. Each record is six ints: count,
 * height, selected, width, visible, enabled, with the booleans written as 1 or 0. loadSettings
 * returns one ItemState per readable record, with index set to its record id; saveSettings writes
 * a state back under that id or appends it when the id does not exist.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public final class SettingsStore extends Preferences {

	public SettingsStore() {
	}

	public static Vector loadSettings(String source) throws javax.microedition.rms.RecordStoreException {

		try {
			RecordStore store = RecordStore.openRecordStore(source, true);
			Vector items = new Vector();

			try {

				if (store.getNumRecords() > 0) {

					// The buffer is reused and grown to 100 bytes beyond any larger record, and
					// the stream is rebuilt over the new array.
					byte[] data = new byte[250];
					DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));

					// Ids below getNextRecordID that do not exist, including 0, throw
					// InvalidRecordIDException and are skipped.
					for (int i = 0; i < store.getNextRecordID(); ++i) {

						try {

							int size = store.getRecordSize(i);
							if (size > data.length) {

								data = new byte[size + 100];
								input = new DataInputStream(new ByteArrayInputStream(data));
							}

							store.getRecord(i, data, 0);

							input.reset();
							ItemState item = new ItemState();
							// The record id is kept as index so saveSettings can overwrite this
							// same record.
							item.index = i;

							// Fields are read in the exact order saveSettings writes them;
							// changing either side alone shifts every later field.
							item.count = input.readInt();
							item.height = input.readInt();
							item.selected = input.readInt() == 1;
							item.width = input.readInt();
							item.visible = input.readInt() == 1;
							item.enabled = input.readInt() == 1;

							items.addElement(item);
						} catch (InvalidRecordIDException irde) {
						} catch (Exception e) {
							Log.error(e.toString());
						}
					}

					input.close();
				}
			} catch (Exception e) {
				Log.error(e.toString());
			} catch (Error e) {
			} finally {
				closeStore(store);
			}

			return items;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}

	}

	public static int saveSettings(String source, ItemState state) {

		try {
			RecordStore store = RecordStore.openRecordStore(source, true);
			ByteArrayOutputStream bout = null;
			DataOutputStream datout = null;

			try {
				bout = new ByteArrayOutputStream();
				datout = new DataOutputStream(bout);

				datout.writeInt(state.count);
				datout.writeInt(state.height);
				datout.writeInt(state.selected ? 1 : 0);
				datout.writeInt(state.width);
				datout.writeInt(state.visible ? 1 : 0);
				datout.writeInt(state.enabled ? 1 : 0);

				try {
					// An existing record is overwritten in place.
					store.setRecord(state.index, bout.toByteArray(), 0, bout.size());
				} catch (InvalidRecordIDException irde) {
					// When the index is not a valid record id, for example 0 for a new state, the
					// record is appended and its new id is stored back into the state.
					state.index = store.addRecord(bout.toByteArray(), 0, bout.size());
				}

			} catch (Exception ex) {
				throw ex;
			} finally {
				if (datout != null) {
					datout.flush();
					datout.close();
				}
				if (bout != null) {
					bout.flush();
					bout.close();
				}
				closeStore(store);
			}

			// The returned id equals state.index after the save, whether the record was
			// overwritten or appended.
			return state.index;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}

	}

	/** Rethrows a checked exception without declaring it. **/
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is erased, so the original throwable propagates as is, including checked exceptions
		// that the method does not declare.
		throw (T) thrown;
	}

}
