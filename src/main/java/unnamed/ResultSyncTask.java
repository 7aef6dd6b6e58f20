package unnamed;

import javax.microedition.lcdui.Image;

import com.obrora.app.WidgetController;

/**
 * Loads the row images of the page's gallery (GalleryItem), one row at a time, as
 * ContentImageThread does for a list: each row of rowItems gets the image of the item at the
 * same index of gridItems, scaled to the row height.
 */
final class ResultSyncTask extends Thread {
    private final TemplateScreen page;

    ResultSyncTask(TemplateScreen page) {
        this.page = page;
    }

    public final void run() {
        int count = page.rowItems.size();
        for (int i = 0; i < count; i++) {
            String url = null;
            try {
                DataItem dataItem = (DataItem) page.gridItems.elementAt(i);
                RowCell row = (RowCell) page.rowItems.elementAt(i);
                url = dataItem.getUrl();
                Image iconImage = dataItem.getImage();
                if (iconImage == null && !url.equals("")) {
                    iconImage = ImageLoader.loadImage(url, WidgetController.loadSettings().selected);
                }
                if (iconImage != null) {
                    if (iconImage.getHeight() > row.getHeight() * 3 / 2) {
                        iconImage = ImageLoader.scaleImage(url, iconImage, -1, row.getHeight(), false);
                    } else if (iconImage.getWidth() > row.getHeight() * 3 / 2) {
                        iconImage = ImageLoader.scaleImage(url, iconImage, row.getHeight(), -1, false);
                    }
                    row.setIcon(iconImage);
                    dataItem.setImage(iconImage);
                    page.notifyChanged();
                }
            } catch (Exception e) {
                Log.write("Error @ResultSyncTask-createImage: " + url + "   -   " + e.toString());
            }
        }
    }
}
