package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.obrora.app.WidgetController;

/**
 * A page shown on the ScreenCanvas: a named list of children with one focused widget, the two
 * soft-key labels and actions, a status text, background colour and image, and the hooks the
 * screens override (keys, pointer, commands, text changes, size changes, content processing).
 * The canvas hands paint, key, pointer and size events to the current page.
 */
public class BaseScreen {

    /** Game action of the fire key. */
    public static int fireKey = Canvas.FIRE;
    /** Soft-key and menu key codes, shared by all screens; set from WidgetController. */
    public static int leftKeyCode;
    public static int rightKeyCode;
    public static int menuKeyCode;

    public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static Font headerFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font clockFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font defaultFont = Font.getDefaultFont();

    /** The controller of the most recently constructed screen (set by MainScreen). */
    protected static WidgetController controller;

    protected ScreenCanvas canvas;
    protected String name;
    /** The widgets added to this page, painted in order and given focus and keys. */
    protected Vector children = new Vector();
    /** The widgets the page's template built (filled by ScreenLoader or the SessionTracker cache). */
    protected Vector widgets = new Vector();
    protected Widget focused;
    /** The widget that had the focus when the last key or pointer press came in. */
    protected Widget selected;

    protected int screenWidth;
    protected int screenHeight;
    protected int width;
    protected int height;
    protected int viewWidth;
    protected int viewHeight;
    protected int offsetX;
    protected int offsetY;
    /** The clip the canvas gave to the current paint, so painters can restore it. */
    protected int clipX;
    protected int clipY;
    protected int clipW;
    protected int clipH;

    /** Soft-key labels: the left one goes to onTextChanged, the right one to onCommand. */
    protected String leftAction;
    protected String rightAction;
    protected String statusText = "";
    protected String labelText = "";
    protected int backgroundColor;
    protected Image backgroundImage;
    protected boolean busy;
    protected boolean active;
    protected int dataIndex;

    public BaseScreen(ScreenCanvas canvas, String name) {
        this.canvas = canvas;
        this.name = name;
        setViewSize(canvas.getWidth(), canvas.getHeight());
    }

    public static void resetCounters() {
    }

    private void setViewSize(int w, int h) {
        screenWidth = width = viewWidth = w;
        screenHeight = height = viewHeight = h;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return getName();
    }

    public String getTemplateName() {
        return getName();
    }

    public String getSubscribedUrl() {
        return getName();
    }

    // ---- size

    public int getWidth() {
        return screenWidth;
    }

    public int getHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int viewWidth() {
        return viewWidth;
    }

    public int viewHeight() {
        return viewHeight;
    }

    /** The canvas the screen is shown on; video is drawn into it. */
    public Object getDisplayTarget() {
        return canvas;
    }

    /** Called by the canvas when its size changes; then onResize lets subclasses lay out. */
    public void onSizeChanged(int w, int h) {
        setViewSize(w, h);
        onResize(w, h);
        repaint();
    }

    public void onResize(int w, int h) {
    }

    // ---- children and focus

    public void addWidget(Widget w) {
        if (w != null && !children.contains(w)) {
            children.addElement(w);
            w.accept(this);
        }
        repaint();
    }

    /** Adds the widget and shows it: DetailScreen's body label comes in hidden. */
    public void add(Widget w) {
        w.setVisible(true);
        addWidget(w);
    }

    public void removeWidget(Widget w) {
        if (w != null) {
            children.removeElement(w);
            if (focused == w) {
                focused = null;
            }
        }
        repaint();
    }

    public void remove(Widget w) {
        removeWidget(w);
    }

    public boolean contains(Widget w) {
        return w != null && children.contains(w);
    }

    /**
     * True when the widget exists, is visible and is to be painted by the screen: a widget inside a
     * Container is painted by it, at its scroll position.
     */
    public boolean isShown(Widget w) {
        return w != null && w.isVisible() && !(w.parent instanceof Container);
    }

    public boolean needsPaint(Widget w) {
        return isShown(w);
    }

    public boolean isPresent(Widget w) {
        return isShown(w);
    }

