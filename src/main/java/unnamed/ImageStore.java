package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Extention of <code>ModelStore</code> class
 */
public final class ImageStore extends ModelStore {

    /**
     * Saves an images and other parameters in to the given recordstore.
     *  
     * @param recordStoreName the recordstore name.
     * @param item the feed item.
     * @param previewImage the source image.
     */
    public static void saveImage(String recordStoreName, FeedItem item, Image previewImage) {
        RecordStore recordStore = null;
        
        // A record without a title is not written.
        if(item.getTitle() == null) {
            return;
        }
        
        int height = previewImage.getHeight();
        int width  = previewImage.getWidth();
        int[] pixelData = new int[width * height];

        ByteArrayOutputStream b = null;
        DataOutputStream d = null;

        try {
            // Get the RGB data...
            previewImage.getRGB(pixelData, 0, width, 0, 0, width, height);

            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
         
            // Record layout, read back in this order by loadImages: title, description, link and
            // author as UTF, then width, height, save time, pixel count, and one ARGB int per
            // pixel. A 40x30 image adds 1200 ints, or 4800 bytes. writeUTF throws on a null field,
            // and that exception reaches the caller.
            d.writeUTF(item.getTitle());
            d.writeUTF(item.getDescription());
            d.writeUTF(item.getLink());
            d.writeUTF(item.getAuthor());
            // Save width and height dimension information.
            d.writeInt(width);
            d.writeInt(height);
            d.writeLong(System.currentTimeMillis());

            // Save pixel size information.
            d.writeInt(pixelData.length);

            // Save each pixel value information.
            for (int i = 0; i < pixelData.length; i++) {
                d.writeInt(pixelData[i]);
            }
            // Finally, save the record into the record store.
            int id = recordStore.addRecord(b.toByteArray(), 0, b.size());
            // The new record id becomes the item's id.
            item.setId(id+"");
        } catch (Exception ex) {
            // The original exception is rethrown unwrapped, checked ones included, without a
            // throws clause.
            throw ImageStore.<RuntimeException>rethrow(ex);
        } finally {
            // Errors while closing are swallowed.
            try {
                
                if (d != null) {
                    d.flush();
                    d.close();
                }

                if (b != null) {
                    b.flush();
                    b.close();
                }
                
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception cex) {
            }
        }
    }
    
    /**
     * Loads all images to the given store.
     * 
     * @param recordStoreName the record store to load the images from.
     * 
     * @return the <code>Hashtable</code> of images from the given store.
     */
    public static Hashtable loadImages(String recordStoreName) {
        RecordStore recordStoreR = null;
        Hashtable imageTable = new Hashtable();
        DataInputStream dataInput = null;
        ByteArrayInputStream bais = null;
        ByteArrayInputStream bais2 = null;
        try {
            // Open record store.
            recordStoreR = RecordStore.openRecordStore(recordStoreName, true);
            
            // An empty store returns an empty table.
            if(recordStoreR.getNumRecords() > 0) {
                
                byte [] data = new byte[250];
                bais2        = new ByteArrayInputStream(data);
                dataInput    = new DataInputStream(bais2);
                int next = recordStoreR.getNextRecordID();
                
                // Number of images loaded so far, used as the table key
                int recordNum = 0;                    
                
                // Record ids start at 1, so id 0 and ids of deleted records throw
                // InvalidRecordIDException and are skipped.
                for(int i = 0; i < next; i++) {
                    try {  
                        byte[] imgB = recordStoreR.getRecord(i);
                        bais        = new ByteArrayInputStream(imgB);
                        dataInput   = new DataInputStream(bais);
                        int width   = 0, height = 0, pixelLength = 0;

                        FeedItem feed = new FeedItem();
                        // The feed id is the record id, while table keys count loaded images from
                        // 0. Key n therefore never equals its record id.
                        feed.setId(i + "");                            
                        feed.setTitle(dataInput.readUTF());
                        feed.setDescription(dataInput.readUTF());
                        feed.setLink(dataInput.readUTF());
                        feed.setAuthor(dataInput.readUTF());
                        
                        width  = dataInput.readInt();
                        height = dataInput.readInt();

                        // Read only to move past the save time.
                        dataInput.readLong();
                        // Read pixel length information.
                        pixelLength = dataInput.readInt();

                        int[] pixel = new int[width * height];

                        // Read each pixels information.
                        for (int j = 0; j < pixelLength; j++) {
                            pixel[j] = dataInput.readInt();

                        }
                        

                        // Restore the image from RGB data.
                        Image img;
                        // Alpha is kept, so transparent pixels stay transparent.
                        img = Image.createRGBImage(pixel, width, height, true);

                        
                        // Add the image and associated information into the hash table.
                        feed.setImage(img);
                        imageTable.put(new Integer(recordNum), feed);
                        recordNum++;    
                    } catch(InvalidRecordIDException ex1) {
                        // Skip record ids that do not exist
                    } catch (Exception ex1) {
                        // A record that fails to parse is logged and skipped; later records still
                        // load.
                        Log.error("EOFException: " + ex1.toString());
                    }
                }
            }
        } catch (InvalidRecordIDException ex) {
            // Return what has been loaded
        } catch (Exception ex) {
            Log.error(ex.toString());
        } finally {
            try {
                if (dataInput != null) {
                    dataInput.close();
                }
                
                if (bais != null) {
                    bais.close();
                }
                if (bais2 != null) {
                    bais2.close();
                }
                if (recordStoreR != null) {
                    recordStoreR.closeRecordStore();
                } 
            } catch (Exception ex) {
            }
        }
        
        return imageTable;
    }

    
    /**
     * Deletes all records whose first field matches the given name.
     * 
     * @param feedName the name to match.
     * 
     * @return the total count of affected records.
     */
    public static int deleteRecordsByName(String recordStoreName, String feedName) {
        RecordStore recordStoreR = null;
        int totalDeleted = 0;
        
        ByteArrayInputStream bais = null;
        DataInputStream dataInput = null;
        try {
            recordStoreR = RecordStore.openRecordStore(recordStoreName, true);
            RecordEnumeration records = recordStoreR.enumerateRecords(null, null, true);

            // The count is taken once, before any deletion.
            int count = records.numRecords();
            
            for (int i = 0; i < count; i++) {
                int id = records.nextRecordId();
                byte[] imgB = recordStoreR.getRecord(id);
                bais = new ByteArrayInputStream(imgB);
                dataInput = new DataInputStream(bais);

                // Only the first field, the title, is compared.
                String feed = dataInput.readUTF();
                
                // Width and height are read but not used.
                dataInput.readInt();
                dataInput.readInt();

                if(feed.equals(feedName)) {
                    recordStoreR.deleteRecord(id);
                    totalDeleted++;
                }
                
            }
        } catch (InvalidRecordIDException ex) {
            // Return the count deleted so far
        } catch (Exception ex){
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
                if (dataInput != null) {
                    dataInput.close();
                }

                if (recordStoreR != null) {
                    recordStoreR.closeRecordStore();
                }
            } catch (Exception ex) {
            }
        }
        
        // Any error stops the scan, and the count deleted so far is returned.
        return totalDeleted;
    } 

    /**
     * Rethrows the given exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is chosen by the caller (RuntimeException in saveImage), so no throws clause is
        // needed. The cast is unchecked at runtime, so the exception object is thrown as is.
        throw (T) thrown;
    }
}
