/*
 * Opens the EditorsC template, works its date field and its Pick choice through the native Form
 * and List, and checks each field's value after Ok and after Cancel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * The date picker (a key: DateSelectListener, a press: TimestampSelectListener; Cancel empties
 * the field), the choice list (a key, even DOWN: ListSelectListener, FIRE: ItemSelectListener; Cancel keeps
 * the value).
 */
public class EditorsTest {

	/**
	 * Waits for the given native screen. On a Form it sets the first DateField to 5000 ms; on a
	 * List it selects index 1 and records that entry. It then presses the command, waits for the
	 * app canvas to return, and returns the recorded entry, or null for a date.
	 */
	static String choose(final Class type, String command) throws Exception {
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return type.isInstance(Phone.display());
			}
		}, 5000);
		if (Phone.display() instanceof Form) {
			((DateField) ((Form) Phone.display()).get(0)).setDate(new java.util.Date(5000));
		} else if (Phone.display() instanceof List) {
			((List) Phone.display()).setSelectedIndex(1, true);
		}
		String picked = Phone.display() instanceof List ? ((List) Phone.display()).getString(1) : null;
		Phone.command(command);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.display() == Phone.app.getCanvas();
			}
		}, 5000);
		return picked;
	}

	@Test
	public void nativePickersFollowOkAndCancel() throws Exception {
		Phone.home();
		// Two stored ChoicesC models make sure the list has an entry at index 1.
		ModelStore.saveModel("ChoicesC", new DataItem("0", "C red", "d", "-", "-", null, "-"));
		ModelStore.saveModel("ChoicesC", new DataItem("0", "C blue", "d", "-", "-", null, "-"));
		TemplateScreen s = SearchTest.open("EditorsC");
		Phone.settle();
		// The date field holds focus when the screen opens.
		EditField date = (EditField) s.container.getFocusedChild();
		ChoiceWidget pick = (ChoiceWidget) s.container.findWidget("Pick");
		ScreenCanvas canvas = Phone.app.getCanvas();
		canvas.pointerPressed(date.x + 5, date.y + 5);
		canvas.pointerReleased(date.x + 5, date.y + 5);
		choose(Form.class, "Ok");
		// The date is kept as its millisecond value in text.
		assertEquals("5000", date.getText());
		Phone.key(Phone.FIRE);
		choose(Form.class, "Cancel");
		assertEquals("", date.getText());
		// moving onto the choice with DOWN opens its list already
		Phone.key(Phone.DOWN);
		String second = choose(List.class, "Ok");
		// Ok sets the value to the entry at index 1, and Cancel then leaves it unchanged.
		assertEquals(second, pick.getValue());
		Phone.key(Phone.FIRE);
		choose(List.class, "Cancel");
		assertEquals(second, pick.getValue());
		Phone.shot("target/test-run/editors.png");
	}
}
