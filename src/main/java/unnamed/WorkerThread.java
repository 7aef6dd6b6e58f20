package unnamed;

final class WorkerThread extends Thread {
	private final TemplateScreen task;
	
	WorkerThread(HomePage app, TemplateScreen task) {		
		
		this.task = task;
	}
	
	/**
	 * Exceptions from syncItems are dropped, so setBusy(false) runs after them too.
	 */
	public final void run() {
		try {
			task.syncItems();
		} catch (Exception e) {}
		
		task.setBusy(false);
	}
}
