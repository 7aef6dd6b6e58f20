package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every on-screen element: geometry, colours, font, text/name/value/hint/link/source,
 * icon and images, focus and visibility, the owning screen and the listener that gets its events.
 * A colour of -1 means "not set".
 */
public class Widget {

	/** Owning screen, set by accept(BaseScreen). */
	protected BaseScreen screen;
	/** Gets the events this widget fires, set by accept(Filter) or setListener. */
	protected Filter listener;
	/** Enclosing widget (list or container), if any. */
	protected Widget parent;

	protected int x, y, width, height;
	/** Template box of a row (sub-area the row's content is laid out in). */
	protected int boxX, boxY, boxWidth, boxHeight;
	protected Font font = Font.getDefaultFont();

	/** Display text; getText/getLabel both read it. */
	protected String label = "";
	protected String value;
	protected String name = "";
	protected String hint = "";
	protected String link = "";
	protected String source = "";
	protected String path = "";
	protected String mediaType = "";

	protected Image icon;
	protected Image customIcon;
	protected Image background;
	protected Image badge;
	protected Image[] images;

	protected boolean visible = true;
	protected boolean focused, focusable, selected, selectable, centered, highlighted;
	protected boolean bordered, showBorder, showUnderline, rounded, filled, opaque;
	protected boolean wrap, repeated, bold, editable;
	protected boolean listMode, rightAlign, rightAligned, labelVisible = true;
	/** The alternate (label) colour is used while this is set; it follows setEnabled. */
	protected boolean hasAltColor = true;
	/** Paint with focusColor; follows the focus. */
	protected boolean focusEnabled;

	protected int padding = 2, indent = 4, labelOffsetY, cornerRadius = 6;
	protected int iconMode, layoutMode, badgeMode, minRowHeight;
	protected int type, subType, mode, align, border, style, fontStyle;

	protected int color = -1, textColor = -1, altColor = -1, accentColor = -1;
	protected int focusColor = -1, highlightColor = -1, selectedColor = -1, selectedTextColor = -1;
	protected int backgroundColor = -1, focusedBackgroundColor = -1;
	protected int foregroundColor = -1, focusedForegroundColor = -1;
	protected int borderColor = -1, frameColor = -1, fillColor = -1, shadowColor = -1;

	public Widget() {
	}

	// ---- owner, listener, events ----

	public void accept(BaseScreen screen) {
		this.screen = screen;
	}

	public void accept(Filter listener) {
		this.listener = listener;
	}

	public void setListener(Filter listener) {
		accept(listener);
	}

	/** Passes the event to the listener; false when there is none. */
	public boolean accept(PimHelper e) {
		return listener != null && listener.accept(e);
	}

	public void setParent(Widget parent) {
		this.parent = parent;
	}

	/** The enclosing container, or null. */
	public Container getContainer() {
		Widget p = parent;
		while (p != null && !(p instanceof Container)) {
			p = p.parent;
		}
		return (Container) p;
	}

	// ---- repaint ----

	/** Asks the owning screen to repaint. */
	public void repaint() {
		if (screen != null) {
			screen.repaint();
		}
	}

	public void refresh() {
		repaint();
	}

	public void requestRepaint() {
		repaint();
	}

	public void invalidate() {
		repaint();
	}

	// ---- geometry ----

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setLocation(int x, int y) {
		setPosition(x, y);
	}

	public void moveTo(int x, int y) {
		setPosition(x, y);
	}

	public void placeAt(int x, int y) {
		setPosition(x, y);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		onSizeChanged(width, height);
	}

	public void resize(int width, int height) {
		setSize(width, height);
	}

	public void setPreferredSize(int width, int height) {
		setSize(width, height);
	}

	/** Height in text lines: the given number of font lines plus padding. */
	public void setSize(int lines) {
		setSize(width, lines * font.getHeight() + (padding << 1) + 2);
	}

	public void onSizeChanged(int w, int h) {
	}

	public void setBoxX(int v) {
		boxX = v;
	}

	public void setBoxY(int v) {
		boxY = v;
	}

	public void setBoxWidth(int v) {
		boxWidth = v;
	}

	public void setBoxHeight(int v) {
		boxHeight = v;
	}

	public boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public int getMinRowHeight() {
		return minRowHeight;
	}

	// ---- text and names ----

	public String getText() {
		return label;
	}

	public void setText(String text) {
		setText(text, true);
	}

