package unnamed;

public class ScreenLoader implements Callback {
}
