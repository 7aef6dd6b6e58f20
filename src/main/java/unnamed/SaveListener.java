/*
 * Command listener for the owner's text box: Ok copies its text into the target edit field, and
 * both Ok and Cancel return the display to the main canvas. Other labels do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class SaveListener implements CommandListener {
	private final EditField target;
	private final HomePage owner;
	
	SaveListener(HomePage owner, EditField target) {
		this.owner = owner;
		this.target = target;
	}
	
	public final void commandAction(Command c, Displayable d) {
		if(c.getLabel().equals("Ok")) {
			target.setText(owner.textBox.getString());
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
		}
		
		if(c.getLabel().equals("Cancel")) {
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
		}
	}
}
