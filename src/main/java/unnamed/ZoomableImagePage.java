/*
 * A full-screen page that shows a downloaded map image, with zoom-in, zoom-out and center buttons
 * and a caption bar. The constructor lays out the image view, the caption bar, the three buttons
 * grouped in a focusable container, and a title bar. startLoad wires the buttons to this page and
 * starts a MapImageThread with the image URLs. currentUrl is set through the static setCurrentUrl,
 * and until it contains the zoom parameter, button presses do nothing. Each press rewrites that
 * parameter and fetches the image again on the calling thread, while run refreshes the screen
 * every 100 ms.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.obrora.app.WidgetController;

public final class ZoomableImagePage extends MainScreen implements Filter, Runnable {
    /**
     * Written through setResult. startLoad returns it right after starting the loader, so callers
     * get whatever value was stored before that point.
     */
    private String result = "";
    private Widget titleBox;
    private LabelWidget scrollText;
    private ChoiceItem scrollBar;
    private ProgressLabel imageView;
    private IconButton zoomInButton;
    private IconButton zoomOutButton;
    private IconButton centerButton;
    private String currentUrl = "";
    /**
     * A value of 2 selects the z query parameter; any other value selects zoom.
     */
    private int zoomMode = 2;

    public ZoomableImagePage(WidgetController controller, String title, Filter listener, int type) {
        super(controller, title);
        this.setBackgroundColor(1052688);
        this.setTitle("");
        this.setFooter("");
        this.imageView = new ProgressLabel("", true);
        // The image view is 3 pixels wider than the screen and starts 3 pixels to the left,
        // covering the area above the header.
        this.imageView.setSize(this.getScreenWidth() + 3, this.header.getY());
        this.imageView.setPosition(-3, 0);
        this.scrollText = new LabelWidget();
        this.scrollText.setText("...");
        this.scrollText.setBackgroundColor(15790320);
        this.scrollText.setBackground(ImageLoader.loadImage("/res/images/black.png", true));
        this.scrollText.setOpaque(true);
        this.scrollBar = new ChoiceItem("", ImageLoader.loadImage("/res/scroll_up.png", true), ImageLoader.loadImage("/res/scroll_down.png", true), this.scrollText);
        // The caption bar is three and a half font lines high. Its bottom edge is one pixel below
        // the header's top, so the two overlap by one pixel.
        this.scrollBar.setSize(this.getScreenWidth(), font.getHeight() * 3 + font.getHeight() / 2);
        this.scrollBar.setPosition(0, this.header.getY() - this.scrollBar.getHeight() + 1);
        this.centerButton = new IconButton("");
        this.centerButton.setBackgroundColor(16265264);
        this.centerButton.setImage(ImageLoader.loadImage("/res/images/center.png", true));
        this.centerButton.setSize(ImageLoader.loadImage("/res/images/center.png", true).getWidth(), ImageLoader.loadImage("/res/images/center.png", true).getHeight());
        // The center button sits below the title bar, which is screen height / 20 + 5 high, with a
        // further gap of one sixtieth of the screen height.
        this.centerButton.setPosition(5, this.getScreenHeight() / 20 + 5 + this.getScreenHeight() / 60);
        this.zoomOutButton = new IconButton("");
        this.zoomOutButton.setBackgroundColor(16265264);
        this.zoomOutButton.setImage(ImageLoader.loadImage("/res/images/zoomout.png", true));
        this.zoomOutButton.setSize(ImageLoader.loadImage("/res/images/zoomout.png", true).getWidth(), ImageLoader.loadImage("/res/images/zoomout.png", true).getHeight());
        // Zoom-out sits one sixtieth of the screen height above the caption bar, and zoom-in sits
        // directly on top of zoom-out.
        this.zoomOutButton.setPosition(5, this.scrollBar.getY() - this.zoomOutButton.getHeight() - this.screenHeight / 60);
        this.zoomInButton = new IconButton("");
        this.zoomInButton.setBackgroundColor(16265264);
        this.zoomInButton.setImage(ImageLoader.loadImage("/res/images/zoomin.png", true));
        this.zoomInButton.setSize(ImageLoader.loadImage("/res/images/zoomin.png", true).getWidth(), ImageLoader.loadImage("/res/images/zoomin.png", true).getHeight());
        this.zoomInButton.setPosition(5, this.zoomOutButton.getY() - this.zoomInButton.getHeight());
        this.imageView.setImages(new Image[]{ImageLoader.loadImage("/res/downloading.png", true)});
        this.imageView.setOpaque(true);
        this.addWidget(this.imageView);
        // The zoom buttons sit in a Container, so the arrows move between them and FIRE presses them.
        Container zoomButtons = new Container("");
        zoomButtons.addWidget(this.centerButton);
        zoomButtons.addWidget(this.zoomInButton);
        zoomButtons.addWidget(this.zoomOutButton);
        zoomButtons.setPosition(5, this.centerButton.getY());
        // The container spans from the top of the center button to the bottom of the zoom-out
        // button.
        zoomButtons.setSize(this.zoomInButton.getWidth(), this.zoomOutButton.getY() + this.zoomOutButton.getHeight() - this.centerButton.getY());
        zoomButtons.setFocusable(true);
        this.addWidget(zoomButtons);
        this.addWidget(this.scrollBar);
        this.scrollBar.setFocusable(true);
        this.setFocusedWidget(this.scrollBar);
        this.titleBox = new ProgressLabel(title, false);
        ItemState settings = WidgetController.loadSettings();
        this.titleBox.setBackground(ImageLoader.loadImage("/res/images/black.png", settings.selected));
        this.titleBox.setOpaque(true);
        this.titleBox.setBackgroundColor(15658734);
        this.titleBox.setCentered(true);
        this.titleBox.setBold(true);
        this.titleBox.setSize(this.getScreenWidth(), this.getScreenHeight() / 20 + 5);
        this.titleBox.setPosition(0, 0);
        this.addWidget(this.titleBox);
        this.addWidget(this.header);
        this.addWidget(this.quitButton);
    }

    /**
     * Only the first element of title and logo is used, while the whole imageUrl array goes to the
     * loader thread along with the zoom mode. The buttons get their listener only here, so they do
     * nothing before this call.
     */
    public final Object startLoad(String[] title, String[] logo, String[] imageUrl, int zoomMode) {
        this.zoomMode = zoomMode;
        this.centerButton.setListener(this);
        this.zoomOutButton.setListener(this);
        this.zoomInButton.setListener(this);
        this.titleBox.setText(title[0]);
        this.scrollText.setText(logo[0]);
        new MapImageThread(this, imageUrl, zoomMode, app).start();
        return this.result;
    }

    public final void onKeyTyped(int keyCode) {
        super.onKeyTyped(keyCode);
    }

    public final boolean accept(PimHelper command) {
        // Only kind 1 events from an IconButton are handled, and false is returned in every case.
        if (command.getKind() == 1 && command.getData() instanceof IconButton) {
            IconButton zoomButton = (IconButton) command.getData();
            // With zoomMode 2, a URL containing ...&z=12&size=... is matched on z=; otherwise it
            // is matched on zoom=.
            String zoomParam = (this.zoomMode == 2) ? "z" : "zoom";
            if (this.currentUrl.indexOf(zoomParam + "=") < 0) {
                return false; // the loader thread has not set this map's URL yet
            }

            if (zoomButton == this.centerButton) {
                // The level is the text between the parameter and &size, so z=12&size gives 12.
                // This requires &size to follow the parameter, otherwise substring or parseInt
                // throws.
                int from = Integer.parseInt(this.currentUrl.substring(this.currentUrl.indexOf(zoomParam + "=") + (zoomParam.length() + 1), this.currentUrl.indexOf("&size")));
                // Center resets the level to the parameter name's length plus 9, which gives 10
                // for z and 13 for zoom.
                this.currentUrl = StringUtil.replace(this.currentUrl, zoomParam + "=" + from, zoomParam + "=" + (zoomParam.length() + 9));
                try {
                    InputStream is;
                    // The fetch runs on the thread that delivered the event. A failed fetch or
                    // decode keeps the previous image on screen.
                    Image image = Image.createImage(is = HttpFetcher.openStream(this.currentUrl));
                    is.close();
                    if (image != null) {
                        this.imageView.setImages(new Image[]{image});
                    }
                } catch (Exception e) {
                }
            }

            if (zoomButton == this.zoomInButton) {
                int from = Integer.parseInt(this.currentUrl.substring(this.currentUrl.indexOf(zoomParam + "=") + (zoomParam.length() + 1), this.currentUrl.indexOf("&size")));
                // Zoom in adds one, so z=12 becomes z=13; no range check is made here.
                this.currentUrl = StringUtil.replace(this.currentUrl, zoomParam + "=" + from, zoomParam + "=" + (from + 1));
                try {
                    InputStream is;
                    Image image = Image.createImage(is = HttpFetcher.openStream(this.currentUrl));
                    is.close();
                    if (image != null) {
                        this.imageView.setImages(new Image[]{image});
                    }
                } catch (Exception e) {
                }
            }

            if (zoomButton == this.zoomOutButton) {
                int from = Integer.parseInt(this.currentUrl.substring(this.currentUrl.indexOf(zoomParam + "=") + (zoomParam.length() + 1), this.currentUrl.indexOf("&size")));
                // Zoom out subtracts one, so z=12 becomes z=11.
                this.currentUrl = StringUtil.replace(this.currentUrl, zoomParam + "=" + from, zoomParam + "=" + (from - 1));
                try {
                    InputStream is;
                    Image image = Image.createImage(is = HttpFetcher.openStream(this.currentUrl));
                    is.close();
                    if (image != null) {
                        this.imageView.setImages(new Image[]{image});
                    }
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    public final void onCommand(String command) {
        // Every command clears the image first. "cancel" and "clear" both reset the title and
        // footer and drop the active widget without leaving the page; any other command goes back.
        this.imageView.setImage((Image) null);
        if (command.equals("cancel")) {
            this.setTitle("menu");
            this.setFooter("");
            this.setActiveWidget((Widget) null);
            return;
        }

        if (command.equals("clear")) {
            this.setTitle("menu");
            this.setFooter("");
            this.setActiveWidget((Widget) null);
            return;
        }

        app.navigateTo("back");
    }

    /**
     * Refreshes roughly every 100 ms. The loop ends only when an exception such as an interrupt
     * during wait is thrown, and that exception is logged.
     */
    public final void run() {
        try {
            while (true) {
                this.refresh();
                synchronized (this) {
                    this.wait(100L);
                }
            }
        } catch (Exception ex) {
            Log.log(ex.toString());
        }
    }

    /**
     * The search field and quit button are painted again after the base content, when shown, so
     * they appear on top of it.
     */
    public final void paintContent(Graphics g) {
        super.paintContent(g);
        if (this.isShown(this.searchField)) {
            this.searchField.paint(g);
        }

        if (this.isShown(this.quitButton)) {
            this.quitButton.paint(g);
        }
    }

    /**
     * Static accessors for the page's private state; each setter returns the value it stores.
     */
    static String setCurrentUrl(ZoomableImagePage page, String currentUrl) {
        page.currentUrl = currentUrl;
        return currentUrl;
    }

    static ProgressLabel getImageView(ZoomableImagePage page) {
        return page.imageView;
    }

    static String getCurrentUrl(ZoomableImagePage page) {
        return page.currentUrl;
    }

    static String setResult(ZoomableImagePage page, String result) {
        page.result = result;
        return result;
    }

    static String getResult(ZoomableImagePage page) {
        return page.result;
    }
}
