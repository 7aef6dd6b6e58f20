/*
 * Central controller for the application. The constructor works out the handset vendor and its
 * soft-key codes, then loads images and stored settings. It also seeds default feed entries,
 * builds the shared header widgets, creates the fixed screens and starts several schedulers.
 * getScreen resolves a screen by name, and showScreen puts it on one shared canvas and records it
 * in the history vector. Many fields are static, so they are shared by every instance: the canvas,
 * caches, labels, key codes and host. The run loop takes entries off a task queue guarded by this
 * object's monitor, and exitApp clears that queue and exits through the host.
 */
package com.obrora.app;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.Log;
import unnamed.Scheduler;
import unnamed.ImageLoader;
import unnamed.ProfileData;
import unnamed.FeedItem;
import unnamed.ScreenCanvas;
import unnamed.ContentCache;
import unnamed.StringUtil;
import unnamed.Callback;
import unnamed.TextPage;
import unnamed.LabelWidget;
import unnamed.ProgressLabel;
import unnamed.HttpFetcher;
import unnamed.ImageStore;
import unnamed.LoadingPage;
import unnamed.HomePage;
import unnamed.Preferences;
import unnamed.TemplateScreen;
import unnamed.DataItem;
import unnamed.Filter;
import unnamed.ItemState;
import unnamed.IconButton;
import unnamed.MainScreen;
import unnamed.BaseScreen;
import unnamed.ZoomableImagePage;
import unnamed.DetailScreen;
import unnamed.ModelStore;
import unnamed.SettingsStore;
import unnamed.PimHelper;

public final class WidgetController implements Filter, Runnable
{

	/**
	 * Soft-key codes are computed once by the constructor; zero means not yet determined, so a
	 * later instance keeps the earlier values.
	 */
	public static int leftKeyCode = 0;
	public static int rightKeyCode = 0;
	public static int menuKeyCode = 0;
	public static Image wallpaper;
	public static Image pointImage;
	/**
	 * Number of grid columns chosen from the loading screen size; it is static, so a size that
	 * matches no rule in the constructor leaves the previous value.
	 */
	public static int gridColumns = 6;
	private ProfileData profile;
	/**
	 * In-memory copy of the stored settings; loadSettings returns it without touching the store
	 * once it is non-null, and saveSettings replaces it.
	 */
	private static ItemState settings = null;
	/**
	 * Single canvas that every screen is drawn on; showScreen swaps the current screen on it
	 * instead of switching displayables.
	 */
	private static ScreenCanvas mainCanvas;
	/**
	 * Queue consumed by run; it is guarded by this object's monitor, the same one exitApp locks
	 * when it clears the queue.
	 */
	private Vector taskQueue;
	/**
	 * Navigation stack with the newest screen last; all access in this class synchronizes on the
	 * vector itself.
	 */
	private Vector history;
	/**
	 * Screens created by addListItem; findScreen searches them after history, so a name in history
	 * takes precedence.
	 */
	private Vector listItems;
	/**
	 * Searched last by findScreen, after history and list items.
	 */
	private Vector cachedScreens;
	private BaseScreen loadingScreen;
	private BaseScreen homeScreen;
	private BaseScreen textPageScreen;
	private BaseScreen mapsScreen;
	/**
	 * Host set by the constructor; the static getters getAppVersion and getAppProperty depend on
	 * it, so they need an instance built first.
	 */
	private static MidletHost midletHost;
	/**
	 * Set by exitApp so that run leaves its loop at the top of its next iteration.
	 */
	private boolean exiting;
	private Display display;
	private MIDlet midlet;
	public static ContentCache streamCache;
	public static ContentCache playlistCache;
	public static ContentCache thumbCache;
	/**
	 * When set, the next showScreen passes the previous screen's size to the new screen, then
	 * clears the flag.
	 */
	public static boolean transitionPending = false;
	public static String playlistBaseUrl = "http://media.example/m/playlist/";
	public static String currentQuery = "";
	public static ProgressLabel clockLabel;
	public static ProgressLabel headerLabel;
	private static ProgressLabel topBar;
	private static IconButton addButton;

