/*
 * Runs one of three jobs each time the timer fires, chosen by taskType. Type 2 fetches a remote
 * version file, compares it with the MIDlet-Version property and, if they differ, asks the user to
 * upgrade and opens the download page. Type 5 walks the controller's list of screens and syncs
 * each one whose counter has reached its sync interval. Type 8 refreshes a time label. Each type
 * reads only the fields its branch needs.
 */
package unnamed;

import java.util.TimerTask;

import com.obrora.app.WidgetController;

/**
 * This is the class that will perform the background task. 
 */
final class BackgroundTask extends TimerTask {

    private WidgetController midlet = null;
    /**
     * Only the values 2, 5 and 8 do any work; any other value makes run() return without acting.
     */
    private int taskType;
    /**
     * Set only by the Widget constructor; type 8 casts it to ProgressLabel, so that task must be
     * built with a ProgressLabel target.
     */
    private Widget target;

    
    /**
     * Constructor
     * 
     * @param bs
     * @param taskType
     */
    BackgroundTask(Scheduler bs, WidgetController midlet, int taskType) {
        super();
        this.midlet = midlet;
        this.taskType = taskType;
    }

    /**
     * Constructor
     * 
     * @param bs
     * @param taskType
     */
    BackgroundTask(Scheduler bs, WidgetController midlet, Widget target, int taskType) {
        this(bs, midlet, taskType);
        this.target = target;
    }
    
    /**
     * Constructor
     * 
     * @param bs
     * @param taskType
     */
    BackgroundTask(Scheduler bs, WidgetController midlet, BaseScreen screen, int taskType) {
        this(bs, midlet, taskType);
    }
    
    /**
     * Runs the backgroup process on schedules.
     */
    public final void run() {
        if(taskType == 2) {
            try {
                System.out.println("Checking you version.. ");
                String url =  "http://app.example/m/playlist/";
                HttpFetcher fetchEngine = new HttpFetcher();
                String data = fetchEngine.fetch(url + "version.txt");
                // A null result means the fetch failed, so the check is skipped quietly.
                if(data == null) return;
                // The text must have a dot after its first character and must not be the fetcher's
                // network-error message before it is treated as a version.
                if(data.indexOf(".") > 0 &&  !data.equals("Network Error, please try later.")) {
                    
                    // An upgrade is offered only when the trimmed remote text differs from the
                    // installed version and is at most 5 characters long, e.g. "1.3.0" against
                    // "1.2.9".
                    if(!data.trim().equals(WidgetController.getAppProperty("MIDlet-Version").trim()) && data.length() <= 5) {
                        String msg = "Your version " + WidgetController.getAppProperty("MIDlet-Version").trim() + " is possibly old! Upgrading to " + data.trim() + ".";
                        System.out.println(msg);
                        midlet.showInfo("Please upgrade the current version..");
                        // The two-second pause gives the info message time to show before the link
                        // is opened.
                        Thread.sleep(2000);
                        midlet.openLink(url, false);
                    } else {
                        String msg = "Your version " + data + " is up-to-date! :)";
                        System.out.println(msg);
                    }
                    
                }
            } catch(Exception ex) {
                Log.error(ex.toString());
            }
        }

        // Update all pages
        if(taskType == 5){
            int max = midlet.getListItems().size();
            for(int i = 0; i< max; i++) {
                TemplateScreen mainScreen = (TemplateScreen) midlet.getListItems().elementAt(i);
                int state = mainScreen.getState();
                // The state acts as a run counter. With an interval of 3 and a state of 1, the
                // next two runs raise it to 2 and then 3, and the run after that syncs and resets
                // it to 1.
                if(state >= mainScreen.getSyncInterval() ) {
                    mainScreen.setState(1);
                    mainScreen.processComponents(1);
                    
                    String msg = "Syncing "+  ((MainScreen) midlet.getListItems().elementAt(i)).getName()+".." + "@" + DateUtil.getCurrentTimestamp();
                    System.out.println(msg);
                    
                    try {
                        // This waits five seconds after each synced screen. The wait happens on
                        // the timer's thread, so later tasks on the same Timer are held up.
                        Thread.sleep(5000);
                    } catch (Exception ex) {}
                } else {
                    mainScreen.setState(mainScreen.getState()+1);
                }
            }
        }
        if(taskType == 8) {
            
            String msg = DateUtil.getCurrentTime() + "";
            // The label is set only when the time text has changed, so no repaint is triggered on
            // an unchanged value.
            if(!((ProgressLabel) target).getText().equals(msg)){
                ((ProgressLabel) target).setText(DateUtil.getCurrentTime() + "");
            } 
                
         }
    }
}
