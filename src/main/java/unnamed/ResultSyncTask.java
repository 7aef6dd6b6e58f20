package unnamed;

final class ResultSyncTask extends Thread {
}
