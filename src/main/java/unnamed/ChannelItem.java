package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A group that shows one of several channels at a time. The channels are its pages (containers
 * given with their tab titles), or else its slides (a title and an image each, added by
 * setTitle/setSlideIcon), or else it is a plain item group whose items sit at their own places,
 * also outside the group's box (the options menu grid lies above it). LEFT and RIGHT move
 * between pages and slides (in an item group, between items); keys go to the shown page first.
 * FIRE on a slide fires the action event (kind 1) with this group as its data.
 */
public class ChannelItem extends Container {

	private final Container[] pages;
	private Vector titles = new Vector();
	private Vector images = new Vector();
	/** The page or slide shown. */
	private int selectedIndex;
	/** The item last asked for inside the shown page. */
	private int itemIndex;

	public ChannelItem(String name) {
		this(name, new String[0], new Container[0]);
	}

	/** Page i gets tab title i as its label. */
	public ChannelItem(String name, String[] tabs, Container[] pages) {
		super(name);
		this.pages = pages;
		for (int i = 0; i < pages.length; i++) {
			pages[i].setParent(this);
			if (i < tabs.length) {
				pages[i].setLabel(tabs[i]);
			}
		}
	}

	public Container[] getTabs() {
		return pages;
	}

	/** Number of pages, else of slides, else of items. */
	public int getCount() {
		return pages.length > 0 ? pages.length : !titles.isEmpty() ? titles.size() : super.getCount();
	}

	/** 0 while the group has nothing to show yet (the screen then shows its loading sign). */
	public int getState() {
		return getCount() == 0 ? 0 : 1;
	}

	/** A group without pages takes slides from its feed. */
	public boolean isActive() {
		return pages.length == 0;
	}

	public boolean isEnabled() {
		return isActive();
	}

	public boolean isLoaded() {
		return isActive();
	}

	/** The source text, e.g. "text://Addstream". */
	public String getSourceText() {
		return getSource();
	}

	// ---- items and slides ----

	public void addItem(Widget item) {
		addWidget(item);
	}

	/** The title of the next slide, added by setSlideIcon. */
	public void setTitle(String title) {
		label = title;
	}

	/** Adds a slide with the title set last and this image. */
	public void setSlideIcon(Image image) {
		titles.addElement(label);
		images.addElement(image);
		focusable = true;
		repaint();
	}

	/** Replaces the image of one slide (the loaded picture in place of the placeholder). */
	public void setImageAt(Image image, int index) {
		if (index >= 0 && index < images.size()) {
			images.setElementAt(image, index);
			repaint();
		}
	}

	public String[] getChoices() {
		String[] choices = new String[titles.size()];
		titles.copyInto(choices);
		return choices;
	}

	public String getChoice(int index) {
		return (String) titles.elementAt(index);
	}

	/** Removes the slides. */
	public void clearItems() {
		titles.removeAllElements();
		images.removeAllElements();
		selectedIndex = 0;
		repaint();
	}

	// ---- selection ----

	public int getSelected() {
		return selectedIndex;
	}

	/** Shows page or slide i (kept in range); a focused group passes its focus to the new page. */
	public void setSelected(int i) {
		int n = getCount();
		i = Math.max(0, Math.min(i, n - 1));
		if (pages.length > 0 && i != selectedIndex) {
			pages[selectedIndex].setFocused(false);
			if (focused) {
				pages[i].setFocused(true);
			}
		}
		selectedIndex = i;
		repaint();
	}

	public void setSelectedIndex(int i) {
		setSelected(i);
	}

	/**
	 * Moves step pages or slides on (negative: back) and focuses item number item in the page
	 * then shown, when that page is an item group.
	 */
	public void setSelectedIndex(int step, int item) {
		setSelected(selectedIndex + step);
		itemIndex = item;
		if (pages.length > 0 && pages[selectedIndex] instanceof ChannelItem) {
			((ChannelItem) pages[selectedIndex]).focusItem(item);
		}
	}

	public void setSelection(int step, int item) {
		setSelectedIndex(step, item);
	}

	public void scrollTo(int step, int item) {
		setSelectedIndex(step, item);
	}

	public int getItemIndex() {
		return itemIndex;
	}

	private void focusItem(int i) {
		if (i < 0 || i >= children.size()) {
			return;
		}
		if (getFocusedChild() != null) {
			getFocusedChild().setFocused(false);
		}
		focusIndex = i;
		getChild(i).setFocused(true);
		repaint();
	}

	/** The shown page; a group without pages gives its focused (or first) item. */
	public Widget getWidget() {
		return pages.length > 0 ? pages[selectedIndex] : super.getWidget();
	}

	public Widget getOptions() {
		return getWidget();
	}

	/** The focused item of the shown page (of this group when it has no pages). */
	public Widget getSelectedWidget() {
		if (pages.length > 0) {
			Container page = pages[selectedIndex];
			return page instanceof ChannelItem ? ((ChannelItem) page).getSelectedWidget() : page.getFocusedChild();
		}
		return getFocusedChild();
	}

	public void setFocused(boolean b) {
		super.setFocused(b);
		if (pages.length > 0) {
			pages[selectedIndex].setFocused(b);
		}
	}

	public void setExpanded(boolean b) {
		setFocused(b);
	}

	// ---- owner and listener go to the pages too ----

	public void accept(BaseScreen screen) {
		super.accept(screen);
		for (int i = 0; i < pages.length; i++) {
			pages[i].accept(screen);
		}
	}

