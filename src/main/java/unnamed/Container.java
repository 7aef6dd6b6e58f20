package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Holds child widgets (at screen coordinates) and paints them clipped to its box, shifted by the
 * scroll offset. UP/DOWN move the focus between the focusable children; past the last one the
 * content scrolls. Children get the container's screen and listener.
 */
public class Container extends Widget {

	protected Vector children = new Vector();
	protected int focusIndex = -1;
	protected int scrollY;
	/** Scrollbar shown, its width and the lowest screen y the scroll area reaches. */
	protected boolean scrollbar;
	protected int scrollbarWidth = 4;
	protected int scrollLimit = -1;
	/** Sync interval the template gives the screen; -1 for none. */
	protected int slot = -1;
	private DataItem model;
	/** The child that took the last key press; only it gets the release, once. */
	protected Widget pressedChild;

	public Container(String name) {
		this.name = name;
	}

	// ---- children ----

	public void addWidget(Widget w) {
		children.addElement(w);
		w.setParent(this);
		if (screen != null) {
			w.accept(screen);
		}
		if (listener != null) {
			w.accept(listener);
		}
	}

	public void removeWidget(Widget w) {
		int i = children.indexOf(w);
		if (i < 0) {
			return;
		}
		if (i == focusIndex) {
			w.setFocused(false);
			focusIndex = -1;
		} else if (i < focusIndex) {
			focusIndex--;
		}
		children.removeElementAt(i);
	}

	/** Removes the child with this name (or hint). */
	public void removeWidget(String name) {
		Widget w = findWidget(name);
		if (w != null) {
			removeWidget(w);
		}
	}

	/** The first child whose name, or else hint, is the given one; null when none. */
	public Widget findWidget(String name) {
		for (int i = 0; i < children.size(); i++) {
			if (getChild(i).getName().equals(name)) {
				return getChild(i);
			}
		}
		for (int i = 0; i < children.size(); i++) {
			if (getChild(i).getHint().equals(name)) {
				return getChild(i);
			}
		}
		return null;
	}

	public boolean hasWidget(String name) {
		return findWidget(name) != null;
	}