    public WidgetController(MidletHost host)
    {
        // The host is stored statically before anything else, because getMIDlet and the static
        // property getters rely on it.
        midletHost = host;
        taskQueue = new Vector();
        history = new Vector();
        listItems = new Vector();
        cachedScreens = new Vector();
        midlet = host.getMIDlet();
        display = Display.getDisplay(midlet);
        // Vendor detection runs only while platformName is null, and the key-code helpers read
        // platformName, so detection must come first.
        if(platformName == null)
            platformName = detectPlatform();
        // Each key probe catches its own failures and falls back to a default code, so a canvas
        // that cannot answer yet still yields a usable value.
        if(leftKeyCode == 0)
            leftKeyCode = getLeftKeyCode();
        if(rightKeyCode == 0)
            rightKeyCode = getRightKeyCode();
        if(menuKeyCode == 0)
            menuKeyCode = getMenuKeyCode();
		ImageLoader.loadImage("/res/logo.png", false);
		pointImage = ImageLoader.loadImage("/res/point.png", false);
		ImageLoader.loadImage("/res/capsule.png", false);
		// history is still empty and loadingScreen still null here, so getScreen builds a new
		// LoadingPage; that screen then backs the canvas made next.
		loadingScreen = getScreen(" Loading");
		mainCanvas = new ScreenCanvas(loadingScreen);
		display.setCurrent(mainCanvas);
		// The three caches are static, so each new instance replaces and clears them; any earlier
		// content is dropped.
		streamCache = new ContentCache();
		streamCache.clear();
		playlistCache = new ContentCache();
		playlistCache.clear();
		thumbCache = new ContentCache();
		thumbCache.clear();
		loadingScreen.setStatus("  Loading  ");
		System.out.println(" Loading  ");
		// Column rules, first by width then by orientation. Width under 200 gives 4. Width of 300
		// or more in landscape gives 6. Width of 480 or more in portrait gives 8, overriding the
		// first rules. A 480x800 screen gets 8. A 240x320 screen matches no rule and keeps the
		// current value.
		if(loadingScreen.getWidth() < 200)
			gridColumns = 4;
		else
		if(loadingScreen.getWidth() >= 300 && loadingScreen.getWidth() > loadingScreen.getHeight())
			gridColumns = 6;
		if(loadingScreen.getWidth() >= 480)
			if(loadingScreen.getWidth() < loadingScreen.getHeight())
				gridColumns = 8;
		// loadSettings returns null when no stored record exists. Defaults are then created and
		// saved, and a failed save is ignored, so the defaults still live in memory.
		if((settings = loadSettings()) == null)
		{
			settings = new ItemState();
			settings.selected = false;
			settings.width = 500;
			settings.height = 1000;
			settings.count = 60;
			settings.visible = true;
			settings.enabled = true;
			try
			{
				saveSettings(settings);
			}
			catch(Exception exception) { }
		}
		ImageStore.loadImages("~F1");
		ImageStore.loadImages("~M1");
		loadingScreen.setStatus("  Loading  ");
        try
        {
            // An empty "Streams" model store is seeded with seven default feed entries, each saved
            // in turn. Any failure, including a partial save, is only logged.
            Vector streams = ModelStore.loadModels("Streams", "");
            if(streams.isEmpty())
            {
                DataItem dataitem = new DataItem("0", "MOST POPULAR", "Streams", (new StringBuffer()).append("http://gdata.youtube.com/feeds/api/standardfeeds/most_popular_").append("Comedy").append("?time=this_week&v=2").toString(), "-", null, "-");
                DataItem dataitem1 = new DataItem("0", "MOST RECENT", "Streams", (new StringBuffer()).append("http://gdata.youtube.com/feeds/api/standardfeeds/most_recent_").append("Comedy").append("?v=2").toString(), "-", null, "-");
                DataItem dataitem2 = new DataItem("0", "TOP RATED", "Streams", (new StringBuffer()).append("http://gdata.youtube.com/feeds/api/standardfeeds/top_rated_").append("Comedy").append("?time=this_week&v=2").toString(), "-", null, "-");
                DataItem dataitem3 = new DataItem("0", "EPICMEALTIME", "Streams", "http://gdata.youtube.com/feeds/api/users/EpicMealTime/uploads?v=2", "-", null, "-");
                DataItem dataitem4 = new DataItem("0", "JUST FOR LAUGHS TV", "Streams", "http://gdata.youtube.com/feeds/api/users/JustForLaughsTV/uploads?v=2", "-", null, "-");
				DataItem dataitem5 = new DataItem("0", "SMOSH", "Streams", "http://gdata.youtube.com/feeds/api/users/smosh/uploads?v=2", "-", null, "-");
				DataItem dataitem6 = new DataItem("0", "COLLEGE HUMOR", "Streams", "http://gdata.youtube.com/feeds/api/users/collegehumor/uploads?v=2", "-", null, "-");
                ModelStore.saveModel("Streams", dataitem);
                ModelStore.saveModel("Streams", dataitem1);
                ModelStore.saveModel("Streams", dataitem2);
                ModelStore.saveModel("Streams", dataitem3);
                ModelStore.saveModel("Streams", dataitem4);
				ModelStore.saveModel("Streams", dataitem5);
				ModelStore.saveModel("Streams", dataitem6);
            }
        }
        catch(Exception e)
        {
            Log.log(e.toString());
        }
		// Clock label width fits the widest time text in the clock font. Its vertical position
		// centres it on (canvasHeight/25 + 15)/2. With a canvas 320 high that is (12+15)/2 = 13 in
		// integer math, minus half the label height.
		clockLabel = new ProgressLabel("", false, true);
		clockLabel.setBackgroundColor(12632256);
		clockLabel.setFont(MainScreen.clockFont);
		clockLabel.setSize(MainScreen.clockFont.stringWidth(" 88:88  PM"), MainScreen.clockFont.getHeight() + 2);
		clockLabel.setPosition(loadingScreen.getWidth() - clockLabel.getWidth() - 2, (mainCanvas.getHeight() / 25 + 15) / 2 - clockLabel.getHeight() / 2);
		// The clock label is handed to a scheduler along with this controller and the argument 8.
		Scheduler clockScheduler = new Scheduler(this, clockLabel, 8);
		clockScheduler.start();
		topBar = new ProgressLabel("", false);
		topBar.setShadowColor(10526880);
		topBar.setTextColor(topBar.getDefaultColor());
		topBar.setBorderColor(16579836);
		topBar.setCentered(true);
		topBar.setBordered(true);
		// Top bar height depends on screen width. Width 360 or more gives 68-2 = 66. Under 240
		// gives 24-2 = 22. Anything else gives 45-2 = 43. On a 240x320 screen the height is 43 and
		// x is 240 - (320/25 + 20) - 1 = 207.
		topBar.setSize(1, (loadingScreen.getWidth() >= 360 ? 68 : loadingScreen.getWidth() < 240 ? 24 : 45) - 2);
		topBar.setPosition(loadingScreen.getWidth() - (loadingScreen.getHeight() / 25 + 20) - 1, 1);
		headerLabel = new ProgressLabel("", false, true);
		headerLabel.setBackgroundColor(16777215);
		headerLabel.setFont(MainScreen.headerFont);
		// The header spans the full width and is one pixel taller than the top bar, so on a
		// 240x320 screen it is 44 high.
		headerLabel.setSize(loadingScreen.getWidth(), topBar.getHeight() + 1);
		headerLabel.setPosition(2, 0);
		addButton = new IconButton("");
		addButton.setText("Add");
		addButton.setIcon(ImageLoader.loadImage("/res/add_button.png", false));
		addButton.setLabelColor(4214896);
		addButton.setHighlightColor(5275808);
		addButton.setCentered(true);
		// Button size follows screen height. On a 240x320 screen it is 320/13 + 10 = 34 wide and
		// as tall as the header, placed at x = 240 - (12 + 20) = 208.
		addButton.setSize(loadingScreen.getHeight() / 13 + 10, headerLabel.getHeight());
		addButton.setPosition(loadingScreen.getWidth() - (loadingScreen.getHeight() / 25 + 20), 0);
        Hashtable wallpapers;
        // If the store holds wallpapers, the entry under key 0 becomes the wallpaper. If the store
        // is empty and a wallpaper is already held from an earlier instance, that image is written
        // back, and a failed write is ignored.
        if(!(wallpapers = ImageStore.loadImages("wallpaper")).isEmpty())
        {
            if(wallpapers.containsKey(new Integer(0)))
                wallpaper = ((DataItem)wallpapers.get(new Integer(0))).getImage();
        } else
        if(wallpaper != null)
            try
            {
                ImageStore.saveImage("wallpaper", new FeedItem(), wallpaper);
            }
            catch(Exception e) { }
		// The fixed screens are built here, and getScreen returns them by name. They must exist
		// before openHome and the scheduler below use them.
		homeScreen = new HomePage(this, "Home", "/res/templates/Home.xml");
		homeScreen.setIndex(0);
		textPageScreen = new TextPage(this, "TextPage");
		mapsScreen = new ZoomableImagePage(this, "Google Maps", this, 2);
		loadingScreen.setStatus("Opening..");
		((LoadingPage)loadingScreen).openHome();
		// The home screen gets its own scheduler with priority 1; a third scheduler, with no
		// screen, is started after the counters are reset.
		Scheduler scheduler = new Scheduler(this, homeScreen, 2);
		scheduler.setPriority(1);
		scheduler.start();
		BaseScreen.resetCounters();
		MainScreen.resetCounters();
		HomePage.resetCounters();
		DetailScreen.resetCounters();
		TextPage.resetCounters();
		Scheduler syncScheduler = new Scheduler(this, 5);
		syncScheduler.start();
    }

