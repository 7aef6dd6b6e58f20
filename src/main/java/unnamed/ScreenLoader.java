package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The Callback that builds a screen's widgets from its template XML. Each element names a
 * widget class; the widgets nested in a Container element are its children (and are painted by
 * it). Every widget also goes into the screen's template widget list (in document order), which
 * becomes the screen's items too. The template text is handed to SessionTracker, which caches it.
 * <pre>
 * &lt;template&gt;
 *   &lt;Container name="Container" x="0" y="0" width="100%" height="91%"&gt;
 *     &lt;FileItem name="Streams" source="rms://Streams" link="Playlist" width="100%" height="80%"/&gt;
 *   &lt;/Container&gt;
 * &lt;/template&gt;
 * </pre>
 * Attributes: name, text, hint, link, source, label, value (a GridItem's target value); x, y, width, height (pixels, or
 * percent of the screen with "%"); color (text), background, highlight, border, selected, fill
 * ("#RRGGBB"); image (a path or URL of the icon); visible and focusable ("false"); editable ("true": a
 * label that opens a text box for its text).
 */
public class ScreenLoader implements Callback {
    private final BaseScreen screen;
    private final boolean showProgress;
    private XmlReader reader;

    /**
     * @param screen the screen to fill
     * @param showProgress whether the screen's progress bar follows the widgets read
     */
    public ScreenLoader(BaseScreen screen, boolean showProgress) {
        this.screen = screen;
        this.showProgress = showProgress;
    }

    public void handle(FeedStream stream) {
        try {
            SessionTracker.keep(screen.getName(), stream.getText());
            reader = new XmlReader(stream, false);
            Vector open = new Vector(); // the widget (or null) of every open element
            int event;
            while ((event = reader.next()) != 0) {
                if (event == XmlReader.END_TAG) {
                    open.removeElementAt(open.size() - 1);
                    continue;
                }
                String tag = reader.getName();
                Widget widget = create(tag, attributes(reader.getAttribute(tag)));
                if (widget != null) {
                    for (int i = open.size() - 1; i >= 0; i--) {
                        if (open.elementAt(i) instanceof Container) {
                            ((Container) open.elementAt(i)).addWidget(widget);
                            break;
                        }
                    }
                    screen.widgets.addElement(widget);
                    if (showProgress) {
                        ((TemplateScreen) screen).setProgress(Math.min(screen.widgets.size(), 9));
                    }
                }
                open.addElement(widget);
            }
            ((MainScreen) screen).setItems(screen.widgets);
        } finally {
            stream.close();
            reset();
        }
    }

    public void reset() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    /** @return the widget the element stands for with its attributes applied, or null */
    private Widget create(String tag, Hashtable a) {
        String name = get(a, "name");
        Widget w;
        if (tag.equals("Container")) {
            w = new Container(name);
        } else if (tag.equals("IconButton")) {
            w = new IconButton(name);
        } else if (tag.equals("LabelWidget")) {
            w = new LabelWidget();
        } else if (tag.equals("ProgressLabel")) {
            w = new ProgressLabel(name, false);
        } else if (tag.equals("EditField")) {
            w = new EditField(255);
        } else if (tag.equals("FileItem")) {
            w = new FileItem();
        } else if (tag.equals("GalleryItem")) {
            w = new GalleryItem();
        } else if (tag.equals("MultiColumnItem")) {
            w = new MultiColumnItem(null);
        } else if (tag.equals("RowCell")) {
            w = new RowCell(null);
        } else if (tag.equals("ChannelItem")) {
            w = new ChannelItem(name);
        } else if (tag.equals("AudioItem")) {
            w = new AudioItem();
        } else if (tag.equals("ChoiceWidget")) {
            w = new ChoiceWidget();
        } else if (tag.equals("GridItem")) {
            DataItem target = new DataItem("", name, "", get(a, "link"), get(a, "source"), null, get(a, "image"));
            target.setValue(get(a, "value"));
            w = new GridItem(target);
        } else if (tag.equals("Widget")) {
            w = new Widget();
        } else {
            return null;
        }
        w.setName(name);
        if (a.containsKey("text")) {
            w.setText(get(a, "text"));
        }
        w.setHint(get(a, "hint"));
        w.setLink(get(a, "link"));
        w.setSource(get(a, "source"));
        if (a.containsKey("label")) {
            w.setLabel(get(a, "label"));
        }
        if (a.containsKey("value")) {
            w.setValue(get(a, "value"));
        }
        w.setPosition(size(a, "x", screen.getWidth()), size(a, "y", screen.getHeight()));
        if (a.containsKey("width") || a.containsKey("height")) {
            w.setSize(size(a, "width", screen.getWidth()), size(a, "height", screen.getHeight()));
        }
        if (a.containsKey("color")) {
            w.setTextColor(color(a, "color"));
        }
        if (a.containsKey("background")) {
            w.setBackgroundColor(color(a, "background"));
        }
        if (a.containsKey("highlight")) {
            w.setHighlightColor(color(a, "highlight"));
        }
        if (a.containsKey("border")) {
            w.setBorderColor(color(a, "border"));
        }
        if (a.containsKey("selected")) {
            w.setSelectedColor(color(a, "selected"));
        }
        if (a.containsKey("fill")) {
            w.setFillColor(color(a, "fill"));
        }
        if (a.containsKey("image")) {
            w.setIcon(ImageLoader.loadImage(get(a, "image"), true));
        }
        if (a.containsKey("visible")) {
            w.setVisible(!get(a, "visible").equals("false"));
        }
        if (a.containsKey("focusable")) {
            w.setFocusable(!get(a, "focusable").equals("false"));
        }
        w.editable = get(a, "editable").equals("true");
        return w;
    }

    /** Splits raw attribute text such as  a="1" b='2'  into a table of decoded values. */
    private static Hashtable attributes(String raw) {
        Hashtable table = new Hashtable();
        int i = 0;
        while (true) {
            int eq = raw.indexOf('=', i);
            if (eq < 0 || eq + 1 >= raw.length()) {
                break;
            }
            int q = eq + 1;
            while (q < raw.length() && raw.charAt(q) <= ' ') {
                q++;
            }
            char quote = raw.charAt(q);
            int end = raw.indexOf(quote, q + 1);
            if (end < 0) {
                break;
            }
            table.put(raw.substring(i, eq).trim(), XmlReader.decode(raw.substring(q + 1, end)));
            i = end + 1;
        }
        return table;
    }

    private static String get(Hashtable a, String key) {
        return a.containsKey(key) ? (String) a.get(key) : "";
    }

    /** @return the pixels of the value, which may be a percentage of whole */
    private static int size(Hashtable a, String key, int whole) {
        String v = get(a, key);
        if (v.length() == 0) {
            return 0;
        }
        if (v.endsWith("%")) {
            return whole * Integer.parseInt(v.substring(0, v.length() - 1)) / 100;
        }
        return Integer.parseInt(v);
    }

    /** @return the colour of a "#RRGGBB" value */
    private static int color(Hashtable a, String key) {
        return Integer.parseInt(get(a, key).substring(1), 16);
    }
}
