/*
 * Start-up screen that shows a splash image and a status line while the program loads. run()
 * redraws every 500 ms until openHome sets the volatile running flag. openHome then navigates to
 * the next screen on views of at least 176x200; on smaller ones it opens a web portal and exits
 * the app. paintContent centers the status text near the bottom and, while the status begins with
 * "Initial", draws a hint on the bottom line and moves the status one line above it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.obrora.app.WidgetController;

public final class LoadingPage extends MainScreen implements Runnable
{
  private String nextScreen;
  private volatile boolean running;
  public LoadingPage( WidgetController parent, String name, Filter filter, Image splashImage, String nextScreen, int axis )
  {
    super( parent, name );
    this.nextScreen = nextScreen;
    running = false;
    setBackgroundColor(0x101010);
    ProgressLabel progressLabel = new ProgressLabel( "", true, true );
    // The label is four fifths of the view high plus 10: (h / 5) << 2 multiplies by four, so a 320
    // view gives 64 * 4 + 10 = 266.
    progressLabel.setSize( viewWidth(), ( viewHeight() / 5 << 2 ) + 10 );
    progressLabel.setPosition( -1, -2 );
    progressLabel.setImages( new Image[] { splashImage } );
    addWidget( progressLabel );
  }
  public final synchronized void openHome()
  {
    running = true;
    if( viewWidth() >= 176 && viewHeight() >= 200 )
    {
       // Once running is set, the redraw loop in run() ends after its current sleep.
       app.navigateTo( nextScreen );
    }
    else
    {
       try
       {
          String url = "http://vendor.example/m/portal/home.php";
          System.out.println( "Opening " + url );
          app.openLink( url, false );
          app.exitApp();
       }
       catch( Exception ignore )
       {
          
       }
    }
  }
  public final void onKeyPressed( int keyCode )
  {
     handleKey ( keyCode );
     super.onKeyTyped( keyCode );
  }
  public final void run()
  {
      while ( !running )
      {
        redraw();
        try
        { 
           Thread.sleep( 500 );
        }
        catch ( Exception e ) { }
      }
  }
  public final void paintContent( Graphics g )
  {
     super.paintContent( g );
     g.setColor( 0x405070 );
     g.setFont( font );
     if( statusText.startsWith("Initial") )
     g.drawString( "[ This may take a while ]", viewWidth() / 2 - font.stringWidth( "[ This may take a while ]" ) / 2, viewHeight() - 3 - ( 3 + font.getHeight() ), Graphics.TOP | Graphics.LEFT );
     g.setColor( 0x808080 );
     g.setFont( titleFont );
     // The status line sits two title-font lines above the bottom while the hint is shown, and one
     // line otherwise.
     g.drawString( ( statusText ), viewWidth() / 2 - titleFont.stringWidth( "" + statusText ) / 2, viewHeight() - 3 - ( 3 + titleFont.getHeight() ) * ( statusText.startsWith("Initial") ? 2 : 1 ), Graphics.TOP | Graphics.LEFT  );
  }
}
