/*
 * Background thread that fills a TextPage for one widget and then builds its options menu. First
 * it titles and sizes the header and places the banner and body pane below it. It then sets the
 * body text, which is fetched when the text is a bare URL, and loads a banner image that shrinks
 * the body pane. The text and ad loading flags are raised around each of these steps and cleared
 * on failure. Finally it builds the options group, either a plain Open/Share menu or one chosen by
 * kind and category, replacing the page's itemGroup and optionsGroup. It records in the page
 * whether the custom menu is in use, so a later run can restore the plain one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

final class WidgetLoader extends Thread {
    private final String title;
    private final String text;
    private final String widgetId;
    private final int kind;
    private final String categories;
    private final String category;
    private final TextPage screen;

    WidgetLoader(TextPage screen, String title, String text, String widgetId, int kind, String categories, String category) {
        this.screen = screen;
        this.title = title;
        this.text = text;
        this.widgetId = widgetId;
        this.kind = kind;
        this.categories = categories;
        this.category = category;
    }

    public final void run() {
        try {
            TextPage.getHeader(screen).setText(this.title);
            Image image = TextPage.getHeader(screen).getImage();
            // The header is one font line taller than its text and grows further when the image
            // needs more room; e.g. a 40 px image in a 30 px header raises it to 50.
            TextPage.getHeader(screen).setSize(TextPage.getHeader(screen).getWidth(), TextPage.getHeader(screen).getContentHeight() + TextPage.getHeader(screen).getFont().getHeight());
            if (image != null && image.getHeight() + 10 > TextPage.getHeader(screen).getHeight())
                TextPage.getHeader(screen).setSize(TextPage.getHeader(screen).getWidth(), image.getHeight() + 10);

            // The banner goes 1 px below the header.
            TextPage.getAdBanner(screen).setPosition(0, TextPage.getHeader(screen).getY() + TextPage.getHeader(screen).getHeight() + 1);
            TextPage.getBodyPane(screen).addWidget(TextPage.getBodyText(screen));
            // The body pane spans from the header's bottom to the top of the bottom bar, plus one
            // font line.
            TextPage.getBodyPane(screen).setSize(TextPage.getHeader(screen).getWidth(), screen.header.getY() - (TextPage.getHeader(screen).getY() + TextPage.getHeader(screen).getHeight()) + TextPage.getBodyText(screen).getFont().getHeight());
            TextPage.getBodyPane(screen).setPosition(TextPage.getHeader(screen).getX(), TextPage.getHeader(screen).getY() + TextPage.getHeader(screen).getHeight());
            screen.setTextLoading(true);
            // a body that is a single URL is fetched and shown instead of the URL itself
            String bodyText = StringUtil.isUrl(text) && text.indexOf(" ") == -1 ? StringUtil.stripHtml(new HttpFetcher().fetch(text)) : text;
            // A null or empty result shows "..." instead.
            TextPage.getBodyText(screen).setText(bodyText != null && !bodyText.equals("") ? bodyText : "...");
            screen.setTextLoading(false);
            screen.setAdLoading(true);
            // The widget ids "Add" and "Category" get no banner.
            if (!widgetId.equals("Add") && !widgetId.equals("Category")) {
                TextPage.getAdBanner(screen).setLink("http://ads.example:8080/ad?type=redirect&widget=" + widgetId);
                // The requested banner height is a sixteenth of the screen height plus 20, e.g. 40
                // on a 320-high screen.
                TextPage.getAdBanner(screen).setImage(ImageLoader.loadImage("http://ads.example:8080/ad?type=get&widget=" + widgetId + "&category=textpage&height=" + (screen.getScreenHeight() / 16 + 20), false));
                if (TextPage.getAdBanner(screen).getImage() != null) {
                    // The banner height is the image height plus 4, or minus 1 for images under 2
                    // px; a 1 px image then gives height 0, so the pane is not shrunk.
                    TextPage.getAdBanner(screen).setSize(screen.getScreenWidth() + 1, TextPage.getAdBanner(screen).getImage().getHeight() + (TextPage.getAdBanner(screen).getImage().getHeight() < 2 ? -1 : 4));
                    // the body pane gives up the room taken by the banner
                    if (TextPage.getAdBanner(screen).getHeight() > 0) {
                        // e.g. a 44 px banner takes 44 px off the pane's height, and the pane then
                        // starts right under the banner.
                        TextPage.getBodyPane(screen).setSize(TextPage.getBodyPane(screen).getWidth(), TextPage.getBodyPane(screen).getHeight() - TextPage.getAdBanner(screen).getHeight());
                        TextPage.getBodyPane(screen).setPosition(TextPage.getBodyPane(screen).getX(), TextPage.getAdBanner(screen).getY() + TextPage.getAdBanner(screen).getHeight());
                    }
                }
            }
            screen.setAdLoading(false);
        } catch (Exception e) {
            // Both loading flags are cleared so neither stays raised; the menu steps below still
            // run.
            Log.error(e.toString());
            screen.setTextLoading(false);
            screen.setAdLoading(false);
        }

        // The plain menu is built here only when no options group is on the screen yet.
        if (!screen.contains(screen.optionsGroup))
            try {
                Vector menuItems = new Vector();
                DataItem openItem = new DataItem();
                DataItem shareItem = new DataItem();
                openItem.setTitle("Open");
                openItem.setIconPath("/res/ic_menu_view.png");
                shareItem.setTitle("Share");
                shareItem.setIconPath("/res/ic_menu_share.png");
                menuItems.addElement(openItem);
                menuItems.addElement(shareItem);
                // The item group is a fresh ChannelItem parked just below the visible area, 5 px
                // wider than the screen.
                screen.itemGroup = new ChannelItem("cont1", new String[0], new Container[0]);
                screen.itemGroup.setVisible(true);
                screen.itemGroup.resize(screen.getScreenWidth() + 5, screen.getScreenHeight());
                screen.itemGroup.moveTo(0, screen.getScreenHeight());
                screen.itemGroup.setVisible(true);
                // The options group holds a Container named "c4" and the item group, with two
                // empty labels.
                screen.optionsGroup = new ChannelItem("Options", new String[] { "", "" }, new Container[] { new Container("c4"), screen.itemGroup });
                // Item offset is the header height minus 2, plus 2 in portrait, minus a
                // two-hundredth of the screen height above 300; e.g. header 30 on 240x320 gives
                // 28+2-1 = 29.
                screen.layoutItems(menuItems, screen.header.getHeight() - 2 + (screen.getScreenWidth() > screen.getScreenHeight() ? 0 : 2) - (screen.getScreenHeight() > 300 ? screen.getScreenHeight() / 200 : 0));
                // This plain menu is added hidden and collapsed.
                screen.optionsGroup.setPosition(0, 0);
                screen.add(screen.optionsGroup);
                screen.optionsGroup.setVisible(false);
                screen.optionsGroup.setExpanded(false);
            } catch (Exception e) {
                Log.error(e.toString());
            }
        // a menu left over from an action-capable item is replaced by the plain one
        if (TextPage.hasCustomMenu(screen)) {
            // The flag is cleared first, so the plain menu is restored unless the test below sets
            // the flag again.
            TextPage.setCustomMenu(screen, false);
            try {
                if (screen.contains(screen.optionsGroup))
                    screen.remove(screen.optionsGroup);
                Vector menuItems = new Vector();
                DataItem openItem = new DataItem();
                DataItem shareItem = new DataItem();
                openItem.setTitle("Open");
                openItem.setIconPath("/res/ic_menu_view.png");
                shareItem.setTitle("Share");
                shareItem.setIconPath("/res/ic_menu_share.png");
                menuItems.addElement(openItem);
                menuItems.addElement(shareItem);
                screen.itemGroup = new ChannelItem("cont1", new String[0], new Container[0]);
                screen.itemGroup.setVisible(true);
                screen.itemGroup.resize(screen.getScreenWidth() + 5, screen.getScreenHeight());
                screen.itemGroup.moveTo(0, screen.getScreenHeight());
                screen.itemGroup.setVisible(true);
                screen.optionsGroup = new ChannelItem("Options", new String[] { "", "" }, new Container[] { new Container("c4"), screen.itemGroup });
                screen.layoutItems(menuItems, screen.header.getHeight() - 2 + (screen.getScreenWidth() > screen.getScreenHeight() ? 0 : 2) - (screen.getScreenHeight() > 300 ? screen.getScreenHeight() / 200 : 0));
            } catch (Exception e) {
                Log.error(e.toString());
            }
        }
        // A custom menu is built for these kinds, or when the categories list holds a comma; the
        // flag set here lets the next run restore the plain menu.
        if (kind == TextPage.KIND_ADD || kind == TextPage.KIND_PORTFOLIO || kind == TextPage.KIND_MAP || kind == TextPage.KIND_TWEET || kind == TextPage.KIND_FANTASY || categories.indexOf(",") >= 0) {
            TextPage.setCustomMenu(screen, true);
            try {
                if (screen.contains(screen.optionsGroup))
                    screen.remove(screen.optionsGroup);
                Vector menuItems = new Vector();
                DataItem primaryItem = new DataItem();
                DataItem secondaryItem = new DataItem();
                // For tweets the menu order is Favourite, Share, Retweet, Reply, since the last
                // two are appended after the shared step below.
                if (kind == TextPage.KIND_TWEET) {
                    DataItem favouriteItem = new DataItem();
                    DataItem tweetShareItem = new DataItem();
                    primaryItem.setTitle("Retweet");
                    primaryItem.setIconPath("/res/ic_menu_refresh.png");
                    secondaryItem.setTitle("Reply");
                    secondaryItem.setIconPath("/res/ic_menu_refresh.png");
                    favouriteItem.setTitle("Favourite");
                    favouriteItem.setIconPath("/res/ic_menu_add.png");
                    tweetShareItem.setTitle("Share");
                    tweetShareItem.setIconPath("/res/ic_menu_share.png");
                    menuItems.addElement(favouriteItem);
                    menuItems.addElement(tweetShareItem);
                } else {
                    // The first match wins, e.g. kind KIND_PORTFOLIO with category "My Portfolio"
                    // gives "Remove", not "Add to Portfolio"; with no match the title is "Open".
                    primaryItem.setTitle(kind == TextPage.KIND_ADD ? "Add" : this.category.indexOf("Portfolio") >= 0 ? "Remove" : kind == TextPage.KIND_PORTFOLIO ? "Add to Portfolio" : this.category.indexOf("Fantasy") >= 0 ? "Remove" : kind == TextPage.KIND_FANTASY ? "Add to Fantasy" : kind == TextPage.KIND_APPLY ? "Apply" : kind == TextPage.KIND_MAP || categories.indexOf(",") >= 0 ? "Map" : "Open");
                    // The icon tests, as the title does, whether the word appears anywhere in the
                    // category.
                    primaryItem.setIconPath(kind == TextPage.KIND_ADD ? "/res/ic_menu_add.png"
                                                    : this.category.indexOf("Portfolio") >= 0 || this.category.indexOf("Fantasy") >= 0 ? "/res/ic_menu_close_clear_cancel.png"
                                                                                                                                                      : kind == TextPage.KIND_PORTFOLIO || kind == TextPage.KIND_FANTASY ? "/res/ic_menu_add.png" : "/res/ic_menu_view.png");
                    secondaryItem.setTitle("Share");
                    secondaryItem.setIconPath("/res/ic_menu_share.png");
                }
                // The primary and secondary items always come after any tweet-only items.
                menuItems.addElement(primaryItem);
                menuItems.addElement(secondaryItem);
                screen.itemGroup = new ChannelItem("cont1", new String[0], new Container[0]);
                screen.itemGroup.setVisible(true);
                screen.itemGroup.resize(screen.getScreenWidth() + 5, screen.getScreenHeight());
                screen.itemGroup.moveTo(0, screen.getScreenHeight());
                screen.itemGroup.setVisible(true);
                screen.optionsGroup = new ChannelItem("Options", new String[] { "", "" }, new Container[] { new Container("c4"), screen.itemGroup });
                screen.layoutItems(menuItems, screen.header.getHeight() - 2 + (screen.getScreenWidth() > screen.getScreenHeight() ? 0 : 2) - (screen.getScreenHeight() > 300 ? screen.getScreenHeight() / 200 : 0));
            } catch (Exception e) {
                Log.error(e.toString());
            }
        }
        // Whichever menu was built last is placed at the top-left and added to the screen.
        screen.optionsGroup.setPosition(0, 0);
        screen.add(screen.optionsGroup);
        // For the add, portfolio and fantasy kinds the menu opens at once with selection (1, 0)
        // and takes focus; otherwise it stays hidden and collapsed.
        if (kind == TextPage.KIND_ADD || kind == TextPage.KIND_PORTFOLIO || kind == TextPage.KIND_FANTASY) {
            screen.optionsGroup.setVisible(true);
            screen.optionsGroup.setSelection(1, 0);
            screen.setFocus(screen.optionsGroup);
        } else {
            screen.optionsGroup.setVisible(false);
            screen.optionsGroup.setExpanded(false);
        }
    }
}
