/*
 * Loads a wallpaper image on a background thread, sets it as WidgetController.wallpaper and as the
 * Home background, replaces the stored "wallpaper" record with it, and shows Home. An empty URL
 * passes a null image on to these steps. The page is busy while this runs, and errors are only
 * logged.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import com.obrora.app.WidgetController;

final class WallpaperThread extends Thread
{
   private final String imageUrl;
   private final TemplateScreen contentPage;  
   WallpaperThread( TemplateScreen page, String imUrl )
   { 
      contentPage = page;  
      imageUrl = imUrl;
   }
   public final void run()
   {
     contentPage.setBusy( true );
     try
     {
       // The loader flag is true only when the container is named "-2" and either the settings
       // flag is set or count() is below 30.
       Image image = ( ( imageUrl.equals( "" ) ) ? null : ImageLoader.loadImage( imageUrl, ( WidgetController.loadSettings().selected || contentPage.container.count() < 30 ) && contentPage.container.getName().equals("-2") ) );
       WidgetController.wallpaper = image;
       HomePage home = (HomePage)MainScreen.app.getScreen( "Home" );
       home.setBackground( image );
       // The old wallpaper records are deleted before the new image is saved, so one record
       // remains afterwards.
       ImageStore.deleteRecordsByName( "wallpaper", "" );
       ImageStore.saveImage( "wallpaper", new FeedItem(), image );
       MainScreen.app.showScreen( home, true );
     }
     catch ( Exception e )
     {
       Log.write ( "Error @ContentPage-Thread-createImage: " + e.toString() );
     }
     contentPage.setBusy( false );
  }
}
