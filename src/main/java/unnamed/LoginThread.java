/*
 * Runs a login request on a background thread for a TemplateScreen whose name contains Login.
 * Field values are put into the template, the result is expanded with the page's placeholders and
 * search term, and it is fetched with credentials from Preferences. On success the phone number is
 * stored as the username and the target screen is created if needed and shown; otherwise a message
 * is displayed. The page's running flag is set at the start and cleared at the end.
 */
package unnamed;

/**
 * Fills the template with field values and sends it with the stored credentials. A response
 * containing "success" opens the screen named by the page name without "Login".
 */
final class LoginThread extends Thread
{
   private final String template;
   private final TemplateScreen page;  
   LoginThread( TemplateScreen page, String template )
   { 
      this.page = page;
      this.template = template;
   }
   public final void run()
   {
      page.setRunning( true );
      String phoneNumber = "";
      String contentItems = template;
      String name = StringUtil.replace( page.name, "Login", "" );
      for( int i = 0; i < page.widgets.size(); ++i )
      {
         // A widget takes part only when it is an edit field or a choice, has a non-empty name,
         // and that name still occurs in the template; the name is then replaced by the value, so
         // with {phonenumber} set to 12345, "?p={phonenumber}" becomes "?p=12345", and edit fields
         // are then emptied.
         if( ( page.widgets.elementAt(i) instanceof EditField || page.widgets.elementAt(i) instanceof ChoiceWidget ) && contentItems.indexOf( ((Widget)page.widgets.elementAt(i)).getName() ) >= 0 && ((Widget)page.widgets.elementAt(i)).getName().length() > 0 )
         {
            if( ((Widget)page.widgets.elementAt(i)).getName().equals( "{phonenumber}" ) )
            {
               phoneNumber = ((Widget)page.widgets.elementAt(i)).getValue();
            }
            contentItems = StringUtil.replace( contentItems, ((Widget)page.widgets.elementAt(i)).getName(), ((Widget)page.widgets.elementAt(i)).getValue() );
            if( ((Widget)page.widgets.elementAt(i)) instanceof EditField )
            {
            ((Widget)page.widgets.elementAt(i)).setText( "" );
            }
         }
      }
      String source = page.expandPlaceholders( contentItems, page.searchTerm );
      HttpFetcher client = new HttpFetcher();
      // Credentials are read under the page name without "Login", where the screen stores them.
      client.addCredentials( Preferences.get( name + "_Username" ), Preferences.get( name + "_Password" ) );
      try
      {
         String response = client.fetch( source, null );
         if( response == null )
         {
            MainScreen.app.showInfo( "Sorry. No response. Please try again later." );
         }
         else if( response.toLowerCase().indexOf( "success" ) >= 0 )
         {
            // The number from the {phonenumber} field becomes the stored username, or "" when the
            // page has no such field.
            Preferences.put( name + "_Username", phoneNumber );
            BaseScreen contentScreen = MainScreen.app.getScreen( name );
            if( contentScreen == null )
            {
               // The content template sits beside the login page's: a baseUrl ending in
               // "/t/ChatLogin.xml" gives "/t/Chat.xml".
               MainScreen.app.addListItem( name, page.baseUrl.substring( 0, page.baseUrl.lastIndexOf( '/' ) + 1 ) + name + ".xml", null, new String[]{}, new String[]{}, null, 0xF83030, 1 );
               contentScreen = MainScreen.app.getScreen( name );
            }
            if( contentScreen != null )
            {
               MainScreen.app.showScreen( contentScreen, true );
               contentScreen.setCurrent( 0 );
            }
            else
            {
               MainScreen.app.showInfo( "Sorry. Please try again later." );
            }
         }
         else
         {
            // Any other response text is shown to the user as is.
            MainScreen.app.showInfo( response );
         }
      }
      catch( Exception ex )
      {
         Log.write( "Sorry could not login. " + ex.toString() );
         MainScreen.app.showInfo( "Sorry. Please try again later." );
      }
      page.setRunning( false );
   }
}
