/*
 * Focusable widget that shows an icon, a label or both. FIRE presses and releases become accept
 * calls carrying a PimHelper tagged 0 for press and 1 for release. The payload is the label, or
 * the icon when there is no label. paint places the icon and text from the alignment flags.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class IconButton extends Widget {

	private boolean leftAligned, iconOnTop;

	IconButton() {
		this.focusable = true;
		this.centered = true;
		this.labelVisible = true;
		this.selected = false;
		this.leftAligned = true;
		this.iconOnTop = false;
	}

	public IconButton(String text) {
		this();
		this.label = text;
	}

	/** A button without a name of its own (e.g. MainScreen's soft-key buttons) is named by its label. */
	public final String getName() {
		return name.length() > 0 ? name : label;
	}

	public final void hideLabel(boolean b) {
		this.labelVisible = false;
	}

	public final void setIconOnTop(boolean b) {
		this.iconOnTop = b;
	}

	public final void setCentered(boolean b) {
		this.leftAligned = !b;
	}

	/**
	 * Whatever key arrives is handled as FIRE, so pressDown and pressUp always report the event as
	 * consumed.
	 */
	public final boolean pressDown(int keyCode, int action) {
		press(Canvas.FIRE, BaseScreen.fireKey);
		return true;
	}

	public final boolean pressUp(int keyCode, int action) {
		release(Canvas.FIRE, BaseScreen.fireKey);
		return true;
	}

	public final boolean press(int kc, int ka) {

		if (kc == Canvas.FIRE || ka == BaseScreen.fireKey) {
			// refresh is called with focused cleared, and the saved value is put back afterwards.
			boolean wasFocused = focused;
			focused = false;
			refresh();
			focused = wasFocused;
			accept(new PimHelper(this, 0, label == null ? icon : label));
			return true;
		}

		return false;

	}

	public final boolean release(int kc, int ka) {

		if (kc == Canvas.FIRE || ka == BaseScreen.fireKey) {
			refresh();
			accept(new PimHelper(this, 1, label == null ? icon : label));
			return true;
		}

		return false;

	}

	public final void paint(Graphics g) {

		super.paint(g);

		// The clip reaches 30 px past each side, and 14 px plus padding above and below.
		g.setClip(x - 30, y - 14 - padding, width + 60, height + 28 + (padding << 1));

		// paint selection
		if (selected) {
			paintSelection(g);
		}

		// paint border
		if (focused) {
			paintFocus(g);
		}

		// horizontal text offset
		int toff = centered ? 0 : rightAligned ?
			width - font.stringWidth(label) - 10 : indent;

		// paint icon
		if (icon != null) {
			// For the centered case, x 10, width 100 and an icon 20 wide give 10 + 50 - 10 = 50.
			// iconMode 1 overrides this with x + 4.
			int ioff = centered ? (x + (width / 2) - icon.getWidth() / 2) :
				rightAligned ? (x + width - font.stringWidth(label) - 
				icon.getWidth() - 11) : leftAligned ? 
				(x + 4) : (x + ((width - icon.getWidth()) / 2));
			int imm = iconMode == 1 ? (x + 4) : ioff;
			int hoff = rightAligned || iconOnTop ? (y + 4) :
				(y + ((height - icon.getHeight()) / 2));
			g.drawImage(icon, imm, hoff, Graphics.TOP | Graphics.LEFT);
		}

		// paint text
		if (label != null) {
			g.setColor(color);
			// altColor replaces textColor only when hasAltColor is set and altColor is not -1. A
			// hidden label is drawn below the icon when iconOnTop is set, and otherwise against
			// the bottom edge.
			drawText(g, hasAltColor && altColor != -1 ? altColor : textColor,
				label, (!centered && icon != null && !rightAligned) ? (x + 
				icon.getWidth() + toff + padding) : (x + toff), labelVisible ? y :
				(iconOnTop ? (y + (icon == null ? 0 : (icon.getHeight() + 10))) :
				(y + (height - font.getHeight()) + labelOffsetY + padding)),
				centered, labelVisible);
		}

	}

}
