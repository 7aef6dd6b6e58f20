package unnamed;

import javax.microedition.lcdui.Image;

import com.obrora.app.WidgetController;

/**
 * Item detail screen: a title label at the top, an ad banner under it and the body text in a
 * pane above the bottom bar. setContent fills it and starts a WidgetLoader, which loads the body
 * and banner and builds the options menu for the item's kind; the menu's entries start the
 * subscribe, retweet, wallpaper, map, open and share actions.
 */
public class TextPage extends MainScreen {

    /** Layout styles TemplateScreen passes to setContent (0 = plain). */
    public static final int STYLE_BASIC = 1;
    public static final int STYLE_PLAYLIST = 2;
    public static final int STYLE_LAYOUT_3 = 3;
    public static final int STYLE_LAYOUT_7 = 7;
    public static final int STYLE_PROPERTY = 4;
    public static final int STYLE_TWITTER = 5;

    /** Item kinds; each gives its own options menu (0 = Open/Share). */
    public static final int KIND_ADD = 1;
    public static final int KIND_PORTFOLIO = 2;
    public static final int KIND_FANTASY = 3;
    public static final int KIND_MAP = 4;
    public static final int KIND_TWEET = 5;
    public static final int KIND_APPLY = 6;

    /** Name of the template screen the item comes from (the widget to subscribe for Add). */
    String pageName = "";
    private String itemId = "";
    private String title = "";
    private String text = "";
    private String link = "";
    private String imageUrl = "";
    private int style;
    private boolean customMenu;
    private final LabelWidget titleLabel;
    private final LabelWidget adBanner;
    private final Container bodyPane;
    /** Saves the image of the item the Add menu entry subscribes to. */
    private final ImageDownloader imageDownloader = new ImageDownloader();
    private final LabelWidget bodyText;

    public TextPage(WidgetController controller, String name) {
        super(controller, name);
        titleLabel = new LabelWidget();
        titleLabel.setWrapped(true);
        titleLabel.setFont(titleFont);
        titleLabel.setSize(getScreenWidth(), titleFont.getHeight() + 4);
        titleLabel.setPosition(0, 0);
        adBanner = new LabelWidget();
        adBanner.setSize(getScreenWidth(), 0);
        bodyText = new LabelWidget();
        // the body text sits at the pane's top and follows it when WidgetLoader places the pane
        bodyPane = new Container("Body") {
            public void setPosition(int x, int y) {
                super.setPosition(x, y);
                bodyText.setPosition(x, y);
            }
        };
        bodyText.setWrapped(true);
        bodyText.setFont(font);
        bodyText.setSize(getScreenWidth(), this.header.getY());
        searchField.setText("Options");
        searchField.setListener(this);
        quitButton.setListener(this);
    }

    /**
     * Shows an item: id, source screen name, title, body text (or a URL to fetch it from), link,
     * image address, thumbnail, text/background/highlight/selected colours and layout style.
     */
    public void setContent(String id, String name, String title, String desc, String link, String imageUrl,
            Image image, int textColor, int backgroundColor, int highlightColor, int selectedColor, int style) {
        this.itemId = id;
        this.title = title;
        this.text = desc;
        this.link = link == null ? "" : link;
        this.imageUrl = imageUrl == null ? "" : imageUrl;
        this.style = style;
        int kind = style == STYLE_TWITTER || name.indexOf("Twitter") >= 0 ? KIND_TWEET
            : name.equals("Add") ? KIND_ADD
            : name.indexOf("Portfolio") >= 0 ? KIND_PORTFOLIO
            : name.indexOf("Fantasy") >= 0 ? KIND_FANTASY
            : name.indexOf("Jobs") >= 0 ? KIND_APPLY
            : 0;
        // An Add item stands for the widget it offers, which is what gets subscribed.
        this.pageName = kind == KIND_ADD ? title : name;

        widgets.removeAllElements();
        setBackgroundColor(backgroundColor);
        titleLabel.setTextColor(highlightColor);
        titleLabel.setBackgroundColor(backgroundColor);
        titleLabel.setImage(image);
        bodyText.setTextColor(textColor);
        bodyText.setBackgroundColor(backgroundColor);
        bodyText.setHighlightColor(selectedColor);
        bodyText.setText("Loading..");
        adBanner.setImage(null);
        adBanner.setSize(getScreenWidth(), 0);
        addWidget(background);
        addWidget(titleLabel);
        addWidget(adBanner);
        addWidget(bodyPane);
        addWidget(header);
        addWidget(searchField);
        addWidget(quitButton);
        setFocus(bodyPane);
        // A link with a comma holds coordinates, which gives the Map entry.
        new WidgetLoader(this, title, desc, id, kind, this.link, name).start();
    }

