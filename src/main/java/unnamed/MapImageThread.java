package unnamed;

final class MapImageThread extends Thread {
}
