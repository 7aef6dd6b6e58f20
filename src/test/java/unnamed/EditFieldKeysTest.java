/*
 * Sends key codes straight to a fresh EditField through pressDown and reads back its text or edit
 * state. The tests cover multi-tap letters, digit mode, key one in mode 3, characters typed as
 * themselves, deletion and arrows at the cursor, and secured entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The key rules text entry rests on: keys reach EditField through pressDown, as BaseScreen hands them. */
public class EditFieldKeysTest {

	/**
	 * Home is shown first so the app is running, and the field gets a size so it can lay out its
	 * text.
	 */
	private static EditField field() throws Exception {
		Phone.home();
		EditField f = new EditField(255);
		f.setSize(120, 20);
		return f;
	}

	/**
	 * Each character of the string is sent as a key code, with 0 as the second argument.
	 */
	private static void keys(EditField f, String codes) {
		for (int i = 0; i < codes.length(); i++) {
			f.pressDown(codes.charAt(i), 0);
		}
	}

	@Test
	public void multiTapCyclesARepeatedKeyAndAnotherKeyStartsANewLetter() throws Exception {
		EditField f = field();
		// Three presses of 2 cycle to c, 3 starts a new letter d, and 0 gives a space, which makes
		// "cd ".
		keys(f, "22230");
		assertEquals("cd ", f.getText());
		keys(f, "11");
		assertEquals("cd ,", f.getText());
		// After #, key 4 gives a capital G.
		keys(f, "#4");
		assertEquals("cd ,G", f.getText());
	}

	@Test
	public void digitModeNeverMultiTaps() throws Exception {
		EditField f = field();
		f.setInputMode(1);
		keys(f, "227");
		assertEquals("227", f.getText());
	}

	@Test
	public void keyOneInAModeWithoutItsOwnSetTypesASpace() throws Exception {
		EditField f = field();
		f.setInputMode(3);
		keys(f, "11");
		assertEquals(" ", f.getText());
	}

	@Test
	public void directInputTypesKeysAsThemselvesFromThenOn() throws Exception {
		// Non-digit codes type themselves, and the digits after them stay digits ("55").
		EditField f = field();
		keys(f, "hi 55");
		assertEquals("hi 55", f.getText());
	}

	@Test
	public void deleteAndArrowsWorkAtTheCursor() throws Exception {
		EditField f = field();
		f.setText("abc");
		// At the end of the text RIGHT is not consumed. LEFT moves the cursor before c, 8 deletes
		// b, * deletes a, -8 has nothing to act on, and x is inserted at the start.
		assertFalse(f.pressDown(Phone.RIGHT, 0));
		assertTrue(f.pressDown(Phone.LEFT, 0));
		assertTrue(f.pressDown(8, 0));
		assertEquals("ac", f.getText());
		keys(f, "*");
		assertEquals("c", f.getText());
		assertTrue(f.pressDown(-8, 0));
		assertEquals("c", f.getText());
		keys(f, "x");
		assertEquals("xc", f.getText());
	}

	@Test
	public void securedTextKeepsTheTextAndRevealsOnlyTheLastKey() throws Exception {
		EditField f = field();
		// The text keeps its real characters. A key shows the last one, and LEFT hides it again.
		f.setEditState(EditField.EDITSTATE_SECURED);
		keys(f, "pw");
		assertEquals("pw", f.getText());
		assertEquals(EditField.EDITSTATE_SHOWSECURITY, f.getEditState());
		f.pressDown(Phone.LEFT, 0);
		assertEquals(EditField.EDITSTATE_SECURED, f.getEditState());
	}
}
