/*
 * Background thread that fills a LabelWidget with images. It loads the widget's icon once, then
 * scans each text line for an image URL or resource path. For each one found, it loads the image,
 * removes the path text from the line and stores the image in the widget's image table under the
 * line index. All state it reads and writes lives in the widget and goes through LabelWidget's
 * static accessors, including the current image URL, which carries over from one line to the next.
 * When the scan ends it updates the scroller's total height and, if asked, repaints.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ContentLoader extends Thread {
    /**
     * When true, the widget is repainted after loading; otherwise only the scroller height is
     * updated.
     */
    private final boolean refresh;
    private final LabelWidget content;

    ContentLoader(LabelWidget content, boolean refresh) {
        this.content = content;
        this.refresh = refresh;
    }

    public final void run() {
        // The icon is loaded only when its URL is non-empty, and the URL is then set to "" so a
        // later run skips it.
        if (LabelWidget.getIconUrl(content) != null && LabelWidget.getIconUrl(content).length() > 0) {
            LabelWidget.setIcon(content, ImageLoader.loadImage(LabelWidget.getIconUrl(content), false));
            LabelWidget.setIconUrl(content, "");
        }
        // lines holding an image URL or resource path get the image loaded and the path removed from the text
        for (int i = 0; i < LabelWidget.getLines(content).length; i++) {
            if (LabelWidget.getLines(content)[i].indexOf("http://") >= 0 || LabelWidget.getLines(content)[i].indexOf("/res/") >= 0) {
                try {
                    LabelWidget.setImageUrl(content, LabelWidget.getLines(content)[i].substring(LabelWidget.getLines(content)[i].indexOf("/res/") >= 0 ? LabelWidget.getLines(content)[i].indexOf("/res/") : LabelWidget.getLines(content)[i].indexOf("http://"), LabelWidget.getLines(content)[i].length()));
                    LabelWidget.updateImageUrl(content, LabelWidget.getImageUrl(content).substring(0, LabelWidget.getImageUrl(content).indexOf(" ") >= 0 ? LabelWidget.getImageUrl(content).indexOf(" ") : LabelWidget.getImageUrl(content).endsWith(".") || LabelWidget.getImageUrl(content).endsWith("\"") ? LabelWidget.getImageUrl(content).length() - 1 : LabelWidget.getImageUrl(content).length()));
                    if (LabelWidget.getImageUrl(content).endsWith(".") || LabelWidget.getImageUrl(content).endsWith("\""))
                        LabelWidget.updateImageUrl(content, LabelWidget.getImageUrl(content).substring(0, LabelWidget.getImageUrl(content).length() - 1));
                    // Only URLs ending in png or jpg are loaded here; any other URL is tried as
                    // the first half of one split over two lines.
                    if (LabelWidget.getImageUrl(content).endsWith("png") || LabelWidget.getImageUrl(content).endsWith("jpg")) {
                        // bracketed parts of the URL are replaced by their looked-up values
                        while (LabelWidget.getImageUrl(content).indexOf("[") >= 0 && LabelWidget.getImageUrl(content).indexOf("]", LabelWidget.getImageUrl(content).indexOf("[")) >= 0)
                            LabelWidget.updateImageUrl(content, LabelWidget.getImageUrl(content).substring(0, LabelWidget.getImageUrl(content).indexOf("[")) + new Lookup().resolve(LabelWidget.getImageUrl(content).substring(LabelWidget.getImageUrl(content).indexOf("[") + 1, LabelWidget.getImageUrl(content).indexOf("]"))) + LabelWidget.getImageUrl(content).substring(LabelWidget.getImageUrl(content).indexOf("]") + 1, LabelWidget.getImageUrl(content).length()));
                        // The URL text is removed from the line so it is not drawn as text, and
                        // the image is keyed by this line's index i.
                        LabelWidget.getLines(content)[i] = StringUtil.replace(LabelWidget.getLines(content)[i], LabelWidget.getImageUrl(content), "");
                        Image image;
                        if ((image = ImageLoader.loadImage(LabelWidget.getImageUrl(content), false)) != null) {
                            // Images wider than the widget are passed to ImageLoader.scaleImage
                            // with the widget width as the target.
                            if (image.getWidth() > content.width)
                                ImageLoader.scaleImage(LabelWidget.getImageUrl(content), image, content.width, -1, true);
                            LabelWidget.getImages(content).put(new Integer(i), image);
                        }
                    } else {
                        // a URL broken over two lines is joined with the start of the next line
                        LabelWidget.setUrlTail(content, "");
                        if (LabelWidget.getLines(content).length > i + 1) {
                            LabelWidget.setUrlTail(content, LabelWidget.getLines(content)[i].endsWith(LabelWidget.getImageUrl(content)) ? LabelWidget.getLines(content)[i + 1].substring(0, LabelWidget.getLines(content)[i + 1].indexOf(" ") >= 0 ? LabelWidget.getLines(content)[i + 1].indexOf(" ") : LabelWidget.getLines(content)[i + 1].length()) : "");
                            if (LabelWidget.getUrlTail(content).endsWith(".png") || LabelWidget.getUrlTail(content).endsWith(".jpg")) {
                                LabelWidget.setUrlTail(content, LabelWidget.getUrlTail(content).substring(0, LabelWidget.getUrlTail(content).length()));
                                String imageUrl = LabelWidget.getImageUrl(content) + LabelWidget.getUrlTail(content);
                                LabelWidget.getLines(content)[i] = StringUtil.replace(LabelWidget.getLines(content)[i], LabelWidget.getImageUrl(content), "");
                                // Both pieces are removed from their lines, and the joined image
                                // is stored under the first line's index.
                                LabelWidget.getLines(content)[i + 1] = StringUtil.replace(LabelWidget.getLines(content)[i + 1], LabelWidget.getUrlTail(content), "");
                                Image image;
                                if ((image = ImageLoader.loadImage(imageUrl, false)) != null) {
                                    if (image.getWidth() > content.width)
                                        ImageLoader.scaleImage(imageUrl, image, content.width, -1, true);
                                    LabelWidget.getImages(content).put(new Integer(i), image);
                                } else
                                    System.out.println("Image is null: " + imageUrl);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure on one line is printed and the scan goes on with the next line.
                    System.out.print(e.toString());
                }
                // Records the first line holding a URL marker, even when its image failed to load.
                if (LabelWidget.getFirstImageLine(content) == -1)
                    LabelWidget.setFirstImageLine(content, i);
            } else
            if (LabelWidget.getImageUrl(content).length() > 0 && (LabelWidget.getImageUrl(content).indexOf("png") >= 0 || LabelWidget.getImageUrl(content).indexOf("jpg") >= 0)) {
                Image image;
                if ((image = ImageLoader.loadImage(LabelWidget.getImageUrl(content), false)) != null) {
                    if (image.getWidth() > content.width)
                        ImageLoader.scaleImage(LabelWidget.getImageUrl(content), image, content.width, -1, true);
                    LabelWidget.getImages(content).put(new Integer(0), image);
                }
            }
        }

        // The total height is refreshed only after every line is processed, so the scroller covers
        // the images added.
        if (LabelWidget.getScroller(content) != null)
            LabelWidget.getScroller(content).setTotalHeight(content.getContentHeight());
        if (refresh)
            content.requestRepaint();
    }
}
