/*
 * Checks StringUtil's split, replace, word wrap, HTML stripping and URL test, and DateUtil's clock
 * and relative-time formats, each after Phone.home(). The clock test changes the JVM's default
 * time zone and restores it in a finally block, so later tests see the original zone.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** The text rules the list, detail and search jobs rest on: StringUtil and DateUtil. */
public class TextRulesTest {

	@Test
	public void splitAndReplace() throws Exception {
		Phone.home();
		// A trailing separator yields a final empty string; a string without the separator yields
		// a single element.
		assertArrayEquals(new String[] { "a", "b", "" }, StringUtil.split("a://b://", "://"));
		assertArrayEquals(new String[] { "ab" }, StringUtil.split("ab", ","));
		assertEquals("x%20y%20z", StringUtil.replace("x y z", " ", "%20"));
		// Replacements are not scanned again, so "aa" becomes "aaaa" and the loop ends.
		assertEquals("aaaa", StringUtil.replace("aa", "a", "aa"));
		// A null replacement deletes each match.
		assertEquals("ab", StringUtil.replace("a\"b\"", "\"", null));
	}

	@Test
	public void wrapItemsBreaksAtSpacesAndNewlines() throws Exception {
		Phone.home();
		Font f = Font.getDefaultFont();
		assertArrayEquals(new String[] { "one two" }, StringUtil.wrapItems(new Object[] { "one two" }, " ", f.stringWidth("one two"), f));
		// One pixel more than "one two" lets that pair fit; "fourfourfour" has no space to break
		// at and stays whole on its own line.
		assertArrayEquals(new String[] { "one two", "three", "fourfourfour" },
				StringUtil.wrapItems(new Object[] { "one two three fourfourfour" }, " ", f.stringWidth("one two") + 1, f));
		// A newline forces a break even when the width is 500.
		assertArrayEquals(new String[] { "one", "two" }, StringUtil.wrapItems(new Object[] { "one\ntwo" }, " ", 500, f));
	}

	@Test
	public void stripHtml() throws Exception {
		Phone.home();
		assertEquals("Tom & \"Jerry\"", StringUtil.stripHtml("Tom &amp; &quot;Jerry&quot;"));
		// The paragraph tags turn into a line break, the link tag disappears, entities are decoded
		// and the outer spaces are trimmed.
		assertEquals("Hi\nthere & you", StringUtil.stripHtml(" <p class='x'>Hi</p><a href=\"u\">there</a> &amp; you "));
		assertEquals("a\nb", StringUtil.stripHtml("a<br/>b"));
		// A lone "<" with no closing ">" is kept as text.
		assertEquals("1 < 2", StringUtil.stripHtml("1 < 2"));
	}

	@Test
	public void isUrl() throws Exception {
		Phone.home();
		assertTrue(StringUtil.isUrl("www.example"));
		assertTrue(StringUtil.isUrl("example.org"));
		assertFalse(StringUtil.isUrl("rms://Streams"));
	}

	@Test
	public void clockTimeInTheNoonHourIsPm() throws Exception {
		Phone.home();
		TimeZone zone = TimeZone.getDefault();
		// a zone in which it is now 12:30
		long min = (750 - System.currentTimeMillis() / 60000 % 1440 + 1440) % 1440;
		// 750 minutes is 12:30; adding 1440 keeps the difference non-negative. At 09:00 UTC (540)
		// min is 210, giving "GMT+3:30"; minutes below 10 are padded, as in "GMT+3:05".
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + min / 60 + ":" + (min % 60 < 10 ? "0" : "") + min % 60));
		try {
			String time = DateUtil.getCurrentTime();
			assertTrue(time, time.startsWith("12:") && time.endsWith(" PM"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void relativeTimeByAge() throws Exception {
		Phone.home();
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.set(2011, Calendar.MARCH, 14, 21, 5, 0);
		Date start = c.getTime();
		long hour = 3600000L, day = 24 * hour;
		// Under a day old the time of day shows, two days old shows month and day, and 400 days
		// old adds the year.
		assertEquals("9:05p", DateUtil.formatRelativeTime(start, new Date(start.getTime() + 23 * hour)));
		assertEquals("Mar 14", DateUtil.formatRelativeTime(start, new Date(start.getTime() + 2 * day)));
		assertEquals("Mar 14 2011", DateUtil.formatRelativeTime(start, new Date(start.getTime() + 400 * day)));
	}
}
