package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageDownloader
{
   private ImageStore store;
   public ImageDownloader()
   {
      store = new ImageStore();
   }
   /**
    * Downloads the item's URL and saves the decoded image under key. Exceptions go to the caller,
    * and the stream is closed either way.
    */
   public final Image loadImage( String key, FeedItem dataItem ) throws Exception
   {
      InputStream inputStream = null;
      Image tmpImage = null;
      try
      {
         inputStream = HttpFetcher.openStream( dataItem.getUrl() );
         tmpImage = Image.createImage( inputStream );
         if( tmpImage != null )
         {
            store.saveImage( key, dataItem, tmpImage );
         }
      }
      catch ( IOException ioe )
      {
         throw ioe;
      }
      catch( Exception e )
      {    
         throw e;
      }
      finally
      {
         // An IOException from close() replaces any exception already being thrown.
         if( inputStream != null )
         {
            inputStream.close();
         }
      }
      return tmpImage;
   }
}
