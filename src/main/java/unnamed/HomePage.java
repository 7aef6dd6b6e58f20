/*
 * Builds the Home screen: a template grid with a search field, tiles for items stored by the add
 * flow, a list below them, and exit and menu buttons at the bottom corners. The constructor sizes
 * the container, fills the options grid with Add and Help, places the list view's container near
 * the bottom and creates both buttons from the grid and exit images, using the large variants when
 * the width exceeds 350. accept routes selections: Add opens a text box, Search fills another
 * template's list source with the search text and starts a WorkerThread, and list picks open or
 * create the screen of that name, switching to its Login variant when needed. refresh, refreshUi
 * and layoutList keep the tiles and the list placed whenever the stored tables or the list
 * contents change.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import com.obrora.app.WidgetController;

public final class HomePage extends TemplateScreen implements Filter
{
   private Widget menuButton;  
   private Widget exitButton;
   private Image menuImage;
   private Image exitImage;
   public static void updateCounters()
   {
   }
   public HomePage( WidgetController parent, String name, String url )
   {
      super( parent, name, url, null, new String[]{}, new String[]{}, 0, 1, parent );
      container.setVisible( true );
      // The height is a tenth of the screen plus one font line plus a twentieth plus 18: on a
      // 240x320 screen with a 16-pixel font, that is 32 + 16 + 16 + 18 = 82.
      container.setSize( width, height / 10 + font.getHeight() + height / 20 + 5 + 8 + 5 );
      container.setPosition( 0, height / 100 );
      // The template gives the grid setup its list view; the second refresh below lays the list
      // out again under the tiles.
      refresh();
      try
      {
         // init home icons
         optionItems = new Vector();
         DataItem add = new DataItem();
         add.setTitle( "Add" );
         add.setUrl( "/res/ic_menu_add.png" );
         DataItem help = new DataItem();
         help.setTitle( "Help" );
         help.setUrl( "/res/ic_menu_help.png" );
         // Only Add and Help go into the options grid, in this order; the items added to Home
         // are tiles of the template's grid (see refresh).
         optionItems.addElement( add );
         optionItems.addElement( help );
      // Each options row is the grid image height plus 10.
      int gridHeight = ImageLoader.loadImage( ( width > 350 ? "/res/images/grid_l.png" : "/res/images/grid.png" ), WidgetController.loadSettings().selected ).getHeight() + 10;
      layoutItems( optionItems, gridHeight );
      listView.setPosition( 0, 0 );
      ImageLoader.loadImage( "/res/scroll_up.png", WidgetController.loadSettings().selected );
      // The y is the view height minus a twelfth of it, minus the grid image height, minus 10:
      // with a 320 view and a 40-pixel image, 320 - 26 - 40 - 10 = 244.
      listView.getContainer().setPosition( true, 10, viewHeight() - viewHeight() / 12
                                     - ImageLoader.loadImage( ( width > 350 ? "/res/images/grid_l.png" : "/res/images/grid.png" ), WidgetController.loadSettings().selected ).getHeight() - 10 );
      
      addWidget( listView );
      }
      catch( Exception e )
      {
         // A failure in the options setup is printed, and the buttons and the second refresh still
         // follow.
         e.printStackTrace();
      }
      exitImage = ImageLoader.loadImage( ( width > 350 ? "/res/images/exit_l.png" : "/res/images/exit.png" ), WidgetController.loadSettings().selected );
      exitButton = new ProgressLabel( "", false );
      exitButton.setImage( exitImage );
      exitButton.setSize( exitImage.getWidth(), exitImage.getHeight() );
      // Right corner: x = view width - button width - view width / 25 + 2, so on a 240-wide view a
      // 30-pixel button sits at 240 - 30 - 9 + 2 = 203, 2 pixels above the bottom.
      exitButton.setPosition( viewWidth() - exitButton.getWidth() - viewWidth() / 25 + 2, viewHeight() - exitButton.getHeight() - 2 );
      
      menuImage = ImageLoader.loadImage( ( width > 350 ? "/res/images/grid_l.png" : "/res/images/grid.png" ) , WidgetController.loadSettings().selected );
      menuButton = new ProgressLabel( "", false );
      menuButton.setImage( menuImage );
      menuButton.setSize( menuImage.getWidth(), menuImage.getHeight() );
      // Left corner, inset by a twenty-fifth of the view width and 3 pixels above the bottom.
      menuButton.setPosition( viewWidth() / 25, viewHeight() - menuButton.getHeight() - 3 );
      refresh();
      setCurrent( 0 );
   } 
   /** Where the list starts, below the search field and the tiles. */
   private int listTop;
   /**
    * Loads the template, then rebinds the container to this screen and filter, and shows a tile
    * for each item added to Home ("~F1", then "~M1"; one per title), three to a row below the
    * search field, dropping the tiles of items no longer stored; the list goes below them. A row
    * is the grid image height plus 10, plus the label; a tile's picture is scaled to the grid
    * image height. The constructor calls it before setCurrent(0); Add, Subscribe and logout call
    * it again.
    */
   public final void refresh()
   {
      super.loadTemplate( true );
      container.setScreen( this );
      container.setFilter( this );
      // The template must contain Add and search widgets: Add's colors style each new tile, and
      // the search field's bottom is where the tile rows start.
      Widget add = container.findWidget( "Add" );
      Widget field = container.findWidget( "search" );
      int gridImage = ImageLoader.loadImage( ( width > 350 ? "/res/images/grid_l.png" : "/res/images/grid.png" ), WidgetController.loadSettings().selected ).getHeight();
      int rowHeight = gridImage + 10 + font.getHeight();
      // Titles from both tables are collected first, so the removal pass below can tell live tiles
      // from stale ones.
      String[] stores = { "~F1", "~M1" };
      Vector titles = new Vector();
      for( int s = 0; s < stores.length; ++s )
      {
         Hashtable table = ImageStore.loadImages( stores[s] );
         for( int i = 0; i < table.size(); ++i )
         {
            // Reads keys 0 to size()-1, the keys AddWidgetThread assigns.
            DataItem stored = (DataItem)table.get( new Integer( i ) );
            titles.addElement( stored.getTitle() );
            // A tile is created only for a title with no widget yet; an existing tile keeps its
            // image and is only repositioned below.
            if( container.findWidget( stored.getTitle() ) == null )
            {
               stored.setValue( stored.getTitle() );
               if( stored.getImage() != null )
               {
                  stored.setImage( ImageLoader.scaleImage( stored.getTitle(), stored.getImage(), -1, gridImage, false ) );
               }
               GridItem tile = new GridItem( stored );
               tile.setName( stored.getTitle() );
               tile.setTextColor( add.getTextColor() );
               tile.setHighlightColor( add.getHighlightColor() );
               container.addWidget( tile );
               // the list stays last and focused, so UP and DOWN meet the tiles as they are shown
               container.removeWidget( listView );
               container.addWidget( listView );
               container.show( listView.getName() );
            }
         }
      }
      int n = 0;
      // Removing a child shifts the later ones down, so i is decremented to look at the same index
      // again.
      for( int i = 0; i < container.getCount(); ++i )
      {
         Widget tile = container.getChild( i );
         // Only GridItems at or below the search field are dropped, so the template's own grid
         // items above it stay even though they are not stored.
         if( tile instanceof GridItem && tile.getY() >= field.getY() && !titles.contains( tile.getName() ) )
         {
            container.removeWidget( tile );
            --i;
         }
         else if( tile instanceof GridItem && titles.contains( tile.getName() ) )
         {
            tile.setSize( width / 3, rowHeight );
            // Tile n goes to column n % 3 and row n / 3: with width 240, the field ending at 60
            // and rowHeight 66, tile 4 lands at x = 80, y = 60 + 2 + 66 = 128.
            tile.setPosition( ( n % 3 ) * width / 3, field.getY() + field.getHeight() + 2 + rowHeight * ( n++ / 3 ) );
         }
      }
      // (n + 2) / 3 rounds the tile count up to whole rows: 4 tiles take 2 rows, and with no tiles
      // the list starts right below the field.
      listTop = field.getY() + field.getHeight() + 2 + rowHeight * ( ( n + 2 ) / 3 );
      layoutList();
      // a dropped tile (logout) takes the focus with it: it goes where a start puts it (the list
      // below tiles, else the Add tile), the container scrolled from its top only to show it
      if( container.getFocusedChild() == null )
      {
         container.scrollY = 0;
         container.show( n > 0 ? listView.getName() : add.getName() );
      }
   }
   /** After the lists are filled, the list is laid out again below the tiles. */
   public void refreshUi( boolean b )
   {
      super.refreshUi( b );
      layoutList();
   }
   /**
    * The list starts below the tiles and ends where the container's visible area ends (at its
    * scroll limit), but keeps at least two rows: past the limit the container scrolls to it while
    * it has the focus. Its selected row is brought into view, scrolled from the list's first row
    * so that rows fill the room a taller list gives.
    */
   private void layoutList()
   {
      // listTop is 0 until refresh first computes it, so calls made before that leave the list
      // where it is.
      if( listTop > 0 )
      {
         int bottom = container.getY() + container.getHeight();
         listView.setVisibleCount( 2, false );
         // With the container ending at 300, no scroll limit and listTop 128, the target height is
         // 172, or the current height if that is larger; a scroll limit of 250 cuts the target to
         // 122.
         listView.setSize( listView.getWidth(), Math.max( listView.getHeight(), ( container.scrollLimit > 0 ? Math.min( bottom, container.scrollLimit ) : bottom ) - listTop ) );
         listView.setPosition( 0, listTop );
         listView.setOffset( 0 );
         listView.setSelectedIndex( listView.getItemIndex(), listView.getItemIndex() );
         if( container.getFocusedChild() == listView )
         {
            container.show( listView.getName() );
         }
      }
   }
   public final void updateHeader()
   {
      super.updateHeader();
   }
   /**
    * Handles kind 1 and kind 5 items, and returns true in every case, including when nothing
    * matched; a list selection (kind 1 from a FileItem) is handled by TemplateScreen.accept.
    */
   public final boolean accept( PimHelper item )
   {
      if( item.getKind() == 1 && item.getData() instanceof FileItem )
         return super.accept( item );
      if( item.getKind() == 1 )
      {
            // Grid clicks are told apart by the target's value: "add", then "search", then a pick
            // when the list view's container is the selection.
            if( item.getData() instanceof GridItem )
            {
               GridItem clicked = (GridItem)item.getData();
               if( clicked.getTarget().getValue().equalsIgnoreCase( "add" ) )
               {
                  ChannelItem channelItem = new ChannelItem( "" );
                  channelItem.setSource( "text://Addstream" );
                  String title = channelItem.getSourceText();
                  // The text box replaces the whole display, and AddStreamListener handles its Ok
                  // and Cancel commands together with the source text taken above.
                  textBox = new TextBox( "", "", 255, TextField.ANY );
                  Command o = new Command( "Ok", Command.OK, 1 );
                  Command c = new Command( "Cancel", Command.CANCEL, 1 );
                  textBox.addCommand( o );
                  textBox.addCommand( c );
                  textBox.setCommandListener( new AddStreamListener( this, title ) );
                  MainScreen.app.getDisplay().setCurrent( textBox );
                  onTextChanged( "" );
                  return true;
               }
               else if( clicked.getTarget().getValue().equalsIgnoreCase( "search" ) )
               {
                  // The Search screen is created from its template under playlistBaseUrl the first
                  // time and is refreshed once then.
                  TemplateScreen temp = (TemplateScreen)MainScreen.app.getScreen( clicked.getTarget().getValue() );
                  if( temp == null )
                  {
                     MainScreen.app.addListItem( clicked.getTarget().getValue(), WidgetController.playlistBaseUrl + "/res/templates/" + clicked.getTarget().getValue() + ".xml", null, new String[]{}, new String[]{}, null, 0xF83030, 1 );
                     temp = (TemplateScreen)MainScreen.app.getScreen( clicked.getTarget().getValue() );
                     temp.refresh();
                  }
                  if( temp.getListView() != null )
                  {
                     // The search text is the value of the last widget named search, ignoring
                     // case; spaces become %20 when it replaces "#Search" in the tile's content
                     // page, so "top news" is sent as "top%20news".
                     String search = "";
                     for( int i = 0; i < widgets.size(); ++i )
                     {
                        if( ( (Widget)widgets.elementAt(i) ).getName().equalsIgnoreCase("search") )
                        {
                           search = ((Widget)widgets.elementAt(i)).getValue();
                        }
                     }
                     TemplateScreen target = temp;
                     temp.setBusy( true );
                     target.getListView().setSource( StringUtil.replace( clicked.getTarget().getContentPage(), "#Search", StringUtil.replace( search, " ", "%20") ) );
                     target.getListView().refresh();
                     MainScreen.app.showScreen( target, true );
                     // The target is marked busy and shown before the WorkerThread starts.
                     WorkerThread searchThread = new WorkerThread( this, target );
                     searchThread.start();
                  }
                  return true;
               }
               else if( selected == listView.getContainer() )
               {   
                  String targetName = clicked.getTarget().getValue();
                  // Any target whose name contains Feedback opens an external link instead of a
                  // screen.
                  if( targetName.indexOf( "Feedback" ) >= 0 )
                  {
                    System.out.println( "Opening request http://vendor.example/feedback" );
                    MainScreen.app.openLink( "http://vendor.example/feedback", false );
                    return true;
                  }
                  else if( container.getLabel().indexOf( "Login" ) >= 0 || ( ( ( targetName.equals( "Twitter" ) )
                        || targetName.equals( "Chat" ) )
                        && Preferences.get( targetName + "_Username" ).equals( "" ) ) )
                  {
                     targetName += "Login";
                  }
                  BaseScreen screen = MainScreen.app.getScreen( targetName );
                  if( screen == null )
                  {
                     // A missing screen is created from /res/templates/<name>.xml under
                     // playlistBaseUrl; the last argument is 0 only for Add.
                     MainScreen.app.addListItem( targetName, WidgetController.playlistBaseUrl + "/res/templates/" + targetName + ".xml", null, new String[]{}, new String[]{}, null, 0xF83030, ( targetName.equals( "Add" ) ? 0 : 1 ) );
                     screen = MainScreen.app.getScreen( targetName );
                  }
                  if( screen != null )
                  {
                     WidgetController.streamCache.update( screen, null, null );
                     MainScreen.app.showScreen( screen, true );
                     ((TemplateScreen)screen).setItem( null );
                     WidgetController.thumbCache.update( screen, "9", null );
                     // Credits is shown at index 1 with a FeedItem titled Credits as its item,
                     // replacing the null item set just before.
                     if( targetName.equals( "Credits" ) )
                     {
                        FeedItem feedItem = new FeedItem();
                        feedItem.setTitle( targetName );
                        screen.setCurrent( 1 );
                        ((TemplateScreen)screen).setItem( feedItem );
                     }
                  }
                  // The list takes over only when its content is taller than half the view and its
                  // container is more than 5 pixels high; otherwise the grid container is shown
                  // and the list selection is cleared with -1.
                  if( listView.getContainer().getContentHeight() > viewHeight() / 2
                        && listView.getContainer().getHeight() > 5 )
                  {
                     container.setVisible( false );
                     listView.setVisible( true );
                     listView.getContainer().setVisible( true );
                     listView.setEnabled( true );
                     showWidget( listView );
                     listView.setSelectedIndex( 1, 0 );
                  }
                  else
                  {
                     container.setVisible( true );
                     listView.setVisible( false );
                     listView.getContainer().setVisible( false );
                     Widget displayChild = findWidget( listView );
                     // When the list view has no display child, the clock label is shown instead.
                     if( displayChild == null )
                     {
                        WidgetController.clockLabel.setVisible( true );
                        showWidget( WidgetController.clockLabel );
                     }
                     else
                     {
                        showWidget( displayChild );
                     }
                     listView.setSelectedIndex( -1, 0 );
                     showWidget( container );
                  }
               }
               else
               {
                  super.accept( item );
               }
            }
            else if( selected instanceof ChannelItem )
            {  
               if( selected.getValue().equals( "Settings" ) || selected.getValue().equals( "Options" ) )
               {
                  onTextChanged( selected.getValue() );
               }
               else if( selected.getValue().length() > 0 )
               {                  
                  String targetName = selected.getValue();
                  
                  if( targetName.indexOf( "Feedback" ) >= 0 )
                  {
                    System.out.println( "Opening request http://m.portal.example" );
                    MainScreen.app.openLink( "http://m.portal.example", false );
                    return true;
                  }
                  else if( container.getLabel().indexOf( "Login" ) >= 0 || ( ( selected.getValue().equals( "Twitter" ) || selected.getValue().equals( "Chat" ) ) && Preferences.get( selected.getValue() + "_Username" ).equals( "" ) ) )
                  {
                     targetName += "Login";
                  }
                        
                  BaseScreen screen = MainScreen.app.getScreen( targetName );
                  // A Login target is added again from its template on every pick, even when a
                  // screen of that name exists, and is then removed from the history.
                  if( targetName.indexOf( "Login" ) >= 0 )
                  {
                     MainScreen.app.addListItem( targetName, WidgetController.playlistBaseUrl + "/res/templates/" + targetName + ".xml", null, new String[]{}, new String[]{}, null, 0xF83030, 1 );
                     screen = MainScreen.app.getScreen( targetName );
                     MainScreen.app.removeFromHistory( targetName );
                  }
                  if( screen != null )
                  {
                     WidgetController.streamCache.update( screen, null, null );
                     MainScreen.app.showScreen( screen, true );
                     WidgetController.thumbCache.update( screen, "9", null );
                  }
               }
            }
      }
      if( item.getKind() == 5 )
      {
            if( item.getData() instanceof ChannelList )
            {
               // A ChannelList is passed to the template wrapped in a new kind 5 PimHelper with
               // empty text.
               super.accept( new PimHelper( item.getData(), 5, "" ) );
            }
            else if( item.getData() instanceof EditField )
            {
               EditField f = (EditField)item.getData();
               // The text box starts with the field's value and is limited to its maximum length;
               // SaveListener takes the result back to the field.
               textBox = new TextBox( "", f.getValue(), f.getMaxLength(), TextField.ANY );
               Command o = new Command( "Ok", Command.OK, 1 );
               Command c = new Command( "Cancel", Command.OK, 0 );
               textBox.addCommand( o );
               textBox.addCommand( c );
               textBox.setCommandListener( new SaveListener( this, f ) );
               MainScreen.app.getDisplay().setCurrent( textBox );
               return true;
            }
      }
      return true;
   }
   /**
    * Only empty text has an effect. Same rule as in accept(), measured on the list view's container.
    */
   public final void onTextChanged( String text )
   {
      if( text.equals( "" ) )
      {
         if( listView.getContainer().getContentHeight() > viewHeight() / 2
               && listView.getContainer().getHeight() > 5 )
         {
            container.setVisible( false );
            listView.setVisible( true );
            listView.getContainer().setVisible( true );
            showWidget( listView );
            listView.setSelectedIndex( 1, 0 );
         }
         else
         {
            container.setVisible( true );
            listView.setVisible( false );
            listView.getContainer().setVisible( false );
            listView.setSelectedIndex( -1, 0 );
            showWidget( container );
         }
      }
   }
   public final void onCommand( String cmd )
   {
      // Only the empty command has an effect: it exits the app.
      if( cmd.equals( "" ) )
      {
         MainScreen.app.exitApp();
      }
   }
   public final void onSizeChanged( int w, int h )
   {
      super.onSizeChanged( w, h );
      // Both buttons keep their image sizes and are re-anchored to the new bottom corners with the
      // constructor's formulas, and the list's container is moved the same way.
      exitButton.setSize( exitImage.getWidth(), exitImage.getHeight() );
      exitButton.setPosition( viewWidth() - exitButton.getWidth() - viewWidth() / 25 + 2, viewHeight() - exitButton.getHeight() - 2 );      
      menuButton.setSize( menuImage.getWidth(), menuImage.getHeight() );
      menuButton.setPosition( viewWidth() / 25, viewHeight() - menuButton.getHeight() - 3 );    
      ImageLoader.loadImage( "/res/scroll_up.png", WidgetController.loadSettings().selected );
      listView.getContainer().setPosition( true, 10, viewHeight() - viewHeight() / 12
                     - ImageLoader.loadImage( ( width > 350 ? "/res/images/grid_l.png" : "/res/images/grid.png" ), WidgetController.loadSettings().selected ).getHeight() - 10 );
   }
   public final void paintContent( Graphics g )
   {
      super.paintContent( g );
      if( needsPaint( null ) )
      {
         ( (ChannelList)null ).paint( g );
      }
      // Each part is painted only when needsPaint reports it, in this order, so later parts draw
      // over earlier ones and the header and clock labels end up on top.
      if( needsPaint( listView ) )
      {
         listView.paint( g );
      }
      if( needsPaint( header ) )
      {
         header.paint( g );
      }
      if( needsPaint( searchField ) )
      {
         searchField.paint( g );
      }
      if( needsPaint( quitButton ) )
      {
         quitButton.paint( g );
      }
      if( needsPaint( exitButton ) )
      {
         exitButton.paint( g );
      }
      if( needsPaint( menuButton ) )
      {
         menuButton.paint( g );
      }
      if( needsPaint( null ) )
      {
         ( (Widget)null ).paint( g );
      }
      if( needsPaint( WidgetController.headerLabel ) )
      {
         WidgetController.headerLabel.paint( g );
      }
      if( needsPaint( WidgetController.clockLabel ) )
      {
         WidgetController.clockLabel.paint( g );
      }
   }
}
