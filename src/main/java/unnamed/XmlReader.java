package unnamed;

/**
 * A small pull reader over the XML text of a FeedStream. next() moves to the next start tag (and,
 * when asked for, to each end tag; an empty tag gives both) and returns 0 at the end; getName()
 * and getAttribute() describe that tag; getText() reads the element's content up to its end tag
 * (CDATA unwrapped, entities decoded, white space trimmed), after which next() goes on behind the
 * end tag.
 */
public class XmlReader {
    /** Returned by next() when a start tag has been read. */
    public static final int START_TAG = 1;
    /** Returned by next() when an end tag has been read. */
    public static final int END_TAG = 2;

    private String doc;
    private int pos;
    private boolean startTagsOnly;
    private String name;
    private String attributes;
    private boolean emptyTag;
    private String text;

    /**
     * @param stream the text to read
     * @param startTagsOnly whether next() skips end tags
     */
    public XmlReader(FeedStream stream, boolean startTagsOnly) {
        this.doc = stream.getText();
        this.startTagsOnly = startTagsOnly;
    }

    /** @return START_TAG or END_TAG for the tag read, 0 at the end of the text */
    public int next() {
        if (emptyTag && !startTagsOnly && name != null) {
            emptyTag = false;
            text = "";
            return END_TAG;
        }
        name = null;
        attributes = "";
        text = null;
        emptyTag = false;
        while (doc != null) {
            int lt = doc.indexOf('<', pos);
            if (lt < 0 || lt + 1 >= doc.length()) {
                break;
            }
            if (doc.startsWith("<!--", lt)) {
                pos = skipPast("-->", lt);
                continue;
            }
            if (doc.startsWith("<![CDATA[", lt)) {
                pos = skipPast("]]>", lt);
                continue;
            }
            char c = doc.charAt(lt + 1);
            if (c == '/' && !startTagsOnly) {
                pos = skipPast(">", lt);
                name = doc.substring(lt + 2, pos - 1).trim();
                text = "";
                return END_TAG;
            }
            if (c == '/' || c == '?' || c == '!') {
                pos = skipPast(">", lt);
                continue;
            }
            if (!(Character.isLowerCase(c) || Character.isUpperCase(c) || c == '_' || c == ':')) {
                pos = lt + 1; // a stray '<' in text
                continue;
            }
            int gt = tagEnd(lt);
            if (gt < 0) {
                break;
            }
            String inside = doc.substring(lt + 1, gt);
            emptyTag = inside.endsWith("/");
            if (emptyTag) {
                inside = inside.substring(0, inside.length() - 1);
            }
            int space = 0;
            while (space < inside.length() && inside.charAt(space) > ' ') {
                space++;
            }
            name = inside.substring(0, space);
            attributes = inside.substring(space).trim();
            pos = gt + 1;
            return START_TAG;
        }
        if (doc != null) {
            pos = doc.length();
        }
        return 0;
    }

    /** @return the name of the current tag, with its prefix, e.g. "media:thumbnail" */
    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * @param tag the name of the current tag
     * @return the raw attribute text of the current tag, e.g. data="12.5", or "" when the
     *         current tag has another name
     */
    public String getAttribute(String tag) {
        return name != null && name.equals(tag) ? attributes : "";
    }

    /** @return the content of the current element; the same text on repeated calls */
    public String getText() {
        if (text != null) {
            return text;
        }
        if (name == null || emptyTag) {
            text = "";
            return text;
        }
        int depth = 1;
        int p = pos;
        int end = doc.length();
        int after = end;
        while (true) {
            int lt = doc.indexOf('<', p);
            if (lt < 0) {
                break;
            }
            if (doc.startsWith("<![CDATA[", lt)) {
                p = skipPast("]]>", lt);
            } else if (doc.startsWith("<!--", lt)) {
                p = skipPast("-->", lt);
            } else if (doc.startsWith("</" + name, lt) && isNameEnd(lt + 2 + name.length())) {
                p = skipPast(">", lt);
                if (--depth == 0) {
                    end = lt;
                    after = p;
                    break;
                }
            } else if (doc.startsWith("<" + name, lt) && isNameEnd(lt + 1 + name.length())) {
                int gt = tagEnd(lt);
                if (gt < 0) {
                    break;
                }
                if (doc.charAt(gt - 1) != '/') {
                    depth++;
                }
                p = gt + 1;
            } else {
                p = lt + 1;
            }
        }
        text = decode(doc.substring(pos, end)).trim();
        pos = after;
        return text;
    }

    public void close() {
        doc = null;
        name = null;
        text = null;
    }

    /** @return the index just after the next occurrence of mark from index from, or the end */
    private int skipPast(String mark, int from) {
        int i = doc.indexOf(mark, from + 1);
        return i < 0 ? doc.length() : i + mark.length();
    }

    /** @return the index of the '>' closing the tag that opens at lt, quotes skipped */
    private int tagEnd(int lt) {
        char quote = 0;
        for (int i = lt + 1; i < doc.length(); i++) {
            char c = doc.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '>') {
                return i;
            }
        }
        return -1;
    }

    private boolean isNameEnd(int i) {
        return i < doc.length() && (doc.charAt(i) == '>' || doc.charAt(i) == '/' || doc.charAt(i) <= ' ');
    }

    /** Unwraps CDATA sections and decodes character entities. */
    static String decode(String raw) {
        StringBuffer out = new StringBuffer(raw.length());
        int i = 0;
        while (i < raw.length()) {
            char c = raw.charAt(i);
            if (c == '<' && raw.startsWith("<![CDATA[", i)) {
                int end = raw.indexOf("]]>", i + 9);
                if (end < 0) {
                    end = raw.length();
                }
                out.append(raw.substring(i + 9, end));
                i = end + 3;
            } else if (c == '&') {
                int semi = raw.indexOf(';', i);
                String entity = semi > i && semi - i <= 10 ? raw.substring(i + 1, semi) : "";
                String value = null;
                if (entity.equals("lt")) {
                    value = "<";
                } else if (entity.equals("gt")) {
                    value = ">";
                } else if (entity.equals("amp")) {
                    value = "&";
                } else if (entity.equals("quot")) {
                    value = "\"";
                } else if (entity.equals("apos")) {
                    value = "'";
                } else if (entity.equals("nbsp")) {
                    value = " ";
                } else if (entity.startsWith("#")) {
                    try {
                        int code = entity.startsWith("#x") || entity.startsWith("#X")
                                ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
                        value = String.valueOf((char) code);
                    } catch (NumberFormatException e) {
                        value = null;
                    }
                }
                if (value == null) {
                    out.append(c);
                    i++;
                } else {
                    out.append(value);
                    i = semi + 1;
                }
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }
}
