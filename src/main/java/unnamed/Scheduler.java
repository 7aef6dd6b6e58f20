package unnamed;

import java.util.Timer;

import com.obrora.app.WidgetController;

/**
 * Starts one BackgroundTask on a Timer: type 2 checks the version once, type 5 syncs the pages
 * every minute, type 8 updates the clock label every second. As a Thread it takes setPriority
 * and start; the timer is set up when the thread runs.
 */
public class Scheduler extends Thread {

	private final BackgroundTask task;
	private final int taskType;
	private Timer timer;

	public Scheduler(WidgetController controller, int taskType) {
		this.taskType = taskType;
		this.task = new BackgroundTask(this, controller, taskType);
	}

	public Scheduler(WidgetController controller, Widget target, int taskType) {
		this.taskType = taskType;
		this.task = new BackgroundTask(this, controller, target, taskType);
	}

	public Scheduler(WidgetController controller, BaseScreen screen, int taskType) {
		this.taskType = taskType;
		this.task = new BackgroundTask(this, controller, screen, taskType);
	}

	public void run() {
		timer = new Timer();
		if (taskType == 2) {
			timer.schedule(task, 10000);
		} else if (taskType == 5) {
			timer.schedule(task, 60000, 60000);
		} else {
			timer.schedule(task, 0, 1000);
		}
	}
}
