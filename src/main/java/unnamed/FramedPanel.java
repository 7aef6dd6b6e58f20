package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Panel that draws a filled, rounded frame behind the widget's own content.
 */
public final class FramedPanel extends Widget {
    private int fillColor;
    private int borderColor;

    public FramedPanel() {
        fillColor = -1;
        borderColor = -1;
    }

    public final void paint(Graphics g) {
        // colours not set explicitly are taken from the widget: the fill on every paint, so it
        // follows the focus, the border on first paint
        int fill = fillColor != -1 ? fillColor : focused ? focusedBackgroundColor : backgroundColor;
        if (borderColor == -1)
            borderColor = frameColor;
        width = getWidth();
        height = getHeight();
        // The clip reaches 1 px above and left and 2 px past the right and bottom, which leaves
        // room for the frame's edges.
        g.setClip(x - 1, y - 1, width + 3, height + 3);
        drawFrame(g, fill, borderColor, x, y, width, height, cornerRadius);
        super.paint(g);
        g.setColor(focused && focusedForegroundColor != -1 ? focusedForegroundColor : foregroundColor);
        if (showBorder)
            paintBorder(g);
        if (showUnderline)
            paintUnderline(g);
    }
}
