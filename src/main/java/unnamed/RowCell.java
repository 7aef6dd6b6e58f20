package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One row of a GalleryItem: cell 0 is the title, cell 1 the text, and the last cell the date text
 * (or an image address, which is not drawn). The icon sits on the left, the text after it.
 */
public class RowCell extends Widget {

	private Object[] cells;

	public RowCell(Object[] cells) {
		this.cells = cells;
	}

	public Object getCell(int index) {
		return cells[index];
	}

	public void paint(Graphics g) {
		super.paint(g);
		int tx = x + padding + 2;
		if (icon != null) {
			g.drawImage(icon, tx, y + (height - icon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			tx += icon.getWidth() + padding + 2;
		}
		if (cells == null) {
			return;
		}
		int tw = x + width - tx - padding;
		int ty = y + padding;
		int lineHeight = font.getHeight();
		g.setFont(font);
		// title on the first line, the date text (a last cell that is no address) right-aligned
		// on the same line
		Object last = cells.length > 2 ? cells[cells.length - 1] : null;
		String date = last instanceof String && !StringUtil.isUrl((String) last) ? (String) last : "";
		int dateWidth = date.length() > 0 ? font.stringWidth(date) + padding : 0;
		if (date.length() > 0) {
			g.setColor(accentColor != -1 ? accentColor : 0x808080);
			g.drawString(date, x + width - padding - 1, ty, Graphics.TOP | Graphics.RIGHT);
		}
		if (cells.length > 0 && cells[0] != null) {
			g.setColor(textColor != -1 ? textColor : 0xF0F0F0);
			String[] title = StringUtil.wrapItems(new Object[] {cells[0]}, " ", tw - dateWidth, font);
			if (title.length > 0) {
				g.drawString(title[0], tx, ty, Graphics.TOP | Graphics.LEFT);
			}
			ty += lineHeight;
		}
		// the text fills the remaining lines
		if (cells.length > 1 && cells[1] != null && cells[1].toString().length() > 0) {
			g.setColor(color != -1 && color != textColor ? color : 0xA0A0A0);
			String[] lines = StringUtil.wrapItems(new Object[] {cells[1]}, " ", tw, font);
			for (int i = 0; i < lines.length && ty + lineHeight <= y + height; i++) {
				g.drawString(lines[i], tx, ty, Graphics.TOP | Graphics.LEFT);
				ty += lineHeight;
			}
		}
	}
}
