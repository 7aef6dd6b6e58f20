/*
 * Submits a template screen's fields on its own thread as a request built from a URL template.
 * Each edit or choice widget whose name appears in the template has that name replaced by the
 * widget's text. Placeholders are then expanded, and the stored username is appended as q. The
 * response is handled according to the URL: response=xml feeds are parsed into the screen's first
 * available view, URLs containing a comma show the fetched result, and all others fetch content
 * that either subscribes to a named screen or is shown as a message. On the Profile screen, a
 * successful response copies every field into preferences and may store the profile image.
 */
package unnamed;

import java.util.Vector;

import com.obrora.app.WidgetController;

final class SubmitThread extends Thread {
    private final TemplateScreen screen;
    private final String template;
    private final String action;

    SubmitThread(TemplateScreen screen, String template, String action) {
        this.screen = screen;
        this.template = template;
        this.action = action;
    }

    public final void run() {
        this.screen.setBusy(true);
        // The template holds widget names as literal tokens. For example, a widget named {title}
        // whose text is Ann turns ...&t={title} into ...&t=Ann.
        String url = this.template;
        int i;

        for (i = 0; i < this.screen.items.size(); i++) {
            // Without the length check, an empty name would always match, because indexOf("")
            // returns 0.
            if ((this.screen.items.elementAt(i) instanceof EditField || this.screen.items.elementAt(i) instanceof ChoiceWidget) && url.indexOf(((Widget) this.screen.items.elementAt(i)).getName()) >= 0 && ((Widget) this.screen.items.elementAt(i)).getName().length() > 0) {
                url = StringUtil.replace(url, ((Widget) this.screen.items.elementAt(i)).getName(), ((Widget) this.screen.items.elementAt(i)).getText());
                // On Profile, {isnew} becomes 1 when the stored username is empty and 0 otherwise,
                // and the fields keep their text so they can be saved after a success. On other
                // screens, edit fields are cleared once their text is in the URL.
                if (this.screen.name.equals("Profile")) {
                    url = StringUtil.replace(url, "{isnew}", Preferences.get(this.screen.name + "_Username").equals("") ? "1" : "0");
                } else if (this.screen.items.elementAt(i) instanceof EditField) {
                    ((Widget) this.screen.items.elementAt(i)).setText("");
                }
            }
        }

        // Any tokens still left are handed to expandPlaceholders together with the screen's search
        // term.
        url = this.screen.expandPlaceholders(url, this.screen.searchTerm);
        final String requestUrl = url + "&q=" + Preferences.get(this.screen.name + "_Username");

        try {
            final FeedParser parser = new FeedParser(requestUrl.startsWith("http://gdata") ? "entry" : "item", 1000);
            HttpFetcher fetcher = new HttpFetcher();
            HttpFetcher.setCredentials(Preferences.get(this.screen.name + "_Username"), Preferences.get(this.screen.name + "_Password"));
            // result stays empty on the xml branch, so the Profile success check below can only
            // pass after the comma branch or the content branch.
            String result = "";
            Vector items;

            // The order of these checks matters: a URL that contains response=xml is treated as a
            // feed even if it also contains a comma.
            if (requestUrl.indexOf("response=xml") >= 0) {
                fetcher.fetchFeed(requestUrl, parser);
                if ((items = parser.getItems()) != null && !items.isEmpty()) {
                    // The slide list is used only once it reports being loaded. Otherwise the
                    // choice list, carousel, result list and list view are tried in that order,
                    // falling back to syncItems.
                    if (TemplateScreen.getSlideListOf(this.screen) != null && TemplateScreen.getSlideListOf(this.screen).isLoaded()) {
                        this.screen.populateSlides(TemplateScreen.getSlideListOf(this.screen), items);
                    } else if (TemplateScreen.getChoiceListOf(this.screen) != null) {
                        this.screen.populateChoices(TemplateScreen.getChoiceListOf(this.screen), items);
                    } else if (TemplateScreen.getCarouselOf(this.screen) != null) {
                        this.screen.populateSlides(TemplateScreen.getCarouselOf(this.screen), items);
                    } else if (TemplateScreen.getResultListOf(this.screen) != null) {
                        this.screen.populateResults(TemplateScreen.getResultListOf(this.screen), items);
                    } else if (TemplateScreen.getListViewOf(this.screen) != null) {
                        this.screen.populateList(TemplateScreen.getListViewOf(this.screen), items);
                    } else {
                        this.screen.syncItems();
                    }
                }
            } else if (requestUrl.indexOf(",") >= 0) {
                result = fetcher.fetchFeed(requestUrl, null);
                MainScreen.app.showInfo(result);
            } else {
                result = fetcher.fetchContent(requestUrl, null);
                BaseScreen cachedWidget;

                // Subscribe uses the key of the screen's item as a screen name. When no screen of
                // that name exists, it creates a list entry pointing at that name's template XML
                // under playlistBaseUrl; the last argument is 0 only for the name Add.
                if (this.action.equalsIgnoreCase("Subscribe")) {
                    String name = this.screen.item.getKey();
                    if ((cachedWidget = MainScreen.app.getScreen(name)) == null) {
                        MainScreen.app.addListItem(name, WidgetController.playlistBaseUrl + "/res/templates/" + name + ".xml", null, new String[0], new String[0], null, 16265264, name.equals("Add") ? 0 : 1);
                        cachedWidget = MainScreen.app.getScreen(name);
                    }

                    // If no screen exists even after the add, nothing is cached or shown.
                    if (cachedWidget != null) {
                        WidgetController.streamCache.cachePage(cachedWidget, null, null);
                        MainScreen.app.showScreen(cachedWidget, true);
                        WidgetController.thumbCache.put(cachedWidget, "9", null);
                    }
                } else {
                    MainScreen.app.showInfo(result);
                }
            }

            // The match ignores case, so a response such as "Success: saved" also counts.
            if (this.screen.name.equals("Profile") && result.toLowerCase().indexOf("success") >= 0) {
                for (i = 0; i < this.screen.items.size(); i++) {
                    // Only the {ProfileImage} widget refreshes the stored image, and only when the
                    // screen holds image bytes; the old ProfileImage records are deleted before
                    // the new one is saved.
                    if (((Widget) this.screen.items.elementAt(i)).getName().equals("{ProfileImage}")) {
                        if (TemplateScreen.getImageBytesOf(this.screen) != null) {
                            ImageStore.deleteRecordsByName("ProfileImage", "");
                            ImageStore.saveImage("ProfileImage", new FeedItem(), ((Widget) this.screen.items.elementAt(i)).getImage());
                        }
                    }

                    // Every widget's text is saved under its name with the braces stripped, so
                    // {title} is stored under title. The {title} widget's text also becomes the
                    // username for this screen and for Credits.
                    Preferences.put(StringUtil.replace(StringUtil.replace(((Widget) this.screen.items.elementAt(i)).getName(), "{", ""), "}", ""), ((Widget) this.screen.items.elementAt(i)).getText());
                    if (((Widget) this.screen.items.elementAt(i)).getName().equals("{title}")) {
                        Preferences.put(this.screen.name + "_Username", ((Widget) this.screen.items.elementAt(i)).getText());
                        Preferences.put("Credits_Username", ((Widget) this.screen.items.elementAt(i)).getText());
                    }
                }

                MainScreen.app.getScreen("Home").setScrollPosition(0);
            }
        } catch (Exception ex) {
            this.screen.setBusy(false);
            MainScreen.app.showInfo("Sorry. A problem occured while sending information. ");
        }

        this.screen.setBusy(false);
    }
}
