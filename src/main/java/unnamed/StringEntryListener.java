/*
 * Handler for the text box that edits an edit field: Ok copies the typed string in, Cancel empties
 * the field, and both put the app canvas back on the display.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class StringEntryListener implements CommandListener {

	private final EditField target;
	private final MainScreen screen;

	StringEntryListener(MainScreen screen, EditField target) {
		this.screen = screen;
		this.target = target;
	}

	public final void commandAction(Command command, Displayable display) {

		if (command.getLabel().equals("Ok")) {
			target.setText(screen.textBox.getString());
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
		}

		if (command.getLabel().equals("Cancel")) {
			target.setText("");
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
		}

	}

}
