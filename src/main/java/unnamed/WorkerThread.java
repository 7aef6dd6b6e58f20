/*
 * Runs the screen's syncItems on a separate thread, then clears its busy flag even if syncItems
 * threw an Exception.
 */
package unnamed;

final class WorkerThread extends Thread {
	private final TemplateScreen screen;
	
	WorkerThread(HomePage app, TemplateScreen screen) {		
		
		this.screen = screen;
	}
	
	public final void run() {
		try {
			screen.syncItems();
		} catch (Exception e) {}
		
		screen.setBusy(false);
	}
}
