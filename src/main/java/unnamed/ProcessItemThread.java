/*
 * Runs on its own thread and passes the screen item at the stored index, wrapped with kind 1 and
 * the item's text, to the screen's accept method.
 */
package unnamed;

final class ProcessItemThread extends Thread {
    private final int index;
    private final TemplateScreen screen;

    ProcessItemThread(TemplateScreen screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    public final void run() {
        this.screen.accept(new PimHelper(this.screen.items.elementAt(this.index), 1, ((Widget) this.screen.items.elementAt(this.index)).getText()));
    }
}
