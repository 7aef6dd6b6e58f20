package unnamed;

final class RefreshTask extends java.util.TimerTask {
}
