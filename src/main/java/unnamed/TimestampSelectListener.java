/*
 * Handler for the date picker that fills an edit field: Ok writes the chosen date as epoch
 * milliseconds in decimal, Cancel empties the field, and both return to the app canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class TimestampSelectListener implements CommandListener {

	private final EditField target;
	private final MainScreen screen;

	TimestampSelectListener(MainScreen screen, EditField target) {
		this.screen = screen;
		this.target = target;
	}

	public final void commandAction(Command command, Displayable display) {

		if (command.getLabel().equals("Ok")) {
			target.setText("" + screen.dateField.getDate().getTime());
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
		}

		if (command.getLabel().equals("Cancel")) {
			target.setText("");
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
		}

	}

}