    /**
     * Builds a TemplateScreen from the given name, URL, item and option arrays and appends it.
     * findScreen can then resolve it by name, and removeListItems can drop it.
     */
    public final void addListItem(String name, String baseUrl, DataItem item, String leftOptions[],
	String rightOptions[], Image image, int state, int mode)
    {
        TemplateScreen templatescreen = new TemplateScreen(this, name, baseUrl, item, leftOptions, rightOptions, 16265264, mode, this);
        listItems.addElement(templatescreen);
    }

    public final Vector getListItems()
    {
        return listItems;
    }

    /**
     * Walks from the end so that removeElementAt does not shift entries still to be checked; every
     * screen with that name is removed.
     */
    public final void removeListItems(String name)
    {
        synchronized(listItems)
        {
            for(int i = listItems.size() - 1; i >= 0; i--)
                if(name.equals(((BaseScreen)listItems.elementAt(i)).getName()))
                    listItems.removeElementAt(i);

        }
    }

    /**
     * Appends without changing the canvas; showScreen with addToHistory does both.
     */
    public final void pushHistory(BaseScreen basescreen)
    {
        synchronized(history)
        {
            history.addElement(basescreen);
        }
    }

    /**
     * "back" pops the top entry and returns the one now on top, but only when history holds more
     * than one screen. Otherwise "back" falls through and is looked up like any other name. After
     * that, any named match in history, list items or cached screens wins over the fixed screens.
     * "About Us" always yields null, and an unknown name yields null.
     */
    public final BaseScreen getScreen(String name)
    {
        synchronized(history)
        {
            if(history.size() > 1 && name.equals("back"))
            {
                history.removeElementAt(history.size() - 1);
                BaseScreen basescreen = (BaseScreen)history.elementAt(history.size() - 1);
                return basescreen;
            }
        }
		BaseScreen screen;
        if((screen = findScreen(name)) != null)
        {
            return screen;
        }
        if(name.equals(" Loading"))
		{
			if(loadingScreen != null)
				screen = loadingScreen;
			else
				screen = new LoadingPage(this, " Loading", this, ImageLoader.loadImage("/res/splash.png", false), "Home", 1000);
		}
		if(name.equals("Home"))
			screen = homeScreen;
		if(name.equals("TextPage"))
			screen = textPageScreen;
		if(name.equals("Google Maps"))
			screen = mapsScreen;
        if(name.equals("About Us"))
            screen = null;
        return screen;
    }