    public boolean accept(PimHelper e) {
        if (super.accept(e) || e.getKind() != 1 || !(e.getData() instanceof Widget)) {
            return false;
        }
        Widget w = (Widget) e.getData();
        if (w == quitButton) {
            onCommand("back");
            return true;
        }
        if (w == searchField) {
            onTextChanged("");
            return true;
        }
        String action = w.getText();
        if (action.equals("Add")) {
            new SubscribeThread(this).start();
        } else if (action.equals("Retweet")) {
            new RetweetThread(this, "retweet").start();
        } else if (action.equals("Reply")) {
            new RetweetThread(this, "reply").start();
        } else if (action.equals("Favourite")) {
            new RetweetThread(this, "favourite").start();
        } else if (action.equals("Map")) {
            ZoomableImagePage maps = (ZoomableImagePage) app.getScreen("Google Maps");
            maps.startLoad(new String[]{title}, new String[]{text}, new String[]{link}, 2);
            app.showScreen(maps, true);
        } else if (action.equals("Open") && style == STYLE_PLAYLIST) {
            new TextPageWallpaperThread(this, imageUrl).start();
        } else if (action.equals("Open")) {
            app.openLink(link, true);
        } else if (action.equals("Share")) {
            app.launchPlatformUrl("sms:?body=" + title + " " + link);
        } else {
            return false;
        }
        return true;
    }

    /** The left soft key opens and closes the options menu. */
    public void onTextChanged(String text) {
        super.onTextChanged(text);
        if (!contains(optionsGroup)) {
            return;
        }
        if (!optionsGroup.isVisible()) {
            optionsGroup.setVisible(true);
            itemGroup.setVisible(true);
            optionsGroup.setSelection(1, 0);
            setFocus(optionsGroup);
        } else {
            optionsGroup.setVisible(false);
            itemGroup.setVisible(false);
            setFocus(bodyPane);
        }
    }

    /** Back closes an open menu, or leaves the page. */
    public void onCommand(String command) {
        if (contains(optionsGroup) && optionsGroup.isVisible()) {
            onTextChanged("");
            return;
        }
        app.navigateTo("back");
    }

    public void setTextLoading(boolean b) {
        setBusy(b);
    }

    public void setAdLoading(boolean b) {
        setBusy(b);
    }

    public void setLocked(boolean b) {
        setBusy(b);
    }

    static ImageDownloader getImageDownloader(TextPage page) {
        return page.imageDownloader;
    }

    static LabelWidget getHeader(TextPage page) {
        return page.titleLabel;
    }

    static LabelWidget getAdBanner(TextPage page) {
        return page.adBanner;
    }

    static Container getBodyPane(TextPage page) {
        return page.bodyPane;
    }

    static LabelWidget getBodyText(TextPage page) {
        return page.bodyText;
    }

    static boolean hasCustomMenu(TextPage page) {
        return page.customMenu;
    }

    static void setCustomMenu(TextPage page, boolean b) {
        page.customMenu = b;
    }

    /** The item id, as the retweet request names it. */
    static String getItemId(TextPage page) {
        return page.itemId;
    }

    static String getLink(TextPage page) {
        return page.link;
    }

    static String getTitle(TextPage page) {
        return page.title;
    }

    static String getImageUrl(TextPage page) {
        return page.imageUrl;
    }
}
