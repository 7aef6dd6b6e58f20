package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A Home grid tile standing for a DataItem: shows the item's image above its title; its target
 * tells the Home screen what the tile opens (the value "add", "search" or a screen name).
 */
public class GridItem extends Widget {

	private final DataItem target;

	public GridItem(DataItem target) {
		this.target = target;
		this.label = target.getTitle();
		this.icon = target.getImage();
		this.focusable = true;
		this.centered = true;
	}

	/** The item this tile stands for. */
	public DataItem getTarget() {
		return target;
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		super.paint(g);
		if (focused) {
			paintFocus(g);
		}
		int ty = y + padding;
		if (icon != null) {
			g.drawImage(icon, x + (width - icon.getWidth()) / 2, ty, Graphics.TOP | Graphics.LEFT);
			ty += icon.getHeight() + padding;
		}
		drawText(g, focused && highlightColor != -1 ? highlightColor : textColor, label, x, ty, true, false);
	}
}
