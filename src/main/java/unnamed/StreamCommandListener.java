/*
 * Handles the Ok and Cancel commands of the add-stream text dialog. On Ok, when the URL's action
 * part is "Addstream", it builds a DataItem from the parent's text box and saves it to the
 * "Streams" model store unless an equal item is already there, then resyncs the parent. Both
 * commands return the display to the application canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Listener that handles the commands of the add stream dialog.
 */
final class StreamCommandListener implements CommandListener {
    
    private final String url;
    private final TemplateScreen parent;
    
    /**
     * Constructor
     * 
     * @param parent Editor
     * @param url
     */
    StreamCommandListener(final TemplateScreen parent, final String url) {
        this.parent = parent;
        this.url = url;
    }
    
    /**
     * Defines the commands action listener.
     */
    public final void commandAction(Command c, Displayable displayable) {
        
        if (c.getLabel().equals("Ok")) {
            
            final String[] urlData = StringUtil.split(url, "://");
            final String action = urlData[1];
            
            if (action.equals("Addstream")) {
                DataItem item = new DataItem("0", parent.textBox.getString(), "Streams", "-", "-", null, "-");
                try {
                    if(!ModelStore.containsModel("Streams", item)) {
                        // Saving
                        ModelStore.saveModel("Streams", item);
                        // Refresh screen
                        parent.syncItems();
                    } else {
                        // Duplicates are reported and not saved again.
                        MainScreen.app.showInfo("Stream already exits!");
                    }
                } catch (Exception ex) {
                    MainScreen.app.showInfo( "Error saving Stream! " + ex.getMessage()+".");
                }
                
            }
            
            // The canvas is restored after every Ok, including after a failed save or a different
            // action.
            MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
        } 
        if(c.getLabel().equals("Cancel")) {
            MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
        } 
    }
}