    /**
     * Returns the live vector, not a copy, so callers see every later push and pop.
     */
    public final Vector getHistory()
    {
        return history;
    }

    /**
     * A "back" move is not recorded again, because getScreen already popped the stack. Any other
     * name is pushed onto history when shown.
     */
    public final void navigateTo(String name)
    {
        showScreen(getScreen(name), !name.equals("back"));
    }

    /**
     * A null screen is ignored, so an unknown name passed to navigateTo leaves the display
     * unchanged.
     */
    public final void showScreen(BaseScreen basescreen, boolean addToHistory)
    {
        if(basescreen == null)
            return;
		// The outgoing screen is captured before the swap, because its size is needed if a
		// transition is pending.
		BaseScreen previous = mainCanvas.getCurrent();
        mainCanvas.setCurrent(basescreen);
        synchronized(history)
        {
            if(addToHistory)
                history.addElement(basescreen);
        }
        if(transitionPending)
        {
            basescreen.onSizeChanged(previous.getWidth(), previous.getHeight());
			transitionPending = false;
        }
    }

    /**
     * Search order is history from newest to oldest, then list items, then cached screens, each
     * scanned from the end. The first screen whose name matches is returned, or null if none does.
     */
    private BaseScreen findScreen(String name)
    {
        BaseScreen basescreen;
        synchronized(history)
        {
            for(int i = history.size() - 1; i >= 0; i--)
            {
                basescreen = (BaseScreen)history.elementAt(i);
                if(name.equals(basescreen.getName()))
                    return basescreen;
            }

        }
        synchronized(listItems)
        {
            for(int j = listItems.size() - 1; j >= 0; j--)
            {
                basescreen = (BaseScreen)listItems.elementAt(j);
                if(name.equals(basescreen.getName()))
                    return basescreen;
            }

        }
        synchronized(cachedScreens)
        {
            for(int k = cachedScreens.size() - 1; k >= 0; k--)
            {
                basescreen = (BaseScreen)cachedScreens.elementAt(k);
                if(name.equals(basescreen.getName()))
                    return basescreen;
            }
            return null;
        }
    }

