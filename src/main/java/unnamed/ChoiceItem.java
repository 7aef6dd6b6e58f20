package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A box that shows a LabelWidget and scrolls it: UP and DOWN move the text one line, and the up
 * and down arrow images on the right show which way there is more to read.
 */
public class ChoiceItem extends Widget {

	private final Image upImage;
	private final Image downImage;
	private final LabelWidget labelWidget;
	/** Pixels of the label scrolled out at the top. */
	private int scrollY;

	public ChoiceItem(String name, Image up, Image down, LabelWidget label) {
		this.name = name;
		this.upImage = up;
		this.downImage = down;
		this.labelWidget = label;
		// the label draws all its lines; this box clips and scrolls them
		label.setParent(this);
		focusable = true;
	}

	public LabelWidget getLabelWidget() {
		return labelWidget;
	}

	public void accept(BaseScreen screen) {
		super.accept(screen);
		labelWidget.accept(screen);
	}

	public void accept(Filter listener) {
		super.accept(listener);
		labelWidget.accept(listener);
	}

	private int arrowWidth() {
		return Math.max(upImage == null ? 0 : upImage.getWidth(), downImage == null ? 0 : downImage.getWidth());
	}

	/** How far the label can scroll: its content height beyond this box. */
	private int maxScroll() {
		return Math.max(0, labelWidget.getContentHeight() - height);
	}

	public boolean onKeyPressed(int action, int keyCode) {
		int old = scrollY;
		if (action == Canvas.UP) {
			scrollY = Math.max(0, scrollY - labelWidget.getFont().getHeight());
		} else if (action == Canvas.DOWN) {
			scrollY = Math.min(maxScroll(), scrollY + labelWidget.getFont().getHeight());
		}
		if (old != scrollY) {
			repaint();
			return true;
		}
		return false;
	}

	/** A press on the arrow column scrolls (upper half up, lower half down); else the label gets it. */
	public boolean onPointerPressed(int px, int py) {
		if (px >= x + width - arrowWidth() - padding) {
			return onKeyPressed(py < y + height / 2 ? Canvas.UP : Canvas.DOWN, 0);
		}
		return labelWidget.onPointerPressed(px, py);
	}

	public void paint(Graphics g) {
		super.paint(g);
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		int lw = width - arrowWidth() - (padding << 1);
		if (labelWidget.getWidth() != lw) {
			labelWidget.setSize(lw, height);
		}
		scrollY = Math.min(scrollY, maxScroll());
		labelWidget.setPosition(x, y - scrollY);
		g.clipRect(x, y, lw, height);
		labelWidget.paint(g);
		g.setClip(cx, cy, cw, ch);
		int ax = x + width - padding;
		if (upImage != null && scrollY > 0) {
			g.drawImage(upImage, ax, y + padding, Graphics.TOP | Graphics.RIGHT);
		}
		if (downImage != null && scrollY < maxScroll()) {
			g.drawImage(downImage, ax, y + height - padding, Graphics.BOTTOM | Graphics.RIGHT);
		}
		if (focused) {
			paintBorder(g);
		}
	}
}
