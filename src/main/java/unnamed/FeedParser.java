/*
 * Turns a tagged feed stream into a Vector of FeedItem objects, and offers a lenient date parser
 * for the many date layouts that feeds use. handle walks the reader's tags in order and keeps the
 * most recent container tag in lastTag. It gathers field values into local strings, and each time
 * the configured item tag appears it flushes the gathered values into a FeedItem and clears them.
 * One last flush runs after the stream ends. Which child tag fills which field depends on both the
 * container and the item tag. The reader exists only during one handle call, and a finally block
 * closes the source and the reader.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Handles streams and parses feed while building data structures.
 */
public final class FeedParser implements Callback {

    /** Reads from feed stream and push values into data structures. */
    private XmlReader reader;

    /** The most recent container tag read from the feed. */
    private String lastTag;

    /** The parsed feed items. */
    private Vector items;

    /** The maximum feed items to process. */
    private int maxItems;

    /** A tag specified to break on. */
    private String itemTag;

    /**
     * Builds a feed item generator.
     *
     * @param itemTag to break on
     * @param maxItems ignored; the item limit is always 1000
     */
    public FeedParser(String itemTag, int maxItems) {
        this.itemTag = itemTag;
        this.maxItems = 1000;
        this.lastTag = "";
        // The initial capacity matches the 1000-item cap set on the line above.
        this.items = new Vector(1000);
    }

    /** @return a list of feed items */
    public final Vector getItems() {
        // Returns the live vector rather than a copy, so the next handle call empties what callers
        // hold.
        return items;
    }

    /** @param items assign to data structure */
    public final void setItems(Vector items) {
        this.items = items;
    }