    public final void removeFromHistory(String name)
    {
        synchronized(history)
        {
            // The loop also stops when the name resolves to a screen outside history, such as a
            // list item, because removeElement then returns false. Re-entering the history lock
            // inside findScreen is allowed, since Java monitors are reentrant.
            BaseScreen basescreen;
            // Every entry of the screen goes: a screen shown twice with history is in it twice.
            while((basescreen = findScreen(name)) != null && history.removeElement(basescreen));
        }
    }

    /**
     * If a detail screen is showing, it is popped first so that a new message replaces it instead
     * of stacking on top.
     */
    public final void showInfo(String message)
    {
        if(mainCanvas != null && (mainCanvas.getCurrent() instanceof DetailScreen))
            navigateTo("back");
        showMessage("Info", message, null, false);
    }

    /**
     * The message widget is sized to the canvas minus 6 pixels in width and one third of its
     * height. On a 240x320 canvas that is 234x106. The detail screen holding it is pushed onto
     * history.
     */
    private void showMessage(String title, String text, Object obj, boolean flag)
    {
        LabelWidget labelwidget = new LabelWidget();
        labelwidget.setText(text);
        labelwidget.setBackgroundColor(15790320);
        labelwidget.setForegroundColor(15790320);
        labelwidget.setBackgroundImage(ImageLoader.loadImage("/res/images/black.png", true));
        labelwidget.setWrapped(true);
        labelwidget.setVisible(false);
        labelwidget.setSize(mainCanvas.getWidth() - 6, mainCanvas.getHeight() / 3);
        DetailScreen detailscreen = new DetailScreen(this, title, this, labelwidget, null, 2);
        showScreen(detailscreen, true);
    }

    public static String getAppVersion()
    {
        return midletHost.getProperty("MIDlet-Version");
    }

    /**
     * Creates a fresh ProfileData on every call, replaces the field with it and sets only the
     * username from the stored preference.
     */
    public final ProfileData getProfile()
    {
        profile = new ProfileData();
        String username = Preferences.getPreference("Profile_Username");
        profile.setUsername(username);
        Preferences.getPreference("Profile_Password");
        Preferences.getPreference("Profile_Gender");
        Preferences.getPreference("Profile_Age");
        Preferences.getPreference("Profile_Location");
        Preferences.getPreference("Profile_Phone");
        return profile;
    }

    /**
     * Reads the first record of the "~S1" store only while no settings are cached. A missing or
     * failing store is swallowed, so the result is then null.
     */
    public static ItemState loadSettings()
    {
        if(settings == null)
            try
            {
                Vector vector;
                if((vector = SettingsStore.loadSettings("~S1")) != null && !vector.isEmpty())
                    return (ItemState)vector.firstElement();
            }
            catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
            catch(RecordStoreException recordstoreexception) { }
        return settings;
    }

    /**
     * The cache is replaced before the store write, so in-memory settings change even if the write
     * fails. On success the record id returned by the store is kept in index.
     */
    public static void saveSettings(ItemState itemstate)
    {
        settings = itemstate;
        try
        {
            int recordId = SettingsStore.saveSettings("~S1", itemstate);
            settings.index = recordId;
        }
        catch(Exception exception)
        {
			throw exception;
        }
    }

    /**
     * Starts a fetch of the URL with the callback. Whatever happens, the finally block resets a
     * non-null callback, including when an error is rethrown.
     */
    public final void fetchContent(Callback callback, String url)
    {
        try
        {
            HttpFetcher httpfetcher = new HttpFetcher();
            httpfetcher.fetch(url, callback);
        }
        catch(IOException t)
        {
            Log.log(t.toString());
            String message;
            // A reset connection gets its own text; every other I/O error gets the network
            // message. The app then goes home, drops any "Info" screens from history and shows the
            // message.
            if(t.toString().indexOf("Connection reset") >= 0)
                message = "Oops, connection has reset..";
            else
                message = " Playlist could not connect. Please check network or airtime.";
            navigateTo("Home");
            removeFromHistory("Info");
            showInfo(message);
        }
        catch(java.lang.OutOfMemoryError exception)
        {
			// Low memory first shows a notice, then requests garbage collection twice and rethrows
			// the error.
			showInfo("Sorry. There is not enough memory to load the widget. ");
            System.gc();
            System.gc();
			throw exception;

        }
        catch(Exception e)
        {
			showInfo("Sorry. Could not load the widget currently.");
            throw e;
        }
        finally
        {
            if(callback != null)
                callback.reset();
        }
    }

