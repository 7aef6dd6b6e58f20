/*
 * Runnable that starts a repeating RefreshTask for the owner.
 */
package unnamed;

import java.util.Timer;

final class TimerStarter implements Runnable {

	private Timer timer;
	private RefreshTask task;
	private RefreshOwner owner;

	TimerStarter(RefreshOwner w, RefreshOwner owner) {
		this.owner = owner;
		timer = new Timer();
	}

	public final void run() {
		this.task = new RefreshTask(this, owner);
		// Starts after 20 ms and repeats every 100 ms.
		timer.schedule(task, 20, 100);
	}

}
