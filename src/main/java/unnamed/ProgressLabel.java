package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A label box for short texts, pictures and progress: it fills its box (bar style), shows its
 * first image or picture centred and its text on top. A progress bar is a ProgressLabel whose
 * width follows the progress.
 */
public class ProgressLabel extends Widget {

	private static final int DEFAULT_COLOR = 0xF0F0F0;
	private int barColor = -1;

	/**
	 * @param text the text
	 * @param filled whether the box is filled (bar style)
	 */
	public ProgressLabel(String text, boolean filled) {
		this(text, filled, false);
	}

	/**
	 * @param text the text
	 * @param filled whether the box is filled (bar style)
	 * @param centered whether the text is centred
	 */
	public ProgressLabel(String text, boolean filled, boolean centered) {
		this.label = text;
		this.filled = filled;
		this.centered = centered;
		this.textColor = DEFAULT_COLOR;
	}

	public int getDefaultColor() {
		return DEFAULT_COLOR;
	}

	/** true gives the default text colour, false none (the text is not drawn). */
	public void setTextColor(boolean b) {
		setTextColor(b ? DEFAULT_COLOR : -1);
	}

	/** Colour of the bar line along the bottom edge. */
	public void setBarColor(int c) {
		barColor = c;
	}

	public Image getImage() {
		return images == null || images.length == 0 ? null : images[0];
	}

	/** Shows one picture (null clears it). */
	public void setImage(Image img) {
		setImages(img == null ? null : new Image[] {img});
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		// its own box, as IconButton sets its own: a button painted before (HomePage) leaves its clip
		g.setClip(x, y, width, height);
		if ((opaque || filled) && backgroundColor != -1) {
			g.setColor(backgroundColor);
			g.fillRect(x, y, width, height);
		}
		if (filled) {
			int fill = highlighted && highlightColor != -1 ? highlightColor : fillColor;
			if (fill != -1) {
				g.setColor(fill);
				g.fillRect(x, y, width, height);
			}
		}
		if (background != null) {
			g.drawImage(background, x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		Image img = getImage();
		if (img != null) {
			g.drawImage(img, x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (icon != null) {
			g.drawImage(icon, x + padding, y + (height - icon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		}
		if (label != null && label.length() > 0 && textColor != -1) {
			g.setFont(font);
			String[] lines = wrap ? StringUtil.wrapItems(new String[] {label}, " ", width - (padding << 1), font)
					: new String[] {label};
			int ly = y + (height - lines.length * font.getHeight()) / 2;
			int lx = x + padding + (icon != null ? icon.getWidth() + padding : 0);
			for (int i = 0; i < lines.length; i++) {
				if (shadowColor != -1) {
					g.setColor(shadowColor);
					drawText(g, shadowColor, lines[i], lx + 1, ly + 1, centered, false);
				}
				drawText(g, textColor, lines[i], lx, ly, centered, false);
				ly += font.getHeight();
			}
		}
		if (barColor != -1) {
			g.setColor(barColor);
			g.fillRect(x, y + height - 2, width, 2);
		}
		if (focused && focusable && selectedColor != -1) {
			g.setColor(selectedColor);
			g.drawRect(x, y, width - 1, height - 1);
		}
		paintBorder(g);
		g.setClip(cx, cy, cw, ch);
	}
}
