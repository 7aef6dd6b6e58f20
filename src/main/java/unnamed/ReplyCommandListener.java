package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Listener of the reply text box RetweetThread opens. Ok posts the typed text through a new
 * RetweetThread for the same page and action, with the text added as "&text=" (spaces as %20).
 * Ok and Cancel both return to the canvas.
 */
final class ReplyCommandListener implements javax.microedition.lcdui.CommandListener {
    private final RetweetThread thread;
    private final TextBox textBox;

    ReplyCommandListener(RetweetThread thread, TextBox textBox) {
        this.thread = thread;
        this.textBox = textBox;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command.getLabel().equals("Ok")) {
            new RetweetThread(RetweetThread.getPage(thread), RetweetThread.getAction(thread) + "&text=" + StringUtil.replace(textBox.getString(), " ", "%20")).start();
        }
        MainScreen.app.getDisplay().setCurrent(MainScreen.app.getCanvas());
    }
}