    /**
     * Reacts only when the helper's data is a LoadingPage screen, by going back. It returns false
     * in every case.
     */
    public final boolean accept(PimHelper pimhelper)
    {
        if(pimhelper.getData() instanceof BaseScreen)
        {
            BaseScreen basescreen = (BaseScreen)pimhelper.getData();
            if(basescreen instanceof LoadingPage){
				navigateTo("back");				
			}
        }
        return false;
    }

    /**
     * Plays the standard info alert sound on this controller's display; the argument does not
     * affect it.
     */
    public final void playInfoSound(int i)
    {
		AlertType.INFO.playSound(display);
    }

    /**
     * Creates the canvas lazily around the loading screen if none exists yet, so callers never
     * receive null.
     */
    public final ScreenCanvas getCanvas()
    {
        if(mainCanvas == null)
            mainCanvas = new ScreenCanvas(loadingScreen);
        return mainCanvas;
    }

    public final Display getDisplay()
    {
        if(display == null)
            display = Display.getDisplay(midletHost.getMIDlet());
        return display;
    }

    /**
     * Locks the same monitor that run uses, so clearing the queue and setting the flag happen
     * together. The host exit is called after the lock is released.
     */
    public final void exitApp()
    {
        synchronized(this)
        {
            taskQueue.removeAllElements();
            exiting = true;
        }
        midletHost.exit();
    }

    /**
     * Reports whether the platform defines the PIM version system property.
     */
    public static boolean hasPimSupport()
    {
        if(System.getProperty("microedition.pim.version") != null)
            return true;
        else
            return false;
    }

    public static String getAppProperty(String name)
    {
        return midletHost.getProperty(name);
    }

    /**
     * Under MIDP, platformRequest returns true when the MIDlet must exit before the request can be
     * handled, so the app exits in that case. A URL the platform cannot handle shows a notice
     * instead.
     */
    public final void launchPlatformUrl(String url)
    {
        try
        {
            if(midletHost.getMIDlet().platformRequest(url))
                exitApp();
			return;
        }
        catch(ConnectionNotFoundException connectionnotfoundexception)
        {
			showInfo("Sorry. Could not find connection.");
            return;
        }
    }

    /**
     * Passes the link to the platform, wrapped in the transcoding prefix when asked, and exits
     * when the platform requires it.
     */
    public final void openLink(String url, boolean transcode)
    {
        try
        {
            // The prefix is added only for URL-like strings that don't already carry it, and only
            // when transcode is set.
            if(StringUtil.isUrl(url) && !url.startsWith("http://www.google.com/gwt/x?u=") && transcode)
                url = (new StringBuffer()).append("http://www.google.com/gwt/x?u=").append(url).toString();
            if(midletHost.getMIDlet().platformRequest(url))
                exitApp();
            return;
        }
        catch(ConnectionNotFoundException connectionnotfoundexception)
        {
			showInfo("Sorry. Could not find connection.");
            return;
        }
    }

