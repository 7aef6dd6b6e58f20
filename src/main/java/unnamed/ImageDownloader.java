/*
 * Downloads the image at a FeedItem's URL through HttpFetcher, decodes it, and saves it in
 * ImageStore under the given key together with the item. The stream is closed in finally, and
 * download, decode or store failures reach the caller.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageDownloader
{
   public ImageDownloader()
   {
   }
   public final Image loadImage( String key, FeedItem dataItem ) throws Exception
   {
      InputStream inputStream = null;
      Image image = null;
      try
      {
         inputStream = HttpFetcher.openStream( dataItem.getUrl() );
         image = Image.createImage( inputStream );
         if( image != null )
         {
            ImageStore.saveImage( key, dataItem, image );
         }
      }
      finally
      {
         if( inputStream != null )
         {
            inputStream.close();
         }
      }
      return image;
   }
}
