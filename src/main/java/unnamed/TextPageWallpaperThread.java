/*
 * Loads the image at imagePath off the UI thread, makes it the home page background and stored
 * wallpaper, then shows the home page, keeping the page busy meanwhile.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import com.obrora.app.WidgetController;

final class TextPageWallpaperThread extends Thread {
    private final TextPage page;
    private final String imagePath;

    TextPageWallpaperThread(TextPage page, String imagePath) {
        this.page = page;
        this.imagePath = imagePath;
    }

    public final void run() {
        this.page.setBusy(true);

        try {
            // An empty path gives a null image, which is passed on as the wallpaper.
            Image image = this.imagePath.equals("") ? null : ImageLoader.loadImage(this.imagePath, WidgetController.loadSettings().selected);
            WidgetController.wallpaper = image;
            HomePage home = (HomePage) MainScreen.app.getScreen("Home");
            home.setBackground(image);
            ImageStore.deleteRecordsByName("wallpaper", "");
            ImageStore.saveImage("wallpaper", new FeedItem(), image);
            MainScreen.app.showScreen(home, true);
        } catch (Exception e) {
            Log.log("Error @ContentPage-Thread-createImage: " + e.toString());
        }

        // This runs after the catch, so the busy flag clears even when loading failed.
        this.page.setBusy(false);
    }
}
