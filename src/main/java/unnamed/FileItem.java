package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A scrolling list of MultiColumnItem rows, one per data item (setItems holds the items, getRows
 * the rows, in the same order). A label that is not an address is drawn as a header line. UP and
 * DOWN move the selection and scroll it into view; FIRE fires the action event (kind 1) with this
 * list as its data, and the screen reads the selected row from getItemIndex().
 */
public class FileItem extends Widget {

	private Vector items = new Vector();
	private Vector rows = new Vector();
	private int selectedIndex;
	/** Index of the first row shown. */
	private int offset;
	private int columns = 1;

	public FileItem() {
		focusable = true;
	}

	public void setItems(Vector items) {
		this.items = items;
	}

	public Vector getItems() {
		return items;
	}

	/** Adds a row; it takes its second and later texts' font and the column count from this list. */
	public void addItem(MultiColumnItem row) {
		row.setParent(this);
		row.setStyle(this);
		// A row without a height takes the template box height, or two text lines.
		if (row.getHeight() <= 0) {
			row.setSize(width, row.boxHeight > 0 ? row.boxHeight : 2 * row.getFont().getHeight() + (row.padding << 1) + 2);
		}
		// shows the row, which in list mode wraps its texts to the row width
		row.setVisible(true);
		rows.addElement(row);
		repaint();
	}

	public Vector getRows() {
		return rows;
	}

	/** The entry in the given column of the given row. */
	public Object getCellValue(int row, int column) {
		return ((MultiColumnItem) rows.elementAt(row)).getItem(column);
	}

	public int getCount() {
		return rows.size();
	}

	/** 0 while the list has no rows yet (the screen then shows its loading sign). */
	public int getState() {
		return rows.isEmpty() ? 0 : 1;
	}

	/** Removes the rows; the data items stay until the next setItems. */
	public void clearItems() {
		rows.removeAllElements();
		offset = 0;
		repaint();
	}

	public int getColumns() {
		return columns;
	}

	public void setOffset(int offset) {
		this.offset = offset;
		repaint();
	}

	public int getItemIndex() {
		return selectedIndex;
	}

	/**
	 * A negative step clears the selection (the list is left); otherwise the row at index is
	 * selected and scrolled into view.
	 */
	public void setSelectedIndex(int step, int index) {
		selectedIndex = step < 0 ? -1 : Math.max(0, Math.min(index, rows.size() - 1));
		scrollToSelection();
	}

	/** Sizes the list to show the header and the first count rows. */
	public void setVisibleCount(int count, boolean update) {
		int h = hasHeader() ? headerHeight() : 0;
		for (int i = 0; i < count && i < rows.size(); i++) {
			h += ((MultiColumnItem) rows.elementAt(i)).getHeight();
		}
		if (count > 0) {
			setSize(width, h);
		}
		if (update) {
			repaint();
		}
	}

	public boolean hasHeader() {
		return label != null && label.length() > 0 && !StringUtil.isUrl(label);
	}

	private int headerHeight() {
		return font.getHeight() + (padding << 1);
	}

	public boolean onKeyPressed(int action, int keyCode) {
		if (action == Canvas.DOWN && selectedIndex < rows.size() - 1) {
			selectedIndex++;
			scrollToSelection();
			return true;
		}
		if (action == Canvas.UP && selectedIndex > 0) {
			selectedIndex--;
			scrollToSelection();
			return true;
		}
		if (action == BaseScreen.fireKey && selectedIndex >= 0 && selectedIndex < rows.size()) {
			accept(new PimHelper(this, 1, selectedIndex < items.size() ? items.elementAt(selectedIndex) : null));
			return true;
		}
		return false;
	}

	/** A press on a row selects it and fires it like FIRE. */
	public boolean onPointerPressed(int px, int py) {
		int ry = y + (hasHeader() ? headerHeight() : 0);
		for (int i = offset; i < rows.size() && ry < y + height; i++) {
			int rh = ((MultiColumnItem) rows.elementAt(i)).getHeight();
			if (py >= ry && py < ry + rh) {
				selectedIndex = i;
				repaint();
				return onKeyPressed(BaseScreen.fireKey, 0);
			}
			ry += rh;
		}
		return false;
	}

	/** Moves the offset so that the selected row lies wholly inside the list. */
	private void scrollToSelection() {
		if (selectedIndex >= 0 && selectedIndex < offset) {
			offset = selectedIndex;
		}
		int room = height - (hasHeader() ? headerHeight() : 0);
		while (offset < selectedIndex) {
			int h = 0;
			for (int i = offset; i <= selectedIndex; i++) {
				h += ((MultiColumnItem) rows.elementAt(i)).getHeight();
			}
			if (h <= room) {
				break;
			}
			offset++;
		}
		repaint();
	}

	public void paint(Graphics g) {
		super.paint(g);
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		int ry = y;
		if (hasHeader()) {
			g.clipRect(x, y, width, height);
			drawText(g, textColor != -1 ? textColor : 0xF0F0F0, label, x + padding + 2, y + padding, false, false);
			g.setColor(borderColor != -1 ? borderColor : 0x808080);
			g.drawLine(x, y + headerHeight() - 1, x + width - 1, y + headerHeight() - 1);
			ry += headerHeight();
		}
		for (int i = offset; i < rows.size() && ry < y + height; i++) {
			MultiColumnItem row = (MultiColumnItem) rows.elementAt(i);
			// a row sets its own clip, so only rows that fit wholly in the list and in the clip it is
			// given (its container's visible area) are drawn
			if (ry + row.getHeight() > Math.min(y + height, cy + ch)) {
				break;
			}
			row.setPosition(x, ry);
			if (row.getWidth() != width) {
				row.setSize(width, row.getHeight());
			}
			g.setClip(cx, cy, cw, ch);
			g.clipRect(x, ry, width, Math.min(row.getHeight(), y + height - ry));
			if (i == selectedIndex && focused) {
				g.setColor(row.getSelectedColor() != -1 ? row.getSelectedColor() : 0x404040);
				g.fillRect(x, ry, width, row.getHeight());
			}
			row.setFocused(i == selectedIndex && focused);
			// a row without its own colour draws its texts in its text colour
			g.setColor(row.getTextColor() != -1 ? row.getTextColor() : 0xE0E0E0);
			row.paint(g);
			g.setClip(cx, cy, cw, ch);
			ry += row.getHeight();
		}
		g.setClip(cx, cy, cw, ch);
		paintScrollbar(g);
		paintBorder(g);
	}

	/** A thin bar on the right edge when the rows do not all fit. */
	private void paintScrollbar(Graphics g) {
		int total = 0;
		for (int i = 0; i < rows.size(); i++) {
			total += ((MultiColumnItem) rows.elementAt(i)).getHeight();
		}
		int room = height - (hasHeader() ? headerHeight() : 0);
		if (total <= room || rows.isEmpty()) {
			return;
		}
		int before = 0;
		for (int i = 0; i < offset; i++) {
			before += ((MultiColumnItem) rows.elementAt(i)).getHeight();
		}
		g.setColor(borderColor != -1 ? borderColor : 0x808080);
		g.fillRect(x + width - 3, y + height - room + before * room / total, 2, Math.max(4, room * room / total));
	}
}
