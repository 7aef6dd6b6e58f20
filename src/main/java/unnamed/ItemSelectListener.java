/*
 * Handler for the list picker: Select or Ok copies the chosen string into the target choice
 * widget, Cancel leaves it unchanged, and both return to the app canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

final class ItemSelectListener implements CommandListener {

	private final ChoiceWidget target;
	private final MainScreen screen;

	ItemSelectListener(MainScreen screen, ChoiceWidget target) {
		this.screen = screen;
		this.target = target;
	}

	public final void commandAction(Command command, Displayable display) {

		if (command == List.SELECT_COMMAND || command.getLabel().equals("Ok")) {
			target.setValue(screen.listBox.getString(screen.listBox.getSelectedIndex()));
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());

			// A target whose label starts with "New Stream.." also gets the Streams template
			// loaded, after the canvas is shown.
			if (target.getLabel().startsWith("New Stream..")) {
				TemplateScreen.getOrLoadTemplate("Streams");
			}
		}

		if (command.getLabel().equals("Cancel")) {
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
		}

	}

}