	public void accept(Filter listener) {
		super.accept(listener);
		for (int i = 0; i < pages.length; i++) {
			pages[i].accept(listener);
		}
	}

	// ---- keys and pointer ----

	public boolean pressDown(int keyCode, int action) {
		int step = action == Canvas.LEFT ? -1 : action == Canvas.RIGHT ? 1 : 0;
		if (pages.length > 0) {
			if (pages[selectedIndex].pressDown(keyCode, action)) {
				return true;
			}
			int old = selectedIndex;
			setSelected(selectedIndex + step);
			return old != selectedIndex;
		}
		if (!titles.isEmpty()) {
			if (action == BaseScreen.fireKey) {
				accept(new PimHelper(this, 1, titles.elementAt(selectedIndex)));
				return true;
			}
			if (step != 0) {
				int old = selectedIndex;
				setSelected(selectedIndex + step);
				return old != selectedIndex;
			}
			return super.pressDown(keyCode, action);
		}
		// the focused item gets the key first, but no arrows when it is an IconButton (which
		// takes any key as a press); then the arrows go round the focusable items
		if (action == Canvas.UP || action == Canvas.DOWN) {
			step = action == Canvas.UP ? -1 : 1;
		}
		Widget child = pressedChild = getFocusedChild();
		if (child != null && (step == 0 || !(child instanceof IconButton)) && child.pressDown(keyCode, action)) {
			return true;
		}
		int n = children.size();
		int i = focusIndex < 0 ? (step > 0 ? -1 : 0) : focusIndex;
		for (int k = 0; step != 0 && k < n; k++) {
			i = (i + step + n) % n;
			if (getChild(i).focusable && getChild(i).visible) {
				focusItem(i);
				return true;
			}
		}
		return child == null && super.pressDown(keyCode, action);
	}

	/** The release goes where the press went: no arrows to an IconButton. */
	public boolean pressUp(int keyCode, int action) {
		if (pages.length > 0) {
			return pages[selectedIndex].pressUp(keyCode, action);
		}
		boolean arrow = action == Canvas.LEFT || action == Canvas.RIGHT || action == Canvas.UP || action == Canvas.DOWN;
		return !(arrow && getFocusedChild() instanceof IconButton) && super.pressUp(keyCode, action);
	}

	/**
	 * Pages get the press; on slides the left and right thirds turn, the middle fires; in an item
	 * group the item under the point gets it, also outside the group's box.
	 */
	public boolean pointerPressed(int px, int py) {
		if (!visible) {
			return false;
		}
		if (pages.length > 0) {
			return pages[selectedIndex].pointerPressed(px, py);
		}
		if (!titles.isEmpty()) {
			if (!contains(px, py)) {
				return false;
			}
			return pressDown(0, px < x + width / 3 ? Canvas.LEFT : px >= x + width - width / 3 ? Canvas.RIGHT : BaseScreen.fireKey);
		}
		if (super.pointerPressed(px, py)) {
			return true;
		}
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget w = getChild(i);
			if (w.visible && w.focusable && w.contains(px, py)) {
				focusItem(i);
				w.pointerPressed(px, py);
				return true;
			}
		}
		return false;
	}

	public boolean pointerReleased(int px, int py) {
		if (pages.length > 0) {
			return visible && pages[selectedIndex].pointerReleased(px, py);
		}
		return super.pointerReleased(px, py);
	}

	// ---- painting ----

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		super.paint(g);
		g.setClip(cx, cy, cw, ch);
		if (pages.length > 0) {
			pages[selectedIndex].paint(g);
		} else if (!titles.isEmpty()) {
			paintSlide(g);
		} else {
			// items lying outside the group's box (the options grid sits above it) are drawn
			// where they are
			int vh = scrollLimit > y ? Math.min(height, scrollLimit - y) : height;
			for (int i = 0; i < children.size(); i++) {
				Widget w = getChild(i);
				if (w.visible && (w.y + w.height < y + scrollY || w.y >= y + scrollY + vh)) {
					w.paint(g);
					g.setClip(cx, cy, cw, ch);
				}
			}
		}
		g.setClip(cx, cy, cw, ch);
	}

	/** The slide's image in the middle, its title along the bottom, arrows where more follow. */
	private void paintSlide(Graphics g) {
		g.clipRect(x, y, width, height);
		int th = font.getHeight() + (padding << 1);
		int my = y + (height - th) / 2;
		Image img = (Image) images.elementAt(selectedIndex);
		if (img != null) {
			g.drawImage(img, x + width / 2, my, Graphics.HCENTER | Graphics.VCENTER);
		}
		drawText(g, textColor != -1 ? textColor : 0xF0F0F0, (String) titles.elementAt(selectedIndex), x + padding, y + height - th + padding, true, false);
		int a = Math.max(3, font.getHeight() / 3);
		g.setColor(highlightColor != -1 ? highlightColor : 0xC0C0C0);
		if (selectedIndex > 0) {
			g.fillTriangle(x + padding, my, x + padding + a, my - a, x + padding + a, my + a);
		}
		if (selectedIndex < titles.size() - 1) {
			g.fillTriangle(x + width - padding - 1, my, x + width - padding - 1 - a, my - a, x + width - padding - 1 - a, my + a);
		}
		if (focused) {
			paintFocus(g);
		}
	}
}
