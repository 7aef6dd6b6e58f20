package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/**
 * Text typed into the native editors lands in the EditField. A pointer press opens the
 * field's editor (ValueEntryListener: Cancel keeps the text); a direct-input key opens the text
 * box (StringEntryListener: Cancel empties the field). A label marked editable in the template opens
 * a text box too (NoteTextListener: Ok writes the text into the label). Multi-tap entry is in SearchTest.
 */
public class TextEntryTest {

	static void edit(String text, String command) throws Exception {
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.display() instanceof TextBox;
			}
		}, 5000);
		if (text != null) {
			((TextBox) Phone.display()).setString(text);
		}
		Phone.command(command);
		Phone.waitFor(new Phone.Cond() {
			public boolean ok() {
				return Phone.display() == Phone.app.getCanvas();
			}
		}, 5000);
	}

	@Test
	public void nativeEditorsPutTheTextIntoTheField() throws Exception {
		Phone.home();
		TemplateScreen s = SearchTest.open("EntryC");
		EditField field = null;
		for (int i = 0; i < s.container.getCount(); i++) {
			if (s.container.getChild(i) instanceof EditField) {
				field = (EditField) s.container.getChild(i);
			}
		}
		ScreenCanvas canvas = Phone.app.getCanvas();
		// pointer press: the field's editor
		canvas.pointerPressed(field.x + 5, field.y + 5);
		canvas.pointerReleased(field.x + 5, field.y + 5);
		edit("comedy", "Ok");
		assertEquals("comedy", field.getText());
		canvas.pointerPressed(field.x + 5, field.y + 5);
		canvas.pointerReleased(field.x + 5, field.y + 5);
		edit("dropped", "Cancel");
		assertEquals("comedy", field.getText());
		// a letter key switches the field to direct input and opens the text box with its text
		Phone.key('s');
		edit(null, "Ok");
		assertEquals("comedys", field.getText());
		Phone.key(' ');
		edit("sketch show", "Ok");
		assertEquals("sketch show", field.getText());
		Phone.shot("target/test-run/textentry.png");
		Phone.key('x');
		edit(null, "Cancel");
		assertEquals("", field.getText());
		Widget note = s.container.findWidget("Note");
		canvas.pointerPressed(note.x + 5, note.y + 5);
		canvas.pointerReleased(note.x + 5, note.y + 5);
		edit("jam", "Ok");
		assertEquals("jam", note.getText());
	}
}
