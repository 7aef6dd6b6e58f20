package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.obrora.app.WidgetController;

/**
 * The full-screen canvas that shows the current BaseScreen and hands it paint, key, pointer and
 * size-change events.
 */
public class ScreenCanvas extends Canvas {

    private BaseScreen current;

    public ScreenCanvas(BaseScreen screen) {
        setFullScreenMode(true);
        setCurrent(screen);
    }

    public BaseScreen getCurrent() {
        return current;
    }

    /** Shows the screen; the screen paints on this canvas from now on. */
    public void setCurrent(BaseScreen screen) {
        if (current != null && current != screen) {
            current.setActive(false);
        }
        current = screen;
        if (screen != null) {
            screen.canvas = this;
            screen.setActive(true);
            // the clock is drawn on every screen: its new time repaints the one shown
            if (WidgetController.clockLabel != null) {
                WidgetController.clockLabel.accept(screen);
            }
        }
        repaint();
    }

    protected void paint(Graphics g) {
        if (current != null) {
            current.paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        if (current != null) {
            current.keyPressed(keyCode);
        }
    }

    protected void keyRepeated(int keyCode) {
        if (current != null) {
            current.keyRepeated(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        if (current != null) {
            current.keyReleased(keyCode);
        }
    }

    protected void pointerPressed(int x, int y) {
        if (current != null) {
            current.pointerPressed(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        if (current != null) {
            current.pointerReleased(x, y);
        }
    }

    protected void sizeChanged(int w, int h) {
        if (current != null) {
            current.onSizeChanged(w, h);
        }
    }
}
