package unnamed;

final class ReplyCommandListener implements javax.microedition.lcdui.CommandListener {
}