    /**
     * Reads the tagged data from the source and collects feed items, one
     * for each occurrence of the item tag, and closes the source when done.
     *
     * @param source base input source
     */
    public final void handle(FeedStream source) {
        // Values for the item being gathered. They live across loop iterations and are cleared
        // only when the item tag appears; url only decides whether an item is kept.
        String title  = "";
        String desc   = "";
        String cat    = "";
        String price  = "";
        String link   = "";
        String url    = "";
        String image  = "";
        Date   date   = null;
        String height = "";
        String longitude = "";
        try {
            // A new reader is built for every call and released again by reset in the finally
            // block.
            this.reader = new XmlReader(source, true);
            // Each call replaces the previous results and starts outside any container. A vector
            // handed in through setItems is emptied here too.
            items.removeAllElements();
            this.lastTag = "";
            // Reads until next() returns 0 or the item count reaches maxItems; the count is
            // checked before each tag is handled.
            while (this.reader.next() != 0 &&
              (this.items.size() < maxItems || maxItems == -1)) {
                String tag = this.reader.getName();

                // Container tags set the context for the child tags that follow. lastTag changes
                // only here, so it stays set until another container tag is read.
                if (tag.equals("item") || tag.equals("entry") ||
                  tag.equals("status") || tag.equals("content") ||
                  tag.equals("user") || tag.equals("company") ||
                  tag.equals("finance") || tag.equals("SECURITY") ||
                  tag.equals("SearchLyricResult") || tag.equals("GetLyricResult") ||
                  tag.equals("forecast_conditions") || tag.equals("current_conditions")) {
                    this.lastTag = tag;

                    /**
                     * Break on tag specified in constructor.
                     */
                    if (tag.equals(this.itemTag)) {
                        // The item tag marks a boundary: everything gathered since the previous
                        // occurrence is flushed now, so the first occurrence flushes whatever came
                        // before it.
                        FeedItem feedItem = new FeedItem();
                        feedItem.setTitle(title);
                        feedItem.setDescription(desc);
                        feedItem.setLink(link);
                        feedItem.setImage(image);
                        feedItem.setCategory(cat);
                        feedItem.setDate(date);
                        feedItem.setPrice(price);
                        // An item is kept only if it has a title, a description or a url; one with
                        // only a link, an image or a date is dropped.
                        if (title.length() > 0 ||
                          desc.length() > 0 || url.length() > 0)
                            this.items.addElement(feedItem);
                    }

                    // Clearing right after the flush lets the child checks below, which still run
                    // for this same tag, start the next item fresh.
                    if (tag.equals(this.itemTag)) {
                        title = "";
                        desc = "";
                        cat = "";
                        price = "";
                        url = "";
                        image = "";
                        longitude = "";
                        link = "";
                        height = "";
                        date = null;
                    }
                }

                // Fields are filled only inside these containers. "user" is left out here and
                // handled by its own branch further down, so a name inside a user block skips the
                // title rules of this block.
                if (this.lastTag.equals("item") || this.lastTag.equals("entry") ||
                  this.lastTag.equals("status") || this.lastTag.equals("content") ||
                  this.lastTag.equals("company") || this.lastTag.equals("finance") ||
                  this.lastTag.equals("SECURITY") || this.lastTag.equals("SearchLyricResult") ||
                  this.lastTag.equals("GetLyricResult") || this.lastTag.equals("forecast_conditions") ||
                  this.lastTag.equals("current_conditions")) {
                    boolean blockTag = tag.equalsIgnoreCase("id");
                    if (blockTag) this.reader.getText();

                    if (tag.equals("title"))
                        title = this.reader.getText();

                    // name and formatted_address fill the title only while it is empty and the
                    // item tag is not entry, so a title tag read earlier wins; a title tag read
                    // later still overwrites it.
                    if (!this.itemTag.equals("entry") &&
                      (tag.equals("name") || tag.equals("formatted_address")) &&
                      title.length() == 0) {
                        title = this.reader.getText();
                    }

                    // Status feeds take the description from text, while all other feeds accept
                    // any tag whose name contains "description", such as media:description.
                    if (this.itemTag.equals("status") ? tag.equals("text") :
                      tag.indexOf("description") >= 0) {
                        desc = this.reader.getText();
                    }

                    // The link is tried three ways, and each step runs only while it is still
                    // empty, so the first link in an item wins: the element text, then an href
                    // inside a text/html attribute, then whatever follows the first equals sign.
                    if (tag.equals("link") || tag.equals("chart_url")) {
                        if (link.equals(""))
                            link = this.reader.getText();

                        if (link.equals("")) {
                            String l = this.reader.getAttribute(tag);

                            // For an attribute string such as type='text/html' href='p/q', the cut
                            // 6 characters past href= leaves p/q', and the cut at the quote leaves
                            // p/q.
                            if (l.indexOf("href=") >= 0 && l.indexOf("text/html") >= 0 &&
                              l.indexOf("'") >= 0) {
                                l = l.substring(l.indexOf("href=") + 6);
                                l = l.substring(0, l.indexOf("'"));
                                link = l;
                            }
                        }

                        // Keeps everything after the first equals sign and strips double quotes,
                        // so data="/c?x=1" becomes /c?x=1, and a fixed host is prefixed for
                        // chart_url; without an equals sign the raw attribute string stays as the
                        // link.
                        if (link.equals("")) {
                            link = this.reader.getAttribute(tag);
                            if (link.indexOf("=") >= 0) {
                                link = link.substring(link.indexOf("=") + 1, link.length());
                                link = StringUtil.replace(link, "\"", "");
                                if (tag.equals("chart_url"))
                                    link = "http://google.com" + link;
                            }
                        }
                    }

                    if (tag.equals("content:encoded"))
                        desc = this.reader.getText();

                    if (tag.equals("category") ||
                        tag.equals("promoted") ||
                        tag.equals("media:category")) {
                        cat = this.reader.getText();
                    }

                    // price and last share the price field: the text is taken first, then the
                    // attribute value after the first equals sign, and any exception during the
                    // fallback leaves whatever price already holds.
                    if (tag.equals("price") || tag.equals("last")) {
                        price = this.reader.getText();
                        if (price.equals("")) {
                            try {
                                price = this.reader.getAttribute(tag);
                                if (price.indexOf("=") >= 0) {
                                    price = price.substring(price.indexOf("=") + 1, price.length());
                                    price = StringUtil.replace(price, "\"", "");
                                }
                            } catch (Exception ignore)
                            { }
                        }
                        // The category is overwritten with the price, so for these feeds both
                        // fields carry the same value.
                        cat = price;
                    }

                    // symbol overwrites the title, with the same text-then-attribute fallback as
                    // price.
                    if (tag.equals("symbol")) {
                        title = this.reader.getText();
                        if (title.equals(""))
                            try {
                                title = this.reader.getAttribute(tag);
                                if (title.indexOf("=") >= 0) {
                                    title = title.substring(title.indexOf("=") + 1, title.length());
                                    title = StringUtil.replace(title, "\"", "");
                                }
                            } catch (Exception ignore)
                            { }
                    }

                    // A company child fills the description unless company is itself the item tag,
                    // in which case the tag only marks the item boundary. Because the container
                    // check above runs first, lastTag is already "company" here.
                    if (tag.equals("company") && !this.itemTag.equals("company")) {
                        desc = this.reader.getText();
                        if (desc.equals(""))
                            try {
                                desc = this.reader.getAttribute(tag);
                                if (desc.indexOf("=") >= 0) {
                                    desc = desc.substring(desc.indexOf("=") + 1, desc.length());
                                    desc = StringUtil.replace(desc, "\"", "");
                                }
                            } catch (Exception ignore)
                            { }
                    }

                    if (tag.equals("shortname"))
                        desc = this.reader.getText();

                    if (tag.equals("abs_change") || tag.equals("change")) {
                        this.reader.getText();
                    }

                    // temp_c reads only the attribute, with no text fallback, and replaces any
                    // earlier price.
                    if (tag.equals("temp_c"))
                        try {
                            price = this.reader.getAttribute(tag);
                            if (price.indexOf("=") >= 0) {
                                price = price.substring(price.indexOf("=") + 1, price.length());
                                price = StringUtil.replace(price, "\"", "");
                            }
                        } catch (Exception ignore) {
                        }

                    if (tag.equals("high")) {
                        height = this.reader.getText();
                        if (height.equals(""))
                            try {
                                height = this.reader.getAttribute(tag);
                                if (height.indexOf("=") >= 0) {
                                    height = height.substring(height.indexOf("=") + 1, height.length());
                                    height = StringUtil.replace(height, "\"", "");
                                }
                            } catch (Exception ignore)
                            { }
                    }

                    if (tag.equals("low")) {
                        this.reader.getText();
                    }

                    if (tag.equals("ask"))
                        this.reader.getText();

                    if (tag.equals("volume") || tag.equals("total_volume")) {
                        this.reader.getText();
                    }

                    if (tag.equals("total_turnover"))
                        this.reader.getText();

                    if (tag.equals("last_trade_time") || tag.equals("trade_timestamp")) {
                        this.reader.getText();
                    }

                    // Unlike temp_c, the attribute string is stored in price whole, without
                    // cutting at the equals sign.
                    if (tag.equals("yweather:condition"))
                        try {
                            price = this.reader.getAttribute(tag);
                        } catch (Exception ignore)
                        { }


                    // Only the first forecast of an item is kept, because height is filled only
                    // while it is empty.
                    if (tag.equals("yweather:forecast")) {
                        try {
                            String forecast = this.reader.getAttribute(tag);
                            if (height.length() == 0)
                                height = forecast;
                        } catch (Exception ignore)
                        { }
                    }

                    if (tag.equals("attribute1"))
                        this.reader.getText();
                    if (tag.equals("attribute2"))
                        this.reader.getText();

                    // The image takes the element text, except that img and media:thumbnail take
                    // the attribute string instead.
                    if (tag.equals("image") || tag.equals("img") || tag.equals("icon") ||
                      tag.equals("thumb") || tag.equals("media:thumbnail") || tag.equals("profile_image_url")) {
                        image = this.reader.getText();
                        if (tag.equals("img") || tag.equals("media:thumbnail"))
                            image = this.reader.getAttribute(tag);
                        // Skips 5 characters past url= or src=, which covers the opening quote,
                        // and cuts at the next quote of the same kind. If both names appear, url=
                        // is used; for example, src="a.png" alt="" gives a.png.
                        if (image.indexOf("url=") >= 0 || image.indexOf("src=") >= 0) {
                            if (image.indexOf("\"") >= 0) {
                                int exp = image.indexOf("url=") >= 0 ?
                                  image.indexOf("url=") + 5 : image.indexOf("src=") + 5;
                                image = image.substring(exp);
                                image = image.substring(0, image.indexOf("\""));
                            } else if (image.indexOf("'") >= 0) {
                                int exp = image.indexOf("url=") >= 0 ?
                                  image.indexOf("url=") + 5 : image.indexOf("src=") + 5;
                                image = image.substring(exp);
                                image = image.substring(0, image.indexOf("'"));
                            }
                        }
                        // For icon the attribute value after the first equals sign replaces
                        // whatever the steps above produced.
                        if (tag.equals("icon")) {
                            try {
                                image = this.reader.getAttribute(tag);
                                if (image.indexOf("=") >= 0) {
                                    image = image.substring(image.indexOf("=") + 1, image.length());
                                    image = StringUtil.replace(image, "\"", "");
                                }
                            } catch (Exception ignore)
                            { }
                        }
                        // url mirrors the image, so an image by itself is enough to keep an item.
                        url = image;
                    }

                    // With quotes, the value starts 5 characters past url= and ends at the next
                    // double quote; without them, everything after url= is kept.
                    if (tag.equals("enclosure")) {
                        image = this.reader.getAttribute(tag);
                        if (image.indexOf("url=") >= 0) {
                            if (image.indexOf("\"") >= 0) {
                                image = image.substring(image.indexOf("url=") + 5);
                                image = image.substring(0, image.indexOf("\""));
                            } else {
                                image = image.substring(image.indexOf("url=") + 4);
                            }
                        }
                    }

                    // day_of_week and condition take their values from the attribute after the
                    // first equals sign, with double quotes removed, filling the title and the
                    // description respectively.
                    if (tag.equals("day_of_week")) {
                        title = this.reader.getAttribute(tag);
                        if(title.indexOf("=") >= 0) {
                            title = title.substring(title.indexOf("=") + 1, title.length());
                            title = StringUtil.replace(title, "\"", "");
                        }
                    }

                    if (tag.equals("condition")) {
                        desc = this.reader.getAttribute(tag);
                        if(desc.indexOf("=") >= 0) {
                            desc = desc.substring(desc.indexOf("=") + 1, desc.length());
                            desc = StringUtil.replace(desc, "\"", "");
                        }
                    }

                    if (tag.equals("artist"))
                        desc = this.reader.getText();
                    if (tag.equals("slug"))
                        link = this.reader.getText();

                    // source is appended on a new line even when desc is empty, which then starts
                    // with a newline.
                    if (tag.equals("source"))
                        desc += "\n" + this.reader.getText();

                    // A point "45.1 -93.2" appends "|45.1,-93.2" to the link.
                    if (tag.equals("georss:point")) {
                        String point = this.reader.getText();
                        link += "|" + StringUtil.replace(point, " ", ",");
                    }

                    // If the text holds <lat> and <lng> elements, their contents are appended to
                    // the link as "|lat,lng"; otherwise the text is put in front of the
                    // description on its own line.
                    if (tag.equals("location")) {
                        String loc = this.reader.getText();
                        if (loc.indexOf("<lat>") >= 0)
                            link += "|" +
                              loc.substring(loc.indexOf("<lat>") + 5,
                                loc.indexOf("</lat>")) + "," +
                              loc.substring(loc.indexOf("<lng>") + 5,
                                loc.indexOf("</lng>"));
                        else
                            desc = loc + "\n" + desc;
                    }

                    // landline and address each go on a new line of the description, adding a
                    // newline only if desc does not already end with one.
                    if (tag.equals("landline"))
                        desc += (desc.endsWith("\n") ? "" : "\n") + this.reader.getText();

                    if (tag.equals("address"))
                        desc += (desc.endsWith("\n") ? "" : "\n") + this.reader.getText();

                    if (tag.equals("district")) {
                    }

                    if (tag.equals("province")) {
                    }

                    // Only the first longitude is used. If latitude comes first, link "a" becomes
                    // "a|45" and then "a|45,-93"; every latitude tag adds another "|" part.
                    if (tag.equals("longitude") && longitude.length() == 0) {
                        longitude = this.reader.getText();
                        link += "," + longitude;
                    }

                    if (tag.equals("latitude")) {
                        String latitude = this.reader.getText();
                        link += "|" + latitude;
                    }

                    // Artist then Song builds a title such as "A - S"; a Song tag with no title
                    // before it gives " - S".
                    if (tag.equals("Artist") || tag.equals("LyricArtist"))
                        title = this.reader.getText();
                    if (tag.equals("Song") || tag.equals("LyricSong"))
                        title += " - " + this.reader.getText();
                    if (tag.equals("Lyric"))
                        desc = this.reader.getText();

                    // Appends the id to whatever description is already there.
                    if (tag.equals("LyricId"))
                        desc += "-LyricId=" + this.reader.getText();

                    // Replaces the description with a fixed request string that ends with the
                    // checksum text.
                    if (tag.equals("LyricChecksum"))
                        desc = "http://proxy.example:8080/data?type=get&widget=Lyrics&hasd=true&category=3&url=http://api.chartlyrics.com/apiv1.asmx/GetLyric?lyricCheckSum=" +
                          this.reader.getText();

                    // The first date that parses wins. parseRssDate returns null on failure, so a
                    // later date tag in the same item can still set the date.
                    if (tag.equals("date") || tag.equals("created_at") ||
                      tag.equals("pubDate") || tag.equals("published") ||
                      tag.equals("dc:date")) {
                        String dt = this.reader.getText();
                        try {
                            date = date != null ? date : parseRssDate(dt);
                        } catch (Exception e) {
                            Log.error(e.toString());
                        }
                    }
                }

                // Inside a user container, a name becomes the title and moves any existing title
                // into the description. For example, title "hello" followed by name "bob" gives
                // title "bob" and desc "hello".
                if (this.lastTag.equals("user")) {
                    if (tag.equals("name")) {
                        String newTitle = this.reader.getText();
                        desc = title.equals("") ? desc : title;
                        title = newTitle;
                    }

                    if (tag.equals("description"))
                        this.reader.getText();

                    // Only the first profile image is kept, so it does not replace an image taken
                    // earlier in the item.
                    if (tag.equals("profile_image_url")) {
                        String newImage = this.reader.getText();
                        if (image.equals(""))
                            image = newImage;
                    }
                }
                if (this.lastTag.equals("media")) {
                    if (tag.equals("link"))
                        url = this.reader.getText();
                    if (tag.equals("thumb"))
                        image = this.reader.getText();
                }
            }

            // The values gathered after the last item tag are flushed here, under the same rule
            // that an item needs a title, description or url.
            FeedItem item = new FeedItem();
            item.setTitle(title);
            item.setDescription(desc);
            item.setLink(link);
            item.setImage(image);
            item.setCategory(cat);
            item.setDate(date);
            item.setPrice(price);
            if (title.length() != 0 || desc.length() != 0 ||
              url.length() != 0)
                this.items.addElement(item);
        } finally {
            // Runs on normal exit and when an exception escapes the loop; items added before the
            // exception stay in the vector.
            source.close();
            this.reset();
        }
    }

