package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Provides basic read, load, and scaling operations for images with supported
 * mime types. Loaded and scaled images passing boolean caching operation
 * will store into internal hash table for later retrieval.
 */
public final class ImageLoader {

    /** Cache of loaded and scaled images keyed by their location. */
    private static Hashtable imageCache = new Hashtable();

    /**
     * Reads the whole class resource at the given path into a byte array.
     *
     * @param path of the class resource
     * @return a byte array of data read from the resource
     */
    public static byte[] readResource(String path) {
        // The resource is looked up through String's class, so a path starting with '/' is read
        // from the root.
        InputStream stream = path.getClass().getResourceAsStream(path);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        while (true) {
            int currentByte = 0;
            try {
                currentByte = stream.read();
            } catch (IOException e) {
                // Read errors become unchecked, carrying only the message.
                throw new RuntimeException(e.getMessage());
            }
            if (currentByte < 0) {
                break;
            }
            buffer.write(currentByte);
        }
        byte[] data = buffer.toByteArray();
        try {
            stream.close();
            buffer.close();
        } catch (IOException e) { }
        return data;
    }

    /**
     * Attempts to load image either via fixed uri or via resource stream
     * by checking for root-based resource path delimeter. This method
     * allows for image load by using internal cache reads.
     *
     * @param imageUrl path of remote data resource
     * @param cache to check for
     * @return the translated image
     */
    public static Image loadImage(String imageUrl, boolean cache) {
        // A cached image is returned even when cache is false. The flag only controls whether a
        // fresh load is stored.
        Image image = (Image) imageCache.get(imageUrl);
        InputStream stream = null;
        HttpConnection connection = null;
        if (image == null) {
            try {
                // A leading '/' means a bundled resource. Anything else is fetched over HTTP, with
                // spaces encoded as %20.
                if (imageUrl.startsWith("/")) {
                    image = Image.createImage(imageUrl);
                } else {
                    connection = (HttpConnection) Connector.open(StringUtil.replace(imageUrl, " ", "%20"));
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-Length", "0");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Pragma", "no-cache");
                    connection.setRequestProperty("Content-Language", "en-US");
                    stream = connection.openInputStream();
                    image = Image.createImage(stream);
                }

            } catch(OutOfMemoryError oom) {
                image = null;
                System.out.print(oom.toString());
                System.gc();
                System.gc();
            } catch (IOException io) {
                System.out.print(io.toString());
            } catch (Exception e) {
                System.out.print(e.toString());
            } finally {
                try {
                    if (stream !=null) stream.close();
                    if (connection !=null) connection.close();
                } catch (Exception ignored) {
                    System.out.print(ignored.toString());
                }
            }
        }
        if (cache && image != null)
            imageCache.put(imageUrl, image);
        return image;
    }

    /**
     * Takes a non-null image and resizes raster x and raster y to
     * proportion ratio.
     *
     * @param srcLocation location of original image
     * @param img takes a reference to an existing image
     * @param width takes an unscaled width value
     * @param height takes an unscaled height value
     * @param cache of newly filled proportion buffer
     * @return a resized image via scaling
     */
    public static Image scaleImage(String srcLocation, Image img,
        int width, int height, boolean cache)
    {
        int srcWidth  = img.getWidth();
        int srcHeight = img.getHeight();
        if (srcWidth == 0 || srcHeight == 0 || img == null) {
            return img;
        }
        int rasterX = width;
        int rasterY = height;
        // -1 keeps the aspect ratio: a 200x100 source with width 50 gives height 25. Height is
        // resolved first, so with width -1 and height 40 the width becomes 80.
        if (height == -1) {
            rasterY = (width * srcHeight) / srcWidth;
        }
        if (width == -1) {
            rasterX = (rasterY * srcWidth) / srcHeight;
        }
        Image buffer = Image.createImage(rasterX, rasterY);
        Graphics g = buffer.getGraphics();
        for (int y = 0; y < rasterY; y++) {
            for (int x = 0; x < rasterX; x++) {
                // Nearest-neighbour copy. Each target pixel is clipped to 1x1 and the source is
                // shifted so that pixel (dx, dy) lands on (x, y). For example, with a source width
                // of 200 and a target of 50, x 10 takes dx 40, drawn at -30.
                g.setClip(x, y, 1, 1);
                int dx = x * srcWidth / rasterX;
                int dy = y * srcHeight / rasterY;
                g.drawImage(img, x - dx, y - dy, Graphics.LEFT | Graphics.TOP);
            }
        }
        // Makes an immutable copy of the drawn buffer.
        Image scaledImage = Image.createImage(buffer);
        if (cache)
            imageCache.put(srcLocation, scaledImage);
        return scaledImage;
    }

}
