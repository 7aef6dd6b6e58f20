package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A scrolling column of RowCell rows, one per fetched item. UP and DOWN move the selection and
 * scroll it into view; FIRE fires the action event (kind 1) with this gallery as its data, and the
 * screen reads the selected row from getItemIndex().
 */
public class GalleryItem extends Widget {

	private Vector rows = new Vector();
	private int selectedIndex;
	/** Index of the first row shown. */
	private int offset;

	public GalleryItem() {
		focusable = true;
	}

	public void addRow(RowCell row) {
		// A row without its own size takes the gallery's width and the template box height, or
		// three text lines.
		row.setSize(width, row.getHeight() > 0 ? row.getHeight() : row.boxHeight > 0 ? row.boxHeight : 3 * row.getFont().getHeight() + (row.padding << 1) + 2);
		rows.addElement(row);
		repaint();
	}

	public Vector getRows() {
		return rows;
	}

	public int getCount() {
		return rows.size();
	}

	/** 0 while the gallery has no rows yet (the screen then shows its loading sign). */
	public int getState() {
		return rows.isEmpty() ? 0 : 1;
	}

	public void clearItems() {
		rows.removeAllElements();
		offset = 0;
		repaint();
	}

	public int getItemIndex() {
		return selectedIndex;
	}

	public void setIndex(int index) {
		selectedIndex = index;
		offset = index < offset ? index : offset;
		repaint();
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
		if (action == BaseScreen.fireKey && selectedIndex < rows.size()) {
			accept(new PimHelper(this, 1, ((RowCell) rows.elementAt(selectedIndex)).getCell(0)));
			return true;
		}
		return false;
	}

	/** A press on a row selects it and fires it like FIRE. */
	public boolean onPointerPressed(int px, int py) {
		int ry = y;
		for (int i = offset; i < rows.size() && ry < y + height; i++) {
			int rh = ((RowCell) rows.elementAt(i)).getHeight();
			if (py >= ry && py < ry + rh) {
				selectedIndex = i;
				repaint();
				return onKeyPressed(BaseScreen.fireKey, 0);
			}
			ry += rh;
		}
		return false;
	}

	/** Moves the offset so that the selected row lies wholly inside the gallery. */
	private void scrollToSelection() {
		if (selectedIndex < offset) {
			offset = selectedIndex;
		}
		while (offset < selectedIndex) {
			int h = 0;
			for (int i = offset; i <= selectedIndex; i++) {
				h += ((RowCell) rows.elementAt(i)).getHeight();
			}
			if (h <= height) {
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
		for (int i = offset; i < rows.size() && ry < y + height; i++) {
			RowCell row = (RowCell) rows.elementAt(i);
			row.setPosition(x, ry);
			if (row.getWidth() != width) {
				row.setSize(width, row.getHeight());
			}
			g.setClip(cx, cy, cw, ch);
			g.clipRect(x, ry, width, Math.min(row.getHeight(), y + height - ry));
			if (i == selectedIndex && focused) {
				g.setColor(row.getSelectedColor() != -1 ? row.getSelectedColor() : (highlightColor != -1 ? highlightColor : 0x404040));
				g.fillRect(x, ry, width, row.getHeight());
			}
			row.setFocused(i == selectedIndex && focused);
			row.paint(g);
			// separator line under each row
			g.setColor(row.getBorderColor() != -1 ? row.getBorderColor() : 0x303030);
			g.drawLine(x, ry + row.getHeight() - 1, x + width - 1, ry + row.getHeight() - 1);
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
			total += ((RowCell) rows.elementAt(i)).getHeight();
		}
		if (total <= height || rows.isEmpty()) {
			return;
		}
		int before = 0;
		for (int i = 0; i < offset; i++) {
			before += ((RowCell) rows.elementAt(i)).getHeight();
		}
		g.setColor(borderColor != -1 ? borderColor : 0x808080);
		g.fillRect(x + width - 3, y + before * height / total, 2, Math.max(4, height * height / total));
	}
}
