package unnamed;

public class ProgressLabel extends Widget {
}