    // Guesses the handset vendor from the platform property, vendor-specific classes and soft key names.
    private static String detectPlatform()
    {
        // The first matching check wins. First the platform property is searched for a vendor
        // name; if the property is missing, the resulting exception is swallowed. Next come
        // vendor-specific classes, and "NA" is returned when nothing matches.
        try
        {
            String platform;
            if((platform = System.getProperty("microedition.platform")).indexOf("Nokia") != -1)
                return "nokia";
            if(platform.indexOf("SonyEricsson") != -1)
                return "SE";
        }
        catch(Throwable throwable) { }
        try
        {
            Class.forName("com.samsung.util.Vibration");
            return "samsung";
        }
        catch(Throwable throwable1) { }
        try
        {
            Class.forName("com.motorola.multimedia.Vibrator");
            return "motorola";
        }
        catch(Throwable throwable2) { }
        try
        {
            Class.forName("com.motorola.graphics.j3d.Effect3D");
            return "motorola";
        }
        catch(Throwable throwable3) { }
        try
        {
            Class.forName("com.motorola.multimedia.Lighting");
            return "motorola";
        }
        catch(Throwable throwable4) { }
        try
        {
            Class.forName("com.motorola.multimedia.FunLight");
            return "motorola";
        }
        catch(Throwable throwable5) { }
        try
        {
            // Key-name probes are chained through the catch blocks. A later key code is tried only
            // when the earlier lookup throws, not when it returns a name without "SOFT". An
            // exception from a canvas that does not exist yet ends up in these catches as well.
            if(mainCanvas.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0)
                return "motorola";
        }
        catch(Throwable throwable6)
        {
            try
            {
                if(mainCanvas.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0)
                    return "motorola";
            }
            catch(Throwable throwable7)
            {
                try
                {
                    if(mainCanvas.getKeyName(-20).toUpperCase().indexOf("SOFT") >= 0)
                        return "motorola";
                }
                catch(Throwable throwable8) { }
            }
        }
        try
        {
            Class.forName("com.siemens.mp.io.File");
            return "siemens";
        }
        catch(Throwable throwable9) { }
        try
        {
            Class.forName("mmpp.media.MediaPlayer");
            return "LG";
        }
        catch(Throwable throwable10) { }
        try
        {
            Class.forName("mmpp.phone.Phone");
            return "LG";
        }
        catch(Throwable throwable11) { }
        try
        {
            Class.forName("mmpp.lang.MathFP");
            return "LG";
        }
        catch(Throwable throwable12) { }
        try
        {
            Class.forName("mmpp.media.BackLight");
            return "LG";
        }
        catch(Throwable throwable13) { }
        return "NA";
    }

    /**
     * Returns -6 unless a vendor-specific probe finds a better code, and also returns -6 if
     * anything throws.
     */
    private static int getLeftKeyCode()
    {
        try
        {
            // Each of the three key names is read separately, and a rejected code leaves its name
            // empty. Names containing both "SOFT" and "1" are checked first, in the order -21, 21,
            // -20. Only then are names with "SOFT" and "LEFT" checked. If key -21 is named
            // "SOFT1", the result is -21.
            if(platformName.equals("motorola"))
            {
                String s = "";
                try
                {
                    s = mainCanvas.getKeyName(-21).toUpperCase();
                }
                catch(IllegalArgumentException illegalargumentexception) { }
                String s2 = "";
                try
                {
                    s2 = mainCanvas.getKeyName(21).toUpperCase();
                }
                catch(IllegalArgumentException illegalargumentexception1) { }
                String s4 = "";
                try
                {
                    s4 = mainCanvas.getKeyName(-20).toUpperCase();
                }
                catch(IllegalArgumentException illegalargumentexception2) { }
                if(s.indexOf("SOFT") >= 0 && s.indexOf("1") >= 0)
                    return -21;
                if(s2.indexOf("SOFT") >= 0 && s2.indexOf("1") >= 0)
                    return 21;
                if(s4.indexOf("SOFT") >= 0 && s4.indexOf("1") >= 0)
                    return -20;
                if(s.indexOf("SOFT") >= 0 && s.indexOf("LEFT") >= 0)
                    return -21;
                if(s2.indexOf("SOFT") >= 0 && s2.indexOf("LEFT") >= 0)
                    return 21;
                if(s4.indexOf("SOFT") >= 0 && s4.indexOf("LEFT") >= 0)
                    return -20;
                else
                    return -6;
            }
            if(platformName.equals("nokia"))
                return -6;
            if(platformName.equals("samsung"))
                return -6;
            // The name of key -1 is accepted when it contains "SOFT" together with "1" or "LEFT";
            // otherwise the default applies.
            if(platformName.equals("siemens"))
            {
                String s1;
                if((s1 = mainCanvas.getKeyName(-1).toUpperCase()).indexOf("SOFT") >= 0)
                {
                    if(s1.indexOf("1") >= 0)
                        return -1;
                    if(s1.indexOf("LEFT") >= 0)
                        return -1;
                }
                return -6;
            }
            if(platformName.equals("SE"))
                return -6;
            if(platformName.equals("NA"))
                return -6;
            else
                return -6;
        }
        catch(Throwable throwable)
        {
            return -6;
        }
    }

