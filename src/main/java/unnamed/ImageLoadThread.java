/*
 * Background loader that fills thumbnails for the host's slide list or carousel. It walks the
 * carousel models for an AudioItem and the slide models otherwise. For each FeedItem entry it
 * loads the URL and stores the image at the same index. When the load returns null it uses
 * WidgetController.pointImage instead.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.obrora.app.WidgetController;

final class ImageLoadThread extends Thread {

	private final Widget item;
	private final TemplateScreen host;

	ImageLoadThread(TemplateScreen host, Widget item) {
		this.host = host;
		this.item = item;
	}

	public final void run() {

		String url = "", filename = "";
		Vector models = item instanceof AudioItem ? host.carouselItems : host.slideItems;

		for (int index = 0; index < models.size(); ++index) {

			url = ((DataItem) models.elementAt(index)).getUrl();
			filename = "";

			// Only FeedItem entries have a file to load; for the rest, filename stays empty and
			// the entry is skipped.
			if (models.elementAt(index) instanceof FeedItem) {
				filename = url;
			}

			if (!filename.equals("")) {

				try {
					Image img = filename.equals("") ? null : ImageLoader.loadImage(filename,
						(WidgetController.loadSettings().selected || host.container.getInterval() < 30) && host.container.getMode() == -2);

					if (img == null) {
						if (item instanceof ChannelItem) {
							TemplateScreen.getSlideListOf(host).setImageAt(WidgetController.pointImage, index);
						}

						if (item instanceof AudioItem) {
							TemplateScreen.getCarouselOf(host).setImageAt(WidgetController.pointImage, index);
						}
					} else {
						if (item instanceof ChannelItem) {
							TemplateScreen.getSlideListOf(host).setImageAt(img, index);
						}

						if (item instanceof AudioItem) {
							TemplateScreen.getCarouselOf(host).setImageAt(img, index);
						}
					}

					// The view is updated after every image; a failure is logged and the loop goes
					// on to the next entry.
					host.updateView();
				} catch (Exception e) {
					Log.error("Error @ContentPage-Thread-createImage: " + filename + " - " + e.toString());
				}

			}

		}

	}

}
