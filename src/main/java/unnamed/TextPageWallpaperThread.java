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
            Image existingBackground = this.imagePath.equals("") ? null : ImageLoader.loadImage(this.imagePath, (WidgetController.loadSettings()).selected);
            WidgetController.wallpaper = existingBackground;
            HomePage existing = (HomePage) MainScreen.app.getScreen("Home");
            existing.setBackground(existingBackground);
            ImageStore.deleteRecordsByName("wallpaper", "");
            ImageStore.saveImage("wallpaper", new FeedItem(), existingBackground);
            MainScreen.app.showScreen(existing, true);
        } catch (Exception e) {
            Log.log("Error @ContentPage-Thread-createImage: " + e.toString());
        }

        this.page.setBusy(false);
    }
}
