package unnamed;

import java.util.Date;

import javax.microedition.lcdui.Image;

/**
 * One model: a stream, a note, a menu entry or a list row. ModelStore keeps name, description,
 * url, source, kind, date and image, so those are the fields every other name maps onto:
 * name = title = key, link (stored as the url, set with setUrl), source = media url = getUrl,
 * kind = image url (icon path).
 * String fields start empty, never null, because callers compare them and write them with writeUTF.
 */
public class DataItem {

	/** 0 means saveModel replaces the record an item was loaded from. */
	static int pendingId;

	protected String id = "0";
	protected String name = "";
	protected String description = "";
	protected String link = "";
	protected String source = "";
	protected String kind = "";
	protected String author = "";
	protected String value = "";
	protected String dateText = "";
	protected Date date;
	protected Image image;

	public DataItem() {
	}

	public DataItem(String id, String name, String description, String url, String source, Image image, String kind) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.link = url;
		this.source = source;
		this.image = image;
		this.kind = kind;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return name;
	}

	public void setTitle(String title) {
		this.name = title;
	}

	public String getKey() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/** The page a Home tile opens (HomePage puts the search into its "#Search"). */
	public String getContentPage() {
		return link;
	}

	/** The picture/media address (the source), as FeedItem answers it; a stream's link is its feed. */
	public String getUrl() {
		return source;
	}

	public void setUrl(String url) {
		this.link = url;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMediaUrl() {
		return source;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getImageUrl() {
		return kind;
	}

	public void setImageUrl(String imageUrl) {
		this.kind = imageUrl;
	}

	public void setIconPath(String path) {
		setImageUrl(path);
	}

	/** Icon of a menu tile: the icon path, else the url (Home sets its tile icons with setUrl). */
	public String getIconUrl() {
		return kind.length() > 0 ? kind : link;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDateText() {
		return dateText;
	}

	public void setDateText(String dateText) {
		this.dateText = dateText;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}
}
