package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A carousel: a row of images with the selected one in the middle and its title below. It starts
 * on the middle entry; LEFT and RIGHT turn it, FIRE fires the action event (kind 1) with this
 * carousel as its data.
 */
public class AudioItem extends Widget {

	private Vector titles = new Vector();
	private Vector images = new Vector();
	private int selectedIndex;

	public AudioItem() {
		focusable = true;
	}

	/** Adds an entry; the selection stays on the middle entry. */
	public void addChoice(String title, Image image) {
		titles.addElement(title);
		images.addElement(image);
		selectedIndex = titles.size() / 2;
		repaint();
	}

	public String getChoice(int index) {
		return (String) titles.elementAt(index);
	}

	public int getCount() {
		return titles.size();
	}

	/** 0 while the carousel has no entries yet (the screen then shows its loading sign). */
	public int getState() {
		return titles.isEmpty() ? 0 : 1;
	}

	public void clearItems() {
		titles.removeAllElements();
		images.removeAllElements();
		selectedIndex = 0;
		repaint();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/** Replaces the image of one entry (the loaded picture in place of the placeholder). */
	public void setImageAt(Image image, int index) {
		if (index >= 0 && index < images.size()) {
			images.setElementAt(image, index);
			repaint();
		}
	}

	public boolean onKeyPressed(int action, int keyCode) {
		if (action == Canvas.LEFT && selectedIndex > 0) {
			selectedIndex--;
			repaint();
			return true;
		}
		if (action == Canvas.RIGHT && selectedIndex < titles.size() - 1) {
			selectedIndex++;
			repaint();
			return true;
		}
		if (action == BaseScreen.fireKey && selectedIndex < titles.size()) {
			accept(new PimHelper(this, 1, titles.elementAt(selectedIndex)));
			return true;
		}
		return false;
	}

	/** A press on the left or right third turns the carousel, one in the middle fires. */
	public boolean onPointerPressed(int px, int py) {
		if (px < x + width / 3) {
			return onKeyPressed(Canvas.LEFT, 0);
		}
		if (px >= x + width - width / 3) {
			return onKeyPressed(Canvas.RIGHT, 0);
		}
		return onKeyPressed(BaseScreen.fireKey, 0);
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (titles.isEmpty()) {
			return;
		}
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, width, height);
		int gap = padding + 4;
		int midY = y + (height - font.getHeight() - padding) / 2;
		int center = x + width / 2;
		Image sel = (Image) images.elementAt(selectedIndex);
		int selWidth = sel == null ? 0 : sel.getWidth();
		if (sel != null) {
			g.drawImage(sel, center, midY, Graphics.HCENTER | Graphics.VCENTER);
			if (focused) {
				g.setColor(highlightColor != -1 ? highlightColor : 0xF83030);
				g.drawRect(center - selWidth / 2 - 1, midY - sel.getHeight() / 2 - 1, selWidth + 1, sel.getHeight() + 1);
			}
		}
		// neighbours to the left, then to the right, as many as fit
		int edge = center - selWidth / 2 - gap;
		for (int i = selectedIndex - 1; i >= 0 && edge > x; i--) {
			Image img = (Image) images.elementAt(i);
			if (img != null) {
				g.drawImage(img, edge, midY, Graphics.RIGHT | Graphics.VCENTER);
				edge -= img.getWidth() + gap;
			}
		}
		edge = center + selWidth / 2 + gap;
		for (int i = selectedIndex + 1; i < images.size() && edge < x + width; i++) {
			Image img = (Image) images.elementAt(i);
			if (img != null) {
				g.drawImage(img, edge, midY, Graphics.LEFT | Graphics.VCENTER);
				edge += img.getWidth() + gap;
			}
		}
		// title of the selected entry along the bottom
		String title = (String) titles.elementAt(selectedIndex);
		if (title != null) {
			drawText(g, textColor != -1 ? textColor : 0xF0F0F0, title, x + padding, y + height - font.getHeight() - padding, true, false);
		}
		g.setClip(cx, cy, cw, ch);
		paintBorder(g);
	}
}
