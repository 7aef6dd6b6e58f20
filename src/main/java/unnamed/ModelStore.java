/*
 * Saves DataItem models as records in a named RecordStore and reads them back. Each record is a
 * fixed sequence of UTF strings, a date written as text, and an optional image stored as raw ARGB
 * ints. The record id becomes the item's id on load and save. loadModels can filter by category,
 * containsModel and removeModel match on name, and clearModels deletes the whole store. Checked
 * exceptions escape unchecked through rethrow.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * Stores DataItem models in record stores.
 */

public class ModelStore extends Preferences {

	public ModelStore() {
	}

	public static Vector loadModels(String source, String category) {

		try {
			RecordStore store = RecordStore.openRecordStore(source, true);
			Vector items = new Vector();

			try {

				if (store.getNumRecords() > 0) {

					// A 250-byte buffer is reused for each record and replaced with one 100 bytes
					// larger than any record that does not fit; the stream is rebuilt so it reads
					// the new array.
					byte[] data = new byte[250];
					DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));

					// Every id below getNextRecordID is tried; id 0 and deleted ids throw
					// InvalidRecordIDException, which is skipped.
					for (int i = 0; i < store.getNextRecordID(); ++i) {

						try {

							int size = store.getRecordSize(i);
							if (size > data.length) {

								data = new byte[size + 100];
								input = new DataInputStream(new ByteArrayInputStream(data));
							}

							store.getRecord(i, data, 0);

							// This rewinds the stream to the start of the buffer so each record is
							// read from byte 0.
							input.reset();
							DataItem item = new DataItem();
							item.setId(i + "");
							item.setName(input.readUTF());
							// Newlines are stored as the token "&ldquo;n" (see saveModel) and
							// turned back into line breaks here.
							item.setDescription(StringUtil.replace(input.readUTF(), "&ldquo;n", "\n"));

							item.setUrl(input.readUTF());
							item.setSource(input.readUTF());

							System.out.println(item.getSource() + "----------------2");

							item.setKind(input.readUTF());

							try {
								// The date was written as Date.toString; if it cannot be parsed,
								// the error is logged and the item keeps no date.
								item.setDate(FeedParser.parseRssDate(input.readUTF()));
							} catch (Exception ex) {
								Log.error(ex.toString());
							}

							// Image layout: a flag of 1, then width, height, pixel count, and that
							// many ARGB ints; any other flag value means there is no image.
							int hasImage = input.readInt();
							if (hasImage == 1) {
								int imageWidth = input.readInt();
								int imageHeight = input.readInt();
								int numPixels = input.readInt();
								int pixels[] = new int[imageWidth * imageHeight];
								for (int p = 0; p < numPixels; p++) {
									pixels[p] = input.readInt();
								}
								Image image = Image.createRGBImage(pixels, imageWidth, imageHeight, true);
								item.setImage(image);
							}

							// An empty category keeps every item; otherwise an item is kept when
							// its description or name equals the category.
							if (category.equals("") || category.equals(item.getDescription()) || category.equals(item.getName())) {
								items.addElement(item);
							}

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
				// The store is closed even when reading fails partway, and the items read so far
				// are returned.
				closeStore(store);
			}

			return items;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}

	}

	public static int saveModel(String source, DataItem item) {
		try {
			RecordStore store = RecordStore.openRecordStore(source, true);
			ByteArrayOutputStream bout = null;
			DataOutputStream datout = null;

			try {

				bout = new ByteArrayOutputStream();
				datout = new DataOutputStream(bout);

				// The flag is read once, before writing; when pendingId is 0, the record under the
				// item's old id is removed after the new one is added.
				boolean pending = DataItem.pendingId == 0;

				datout.writeUTF(item.getName());
				datout.writeUTF(StringUtil.replace(item.getDescription(), "\n", "&ldquo;n"));

				datout.writeUTF(item.getLink());
				datout.writeUTF(item.getSource());
				datout.writeUTF(item.getKind());

				Calendar cal = Calendar.getInstance();
				if (item.getDate() == null)
					item.setDate(new Date());

				cal.setTime(item.getDate());
				// The date is stored as Date.toString text, defaulting to now when the item has
				// none, so loadModels must parse it back.
				datout.writeUTF(cal.getTime().toString());

				if (item.getImage() != null) {
					datout.writeInt(1);
					Image image = item.getImage();
					int imageHeight = image.getHeight();
					int imageWidth = image.getWidth();
					int pixels[] = new int[imageHeight * imageWidth];
					image.getRGB(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
					datout.writeInt(imageWidth);
					datout.writeInt(imageHeight);
					datout.writeInt(pixels.length);

					for (int y = 0; y < pixels.length; y++) {
						datout.writeInt(pixels[y]);
					}

				} else {
					datout.writeInt(0);
				}

				// The item id must be numeric, or NumberFormatException is thrown and rethrown to
				// the caller after cleanup.
				int tempOldId = Integer.parseInt(item.getId());

				// Every save appends a new record, and the item takes the new id.
				item.setId(store.addRecord(bout.toByteArray(), 0, bout.size()) + "");

				if (pending) {
					try {
						// A failed delete, for example when the old id does not exist, is ignored.
						store.deleteRecord(tempOldId);
					} catch (Exception e) {
					}
				}

			} catch (Exception ex) {

				System.out.print(ex.toString());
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

			return Integer.parseInt(item.getId());
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}

	}

	public static void removeModel(String source, DataItem item) {

		try {

			RecordStore store = RecordStore.openRecordStore(source, true);

			try {

				if (store.getNumRecords() > 0) {

					byte[] data = new byte[250];
					DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));

					for (int i = 0; i < store.getNextRecordID(); ++i) {

						try {

							int size = store.getRecordSize(i);

							if (size > data.length) {
								data = new byte[size + 100];
								input = new DataInputStream(new ByteArrayInputStream(data));
							}

							store.getRecord(i, data, 0);

							input.reset();

							DataItem newItem = new DataItem();

							newItem.setId(i + "");
							newItem.setName(input.readUTF());

							newItem.setDescription(input.readUTF());
							newItem.setUrl(input.readUTF());
							newItem.setKind(input.readUTF());

							try {
								newItem.setDate(FeedParser.parseRssDate(input.readUTF()));
							} catch (Exception ex) {

							}

							// Every record whose name equals the given item's name is deleted, so
							// duplicates are removed too.
							if (newItem.getName().equals(item.getName())) {
								store.deleteRecord(i);

							}

						} catch (InvalidRecordIDException irde) {

							Log.error("@removeModel: " + irde.toString());

						} catch (Exception rse) {

							Log.error("@removeModel: " + rse.toString());

						}
					}

					input.close();
				}
			} catch (Exception e) {

				Log.error("@removeModel Exception: " + e.toString());

			} finally {
				closeStore(store);
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}

	}

	public static boolean containsModel(String source, DataItem item) {

		// All models are loaded with an empty category, so the name match covers the whole store.
		Vector loadedModels = loadModels(source, "");

		for (int i = 0, n = loadedModels.size(); i < n; ++i) {

			DataItem loadedItem = (DataItem) loadedModels.elementAt(i);

			if (loadedItem.getName().equals(item.getName())) {
				return true;
			}

		}

		return false;
	}

	public static void clearModels(String source) {

		try {

			// The whole store is deleted; a later open with create set to true starts it empty.
			// Failures, such as a missing store, are only logged.
			RecordStore.deleteRecordStore(source);

		} catch (Exception e) {
			Log.error("@clearModels: " + e.getMessage());
		}

	}

	/** Rethrows a checked exception without declaring it. **/
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable propagates unchanged; the
		// RuntimeException return type lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
