/*
 * Shows a row of text options between a left and a right arrow image and keeps one of them
 * selected. The selection moves with LEFT/RIGHT key actions, a tap on an arrow, or a tap on the
 * row. Options come from the constructor or from setText, and each time they are set the width is
 * recomputed and the selection returns to 0. Each change of selection repaints through refresh and
 * then passes a new PimHelper holding the chosen text to accept.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;

/**
 * A horizontal option selector with left and right arrows.
 */

public final class ArrowSelector extends Widget {

	private Image leftArrow;
	private Image rightArrow;
	private String[] options;

	private int selectedIndex;

	public ArrowSelector(Image image, String[] options) {

		leftArrow = ImageLoader.loadImage("/res/left_arrow.png", true);
		rightArrow = ImageLoader.loadImage("/res/right_arrow.png", true);
		setOptions(options);
		// One line of the widget font plus 2 px of padding.
		height = font.getHeight() + 2;
		focusable = true;
	}

	public void setText(String text, boolean updateScreen) {

		super.setText(text, updateScreen);
		// A text such as "Low|Mid|High" becomes three options, and setOptions then resets the
		// selection to the first one.
		setOptions(StringUtil.split(text, "|"));
	}

	private void setOptions(String[] options) {

		this.options = options;
		int width = 0;
		for (int i = 0; i < options.length; i++) {
			width += font.stringWidth(options[i]);

		}

		// The width is the sum of the text widths plus one arrow and a 3 px gap on each side, plus
		// 1 px; with texts 6 and 12 px wide and an 8 px arrow, that is 18 + 2 * 11 + 1 = 41.
		this.width = width + 2 * (this.leftArrow.getWidth() + 3) + 1;
		this.selectedIndex = 0;
		refresh();

	}

	public boolean handlePointer(int x, int y) {

		boolean handled = super.handlePointer(x, y);
		if (handled) {

			// A tap within the arrow width plus 4 px of the left edge acts as a LEFT key; at the
			// first option handleKey returns false, but the tap still counts as handled.
			if (x < getX() + leftArrow.getWidth() + 3 + 1) {
				handleKey(Canvas.LEFT, -1);
				return true;
			}
			// The right zone is the arrow width plus 7 px in from the right edge.
			if (x > getX() + getWidth() - rightArrow.getWidth() - 3 - 4) {
				handleKey(Canvas.RIGHT, -1);
				return true;
			}
			// Any exception in this block, including a zero divisor when the tap lands exactly 2
			// arrows plus 6 px in, is swallowed and leaves the selection unchanged.
			try {
				int selectWidth = getWidth() - (leftArrow.getWidth() << 1) - 6;
				// Example: selectWidth 100 and a divisor of 40 give 2, so the index becomes min(3
				// - 2, length - 1) = 1; quotients above 3 or below 0 are clamped to 3, which gives
				// index 0.
				int optionWidth = selectWidth / (x - getX() - (leftArrow.getWidth() << 1) - 6);
				this.selectedIndex = (optionWidth > 3 || optionWidth < 0 ? 3 : optionWidth);
				this.selectedIndex = Math.min(3 - this.selectedIndex, options.length - 1);
				refresh();

				accept(new PimHelper(this, 0, options[selectedIndex]));

			} catch (Exception e) {
			}
		}
		return handled;
	}

	public boolean handleKey(int action, int keyCode) {
		if (action == Canvas.LEFT && selectedIndex > 0) {
			selectedIndex--;
			refresh();
			accept(new PimHelper(this, 0, options[selectedIndex]));
			return true;
		}
		if (action == Canvas.RIGHT && selectedIndex < options.length - 1) {
			selectedIndex++;
			refresh();
			accept(new PimHelper(this, 0, options[selectedIndex]));
			return true;
		}
		return false;
	}

	public boolean pressDown(int keyCode, int action) {
		// Key actions go to the selector first, and only unconsumed keys, such as LEFT at the
		// first option, reach the base class.
		return handleKey(action, keyCode) || super.pressDown(keyCode, action);
	}

	public void setSelectedIndex(int index) {
		// The index is not range-checked; a value outside 0..length-1 leaves no option highlighted
		// when painted.
		selectedIndex = index;
		refresh();
	}

	public void onSizeChanged(int w, int h) {
	}

	public void paint(Graphics graphics) {
		super.paint(graphics);
		// With fewer than two options, only the base widget is painted: no arrows and no cells.
		if (options.length < 2)
			return;
		int leaderX = x;
		graphics.drawImage(leftArrow, leaderX, y + (getHeight() - leftArrow.getHeight()) / 2 + 1, Graphics.LEFT | Graphics.TOP);
		leaderX += (leftArrow == null ? 0 : leftArrow.getWidth()) + 3;
		for (int i = 0; i < options.length; ++i) {
			int strWidth = 5 + font.stringWidth(options[i]);
			graphics.setColor(fillColor);

			if (i == selectedIndex) {
				drawFramedRect(graphics, borderColor, selectedColor, leaderX, y, strWidth, height, 0);
				graphics.setFont(font);
				graphics.setColor(i == selectedIndex ? selectedTextColor : textColor);
				graphics.drawString(options[i], leaderX + 2, y + height / 2 - font.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
			} else {
				drawFramedRect(graphics, borderColor, fillColor, leaderX, y, strWidth, height, 0);
				graphics.setFont(font);
				graphics.setColor(i == selectedIndex ? selectedTextColor : textColor);
				graphics.drawString(options[i], leaderX + 2 + (strWidth - strWidth) / 2, y + height / 2 - font.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
			}

			if (i != 0) {
				graphics.setColor(textColor);
				graphics.drawLine(leaderX, y + 2, leaderX, y + height - 1);
			}

			// Cells are 5 px wider than their text and overlap by 1 px, so neighbouring frames
			// share an edge where the separator line is drawn.
			leaderX += strWidth - 1;
		}
		// The right arrow is placed 4 px after the end of the last cell.
		leaderX += 4;

		graphics.drawImage(rightArrow, leaderX, y + (getHeight() - rightArrow.getHeight()) / 2 + 1, Graphics.LEFT | Graphics.TOP);
	}
}
