/*
 * Builds and runs the main app screen: a full-screen wallpaper widget, a header bar along the
 * bottom holding four equal buttons, and a grid of icon buttons, one per data item, inside a
 * hidden two-page options group. Sizes and places come from the screen width and height, and
 * onSizeChanged redoes the constructor's and layoutItems' arithmetic, so those three must change
 * together. Key presses and widget events on edit fields, choice items and choice widgets open
 * native LCDUI editors (a TextBox, a List, or a Form with a DateField) through the shared
 * controller's Display, and each editor's listener gets this screen and the widget. Overlay images
 * stored by setOverlayFrame are drawn last in paintContent while their static flags are on.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

import com.obrora.app.WidgetController;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class MainScreen extends BaseScreen implements Filter {

    /**
     * Gap kept below the grid's bottom row, on top of screenHeight/12; layoutItems takes it from
     * its caller and onSizeChanged replaces it with the header height.
     */
    private int bottomMargin;
    protected Vector items = new Vector();
    /**
     * Static, so all screens share one controller; each constructor overwrites it, and the editor
     * and list handlers use its getDisplay to switch screens.
     */
    protected static WidgetController app;
    protected Container container;
    protected Widget header;
    protected Widget background;
    protected Widget searchField;
    protected IconButton toolbar;
    protected IconButton backButton;
    protected IconButton quitButton;
    protected DateField dateField;
    protected TextBox textBox;
    protected List listBox;
    protected ChannelItem optionsGroup;
    protected ChannelItem itemGroup;
    /**
     * Static counters shared by every MainScreen; resetCounters sets both to 5.
     */
    protected static int updateCounter;
    protected static int refreshCounter;
    /**
     * Static, so the overlay state is common to all screens: once one screen turns an overlay on,
     * the setter on any other screen finds it already on and returns early.
     */
    protected static boolean showingLeft;
    protected static boolean showingRight;
    protected int scrollOffset;
    protected int pageIndex;
    /**
     * Written only through setOverlayFrame; while null, the matching paint method draws nothing
     * even when its flag is on.
     */
    private Image leftOverlay;
    private Image rightOverlay;
    protected Image topBanner;
    protected Image rotateIcon;

    public static void resetCounters() {
        MainScreen.refreshCounter = 5;
        MainScreen.updateCounter = 5;
    }

    public MainScreen(WidgetController widgetController, String title) {

        // The base screen is built on the controller's canvas before any field here is set up.
        super(widgetController.getCanvas(), title);

        // Replaces the controller shared by all screens with this one's.
        MainScreen.app = widgetController;
        controller = widgetController;

        setTitle("");

        setFooter("");

        this.container = new Container("Ct");
        this.container.setSize(this.getScreenWidth(), this.getScreenHeight());
        this.container.setVisible(true);

        // The BaseScreen key codes are static; each is copied from WidgetController only while
        // still 0, so the first screen built sets them and a value already set is kept.
        if (BaseScreen.leftKeyCode == 0) {
            BaseScreen.leftKeyCode = WidgetController.leftKeyCode;
        }
        if (BaseScreen.rightKeyCode == 0) {
            BaseScreen.rightKeyCode = WidgetController.rightKeyCode;
        }
        if (BaseScreen.menuKeyCode == 0) {
            BaseScreen.menuKeyCode = WidgetController.menuKeyCode;
        }

        setBackgroundColor(0x101010);

        this.topBanner = ImageLoader.loadImage("/res/mozilla_blu.png", true);
        this.rotateIcon = ImageLoader.loadImage("/res/bigrotation2.png", true);

        // header row
        this.header = new Widget();
        this.header.setBorderColor(0x050505);
        this.header.setHighlightColor(this.header.getBorderColor());
        this.header.setForegroundColor(0x3E3E3E);
        this.header.setShadowColor(0x202020);
        this.header.setFocusable(true);
        this.header.setEnabled(true);
        this.header.setWrapping(true);
        // The header is screenHeight/11 + 1 tall, 3 px wider than the screen and shifted 2 px
        // left, so its side borders fall off-screen; on 240x320 it is 30 tall at y 291 and reaches
        // one pixel past the bottom.
        this.header.setSize(this.getScreenWidth() + 3, this.getScreenHeight() / 11 + 1);
        this.header.setPosition(-2, this.getScreenHeight() - this.header.getHeight() + 1);

        this.background = new Widget();
        this.background.setName("Wallpaper");
        // Without a controller wallpaper the widget holds no image until setBackground supplies
        // one.
        if (WidgetController.wallpaper != null) {
            this.background.setImages(new Image[]{WidgetController.wallpaper});
        }
        this.background.setFilled(true);
        this.background.setSize(this.getScreenWidth(), this.getScreenHeight());
        this.background.setPosition(0, 0);

        // four buttons along the header row
        this.searchField = new IconButton("");
        this.searchField.setFocusable(true);
        this.searchField.setSelectable(true);
        this.searchField.setShadowColor(0x282828);
        this.searchField.setTextColor(0xD0D0D0);
        this.searchField.setBackgroundColor(0xE0E0E0);
        this.searchField.setBorderVisible(false);
        this.searchField.setFont(font);
        // Each button is a quarter of the width less 4 and is 5 px shorter than the header, inset
        // 2 px; on 240x320 that is 56x25 at y 293, and the other buttons take their size and place
        // from this one's getWidth, getHeight, getX and getY.
        this.searchField.setPreferredSize((this.screenWidth / 4) - 4, this.header.getHeight() - 4 - 1);
        this.searchField.setLocation(2, this.header.getY() + 2);

        this.toolbar = new IconButton("");
        this.toolbar.setFocusable(true);
        this.toolbar.setSelectable(true);
        this.toolbar.setShadowColor(this.searchField.getShadowColor());
        this.toolbar.setTextColor(this.searchField.getTextColor());
        this.toolbar.setBackgroundColor(0xE0E0E0);
        this.toolbar.setBorderVisible(false);
        this.toolbar.setPreferredSize(this.searchField.getWidth(), this.searchField.getHeight());
        // Placed 2 px right of the search field: x 60 on a 240 wide screen, with the back button
        // following at 118.
        this.toolbar.setLocation(this.searchField.getX() + this.searchField.getWidth() + 2, this.searchField.getY());

        this.backButton = new IconButton("");
        this.backButton.setFocusable(true);
        this.backButton.setSelectable(true);
        this.backButton.setShadowColor(this.searchField.getShadowColor());
        this.backButton.setTextColor(this.searchField.getTextColor());
        this.backButton.setBackgroundColor(0xE0E0E0);
        this.backButton.setBorderVisible(false);
        this.backButton.setPreferredSize(this.searchField.getWidth(), this.searchField.getHeight());
        this.backButton.setLocation(this.toolbar.getX() + this.toolbar.getWidth() + 2, this.searchField.getY());

        // Only a title equal to "Home" (case-sensitive) labels this button Quit, which is the text
        // onCommand checks before exiting.
        this.quitButton = new IconButton(title.equals("Home") ? "Quit" : "Back");
        this.quitButton.setFocusable(true);
        this.quitButton.setSelectable(true);
        this.quitButton.setShadowColor(this.searchField.getShadowColor());
        this.quitButton.setTextColor(this.searchField.getTextColor());
        this.quitButton.setBackgroundColor(0xE0E0E0);
        this.quitButton.setBorderVisible(false);
        this.quitButton.setPreferredSize(this.searchField.getWidth(), this.searchField.getHeight());
        // Right-aligned 2 px from the edge using the back button's width, since all four match; on
        // 240 wide it sits at x 182, 8 px after the back button ends at 174.
        this.quitButton.setLocation(this.getScreenWidth() - this.backButton.getWidth() - 2, this.searchField.getY());

        // Starts with no buttons, which layoutItems adds, and sits at y equal to the screen
        // height, just below the visible area.
        this.itemGroup = new ChannelItem("cont1", new String[]{}, new Container[]{});
        this.itemGroup.setVisible(true);
        this.itemGroup.setListener(this);
        this.itemGroup.setPreferredSize(this.getScreenWidth() + 5, this.getScreenHeight());
        this.itemGroup.setLocation(0, this.getScreenHeight());
        this.itemGroup.setVisible(true);
        // Two pages with blank titles: an empty container first, then the icon grid.
        this.optionsGroup = new ChannelItem("Options", new String[]{"", ""},
            new Container[]{new Container("c4"), this.itemGroup});
        // Hidden until the Options soft key shows it, as layoutItems leaves it.
        this.optionsGroup.setVisible(false);

        pageIndex = 0;
        scrollOffset = 0;
    }

    /**
     * Keeps the caller's Vector itself, so later changes to it are seen here; SearchWorker reads
     * its elements and sets their values.
     */
    public final void setItems(Vector newItems) {
        this.items = newItems;
    }

    public static WidgetController getApp() {
        return MainScreen.app;
    }

    /**
     * Lays the data items out as an icon grid in itemGroup, row 0 at the bottom. Exactly 4 items
     * give 2x2; any other count uses 3 columns and ceil(n/3) rows, so 7 items give 3 rows. An
     * empty Vector adds nothing, and since itemGroup is not cleared first, each call appends a
     * full new set of buttons.
     */
    public final void layoutItems(Vector dataItems, int bottomMargin) {
        this.bottomMargin = bottomMargin;
        int columnCount = dataItems.size() == 4 ? 2 : 3;
        int rowCount = dataItems.size() == 4 ? 2
            : (dataItems.size() % columnCount) != 0
                ? ((dataItems.size() / columnCount) + 1)
                : (dataItems.size() / columnCount);
        for (int ii = 0; ii < dataItems.size(); ii++) {

            // Settings are loaded again for each item; their selected flag is passed as
            // loadImage's second argument.
            ItemState xs = WidgetController.loadSettings();
            Image imgX = ImageLoader.loadImage(((DataItem) dataItems.elementAt(ii)).getIconUrl(), xs.selected);
            IconButton chx = new IconButton(((DataItem) dataItems.elementAt(ii)).getTitle());
            chx.setName(((DataItem) dataItems.elementAt(ii)).getTitle());
            chx.hideLabel(false);
            chx.setIconOnTop(true);
            chx.setCentered(false);
            chx.setBackgroundColor(0x393939);
            chx.setTextColor(0xF0F0F0);
            chx.setBorderColor(0x393939);
            chx.setHighlightColor(0xF83030);
            chx.setFilled(true);
            chx.setFont(labelFont);
            chx.setImage(imgX);
            chx.setListener(this);
            // With 4 items every cell is width/2 + 1; otherwise cells in the last row are width/2
            // and the rest width/3 + 1. On 240 wide with 7 items, rows 0 and 1 get 81 px cells and
            // the last row 120 px.
            int chxWidth = dataItems.size() != 4 ? (ii / columnCount) + 1 == rowCount
                ? getScreenWidth() / (columnCount - 1) : (getScreenWidth() / columnCount) + 1
                : getScreenWidth() / (columnCount) + 1;
            // Height is the icon height plus the font height plus screenHeight/40 plus 5.
            chx.setSize(chxWidth, imgX.getHeight() + font.getHeight() + (getScreenHeight() / 40) + 5);
            // x is the cell width times the column; y counts rows up from the bottom, less
            // screenHeight/12 and bottomMargin. On 240x320 a 40 px cell in row 1 with margin 30
            // gets 320 - 80 - 26 - 30 = 184.
            chx.setPosition(chx.getWidth() * (ii % columnCount),
                this.getScreenHeight() - chx.getHeight() * ((ii / columnCount) + 1) - (getScreenHeight() / 12) - this.bottomMargin);
            itemGroup.addItem(chx);
        }
        // Ends with the first page selected and the group hidden at full-screen size, the same
        // hidden state onCommand's back returns to.
        this.optionsGroup.setSelectedIndex(0);
        this.optionsGroup.setVisible(false);
        optionsGroup.setListener(this);
        optionsGroup.setSize(this.getScreenWidth(), this.getScreenHeight());
    }

    public Object getPageItem(int index) {
        return super.getPageItem(index);
    }

    /**
     * Does nothing on this screen; the widget is left as passed in.
     */
    public void populate(Widget widget, Object obj) {
    }

    /**
     * The image goes both to the base screen and to the wallpaper widget, replacing any controller
     * wallpaper set in the constructor.
     */
    public final void setBackground(Image bgImage) {
        super.setBackground(bgImage);
        this.background.setImages(new Image[]{bgImage});
    }

    /**
     * Repeats the constructor's header, wallpaper and button arithmetic for the new size, then
     * regrids the buttons already in itemGroup with the same formulas layoutItems uses.
     */
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        WidgetController.transitionPending = true;
        container.resize(w, h);
        this.header.setSize(this.getScreenWidth() + 3, this.getScreenHeight() / 11 + 1);
        this.header.setPosition(-2, this.getScreenHeight() - this.header.getHeight() + 1);
        this.background.setSize(this.getScreenWidth(), this.getScreenHeight());
        this.background.setPosition(0, 0);

        this.searchField.setPreferredSize((this.screenWidth / 4) - 4, this.header.getHeight() - 4 - 1);
        this.searchField.setLocation(2, this.header.getY() + 2);
        this.toolbar.setPreferredSize(this.searchField.getWidth(), this.searchField.getHeight());
        this.toolbar.setLocation(this.searchField.getX() + this.searchField.getWidth() + 2, this.searchField.getY());
        this.backButton.setPreferredSize(this.searchField.getWidth(), this.searchField.getHeight());
        this.backButton.setLocation(this.toolbar.getX() + this.toolbar.getWidth() + 2, this.searchField.getY());
        this.quitButton.setPreferredSize(this.searchField.getWidth(), this.searchField.getHeight());
        this.quitButton.setLocation(this.getScreenWidth() - this.backButton.getWidth() - 2, this.searchField.getY());


        this.itemGroup.setPreferredSize(this.getScreenWidth() + 5, this.getScreenHeight());
        this.itemGroup.setLocation(0, this.getScreenHeight());
        if (optionsGroup != null) {
            optionsGroup.setSize(this.getScreenWidth(), this.getScreenHeight());
            // From here on the grid sits above the header: bottomMargin becomes the header height,
            // replacing whatever layoutItems was given.
            this.bottomMargin = this.header.getHeight();

            ChannelItem chlist = this.itemGroup;
            ImageLoader.loadImage("/res/scroll_up.png", false);
            // Scrollbar length is the space above the grid's bottom edge: screenHeight -
            // screenHeight/12 - header height.
            chlist.setScrollbar(true, 10, this.getScreenHeight() - (this.getScreenHeight() / 12) - this.bottomMargin);
            // The grid shape comes from the buttons already in itemGroup, not from a data Vector.
            int chItemCount = chlist.getCount();
            int columnCount = chItemCount == 4 ? 2 : 3;
            int rowCount = chItemCount == 4 ? 2 : (chItemCount % columnCount) != 0 ? ((chItemCount / columnCount) + 1) : (chItemCount / columnCount);
            for (int ii = 0; ii < chItemCount; ii++) {
                Image img = chlist.getChild(ii).getImage();
                // Buttons without an image keep their old size and place.
                if (img != null) {
                    Widget itm = chlist.getChild(ii);
                    int itmWidth = chItemCount != 4 ? (ii / columnCount) + 1 == rowCount
                        ? getScreenWidth() / (columnCount - 1) : (getScreenWidth() / columnCount) + 1
                        : getScreenWidth() / (columnCount) + 1;
                // Same height rule as layoutItems, using the icon's current height.
                int itmHeight = img.getHeight() + font.getHeight() + (getScreenHeight() / 40) + 5;
                itm.setSize(itmWidth, itmHeight);
                    itm.setPosition(itm.getWidth() * (ii % columnCount),
                        this.getScreenHeight() - itm.getHeight() * ((ii / columnCount) + 1) - (getScreenHeight() / 12) - this.bottomMargin);
                }
            }
        }
    }

    /**
     * Acts only when the focused widget is an EditField, and then edits the screen's current item.
     */
    public void onKeyTyped(int keyCode) {
        super.onKeyTyped(keyCode);

        int keyState = getKeyAction(keyCode);
        EditField f = null;
        if (this.focused instanceof EditField) {
            f = (EditField) this.getCurrentItem();
            String curText = f.getText();
            // A field still showing a prompt that starts with search, enter, what are or add, in
            // any case, is emptied on the first typed key; curText keeps the old text for the rest
            // of the method.
            if (curText.toLowerCase().startsWith("search") || curText.toLowerCase().startsWith("enter") || curText.toLowerCase().startsWith("what are") || (curText.toLowerCase().startsWith("add"))) {
                f.setText("");
            }

            int at = curText.length();
            // Backspace (code 8) or LEFT goes to the else branch, which empties the field when the
            // prompt words appear anywhere in the text, not only at the start, so "address" is
            // cleared because it contains add.
            if (keyCode != 8 && keyState != Canvas.LEFT) {
                if (at > 0 && !f.isDirectInput() && (keyCode < Canvas.KEY_NUM0 || keyCode > Canvas.KEY_NUM9) && (keyCode == 8 || keyState == Canvas.LEFT)) {
                    String delBack = curText.substring(0, at);
                    f.setText(delBack.substring(0, delBack.length() - 1));
                }
            } else if ((curText.toLowerCase().indexOf("search") >= 0
                || curText.toLowerCase().indexOf(
                    "enter") >= 0 || curText.toLowerCase().indexOf("what are") >= 0 || curText.toLowerCase().indexOf("add") >= 0)) {
                // backspace
                f.setText("");
                return;

            }
        }
    }

    /**
     * For any key that is not navigation or a left or right soft key, opens a native editor for
     * the focused widget; the display switches to the editor at once and its listener receives
     * this screen and the widget.
     */
    public void onKeyPressed(int keyCode) {
        // update the note with the selected
        // field value
        super.onKeyPressed(keyCode);

        EditField f = null;
        int keyState = getKeyAction(keyCode);
        // The container's focused child counts as well as the screen's own focus, and is the one
        // used when it is an EditField.
        if (this.focused instanceof EditField || this.container.getFocusedChild() instanceof EditField) {
            if (keyState != Canvas.LEFT && keyState != Canvas.RIGHT && keyState != Canvas.UP && keyState != Canvas.DOWN && keyCode != BaseScreen.leftKeyCode && keyCode != BaseScreen.rightKeyCode) {
                f = this.container.getFocusedChild() instanceof EditField
                    ? (EditField) this.container.getFocusedChild()
                    : (EditField) this.focused;
                // A label containing Date, case-sensitive, opens a date-and-time picker preset to
                // now instead of a text editor.
                if (f.getLabel().indexOf("Date") >= 0) {
                    Form chForm = new Form("Select Date");
                    dateField = new DateField("", DateField.DATE_TIME);
                    dateField.setDate(new Date());
                    Command chOk = new Command("Ok", Command.OK, 1);
                    Command chCancel = new Command("Cancel", Command.BACK, 1);
                    chForm.append(dateField);
                    chForm.addCommand(chOk);
                    chForm.addCommand(chCancel);
                    chForm.setCommandListener(new DateSelectListener(this, f));
                    app.getDisplay().setCurrent(chForm);
                } else {
                    // Fields without direct input get no editor from this key.
                    if (f.isDirectInput()) {
                        try {
                            // Secured fields get PASSWORD, input mode 1 gets NUMERIC and all
                            // others ANY, up to 255 chars. TextBox throws IllegalArgumentException
                            // when the text is too long or breaks the constraint, such as letters
                            // under NUMERIC, and the catch then opens the box empty.
                            this.textBox = new TextBox("", f.getText(), 255, (f.getEditState() == EditField.EDITSTATE_SECURED) ? TextField.PASSWORD : f.getInputMode() == 1 ? TextField.NUMERIC : TextField.ANY);
                        }
                        catch (Exception e) {
                            this.textBox = new TextBox("", "", 255, (f.getEditState() == EditField.EDITSTATE_SECURED) ? TextField.PASSWORD : f.getInputMode() == 1 ? TextField.NUMERIC : TextField.ANY);
                        }
                        Command chOk = new Command("Ok", Command.OK, 1);
                        Command chCancel = new Command("Cancel", Command.CANCEL, 1);
                        this.textBox.addCommand(chOk);
                        this.textBox.addCommand(chCancel);
                        this.textBox.setCommandListener(new StringEntryListener(this, f));
                        app.getDisplay().setCurrent(this.textBox);
                    }
                }
            }
        }
        LabelWidget t;
        if (this.focused instanceof ChoiceItem || this.container.getFocusedChild() instanceof ChoiceItem) {
            if (keyState != Canvas.LEFT && keyState != Canvas.RIGHT && keyState != Canvas.UP && keyState != Canvas.DOWN && keyCode != BaseScreen.leftKeyCode && keyCode != BaseScreen.rightKeyCode) {
                t = this.container.getFocusedChild() instanceof ChoiceItem
                    ? ((ChoiceItem) this.container.getFocusedChild()).getLabelWidget()
                    : ((ChoiceItem) this.focused).getLabelWidget();
                // Only editable labels open an editor; the Select or Type prompt is shown as an
                // empty box.
                if (t.isEditable()) {
                    // edit the text here
                    try {
                        this.textBox = new TextBox("", t.getText().startsWith("Select or Type") ? "" : t.getText(), 255, TextField.ANY);
                    }
                    catch (Exception e) {
                        this.textBox = new TextBox("", "", 255, TextField.ANY);
                    }
                    Command chOk = new Command("Ok", Command.OK, 1);
                    Command chCancel = new Command("Cancel", Command.CANCEL, 1);
                    this.textBox.addCommand(chOk);
                    this.textBox.addCommand(chCancel);
                    this.textBox.setCommandListener(new TextEntryListener(this, t));
                    app.getDisplay().setCurrent(this.textBox);
                }
            }
        }
        if (this.focused instanceof ChoiceWidget || this.container.getFocusedChild() instanceof ChoiceWidget) {
            // This check excludes FIRE but not UP and DOWN, so up or down on a focused
            // ChoiceWidget also opens the list.
            if (keyState != Canvas.LEFT && keyState != Canvas.RIGHT && keyState != Canvas.FIRE && keyCode != BaseScreen.leftKeyCode && keyCode != BaseScreen.rightKeyCode) {
                ChoiceWidget c = this.container.getFocusedChild() instanceof ChoiceWidget
                    ? (ChoiceWidget) this.container.getFocusedChild()
                    : (ChoiceWidget) this.focused;
                // IMPLICIT list with one entry per choice and no images; ListSelectListener
                // receives the widget.
                this.listBox = new List("", List.IMPLICIT);
                for (int ii = 0; ii < c.getChoices().length; ii++) {
                    this.listBox.append(c.getChoices()[ii], null);
                }
                Command chOk = new Command("Ok", Command.OK, 1);
                Command chCancel = new Command("Cancel", Command.OK, 0);
                this.listBox.addCommand(chOk);
                this.listBox.addCommand(chCancel);
                this.listBox.setCommandListener(new ListSelectListener(this, c));
                app.getDisplay().setCurrent(this.listBox);
            }
        }
    }

    /**
     * Handles a widget event: kind 1 opens a label's link, kind 5 opens the same editors as
     * onKeyPressed for the event's widget. The base result is not used; true comes back only for a
     * link, an EditField or a ChoiceWidget.
     */
    public boolean accept(PimHelper invt) {
        // opens links and editors for the event's widget
        super.accept(invt);

        if (invt.getKind() == 1) {
            // Needs a non-empty link, which is printed to stdout before the controller opens it.
            if (invt.getData() instanceof LabelWidget && ((LabelWidget) invt.getData()).getLink().length() > 0) {
                String op = new String("Opening:");
                op += ((LabelWidget) invt.getData()).getLink();
                System.out.println(op);
                app.openLink(((LabelWidget) invt.getData()).getLink(), true);
                return true;
            }
        } else if (invt.getKind() == 5) {
            if (invt.getData() instanceof EditField) {
                EditField ef = (EditField) invt.getData();
                if (ef.getLabel().indexOf("Date") >= 0) {
                    Form chForm = new Form("Select Date");
                    dateField = new DateField("", DateField.DATE_TIME);
                    dateField.setDate(new Date());
                    Command chOk = new Command("Ok", Command.OK, 1);
                    Command chCancel = new Command("Cancel", Command.BACK, 1);
                    chForm.append(dateField);
                    chForm.addCommand(chOk);
                    chForm.addCommand(chCancel);
                    chForm.setCommandListener(new TimestampSelectListener(this, ef));
                    app.getDisplay().setCurrent(chForm);
                } else {
                    // The box is sized to the field's own max length, so the text must fit:
                    // TextBox rejects longer initial text with IllegalArgumentException, and
                    // nothing here catches it.
                    this.textBox = new TextBox("", ef.getText(), ef.getMaxLength(), TextField.ANY);
                    Command chOk = new Command("Ok", Command.OK, 1);
                    Command chCancel = new Command("Cancel", Command.BACK, 1);
                    this.textBox.addCommand(chOk);
                    this.textBox.addCommand(chCancel);
                    this.textBox.setCommandListener(new ValueEntryListener(this, ef));
                    app.getDisplay().setCurrent(this.textBox);
                }
                return true;
            } else if (invt.getData() instanceof LabelWidget) {
                LabelWidget c = (LabelWidget) invt.getData();
                if (c.isEditable()) {
                    // edit the text here
                    try {
                        this.textBox = new TextBox("", c.getText().startsWith("Select or Type") ? "" : c.getText(), 255, TextField.ANY);
                    }
                    catch (Exception e) {
                        this.textBox = new TextBox("", "", 255, TextField.ANY);
                    }
                    Command chOk = new Command("Ok", Command.OK, 1);
                    Command chCancel = new Command("Cancel", Command.CANCEL, 1);
                    this.textBox.addCommand(chOk);
                    this.textBox.addCommand(chCancel);
                    this.textBox.setCommandListener(new NoteTextListener(this, c));
                    app.getDisplay().setCurrent(this.textBox);
                }
            }
            // Checked for any kind 5 data that is not an EditField.
            if (invt.getData() instanceof ChoiceWidget) {
                ChoiceWidget c = (ChoiceWidget) invt.getData();
                this.listBox = new List("", List.IMPLICIT);
                for (int ii = 0; ii < c.getChoices().length; ii++) {
                    this.listBox.append(c.getChoices()[ii], null);
                }
                Command chOk = new Command("Ok", Command.OK, 1);
                Command chCancel = new Command("Cancel", Command.OK, 0);
                this.listBox.addCommand(chOk);
                this.listBox.addCommand(chCancel);
                this.listBox.setCommandListener(new ItemSelectListener(this, c));
                app.getDisplay().setCurrent(this.listBox);
                return true;
            }
        }
        // Kinds other than 1 and 5, and kind 1 without a linked label, end here.
        return false;
    }

    /**
     * When the text is emptied, the search field's arrow follows the options view: down if its
     * widget's y is below half the screen (over 160 on a 320 high screen) and it is more than 5 px
     * tall, up otherwise.
     */
    public void onTextChanged(String newText) {
        super.onTextChanged(newText);
        if (newText.equals("") && this.isPresent(this.searchField) && this.searchField.getImage() != null) {
            if (optionsGroup.getWidget().getY() > getScreenHeight() / 2 && optionsGroup.getWidget().getHeight() > 5) {
                ItemState xstate = WidgetController.loadSettings();
                this.searchField.setImage(ImageLoader.loadImage("/res/down_arrow.png", xstate.selected));
            } else {
                ItemState xstate = WidgetController.loadSettings();
                this.searchField.setImage(ImageLoader.loadImage("/res/up_arrow.png", xstate.selected));
            }
        }
    }

    /**
     * "back" hides both groups and scrolls the options back. Focus goes to the selected widget, or
     * to the clock label, made visible first, when nothing is selected. Only the empty command (the
     * soft key under Quit) exits, and only where the quit button reads Quit (Home).
     */
    public void onCommand(String cmd) {
        if (cmd.equals("back")) {
            if (this.optionsGroup != null) {
                Widget selectedWidget = getSelectedWidget(optionsGroup);
                if (selectedWidget == null) {
                    WidgetController.clockLabel.setVisible(true);
                    this.setActiveWidget(WidgetController.clockLabel);
                } else {
                    this.setActiveWidget(selectedWidget);
                }

                optionsGroup.setVisible(false);
                itemGroup.setVisible(false);
                optionsGroup.scrollTo(-1, 0);

                if (this.isPresent(this.searchField) && this.searchField.getImage() != null) {
                    ItemState xstate = WidgetController.loadSettings();
                    this.searchField.setImage(ImageLoader.loadImage("/res/up_arrow.png", xstate.selected));
                }
            }
        }

        if (cmd.equals("") && this.quitButton != null && (this.quitButton.getText().equalsIgnoreCase("quit"))) {
            app.exitApp();
        }
    }

    /**
     * A call with the current value returns at once, so only a change from off to on starts a
     * FastSpinner thread for this screen; turning off starts nothing and just clears the shared
     * flag before relayout.
     */
    public final void setLeftOverlayVisible(boolean show) {
        if (showingLeft == show) {
            return;
        }
        showingLeft = show;
        if (show) {
            FastSpinner spin = new FastSpinner(this);
            spin.start();
        }
        updateLayout();
    }

    /**
     * Same rule as the left overlay, with a SlowSpinner thread.
     */
    public final void setRightOverlayVisible(boolean show) {
        if (showingRight == show) {
            return;
        }
        showingRight = show;
        if (show) {
            SlowSpinner spin = new SlowSpinner(this);
            spin.start();
        }
        updateLayout();
    }

    protected final void paintLeftOverlay(Graphics g) {
        if (showingLeft && leftOverlay != null) {
            // Drawn from its top-left corner a fifth of the width in from the right and
            // screenHeight/40 - 6 down: 192, 2 on 240x320.
            g.drawImage(leftOverlay, screenWidth - (screenWidth / 5), (screenHeight / 40) - 6,
                Graphics.TOP | Graphics.LEFT);
        }
    }

    protected final void paintRightOverlay(Graphics g) {
        if (showingRight && rightOverlay != null) {
            // Centred on the screen: a 32x32 image on 240x320 goes to 104, 144.
            g.drawImage(rightOverlay, (getScreenWidth() / 2) - (rightOverlay.getWidth() / 2),
                (getScreenHeight() / 2) - (rightOverlay.getHeight() / 2),
                Graphics.TOP | Graphics.LEFT);
        }
    }

    public void paintContent(Graphics g) {
        super.paintContent(g);

        // The header is painted before the clip is reset and before the wallpaper and frame, so
        // those later draws can cover it.
        if (this.isPresent(this.header)) {
            this.header.paint(g);
        }
        g.setClip(clipX, clipY, clipW, clipH);

        paintBackground(g);
        paintFrame(g);
        paintLeftOverlay(g);
        // HomePage screens never show the right overlay, even with its flag on.
        if (!(this instanceof HomePage)) {
            paintRightOverlay(g);
        }
    }

    // stores a transformed copy of the frame as the left (0) or the right overlay
    static void setOverlayFrame(MainScreen screen, int which, Image frame, int transform) {
        // Any which other than 0 sets the right overlay. The whole frame is copied with the
        // transform, which in MIDP 2.0 is one of the Sprite TRANS constants.
        if (which == 0) {
            screen.leftOverlay = Image.createImage(frame, 0, 0, frame.getWidth(), frame.getHeight(), transform);
            return;
        }
        screen.rightOverlay = Image.createImage(frame, 0, 0, frame.getWidth(), frame.getHeight(), transform);
    }
}
