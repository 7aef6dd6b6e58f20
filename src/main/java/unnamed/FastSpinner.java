package unnamed;

/**
 * Implementation of spinner thread.
 */
final class FastSpinner extends Thread {
    
    private final MainScreen screen;
    
    /**
     * Constructor
     * @param screen MainScreen
     */
    FastSpinner(MainScreen screen) {
        this.screen = screen;
    }

    /**
     * Start Spinning
     */
    public final void run() {
     
        MainScreen.updateCounter = 0;
        int count = 0;
        
        // Mirrors SlowSpinner with a 120 ms step. It runs while MainScreen.showingLeft holds and
        // updates screen.topBanner through updateCounter. Interrupts are ignored; only clearing the
        // flag ends the loop.
        while (MainScreen.showingLeft ) {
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
            MainScreen.updateCounter = spinnerChar;
            MainScreen.setOverlayFrame(screen, 0, screen.topBanner, MainScreen.updateCounter);
            
            // paint the screen
            screen.refreshView();
            
            // increase counter
            count++;
            
            // if past max iterations reset to 0
            count = count > 3 ? 0 : count;
            
            try {
                Thread.sleep(120);
            } catch (InterruptedException ie) {}
        }
    }
}