    /** The container among this screen's children that holds w, or null. */
    public Widget findWidget(Widget w) {
        for (int i = 0; w != null && i < children.size(); i++) {
            Object o = getPageItem(i);
            if (o != w && o instanceof Container && ((Container) o).hasWidget(w.getName())) {
                return (Widget) o;
            }
        }
        return null;
    }

    public void setFocus(Widget w) {
        if (focused != null && focused != w) {
            focused.setFocused(false);
        }
        focused = w;
        if (w != null) {
            w.setFocused(true);
        }
        repaint();
    }

    public void setFocusedWidget(Widget w) {
        setFocus(w);
    }

    public void setActiveWidget(Widget w) {
        setFocus(w);
    }

    public void showWidget(Widget w) {
        setFocus(w);
    }

    public void pushFocus(Widget w) {
        setFocus(w);
    }

    public Widget getCurrentItem() {
        return focused;
    }

    public Widget getSelectedWidget(ChannelItem group) {
        return group.getSelectedWidget();
    }

    /** The child at index, or null: another thread (a screen's load) may add or remove children meanwhile. */
    public Object getPageItem(int index) {
        synchronized (children) {
            return index >= 0 && index < children.size() ? children.elementAt(index) : null;
        }
    }

    public void setCurrent(int index) {
        dataIndex = index;
        repaint();
    }

    public void setIndex(int index) {
        setCurrent(index);
    }

    public void setScrollPosition(int y) {
        offsetY = y;
        repaint();
    }

    // ---- texts, colours, state

    /** Left soft-key label and action. */
    public void setTitle(String s) {
        leftAction = s;
        repaint();
    }

    /** Right soft-key label and action. */
    public void setFooter(String s) {
        rightAction = s;
        repaint();
    }

    public void setLeftCommand(String s) {
        setTitle(s);
    }

    public void setRightCommand(String s) {
        setFooter(s);
    }

    public void setStatus(String s) {
        statusText = s;
        repaint();
    }

    public void setMessage(String s) {
        setStatus(s);
    }

    public void setLabelText(String s) {
        labelText = s;
        repaint();
    }

    public void setBackgroundColor(int c) {
        backgroundColor = c;
    }

    public void setScreenColor(int c) {
        setBackgroundColor(c);
    }

    public void setBackground(Image img) {
        backgroundImage = img;
        repaint();
    }

    public void setBusy(boolean b) {
        busy = b;
        repaint();
    }

    public void setLoading(boolean b) {
        setBusy(b);
    }

    /** A task of the screen starts (true) or ends (false): busy, with the loading label shown while it runs. */
    public void setRunning(boolean b) {
        setBusy(b);
        refreshUi(b);
    }

    /** The canvas marks the screen active while it is the current one; a press left on it ends. */
    public void setActive(boolean b) {
        active = b;
        selected = b ? selected : null;
    }

    // ---- repaint

    public void repaint() {
        if (canvas != null && canvas.getCurrent() == this) {
            canvas.repaint();
        }
    }

    public void redraw() {
        repaint();
    }

    public void refreshView() {
        repaint();
    }

    public void refresh() {
        repaint();
    }

    public void refreshUi(boolean b) {
        repaint();
    }

    public void updateLayout() {
        repaint();
    }

    public void updateView() {
        repaint();
    }

    public void notifyChanged() {
        repaint();
    }

    public void updateHeader() {
        repaint();
    }

    // ---- hooks

    public boolean accept(PimHelper e) {
        return false;
    }

    public void onCommand(String command) {
    }

    public void onTextChanged(String text) {
    }

    public void onCommit(String id) {
    }

    public Object processComponents(int index) {
        return null;
    }

    public void processComponent(Widget w, Object data) {
    }

    public void handleResponse(Widget w, Object data) {
        processComponent(w, data);
    }

