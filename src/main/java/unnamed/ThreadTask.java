package unnamed;

/**
 * Base class for background processing tasks. These tasks are run in a
 * separate thread, freeing the UI of the processing load.
 */

public abstract class ThreadTask implements Runnable {

	private Thread thread;

	public final void start() {

		thread = new Thread(this);
		thread.start();

	}

	public abstract void execute();

	public void run() {
		execute();
	}
}
