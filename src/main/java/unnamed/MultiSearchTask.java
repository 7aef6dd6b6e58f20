package unnamed;

final class MultiSearchTask extends Thread {
}
