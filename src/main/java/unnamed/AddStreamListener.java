/*
 * Handles Ok and Cancel on the owner's text box for a stream URL. On Ok with an "Addstream"
 * action, the entered text is saved as a new Streams record unless ModelStore already contains it,
 * and the owner then resyncs its items. A save error is shown as info. Both commands return the
 * display to the main canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class AddStreamListener implements CommandListener {
	private final String url;
	private final HomePage owner;
	
	AddStreamListener(HomePage owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	
	public final void commandAction(Command c, Displayable d) {
		if(c.getLabel().equals("Ok")) {
			
			// The action is the piece after the first "://" and before any second one.
			String action = StringUtil.split(url, "://")[1];
			
			if(action.equals("Addstream")) {
				
				DataItem stream = new DataItem("0", owner.textBox.getString(), "Streams", "-", "-", null, "-");
				try {
					if(!ModelStore.containsModel("Streams", stream)) {
						ModelStore.saveModel("Streams", stream);
						owner.syncItems();
					} else {
						MainScreen.app.showInfo("Stream already exits!");	
					}
				} catch(Exception e) {
					MainScreen.app.showInfo("Error saving Stream! " + e.getMessage() + ".");
				}
			}
			
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
		}
		
		if(c.getLabel().equals("Cancel")) {
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
		}
	}
}
