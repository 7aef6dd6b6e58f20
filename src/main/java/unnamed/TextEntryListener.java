/*
 * Handler for the text box tied to a label widget: Ok sets the label to the typed text, Cancel
 * sets it to "...", and either one returns to the app canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class TextEntryListener implements CommandListener {

	private final LabelWidget target;
	private final MainScreen screen;

	TextEntryListener(MainScreen screen, LabelWidget target) {
		this.screen = screen;
		this.target = target;
	}

	public final void commandAction(Command command, Displayable display) {

		if (command.getLabel().equals("Ok")) {
			target.setText(screen.textBox.getString());
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
		}

		if (command.getLabel().equals("Cancel")) {
			target.setText("...");
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
		}

	}

}