	public void setText(String text, boolean update) {
		this.label = text;
		if (update) {
			repaint();
		}
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** The value; a widget without one gives its text. */
	public String getValue() {
		return value == null ? getText() : value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPath() {
		return path;
	}

	public String getMediaType() {
		return mediaType;
	}

	public boolean isEditable() {
		return editable;
	}

	// ---- style values from the template ----

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getAlign() {
		return align;
	}

	/** 1 centres, 2 aligns right, anything else left. */
	public void setAlign(int align) {
		this.align = align;
		centered = align == 1;
		rightAlign = rightAligned = align == 2;
	}

	public int getBorder() {
		return border;
	}

	/** Border width; 0 is none. */
	public void setBorder(int border) {
		this.border = border;
		bordered = showBorder = border > 0;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
		layoutMode = style;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
		setFont(Font.getFont(font.getFace(), fontStyle, font.getSize()));
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		if (font != null) {
			this.font = font;
		}
	}

	public void setBold(boolean b) {
		bold = b;
		setFontStyle(b ? (font.getStyle() | Font.STYLE_BOLD) : (font.getStyle() & ~Font.STYLE_BOLD));
	}

	public boolean isWrap() {
		return wrap;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	public void setWrapping(boolean wrap) {
		setWrap(wrap);
	}

	public void setWrapped(boolean wrap) {
		setWrap(wrap);
	}

	public boolean isRepeated() {
		return repeated;
	}

	public void setRepeated(boolean repeated) {
		this.repeated = repeated;
	}

	public boolean isBordered() {
		return bordered;
	}

	public void setBordered(boolean b) {
		bordered = showBorder = b;
	}

	public void setBorderVisible(boolean b) {
		setBordered(b);
	}

	public void setFilled(boolean b) {
		filled = b;
	}

	public void setOpaque(boolean b) {
		opaque = b;
	}

	public void setCentered(boolean b) {
		centered = b;
	}

	public void setEnabled(boolean b) {
		hasAltColor = b;
	}

	public void setHighlighted(boolean b) {
		highlighted = b;
	}

	// ---- colours ----

	public int getColor() {
		return color;
	}

	public void setColor(int c) {
		color = c;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int c) {
		textColor = c;
		color = c;
	}

	public void setLabelColor(int c) {
		altColor = c;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int c) {
		backgroundColor = c;
	}

	public void setForegroundColor(int c) {
		foregroundColor = c;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	/** The focus colour: focus frame, focused background and selected text. */
	public void setHighlightColor(int c) {
		highlightColor = c;
		focusedBackgroundColor = c;
		selectedTextColor = c;
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(int c) {
		selectedColor = c;
	}

	public int getFocusedColor() {
		return focusedForegroundColor;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int c) {
		borderColor = c;
		frameColor = c;
		accentColor = c;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int c) {
		fillColor = c;
	}

	public int getShadowColor() {
		return shadowColor;
	}

	public void setShadowColor(int c) {
		shadowColor = c;
	}

	// ---- images ----

	public Image getIcon() {
		return icon;
	}

	/** Also the custom icon an EditField shows. */
	public void setIcon(Image icon) {
		this.icon = icon;
		this.customIcon = icon;
	}

	/** Same as the icon. */
	public Image getImage() {
		return icon;
	}

	public void setImage(Image image) {
		setIcon(image);
	}

	/** The image the row shows now (compared with the placeholder before loading its own). */
	public Image getOwner() {
		return icon;
	}

	public void setImages(Image[] images) {
		this.images = images;
		repaint();
	}

	public int getImageCount() {
		return images == null ? 0 : images.length;
	}

	public Image getBackground() {
		return background;
	}

	public void setBackground(Image background) {
		this.background = background;
	}

	public void setBackgroundImage(Image background) {
		setBackground(background);
	}

	public void setBadge(Image badge, int mode) {
		this.badge = badge;
		this.badgeMode = mode;
	}

	// ---- state ----

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setFocusable(boolean b) {
		focusable = b;
	}

	public void setFocused(boolean b) {
		focused = b;
		focusEnabled = b;
	}

	public void setSelectable(boolean b) {
		selectable = b;
	}

	// ---- keys and pointer ----

	/** Generic key handler as the screen calls it: game action first, then key code. */
	public boolean handleKey(int action, int keyCode) {
		return pressDown(keyCode, action);
	}

	/** Key press on the focused widget; FIRE on a focusable widget fires like a pointer press. */
	public boolean pressDown(int keyCode, int action) {
		if (onKeyPressed(action, keyCode)) {
			return true;
		}
		if (action == BaseScreen.fireKey && focusable) {
			return onPointerPressed(x, y);
		}
		return false;
	}

	/** Key release: ends a held key like a pointer release. */
	public boolean pressUp(int keyCode, int action) {
		return onPointerReleased(x, y);
	}

	public boolean onKeyPressed(int action, int keyCode) {
		return false;
	}

	/** True when the point is on this visible, focusable widget. */
	public boolean handlePointer(int px, int py) {
		return visible && focusable && contains(px, py);
	}

	public boolean pointerPressed(int px, int py) {
		return handlePointer(px, py) && onPointerPressed(px, py);
	}

	public boolean pointerReleased(int px, int py) {
		return handlePointer(px, py) && onPointerReleased(px, py);
	}

	/** Fires the action event (kind 1) with the text. */
	public boolean onPointerPressed(int px, int py) {
		accept(new PimHelper(this, 1, getText()));
		return true;
	}

	public boolean onPointerReleased(int px, int py) {
		return false;
	}

	// ---- painting ----

	/** Paints the background: fill colour, background image and first image. */
	public void paint(Graphics g) {
		g.setFont(font);
		if ((filled || opaque) && backgroundColor != -1) {
			g.setColor(focused && focusedBackgroundColor != -1 && focusable ? focusedBackgroundColor : backgroundColor);
			if (rounded) {
				g.fillRoundRect(x, y, width, height, cornerRadius, cornerRadius);
			} else {
				g.fillRect(x, y, width, height);
			}
		}
		if (background != null) {
			g.drawImage(background, x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (images != null && images.length > 0 && images[0] != null) {
			g.drawImage(images[0], x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** Frame around the widget (when bordered), in the focus colour while focused. */
	protected void paintBorder(Graphics g) {
		if (!bordered) {
			return;
		}
		int c = focused && highlightColor != -1 ? highlightColor : borderColor;
		if (c != -1) {
			g.setColor(c);
		}
		if (rounded) {
			g.drawRoundRect(x, y, width - 1, height - 1, cornerRadius, cornerRadius);
		} else {
			g.drawRect(x, y, width - 1, height - 1);
		}
	}

	/** Two-pixel focus frame in the highlight colour. */
	protected void paintFocus(Graphics g) {
		g.setColor(highlightColor != -1 ? highlightColor : 0xF83030);
		g.drawRoundRect(x, y, width - 1, height - 1, cornerRadius, cornerRadius);
		g.drawRoundRect(x + 1, y + 1, width - 3, height - 3, cornerRadius, cornerRadius);
	}

	/** Fills the widget in the selected colour. */
	protected void paintSelection(Graphics g) {
		g.setColor(selectedColor != -1 ? selectedColor : (shadowColor != -1 ? shadowColor : 0x808080));
		g.fillRoundRect(x, y, width, height, cornerRadius, cornerRadius);
	}

	/** A line along the bottom edge in the current colour. */
	protected void paintUnderline(Graphics g) {
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
	}

	/** Filled frame: fill, then border (either -1 to leave it out). */
	protected void drawFrame(Graphics g, int fill, int border, int fx, int fy, int fw, int fh, int radius) {
		if (fill != -1) {
			g.setColor(fill);
			g.fillRoundRect(fx, fy, fw, fh, radius, radius);
		}
		if (border != -1) {
			g.setColor(border);
			g.drawRoundRect(fx, fy, fw - 1, fh - 1, radius, radius);
		}
	}

	protected void drawFramedRect(Graphics g, int border, int fill, int fx, int fy, int fw, int fh, int radius) {
		drawFrame(g, fill, border, fx, fy, fw, fh, radius);
	}

	/**
	 * Draws one line of text at (tx, ty); centered centres it in the widget's width, vcenter
	 * centres it in the widget's height below ty.
	 */
	protected void drawText(Graphics g, int c, String text, int tx, int ty, boolean centered, boolean vcenter) {
		if (text == null) {
			return;
		}
		if (c != -1) {
			g.setColor(c);
		}
		g.setFont(font);
		int px = centered ? x + (width - font.stringWidth(text)) / 2 : tx;
		int py = vcenter ? ty + (height - font.getHeight()) / 2 : ty;
		g.drawString(text, px, py, Graphics.TOP | Graphics.LEFT);
	}
}
