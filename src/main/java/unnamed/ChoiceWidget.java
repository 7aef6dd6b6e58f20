package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A drop-down field: shows the chosen value and, on FIRE or a press, fires the edit event (kind 5)
 * so the screen opens the native List of its choices; the List's listener puts the pick back with
 * setValue.
 */
public class ChoiceWidget extends Widget {

	private String[] choices = new String[0];

	public ChoiceWidget() {
		focusable = true;
	}

	public void setOptions(String[] options) {
		choices = options;
		repaint();
	}

	public String[] getChoices() {
		return choices;
	}

	/** The picked choice becomes both the value and the shown text. */
	public void setValue(String value) {
		super.setValue(value);
		label = value;
		repaint();
	}

	public boolean onKeyPressed(int action, int keyCode) {
		if (action == BaseScreen.fireKey) {
			accept(new PimHelper(this, 5, getValue()));
			return true;
		}
		return false;
	}

	public boolean onPointerPressed(int px, int py) {
		return onKeyPressed(BaseScreen.fireKey, 0);
	}

	public void paint(Graphics g) {
		super.paint(g);
		drawFrame(g, fillColor != -1 ? fillColor : 0xF0F0F0, borderColor != -1 ? borderColor : 0x808080, x, y, width, height, 4);
		// down arrow on the right
		int a = Math.max(3, Math.min(height / 4, 6));
		int ax = x + width - padding - 2 * a - 2;
		int ay = y + (height - a) / 2;
		g.setColor(textColor != -1 ? textColor : 0x202020);
		g.fillTriangle(ax, ay, ax + 2 * a, ay, ax + a, ay + a);
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, ax - x - padding, height);
		drawText(g, textColor != -1 ? textColor : 0x202020, label, x + padding + 2, y, false, true);
		g.setClip(cx, cy, cw, ch);
		if (focused) {
			paintFocus(g);
		}
	}
}
