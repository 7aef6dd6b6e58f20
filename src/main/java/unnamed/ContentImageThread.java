/*
 * Fills in the row icons of a template screen's list on a background thread, one row at a time in
 * index order. A row is handled when its data item already has an image, when the row has no
 * owner, or when its URL is non-empty and its owner is WidgetController.pointImage. For each such
 * row it takes the cached image or loads one by URL, scales it down when it is too large for the
 * row, sets the icon and the text offset, redraws the page, and writes the image back into both
 * the page's list items and the widget's FileItem list. An error on one row is logged and the loop
 * goes on with the next.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.obrora.app.WidgetController;

final class ContentImageThread extends Thread
{
   private final TemplateScreen page;  
   private final Widget item;
   ContentImageThread( TemplateScreen page, Widget item )
   { 
      this.page = page;  
      this.item = item;
   }
   public final void run()
   {
      String url = null;
      Vector rows = page.listRows;
      // The count is read once, so rows added later are not visited; listItems and the widget's
      // items are indexed with the same i and must line up with listRows.
      int count = rows.size();
      int i = 0;
      while( i < count )
      {
      try
      {
         DataItem dataItem = (DataItem)page.listItems.elementAt( i );
         url = dataItem.getUrl();
         MultiColumnItem row = (MultiColumnItem)rows.elementAt( i );
         // && binds tighter than ||, so a row with a null owner qualifies even when its URL is
         // empty.
         if( ( !url.equals( "" ) && row.getOwner() == WidgetController.pointImage || row.getOwner() == null ) || dataItem.getImage() != null )
         {
            Image iconImage;
            if( dataItem.getImage() != null )
            {
               iconImage = dataItem.getImage();
               // The limit is one and a half row heights: with a 40-pixel row, an image taller
               // than 60 is scaled to the row height, and one wider than 60 is reloaded from the
               // URL and scaled by width.
               if( iconImage.getHeight() > row.getHeight() * 3 / 2 )
               {
                  iconImage = ImageLoader.scaleImage( url, iconImage, -1, row.getHeight(), false );
               }
               else if( iconImage.getWidth() > row.getHeight() * 3 / 2 )
               {
                  iconImage = ImageLoader.loadImage( url, false );
                  iconImage = ImageLoader.scaleImage( url, iconImage, row.getHeight(), -1, false );
               }
            }
            else
            {
               // With no cached image, an empty URL yields null; otherwise the image is loaded,
               // with the flag true only when the container is named "-2" and either the settings
               // flag is set or count() is below 30.
               iconImage = ( ( url.equals( "" ) ) ? dataItem.getImage() : ImageLoader.loadImage( url, ( WidgetController.loadSettings().selected || page.container.count() < 30 ) && page.container.getName().equals("-2") ) );
            }
            if( iconImage == null )
            {
               // Without an icon the text starts at the row's left edge.
               row.setTextOffset( 0 );
            }
            else
            {
               if( iconImage.getHeight() > row.getHeight() * 3 / 2 )
               {
                  iconImage = ImageLoader.scaleImage( url, iconImage, -1, row.getHeight(), false );
               }
               else if( iconImage.getWidth() > row.getHeight() * 3 / 2 )
               {
                  iconImage = ImageLoader.loadImage( url, false );
                  iconImage = ImageLoader.scaleImage( url, iconImage, row.getHeight(), -1, false );
               }
               row.setIcon( iconImage );
               // A row holding a single image indents its text by 2 pixels; otherwise the text
               // starts after the icon's width.
               if( row.getImageCount() == 1 )
               {
                  row.setTextOffset( 2 );
               }
               else
               {
                  row.setTextOffset( iconImage.getWidth() );
               }
            }
            page.notifyChanged();
            // update cache       
            ( ( DataItem)page.listItems.elementAt(i)).setImage( iconImage );
            ( ( DataItem)((FileItem)item).getItems().elementAt(i)).setImage( iconImage );
         }
      }
      catch( Exception e )
      {
         Log.write( "Error @ContentPage-Thread-createImage: " + url + "   -   " + e.toString() );
      }
      ++i;
      }
  }
}
