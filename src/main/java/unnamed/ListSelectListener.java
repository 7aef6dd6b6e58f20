/*
 * Handler for the list picker: Select or Ok puts the selected list string into the target choice
 * widget, Cancel changes nothing, and either one shows the app canvas again.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

final class ListSelectListener implements CommandListener {

	private final ChoiceWidget target;
	private final MainScreen screen;

	ListSelectListener(MainScreen screen, ChoiceWidget target) {
		this.screen = screen;
		this.target = target;
	}

	public final void commandAction(Command command, Displayable display) {

		if (command == List.SELECT_COMMAND || command.getLabel().equals("Ok")) {
			target.setValue(screen.listBox.getString(screen.listBox.getSelectedIndex()));
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());

			// When the target's label has the "New Stream.." prefix, the Streams template is also
			// fetched or loaded once the canvas is back.
			if (target.getLabel().startsWith("New Stream..")) {
				TemplateScreen.getOrLoadTemplate("Streams");
			}
		}

		if (command.getLabel().equals("Cancel")) {
			MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
		}

	}

}
