/*
 * Adds the content page's current item to Home on a background thread. It copies title, date,
 * author and URL from the page's item and stops with a notice when a list item's subscribed URL
 * equals that title. Otherwise it downloads the picture and puts the new item in the "~F1" table
 * while that holds fewer than WidgetController.gridColumns entries, else in "~M1". It then
 * refreshes Home, which rebuilds its tiles from both tables, and shows it. The page's busy and
 * running flags are cleared on the duplicate, out-of-memory and normal ends.
 */
package unnamed;

import java.util.Hashtable;

import com.obrora.app.WidgetController;

final class AddWidgetThread extends Thread
{
   private final TemplateScreen contentPage;  
   AddWidgetThread( TemplateScreen page )
   { 
      contentPage = page;  
   }
   public final void run()
   {      
     contentPage.setBusy( true );
     ImageDownloader loader = new ImageDownloader();
     String title = contentPage.item.getTitle();
     java.util.Date widgetDate = contentPage.item.getDate();
     String channelTitle = contentPage.item.getAuthor();
     String widgetUrl = contentPage.item.getUrl();
     // The duplicate check compares each list item's subscribed URL with the new item's title; a
     // match stops the add and also drops the title from the history.
     for( int i = 0; i < MainScreen.app.getListItems().size(); ++i )
     {
        BaseScreen listItem = (BaseScreen)MainScreen.app.getListItems().elementAt( i );
        if( listItem.getSubscribedUrl().equals( title ) )
        {
           contentPage.setRunning( false );
           contentPage.setBusy( false );
           MainScreen.app.showInfo( title + " has already been subscribed to." );
           MainScreen.app.removeFromHistory( title );
           return;
        }
     }    

     contentPage.setBusy( true );
     FeedItem dataItem = new FeedItem();
     dataItem.setTitle( title );
     dataItem.setDate ( widgetDate );
     // Keeps only the text after the last space when that space is not the first character:
     // "posted by Channel" becomes "Channel", while "Channel" or " Channel" stays whole.
     dataItem.setAuthor( channelTitle.lastIndexOf( ' ' ) > 0 ? channelTitle.substring( channelTitle.lastIndexOf( ' ' )+1, channelTitle.length() ) : channelTitle );
     dataItem.setUrl( widgetUrl );
     try
     {
        contentPage.setBusy( true );
        String key1 = "~F1";
        Hashtable table1 = ImageStore.loadImages( key1 );
        String key2 = "~M1";
        Hashtable table2 = ImageStore.loadImages( key2 );
        try
        {
           // Keys are consecutive Integers from 0, so size() is the next free key, the same keys
           // HomePage.refresh reads back; with gridColumns 3, the first three items go to "~F1"
           // and the fourth to "~M1".
           if( table1.size() < WidgetController.gridColumns )
           {                                               
              // The download saves the image in ImageStore under the table key before the item's
              // own image is set from ImageLoader by URL.
              loader.loadImage( "~F1", dataItem );
              dataItem.setImage( ImageLoader.loadImage( dataItem.getUrl(), false ) );
              table1.put( new Integer( table1.size() ), dataItem );
           }
           else
           {
              loader.loadImage( "~M1", dataItem );
              dataItem.setImage( ImageLoader.loadImage( dataItem.getUrl(), false ) );
              table2.put( new Integer( table2.size() ), dataItem );
           }
        }
        catch( Exception e )
        {
           // A failed download or store is only logged; Home is still refreshed and shown below.
           Log.write ( "@Add1 " + e.toString() );
        }
        try
        {
           contentPage.setBusy( true );
           HomePage home = (HomePage)MainScreen.app.getScreen( "Home" );
           home.refresh();
           MainScreen.app.showScreen( home, true );
           // running is set true here and set false again at the end of run().
           contentPage.setRunning( true );
           contentPage.setBusy( false );
        }
        catch( Exception e )
        {
           Log.write ( "@Add3 " + e.toString() );
        }
     }
     catch ( OutOfMemoryError err )
     {
        // Running out of memory anywhere in the download or refresh shows a notice, deletes the
        // records stored under the title from both tables and records a session named after the
        // title plus "Widgets" before returning.
        contentPage.setBusy( false );
        contentPage.setRunning( false );
        MainScreen.app.showInfo( "Sorry. There is not enough memory to add the widget. Please try again later." );
        // remove from cache in case of failure
        ImageStore.deleteRecordsByName( "~M1", dataItem.getTitle() );
        ImageStore.deleteRecordsByName( "~F1", dataItem.getTitle() );
        try{ new SessionTracker().addSession( dataItem.getTitle() + "Widgets" ); } catch( Exception ignore ){}
        System.gc();
        System.gc();
        return;
     }
     contentPage.setRunning( false );
     contentPage.setBusy( false );
  }
}