	public Vector getWidgetsByHint(String hint) {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (getChild(i).getHint().equals(hint)) {
				v.addElement(getChild(i));
			}
		}
		return v;
	}

	public Widget getChild(int i) {
		return (Widget) children.elementAt(i);
	}

	public int getCount() {
		return children.size();
	}

	public int count() {
		return getCount();
	}

	public int getInterval() {
		return getCount();
	}

	public Vector getItems() {
		return children;
	}

	public Widget getFocusedChild() {
		return focusIndex >= 0 && focusIndex < children.size() ? getChild(focusIndex) : null;
	}

	/** The focused child, or else the first one; null when empty. */
	public Widget getWidget() {
		Widget w = getFocusedChild();
		return w != null || children.isEmpty() ? w : getChild(0);
	}

	/** Makes the named child visible and gives it the focus. */
	public void show(String name) {
		Widget w = findWidget(name);
		if (w != null) {
			w.setVisible(true);
			if (w.focusable) {
				focusChild(children.indexOf(w));
			}
			refresh();
		}
	}

	public int getSlot() {
		return slot;
	}

	/** The item this container stands for: its name, hint, link and source. */
	public DataItem getModel() {
		if (model == null) {
			model = new DataItem(name, name, hint, link, source, null, "");
		}
		return model;
	}

	// ---- owner and listener go to the children too ----

	public void accept(BaseScreen screen) {
		super.accept(screen);
		for (int i = 0; i < children.size(); i++) {
			getChild(i).accept(screen);
		}
	}

	public void accept(Filter listener) {
		super.accept(listener);
		for (int i = 0; i < children.size(); i++) {
			getChild(i).accept(listener);
		}
	}

	public void setScreen(BaseScreen screen) {
		accept(screen);
	}

	public void setFilter(Filter listener) {
		accept(listener);
	}

	// ---- scrolling ----

	/** Height of the children from the container's top (labels count with all their lines). */
	public int getContentHeight() {
		int h = 0;
		for (int i = 0; i < children.size(); i++) {
			Widget w = getChild(i);
			if (w.visible) {
				int wh = w instanceof LabelWidget ? Math.max(w.height, ((LabelWidget) w).getContentHeight()) : w.height;
				h = Math.max(h, w.y + wh - y);
			}
		}
		return h;
	}

	public void setScrollbar(boolean show, int barWidth, int limit) {
		scrollbar = show;
		scrollbarWidth = barWidth;
		scrollLimit = limit;
	}

	public void setPosition(boolean show, int barWidth, int limit) {
		setScrollbar(show, barWidth, limit);
	}

	/** Height of the visible area: the box, cut at the scroll limit when one is set. */
	private int viewHeight() {
		return scrollLimit > y ? Math.min(height, scrollLimit - y) : height;
	}

	private void scrollTo(int sy) {
		scrollY = Math.max(0, Math.min(sy, getContentHeight() - viewHeight()));
	}

	// ---- focus and keys ----

	public void setFocused(boolean b) {
		super.setFocused(b);
		if (b && getFocusedChild() == null) {
			focusChild(nextFocusable(-1, 1));
		} else if (getFocusedChild() != null) {
			getChild(focusIndex).setFocused(b);
		}
	}

	private int nextFocusable(int from, int step) {
		for (int i = from + step; i >= 0 && i < children.size(); i += step) {
			if (getChild(i).focusable && getChild(i).visible) {
				return i;
			}
		}
		return -1;
	}

	private void focusChild(int i) {
		if (i < 0) {
			return;
		}
		if (getFocusedChild() != null) {
			getChild(focusIndex).setFocused(false);
		}
		focusIndex = i;
		Widget w = getChild(i);
		w.setFocused(true);
		// brings the child into view
		if (w.y - scrollY < y) {
			scrollTo(w.y - y);
		} else if (w.y + w.height - scrollY > y + viewHeight()) {
			scrollTo(w.y + w.height - y - viewHeight());
		}
	}

	/**
	 * The focused child gets the key first, but UP/DOWN never go to an IconButton (it takes any key
	 * as a press). UP/DOWN then move the focus, or scroll when no focusable child is left that way;
	 * FIRE without a child fires the container's action.
	 */
	public boolean pressDown(int keyCode, int action) {
		Widget child = getFocusedChild();
		pressedChild = (action == Canvas.UP || action == Canvas.DOWN) && child instanceof IconButton ? null : child;
		if (pressedChild != null && child.pressDown(keyCode, action)) {
			return true;
		}
		if (action == Canvas.UP || action == Canvas.DOWN) {
			int step = action == Canvas.UP ? -1 : 1;
			int next = nextFocusable(focusIndex, step);
			if (next >= 0) {
				focusChild(next);
				repaint();
				return true;
			}
			int old = scrollY;
			scrollTo(scrollY + step * (font.getHeight() * 2));
			repaint();
			return old != scrollY;
		}
		if (action == BaseScreen.fireKey && child == null) {
			accept(new PimHelper(this, 1, name));
			return true;
		}
		return false;
	}

	public boolean pressUp(int keyCode, int action) {
		Widget child = pressedChild;
		pressedChild = null;
		return child != null && child == getFocusedChild() && child.pressUp(keyCode, action);
	}

	/** Acts as FIRE: the focused child (or the container) fires. */
	public boolean onKeyTyped(String key) {
		return pressDown(0, BaseScreen.fireKey);
	}

	public boolean pointerPressed(int px, int py) {
		if (!visible || !contains(px, py)) {
			return false;
		}
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget w = getChild(i);
			if (w.visible && w.focusable && w.contains(px, py + scrollY)) {
				focusChild(i);
				w.pointerPressed(px, py + scrollY);
				repaint();
				return true;
			}
		}
		return false;
	}

	public boolean pointerReleased(int px, int py) {
		Widget child = getFocusedChild();
		return visible && child != null && child.pointerReleased(px, py + scrollY);
	}

	// ---- painting ----

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, width, height);
		super.paint(g);
		int vh = viewHeight();
		g.clipRect(x, y, width, vh);
		g.translate(0, -scrollY);
		for (int i = 0; i < children.size(); i++) {
			Widget w = getChild(i);
			if (w.visible && w.y + w.height > y + scrollY && w.y < y + scrollY + vh) {
				w.paint(g);
				// children may set their own clip; put the container's back
				g.setClip(x, y + scrollY, width, vh);
			}
		}
		g.translate(0, scrollY);
		int content = getContentHeight();
		if (scrollbar && content > vh) {
			int bx = x + width - scrollbarWidth;
			g.setColor(shadowColor != -1 ? shadowColor : 0x404040);
			g.fillRect(bx, y, scrollbarWidth, vh);
			g.setColor(highlightColor != -1 ? highlightColor : 0xC0C0C0);
			g.fillRect(bx, y + scrollY * vh / content, scrollbarWidth, Math.max(4, vh * vh / content));
		}
		paintBorder(g);
		g.setClip(cx, cy, cw, ch);
	}
}
