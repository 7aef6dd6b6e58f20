/*
 * Handler for the text box that edits an edit field: Ok copies the typed string in, while Cancel
 * only returns to the app canvas and leaves the field's text as it was.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ValueEntryListener implements CommandListener {

	private final EditField target;
	private final MainScreen screen;

	ValueEntryListener(MainScreen screen, EditField target) {
		this.screen = screen;
		this.target = target;
	}

	public final void commandAction(Command command, Displayable display) {

		if (command.getLabel().equals("Ok")) {
			target.setText(screen.textBox.getString());
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
		}

		if (command.getLabel().equals("Cancel")) {
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
		}

	}

}
