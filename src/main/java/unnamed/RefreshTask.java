package unnamed;

/**
 * The timer task TimerStarter schedules: each run refreshes the owner.
 */
final class RefreshTask extends java.util.TimerTask {
    private final RefreshOwner owner;

    RefreshTask(TimerStarter starter, RefreshOwner owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.refresh();
    }
}
