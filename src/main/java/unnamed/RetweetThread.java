/*
 * Performs one action on a text page away from the UI thread. For the action "reply" it only
 * builds a text box with Ok and Cancel commands, attaches a ReplyCommandListener that holds this
 * thread, and shows the box. Any other action string becomes the category of a post request for
 * the page's item, sent with the stored Twitter username and password. The parsed feed items are
 * loaded into the first view the Twitter template has, and that screen is shown with a success
 * message. The page's busy flag is set around the request and cleared on both the success and
 * failure paths.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

final class RetweetThread extends Thread {
    private final TextPage page;
    private final String action;

    RetweetThread(TextPage page, String action) {
        this.page = page;
        this.action = action;
    }

    public final void run() {
        try {
            if (this.action.equals("reply")) {
                final TextBox replyTextBox;
                Command okCommand = new Command("Ok", Command.OK, 1);
                Command cancelCommand = new Command("Cancel", Command.BACK, 1);
                (replyTextBox = new TextBox("", "", 255, TextField.ANY)).addCommand(okCommand);
                replyTextBox.addCommand(cancelCommand);
                replyTextBox.setCommandListener(new ReplyCommandListener(this, replyTextBox));
                MainScreen.app.getDisplay().setCurrent(replyTextBox);
            } else {
                this.page.setBusy(true);
                TemplateScreen template = (TemplateScreen) MainScreen.app.getScreen("Twitter");
                // The page's item id and the action string become query parameters, with the
                // action used as the category value.
                String url = "http://feeds.example:8080/data?type=post&widget=Twitter&id=" + TextPage.getItemId(this.page) + "&category=" + this.action + "&response=xml";
                // Only the URL that is actually sent has the username appended as q; the printed
                // url does not include it.
                final String feedUrl = url + "&q=" + Preferences.get(template.getTemplateName() + "_Username");
                System.out.println(url);
                final FeedParser parser = new FeedParser(feedUrl.startsWith("http://gdata") ? "entry" : "item", 1000);
                HttpFetcher fetcher = new HttpFetcher();
                // Credentials are set through a static call before fetchFeed, so the request below
                // goes out with this template's stored login.
                HttpFetcher.setCredentials(Preferences.get(template.getTemplateName() + "_Username"), Preferences.get(template.getTemplateName() + "_Password"));
                fetcher.fetchFeed(feedUrl, parser);
                Vector items;
                // A null or empty result shows nothing and gives no success message; the busy flag
                // is still cleared below.
                if ((items = parser.getItems()) != null && !items.isEmpty()) {
                    // The first non-null view receives the items, checked in the order slide list,
                    // carousel, result list, list view; with none of these, syncItems is called
                    // instead.
                    if (template.getSlideList() != null) {
                        template.populateSlides(template.getSlideList(), items);
                    } else if (template.getCarousel() != null) {
                        template.populateSlides(template.getCarousel(), items);
                    } else if (template.getResultList() != null) {
                        template.populateResults(template.getResultList(), items);
                    } else if (template.getListView() != null) {
                        template.populateList(template.getListView(), items);
                    } else {
                        template.syncItems();
                    }

                    MainScreen.app.showScreen(template, false);
                    MainScreen.app.showInfo("Retweeted successfully!");
                }

                this.page.setBusy(false);
            }
        } catch (Exception ex) {
            this.page.setBusy(false);
            MainScreen.app.showInfo("Sorry. Could not retweet: " + ex.getMessage());
        }
    }

    /**
     * Static accessors that expose the private page and action to other classes in the package.
     */
    static TextPage getPage(RetweetThread thread) {
        return thread.page;
    }

    static String getAction(RetweetThread thread) {
        return thread.action;
    }
}