    public void onKeyTyped(int keyCode) {
        handleKey(keyCode);
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public boolean onPointerPressed(int x, int y) {
        return false;
    }

    public boolean onPointerReleased(int x, int y) {
        return false;
    }

    // ---- keys

    public int keyToAction(int keyCode) {
        try {
            return canvas.getGameAction(keyCode);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getKeyAction(int keyCode) {
        return keyToAction(keyCode);
    }

    /**
     * Soft keys go to onTextChanged(left label) and onCommand(right label); other keys go to the
     * focused widget, and when it leaves them the arrows move the focus along the widget list.
     */
    public boolean handleKey(int keyCode) {
        int action = keyToAction(keyCode);
        if (keyCode == leftKeyCode && leftAction != null) {
            onTextChanged(leftAction);
            return true;
        }
        if (keyCode == rightKeyCode && rightAction != null) {
            onCommand(rightAction);
            return true;
        }
        if (focused != null && focused.pressDown(keyCode, action)) {
            return true;
        }
        if (action == Canvas.DOWN || action == Canvas.RIGHT) {
            return moveFocus(1);
        }
        if (action == Canvas.UP || action == Canvas.LEFT) {
            return moveFocus(-1);
        }
        return false;
    }

    private boolean moveFocus(int step) {
        int n = children.size();
        int i = focused == null ? (step > 0 ? -1 : n) : children.indexOf(focused);
        for (int k = 0; k < n; k++) {
            i += step;
            if (i < 0 || i >= n) {
                return false;
            }
            Widget w = (Widget) getPageItem(i);
            if (w != null && w.isVisible() && w.focusable) {
                setFocus(w);
                return true;
            }
        }
        return false;
    }

    /** Key press from the canvas. */
    public void keyPressed(int keyCode) {
        selected = focused;
        onKeyTyped(keyCode);
        onKeyPressed(keyCode);
        repaint();
    }

    public void keyRepeated(int keyCode) {
        onKeyTyped(keyCode);
        repaint();
    }

    /** The release goes to the widget that got the press on this screen, once. */
    public void keyReleased(int keyCode) {
        if (focused != null && focused == selected && keyCode != leftKeyCode && keyCode != rightKeyCode) {
            focused.pressUp(keyCode, keyToAction(keyCode));
        }
        selected = null;
        onKeyReleased(keyCode);
        repaint();
    }

    /** Pointer press from the canvas: the topmost visible widget under the point gets it. */
    public void pointerPressed(int x, int y) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Widget w = (Widget) getPageItem(i);
            if (w != null && w.isVisible() && w.pointerPressed(x - offsetX, y - offsetY)) {
                selected = w;
                break;
            }
        }
        onPointerPressed(x, y);
        repaint();
    }

    public void pointerReleased(int x, int y) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Widget w = (Widget) getPageItem(i);
            if (w != null && w.isVisible() && w.pointerReleased(x - offsetX, y - offsetY)) {
                break;
            }
        }
        onPointerReleased(x, y);
        repaint();
    }

    // ---- painting

    /**
     * Paint order: background colour, background image, the visible children in list order
     * (paintContent, which subclasses extend), with the canvas clip kept in clipX..clipH.
     */
    public void paint(Graphics g) {
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipW = g.getClipWidth();
        clipH = g.getClipHeight();
        g.setColor(backgroundColor);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        paintContent(g);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public void paintContent(Graphics g) {
        g.translate(offsetX, offsetY);
        for (int i = 0; i < children.size(); i++) {
            Widget w = (Widget) getPageItem(i);
            if (isShown(w)) {
                w.paint(g);
                g.setClip(clipX - offsetX, clipY - offsetY, clipW, clipH);
            }
        }
        g.translate(-offsetX, -offsetY);
    }

    /** The label text, centred near the top. */
    public void paintBackground(Graphics g) {
        if (labelText != null && labelText.length() > 0) {
            g.setColor(0xE0E0E0);
            g.setFont(labelFont);
            g.drawString(labelText, screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** The soft-key labels in the bottom corners. */
    public void paintFrame(Graphics g) {
        g.setColor(0xE0E0E0);
        g.setFont(font);
        if (leftAction != null && leftAction.length() > 0) {
            g.drawString(leftAction, 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (rightAction != null && rightAction.length() > 0) {
            g.drawString(rightAction, screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }
}
