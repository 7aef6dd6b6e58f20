/*
 * Adds the page shown in a TextPage as a subscribed entry, on its own thread. If a list item with
 * the page's name already exists, it reports that, removes the page from history and stops.
 * Otherwise it builds a FeedItem from the page's name, link, the last word of its title and its
 * image URL. The item's image goes into the ~F1 table while that table holds fewer entries than
 * gridColumns, and into ~M1 otherwise. The home page is then refreshed and shown. Running out of
 * memory instead deletes the item's records from both tables and its widget store.
 */
package unnamed;

import java.util.Hashtable;

import com.obrora.app.WidgetController;

final class SubscribeThread extends Thread {
    private final TextPage page;

    SubscribeThread(TextPage page) {
        this.page = page;
    }

    public final void run() {
        this.page.setBusy(true);
        this.page.setLocked(true);

        // The list size is read again on each pass, and names must match exactly.
        for (int i = 0; i < MainScreen.app.getListItems().size(); ++i) {
            if (((BaseScreen) MainScreen.app.getListItems().elementAt(i)).getName().equals(this.page.pageName)) {
                this.page.setBusy(false);
                this.page.setLocked(false);
                MainScreen.app.showInfo(this.page.pageName + " has already been subscribed to.");
                MainScreen.app.removeFromHistory(this.page.pageName);
                return;
            }
        }

        this.page.setBusy(true);
        this.page.setLocked(true);
        FeedItem item;
        (item = new FeedItem()).setName(this.page.pageName);
        item.setSubtitle(TextPage.getLink(this.page));
        // Only the text after the last space is kept, so "Daily News Feed" becomes "Feed". A title
        // with no space, or whose only space is at index 0, is kept whole.
        item.setTitle(TextPage.getTitle(this.page).lastIndexOf(' ') > 0 ? TextPage.getTitle(this.page).substring(TextPage.getTitle(this.page).lastIndexOf(' ') + 1, TextPage.getTitle(this.page).length()) : TextPage.getTitle(this.page));
        // Absolute URLs and paths starting with / are kept as they are; anything else is prefixed
        // with playlistBaseUrl.
        item.setUrl(StringUtil.isUrl(TextPage.getImageUrl(this.page)) || TextPage.getImageUrl(this.page).startsWith("/") ? TextPage.getImageUrl(this.page) : WidgetController.playlistBaseUrl + TextPage.getImageUrl(this.page));

        try {
            this.page.setBusy(true);
            this.page.setLocked(true);
            Hashtable favorites = ImageStore.loadImages("~F1");
            Hashtable secondTable = ImageStore.loadImages("~M1");

            try {
                // The new key is the table's size before the put, so a table with 3 entries gives
                // the item key 3.
                if (favorites.size() < WidgetController.gridColumns) {
                    TextPage.getImageDownloader(this.page).loadImage("~F1", item);
                    item.setImage(ImageLoader.loadImage(item.getUrl(), false));
                    favorites.put(new Integer(favorites.size()), item);
                } else {
                    TextPage.getImageDownloader(this.page).loadImage("~M1", item);
                    item.setImage(ImageLoader.loadImage(item.getUrl(), false));
                    secondTable.put(new Integer(secondTable.size()), item);
                }
            } catch (Exception ex) {
                Log.log(ex.toString());
            }

            try {
                this.page.setBusy(true);
                this.page.setLocked(true);
                HomePage homePage = (HomePage) MainScreen.app.getScreen("Home");
                homePage.refresh();
                MainScreen.app.showScreen(homePage, true);
                this.page.setBusy(true);
                // Busy stays set at this point and is cleared just after this block.
                this.page.setLocked(false);
            } catch (Exception ex) {
                Log.log(ex.toString());
            }

            this.page.setBusy(false);
            this.page.setLocked(false);
        } catch (OutOfMemoryError error) {
            this.page.setLocked(false);
            this.page.setBusy(false);
            MainScreen.app.showInfo("Sorry. There is not enough memory to add the widget. Please try again later.");
            ImageStore.deleteRecordsByName("~M1", item.getName());
            ImageStore.deleteRecordsByName("~F1", item.getName());

            try {
                SessionTracker.deleteStore(item.getName() + "Widgets");
            } catch (Exception e) {
            }

            // Two collection requests in a row, to reclaim memory after the failure.
            System.gc();
            System.gc();
        }
    }
}
