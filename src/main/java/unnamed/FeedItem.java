package unnamed;

/**
 * An item read from an RSS/Atom feed by FeedParser. Its url is the item's image (thumbnail)
 * address, kept as the media url, while the link stays the item's own address.
 */
public class FeedItem extends DataItem {

	private String category = "";
	private String price = "";

	public FeedItem() {
	}

	/** The image address the parser found for the item. */
	public void setImage(String imageUrl) {
		setSource(imageUrl);
	}

	public String getUrl() {
		return getSource();
	}

	/** The picture is the image address the parser found (the source). */
	public String getImageUrl() {
		return getSource();
	}

	public void setUrl(String url) {
		setSource(url);
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSubtitle(String subtitle) {
		setAuthor(subtitle);
	}
}
