package unnamed;

public class FeedStream {
}
