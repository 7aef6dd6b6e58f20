package unnamed;

public class FeedItem extends DataItem {
}
