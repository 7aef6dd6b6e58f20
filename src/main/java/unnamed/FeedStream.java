package unnamed;

/**
 * The text of one fetched response (a feed, a template or any reply), handed to a Callback and
 * read by XmlReader.
 */
public class FeedStream {
    private String text;

    public FeedStream(String text) {
        this.text = text;
    }

    /** @return the whole text, null after close */
    public String getText() {
        return text;
    }

    public void close() {
        text = null;
    }
}
