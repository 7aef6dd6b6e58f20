/*
 * Background thread that drives an EditField while it has focus. Every 100 ms it toggles the
 * separator, turns a held digit key into its digit after one second, and moves the field from the
 * show-security state to the secured state 1.5 s after the last key. It ends at the first poll
 * after the field loses focus.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

final class CursorTimer extends Thread {
    private final EditField field;

    CursorTimer(EditField field) {
        this.field = field;
    }

    public final void run() {
        long laststate_ms = System.currentTimeMillis();
        do {
            if (!this.field.focused)
                break;
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }
            long now_ms = System.currentTimeMillis();
            int counter_ms = (int) (now_ms - laststate_ms);
            // The test is strictly over 500 ms, so with 100 ms polls the separator toggles about
            // every 600 ms.
            if (counter_ms > 500) {
                laststate_ms = now_ms;
                EditField.setSeparatorVisible(field, !EditField.isSeparatorVisible(field));
                field.requestRepaint();
            }
            // a digit key held for over a second replaces the last typed character with the digit itself
            if (EditField.isKeyHeld(field) && EditField.getLastKeyTime(field) > 0L && EditField.getCursor(field) > 0 && (int) (now_ms - EditField.getLastKeyTime(field)) > 1000 && EditField.getLastKey(field) >= Canvas.KEY_NUM0 && EditField.getLastKey(field) <= Canvas.KEY_NUM9) {
                // The digit comes from the key-code offset, e.g. KEY_NUM7 minus KEY_NUM0 is 7,
                // giving '7'; it overwrites the character just before the cursor.
                EditField.getBuffer(field)[EditField.getCursor(field) - 1] = "0123456789".charAt(EditField.getLastKey(field) - Canvas.KEY_NUM0);
                // The caret x is recomputed as the pixel width of the buffer up to the cursor.
                EditField.setCaretX(field, field.font.charsWidth(EditField.getBuffer(field), 0, EditField.getCursor(field)));
                EditField.clearKeyHeld(field, false);
                // Resetting the key time restarts the 1.5 s security delay measured below.
                EditField.setLastKeyTime(field, now_ms);
                field.requestRepaint();
            }
            int time_ms = (int) (now_ms - EditField.getLastKeyTime(field));
            if (time_ms > 1500 && field.getEditState() == EditField.EDITSTATE_SHOWSECURITY && EditField.getCursor(field) > 0) {
                EditField.resetEditState(field, EditField.EDITSTATE_SECURED);
                field.requestRepaint();
            }
        } while (true);
    }
}
