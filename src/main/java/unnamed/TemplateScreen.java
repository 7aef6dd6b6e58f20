package unnamed;

import com.obrora.app.WidgetController;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class TemplateScreen extends MainScreen implements Filter {

    /**
     * Mode value that marks playlist screens. accept compares mode with it: a slide selection then
     * starts a WallpaperThread instead of opening a text page, and detail pages get
     * TextPage.STYLE_PLAYLIST. Static, so every instance shares it.
     */
    private static int playlistMode = 5;
    /**
     * Returned by processComponents. Nothing in this class assigns it after this initialiser, so
     * that method returns either null or this empty string.
     */
    private String lastResult = "";
    /**
     * The template widget whose hint is "splash" (any case). loadTemplate sets it, and the
     * splash-closing blocks set it back to null. startSplashTimer does nothing while it is null,
     * and paintContent skips the right overlay while it is shown.
     */
    private Widget splashItem;
    /**
     * The template's ArrowSelector. updateSlideColors moves its selection to the current slide
     * index, so it follows the slide list.
     */
    private Widget tabBar;
    /**
     * Slide list last filled by populateSlides or selected in accept. Its presence changes other
     * code: populateResults and populateList then leave the header widgets alone, and populateList
     * skips its final refreshUi call.
     */
    private ChannelItem slideList;
    private AudioItem carousel;
    protected FileItem listView;
    private ChoiceWidget choiceList;
    /**
     * Gallery widget recorded while loading, filling or selecting. On the screen named "Credits"
     * it is added into the container if it was found before the container in the widget vector.
     */
    private GalleryItem resultList;
    /**
     * Placeholder instance, so populateList still has colours, fonts and sizes to copy when the
     * template holds no MultiColumnItem. loadTemplate replaces it with the template's own one.
     */
    private MultiColumnItem itemTemplate = new MultiColumnItem(null); //Used to hold templates for modes
    /**
     * Same role for gallery rows: populateResults copies every style attribute of this RowCell
     * onto each new row, and loadTemplate replaces the placeholder with the template's RowCell
     * when one exists.
     */
    private RowCell rowTemplate = new RowCell(null);
    /**
     * Loading label. It is added to and removed from both the screen and the container at many
     * points to show or hide progress, so its presence in a parent is not a reliable sign of
     * state.
     */
    private LabelWidget statusText;
    /**
     * Title, description, link and date widgets are found by their hint text. The populate methods
     * and updateHeader copy the first or the selected data item into them.
     */
    private Widget titleItem;
    private Widget descriptionItem;
    private Widget linkItem;
    private Widget dateItem;
    /**
     * Created by loadTemplate on each network fetch. setProgress widens it in tenths of half the
     * screen width.
     */
    private Widget progressBar;
    /**
     * Full-length track of the progress bar, drawn at the same place and sized to half the screen
     * width.
     */
    private ProgressLabel statusText2;

    /**
     * Text of the last submitted EditField. syncItems reads it once and resets it to "", so only
     * the next sync uses it for a search.
     */
    protected String searchTerm = "";
    /**
     * Kept across calls. syncItems appends the search suffix to it on each pass when the container
     * hint is "4", and a "search" button replaces it with its link. syncItems sends it instead of
     * a widget's own address when a query is present.
     */
    private String requestQuery = "";

    protected String baseUrl;
    protected DataItem item;
    /**
     * Picks the TextPage style in accept: 0 gives STYLE_BASIC and playlistMode gives
     * STYLE_PLAYLIST. It is also passed on to templates registered from list and gallery
     * selections.
     */
    private int mode;
    /**
     * Starts as the saved settings count. A container slot other than -1 overrides it, and
     * expandPlaceholders substitutes it for {Sync}.
     */
    private int syncInterval;
    /**
     * Starts at 1 and changes only through setState.
     */
    private int state;
    /**
     * Painted by paintContent after the content and search field, in vector order, so later
     * entries draw over earlier ones.
     */
    private Vector overlays;
    /**
     * Parallel to itemData: the widget at index i received the data at index i of itemData.
     * processComponent appends to both together, and the {dataSource} reset clears both, which
     * keeps the indexes matched.
     */
    protected Vector addedItems;
    /**
     * Data objects received for each entry of addedItems. populateResults overwrites its gallery's
     * entry, and accept reads entries back as Vectors, indexed by the selected position.
     */
    protected Vector itemData;
    private int retryCount = 0;
    /**
     * DataItems behind each slide, in display order. updateHeader indexes it with the slide list's
     * selected position. releaseMemory sets it to null, and processComponents with index 9 then
     * treats the data as never loaded.
     */
    protected Vector slideItems;
    /**
     * Carousel items in display order. The carousel shows the middle one of them in the header
     * widgets.
     */
    protected Vector carouselItems;
    /**
     * List and gallery items behind the rows, in row order. updateHeader indexes them by the
     * widget's item index.
     */
    protected Vector listItems;
    protected Vector gridItems;
    protected Vector choiceItems;
    /**
     * RowCells and MultiColumnItems most recently built for the gallery and the list. populateList
     * also uses listRows to measure how many rows fit.
     */
    protected Vector rowItems;
    protected Vector listRows;
    /**
     * The two menu entries that onTextChanged builds the first time the options group is missing
     * from the screen.
     */
    Vector optionItems;
    /**
     * Last slide index read from a ChannelItem container. It selects which tab button gets the
     * highlight colour.
     */
    private int slideIndex;
    /**
     * Set once a splash widget is found. While it is true, layoutChildren and the constructor do
     * not re-add the header and tab buttons, and loadTemplate removes them.
     */
    private boolean splashShown;
    /**
     * Cleared only when the template had to be fetched over the network. loadTemplate caches the
     * widget list only in that case, so a cache load is not written back.
     */
    private boolean needsLoad = true;
    /**
     * Camera objects created by startCamera and read through the static accessors. A null player
     * means the camera has not been opened yet.
     */
    private Player cameraPlayer = null;
    private VideoControl videoControl = null;
    private byte[] imageBytes;

    /**
     * Builds an empty shell: a loading label, a placeholder container, the header and the quit
     * button. The template itself is loaded later through loadTemplate or refresh. The state
     * argument is not stored: state always starts at 1.
     */
    public TemplateScreen(WidgetController controller, String name, String baseUrl, DataItem item, String[] leftOptions, String[] rightOptions, int state, int mode, Filter parent) {
        super(controller, name);
        this.baseUrl = baseUrl;
        this.item = item;
        this.mode = mode;
        ItemState settings = WidgetController.loadSettings();
        // Saved settings give the first sync interval. A container slot replaces it in
        // loadTemplate.
        this.syncInterval = settings.count;
        this.state = 1;
        this.slideIndex = 0;

        this.addedItems = new Vector();
        this.itemData = new Vector();

        setTitle("");
        setLabelText("");
        overlays = new Vector();

        addWidget(header);
        addWidget(background);

        statusText = new LabelWidget();
        statusText.setText("Please wait..");
        statusText.setTextColor(0x505050);
        statusText.setBold(true);
        statusText.setFont(defaultFont);
        statusText.setFocusable(true);
        statusText.setRepeated(true);
        // For a 240x320 screen with a 16 px font this passes 228 (width minus a twentieth) and
        // 10+32+10 = 52.
        statusText.setPosition(getWidth() - getWidth() / 20, getHeight() / 30 + (defaultFont.getHeight() << 1) + 10);
        // Centres the label and lifts it by a twenty-second of the height. On 240x320 that is x =
        // 120 - w/2 and y = 160 - h/2 - 14.
        statusText.placeAt(getWidth() / 2 - statusText.getWidth() / 2, getHeight() / 2 - statusText.getHeight() / 2 - getHeight() / 22);
        addWidget(statusText);
        // Cleared before the check just below, so the constructor always adds the quit button.
        splashShown = false;
        // Placeholder so that layoutChildren and other code that reads container always find a
        // non-null value before the template's own container replaces it.
        container = new Container("Container");
        try {
            searchField.setText(name);
            if (!splashShown) {
                addWidget(quitButton);
            }
            // Runs while container is still the placeholder Container, so the tab labels come from
            // its nested widget or fall back to "Options".
            layoutChildren();
        } catch (Exception e) {
            Log.error(e.toString());
        }
    }

    /**
     * Shows a message on the loading label. The repaint runs even when the label is null.
     */
    public final void setLoadingText(String msg) {
        if (statusText != null) {
            statusText.setText(msg);
        }
        repaint();
    }

    /** Shows (true) or hides (false) the loading label while the lists are being filled. */
    public void refreshUi(boolean visible) {
        statusText.setVisible(visible);
        super.refreshUi(visible);
    }

    /**
     * Widens the bar by one tenth of half the screen width per step. On a 240 px screen each step
     * adds 12 px: progress 0 gives 12 and progress 9 gives 120, which is half the screen. Values
     * of 10 or more change nothing, so the bar never passes the end of its track.
     */
    public final void setProgress(int progress) {
        if (progressBar != null && progress < 10) {
            progressBar.setSize((getWidth() / 2 / 10) * (progress + 1), getHeight() / 30 + 2);
        }
    }


    /* Used to sync dataitems with tabs at home screen.  */
    private void layoutChildren() {
        // Maps tab names onto the three header buttons. For a ChannelItem container, tab 0 goes to
        // searchField, tab 1 to toolbar and tab 2 to backButton. Null tabs and tabs past index 2
        // are skipped, and the method returns without looking at the nested widget.
        try {
            if (container instanceof ChannelItem) {
                int count = ((ChannelItem) container).getCount();
                for (int i = 0; i < count; i++) {
                    if (((ChannelItem) container).getTabs()[i] != null) {
                        String label = ((ChannelItem) container).getTabs()[i].getName();
                        // The index here must match updateSlideColors and the IconButton handling
                        // in accept, which map the same buttons to slides 0, 1 and 2.
                        switch (i) {
                            case 0:
                                searchField.setText(label);
                                // The header is added once more with every tab while no splash is
                                // shown.
                                if (!splashShown) {
                                    addWidget(header);
                                }
                                addWidget(searchField);
                                break;
                            case 1:
                                toolbar.setText(label);
                                if (!splashShown) {
                                    addWidget(header);
                                }
                                addWidget(toolbar);
                                break;
                            case 2:
                                backButton.setText(label);
                                if (!splashShown) {
                                    addWidget(header);
                                }
                                addWidget(backButton);
                                break;
                            default:
                                break;
                        }
                    }
                }
                return;
            }
            // A nested Container gives the single tab label. Its name goes into searchField, and
            // the header and field are shown unless a splash is up.
            if (container.getWidget() instanceof Container) {
                if ((Container) container.getWidget() != null) {
                    String text = ((Container) container.getWidget()).getName();
                    searchField.setText(text);
                    if (!splashShown) {
                        this.addWidget(header);
                        this.addWidget(searchField);
                    }
                    return;
                }
            } else {
                // Any other content gets the fixed label "Options".
                searchField.setText("Options");
                if (!splashShown) {
                    this.addWidget(header);
                    this.addWidget(searchField);
                }
            }
        } catch (Exception e1) {
            Log.error(e1.toString());
        }
    }

    public final DataItem getItem() {
        return item;
    }

    /**
     * Replaces the item that fills the {name}, {text}, {Title}, {Description}, {Image}, {Link} and
     * {Category} placeholders. Screens that are reused are given the new item before they are
     * shown.
     */
    public final void setItem(DataItem item) {
        this.item = item;
    }

    public final int getSyncInterval() {
        return this.syncInterval;
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int status) {
        this.state = status;
    }

    /**
     * Opens the "<name>Login" template. It first navigates back, then registers the template next
     * to this one, loads the stream cache before showing it and the thumbnail cache after, and
     * finally removes it from history.
     */
    private void showLoginForm() {
        controller.navigateTo("back");
        String loginTemplate = name + "Login";
        controller.addListItem(loginTemplate, baseUrl.substring(0, (baseUrl.lastIndexOf('/') + 1)) + loginTemplate + ".xml", null, new String[0], new String[0], null, 16265264, 1);
        BaseScreen loginPage = controller.getScreen(loginTemplate);
        /* Begin cacheing */
        if (loginPage != null) {
            WidgetController.streamCache.load(loginPage, null, null);
            controller.showScreen(loginPage, true);
            WidgetController.thumbCache.load(loginPage, "0", null);
        }
        controller.removeFromHistory(loginTemplate);
    }

    /**
     * Reloads the template, then re-places the loading widgets. The false argument stops relayout
     * from running another syncItems.
     */
    public void refresh() {
        loadTemplate(true);
        relayout(getWidth(), getHeight(), false);
    }

    /* Loads a template. Name and baseurl should be set up already */
    public final void loadTemplate(boolean animate) {
        // The base refresh runs first, before the name and widget checks.
        super.refresh();
        // An empty name gives nothing to load, so the screen goes back instead.
        if (name.length() == 0) {
            controller.navigateTo("back");
            return;
        }
        // When widgets are already loaded the template is not rebuilt. Only the login rule is
        // applied: the form opens when the container link mentions "Login" and either no username
        // or profile name is stored, or the remember-login setting is off.
        if (!widgets.isEmpty()) {
            if (container.getLink().indexOf("Login") >= 0 && Preferences.get(name + "_Username").equals("") && controller.getProfile().getName().equals("")
                    || container.getLink().indexOf("Login") >= 0 && !WidgetController.loadSettings().visible) {
                showLoginForm();
            }
            return;
        }

        try {
            setBusy(true);
            try {
                /* Load from cache */
                statusText.setSize(statusText.getWidth(), statusText.getFont().getHeight() << 1);
                removeWidget(statusText);
                refreshUi(true);
                // Cache key is the screen name plus "Widgets", for example "NewsWidgets". If this
                // throws, the catch only logs, widgets keeps its previous contents, and an empty
                // vector leads to the network fetch below.
                widgets = new SessionTracker().load(this, name + "Widgets");

                refreshUi(false);
            } catch (Exception e) {
                Log.error("@loadWidget: " + e.toString());
            }
            // Nothing cached: the template is fetched. Clearing needsLoad here is what allows the
            // widget list to be saved to the cache at the end of this method.
            if (widgets.isEmpty()) {
                /*Ask WidgetController for new template */
                String msg = "Loading Template for " + name + " at " + baseUrl;
                System.out.println(msg);
                controller.getScreen(" Loading").setMessage("Loading " + name);
                needsLoad = false;
                // The busy state follows the animate flag during the fetch.
                setBusy(animate);

                statusText.setPosition(getWidth() - getWidth() / 20, getHeight() / 30 + (statusText.getFont().getHeight() << 1) + 10);
                addWidget(statusText);

                // Track and bar share one location: x = (w - w/2)/2 - 5 and y = h/2 - barHeight/2
                // - h/22 + 3. On 240x320 the bar height is 320/30 + 2 = 12, which gives x = 55 and
                // y = 160 - 6 - 14 + 3 = 143.
                statusText2 = new ProgressLabel("", true, true);
                statusText2.setTextColor(true);
                statusText2.setFillColor(0xCE3030);
                statusText2.setSize(getWidth() / 2, getHeight() / 30 + 2);
                statusText2.setLocation((getWidth() - getWidth() / 2) / 2 - 5, getHeight() / 2 - statusText2.getHeight() / 2 - getHeight() / 22 + 3);
                statusText2.setFocusable(true);
                addWidget(statusText2);

                progressBar = new ProgressLabel("", true, true);
                progressBar.setHighlightColor(0x852020);
                progressBar.setBorderColor(0x852020);
                progressBar.setSelectedColor(0xCE3030);
                progressBar.setHighlighted(true);
                progressBar.setWrap(true);
                progressBar.setFocusable(true);
                // The bar starts one tenth long, matching setProgress(0).
                progressBar.setSize(getWidth() / 2 / 10, getHeight() / 30 + 2);
                progressBar.setLocation((getWidth() - getWidth() / 2) / 2 - 5, getHeight() / 2 - progressBar.getHeight() / 2 - getHeight() / 22 + 3);
                addWidget(progressBar);

                statusText.setText("Loading, Please wait..");
                // The ScreenLoader flag is true for every screen except the one named "Home". The
                // three progress widgets are removed as soon as fetchContent returns.
                controller.fetchContent(new ScreenLoader(this, !this.getName().equals("Home")), baseUrl);
                removeWidget(statusText);
                removeWidget(progressBar);
                removeWidget(statusText2);
            }
            // No Template Widgets
            if (widgets.isEmpty()) {
                controller.showInfo("Oops! No template found for " + name + ". Please check network or airtime and try again later.");
                controller.removeListItems(name);
                controller.removeFromHistory(name);
                setBusy(false);
                return;
            }
            int size2 = widgets.size();
            for (int i = 0; i < size2; i++) {
                Widget widget = (Widget) widgets.elementAt(i);
                // Each widget is given this screen both as a BaseScreen and as a Filter before it
                // is classified.
                widget.accept((BaseScreen) this);
                widget.accept((Filter) this);

                // Intercept 1st Container
                if (widget instanceof Container && (widget.getName().equals("Container") || widget.getName().equals("Ct"))) {
                    container = (Container) widget;
                    // Removed before it is added, so the screen does not hold it twice.
                    removeWidget(container);
                    addWidget(container);
                    // A slot of -1 keeps the interval from the saved settings. Any other value
                    // becomes the sync interval that {Sync} expands to.
                    if (container.getSlot() != -1) {
                        syncInterval = container.getSlot();
                    }
                    // listView is only set here if a FileItem came earlier in the vector or was
                    // kept from a previous load.
                    if (listView != null) {
                        container.addWidget(statusText);
                        refreshUi(animate);
                    }

                    if (name.equals("Credits") && resultList != null) {
                        container.addWidget(resultList);
                    }
                }
                // Row Cell used by the gallery
                if (widget instanceof RowCell) {
                    rowTemplate = (RowCell) widget;
                }
                // Gallery Item
                if (widget instanceof GalleryItem) {
                    resultList = (GalleryItem) widget;
                }
                // MultiColumn
                if (widget instanceof MultiColumnItem) {
                    itemTemplate = (MultiColumnItem) widget;
                }
                // ListView
                if (widget instanceof FileItem) {
                    listView = (FileItem) widget;
                }
                // Arrow Selector
                if (widget instanceof ArrowSelector) {
                    tabBar = widget;
                }
                // Title widget
                if (widget.getHint().indexOf("{Title}") >= 0 && widget instanceof LabelWidget) {
                    titleItem = widget;
                }
                // Description widget
                if (widget.getHint().indexOf("{Description}") >= 0) {
                    descriptionItem = widget;
                }
                // Link widget
                if (widget.getHint().indexOf("{Link}") >= 0) {
                    linkItem = widget;
                }
                // Date widget
                if (widget.getHint().indexOf("{Date}") >= 0) {
                    dateItem = widget;
                }

                /* Use a searchfield if discovered */
                if (widget.getHint().toLowerCase().indexOf("search") >= 0 && widget.getHint().toLowerCase().indexOf("add") < 0 && widget instanceof EditField) {
                    searchField = widget;
                } else if (widget.getHint().toLowerCase().equals("splash")) {
                    splashItem = widget;
                    splashShown = true;
                    splashItem.setFocusable(true);
                    processComponents(-1);
                }
            }
            // Found login container skip it if remembered
            if (container.getLink().indexOf("Login") >= 0 && (Preferences.get(name + "_Username").equals("") || !WidgetController.loadSettings().visible)) {
                showLoginForm();
            }
            // No items on list?
            if (container.getItems().isEmpty()) {
                // Retry 2 times
                if (retryCount < 2) {
                    this.refresh();
                }
                retryCount++;
                return;
            }
            statusText.setText("LOADING..");
            removeWidget(statusText);
            // Run again now that container is the template's, so the tab labels come from its
            // tabs.
            layoutChildren();
            pushFocus(container); // the keys go to the template's container, not the one it replaced
            if (animate) {
                // Only animated loads start processing here. Non-animated callers must call
                // processComponents themselves.
                processComponents(0);
            }
            // With a splash on screen, the header and the tab and quit buttons are taken off until
            // the splash is closed.
            if (splashShown) {
                if (searchField != null) {
                    this.removeWidget(searchField);
                }
                if (toolbar != null) {
                    this.removeWidget(toolbar);
                }
                if (backButton != null) {
                    this.removeWidget(backButton);
                }
                if (quitButton != null) {
                    this.removeWidget(quitButton);
                }
                this.removeWidget(header);
            }

            // Only a template that came over the network is written to the cache. A cache hit
            // leaves needsLoad true and is not saved again.
            if (!needsLoad && widgets.size() > 0) {
                /* Cache widgets */
                WidgetController.playlistCache.save(this, name + "Widgets", null);
            }
            setBusy(false);
        } catch (OutOfMemoryError ex) {
            Log.error(ex.toString());
            try {
                SessionTracker tracker = new SessionTracker();
                tracker.clear(name + "Widgets");
            } catch (Exception e4) {
            }
            refreshUi(false);
            setBusy(false);
            statusText.setText("Sorry. Please try again later.");
            if (progressBar != null) {
                progressBar.setSize(getWidth() / 2, getHeight() / 30 + 2);
            }
            widgets.removeAllElements();
        } catch (Exception e) {
            Log.error("@load: " + e.toString());
            try {
                SessionTracker tracker = new SessionTracker();
                tracker.clear(name + "Widgets");
            } catch (Exception e2) {
            }
            refreshUi(false);
            setBusy(false);
            statusText.setText("Sorry. Please try again later.");
            if (progressBar != null) {
                progressBar.setSize(getWidth() / 2, getHeight() / 30 + 2);
            }
            widgets.removeAllElements();
        }

    }

    /**
     * Re-syncs the whole widget list only for the store that ends with name+"Widgets", for example
     * "NewsWidgets". If that fails, the store is cleared, so the next loadTemplate finds no cache
     * and fetches again.
     */
    public final void onCommit(String storeName) {
        super.onCommit(storeName);
        if (storeName.endsWith(name + "Widgets")) {// Sync params at the last widget
            try {
                if (!widgets.isEmpty()) {
                    SessionTracker tracker = new SessionTracker();
                    tracker.sync(this, widgets, storeName, false);
                }
            } catch (Exception e) {
                Log.error("@commit: " + e.toString());
                try {
                    SessionTracker tracker = new SessionTracker();
                    tracker.clear(name + "Widgets");
                } catch (Exception e3) {
                }
            }
        }
    }

    /**
     * Starts the uninstall in a new thread and returns at once.
     */
    private void uninstallApp() {
        UninstallThread task = new UninstallThread(this);
        task.start();
    }

    /**
     * Does nothing without a splash widget. The delay is passed to SplashThread as given: 2000
     * from processComponents and 0 from processComponent.
     */
    private void startSplashTimer(int delay) {
        if (splashItem != null) {
            new SplashThread(this, delay).start();
        }
    }

    /**
     * Runs the base processing, then one pass over all widgets that fills placeholders, then
     * starts ModelLoadThread and, for some index values, syncItems. It returns null when there are
     * no widgets and lastResult otherwise. The callers in this class use index -1 (splash), 0
     * (first load), 1 (forced) and 9.
     */
    public final Object processComponents(int index) {
        super.processComponents(index);
        try {
            if (widgets == null) {
                return null;
            }
            if (widgets.isEmpty()) {
                return null;
            }
            int size = widgets.size();
            // Replace template keywords
            for (int i = 0; i < size; i++) {
                Widget widget = (Widget) widgets.elementAt(i);
                // Only hints that start with "{" reach this group. The "@" preference check and
                // the item-driven replacements below run for every widget.
                if (widget.getHint().startsWith("{")) {
                    if (widget.getHint().equals("{Name}")) {
                        widget.setText(name, false);
                    }
                    if (widget.getSource().indexOf("{Name}") >= 0) {
                        widget.setSource(StringUtil.replace(widget.getSource(), "{Name}", name));
                    }
                    // Re-picks the header widgets with stricter types: description must be a
                    // LabelWidget, link an IconButton, date a ProgressLabel.
                    if (widget.getHint().indexOf("{Title}") >= 0 && widget instanceof LabelWidget) {
                        this.titleItem = widget;
                    }
                    if (widget.getHint().indexOf("{Description}") >= 0 && widget instanceof LabelWidget) {
                        this.descriptionItem = widget;
                    }
                    if (widget.getHint().indexOf("{Link}") >= 0 && widget instanceof IconButton) {
                        this.linkItem = widget;
                    }
                    if (widget.getHint().indexOf("{Date}") >= 0 && widget instanceof ProgressLabel) {
                        this.dateItem = widget;
                    }
                    // Fills the settings form from the saved ItemState: count, height, selected,
                    // width, visible and enabled map to the six hints in order. Booleans are
                    // written as "True" or "False", and the savesettings button reads them back by
                    // comparing with "True".
                    if (name.equals("Settings")) {
                        if (widget.getHint().equals("{synctime}")) {
                            ItemState settings = WidgetController.loadSettings();
                            widget.setText(settings.count + "", false);
                        }
                        if (widget.getHint().equals("{fetchsize}")) {
                            ItemState settings = WidgetController.loadSettings();
                            widget.setText(settings.height + "", false);
                        }
                        if (widget.getHint().equals("{cache}")) {
                            ItemState settings = WidgetController.loadSettings();
                            widget.setText((settings.selected ? "True" : "False"), false);
                        }
                        if (widget.getHint().equals("{cachesize}")) {
                            ItemState settings = WidgetController.loadSettings();
                            widget.setText(settings.width + "", false);
                        }
                        if (widget.getHint().equals("{loginrem}")) {
                            ItemState settings = WidgetController.loadSettings();
                            widget.setText((settings.visible ? "True" : "False"), false);
                        }
                        if (widget.getHint().equals("{loadimages}")) {
                            ItemState settings = WidgetController.loadSettings();
                            widget.setText((settings.enabled ? "True" : "False"), false);
                        }
                    }
                    // Profile fields are read from Preferences keys with the same names as the
                    // hints.
                    if (widget.getHint().equals("{title}")) {
                        widget.setText(Preferences.get("title"), false);
                    }
                    if (widget.getHint().equals("{desc}")) {
                        widget.setText(Preferences.get("desc"), false);
                    }
                    if (widget.getHint().equals("{status}")) {
                        widget.setText(Preferences.get("status"), false);
                    }
                    if (widget.getHint().equals("{age}")) {
                        widget.setText(Preferences.get("age"), false);
                    }
                    if (widget.getHint().equals("{sex}")) {
                        widget.setText(Preferences.get("sex"), false);
                    }
                    if (widget.getHint().equals("{phone}")) {
                        widget.setText(Preferences.get("phone"), false);
                    }
                    if (widget.getHint().equals("{location}")) {
                        widget.setText(Preferences.get("location"), false);
                    }
                    // The icon is set only when the ProfileImage table is non-empty and its entry
                    // under key 0 has an image.
                    if (widget.getHint().equals("{ProfileImage}")) {
                        Hashtable imageTable;
                        Image img;
                        if ((imageTable = ImageStore.loadImages("ProfileImage")) != null && imageTable.size() > 0
                                && (img = ((DataItem) imageTable.get(new Integer(0))).getImage()) != null) {
                            widget.setIcon(img);
                        }
                    }
                }

                // Check persistent fields
                String value;
                // A hint that starts with "@" is a preference key, for example "@weathertown".
                // When a value is stored it becomes the widget text, the list is cleared and
                // rewound, and a full syncItems runs. So every such widget with a stored value
                // costs one sync.
                if (widget.getHint().startsWith("@") && !(value = Preferences.get(widget.getHint())).equals("")) {
                    widget.setText(value);
                    if (listView != null) {
                        listView.clearItems();
                        listView.setOffset(0);
                    }
                    syncItems();
                    refreshUi(true);
                }
                if (item != null) {
                    // {dataSource} resets all received data: the widget's rows, the parallel
                    // addedItems and itemData vectors, and the model store named screen_widget,
                    // for example "Notes_List".
                    if (widget.getHint().equals("{dataSource}")) {
                        if (widget instanceof FileItem) {
                            ((FileItem) widget).clearItems();
                            ((FileItem) widget).setOffset(0);
                        }
                        if (listItems != null && widget instanceof FileItem) {
                            listItems.removeAllElements();
                        }
                        if (widget instanceof GalleryItem) {
                            ((GalleryItem) widget).clearItems();
                            ((GalleryItem) widget).setIndex(0);
                        }
                        if (gridItems != null && widget instanceof GalleryItem) {
                            gridItems.removeAllElements();
                        }
                        addedItems.removeAllElements();
                        itemData.removeAllElements();
                        ModelStore.clearModels(name + "_" + widget.getName());
                    }
                    // Format: {Name} {text}
                    if (widget.getHint().indexOf("{name}") >= 0) {
                        widget.setText(item.getTitle().toUpperCase(), false);
                    } else if (widget.getHint().indexOf("{text}") >= 0) {
                        widget.setText(item.getTitle(), false);
                    } else if (widget instanceof LabelWidget && (widget.getHint().indexOf("{Title}") >= 0 || widget.getName().indexOf("{Title}") >= 0 || widget.getSource().indexOf("{Title}") >= 0)) {
                        widget.setText(item.getTitle(), false);
                    } else if (widget.getHint().indexOf("{Description}") >= 0 || widget.getName().indexOf("{Description}") >= 0 || widget.getSource().indexOf("{Description}") >= 0) {
                        widget.setText(item.getDescription(), false);
                    }
                    if (widget.getHint().indexOf("{Image}") >= 0 || widget.getName().indexOf("{Image}") >= 0 || widget.getSource().indexOf("{Image}") >= 0) {
                        String src = item.getImageUrl();
                        if (src.indexOf("file=") >= 0) {
                            src = src.substring(src.indexOf("file=") + 5);
                        }
                        if (widget instanceof ProgressLabel) {
                            ((ProgressLabel) widget).setIcon(ImageLoader.loadImage(src, false));
                        }
                        if (widget instanceof IconButton) {
                            ((IconButton) widget).setIcon(ImageLoader.loadImage(src, false));
                        }
                        System.out.println(src);
                        // Text is cleared, so the widget shows only the icon.
                        widget.setText("");
                    }
                }
            }
            // Process after replacing keywords

            container.addWidget(statusText);
            // A ModelLoadThread is started on every call, including the -1 call made for a splash.
            Thread thread = new ModelLoadThread(this, index);
            thread.start();

            // syncItems runs in three cases: no data has arrived yet and index is 0; index is 9
            // and none of the five data vectors exists (for example after releaseMemory); or index
            // is 1. Otherwise the loading label is only hidden. Exceptions from syncItems are
            // ignored.
            if ((addedItems.isEmpty() && index == 0) || (index == 9 && slideItems == null && carouselItems == null && listItems == null && gridItems == null && choiceItems == null) || index == 1) {
                try {
                    syncItems();
                } catch (Exception e) {
                }
            } else {
                refreshUi(false);
            }
            // Release memory held by other templates when memory runs low
            if (Runtime.getRuntime().freeMemory() < Runtime.getRuntime().totalMemory() / 20L) {
                int history = controller.getHistory().size();
                for (int i = 0; i < history; i++) {
                    if (controller.getHistory().elementAt(i) instanceof TemplateScreen && !(controller.getHistory().elementAt(i) instanceof HomePage)) {
                        TemplateScreen other = (TemplateScreen) controller.getHistory().elementAt(i);
                        if (Runtime.getRuntime().freeMemory() < Runtime.getRuntime().totalMemory() / 20L) {
                            if ((other.slideList != null && other.slideList.getCount() > 0) || (other.carousel != null && other.carousel.getCount() > 0) || (other.resultList != null && other.resultList.getCount() > 0) || (other.listView != null && other.listView.getCount() > 0)) {
                                String memoryBefore = other.getName() + " ++++++++++++++++ " + Runtime.getRuntime().freeMemory();
                                System.out.println(memoryBefore);
                                other.releaseMemory();
                                String memoryAfter = other.getName() + " ++++++++++++++++ " + Runtime.getRuntime().freeMemory();
                                System.out.println(memoryAfter);
                                break;
                            }

                        }
                        break;
                    }
                }
            }
            // Called on every pass. It only starts a timer when a splash widget exists.
            startSplashTimer(2000);
            // The shared wallpaper is applied to the background on every pass.
            background.setImages(new Image[]{WidgetController.wallpaper});
        } catch (Exception e) {
            Log.error("@process-end: " + e.toString());
        }
        return lastResult;
    }

    /* Processes sync elements and updates them */
    public final void processComponent(Widget itemWidget, Object data) {
        // The widget and its data are appended to the parallel vectors before the type dispatch,
        // so the populate methods and accept find this data at the same index as the widget.
        super.processComponent(itemWidget, data);
        boolean saveToCache = false;
        try {
            setBusy(true);
            addedItems.addElement(itemWidget);
            itemData.addElement(data);
            if (container.hasWidget("spalsh")) {
                startSplashTimer(0);
            }
            // List, gallery, slide and choice widgets are cached here only when their source
            // starts with "/res/".
            if (itemWidget instanceof FileItem) {
                populateList(itemWidget, data);
                if (itemWidget.getSource().startsWith("/res/")) {
                    saveToCache = true;
                }
            } else if (itemWidget instanceof GalleryItem) {
                populateResults(itemWidget, data);
                if (itemWidget.getSource().startsWith("/res/"))
                    saveToCache = true;
            } else if (itemWidget instanceof ChannelItem && ((ChannelItem) itemWidget).isActive()) {
                populateSlides(itemWidget, data);
                if (itemWidget.getSource().startsWith("/res/")) {
                    saveToCache = true;
                }
            } else if (itemWidget instanceof AudioItem) {
                populateSlides(itemWidget, data);
                if (itemWidget.getSource().startsWith("/res/")) {
                    saveToCache = true;
                }
            } else if (itemWidget instanceof ChoiceWidget) {
                populateChoices(itemWidget, data);
                if (itemWidget.getSource().startsWith("/res/")) {
                    saveToCache = true;
                }
            } else {
                // Null data or an Image sets the icon, and null data clears it. An ad whose image
                // is wider than 2 px drops its text.
                Image result = data instanceof Image ? ((Image) data) : null;
                if (data == null || result != null) {
                    itemWidget.setIcon(result);
                    if (itemWidget.getHint().equalsIgnoreCase("ad") && result != null && result.getWidth() > 2) {
                        itemWidget.setText("");
                    }
                } else {
                    String resultData = data.toString();
                    // This exact message string makes the method return without changing the
                    // widget or saving anything.
                    if (resultData.equals("Network Error, please try later.")) {
                        return; // Exit
                    }
                    if (StringUtil.isUrl(resultData)) {
                        // If it is an image from web cache it and display
                        if (resultData.indexOf(".png") < 0 && resultData.indexOf(".jpg") < 0 && resultData.indexOf(".jpeg") < 0 && resultData.indexOf(".gif") < 0 && resultData.indexOf("admob") < 0) {
                            // If it is plain url show its response
                            if (!itemWidget.getHint().toLowerCase().equals("splash")) {
                                itemWidget.setText(new HttpFetcher().fetch(resultData));
                            }
                        } else {
                            if (itemWidget.getHint().equalsIgnoreCase("ad")) {
                                itemWidget.setText("");
                                if (itemWidget instanceof IconButton) {
                                    ((IconButton) itemWidget).setCentered(false);
                                }
                            }
                            itemWidget.setIcon(ImageLoader.loadImage((resultData.indexOf("|") >= 0 ? resultData.substring(0, resultData.indexOf("|")) : resultData), true));
                            if (itemWidget.getIcon() == null) {
                                itemWidget.setText((resultData.indexOf("|") >= 0 ? resultData.substring(resultData.indexOf("|") + 1, resultData.length()) : ""));
                            } else if (itemWidget.getIcon().getWidth() < 2) {
                                itemWidget.setText((resultData.indexOf("|") >= 0 ? resultData.substring(resultData.indexOf("|") + 1, resultData.length()) : ""));
                            }
                        }
                    } else {
                        itemWidget.setText(resultData);
                    }
                }

                try {
                    // Resize ads and move the widgets marked "Adjust" below them
                    if (itemWidget.getHint().equalsIgnoreCase("ad")) {
                        int offset = 0;
                        if (!itemWidget.getName().equals("") && !itemWidget.getName().startsWith("[Ad]")) {
                            itemWidget.setSize(itemWidget.getWidth(), itemWidget.getFont().getHeight() + getHeight() / 80);
                            if (itemWidget.isRepeated()) {
                                // A repeated ad in the lower half is pinned above the bottom: y =
                                // screenHeight - (screenHeight/11 + height). On a 320 px screen
                                // with a 20 px ad that is 320 - (29 + 20) = 271.
                                itemWidget.setLocation(itemWidget.getX(), itemWidget.getY() > getHeight() / 2 ? screenHeight - (screenHeight / 11 + itemWidget.getHeight()) : itemWidget.getY());
                            }

                            // Every "Adjust" widget is moved to the ad's bottom edge. offset keeps
                            // only the last widget's vertical shift.
                            Vector adjustableItems = container.getWidgetsByHint("Adjust");
                            for (int k = 0; k < adjustableItems.size(); k++) {
                                if (adjustableItems.elementAt(k) != null) {
                                    int prevY = ((Widget) adjustableItems.elementAt(k)).getY();
                                    ((Widget) adjustableItems.elementAt(k)).setLocation(((Widget) adjustableItems.elementAt(k)).getX(), itemWidget.getY() + itemWidget.getHeight());
                                    offset = ((Widget) adjustableItems.elementAt(k)).getY() - prevY;
                                }
                            }
                        }
                        itemWidget.setVisible(true);
                        if (itemWidget.getIcon() != null) {
                            // An unnamed ad with an icon under 2 px wide is hidden and takes the
                            // icon's height. An icon wider than the name's text drops the text and
                            // takes the icon height plus 8.
                            if (itemWidget.getIcon().getWidth() < 2 && (itemWidget.getName().equals("") || itemWidget.getName().startsWith("[Ad]"))) {
                                itemWidget.setVisible(false);
                                itemWidget.setSize(itemWidget.getWidth(), itemWidget.getIcon().getHeight());
                            } else if (itemWidget.getIcon().getWidth() > itemWidget.getFont().stringWidth(itemWidget.getName())) {
                                itemWidget.setText("");
                                itemWidget.setSize(itemWidget.getWidth(), itemWidget.getIcon().getHeight() + 8);
                            }
                            if (itemWidget.isRepeated()) {
                                itemWidget.setLocation(itemWidget.getX(), itemWidget.getY() > getHeight() / 2 ? screenHeight - (screenHeight / 11 + itemWidget.getHeight()) + 2 : itemWidget.getY());
                            }

                            Vector adjustableItems = container.getWidgetsByHint("Adjust");
                            for (int k = 0; k < adjustableItems.size(); k++) {
                                if (adjustableItems.elementAt(k) != null) {
                                    int prevY = ((Widget) adjustableItems.elementAt(k)).getY();
                                    ((Widget) adjustableItems.elementAt(k)).setLocation(((Widget) adjustableItems.elementAt(k)).getX(), itemWidget.getY() + itemWidget.getHeight());
                                    offset = ((Widget) adjustableItems.elementAt(k)).getY() - prevY;
                                }
                            }
                        } else {
                            // No icon at all: unnamed ads are hidden. The "Adjust" widgets still
                            // move to the ad's edge.
                            if (itemWidget.getName().equals("") || itemWidget.getName().startsWith("[Ad]")) {
                                itemWidget.setVisible(false);
                            }
                            Vector adjustableItems = container.getWidgetsByHint("Adjust");
                            for (int k = 0; k < adjustableItems.size(); k++) {
                                if (adjustableItems.elementAt(k) != null) {
                                    int prevY = ((Widget) adjustableItems.elementAt(k)).getY();
                                    ((Widget) adjustableItems.elementAt(k)).setLocation(((Widget) adjustableItems.elementAt(k)).getX(), itemWidget.getY() + itemWidget.getHeight());
                                    offset = ((Widget) adjustableItems.elementAt(k)).getY() - prevY;
                                }
                            }
                        }
                        // The container shrinks by the last shift and grows by 5. An offset of 30
                        // gives a net change of -25.
                        container.setSize(container.getWidth(), container.getHeight() - offset + 5);
                    }
                } catch (Exception e) {
                    Log.error(e.toString());
                }
                // The generic branch always saves to the cache, whatever the source.
                saveToCache = true;
            }
            // Save cache
            if (saveToCache) {
                try {
                    SessionTracker tracker = new SessionTracker();
                    String id = name + "Widgets";

                    Vector changed = new Vector();
                    changed.addElement(itemWidget);
                    tracker.sync(this, changed, id, true);
                } catch (Exception e) {
                    Log.error("@updateWidget: " + e.toString());
                }
            }

            // The header is hidden after every widget processed without error.
            header.setVisible(false);
        } catch (Exception e2) {
            Log.error(name + " @process(comp, obj): " + e2.toString());
            container.addWidget(statusText);
            removeWidget(statusText);
            try {
                if (itemWidget instanceof FileItem) {
                    populateList(itemWidget, data);
                }
                if (itemWidget instanceof GalleryItem) {
                    populateResults(itemWidget, data);
                }
            } catch (Exception e3) {
            }
        }
        // Also runs after the catch, but not after the early return for the network-error text.
        setBusy(false);
    }

    /**
     * Collects every widget whose source is a URL, starts with "/res/", or contains "://" after
     * its first character. It builds one request per widget in matching order and hands both
     * vectors to a RequestTask. The search term is used once: it is reset before the loop.
     */
    public final void syncItems() {
        Vector sources = new Vector();
        Vector queries = new Vector();
        String query = this.searchTerm;
        this.searchTerm = ""; //Reset
        int size2 = widgets.size();
        System.out.println("Syncing..");
        for (int i = 0; i < size2; i++) {//Place dataSources into Vector
            Widget widget = (Widget) widgets.elementAt(i);
            String datasource = widget.getSource();
            if (StringUtil.isUrl(datasource) || widget.getSource().startsWith("/res/") || widget.getSource().indexOf("://") > 0) {
                sources.addElement(widget);
                String address = widget.getSource() + ((container.getHint().equals("4") && query.length() > 0 && !query.startsWith("Enter") && !query.startsWith("Search") && !query.startsWith("Add")) ? ",1 " + query : "");
                requestQuery = requestQuery + ((container.getHint().equals("4") && query.length() > 0 && !query.startsWith("Enter") && !query.startsWith("Search") && !query.startsWith("Add")) ? ",1 " + query : "");
                // Playlist entries point straight to their own link
                if (name.equals("Playlist")
                        && (item.getTitle().equals("MOST POPULAR") || item.getTitle().equals("MOST VIEWED") || item.getTitle().equals("MOST RECENT") || item.getTitle().equals("TOP RATED") || item.getLink().startsWith("http://")) && widget instanceof FileItem) {
                    address = item.getLink();
                }

                // Add other placeholders
                address = expandPlaceholders(address, query);
                requestQuery = expandPlaceholders(requestQuery, query);

                System.out.println("DS: " + address);
                System.out.println("Search: " + requestQuery);

                // Check for Settings
                if (address.indexOf("=") >= 0 && address.indexOf("&") >= 0) {
                    int nextFrom = address.indexOf("&");
                    while (nextFrom != -1) {
                        // The key runs from just after the '&' to the next '='. The value runs
                        // from that '=' to the next '&' or the end.
                        String key = address.substring(address.indexOf("&", nextFrom) + 1, address.indexOf("=", nextFrom)); //Gets first field
                        nextFrom += 1;
                        String value = address.substring(address.indexOf("=", nextFrom) + 1, (address.indexOf("&", nextFrom) >= 0 ? address.indexOf("&", nextFrom) : address.length())); //Gets fst value
                        nextFrom = address.indexOf("&", nextFrom); //Move on to the next
                        // Get from preferences
                        String val = Preferences.get(key);
                        if (!val.equals("")) {
                            address = StringUtil.replace(address, "&" + key + "=" + value, "&" + key + "=" + val);
                            nextFrom += nextFrom >= 0 ? val.length() - value.length() : 0; // the next '&' moved with the value
                        }
                    }
                }
                // List, gallery, slide and carousel widgets send requestQuery instead of their own
                // address when both a query and requestQuery are present. Other widgets always
                // send their own address.
                String request = (query.length() > 0 && requestQuery.length() > 0 && (widget instanceof FileItem || widget instanceof GalleryItem || widget instanceof ChannelItem || widget instanceof AudioItem) ? requestQuery : address);
                queries.addElement(request);
            }
        }
        // sources and queries line up by index: the widget at position i gets the response to
        // request i.
        RequestTask requestTask = new RequestTask(controller, this, "item", sources, queries);
        requestTask.execute();
        setTitle("");
    }

    public final String expandPlaceholders(String datasource, String query) {
        if (datasource.indexOf("{Search}") >= 0) {
            datasource = StringUtil.replace(datasource, "{Search}", query);
        }
        if (datasource.indexOf("{Username}") >= 0) {
            datasource = StringUtil.replace(datasource, "{Username}", Preferences.get(name + "_Username"));
        }
        if (datasource.indexOf("{Name}") >= 0) {
            datasource = StringUtil.replace(datasource, "{Name}", name);
        }
        if (datasource.indexOf("{Title}") >= 0 && item != null) {
            datasource = StringUtil.replace(datasource, "{Title}", item.getTitle());
        }
        if (datasource.indexOf("{Link}") >= 0 && item != null) {
            datasource = StringUtil.replace(datasource, "{Link}", item.getLink());
        }
        if (datasource.indexOf("{Category}") >= 0 && item != null) {
            datasource = StringUtil.replace(datasource, "{Category}", WidgetController.currentQuery);
        }

        // Both spellings read the same "location" preference. Tokens are case-sensitive, so other
        // spellings are left as they are.
        if (datasource.indexOf("{Location}") >= 0) {
            datasource = StringUtil.replace(datasource, "{Location}", Preferences.get("location"));
        }
        if (datasource.indexOf("{location}") >= 0) {
            datasource = StringUtil.replace(datasource, "{location}", Preferences.get("location"));
        }
        if (datasource.indexOf("{weathertown}") >= 0) {
            datasource = StringUtil.replace(datasource, "{weathertown}", Preferences.get("@weathertown"));
        }
        if (datasource.indexOf("{code}") >= 0) {
            datasource = StringUtil.replace(datasource, "{code}", Preferences.get("@code"));
        }

        if (datasource.indexOf("{Width}") >= 0) {
            datasource = StringUtil.replace(datasource, "{Width}", screenWidth + "");
        }
        if (datasource.indexOf("{Height}") >= 0) {
            datasource = StringUtil.replace(datasource, "{Height}", screenHeight + "");
        }
        if (datasource.indexOf("{Memory}") >= 0) {
            datasource = StringUtil.replace(datasource, "{Memory}", Runtime.getRuntime().totalMemory() + "");
        }
        if (datasource.indexOf("{Sync}") >= 0) {
            datasource = StringUtil.replace(datasource, "{Sync}", syncInterval + "");
        }
        if (datasource.indexOf("{Version}") >= 0) {
            datasource = StringUtil.replace(datasource, "{Version}", WidgetController.getAppVersion() + "");
        }
        return datasource;
    }

    public final void releaseMemory() { //Method to clear unused/unviewed widget memory
        // The data vectors are emptied and set to null, so processComponents(9) later treats this
        // screen as never loaded and syncs it again. The widgets themselves are only cleared, and
        // the header widgets are reset to "..".
        if (rowItems != null) {
            rowItems.removeAllElements();
            rowItems = null;
        }
        if (listRows != null) {
            listRows.removeAllElements();
            listRows = null;
        }
        if (slideItems != null) {
            slideItems.removeAllElements();
            slideItems = null;
        }
        if (carouselItems != null) {
            carouselItems.removeAllElements();
            carouselItems = null;
        }
        if (listItems != null) {
            listItems.removeAllElements();
            listItems = null;
        }
        if (gridItems != null) {
            gridItems.removeAllElements();
            gridItems = null;
        }
        if (choiceItems != null) {
            choiceItems.removeAllElements();
            choiceItems = null;
        }

        if (slideList != null) {
            slideList.clearItems();
        }
        if (carousel != null) {
            carousel.clearItems();
        }
        if (resultList != null) {
            resultList.clearItems();
        }
        if (listView != null) {
            listView.clearItems();
        }
        if (titleItem != null) {
            titleItem.setText("..");
        }
        if (descriptionItem != null) {
            descriptionItem.setText("..");
        }
        if (linkItem != null) {
            linkItem.setLink("");
        }
        if (dateItem != null) {
            dateItem.setText("");
        }
    }

    /**
     * Returns the screen with this name, registering it first at playlistBaseUrl +
     * "/res/templates/<name>.xml" when it is missing; "Share" gives ".../res/templates/Share.xml".
     * Mode 0 is used only for "Add" and 1 otherwise. The stream cache is loaded before showing and
     * the thumbnails after, with "9". The result is null when registration produced no screen.
     */
    protected static TemplateScreen getOrLoadTemplate(String templateName) {
        TemplateScreen existing = (TemplateScreen) controller.getScreen(templateName);
        if (existing == null) {
            controller.addListItem(templateName, WidgetController.playlistBaseUrl + "/res/templates/" + templateName + ".xml", null, new String[0], new String[0], null, 16265264, (templateName.equals("Add") ? 0 : 1));
            existing = (TemplateScreen) controller.getScreen(templateName);
        }
        if (existing != null) {
            /* Begin caching */
            WidgetController.streamCache.load(existing, null, null);
            controller.showScreen(existing, true);
            WidgetController.thumbCache.load(existing, "9", null);
        }
        return existing;
    }

    /**
     * Plain getters for the data widgets that this screen recorded last. They can be null until
     * data arrives or a selection is made.
     */
    public final ChannelItem getSlideList() {
        return slideList;
    }

    public final AudioItem getCarousel() {
        return carousel;
    }

    public final GalleryItem getResultList() {
        return resultList;
    }

    public final FileItem getListView() {
        return listView;
    }

    /* Populate slide list */
    public final void populateSlides(Widget widget, Object data) {
        // Fills a ChannelItem (slides) or AudioItem (carousel) from a Vector of DataItems, records
        // each item for later selection, updates the header widgets, then optionally starts image
        // loading and saves the cache.
        Thread thread;
        if (widget instanceof ChannelItem) {
            slideList = (ChannelItem) widget;
        }
        if (widget instanceof AudioItem) {
            carousel = (AudioItem) widget;
        }
        Vector rs = new Vector();
        // A ChannelItem fill always starts a new slideItems and keeps any existing carouselItems.
        // An AudioItem fill always starts a new carouselItems and keeps an existing slideItems.
        slideItems = widget instanceof AudioItem && slideItems != null ? slideItems : new Vector();
        carouselItems = widget instanceof AudioItem || carouselItems == null ? new Vector() : carouselItems;
        // Null or non-Vector data counts as empty, and the method returns before clearing, so the
        // slides already shown stay.
        rs = data != null && data instanceof Vector ? (Vector) data : rs;
        if (rs.isEmpty()) {
            return;
        }
        if (widget instanceof ChannelItem) {
            if (slideList.getChoices().length != 0) {
                slideList.getChoice(0).equals(((DataItem) rs.firstElement()).getTitle());
            }
            slideList.clearItems();
        }
        if (widget instanceof AudioItem) {
            if (carousel.getCount() != 0) {
                carousel.getChoice(0).equals(((DataItem) rs.firstElement()).getTitle());
            }
            carousel.clearItems();
        }
        refreshUi(false);
        // Caps the count at the fetch size setting, except when searchField exists with a
        // non-empty name; then every item is shown. With 25 items and a fetch size of 10, an
        // unnamed field gives 10 and a named one gives 25. The other populate methods use the same
        // rule.
        int shown = (searchField != null ? searchField.getName().equals("") ? rs.size() < WidgetController.loadSettings().height ? rs.size() : WidgetController.loadSettings().height : rs.size() : rs.size() < WidgetController.loadSettings().height ? rs.size() : WidgetController.loadSettings().height);
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        for (int i = 0; i < shown; i++) {
            DataItem item = (DataItem) rs.elementAt(i);
            try {
                if (item.getDescription().indexOf("img") >= 0 && item.getDescription().indexOf("src=") >= 0) {
                    String tempImageUrl = item.getDescription().substring(item.getDescription().indexOf("src=", item.getDescription().indexOf("img")) + 5, item.getDescription().length());
                    item.setImageUrl(tempImageUrl.substring(0, (tempImageUrl.indexOf(" ") > 0 ? tempImageUrl.indexOf(" ") - 1 : tempImageUrl.length())));
                }

                if ((item.getLink().endsWith(".png") || item.getLink().endsWith(".jpg")) && item.getLink().indexOf(" ") >= 0) {
                    item.getLink().substring(item.getLink().lastIndexOf(' ') + 1);
                }

                // HTML is stripped only after the image URL has been taken from the description.
                item.setTitle(StringUtil.stripHtml(item.getTitle()));
                item.setDescription(StringUtil.stripHtml(item.getDescription()));
                if (item instanceof FeedItem) {
                    item.setDate(((FeedItem) item).getDate());
                }
                // " ago" is added only when the relative text contains "min", so "5 min" becomes
                // "5 min ago" and other units stay as they are. A null date gives "".
                item.setDateText((item.getDate() == null ? "" : DateUtil.formatRelativeTime(item.getDate(), date).indexOf("min") >= 0 ? DateUtil.formatRelativeTime(item.getDate(), date) + " ago" : DateUtil.formatRelativeTime(item.getDate(), date)));

                // Slides fill the header widgets from item 0. A carousel fills them from its
                // middle item: with 7 shown, index 3.
                if (titleItem != null && (widget instanceof AudioItem ? i == (shown / 2) : i == 0)) {
                    titleItem.setText(item.getTitle());
                }
                if (descriptionItem != null && (widget instanceof AudioItem ? i == (shown / 2) : i == 0)) {
                    descriptionItem.setText(item.getDescription());
                }
                if (linkItem != null && (widget instanceof AudioItem ? i == (shown / 2) : i == 0)) {
                    linkItem.setLink(item.getLink());
                }
                if (dateItem != null && (widget instanceof AudioItem ? i == (shown / 2) : i == 0)) {
                    dateItem.setText(item.getDateText());
                }

                if (widget instanceof ChannelItem) {
                    slideList.setTitle(item.getTitle());
                    // Every slide and carousel entry gets the same refresh icon. The saved
                    // "selected" setting is passed as the second argument of loadImage.
                    Image icon = ImageLoader.loadImage("/res/refresh.png", WidgetController.loadSettings().selected);
                    slideList.setSlideIcon(icon);
                    slideItems.addElement(item);
                }
                if (widget instanceof AudioItem) {
                    carousel.addChoice(item.getTitle(), ImageLoader.loadImage("/res/refresh.png", WidgetController.loadSettings().selected));
                    carouselItems.addElement(item);
                }

            } catch (Exception e) {
                Log.error("@populateSlides: " + e.toString());
            }
        }// End Add loop
        // Images are loaded in the background only when the load-images setting is on. Its
        // priority is lowered after it has started.
        ItemState settings = WidgetController.loadSettings();
        if (settings.enabled) {
            thread = new ImageLoadThread(this, widget);
            thread.start();
            thread.setPriority(Thread.MIN_PRIORITY);
        }
        // Save cache
        WidgetController.playlistCache.save(this, widget.getName(), null);
        refreshUi(false);
    }

    /**
     * Replaces a ChoiceWidget's options with the stripped titles of the received items, capped by
     * the same fetch-size rule as the other populate methods. Empty or non-Vector data leaves the
     * options unchanged. choiceItems is recreated but left empty.
     */
    public final void populateChoices(Widget widget, Object data) {
        if (widget instanceof ChoiceWidget) {
            choiceList = (ChoiceWidget) widget;
        }
        Vector rs = new Vector();
        choiceItems = new Vector();
        rs = data != null && data instanceof Vector ? (Vector) data : rs;
        if (rs.isEmpty()) {
            return;
        }

        refreshUi(false);
        int shown = (searchField != null ? searchField.getName().equals("") ? rs.size() < WidgetController.loadSettings().height ? rs.size() : WidgetController.loadSettings().height : rs.size() : rs.size() < WidgetController.loadSettings().height ? rs.size() : WidgetController.loadSettings().height);
        String[] choices;
        int nextIndex = 0;
        // Note screens get one extra last option, "New Stream..": 3 items give 4 options. An item
        // that fails leaves a null entry at its place.
        if (name.equals("Textnote") || name.equals("Text note") || name.equals("Bookmark note")) {
            choices = new String[shown + 1];
            nextIndex = shown;
            for (int i = 0; i < shown; i++) {
                DataItem item = (DataItem) rs.elementAt(i);
                try {
                    item.setTitle(StringUtil.stripHtml(item.getTitle()));
                    choices[i] = item.getTitle();
                } catch (Exception e) {
                    Log.error("@populateSlides: " + e.toString());
                }
            }// End Add loop
            choices[nextIndex] = "New Stream..";

        } else {
            choices = new String[shown];
            for (int i = 0; i < shown; i++) {
                DataItem item = (DataItem) rs.elementAt(i);
                try {

                    item.setTitle(StringUtil.stripHtml(item.getTitle()));
                    choices[i] = item.getTitle();

                } catch (Exception e) {
                    Log.error("@populateSlides: " + e.toString());
                }
            }// End Add loop
        }
        choiceList.setOptions(choices);
        // Save cache
        WidgetController.playlistCache.save(this, widget.getName(), null);
        refreshUi(false);
    }

    /**
     * Rebuilds a gallery: each FeedItem or DataItem becomes a RowCell styled like rowTemplate. The
     * items are recorded in gridItems for selection, and the result is stored back into itemData.
     * Null data counts as empty and changes nothing.
     */
    public final void populateResults(Widget widget, Object data) {
        // Set when the first title differs from the one shown before
        boolean hasNewItems = false;
        GalleryItem galList = (GalleryItem) widget;
        galList.accept((BaseScreen) this);
        Vector rs = new Vector();
        rs = (data == null ? rs : (Vector) data);

        if (!rs.isEmpty() && galList != null) {
            int size = addedItems.size();
            // The raw Vector first replaces this gallery's entry in itemData. After the rows are
            // built it is replaced again with gridItems.
            for (int i = 0; i < size; i++) {
                Widget itemWidget = (Widget) addedItems.elementAt(i);
                if (itemWidget instanceof GalleryItem && itemWidget == galList && itemData.size() > i) {
                    itemData.setElementAt(rs, i);
                }
            }
            // If the first existing row's first cell differs from the new first title, an info
            // sound plays at the end.
            if (!galList.getRows().isEmpty() && !((RowCell) galList.getRows().firstElement()).getCell(0).equals(((DataItem) rs.firstElement()).getTitle())) {
                hasNewItems = true;
            }
            // Clear first
            if (galList.getRows().isEmpty()) {
                container.addWidget(statusText);
                refreshUi(false);
                container.removeWidget(statusText);
            }
            container.addWidget(statusText);
            refreshUi(false);
            if (galList != null) {
                galList.clearItems();
            }
            // Add to the list of rows
            rowItems = new Vector();
            String content = "";
            String imageSource = "";
            String title = "";
            String friendDescription = "";
            String datesText = "";
            String link = "";
            String srcsData = "";
            int itemKind = 0;
            gridItems = new Vector();
            Object item;
            // Same display cap as populateSlides: the fetch size setting, unless searchField has a
            // non-empty name.
            int shown = (searchField != null ? searchField.getName().equals("") ? rs.size() < WidgetController.loadSettings().height ? rs.size() : WidgetController.loadSettings().height : rs.size() : rs.size() < WidgetController.loadSettings().height ? rs.size() : WidgetController.loadSettings().height);
            Calendar timeCalendar = Calendar.getInstance();
            Date tempDate = timeCalendar.getTime();
            RowCell newCell;
            for (int i = 0; i < shown; i++) {
                item = rs.elementAt(i);
                if (item != null) {
                    if (item instanceof FeedItem) {
                        FeedItem feedItem = (FeedItem) item;
                        feedItem.setTitle(StringUtil.stripHtml(feedItem.getTitle()));
                        title = feedItem.getTitle();
                        // FeedItems take their image from the media URL and leave the third and
                        // fourth cells null.
                        imageSource = feedItem.getMediaUrl();
                        link = feedItem.getLink();
                        friendDescription = null;
                        srcsData = null;
                        datesText = (feedItem.getDate() == null ? "" : DateUtil.formatRelativeTime(feedItem.getDate(), tempDate).indexOf("min") >= 0 ? DateUtil.formatRelativeTime(feedItem.getDate(), tempDate) + " ago" : DateUtil.formatRelativeTime(feedItem.getDate(), tempDate));
                        feedItem.setDateText(datesText);

                        String description = feedItem.getDescription();
                        try {
                            if (description.indexOf("img") >= 0 && description.indexOf("src=") >= 0) {
                                String tempImageUrl = description.substring(description.indexOf("src=", description.indexOf("img")) + 5, description.length());
                                feedItem.setImageUrl(tempImageUrl.substring(0, (tempImageUrl.indexOf(" ") > 0 ? tempImageUrl.indexOf(" ") - 1 : tempImageUrl.length())));
                            }
                        } catch (Exception e1) {
                            Log.error(e1.toString());
                        }
                        feedItem.setDescription(StringUtil.stripHtml(description));
                        content = feedItem.getDescription();
                        gridItems.addElement(feedItem);
                    } else if (item instanceof DataItem) {
                        DataItem feedItem = (DataItem) item;
                        title = feedItem.getTitle();
                        content = feedItem.getDescription();
                        link = feedItem.getLink();
                        datesText = (feedItem.getDate() == null ? "" : DateUtil.formatRelativeTime(feedItem.getDate(), tempDate).indexOf("min") >= 0 ? DateUtil.formatRelativeTime(feedItem.getDate(), tempDate) + " ago" : DateUtil.formatRelativeTime(feedItem.getDate(), tempDate));
                        feedItem.setDateText(datesText);
                        if (feedItem.getLink().indexOf(" ") >= 0) {
                            imageSource = feedItem.getLink().substring(0, feedItem.getLink().lastIndexOf(' '));
                        }
                        gridItems.addElement(feedItem);
                    }

                    content = StringUtil.stripHtml(content);
                    // Truncate to max 500 characters
                    content = content.length() > 500 ? content.substring(0, 500) : content;

                    // The header widgets show the first row only when no slide list or carousel
                    // exists; those take precedence.
                    if (slideList == null && carousel == null) {
                        if (titleItem != null && i == 0) {
                            titleItem.setText(title);
                        }
                        if (descriptionItem != null && i == 0) {
                            descriptionItem.setText(content);
                        }
                        if (linkItem != null && i == 0) {
                            linkItem.setLink(link);
                        }
                        if (dateItem != null && i == 0) {
                            dateItem.setText(datesText);
                        }
                    }
                    // Sets to old layout if fails
                    if (rowTemplate != null) {
                        try {
                            // Template type 9 sets itemKind to 1, and the template icon is then
                            // not copied onto the rows.
                            itemKind = (rowTemplate.getType() == 9 ? 1 : 0);
                        } catch (Exception e) {
                        }
                    }
                    // Draw New Cell
                    if (imageSource.indexOf(",") >= 0) {
                        newCell = new RowCell(new Object[]{title, content, imageSource.substring(0, imageSource.indexOf(",")), imageSource.substring(imageSource.indexOf(",") + 1, imageSource.length())});
                    } else {
                        newCell = new RowCell(new Object[]{title, content, friendDescription, srcsData, (imageSource.length() == 0 ? datesText : imageSource)});
                    }
                    newCell.setParent(galList);
                    newCell.setTextColor(rowTemplate.getTextColor());
                    newCell.setBackgroundColor(rowTemplate.getBackgroundColor());
                    newCell.setHighlightColor(rowTemplate.getHighlightColor());
                    newCell.setBorderColor(rowTemplate.getBorderColor());
                    newCell.setSelectedColor(rowTemplate.getSelectedColor());
                    newCell.setFillColor(rowTemplate.getFillColor());
                    newCell.setColor(rowTemplate.getColor());
                    newCell.setFontStyle(rowTemplate.getFontStyle());
                    newCell.setAlign(rowTemplate.getAlign());
                    newCell.setWrap(rowTemplate.isWrap());
                    newCell.setStyle(rowTemplate.getStyle());
                    newCell.setRepeated(rowTemplate.isRepeated());
                    newCell.setBorder(rowTemplate.getBorder());
                    newCell.setBackground(rowTemplate.getBackground());
                    newCell.setType(rowTemplate.getType());
                    newCell.setBoxX(rowTemplate.getX());
                    newCell.setBoxY(rowTemplate.getY());
                    newCell.setBoxWidth(rowTemplate.getWidth());
                    newCell.setBoxHeight(rowTemplate.getHeight());
                    newCell.setSubType(rowTemplate.getSubType());
                    newCell.setFont(rowTemplate.getFont());
                    if (itemKind == 0) {
                        newCell.setIcon(rowTemplate.getIcon());
                        // Type 1 rows get size 2, but only when the template icon is copied.
                        if (newCell.getType() == 1) {
                            newCell.setSize(2);
                        }
                    }
                    if (galList != null) {
                        galList.addRow(newCell);
                    }
                    rowItems.addElement(newCell);
                }
                // With a named search field every item is counted, but a fetch size of 0 stops the
                // loop after the first row, so only one row is shown.
                if (!searchField.getName().equals("") && 0 == WidgetController.loadSettings().height) {
                    break;
                }
            }
            // Keys go to the container once the gallery has rows.
            if (galList.getCount() > 0) {
                this.pushFocus(container);
            }

            setBusy(false);
            this.refreshUi(false);
            // Save Cache
            if (rs.size() > 0 || gridItems.size() > 0) {
                int size4 = addedItems.size();
                for (int i = 0; i < size4; i++) {
                    Widget itemWidget = (Widget) addedItems.elementAt(i);
                    if (itemWidget instanceof GalleryItem && itemWidget == galList && itemData.size() > i) {
                        itemData.setElementAt(gridItems, i);
                    }
                }
            }

            // Check image settings
            ItemState settings = WidgetController.loadSettings();
            if (settings.enabled) {
                ResultSyncTask resultSync = new ResultSyncTask(this);
                resultSync.start();
            }
            if (hasNewItems) {
                controller.playInfoSound(0);
            }
            // Save cache
            WidgetController.playlistCache.save(this, widget.getName(), null);
        }
    }

    /**
     * Rebuilds a FileItem list: each item becomes a three-column MultiColumnItem styled like
     * itemTemplate. Items are recorded in listItems, the visible row count is fitted to the
     * container, the selection is restored, images may be loaded, and the cache is saved.
     */
    public final void populateList(Widget widget, Object data) {
        FileItem fileList = (FileItem) widget;
        fileList.accept((BaseScreen) this);
        Vector rs = new Vector();
        rs = (data == null ? rs : (Vector) data);
        if (fileList == null) {
            return;
        }
        // The loading label is shown while the list is empty or a slide list exists, and hidden
        // otherwise.
        if (fileList.getCount() == 0 || slideList != null) {
            refreshUi(true);
        } else {
            refreshUi(false);
        }
        // accept later reads the selected DataItem from these items by the list's item index.
        fileList.setItems(rs);
        if (fileList.getRows().isEmpty()) {
            container.addWidget(statusText);
            refreshUi(false);
            container.removeWidget(statusText);
        }
        container.addWidget(statusText);
        if (fileList != null) {
            fileList.clearItems();
        }
        // Add to the list of rows
        listRows = new Vector();
        String title = "";
        String content = "";
        String imageSource = "";
        String datesText = "";
        // Mode passed along with the star badge; feed entries use 0
        int badgeMode = 3;
        int itemKind = 0;
        listItems = new Vector();
        Object item;
        // Same display cap as the other populate methods.
        int shown = (searchField != null ? searchField.getName().equals("") ? rs.size() < WidgetController.loadSettings().height ? rs.size() : WidgetController.loadSettings().height : rs.size() : rs.size() < WidgetController.loadSettings().height ? rs.size() : WidgetController.loadSettings().height);
        Calendar timeCalendar = Calendar.getInstance();
        Date tempDate = timeCalendar.getTime();
        MultiColumnItem newCell;
        for (int i = 0; i < shown; i++) {
            item = rs.elementAt(i);
            if (item != null) {
                if (item instanceof FeedItem) {
                    FeedItem feedItem = (FeedItem) item;
                    feedItem.setTitle(StringUtil.stripHtml(feedItem.getTitle()));
                    title = feedItem.getTitle();
                    // Stays 0 for every later row once any FeedItem has been seen.
                    badgeMode = 0;
                    imageSource = feedItem.getMediaUrl();
                    datesText = (feedItem.getDate() == null ? "" : DateUtil.formatRelativeTime(feedItem.getDate(), tempDate).indexOf("min") >= 0 ? DateUtil.formatRelativeTime(feedItem.getDate(), tempDate) + " ago" : DateUtil.formatRelativeTime(feedItem.getDate(), tempDate));
                    feedItem.setDateText(datesText);

                    String description = feedItem.getDescription();
                    try {
                        if (description.indexOf("img") >= 0 && description.indexOf("src=") >= 0) {
                            String tempImageUrl = description.substring(description.indexOf("src=", description.indexOf("img")) + 5, description.length());
                            feedItem.setImageUrl(tempImageUrl.substring(0, (tempImageUrl.indexOf(" ") > 0 ? tempImageUrl.indexOf(" ") - 1 : tempImageUrl.length())));
                        }
                    } catch (Exception e1) {
                        Log.error(e1.toString());
                    }
                    feedItem.setDescription(StringUtil.stripHtml(description));
                    // Only the first line of a feed description is used as row content.
                    content = feedItem.getDescription().indexOf("\n") >= 0 ? feedItem.getDescription().substring(0, feedItem.getDescription().indexOf("\n")) : feedItem.getDescription();
                    listItems.addElement(feedItem);
                } else if (item instanceof DataItem) {
                    DataItem feedItem = (DataItem) item;
                    title = feedItem.getTitle();
                    content = feedItem.getDescription();
                    datesText = (feedItem.getDate() == null ? "" : DateUtil.formatRelativeTime(feedItem.getDate(), tempDate).indexOf("min") >= 0 ? DateUtil.formatRelativeTime(feedItem.getDate(), tempDate) + " ago" : DateUtil.formatRelativeTime(feedItem.getDate(), tempDate));
                    feedItem.setDateText(datesText);
                    imageSource = feedItem.getMediaUrl();
                    listItems.addElement(feedItem);
                }
                datesText = (itemTemplate.getHighlightColor() == itemTemplate.getFillColor() ? "" : datesText);
                imageSource = (itemTemplate.getHighlightColor() == itemTemplate.getFillColor() ? "" : imageSource);
                content = (itemTemplate.getHighlightColor() != itemTemplate.getFillColor() && (!StringUtil.isUrl(content) || content.indexOf(" ") != -1) ? StringUtil.stripHtml(content) : "");
                // Truncate to max 500 characters
                content = content.length() > 500 ? content.substring(0, 500) : content;

                // The header widgets show the first row only when there is no slide list, carousel
                // or gallery.
                if (slideList == null && carousel == null && resultList == null) {
                    if (titleItem != null && i == 0) {
                        titleItem.setText(title);
                    }
                    if (descriptionItem != null && i == 0) {
                        descriptionItem.setText(content);
                    }
                    if (dateItem != null && i == 0) {
                        dateItem.setText(datesText);
                    }
                }
                // Sets to old layout if fails
                if (itemTemplate != null) {
                    try {
                        itemKind = (itemTemplate.getType() == 9 ? 1 : 0);
                    } catch (Exception e) {
                    }
                }
                // Draw New Cell
                if (this instanceof HomePage) {
                    // On a HomePage titles are upper-cased before the row is built.
                    title = title.toUpperCase();
                }
                newCell = new MultiColumnItem(new Object[]{title, content, datesText});
                newCell.setParent(fileList);
                newCell.setTextColor(itemTemplate.getTextColor());
                newCell.setBackgroundColor(itemTemplate.getBackgroundColor());
                newCell.setHighlightColor(itemTemplate.getHighlightColor());
                newCell.setBorderColor(itemTemplate.getBorderColor());
                newCell.setSelectedColor(itemTemplate.getSelectedColor());
                newCell.setFillColor(itemTemplate.getFillColor());
                newCell.setColor(itemTemplate.getColor());
                newCell.setFontStyle(itemTemplate.getFontStyle());
                newCell.setAlign(itemTemplate.getAlign());
                newCell.setWrap(itemTemplate.isWrap());
                newCell.setStyle(itemTemplate.getStyle());
                newCell.setRepeated(itemTemplate.isRepeated());
                newCell.setBorder(itemTemplate.getBorder());
                newCell.setBackground(itemTemplate.getBackground());
                newCell.setType(itemTemplate.getType());
                newCell.setMode(itemTemplate.getMode());
                newCell.setBoxX(itemTemplate.getX());
                newCell.setBoxY(itemTemplate.getY());
                newCell.setBoxWidth(itemTemplate.getWidth());
                newCell.setBoxHeight(itemTemplate.getHeight());
                newCell.setSubType(itemTemplate.getSubType());
                newCell.setFont(itemTemplate.getFont());
                newCell.accept((BaseScreen) this);

                if (itemKind == 0) {
                    newCell.setIcon(itemTemplate.getIcon());
                    if (newCell.getType() == 1) {
                        newCell.setSize(2);
                    }
                }
                // The star badge is used when the list name contains "*" or the container hint is
                // exactly "*". Otherwise the badge is null.
                newCell.setBadge((fileList.getName().indexOf("*") < 0 && !container.getHint().equals("*") ? null : ImageLoader.loadImage("/res/star.png", WidgetController.loadSettings().selected)), badgeMode);
                // Each row takes the list's width and keeps its own height.
                newCell.setSize(fileList.getWidth(), newCell.getHeight());

                if (fileList != null) {
                    fileList.addItem(newCell);
                }
                listRows.addElement(newCell);
                // Resize to nice height
                int rowY;
                // Counts the rows that fit while the list is not in mode 9. Container y 0, height
                // 280, list y 40, 5 rows of 30: 40 <= 280 - 150, and running bottoms 70, 100, 130,
                // 160, 190 all stay <= 250, so 5 fit.
                if (fileList.getMode() != 9 && (rowY = fileList.getY()) <= container.getY() + container.getHeight() - listRows.size() * ((MultiColumnItem) (listRows.lastElement())).getHeight()) {
                    int allowedCount = 0;
                    for (int row = 0; row < listRows.size(); row++) {
                        if ((rowY += ((MultiColumnItem) (listRows.elementAt(row))).getHeight()) <= (container.getY() + container.getHeight() - ((MultiColumnItem) (listRows.elementAt(row))).getHeight())) {
                            allowedCount++;
                        }
                    }

                    // One row is taken off when the container ends above the header and the list
                    // plus one extra row, and the list header if any, would reach past the
                    // container bottom plus the header height. In the example above, 40 + 30*6 =
                    // 220 < 300, so 5 stay.
                    if ((container.getY() + container.getHeight()) < header.getY() - 1 && allowedCount > 0
                            && fileList.getY() + ((MultiColumnItem) listRows.firstElement()).getHeight() * ((fileList.hasHeader() ? 1 : 0) + allowedCount + 1) >= (container.getY() + container.getHeight() + header.getHeight())) {
                        allowedCount--;
                    }
                    fileList.setVisibleCount(allowedCount, false);
                }
            }
            if (!searchField.getName().equals("") && 0 == WidgetController.loadSettings().height) {
                break;
            }
        }
        // the selection kept from before the fill is brought back into range and into view
        fileList.setSelectedIndex(fileList.getItemIndex(), fileList.getItemIndex());
        // Keys go to the container once the list has rows.
        if (fileList.getCount() > 0) {
            this.pushFocus(container);
        }
        setBusy(false);
        // With a slide list present the loading state set at the top is left as it is.
        if (slideList == null) {
            this.refreshUi(false);
        }

        // Check image settings
        ItemState settings = WidgetController.loadSettings();
        if (settings.enabled) {
            ContentImageThread contentImageSync = new ContentImageThread(this, widget);
            contentImageSync.start();
        }

        // Save cache
        WidgetController.playlistCache.save(this, widget.getName(), null);
    }

    public void updateHeader() {
        super.updateHeader();
        try {
            // Copies the selected item of the current data widget into the header widgets. Each
            // branch indexes the vector filled by the matching populate method, and any missing
            // vector or bad index is silently ignored by the empty catch.
            if (container instanceof ChannelItem) {
                if (titleItem != null) {
                    titleItem.setText(((DataItem) slideItems.elementAt(((ChannelItem) container).getSelected())).getTitle());
                }
                if (descriptionItem != null) {
                    descriptionItem.setText(((DataItem) slideItems.elementAt(((ChannelItem) container).getSelected())).getDescription());
                }
                if (linkItem != null) {
                    linkItem.setLink(((DataItem) slideItems.elementAt(((ChannelItem) container).getSelected())).getLink());
                }
                if (dateItem != null) {
                    dateItem.setText(((DataItem) slideItems.elementAt(((ChannelItem) container).getSelected())).getDateText());
                }
            } else if (container.getWidget() instanceof ChannelItem) {
                if (titleItem != null) {
                    titleItem.setText(((DataItem) slideItems.elementAt(((ChannelItem) container.getWidget()).getSelected())).getTitle());
                }
                if (descriptionItem != null) {
                    descriptionItem.setText(((DataItem) slideItems.elementAt(((ChannelItem) container.getWidget()).getSelected())).getDescription());
                }
                if (linkItem != null) {
                    linkItem.setLink(((DataItem) slideItems.elementAt(((ChannelItem) container.getWidget()).getSelected())).getLink());
                }
                if (dateItem != null) {
                    dateItem.setText(((DataItem) slideItems.elementAt(((ChannelItem) container.getWidget()).getSelected())).getDateText());
                }
            } else if (container.getWidget() instanceof ChannelItem) {
                if (titleItem != null) {
                    titleItem.setText(((DataItem) slideItems.elementAt(((ChannelItem) container.getWidget()).getSelected())).getTitle());
                }
                if (descriptionItem != null) {
                    descriptionItem.setText(((DataItem) slideItems.elementAt(((ChannelItem) container.getWidget()).getSelected())).getDescription());
                }
                if (linkItem != null) {
                    linkItem.setLink(((DataItem) slideItems.elementAt(((ChannelItem) container.getWidget()).getSelected())).getLink());
                }
                if (dateItem != null) {
                    dateItem.setText(((DataItem) slideItems.elementAt(((ChannelItem) container.getWidget()).getSelected())).getDateText());
                }
            } else if (container.getWidget() instanceof GalleryItem) {
                if (titleItem != null) {
                    titleItem.setText(((DataItem) gridItems.elementAt(((GalleryItem) container.getWidget()).getItemIndex())).getTitle());
                }
                if (descriptionItem != null) {
                    descriptionItem.setText(((DataItem) gridItems.elementAt(((GalleryItem) container.getWidget()).getItemIndex())).getDescription());
                }
                if (linkItem != null) {
                    linkItem.setLink(((DataItem) gridItems.elementAt(((GalleryItem) container.getWidget()).getItemIndex())).getLink());
                }
                if (dateItem != null) {
                    dateItem.setText(((DataItem) gridItems.elementAt(((GalleryItem) container.getWidget()).getItemIndex())).getDateText());
                }
            } else if (container.getWidget() instanceof FileItem) {

                if (titleItem != null) {
                    titleItem.setText(((DataItem) listItems.elementAt(((FileItem) container.getWidget()).getItemIndex())).getTitle());
                }
                if (descriptionItem != null) {
                    descriptionItem.setText(((DataItem) listItems.elementAt(((FileItem) container.getWidget()).getItemIndex())).getDescription());
                }
                if (linkItem != null) {
                    linkItem.setLink(((DataItem) listItems.elementAt(((FileItem) container.getWidget()).getItemIndex())).getLink());
                }
                if (dateItem != null) {
                    dateItem.setText(((DataItem) listItems.elementAt(((FileItem) container.getWidget()).getItemIndex())).getDateText());
                }

            }
        } catch (Exception e1) {
        }
    }

    /**
     * Pointer presses and releases both refresh the header from the new selection. They always
     * return true.
     */
    public final boolean onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        this.updateHeader();
        return true;
    }

    public final boolean onPointerReleased(int x, int y) {
        super.onPointerReleased(x, y);
        this.updateHeader();
        return true;
    }

    // This allows user to jump this splash or update
    public final void onKeyTyped(int key) {
        // Key code 0 is ignored. If keyToAction throws, the action stays 0, so only the raw-key
        // checks can match.
        if (key == 0) {
            return;
        }
        int action = 0;
        try {
            action = keyToAction(key);
        } catch (Exception e1) {
        }
        Widget lastFocused = this.focused;
        boolean keyConsumed = false;
        // A focused widget that is not a container gets the key first. The container only handles
        // it when it is focused itself and nothing consumed it.
        if (this.focused != null && !(this.focused instanceof Container)) {
            keyConsumed = this.focused.handleKey(action, key);
        }
        if (!keyConsumed) {
            // Uses the normal key items
            if (lastFocused instanceof Container) {
                lastFocused.handleKey(action, key);
            }

            // If handling moved focus, it is put back on the widget that was focused before, and
            // the screen is repainted.
            if (lastFocused != this.focused) {
                this.focused.setFocused(false);
                this.focused = lastFocused;
                this.focused.setFocused(true);
                this.repaint();
            }

            // The left soft key opens the options menu through onTextChanged, and the right soft
            // key runs onCommand.
            if (key == leftKeyCode && leftAction != null) {
                onTextChanged(leftAction);
            }
            if (key == rightKeyCode && rightAction != null) {
                this.onCommand(rightAction);
            }
        }
        // Only the clock is focused (an options menu was closed): UP or DOWN goes back to the container
        if (!keyConsumed && lastFocused == WidgetController.clockLabel && (action == Canvas.UP || action == Canvas.DOWN)) {
            pushFocus(container);
        }

        // Action 2 (left) unless typed with '4'
        if (action == Canvas.LEFT && key != '4') {
            // Closing the splash puts back the header, the tab buttons that have non-empty names
            // and the quit button, clears splashItem and the label, and removes the "splash"
            // widget from the container. The same steps repeat for right, up and down.
            if (container.hasWidget("splash")) {
                this.addWidget(header);
                if (!searchField.getName().equals("")) {
                    this.addWidget(searchField);
                }
                if (!toolbar.getName().equals("")) {
                    this.addWidget(toolbar);
                }
                if (!backButton.getName().equals("")) {
                    this.addWidget(backButton);
                }
                this.addWidget(quitButton);
                splashItem = null;
                setLabelText("");
                container.removeWidget("splash");
            }
            // After a move on a ChannelItem container, the tab colours and the arrow selector
            // follow the new slide.
            if (container instanceof ChannelItem) {
                updateSlideColors();
            }
        }
        // Action 5 (right) unless typed with '6'
        if (action == Canvas.RIGHT && key != '6') {
            if (container.hasWidget("splash")) {
                this.addWidget(header);
                if (!searchField.getName().equals("")) {
                    this.addWidget(searchField);
                }
                if (!toolbar.getName().equals("")) {
                    this.addWidget(toolbar);
                }
                if (!backButton.getName().equals("")) {
                    this.addWidget(backButton);
                }
                this.addWidget(quitButton);
                splashItem = null;
                setLabelText("");
                container.removeWidget("splash");
            }
            if (container instanceof ChannelItem) {
                updateSlideColors();
            }
        }
        // Left or right, except keys '4' and '6', refreshes the header from the new selection.
        if ((action == Canvas.RIGHT && key != '6') || (action == Canvas.LEFT && key != '4')) {
            updateHeader();
        }

        // Actions 1 and 6 (up, down) close the splash
        if ((action == Canvas.UP || action == Canvas.DOWN) && container.hasWidget("splash")) {
            this.addWidget(header);
            if (!searchField.getName().equals("")) {
                this.addWidget(searchField);
            }
            if (!toolbar.getName().equals("")) {
                this.addWidget(toolbar);
            }
            if (!backButton.getName().equals("")) {
                this.addWidget(backButton);
            }
            this.addWidget(quitButton);
            splashItem = null;
            setLabelText("");
            container.removeWidget("splash");
        }
    }

    /**
     * Key release refreshes the header for the same keys as onKeyTyped.
     */
    public final void onKeyReleased(int code) {
        super.onKeyReleased(code);
        int action = keyToAction(code);
        if ((action == Canvas.RIGHT && code != '6') || (action == Canvas.LEFT && code != '4')) {
            updateHeader();
        }
    }

    /**
     * Slides 0, 1 and 2 highlight searchField, toolbar and backButton, the same order as
     * layoutChildren. Every other button gets the dim colour, any index above 2 dims them all, and
     * the quit button is never highlighted.
     */
    private void updateSlideColors() {
        if (container instanceof ChannelItem) {
            this.slideIndex = ((ChannelItem) container).getSelected();
            switch (slideIndex) {
                case 0:
                    searchField.setTextColor(0xE0E0E0);
                    toolbar.setTextColor(0x606060);
                    backButton.setTextColor(0x606060);
                    quitButton.setTextColor(0x606060);
                    break;
                case 1:
                    toolbar.setTextColor(0xE0E0E0);
                    searchField.setTextColor(0x606060);
                    backButton.setTextColor(0x606060);
                    quitButton.setTextColor(0x606060);
                    break;
                case 2:
                    backButton.setTextColor(0xE0E0E0);
                    toolbar.setTextColor(0x606060);
                    searchField.setTextColor(0x606060);
                    quitButton.setTextColor(0x606060);
                    break;
                default:
                    searchField.setTextColor(0x606060);
                    toolbar.setTextColor(0x606060);
                    backButton.setTextColor(0x606060);
                    quitButton.setTextColor(0x606060);
                    break;
            }

            if (tabBar != null) {
                ((ArrowSelector) tabBar).setSelectedIndex(slideIndex);
            }
        }
    }

    /**
     * Handles two event kinds. Kind 5 opens the selected slide, and kind 1 is the general action
     * for a list, gallery, slide, carousel, menu, button, label or edit field. The return value is
     * true only where a handler returns it directly.
     */
    public boolean accept(PimHelper event) {
        super.accept(event);
        // Type 5: item selected
        if (event.getKind() == 5 && event.getData() instanceof ChannelItem) {
            try {
                slideList = (ChannelItem) event.getData();
                int selItem = slideList.getSelected();
                DataItem item = new DataItem();
                int size = addedItems.size();
                // The selected item comes from the itemData entry that belongs to this exact slide
                // list, indexed by its selection.
                for (int i = 0; i < size; i++) {// Loop for other widgets
                    Widget itemWidget = (Widget) addedItems.elementAt(i);
                    if (itemWidget instanceof ChannelItem && itemWidget == slideList && itemData.size() > i) {
                        Vector data = (Vector) itemData.elementAt(i);
                        item = (DataItem) data.elementAt(selItem);
                    }
                }
                String id = item.getId() + "";
                String title = item.getTitle();
                String desc = item.getDescription();
                String link = item.getLink();
                String image = item.getImageUrl();
                if (title.length() > 0) {
                    if (mode == playlistMode) {
                        link = (link.lastIndexOf(' ') > 0 ? link.substring(link.lastIndexOf(' ') + 1) : link);
                        link = (link.startsWith(" ") ? link.substring(1) : link);//remove space
                        Log.info(link);
                        WallpaperThread task = new WallpaperThread(this, link);
                        task.start();
                    } else if (!this.container.getHint().equals(".")) {
                        TextPage textPage = (TextPage) controller.getScreen("TextPage");
                        textPage.setContent((id.length() == 0 ? slideList.getName() : id), name, title, StringUtil.stripHtml(desc), link, image, null,
                                (slideList.getTextColor() == -1 ? (container.getTextColor() != -1 ? container.getTextColor() : 4210752) : slideList.getTextColor()),
                                (slideList.getBackgroundColor() == -1 ? (container.getBackgroundColor() != -1 ? container.getBackgroundColor() : 2105376) : slideList.getBackgroundColor()),
                                (slideList.getHighlightColor() == -1 ? (container.getHighlightColor() != -1 ? container.getHighlightColor() : 16711422) : slideList.getHighlightColor()),
                                (slideList.getSelectedColor() == -1 ? (container.getSelectedColor() != -1 ? container.getSelectedColor() : 15790320) : slideList.getSelectedColor()),
                                (mode == 0 ? TextPage.STYLE_BASIC : (mode == playlistMode ? TextPage.STYLE_PLAYLIST : (container.getHint().equals("3") ? TextPage.STYLE_LAYOUT_3 : (container.getHint().equals("7") ? TextPage.STYLE_LAYOUT_7 : 0)))));
                        controller.showScreen(textPage, true);
                    }
                }
            } catch (OutOfMemoryError ex) {
                // Out of memory: the slide items are dropped and a message is shown.
                Log.error(ex.toString());
                slideItems.removeAllElements();
                refreshUi(false);
                controller.showInfo("Sorry. There is not enough memory. Please try again later.");
            } catch (Exception e) {
                Log.error(e.toString());
            }
        }
        // Type 1: action
        if (event.getKind() == 1) {
            // Because focus is on optionsGroup here, this action closes the menu. Both groups are
            // hidden, focus returns to the widget findWidget reports for the group (or to the
            // clock label when there is none), and the selection is cleared with -1.
            if (focused == optionsGroup) {
                if (!optionsGroup.isVisible() && focused != optionsGroup) {
                    optionsGroup.setVisible(true);
                    itemGroup.setVisible(true);
                    optionsGroup.setFocused(true);
                    this.pushFocus(optionsGroup);
                    optionsGroup.setSelectedIndex(1, 0);
                } else {
                    optionsGroup.setVisible(false);
                    itemGroup.setVisible(false);
                    Widget parent = null;
                    if ((parent = this.findWidget(optionsGroup)) == null) {
                        WidgetController.clockLabel.setVisible(true);
                        this.pushFocus(WidgetController.clockLabel);
                    } else {
                        this.pushFocus(parent);
                    }
                    optionsGroup.setSelectedIndex(-1, 0);
                }
            }

            // While a splash is shown, any action opens its link in an external browser, closes
            // the splash and returns true.
            if (container.hasWidget("splash")) {
                Log.info("Opening external URL: " + container.findWidget("splash").getLink());
                controller.openLink(container.findWidget("splash").getLink(), true);
                this.addWidget(header);
                if (!searchField.getName().equals("")) {
                    this.addWidget(searchField);
                }
                if (!toolbar.getName().equals("")) {
                    this.addWidget(toolbar);
                }
                if (!backButton.getName().equals("")) {
                    this.addWidget(backButton);
                }
                this.addWidget(quitButton);
                splashItem = null;
                setLabelText("");
                container.removeWidget("splash");
                return true;
            }

            if (event.getData() != null) {
                // Handle List selection
                if (event.getData() instanceof FileItem && !(this.container.getHint().equals("."))) {
                    if (this.container.hasWidget("splash")) {
                        return false;
                    } // Blocked
                    try {
                        listView = (FileItem) event.getData();
                        int index = listView.getItemIndex();
                        DataItem item = (DataItem) listView.getItems().elementAt(index);

                        if (this instanceof HomePage) {
                            WidgetController.currentQuery = item.getTitle();
                        }
                        String id = item.getId() + "";
                        String title = item.getTitle();
                        String desc = item.getDescription();
                        String link = item.getLink();
                        String image = item.getImageUrl();
                        Image image2 = ((MultiColumnItem) listView.getRows().elementAt(index)).getIcon();
                        // A list with its own link acts on the expanded link. A URL is opened, or
                        // first fetched and its response opened when the link contains
                        // "request=url". The "sms" hint sends a message. Otherwise the link names
                        // a template.
                        if (!listView.getLink().equals("")) {
                            String nextPage = expandPlaceholders(listView.getLink(), searchTerm);

                            Log.info("URL : " + nextPage);
                            if (StringUtil.isUrl(nextPage)) {
                                nextPage = StringUtil.replace(nextPage, "{Name}", name);
                                nextPage = StringUtil.replace(nextPage, "{Title}", title);
                                nextPage = StringUtil.replace(nextPage, "{Link}", link);

                                if (listView.getLink().indexOf("request=url") >= 0) {
                                    nextPage = new HttpFetcher().fetch(nextPage);
                                }
                                Log.info("Opening : " + nextPage);
                                controller.openLink(nextPage, false);
                                return true;
                            }

                            if (listView.getHint().equalsIgnoreCase("sms")) {
                                SmsSender sender = new SmsSender(controller);
                                try {
                                    // The expanded list source gives the second argument of send;
                                    // a URL is fetched and its response used. The link with its
                                    // spaces removed is the first argument.
                                    String phone = expandPlaceholders(listView.getSource(), "");
                                    if (StringUtil.isUrl(phone)) {
                                        phone = new HttpFetcher().fetch(phone);
                                    }
                                    sender.send(StringUtil.replace(nextPage, " ", ""), phone);
                                } catch (Exception e4) {
                                    controller.showInfo("Sorry could not send message: " + e4.getMessage());
                                }
                                return true;
                            }

                            // An "@" hint stores the chosen title under that key.
                            // processComponents later shows it in widgets with the same hint, and
                            // the {weathertown} and {code} tokens read two of these keys.
                            if (listView.getHint().startsWith("@")) {
                                Preferences.set(listView.getHint(), title);
                            }
                            if (StringUtil.isUrl(title)) {
                                Log.info("Opening : " + title);
                                controller.openLink(title, false);
                                return true;
                            }

                            // An existing screen gets the new item and reloads its thumbnails. A
                            // missing one is registered at playlistBaseUrl +
                            // "/res/templates/<name>.xml" with this item and mode.
                            BaseScreen detailsPage = controller.getScreen(nextPage);
                            if (detailsPage == null) {
                                // Check for new template
                                controller.addListItem(nextPage, WidgetController.playlistBaseUrl + "/res/templates/" + nextPage + ".xml", item, new String[0], new String[0], null, 16265264, mode);
                                detailsPage = controller.getScreen(nextPage);
                            } else {
                                ((TemplateScreen) detailsPage).setItem(item);
                                WidgetController.thumbCache.load(detailsPage, "0", null);
                            }
                            if (detailsPage != null) {
                                WidgetController.streamCache.load(detailsPage, null, null);
                                controller.showScreen(detailsPage, true);
                                return true;
                            }
                        }
                        BaseScreen detailsPage;
                        // A link containing both "," and "|" opens the map screen with a single
                        // entry. The last argument is 2, or 1 when the container hint is "41" or
                        // the name contains the word checked here.
                        if ((link.indexOf(",") >= 0) && (link.indexOf("|") >= 0)) {
                            ZoomableImagePage mapsPage = (ZoomableImagePage) controller.getScreen("Google Maps");
                            String titles[] = {title};
                            String descriptions[] = {desc};
                            String links[] = {link};
                            mapsPage.startLoad(titles, descriptions, links, (!container.getHint().equals("41") && name.toLowerCase().indexOf("google") < 0 ? 2 : 1));
                            detailsPage = mapsPage;
                        } else {
                            TextPage textPage = (TextPage) controller.getScreen("TextPage");
                            // Each colour comes from the list, then the item template, then the
                            // container, then a fixed default. A name match picks a special style
                            // first, then the mode and container hint choose the style.
                            textPage.setContent((id.length() == 0 ? listView.getName() : id), name, title, StringUtil.stripHtml(desc), link, image, image2,
                                    (listView.getTextColor() != -1 ? listView.getTextColor() : (itemTemplate.getTextColor() == -1 ? (container.getTextColor() != -1 ? container.getTextColor() : 4210752) : itemTemplate.getTextColor())),
                                    (listView.getBackgroundColor() != -1 ? listView.getBackgroundColor() : (itemTemplate.getBackgroundColor() == -1 ? (container.getBackgroundColor() != -1 ? container.getBackgroundColor() : 2105376) : itemTemplate.getBackgroundColor())),
                                    (listView.getHighlightColor() != -1 ? listView.getHighlightColor() : (itemTemplate.getHighlightColor() == -1 ? (itemTemplate.getSelectedColor() != -1 ? itemTemplate.getSelectedColor() : (container.getHighlightColor() != -1 ? container.getHighlightColor() : 15790320)) : itemTemplate.getHighlightColor())),
                                    (listView.getBorderColor() != -1 ? listView.getBorderColor() : (itemTemplate.getSelectedColor() != -1 ? itemTemplate.getSelectedColor() : (container.getSelectedColor() != -1 ? container.getSelectedColor() : 15790320))),
                                    (name.indexOf("Twitter") >= 0 ? TextPage.STYLE_TWITTER : (mode == 0 ? TextPage.STYLE_BASIC : (mode == playlistMode ? TextPage.STYLE_PLAYLIST : (container.getHint().equals("3") ? TextPage.STYLE_LAYOUT_3 : (container.getHint().equals("7") ? TextPage.STYLE_LAYOUT_7 : 0))))));

                            detailsPage = textPage;
                        }
                        controller.showScreen(detailsPage, true);
                        WidgetController.thumbCache.load(detailsPage, "0", null);
                        // Returns false even after opening the details page.
                        return false;
                    } catch (OutOfMemoryError ex) {
                        Log.error(ex.toString());
                        listItems.removeAllElements();
                        refreshUi(false);
                        controller.showInfo("Sorry. There is not enough memory. Please try again later.");
                        return false;
                    } catch (IOException e) {
                        Log.error(" Playlist could not connect. Please check network or airtime.");
                        return false;
                    } catch (Exception e2) {
                        Log.error("Sorry. An error occured. Please try again later.");
                        e2.printStackTrace();
                        return false;
                    }
                } else if (event.getData() instanceof GalleryItem) {
                    if (this.container.hasWidget("splash")) {
                        return false;
                    } // Blocked
                    try {
                        resultList = (GalleryItem) event.getData();
                        int index = resultList.getItemIndex();
                        FeedItem item = new FeedItem();
                        int size = addedItems.size();
                        for (int i = 0; i < size; i++) {// Loop for other widgets
                            Widget itemWidget = (Widget) addedItems.elementAt(i);
                            // Gallery data is found by matching name rather than identity, and the
                            // first match is used. Its entries are cast to FeedItem.
                            if (itemWidget instanceof GalleryItem && itemWidget.getName().equals(resultList.getName()) && itemData.size() > i) {
                                Vector data = (Vector) itemData.elementAt(i);
                                item = (FeedItem) data.elementAt(index);
                                break;
                            }
                        }
                        String id = item.getId() + "";
                        String title = item.getTitle();
                        String desc = item.getDescription();
                        String link = item.getLink();
                        String image = item.getImageUrl();
                        Image image2 = ((RowCell) resultList.getRows().elementAt(index)).getIcon();
                        if (title.length() > 0) {
                            if (!resultList.getLink().equals("")) {
                                String nextPage = expandPlaceholders(resultList.getLink(), searchTerm);

                                if (StringUtil.isUrl(resultList.getLink())) {
                                    nextPage = StringUtil.replace(nextPage, "{Name}", name);
                                    nextPage = StringUtil.replace(nextPage, "{Title}", title);
                                    nextPage = StringUtil.replace(nextPage, "{Link}", link);

                                    if (resultList.getLink().indexOf("request=url") >= 0) {
                                        nextPage = new HttpFetcher().fetch(nextPage);
                                    }

                                    Log.info("Opening : " + nextPage);
                                    controller.openLink(nextPage, false);
                                    return true;
                                }

                                if (resultList.getHint().startsWith("@")) {
                                    Preferences.set(resultList.getHint(), title);
                                }
                                // The screen is looked up by the raw gallery link but registered
                                // under the expanded name.
                                BaseScreen detailsPage = controller.getScreen(resultList.getLink());
                                if (detailsPage == null) {
                                    // Check for new template
                                    controller.addListItem(nextPage, WidgetController.playlistBaseUrl + "/res/templates/" + nextPage + ".xml", item, new String[0], new String[0], null, 16265264, mode);
                                    detailsPage = controller.getScreen(nextPage);
                                } else {
                                    ((TemplateScreen) detailsPage).setItem(item);
                                    WidgetController.thumbCache.load(detailsPage, "0", null);
                                }
                                if (detailsPage != null) {
                                    WidgetController.streamCache.load(detailsPage, null, null);
                                    controller.showScreen(detailsPage, true);
                                    return true;
                                }
                            }
                            BaseScreen detailsPage;
                            if ((link.indexOf(",") >= 0) && (link.indexOf("|") >= 0)) { //Allow for two coordinates
                                ZoomableImagePage mapsPage = (ZoomableImagePage) controller.getScreen("Google Maps");
                                String titles[] = {title};
                                String descriptions[] = {desc};
                                String links[] = {link};
                                mapsPage.startLoad(titles, descriptions, links, (!container.getHint().equals("41") && name.toLowerCase().indexOf("google") < 0 ? 2 : 1));

                                detailsPage = mapsPage;
                            } else {
                                TextPage textPage = (TextPage) controller.getScreen("TextPage");
                                // The background colour skips the gallery's own value and starts
                                // from the row template. The "Property" screen gets its own style.
                                textPage.setContent(id, name, title, StringUtil.stripHtml(desc), link, image, image2,
                                        (resultList.getTextColor() != -1 ? resultList.getTextColor() : (rowTemplate.getTextColor() == -1 ? (container.getTextColor() != -1 ? container.getTextColor() : 4210752) : rowTemplate.getTextColor())),
                                        (rowTemplate.getBackgroundColor() == -1 ? (container.getBackgroundColor() != -1 ? container.getBackgroundColor() : 2105376) : rowTemplate.getBackgroundColor()),
                                        (resultList.getHighlightColor() != -1 ? resultList.getHighlightColor() : (rowTemplate.getHighlightColor() == -1 ? (rowTemplate.getSelectedColor() != -1 ? rowTemplate.getSelectedColor() : (container.getHighlightColor() != -1 ? container.getHighlightColor() : 15790320)) : rowTemplate.getHighlightColor())),
                                        (resultList.getBorderColor() != -1 ? resultList.getBorderColor() : (rowTemplate.getSelectedColor() != -1 ? rowTemplate.getSelectedColor() : (container.getSelectedColor() != -1 ? container.getSelectedColor() : 15790320))),
                                        (name.indexOf("Twitter") >= 0 ? TextPage.STYLE_TWITTER : (mode == 0 ? TextPage.STYLE_BASIC : (mode == playlistMode ? TextPage.STYLE_PLAYLIST : (name.equals("Property") ? TextPage.STYLE_PROPERTY : 0)))));

                                detailsPage = textPage;
                            }

                            controller.showScreen(detailsPage, true);
                            WidgetController.thumbCache.load(detailsPage, "0", null);

                        }
                        return false;
                    } catch (OutOfMemoryError ex) {
                        Log.error(ex.toString());
                        gridItems.removeAllElements();
                        refreshUi(false);
                        controller.showInfo("Sorry. There is not enough memory. Please try again later.");
                        return false;
                    } catch (IOException e) {
                        Log.error(" Playlist could not connect. Please check network or airtime.");
                        return false;
                    } catch (Exception e2) {
                        Log.error("Sorry. An error occured. Please try again later.");
                        return false;
                    }
                } else if (event.getData() instanceof ChannelItem) {
                    // A ChannelItem action is posted again as a kind 5 selection, unless a splash
                    // is shown.
                    if (!this.container.hasWidget("splash")) {
                        accept(new PimHelper(event.getData(), 5, ""));
                    }
                } else if (event.getData() instanceof AudioItem && !this.container.getHint().equals(".")) {
                    try {
                        if (!this.container.hasWidget("splash")) {
                            carousel = (AudioItem) event.getData();
                            int index = carousel.getSelectedIndex();
                            FeedItem item = new FeedItem();
                            int size = addedItems.size();
                            for (int i = 0; i < size; i++) {// Loop for other widgets
                                Widget itemWidget = (Widget) addedItems.elementAt(i);
                                if (itemWidget instanceof AudioItem && itemWidget == carousel && itemData.size() > i) {
                                    Vector data = (Vector) itemData.elementAt(i);
                                    item = (FeedItem) data.elementAt(index);
                                }
                            }
                            String id = item.getId() + "";
                            String title = item.getTitle();
                            String desc = item.getDescription();
                            String link = item.getLink();
                            String image = item.getImageUrl();
                            if (title.length() > 0) {
                                TextPage textPage = (TextPage) controller.getScreen("TextPage");
                                // For carousel pages the container's colours win over the item
                                // template's.
                                textPage.setContent((id.length() == 0 ? carousel.getName() : id), name, title, StringUtil.stripHtml(desc), link, image, null,
                                        (container.getTextColor() != -1 ? container.getTextColor() : itemTemplate.getTextColor()),
                                        (container.getBackgroundColor() != -1 ? container.getBackgroundColor() : itemTemplate.getBackgroundColor()),
                                        (container.getHighlightColor() != -1 ? container.getHighlightColor() : (itemTemplate.getHighlightColor() != -1 ? itemTemplate.getHighlightColor() : itemTemplate.getSelectedColor())),
                                        (container.getSelectedColor() != -1 ? container.getSelectedColor() : itemTemplate.getSelectedColor()),
                                        (mode == 0 ? TextPage.STYLE_BASIC : (mode == playlistMode ? TextPage.STYLE_PLAYLIST : (container.getHint().equals("3") ? TextPage.STYLE_PROPERTY : (container.getHint().equals("7") ? TextPage.STYLE_LAYOUT_7 : 0)))));

                                controller.showScreen(textPage, true);
                            }
                        }
                    } catch (OutOfMemoryError ex) {
                        Log.error(ex.toString());
                        carouselItems.removeAllElements();
                        refreshUi(false);
                        controller.showInfo("Sorry. There is not enough memory. Please try again later.");
                    } catch (Exception e) {
                        Log.error(e.toString());
                    }
                } else if (event.getData() instanceof Container) {
                    // Pin options
                    if (focused == optionsGroup) {
                        if (!optionsGroup.isVisible() && focused != optionsGroup) {
                            optionsGroup.setVisible(true);
                            itemGroup.setVisible(true);
                            optionsGroup.setFocused(true);
                            this.pushFocus(optionsGroup);
                            optionsGroup.setSelectedIndex(1, 0);
                        } else {
                            optionsGroup.setVisible(false);
                            itemGroup.setVisible(false);
                            Widget parent = null;
                            if ((parent = this.findWidget(optionsGroup)) == null) {
                                WidgetController.clockLabel.setVisible(true);
                                this.pushFocus(WidgetController.clockLabel);
                            } else {
                                this.pushFocus(parent);
                            }
                            optionsGroup.setSelectedIndex(-1, 0);
                        }
                        // The "refresh" option re-syncs the screen. Any other option opens the
                        // template named after it, registered with mode 1 when missing.
                        if (optionsGroup.getSelectedWidget().getName().toLowerCase().equals("refresh")) {
                            setBusy(true);
                            try {
                                syncItems();
                            } catch (Exception e2) {
                            }
                            return true;
                        }

                        BaseScreen targetPage = controller.getScreen(optionsGroup.getSelectedWidget().getName());
                        if (targetPage == null) {
                            controller.addListItem(optionsGroup.getSelectedWidget().getName(), WidgetController.playlistBaseUrl + "/res/templates/" + optionsGroup.getSelectedWidget().getName() + ".xml", null, new String[0], new String[0], null, 16265264, 1);
                            targetPage = controller.getScreen(optionsGroup.getSelectedWidget().getName());
                        } else {
                            WidgetController.thumbCache.load(targetPage, "0", null);
                        }
                        // Push to history after loading
                        controller.showScreen(targetPage, true);
                        WidgetController.streamCache.load(targetPage, null, null);
                    }
                } else if (event.getData() instanceof IconButton) {
                    IconButton button = (IconButton) event.getData();
                    // The three tab buttons select slides 0, 1 and 2 of a ChannelItem container.
                    if (button == searchField) {
                        ((ChannelItem) container).setSelected(0);
                    }
                    if (button == toolbar) {
                        ((ChannelItem) container).setSelected(1);
                    }
                    if (button == backButton) {
                        ((ChannelItem) container).setSelected(2);
                    }

                    // "select" opens the splash link, or else acts as if the list (or, without a
                    // list, the slide list) had been chosen.
                    if (button.getName().toLowerCase().equals("select")) {
                        if (container.hasWidget("splash")) {
                            controller.openLink(container.findWidget("splash").getLink(), true);
                        } else {
                            accept(new PimHelper((listView != null ? (Widget) listView : slideList), 1, ""));
                        }
                    } else if (button.getName().toLowerCase().equals("add") && button.getLink().length() == 0) {
                        IconButton temp = new IconButton("");
                        temp.setLink("Lookup");
                        accept(new PimHelper(temp, 1, temp.getName()));
                        return true;
                    } else if (button.getHint().equals("add")) {
                        refreshUi(true);
                        AddWidgetThread task = new AddWidgetThread(this);
                        task.start();
                        return true;
                    } else if (button.getHint().equals("call")) {
                        // Only the part after "|" is dialled, and it is written back into the
                        // item: "Office|0123" becomes "0123". An empty link or "null" shows a
                        // message instead.
                        if (item.getLink().indexOf("|") >= 0) {
                            item.setLink(item.getLink().substring(item.getLink().indexOf("|") + 1));
                        }
                        if (item.getLink().length() != 0 && !item.getLink().equals("null")) {
                            controller.launchPlatformUrl("tel:" + item.getLink());
                        } else {
                            controller.showInfo("Sorry. No phonenumber yet. Please try again later.");
                        }
                        return true;
                    } else if (button.getHint().equals("map")) {
                        String link = item.getLink();
                        BaseScreen detailsPage;
                        // Any link with a comma counts as coordinates and opens the map screen.
                        if (link.indexOf(",") >= 0) {
                            ZoomableImagePage mapsPage = (ZoomableImagePage) controller.getScreen("Google Maps");
                            String titles[] = {item.getTitle()};
                            String descriptions[] = {item.getDescription()};
                            String links[] = {item.getLink()};
                            mapsPage.startLoad(titles, descriptions, links, (!container.getHint().equals("41") && name.toLowerCase().indexOf("google") < 0 ? 2 : 1));
                            detailsPage = mapsPage;
                            controller.showScreen(detailsPage, true);
                        } else {
                            controller.showInfo("Sorry. No map found. Please try again later.");
                        }
                        return true;
                    } else if (!button.getLink().equals("") && !button.getName().equalsIgnoreCase("login") && !button.getHint().equalsIgnoreCase("sms") && !button.getName().equalsIgnoreCase("sms")) {
                        if (button.getLink().equals("refresh")) {
                            setBusy(true);
                            try {
                                syncItems();
                            } catch (Exception e2) {
                            }
                        } else if (button.getLink().startsWith("text://")) {
                            String target = button.getLink();
                            // Opens a 255-character text box whose OK and Cancel commands go to a
                            // StreamCommandListener for this link.
                            textBox = new TextBox("", "", 255, TextField.ANY);
                            Command cmdOk = new Command("Ok", Command.OK, 1);
                            Command cmdCancel = new Command("Cancel", Command.CANCEL, 1);
                            textBox.addCommand(cmdOk);
                            textBox.addCommand(cmdCancel);
                            textBox.setCommandListener(new StreamCommandListener(this, target));
                            controller.getDisplay().setCurrent(textBox);
                        } else if (button.getLink().startsWith("save://")) {
                            String target = expandPlaceholders(button.getLink(), "");
                            Log.info(target);
                            int size2 = widgets.size();
                            String title = item.getTitle();
                            String desc = item.getDescription();
                            String link = item.getLink();
                            String mediaUrl = item.getMediaUrl();
                            String imageUrl = item.getImageUrl();
                            String startDate = "";
                            String endDate = "";
                            Image image = item.getImage();
                            // Form widgets fill the new note by hint. {Title} gives the title, and
                            // {dataSource}, {note} and {Desc} give the description, with the last
                            // one in the vector winning. Edit fields are cleared to "" and labels
                            // set to "...".
                            for (int i = 0; i < size2; i++) {
                                if (widgets.elementAt(i) instanceof EditField || widgets.elementAt(i) instanceof LabelWidget || widgets.elementAt(i) instanceof ChoiceWidget) {
                                    Widget widget2 = (Widget) widgets.elementAt(i);
                                    if (widget2.getHint().equals("{Title}")) {
                                        title = widget2.getText();
                                    }

                                    if (widget2.getHint().equals("{dataSource}")) {
                                        desc = widget2.getText();
                                        Log.info("DESC: " + widget2.getName());
                                    }
                                    if (widget2.getHint().equals("{note}")) {
                                        desc = widget2.getText();
                                    }
                                    if (widget2.getHint().equals("{Desc}")) {
                                        desc = widget2.getText();
                                    }

                                    if (widget2.getHint().equals("{startDate}")) {
                                        startDate = widget2.getText();
                                    }
                                    if (widget2.getHint().equals("{endDate}")) {
                                        endDate = widget2.getText();
                                    }

                                    if (widget2 instanceof EditField) {
                                        widget2.setText("");
                                    }
                                    if (widget2 instanceof LabelWidget) {
                                        widget2.setText("...");
                                    }
                                }
                            }

                            DataItem feedItem = new DataItem("0", title, desc, link, mediaUrl, null, imageUrl);
                            feedItem.setImage(image);
                            if (title.length() > 0 || desc.length() > 0) {
                                // Calendar screens, and Reminder screens whose start and end texts
                                // are longer than one character, also create a phone event. The
                                // dates are millisecond numbers; a parse failure shows its message
                                // and the note is still saved.
                                if (name.startsWith("Calendar") || (name.startsWith("Reminder") && startDate.length() > 1 && endDate.length() > 1)) { // Calendar
                                    try {
                                        feedItem.setDate(new Date(Long.parseLong(startDate)));
                                        if (WidgetController.hasPimSupport()) {
                                            String msg = PimHelper.addEvent(title, desc, "", Long.parseLong(startDate), Long.parseLong(endDate));
                                            controller.showInfo(msg);
                                        } else {
                                            controller.showInfo("Oops. No calendar support for your phone.");
                                        }
                                    } catch (Exception e2) {
                                        Log.error(e2.getMessage());
                                        controller.showInfo(e2.getMessage());

                                    }
                                }
                                // Save note
                                try {
                                    String originalTemplate = "Playlist";
                                    String tempTemplate = StringUtil.split(target, "://")[1];
                                    ModelStore.saveModel(tempTemplate, feedItem);

                                    syncItems();// update 'me'
                                    if (!name.equals(originalTemplate)) {
                                        TemplateScreen templatePage = (TemplateScreen) controller.getScreen(originalTemplate);
                                        if (templatePage == null) {
                                            FeedItem tempItem = new FeedItem();
                                            tempItem.setTitle(tempTemplate);
                                            controller.addListItem(originalTemplate, WidgetController.playlistBaseUrl + "/res/templates/" + originalTemplate + ".xml", tempItem, new String[0], new String[0], null, 16265264, (originalTemplate.equals("Add") ? 0 : 1));
                                            templatePage = (TemplateScreen) controller.getScreen(originalTemplate);
                                        }
                                        if (templatePage != null) {
                                            templatePage.refresh();
                                            controller.showScreen(templatePage, true);
                                            templatePage.syncItems();
                                        }
                                    }
                                } catch (Exception e2) {
                                    controller.showInfo("Error saving! " + e2.getMessage() + ".");
                                }
                            } else {
                                controller.showInfo("No note to add!");
                            }
                        } else if (StringUtil.isUrl(expandPlaceholders(button.getLink(), ""))) {
                            // A "search" button stores its link as requestQuery and starts a
                            // ProcessItemThread for each widget whose hint is "search". "multi"
                            // and "post" hand the link to their tasks, and any other URL opens in
                            // a browser.
                            if (button.getName().equalsIgnoreCase("search")) {
                                requestQuery = button.getLink();
                                int size2 = widgets.size();
                                for (int i = 0; i < size2; i++) {
                                    if (((Widget) widgets.elementAt(i)).getHint().equalsIgnoreCase("search")) {
                                        setBusy(true);
                                        ProcessItemThread thread = new ProcessItemThread(this, i);
                                        thread.start();
                                    }
                                }
                            } else if (button.getHint().equalsIgnoreCase("multi")) {
                                String target = button.getLink();
                                MultiSearchTask task = new MultiSearchTask(this, target);
                                task.start();
                            } else if (button.getHint().equalsIgnoreCase("post")) {
                                String target = button.getLink();
                                String comment = button.getName();
                                SubmitThread submitTask = new SubmitThread(this, target, comment);
                                submitTask.start();
                            } else {
                                // Opens request in external browser
                                String target = expandPlaceholders(button.getLink(), "");
                                Log.info("Opening : " + target);
                                controller.openLink(target, false);
                                return true;
                            }
                        } else if (button.getLink().equals("next")) {
                            // next and previous step the selection of a ChannelItem container, or
                            // of the container's "Slide" widget, by +1 or -1, then recolour the
                            // tabs.
                            if (container instanceof ChannelItem) {
                                ((ChannelItem) container).setSelectedIndex(1, ((ChannelItem) container).getItemIndex());
                            } else if (container.hasWidget("Slide")) {
                                ((ChannelItem) (container.findWidget("Slide"))).setSelectedIndex(1, ((ChannelItem) (container.findWidget("Slide"))).getItemIndex());
                            }
                            updateSlideColors();
                        } else if (button.getLink().equals("previous")) {
                            if (container instanceof ChannelItem) {
                                ((ChannelItem) container).setSelectedIndex(-1, ((ChannelItem) container).getItemIndex());
                            } else if (container.hasWidget("Slide")) {
                                ((ChannelItem) (container.findWidget("Slide"))).setSelectedIndex(-1, ((ChannelItem) (container.findWidget("Slide"))).getItemIndex());
                            }
                            updateSlideColors();
                        } else {
                            // An "@" hint stores the button's name under that key and re-syncs
                            // before the link is followed.
                            if (button.getHint().startsWith("@")) {
                                Preferences.set(button.getHint(), button.getName());
                                try {
                                    syncItems();
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                }
                            }
                            BaseScreen targetPage = controller.getScreen(expandPlaceholders(button.getLink(), ""));
                            // An "add " button saves a FeedItem built from the form widgets' names
                            // into the target's store "<target>_<list name>", then shows the
                            // target without adding it to history.
                            if (button.getName().toLowerCase().indexOf("add ") >= 0) {
                                if (targetPage != null) {
                                    try {
                                        FeedItem newItem = new FeedItem();
                                        for (int i = 0; i < widgets.size(); i++) {
                                            Widget formWidget = (Widget) widgets.elementAt(i);
                                            if (formWidget.getHint().indexOf("Title") >= 0) {
                                                newItem.setTitle(formWidget.getName());
                                            }
                                            if (formWidget.getHint().indexOf("Description") >= 0) {
                                                newItem.setDescription(formWidget.getName());
                                            }
                                        }
                                        ModelStore.saveModel(targetPage.getName() + "_" + ((TemplateScreen) targetPage).getListView().getName(), newItem);
                                        WidgetController.thumbCache.load(targetPage, "1", null); //load thumb
                                    } catch (Exception e2) {
                                        Log.error("@saveModel: " + event.toString());
                                    }
                                }
                                if (targetPage != null) {
                                    controller.showScreen(targetPage, false);
                                }
                            } else {
                                // Otherwise a missing target is registered next to this template.
                                // The target gets an item titled with the button name and carrying
                                // the current item's link.
                                if (targetPage == null) {
                                    String templateName = expandPlaceholders(button.getLink(), searchTerm);
                                    FeedItem tempItem = new FeedItem();
                                    tempItem.setTitle(button.getName());
                                    if (item != null) {
                                        tempItem.setLink(item.getLink());
                                    }
                                    controller.addListItem(templateName, baseUrl.substring(0, (baseUrl.lastIndexOf('/') + 1)) + templateName + ".xml", tempItem, new String[0], new String[0], null, 16265264, 1);
                                    targetPage = controller.getScreen(templateName);
                                    WidgetController.streamCache.load(targetPage, null, null);
                                }
                                if (targetPage != null) {
                                    FeedItem tempItem = new FeedItem();
                                    tempItem.setTitle(button.getName());
                                    if (item != null) {
                                        tempItem.setLink(item.getLink());
                                    }
                                    ((TemplateScreen) targetPage).setItem(tempItem);
                                    controller.showScreen(targetPage, true);
                                    WidgetController.thumbCache.load(targetPage, "0", null); //load thumb
                                }
                            }
                        }
                    } else {
                        // A {Title} button acts on the first data widget found, in the order slide
                        // list, carousel, gallery, list.
                        if (button.getHint().equals("{Title}")) {
                            if (slideList != null) {
                                accept(new PimHelper(slideList, 1, null));
                            } else if (carousel != null) {
                                accept(new PimHelper(carousel, 1, null));
                            } else if (resultList != null) {
                                accept(new PimHelper(resultList, 1, null));
                            } else if (listView != null) {
                                accept(new PimHelper(listView, 1, null));
                            }
                        } else if (button.getName().equalsIgnoreCase("search") || button.getHint().equalsIgnoreCase("search")) {
                            setBusy(true);
                            SearchThread thread = new SearchThread(this);
                            thread.start();
                        } else if (button.getHint().equalsIgnoreCase("fantasy")) {
                            // Adds the previous screen's item, with the typed quantity in front of
                            // its description, to the store named "<base>_<name>", where base is
                            // the name without "Fantasy". For "TeamFantasy" the store is
                            // "Team_TeamFantasy". The "Team" screen is then reprocessed with index
                            // 1 and shown.
                            try {
                                BaseScreen backPage = controller.getScreen("back");
                                if (backPage != this) {
                                    ((TemplateScreen) backPage).getItem().setId("0");
                                    controller.removeFromHistory(backPage.getName());
                                }

                                // Search for quantity
                                int size2 = widgets.size();
                                for (int i = 0; i < size2; i++) {
                                    Widget widget2 = (Widget) widgets.elementAt(i);
                                    if (widget2.getHint().equals("Fantasy") && widget2 instanceof EditField) {
                                        ((TemplateScreen) backPage).getItem().setDescription("Quantity: " + widget2.getText() + "\n\n" + ((TemplateScreen) backPage).getItem().getDescription());
                                        widget2.setText("");
                                    }
                                }
                                // Add to new collection
                                ModelStore.saveModel(StringUtil.replace(name, "Fantasy", "") + "_" + name, (backPage != this ? ((TemplateScreen) backPage).getItem() : item));
                                Log.info(((TemplateScreen) backPage).getItem().getTitle() + " added to " + StringUtil.replace(name, "Fantasy", "") + " fantasy.");

                                TemplateScreen temp = (TemplateScreen) controller.getScreen(StringUtil.replace(name, "Fantasy", ""));
                                temp.processComponents(1);
                                controller.showScreen(temp, true);
                                controller.removeFromHistory(this.getName());

                                if (temp.getSlideList() != null) {
                                    temp.getSlideList().setSelectedIndex(1, 1);
                                }
                            } catch (Exception e2) {
                                Log.error(e2.toString());
                            }
                        } else if (button.getHint().toLowerCase().equals("savesettings")) {
                            // The index is copied from the current settings. Text that does not
                            // parse as a number makes the catch show "not saved", and nothing is
                            // stored. Booleans are true only for the exact text "True".
                            ItemState settings = new ItemState();

                            settings.setIndex(WidgetController.loadSettings().getIndex());
                            try { // a number that does not parse is a settings error too
                            int size2 = widgets.size();
                            for (int i = 0; i < size2; i++) {
                                Widget widget2 = (Widget) widgets.elementAt(i);
                                if (widget2.getHint().equals("{synctime}")) {
                                    settings.setCount(Integer.parseInt(widget2.getText()));
                                }
                                if (widget2.getHint().equals("{fetchsize}")) {
                                    settings.setHeight(Integer.parseInt(widget2.getText()));
                                }
                                if (widget2.getHint().equals("{cache}")) {
                                    settings.setSelected(widget2.getText().equals("True"));
                                }
                                if (widget2.getHint().equals("{cachesize}")) {
                                    settings.setWidth(Integer.parseInt(widget2.getText()));
                                }
                                if (widget2.getHint().equals("{loginrem}")) {
                                    settings.setVisible(widget2.getText().equals("True"));
                                }
                                if (widget2.getHint().equals("{loadimages}")) {
                                    settings.setEnabled(widget2.getText().equals("True"));
                                }
                            }
                                WidgetController.saveSettings(settings);
                                controller.showInfo("Settings Saved!");
                            } catch (Exception e2) {
                                controller.showInfo("Sorry. Settings not saved. Cause: " + e2.getMessage());
                            }
                        } else if (button.getName().toLowerCase().equals("picture") || button.getHint().toLowerCase().equals("picture")) {
                            ProfileScreen statusPage = new ProfileScreen(this, this);
                            controller.showScreen(statusPage, true);
                        } else if (button.getName().toLowerCase().equals("clearpicture") || button.getHint().toLowerCase().equals("clearpicture")) {
                            // Deletes the stored profile image and reprocesses the Home screen, so
                            // its {ProfileImage} widget is filled again.
                            ImageStore.deleteRecordsByName("ProfileImage", "");
                            controller.getScreen("Home").processComponents(0);
                        } else if (button.getName().toLowerCase().equals(name)) {
                            try {
                                syncItems();
                            } catch (Exception e2) {
                            }
                        } else if (button.getName().toLowerCase().indexOf("add ") >= 0) {
                            // The menu opens when its options panel sits in the lower half and is
                            // more than 5 px tall. Otherwise it closes and focus returns as in the
                            // other close branches.
                            if (optionsGroup.getOptions().getY() > getHeight() / 2 && optionsGroup.getOptions().getHeight() > 5) {
                                optionsGroup.setVisible(true);
                                itemGroup.setVisible(true);
                                optionsGroup.setFocused(true);
                                this.pushFocus(optionsGroup);
                                optionsGroup.setSelectedIndex(1, 0);
                            } else {
                                optionsGroup.setVisible(false);
                                itemGroup.setVisible(false);
                                Widget parent = null;
                                if ((parent = this.findWidget(optionsGroup)) == null) {
                                    WidgetController.clockLabel.setVisible(true);
                                    this.pushFocus(WidgetController.clockLabel);
                                } else {
                                    this.pushFocus(parent);
                                }
                                optionsGroup.setSelectedIndex(-1, 0);
                            }
                        } else if (button.getName().toLowerCase().equals("login")) {
                            // "NewsLogin" gives target "News". Username and password are stored
                            // under "News_Username" and "News_Password", the password field is
                            // cleared, a LoginThread starts when the button has a link, and the
                            // target template opens.
                            String target = StringUtil.replace(name, "Login", "");
                            int count = widgets.size(); // Save old data
                            for (int i = 0; i < count; i++) {
                                if (((Widget) widgets.elementAt(i)).getHint().equals("Username")) {
                                    Preferences.set(target + "_Username", ((Widget) widgets.elementAt(i)).getText());
                                }
                                if (((Widget) widgets.elementAt(i)).getHint().equals("Password")) {
                                    Preferences.set(target + "_Password", ((Widget) widgets.elementAt(i)).getText());
                                    ((Widget) widgets.elementAt(i)).setText("");
                                }
                            }
                            if (!button.getLink().equals("")) {
                                LoginThread loginThread = new LoginThread(this, button.getLink());
                                loginThread.start();
                            }
                            BaseScreen targetPage = controller.getScreen(target);
                            if (targetPage == null) {
                                controller.addListItem(target, baseUrl.substring(0, (baseUrl.lastIndexOf('/') + 1)) + target + ".xml", null, new String[0], new String[0], null, 16265264, 1);
                                targetPage = controller.getScreen(target);
                            }
                            if (targetPage != null) {
                                WidgetController.streamCache.load(targetPage, null, null);
                                controller.showScreen(targetPage, true);
                                WidgetController.thumbCache.load(targetPage, "9", null); //load thumb
                                return true;
                            }
                        } else if (button.getHint().equalsIgnoreCase("sms") || button.getName().equalsIgnoreCase("sms")) {
                            SmsSender sender = new SmsSender(controller);
                            try {
                                String target = button.getLink();
                                target = expandPlaceholders(target, "");
                                String phone = expandPlaceholders(button.getSource(), "");
                                if (StringUtil.isUrl(phone)) {
                                    phone = new HttpFetcher().fetch(phone);
                                }
                                sender.send(StringUtil.replace(target, " ", ""), phone);
                            } catch (Exception e2) {
                                controller.showInfo("Sorry could not send message: " + e2.getMessage());
                            }
                        } else if (button.getName().equalsIgnoreCase("share")) {
                            // On "All notes" and "Play" the Share template is opened with the
                            // selected note or the current item.
                            if (name.equals("All notes") || name.equals("Play")) {
                                getOrLoadTemplate(button.getName()).setItem(name.equals("All notes") && listView.getItems().size() > 0 ? (DataItem) listView.getItems().elementAt(listView.getItemIndex()) : item);
                                return true;
                            }
                            Widget recipient = null;
                            for (int i = 0; i < widgets.size(); i++) {
                                // The last widget with this hint is used. Its text, with spaces
                                // removed, is the first argument of send; the message is the
                                // title, the description (with "&hast=true" added when it is a
                                // URL) and a fixed footer.
                                if (((Widget) widgets.elementAt(i)).getHint().equalsIgnoreCase("receipient")) {
                                    recipient = (Widget) widgets.elementAt(i);
                                }
                            }
                            if (recipient != null) {
                                Log.info(item.getTitle() + "\n\n" + (StringUtil.isUrl(item.getDescription()) ? (item.getDescription() + "&hast=true") : item.getDescription()) + " by Widgetly \nhttp://widgetly.example");
                                SmsSender sender = new SmsSender(controller);
                                try {
                                    Log.info("Sharing to " + recipient.getText());
                                    sender.send(StringUtil.replace(recipient.getText(), " ", ""), (item.getTitle() + "\n\n" + (StringUtil.isUrl(item.getDescription()) ? (item.getDescription() + "&hast=true") : item.getDescription()) + " by Widgetly \nhttp://widgetly.example"));
                                    recipient.setText("");
                                } catch (Exception e2) {
                                    controller.showInfo("Sorry could not send message: " + e2.getMessage());
                                }
                            }
                        } else if (button.getHint().toLowerCase().equals("remove") || button.getName().toLowerCase().equals("remove")) {
                            setBusy(true);
                            // On "Streams" the model to remove is matched with a DataItem built
                            // from the first column of the selected row. The Playlist screen
                            // removes its item from "Streams" and opens Home; other screens remove
                            // it from the store named by currentQuery and go back.
                            if (name.equals("Streams")) {
                                try {
                                    ModelStore.removeModel("Streams", new DataItem("0", listView.getCellValue(listView.getItemIndex(), 0).toString(), "Streams", "-", "-", null, "-"));
                                    syncItems();
                                } catch (Exception e2) {
                                    Log.error(e2.toString());
                                }
                            } else { // Delete selected
                                try {
                                    if (name.equals("Playlist")) {
                                        ModelStore.removeModel("Streams", item);
                                        TemplateScreen page = (TemplateScreen) controller.getScreen("Home");
                                        controller.showScreen(page, false);
                                        page.syncItems();
                                    } else {
                                        ModelStore.removeModel(WidgetController.currentQuery, item);
                                        TemplateScreen page = (TemplateScreen) controller.getScreen("back");
                                        controller.showScreen(page, false);
                                        page.syncItems();
                                    }
                                } catch (Exception e2) {
                                    Log.error(e2.toString());
                                }
                            }

                            setBusy(false);
                        } else if (button.getName().toLowerCase().equals("uninstall")) {
                            uninstallApp();
                        } else if (button.getHint().toLowerCase().equals("open")) {
                            // Passes key code 8 to onKeyPressed.
                            onKeyPressed(8);
                        } else if (button.getHint().toLowerCase().equals("refresh") || button.getName().toLowerCase().equals("refresh")) {
                            setBusy(true);
                            try {
                                syncItems();
                            } catch (Exception e2) {
                            }
                        } else if (button.getHint().toLowerCase().equals("wallpaper")) {
                            // Set Image using selected item
                            try {
                                // The index comes from the carousel, otherwise from the slide
                                // list. With neither, index stays -1, the first itemData entry
                                // matches, elementAt(-1) throws, and the catch shows the wallpaper
                                // message.
                                int index = -1;
                                if (carousel != null) {
                                    index = carousel.getSelectedIndex();
                                } else if (slideList != null) {
                                    index = slideList.getSelected();
                                }
                                FeedItem item = new FeedItem();
                                int size = addedItems.size();
                                for (int i = 0; i < size; i++) {
                                    // the data of the widget the index was taken from
                                    if (itemData.size() > i && (index < 0 || addedItems.elementAt(i) == (carousel != null ? (Widget) carousel : slideList))) {
                                        Vector data = (Vector) itemData.elementAt(i);
                                        item = (FeedItem) (data.elementAt(index));
                                    }
                                }
                                String link = item.getLink();
                                // As for playlist slides, only the last word of the link is used.
                                link = (link.lastIndexOf(' ') > 0 ? link.substring(link.lastIndexOf(' ') + 1) : link);
                                link = (link.startsWith(" ") ? link.substring(1) : link);

                                WallpaperThread wallpaperTask = new WallpaperThread(this, link);
                                wallpaperTask.start();
                            } catch (Exception e) {
                                controller.showInfo("Sorry. Could not set wallpaper. Please try again later.");
                            }
                        } else if (button.getName().toLowerCase().equals("back")) {
                            controller.navigateTo("back");
                            return true;
                        }
                    }
                } else if (event.getData() instanceof LabelWidget) {
                    LabelWidget label = (LabelWidget) event.getData();
                    if (label.getHint().equals("{Title}") && slideList != null) {
                        accept(new PimHelper(slideList, 1, null));
                    }
                } else if (event.getData() instanceof EditField) {
                    // The typed text becomes searchTerm for the next syncItems, and the field is
                    // cleared before SearchWorker starts.
                    EditField field = (EditField) event.getData();
                    searchTerm = field.getText();
                    field.setText("");
                    Container fieldContainer = field.getContainer();
                    SearchWorker searchTask = new SearchWorker(this, field, fieldContainer);
                    searchTask.start();
                }
            }
        }
        return false;
    }

    /**
     * The left soft key toggles a two-entry options menu built once per screen, unless searchField
     * is unnamed or named "Add". On an "Add" screen, empty text copies the item into the previous
     * screen. "sync" re-syncs and "menu" forwards a null key to the container.
     */
    public void onTextChanged(String text) {
        super.onTextChanged(text);
        // If there is a widget in front, replace with options
        try {
            if (!searchField.getName().equals("") && !searchField.getName().equals("Add")) {
                if (!contains(optionsGroup)) {
                    optionItems = new Vector();
                    DataItem item1 = new DataItem();
                    DataItem item2 = new DataItem();
                    // The first entry is Add on Playlist, Share on Play and Refresh otherwise. The
                    // second is Share on the two note screens, and Back or Remove by screen name
                    // otherwise.
                    if (name.equals("Playlist")) {
                        item1.setTitle("Add");
                        item1.setImageUrl("/res/ic_menu_add.png");
                    } else if (name.equals("Play")) {
                        item1.setTitle("Share");
                        item1.setImageUrl("/res/ic_menu_share.png");
                    } else {
                        item1.setTitle("Refresh");
                        item1.setImageUrl("/res/ic_menu_refresh.png");
                    }

                    if (name.equals("All notes") || name.equals("Bookmark note")) {
                        item2.setTitle("Share");
                        item2.setImageUrl("/res/ic_menu_share.png");
                    } else {
                        item2.setTitle(!name.equals("About") && !name.equals("Help") && !name.equals("Text note") && !name.equals("Bookmark note") ? "Remove" : "Back");
                        item2.setImageUrl("/res/ic_menu_close_clear_cancel.png");
                    }
                    optionItems.addElement(item1);
                    optionItems.addElement(item2);
                    try {
                        // The menu offset is headerHeight - 1, plus h/200 + 1 below 300 px (1
                        // otherwise), minus h/200 + 2 above 400 px. For h = 240 that is header +
                        // 1, for 320 it is header, and for 480 it is header - 4.
                        layoutItems(optionItems, header.getHeight() - 1 + (screenHeight < 300 ? (screenHeight / 200) + 1 : 1) - (screenHeight > 400 ? (screenHeight / 200) + 2 : 0));
                        optionsGroup.setLocation(0, 0);
                        this.addWidget(optionsGroup);
                        optionsGroup.setVisible(false);
                        optionsGroup.setFocused(false);
                    } catch (Exception e) {
                        String errMsg = "Error at loadOptions for " + name + " - " + e.toString();
                        System.out.println(errMsg);
                    }
                }
                if (!optionsGroup.isVisible() && focused != optionsGroup) {
                    optionsGroup.setVisible(true);
                    itemGroup.setVisible(true);
                    optionsGroup.setFocused(true);
                    this.pushFocus(optionsGroup);
                    optionsGroup.setSelectedIndex(1, 0);
                } else {
                    optionsGroup.setVisible(false);
                    itemGroup.setVisible(false);
                    Widget parent = null;
                    if ((parent = this.findWidget(optionsGroup)) == null) {
                        WidgetController.clockLabel.setVisible(true);
                        this.pushFocus(WidgetController.clockLabel);
                    } else {
                        this.pushFocus(parent);
                    }
                    optionsGroup.setSelectedIndex(-1, 0);
                }
                return;
            }
            if (searchField.getName().equals("Add") && text.equals("")) {
                try {
                    BaseScreen target = controller.getScreen("back");
                    controller.removeFromHistory(target.getName());
                    if (item != null) {
                        // The item is added to the previous screen's store "<back>_<model key>_p"
                        // only when no stored item has the same title.
                        Vector items = ModelStore.loadModels(target.getName() + "_" + this.container.getModel().getKey() + "_p", "");
                        boolean exists = false;
                        int size = items.size();
                        for (int i = 0; i < size; i++) {
                            DataItem saved = (DataItem) items.elementAt(i);
                            if (saved.getTitle().equals(item.getTitle())) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            item.setId("0"); // a new record there: saveModel would drop the target's record with the item's old id
                            ModelStore.saveModel(target.getName() + "_" + this.container.getModel().getKey() + "_p", item);
                        }
                    }

                    controller.showScreen(target, true);
                    WidgetController.thumbCache.load(target, "1", null); //load thumb
                } catch (Exception e1) {
                    Log.error("@leftSofAction-add: " + e1.toString());
                }
            }
            if (text.equals("sync")) {
                try {
                    syncItems();
                } catch (Exception e1) {
                }
            }
            if (text.equals("menu")) { //Open docked menu
                this.container.onKeyTyped(null);
            }
        } catch (Exception e2) {
            // Fallback menu used when the code above throws. It has different icons and an offset
            // of headerHeight - 1 plus 2 in portrait or 1 otherwise; with a 20 px header in
            // portrait that is 21.
            if (!contains(optionsGroup)) {
                optionItems = new Vector();
                DataItem item1 = new DataItem();
                DataItem item2 = new DataItem();
                item1.setTitle("Refresh");
                item1.setImageUrl("/res/refresh.png");

                if (name.equals("Playlist")) {
                    item1.setTitle("Add");
                    item1.setImageUrl("/res/ic_menu_add.png");
                }

                if (name.equals("All notes")) {
                    item2.setTitle("Share");
                    item2.setImageUrl("/res/ic_menu_share.png");
                } else {
                    item2.setTitle(!name.equals("About") && !name.equals("Help") && !name.equals("Text note") && !name.equals("Bookmark note") ? "Remove" : "Back");
                    item2.setImageUrl("/res/stop.png");
                }

                optionItems.addElement(item1);
                optionItems.addElement(item2);
                try {
                    layoutItems(optionItems, header.getHeight() - 1 + (screenHeight > screenWidth ? 2 : 1));
                    optionsGroup.setLocation(0, 0);
                    this.addWidget(optionsGroup);
                    optionsGroup.setVisible(false);
                    optionsGroup.setFocused(false);
                } catch (Exception e) {
                    String errMsg = "Error at loadOptions for " + name + " - " + e2.toString();
                    System.out.println(errMsg);
                }
            }
            if (!optionsGroup.isVisible() && focused != optionsGroup) {
                optionsGroup.setVisible(true);
                itemGroup.setVisible(true);
                optionsGroup.setFocused(true);
                this.pushFocus(optionsGroup);
                optionsGroup.setSelectedIndex(1, 0);
            } else {
                optionsGroup.setVisible(false);
                itemGroup.setVisible(false);
                Widget parent = null;
                if ((parent = this.findWidget(optionsGroup)) == null) {
                    WidgetController.clockLabel.setVisible(true);
                    this.pushFocus(WidgetController.clockLabel);
                } else {
                    this.pushFocus(parent);
                }
                optionsGroup.setSelectedIndex(-1, 0);
            }
        }
    }

    /**
     * "cancel" goes Home and stores the playlist base URL under "~C1" only when nothing is stored
     * there yet. "" and "back" close the menu and return to the previous screen, or go Home when
     * that is this screen, missing, or the container hint is "-1".
     */
    public void onCommand(String command) {
        super.onCommand(command);
        if (command.equals("cancel")) {
            removeWidget((Widget) null);
            setBusy(false);
            controller.navigateTo("Home");
            if (Preferences.loadValue("~C1").equals("")) {
                Preferences.saveValue("~C1", WidgetController.playlistBaseUrl);
            }
            removeWidget((Widget) null);
            return;
        }
        if (command.equals("") || command.equals("back")) {
            setBusy(false);
            optionsGroup.setVisible(false);
            optionsGroup.setSelectedIndex(-1, 0);
            BaseScreen targetPage = controller.getScreen("back");
            if (targetPage == this || targetPage == null || container.getHint().equals("-1")) {
                controller.navigateTo("Home");
                return;
            }
            controller.showScreen(targetPage, false);
        }
    }

    /**
     * Fits the row templates to the new width and re-places the progress widgets and label with
     * the same formulas as loadTemplate. Rows built earlier keep their old size. resync runs a new
     * syncItems, ignoring its errors.
     */
    private void relayout(int width, int height, boolean resync) {
        if (itemTemplate != null) {
            itemTemplate.setSize(width, itemTemplate.getHeight());
        }
        if (rowTemplate != null) {
            rowTemplate.setSize(width, rowTemplate.getHeight());
        }
        setBusy(true);

        if (statusText2 != null) {
            statusText2.setSize(getWidth() / 2, getHeight() / 30 + 2);
            statusText2.setLocation((getWidth() - getWidth() / 2) / 2 - 5, getHeight() / 2 - statusText2.getHeight() / 2 - getHeight() / 22 + 3);
        }
        if (progressBar != null) {
            progressBar.setLocation((getWidth() - getWidth() / 2) / 2 - 5, getHeight() / 2 - progressBar.getHeight() / 2 - getHeight() / 22 + 3);
            progressBar.setSize(progressBar.getWidth(), getHeight() / 30 + 2);
        }
        if (statusText != null) {
            statusText.setPosition(getWidth() - getWidth() / 20, getHeight() / 30 + (statusText.getFont().getHeight() << 1) + 10);
            statusText.placeAt(getWidth() / 2 - statusText.getWidth() / 2, getHeight() / 2 - statusText.getHeight() / 2 - getHeight() / 22);
        }
        if (resync) {
            try {
                syncItems();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A size change re-lays out and re-syncs, so rows are rebuilt at the new size.
     */
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        relayout(w, h, true);
    }

    public void paintContent(Graphics graphics) {
        super.paintContent(graphics);
        if (isShown(null)) {
            ((FileItem) null).paint(graphics);
        }

        // searchField is painted both before the overlays and again after the header, so it ends
        // up above both.
        if (isShown(searchField)) {
            searchField.paint(graphics);
        }

        int size2 = overlays.size();
        for (int i = 0; i < size2; i++) {
            Widget widget = (Widget) overlays.elementAt(i);
            widget.paint(graphics);
        }

        if (isShown(WidgetController.clockLabel)) {
            WidgetController.clockLabel.paint(graphics);
        }

        if (isShown(header)) {
            header.paint(graphics);
        }
        if (isShown(searchField)) {
            searchField.paint(graphics);
        }
        if (isShown(toolbar)) {
            toolbar.paint(graphics);
        }
        if (isShown(backButton)) {
            backButton.paint(graphics);
        }
        if (isShown(quitButton)) {
            quitButton.paint(graphics);
        }
        // The clip is reset, so the side overlays can draw anywhere. HomePage draws neither, and
        // the right one is skipped while a splash is shown.
        graphics.setClip(clipX, clipY, clipW, clipH); // reset clip
        if (!(this instanceof HomePage)) {
            paintLeftOverlay(graphics);
            if (!isShown(splashItem)) {
                paintRightOverlay(graphics); //on top of all widgets
            }
        }
    }

    /**
     * Package-level accessors let other classes in this package read and set private state of a
     * given screen. This one clears the splash and returns null; the widget argument is not used.
     */
    static Widget clearSplashWidget(TemplateScreen screen, Widget widget) {
        screen.splashItem = null;
        return null;
    }

    static void layoutChildrenOf(TemplateScreen screen) {
        screen.layoutChildren();
    }

    static ChannelItem getSlideListOf(TemplateScreen screen) {
        return screen.slideList;
    }

    static AudioItem getCarouselOf(TemplateScreen screen) {
        return screen.carousel;
    }

    static byte[] getImageBytesOf(TemplateScreen screen) {
        return screen.imageBytes;
    }

    /**
     * Stores the image bytes and returns the same array.
     */
    static byte[] setImageBytesOf(TemplateScreen screen, byte[] imageBytes) {
        screen.imageBytes = imageBytes;
        return imageBytes;
    }

    static ChoiceWidget getChoiceListOf(TemplateScreen screen) {
        return screen.choiceList;
    }

    static FileItem getListViewOf(TemplateScreen screen) {
        return screen.listView;
    }

    static GalleryItem getResultListOf(TemplateScreen screen) {
        return screen.resultList;
    }

    static VideoControl getVideoControlOf(TemplateScreen screen) {
        return screen.videoControl;
    }

    static Player getCameraPlayerOf(TemplateScreen screen) {
        return screen.cameraPlayer;
    }

    /**
     * Drops the reference and returns null; the player argument is not used.
     */
    static Player clearCameraPlayer(TemplateScreen screen, Player player) {
        screen.cameraPlayer = null;
        return null;
    }

    /* Opens the camera viewfinder, trying the common capture locators */
    static void startCamera(TemplateScreen screen) {
        if (screen.cameraPlayer == null) {
            try {
                screen.cameraPlayer = Manager.createPlayer("capture://video");
                screen.cameraPlayer.realize();
            } catch (Exception e1) {
                try {
                    screen.cameraPlayer = Manager.createPlayer("capture://devcam0");
                    screen.cameraPlayer.realize();
                } catch (Exception e2) {
                }
            }
            if (screen.cameraPlayer == null) {
                controller.navigateTo("back");
                controller.showInfo("Phone cannot use Camera currently.");
                return;
            }
            screen.videoControl = (VideoControl) screen.cameraPlayer.getControl("VideoControl");
            if (screen.videoControl == null) {
                screen.cameraPlayer.close(); // released, so the next start tries the camera again
                screen.cameraPlayer = null;
                controller.navigateTo("back");
                controller.showInfo("Phone cannot use Camera currently.");
                return;
            }
            // Video is drawn straight onto this screen from the top-left corner, as high as the
            // header's top, so the header stays visible. If sizing fails the video is hidden but
            // the player is still started, and start errors are ignored.
            screen.videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, screen.getDisplayTarget());
            screen.videoControl.setVisible(true);
            screen.videoControl.setDisplayLocation(0, 0);
            try {
                screen.videoControl.setDisplaySize(screen.getWidth(), screen.header.getY());
            } catch (MediaException e1) {
                screen.videoControl.setVisible(false);
                controller.showInfo(e1.toString());
            }
            try {
                screen.cameraPlayer.start();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Starts the snapshot in a new thread and returns at once.
     */
    static void startCapture(TemplateScreen screen) {
        new SnapshotThread(screen).start();
    }

}
