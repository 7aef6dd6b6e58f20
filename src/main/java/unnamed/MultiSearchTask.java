package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Runs a "multi" button: the texts of all search fields of the screen, joined by spaces, become
 * the query put into the button's link ("#Search" or "{Search}", spaces as %20); the feed found
 * there fills the screen's slide list, carousel, gallery or list view.
 */
final class MultiSearchTask extends Thread {
    private final TemplateScreen screen;
    private final String target;

    MultiSearchTask(TemplateScreen screen, String target) {
        this.screen = screen;
        this.target = target;
    }

    public final void run() {
        screen.setBusy(true);
        String query = "";
        for (int i = 0; i < screen.widgets.size(); i++) {
            Widget field = (Widget) screen.widgets.elementAt(i);
            if (field instanceof EditField && field.getHint().toLowerCase().indexOf("search") >= 0) {
                query += (query.length() > 0 ? " " : "") + field.getText();
            }
        }
        query = StringUtil.replace(query, " ", "%20");
        String url = screen.expandPlaceholders(StringUtil.replace(target, "#Search", query), query);
        try {
            FeedParser parser = new FeedParser(url.startsWith("http://gdata") ? "entry" : "item", 1000);
            new HttpFetcher().fetch(url, parser);
            Vector items = parser.getItems();
            if (screen.getSlideList() != null) {
                screen.populateSlides(screen.getSlideList(), items);
            } else if (screen.getCarousel() != null) {
                screen.populateSlides(screen.getCarousel(), items);
            } else if (screen.getResultList() != null) {
                screen.populateResults(screen.getResultList(), items);
            } else if (screen.getListView() != null) {
                screen.populateList(screen.getListView(), items);
            }
        } catch (IOException e) {
            Log.error("@MultiSearchTask: " + e.toString());
            MainScreen.app.showInfo(" Playlist could not connect. Please check network or airtime.");
        }
        screen.setBusy(false);
    }
}