    /**
     * Returns -7 unless a vendor-specific probe matches, and also returns -7 if anything throws.
     */
    private static int getRightKeyCode()
    {
        try
        {
            // Probes keys 21, -22 and 22. Tests for "SOFT" with "2" come before tests for "SOFT"
            // with "RIGHT", and the first test that passes decides the code.
            if(platformName.equals("motorola"))
            {
                String s = "";
                try
                {
                    s = mainCanvas.getKeyName(21).toUpperCase();
                }
                catch(IllegalArgumentException illegalargumentexception) { }
                String s2 = "";
                try
                {
                    s2 = mainCanvas.getKeyName(-22).toUpperCase();
                }
                catch(IllegalArgumentException illegalargumentexception1) { }
                String s4 = "";
                try
                {
                    s4 = mainCanvas.getKeyName(22).toUpperCase();
                }
                catch(IllegalArgumentException illegalargumentexception2) { }
                if(s2.indexOf("SOFT") >= 0 && s2.indexOf("2") >= 0)
                    return -22;
                if(s.indexOf("SOFT") >= 0 && s.indexOf("2") >= 0)
                    return -22;
                if(s4.indexOf("SOFT") >= 0 && s4.indexOf("2") >= 0)
                    return 22;
                if(s2.indexOf("SOFT") >= 0 && s2.indexOf("RIGHT") >= 0)
                    return -21;
                if(s.indexOf("SOFT") >= 0 && s.indexOf("RIGHT") >= 0)
                    return 22;
                if(s4.indexOf("SOFT") >= 0 && s4.indexOf("RIGHT") >= 0)
                    return -22;
                else
                    return -7;
            }
            if(platformName.equals("nokia"))
                return -7;
            if(platformName.equals("samsung"))
                return -7;
            // The name of key -4 is accepted when it contains "SOFT" together with "4" or "RIGHT";
            // otherwise the default applies.
            if(platformName.equals("siemens"))
            {
                String s1;
                if((s1 = mainCanvas.getKeyName(-4).toUpperCase()).indexOf("SOFT") >= 0)
                {
                    if(s1.indexOf("4") >= 0)
                        return -4;
                    if(s1.indexOf("RIGHT") >= 0)
                        return -4;
                }
                return -7;
            }
            if(platformName.equals("SE"))
                return -7;
            if(platformName.equals("NA"))
                return -7;
            else
                return -7;
        }
        catch(Throwable throwable)
        {
            return -7;
        }
    }

    /**
     * Returns -23 on motorola when that key's name contains "SOFT", and -10 on SE. Every other
     * case returns -5, including an exception.
     */
    private static int getMenuKeyCode()
    {
        try
        {
            if(platformName.equals("motorola"))
            {
                if(mainCanvas.getKeyName(-23).toUpperCase().indexOf("SOFT") >= 0)
                    return -23;
                else
                    return -5;
            }
            if(platformName.equals("nokia"))
            {
                if(mainCanvas.getKeyName(-5).toUpperCase().indexOf("SOFT") >= 0)
                    return -5;
                else
                    return -5;
            }

            if(platformName.equals("siemens"))
                return -5;
            if(platformName.equals("SE"))
                return -10;
            if(platformName.equals("NA"))
                return -5;
            else
                return -5;
        }
        catch(Throwable throwable)
        {
            return -5;
        }
    }

    /**
     * Each pass blocks on this object's monitor until the queue has an entry, then removes the
     * head. The loop ends when exiting is seen at the top of a pass.
     */
    public final void run()
    {
        try
        {
            do
            {
                if(exiting)
                    break;
                synchronized(this)
                {
                    while(taskQueue.isEmpty())
                    {
                        try
                        {
                            wait();
                        }
                        catch(InterruptedException interruptedexception) { }
                    }

                    taskQueue.removeElementAt(0);
                }
            } while(true);

        }
        catch(Exception exception)
        {
            // An unexpected exception shows an error screen, unless a detail screen is already
            // showing. Leaving the loop by either path ends in exitApp.
            String message = "Application has encountered an unexpected problem and needs to close.";
            if(mainCanvas == null || !(mainCanvas.getCurrent() instanceof DetailScreen))
            {
                LabelWidget labelwidget = new LabelWidget();
                labelwidget.setText(message);
                labelwidget.setBackgroundColor(15790320);
                labelwidget.setForegroundColor(15790320);
                labelwidget.setBackgroundImage(ImageLoader.loadImage("/res/images/black.png", true));
                labelwidget.setWrapped(true);
                labelwidget.setVisible(false);
                labelwidget.setSize(mainCanvas.getWidth() - 6, mainCanvas.getHeight() / 3);
                showScreen(new DetailScreen(this, "Error", this, labelwidget, message, 0), true);
            }
        }
        exitApp();
    }

    /**
     * Vendor name set once by the constructor through detectPlatform. The three key-code helpers
     * branch on it.
     */
    private static String platformName;
}
