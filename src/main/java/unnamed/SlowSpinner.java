/*
 * Animates overlay slot 1 with the screen's rotateIcon for as long as MainScreen.showingRight
 * stays true. It cycles the frames 0, 5, 0 and 4 every 200 ms, stores each frame in the static
 * refreshCounter and repaints the screen.
 */
package unnamed;

final class SlowSpinner extends Thread {
    
    private final MainScreen screen;
    
    /**
     * Constructor
     * @param screen MainScreen
     */
    SlowSpinner(MainScreen screen) {
        this.screen = screen;
    }

    /**
     * Start Spinning
     */
    public final void run() {
     
        MainScreen.refreshCounter = 0;
        int count = 0;
        
        // Only clearing showingRight stops the loop. An interrupt during the sleep is swallowed
        // and the spinning continues.
        while (MainScreen.showingRight) {
            int spinnerChar = 0;
            switch(count) {
            case 0:
                spinnerChar = 0x00;
                break;
            case 1:
                spinnerChar = 0x05;
                break;
            case 2:
                spinnerChar = 0x00;
                break;
            case 3:
                spinnerChar = 0x04;
                break;
            }
            MainScreen.refreshCounter = spinnerChar;
            
            MainScreen.setOverlayFrame(screen, 1, screen.rotateIcon, MainScreen.refreshCounter);
            
            // paint the screen
            screen.refreshView();
            
            // increase counter
            count++;
            
            // if past max iterations reset to 0
            count = count > 3 ? 0 : count;
            
            try {
                Thread.sleep(200);
            } catch (InterruptedException ie) {}
        }
    }
}
