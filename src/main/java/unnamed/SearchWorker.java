/*
 * Background job that, for an add field, points the container's file entries at links from a
 * downloaded feed, and otherwise just resyncs the owner screen. On the add path the owner's left
 * overlay goes on before the download and off after the loop or after an error alert. Only
 * FileItem children whose text equals one of the owner's items are changed, and each change is
 * copied into that item's value before syncItems.
 */
package unnamed;

import com.obrora.app.WidgetController;

/**
 * Runs on its own thread. A field labelled "add", in any case, fetches a feed and copies matching
 * links into FileItem sources, which the list then fetches. Any other label only syncs the owner's items.
 */
final class SearchWorker extends Thread {
    private final EditField item;
    private final Container container;
    private final TemplateScreen owner;

    SearchWorker(TemplateScreen screen, EditField item, Container container) {
        this.owner = screen;
        this.item = item;
        this.container = container;
    }

    public final void run() {
        // Exact match after lower-casing: Add or ADD qualify, Add item does not.
        if (this.item.getLabel().toLowerCase().equals("add")) {
            this.owner.setLeftOverlayVisible(true);
            try {
                FeedParser parser = new FeedParser("item", 1000);
                HttpFetcher fetcher = new HttpFetcher();

                // The path depends on screen size and dataIndex, e.g.
                // res/240_320/data/default3.xml after the base URL.
                fetcher.fetch(
                    WidgetController.playlistBaseUrl + "res/" + this.owner.getScreenWidth() + "_" + this.owner.getScreenHeight()
                        + "/data/default"
                        + this.owner.dataIndex + ".xml", parser);
                int orSize = parser.getItems().size();
                String searchTerm = this.owner.searchTerm; // read once: syncItems empties the owner's term
                for (int ii = 0; ii < orSize; ii++) {
                    String title = ((FeedItem) parser.getItems().elementAt(ii)).getTitle();
                    String link = ((FeedItem) parser.getItems().elementAt(ii)).getLink();
                    String date = String.valueOf(((FeedItem) parser.getItems().elementAt(ii)).getDate());
                    // The fields are lower-cased but the term is not, so a term with capitals
                    // never matches, and an empty term matches every item.
                    if (title.toLowerCase().indexOf(searchTerm) >= 0
                        || date.toLowerCase().indexOf(searchTerm) >= 0
                        || link.toLowerCase().indexOf(searchTerm) >= 0) {
                        int orXSize = this.container.getCount();
                        for (int ii1 = 0; ii1 < orXSize; ii1++) {
                            Widget child = this.container.getChild(ii1);
                            if (child instanceof FileItem) {
                                int orxSize = this.owner.items.size();
                                for (int ii2 = 0; ii2 < orxSize; ii2++) {
                                    if (((Widget) this.owner.items.elementAt(ii2)).getText().equals(child.getText())) {
                                        // One leading space is dropped from the link.
                                        link = link.startsWith(" ") ? link.substring(1) : link;

                                        child.setSource(link);
                                        ((Widget) this.owner.items.elementAt(ii2)).setValue(link);
                                        this.owner.setLeftOverlayVisible(true);
                                        this.owner.syncItems();
                                        // Stops at the first matching owner item; later FileItems
                                        // in the container are still checked.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                MessageDialog.alert(ex.toString());
            }
            this.owner.setLeftOverlayVisible(false);
        } else {
            try {
                this.owner.syncItems();
            }
            catch (Exception exx) { /* ignore it */ }
        }
    }
}
