package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The painting and pointer rules of the widgets a template builds, painted into an image. */
public class WidgetRulesTest {

	/** How many pixels of the widget, painted at 0,0 into a w x h image, show the colour. */
	private static int count(Widget w, int width, int height, int rgb) {
		Image img = Image.createImage(width, height);
		w.paint(img.getGraphics());
		int[] px = new int[width * height];
		img.getRGB(px, 0, width, 0, 0, width, height);
		int n = 0;
		for (int i = 0; i < px.length; i++) {
			n += (px[i] & 0xFFFFFF) == rgb ? 1 : 0;
		}
		return n;
	}

	@Test
	public void arrowSelectorTappedInTheMiddleLightsOneOfItsOptions() throws Exception {
		Phone.home();
		ArrowSelector sel = new ArrowSelector(null, new String[] { "a", "b" });
		sel.setSelectedColor(0xFF0000);
		// just right of the 16 px left arrow
		assertTrue(sel.handlePointer(20, 1));
		assertTrue(count(sel, 100, 30, 0xFF0000) > 0);
		assertTrue(sel.pressDown(-3, Canvas.LEFT));
	}

	@Test
	public void framedPanelFillFollowsTheFocus() throws Exception {
		Phone.home();
		FramedPanel p = new FramedPanel();
		p.setBackgroundColor(0x0000FF);
		p.setHighlightColor(0xFF0000);
		p.setSize(40, 20);
		assertEquals(0, count(p, 40, 20, 0xFF0000));
		p.setFocused(true);
		assertTrue(count(p, 40, 20, 0xFF0000) > 0);
	}

	@Test
	public void repeatedImagesShowAtTheRightOfARowWithColumns() throws Exception {
		Phone.home();
		Image dot = Image.createImage(10, 10);
		Graphics g = dot.getGraphics();
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 10, 10);
		for (int mode = 0; mode < 2; mode++) {
			MultiColumnItem row = new MultiColumnItem(new Object[] { "t", "c", "d" });
			row.listMode = mode == 1;
			row.setStyle(new FileItem() {
				public int getColumns() {
					return 3;
				}
			});
			row.setSize(240, 80);
			row.setVisible(true);
			row.setRepeatedImage(dot, 2);
			assertTrue(count(row, 240, 80, 0xFF0000) > 0);
		}
	}
}
