/*
 * Runs on its own thread and, for each screen item whose name equals "search" ignoring case,
 * passes that item with kind 1 and its text to the screen's accept method.
 */
package unnamed;

final class SearchThread extends Thread {
    private final TemplateScreen screen;

    SearchThread(TemplateScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        int size = this.screen.items.size();

        for (int i = 0; i < size; i++) {
            if (((Widget) this.screen.items.elementAt(i)).getName().equalsIgnoreCase("search")) {
                this.screen.accept(new PimHelper(this.screen.items.elementAt(i), 1, ((Widget) this.screen.items.elementAt(i)).getText()));
            }
        }
    }
}
