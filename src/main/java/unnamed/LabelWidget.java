package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text label: the text is wrapped into lines to the width (when wrapping is on), lines that name
 * an image (a "/res/" path or an "http://" address) show the image, which a ContentLoader fetches
 * in the background. A label taller than its box scrolls with UP/DOWN; inside a Container the
 * container scrolls it.
 */
public class LabelWidget extends Widget {

	private String[] lines = new String[0];
	/** Images keyed by the Integer line index they stand at. */
	private Hashtable images = new Hashtable();
	private String iconUrl = "";
	private String imageUrl = "";
	private String urlTail = "";
	private int firstImageLine = -1;
	private int scrollY;
	private Image backgroundImage;
	/** Until setSize is called the label takes the size of its text. */
	private boolean autoSize = true;

	public LabelWidget() {
		padding = 2;
	}

	public void setText(String text, boolean update) {
		super.setText(text == null ? "" : text, false);
		images = new Hashtable();
		firstImageLine = -1;
		scrollY = 0;
		wrapLines();
		if (label.indexOf("http://") >= 0 || label.indexOf("/res/") >= 0 || iconUrl.length() > 0) {
			new ContentLoader(this, true).start();
		}
		if (update) {
			repaint();
		}
	}

	/** Breaks the text into lines: at the width when wrapping, else at newlines only. */
	private void wrapLines() {
		int w = width - (padding << 1) - (icon != null ? icon.getWidth() + padding : 0);
		lines = wrap && !autoSize && w > 0 ? StringUtil.wrapItems(new String[] {label}, " ", w, font)
				: StringUtil.split(label, "\n");
		if (autoSize) {
			int lw = 0;
			for (int i = 0; i < lines.length; i++) {
				lw = Math.max(lw, font.stringWidth(lines[i]));
			}
			width = lw + (padding << 1) + (icon != null ? icon.getWidth() + padding : 0);
			height = getContentHeight();
		}
	}

	public void setSize(int w, int h) {
		boolean rewrap = autoSize || w != width;
		autoSize = false;
		super.setSize(w, h);
		if (rewrap) {
			wrapLines();
		}
	}

	public void setFont(javax.microedition.lcdui.Font f) {
		super.setFont(f);
		wrapLines();
	}

	public void setWrap(boolean b) {
		super.setWrap(b);
		wrapLines();
	}

	public void setIcon(Image img) {
		super.setIcon(img);
		wrapLines();
	}

	public void setBackgroundImage(Image img) {
		backgroundImage = img;
	}

	/** Height of all lines and their images, plus padding. */
	public int getContentHeight() {
		int h = padding << 1;
		for (int i = 0; i < lines.length; i++) {
			h += font.getHeight();
			Image img = (Image) images.get(new Integer(i));
			if (img != null) {
				h += img.getHeight() + 2;
			}
		}
		return Math.max(h, icon != null ? icon.getHeight() + (padding << 1) : 0);
	}

	/** Total height set by the ContentLoader once the images are in. */
	public void setTotalHeight(int h) {
		if (scrollY > Math.max(0, h - height)) {
			scrollY = Math.max(0, h - height);
		}
		if (parent != null) {
			parent.refresh();
		}
	}

	public boolean onKeyPressed(int action, int keyCode) {
		int max = getContentHeight() - height;
		if (parent == null && max > 0 && (action == Canvas.UP || action == Canvas.DOWN)) {
			int old = scrollY;
			scrollY += action == Canvas.UP ? -font.getHeight() : font.getHeight();
			scrollY = Math.max(0, Math.min(max, scrollY));
			repaint();
			return old != scrollY;
		}
		return false;
	}

	/** An editable label asks for its editor (kind 5), any other fires its action (kind 1). */
	public boolean onPointerPressed(int px, int py) {
		accept(new PimHelper(this, editable ? 5 : 1, label));
		return true;
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		// A label in a container draws its whole content; the container clips it.
		int bh = parent != null ? Math.max(height, getContentHeight()) : height;
		g.clipRect(x, y, width, bh);
		if (backgroundImage != null) {
			if (backgroundColor != -1) {
				g.setColor(backgroundColor);
				g.fillRect(x, y, width, bh);
			}
			for (int ty = y; ty < y + bh; ty += backgroundImage.getHeight()) {
				for (int tx = x; tx < x + width; tx += backgroundImage.getWidth()) {
					g.drawImage(backgroundImage, tx, ty, Graphics.TOP | Graphics.LEFT);
				}
			}
		} else {
			super.paint(g);
		}
		if (focused && focusable && highlightColor != -1) {
			g.setColor(highlightColor);
			g.drawRect(x, y, width - 1, bh - 1);
		}
		int tx = x + padding;
		if (icon != null) {
			g.drawImage(icon, tx, y + padding - scrollY, Graphics.TOP | Graphics.LEFT);
			tx += icon.getWidth() + padding;
		}
		g.setFont(font);
		int c = textColor != -1 ? textColor : foregroundColor != -1 ? foregroundColor : 0;
		int ly = y + padding - scrollY;
		for (int i = 0; i < lines.length; i++) {
			g.setColor(c);
			int lw = font.stringWidth(lines[i]);
			int lx = centered ? x + (width - lw) / 2 : rightAlign ? x + width - padding - lw : tx;
			g.drawString(lines[i], lx, ly, Graphics.TOP | Graphics.LEFT);
			ly += font.getHeight();
			Image img = (Image) images.get(new Integer(i));
			if (img != null) {
				g.drawImage(img, x + (width - img.getWidth()) / 2, ly, Graphics.TOP | Graphics.LEFT);
				ly += img.getHeight() + 2;
			}
		}
		paintBorder(g);
		g.setClip(cx, cy, cw, ch);
	}

	// ---- accessors for the ContentLoader ----

	static String getIconUrl(LabelWidget l) {
		return l.iconUrl;
	}

	static void setIconUrl(LabelWidget l, String url) {
		l.iconUrl = url;
	}

	static void setIcon(LabelWidget l, Image img) {
		l.setIcon(img);
	}

	static String[] getLines(LabelWidget l) {
		return l.lines;
	}

	static Hashtable getImages(LabelWidget l) {
		return l.images;
	}

	static String getImageUrl(LabelWidget l) {
		return l.imageUrl;
	}

	static void setImageUrl(LabelWidget l, String url) {
		l.imageUrl = url;
	}

	static void updateImageUrl(LabelWidget l, String url) {
		setImageUrl(l, url);
	}

	static String getUrlTail(LabelWidget l) {
		return l.urlTail;
	}

	static void setUrlTail(LabelWidget l, String tail) {
		l.urlTail = tail;
	}

	static int getFirstImageLine(LabelWidget l) {
		return l.firstImageLine;
	}

	static void setFirstImageLine(LabelWidget l, int line) {
		l.firstImageLine = line;
	}

	/** The label itself keeps the scroll range. */
	static LabelWidget getScroller(LabelWidget l) {
		return l;
	}
}