    /** Closes stream reader and assigns to null. */
    public final void reset() {
        // Setting the field to null makes a second reset call do nothing.
        if (this.reader != null) {
            this.reader.close();
            this.reader = null;
        }
    }

    /**
     * Takes a general date object and normalizes it into a feed date
     * format. This can vary greatly from provider to provider.
     *
     * @param dateString to parse for parts
     * @return the parsed date, or null if parsing fails
     */
    public static Date parseRssDate(String dateString) {
        // d stays null whenever any step throws, so callers get null rather than an exception.
        Date d = null;
        try {
            String mon[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

            int dayAt = 2;
            int monAt = 1;
            int yearAt = 5;
            int time   = 3;
            int zone = -1;
            int year = 0;
            int day = 0;
            int month = 0;
            int hour = 0;
            int minute = 0;
            int second = 0;
            // The layout is picked from the number of space-separated tokens; the index variables
            // default to the 6-token layout without a comma.
            String[] tokens = StringUtil.split(dateString, " ");
            String datePart = "";
            String timePart = "";
            String zoneName = "";

            // One or two tokens: M/D/Y when a slash is present, for example "3/14/2011" gives day
            // 14, month index 2 and year 2011; otherwise an ISO-like layout read by fixed
            // positions.
            if (tokens.length == 1 || tokens.length == 2) {
                if (dateString.indexOf("/") >= 0) {
                    day = Integer.parseInt(dateString.substring(
                      dateString.indexOf("/") + 1, dateString.lastIndexOf('/')));
                    month = Integer.parseInt(dateString.substring(0,
                      dateString.indexOf("/"))) - 1;
                    year = Integer.parseInt(dateString.substring(
                      dateString.lastIndexOf('/') + 1, dateString.length()));
                } else {
                    // "2011-03-14T09:26:53" and "2011-03-14 09:26:53" both fit, since only the
                    // digit positions are read; strings shorter than 19 characters throw and
                    // return null.
                    day = Integer.parseInt(dateString.substring(8, 10));
                    month = Integer.parseInt(dateString.substring(5, 7)) - 1;
                    year = Integer.parseInt(dateString.substring(0, 4));
                    hour = Integer.parseInt(dateString.substring(11, 13));
                    minute = Integer.parseInt(dateString.substring(14, 16));
                    second = Integer.parseInt(dateString.substring(17, 19));
                }
            } else if (tokens.length == 3) {
                // Three tokens, as in "March 14, 2011": the last character of the day token is
                // dropped. The month search starts at Feb, so January keeps the default index 0.
                day  = Integer.parseInt(tokens[1].substring(0,
                  tokens[1].length() - 1));
                for (int i = 1 ; i <= 11 ; ++i)
                    month = tokens[0].startsWith(mon[i]) ? i : month;
                year = Integer.parseInt(tokens[2]);
                hour = 0;
                minute = 0;
                second = 0;
            } else if (tokens.length == 5) {
                // Five tokens, as in "14 Mar 2011 09:26:53 +0000": day, month, year, then time;
                // the trailing zone token is not read.
                dayAt = 0;
                monAt = 1;
                yearAt = 2;
                time = 3;
            } else if (tokens.length == 6) {
                // Six tokens: "Mon Mar 14 09:26:53 +0000 2011" uses these defaults; the comma form
                // "Mon, 14 Mar 2011 09:26:53 +0000" shifts every index, and its offset token is
                // not read.
                dayAt = 2;
                monAt = 1;
                yearAt = 5;
                time = 3;
                if(dateString.indexOf(",") > 0) {
                    dayAt = 1;
                    monAt = 2;
                    yearAt = 3;
                    time = 4;
                }
            } else if (tokens.length == 7) {
                dayAt = 2;
                monAt = 1;
                yearAt = 5;
                time = 3;
                // In the seven-token comma form, as in "Mon, 14 Mar 2011 09:26 PM EST", token 5 is
                // the AM/PM marker stored in zoneName.
                if(dateString.indexOf(",") > 0) {
                    dayAt = 1;
                    monAt = 2;
                    yearAt = 3;
                    time = 4;
                    zone = 5;
                }
            }

            // Month names must match exactly in case; an unknown name keeps month 0. The time may
            // omit seconds, as in "09:26".
            if (tokens.length > 4) {
                day = Integer.parseInt(tokens[dayAt]);
                datePart = tokens[monAt];
                for(int i = 0 ; i <= 11 ; ++i)
                    if(datePart.equals(mon[i]))
                        month = i;
                year = Integer.parseInt(tokens[yearAt]);
                if(zone != -1)
                    zoneName = tokens[zone];
                timePart = tokens[time];
                tokens = StringUtil.split(timePart, ":");
                hour = Integer.parseInt(tokens[0]);
                minute = Integer.parseInt(tokens[1]);
                if(tokens.length > 2)
                    second = Integer.parseInt(tokens[2]);
            }

            {
                // Two-digit years are taken as 2000 or later, so "11" becomes 2011.
                if(year < 100)
                    year = year + 2000;
                // The calendar starts from the current time in the default zone, so fields not set
                // here, such as milliseconds, keep their current values.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, day);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                // With a marker, a 12-hour clock is used: 12 maps to 0, and any marker other than
                // "am" means PM, so "09:26 PM" gives 21:26.
                if(zoneName.length() != 0)
                    calendar.set(Calendar.HOUR, hour == 12 ? 0 : hour);
                else
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, second);
                if(zoneName.length() != 0)
                    calendar.set(Calendar.AM_PM, zoneName.equalsIgnoreCase("am") ?
                      Calendar.AM : Calendar.PM);
                d = calendar.getTime();
            }
        }
        catch (Exception e)
        {
            Log.error("parseRssDate: " + dateString + "," + e.toString());
            e.printStackTrace();
        }
        catch (Throwable oops) { }
        return d;
    }

}
