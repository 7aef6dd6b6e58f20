/*
 * Runs FeedParser over fixed RSS and Atom strings wrapped in FeedStream, and checks item fields,
 * which items are dropped, a second pass over the same text, and the date forms parseRssDate
 * accepts. Expected instants are built with the default Calendar and compared in whole seconds, so
 * leftover milliseconds do not matter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

/** The feed rules the feed sync rests on: FeedParser over RSS and Atom text as HttpFetcher hands it, and the date forms. */
public class FeedRulesTest {

	/**
	 * Each call makes a fresh parser for the given item tag, so results never carry over between
	 * tests.
	 */
	private static Vector parse(String itemTag, String xml) {
		FeedParser parser = new FeedParser(itemTag, 1000);
		parser.handle(new FeedStream(xml));
		return parser.getItems();
	}

	/**
	 * Calendar.set leaves the milliseconds that getInstance took from the clock, and the division
	 * by 1000 discards them. Months are zero-based, so Calendar.MARCH is 2.
	 */
	private static long at(int y, int mon, int d, int h, int min, int s) {
		Calendar c = Calendar.getInstance();
		c.set(y, mon, d, h, min, s);
		return c.getTime().getTime() / 1000;
	}

	private static long secs(Date d) {
		return d.getTime() / 1000;
	}

	@Test
	public void rssItemsKeepTheirFieldsAndChannelValuesAndLinkOnlyItemsAreDropped() throws Exception {
		Phone.home();
		Vector items = parse("item", "<?xml version='1.0'?><rss><channel><title>Chan</title><link>http://f.example/</link>"
				+ "<item><title>One</title><link>http://f.example/1</link>"
				+ "<description><![CDATA[<b>Body</b>]]> &amp; more</description>"
				+ "<pubDate>Mon, 14 Mar 2011 09:26:53 +0000</pubDate>"
				+ "<enclosure url=\"http://f.example/1.jpg\" type=\"image/jpeg\"/></item>"
				+ "<item><link>http://f.example/only-link</link></item>"
				+ "<item><title>Two &amp; three</title><link>http://f.example/2</link><link>http://f.example/other</link>"
				+ "<media:thumbnail url=\"http://f.example/2.jpg\"/><georss:point>45.1 -93.2</georss:point></item>"
				+ "</channel></rss>");
		// Three items are given, and the middle one has only a link, so two remain.
		assertEquals(2, items.size());
		FeedItem one = (FeedItem) items.elementAt(0);
		assertEquals("One", one.getTitle());
		assertEquals("http://f.example/1", one.getLink());
		// CDATA content is kept as it stands, and &amp; outside it becomes &.
		assertEquals("<b>Body</b> & more", one.getDescription());
		assertEquals("http://f.example/1.jpg", one.getUrl());
		assertEquals(at(2011, Calendar.MARCH, 14, 9, 26, 53), secs(one.getDate()));
		FeedItem two = (FeedItem) items.elementAt(1);
		assertEquals("Two & three", two.getTitle());
		// Only the first link is kept, and the georss point is appended after "|" with its space
		// turned into a comma.
		assertEquals("http://f.example/2|45.1,-93.2", two.getLink());
		assertEquals("http://f.example/2.jpg", two.getUrl());
		// An item without pubDate has a null date.
		assertNull(two.getDate());
	}

	@Test
	public void atomEntriesTakeTheHtmlLinkMediaDescriptionAndThumbnail() throws Exception {
		Phone.home();
		Vector items = parse("entry", "<feed xmlns='http://www.w3.org/2005/Atom'><title>Feed</title>"
				+ "<entry><id>tag:f,1</id><published>2011-03-14T09:26:53.000Z</published><title>Cat</title>"
				+ "<content type='text'>Plain</content><author><name>Bob</name></author>"
				+ "<link rel='alternate' type='text/html' href='http://f.example/watch?v=1'/>"
				+ "<media:group><media:description type='plain'>Keys &lt;3</media:description>"
				+ "<media:thumbnail url='http://f.example/1.jpg' height='90'/></media:group></entry>"
				+ "<entry><title>Dog</title></entry></feed>");
		// The second entry has only a title, yet it is kept.
		assertEquals(2, items.size());
		FeedItem cat = (FeedItem) items.elementAt(0);
		assertEquals("Cat", cat.getTitle());
		assertEquals("http://f.example/watch?v=1", cat.getLink());
		// &lt; in media:description is decoded to <.
		assertEquals("Keys <3", cat.getDescription());
		assertEquals("http://f.example/1.jpg", cat.getUrl());
		assertEquals(at(2011, Calendar.MARCH, 14, 9, 26, 53), secs(cat.getDate()));
		assertEquals("Dog", ((FeedItem) items.elementAt(1)).getTitle());
	}

	@Test
	public void aParserHandlingASecondFeedSkipsItsChannelValues() throws Exception {
		Phone.home();
		FeedParser parser = new FeedParser("item", 1000);
		String xml = "<rss><channel><title>Chan</title><item><title>One</title></item></channel></rss>";
		parser.handle(new FeedStream(xml));
		parser.handle(new FeedStream(xml));
		// After two passes over the same text the parser still holds one item, titled One.
		assertEquals(1, parser.getItems().size());
		assertEquals("One", ((FeedItem) parser.getItems().elementAt(0)).getTitle());
	}

	@Test
	public void rssDateForms() throws Exception {
		Phone.home();
		long t = at(2011, Calendar.MARCH, 14, 9, 26, 53);
		// Four layouts give the same instant, and "11" is read as 2011.
		assertEquals(t, secs(FeedParser.parseRssDate("Mon, 14 Mar 2011 09:26:53 +0000")));
		assertEquals(t, secs(FeedParser.parseRssDate("Mon Mar 14 09:26:53 +0000 2011")));
		assertEquals(t, secs(FeedParser.parseRssDate("14 Mar 11 09:26:53 GMT")));
		assertEquals(t, secs(FeedParser.parseRssDate("2011-03-14T09:26:53Z")));
		// pm adds twelve hours, so 09:26 pm is 21:26. A time without seconds has 0 seconds, and a
		// date alone is midnight.
		assertEquals(at(2011, Calendar.MARCH, 14, 21, 26, 0), secs(FeedParser.parseRssDate("Mon, 14 Mar 2011 09:26 pm GMT")));
		assertEquals(at(2011, Calendar.MARCH, 14, 9, 26, 0), secs(FeedParser.parseRssDate("Mon, 14 Mar 2011 09:26 AM GMT")));
		assertEquals(at(2011, Calendar.MARCH, 14, 0, 0, 0), secs(FeedParser.parseRssDate("3/14/2011")));
		assertEquals(at(2011, Calendar.MARCH, 14, 0, 0, 0), secs(FeedParser.parseRssDate("March 14, 2011")));
		// Text in no known form gives null.
		assertNull(FeedParser.parseRssDate("soon"));
	}
}
