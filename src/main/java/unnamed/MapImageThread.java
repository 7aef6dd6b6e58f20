package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

import com.obrora.app.WidgetController;

/**
 * Fetches the map image for the coordinates in an item link ("...|lat,lng|lat,lng", or just
 * "lat,lng") and shows it in the page's image view. The map URL keeps the zoom as "z=" (mode 2)
 * or "zoom=" (mode 1) right before "&size", which the page's zoom buttons change.
 */
final class MapImageThread extends Thread {
    private final ZoomableImagePage page;
    private final String[] urls;
    private final int mode;
    private final WidgetController controller;

    MapImageThread(ZoomableImagePage page, String[] urls, int mode, WidgetController controller) {
        this.page = page;
        this.urls = urls;
        this.mode = mode;
        this.controller = controller;
    }

    public final void run() {
        String link = StringUtil.replace(urls[0], " ", "");
        String points = link.indexOf('|') >= 0 ? link.substring(link.indexOf('|') + 1) : link;
        String center = points.indexOf('|') >= 0 ? points.substring(0, points.indexOf('|')) : points;
        String zoomParam = mode == 2 ? "z" : "zoom";
        ProgressLabel view = ZoomableImagePage.getImageView(page);
        String url = ZoomableImagePage.setCurrentUrl(page, "http://maps.google.com/maps/api/staticmap?center=" + center
                + "&" + zoomParam + "=" + (zoomParam.length() + 9) + "&size=" + view.getWidth() + "x" + view.getHeight()
                + "&markers=" + points + "&sensor=false");
        view.setImages(new Image[]{ImageLoader.loadImage("/res/downloading.png", true)});
        page.repaint();
        InputStream is = null;
        try {
            is = HttpFetcher.openStream(url);
            view.setImages(new Image[]{Image.createImage(is)});
            is.close();
            ZoomableImagePage.setResult(page, url);
        } catch (Exception e) {
            Log.error("@MapImageThread: " + e.toString());
            ZoomableImagePage.setResult(page, "");
            controller.showInfo("Sorry. No map found. Please try again later.");
        }
        page.repaint();
    }
}
