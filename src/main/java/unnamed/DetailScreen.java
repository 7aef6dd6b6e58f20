/*
 * Screen that shows a title label and one body widget centred on the screen, with a bar of buttons
 * along the bottom. The constructor adds the header, title and body, then the search field and
 * quit button, whose text comes from the inherited left and right actions when flags is 0.
 * layoutContent places the title and body, and onResize places the bottom bar before calling
 * layoutContent. Commands either exit or return to the previous screen or home.
 */
package unnamed;

import com.obrora.app.WidgetController;

import javax.microedition.lcdui.Graphics;

public final class DetailScreen extends MainScreen implements Filter {
    private Widget body;
    private ProgressLabel titleLabel;

    public DetailScreen(WidgetController controller, String title, Filter filter, Widget body, Object userData, int flags) {
        super(controller, title);
        this.body = body;
        setLeftCommand("");
        setRightCommand("");
        setScreenColor(0x101010);
        add(header);
        titleLabel = new ProgressLabel(title, true);
        titleLabel.setCentered(true);
        titleLabel.setWrapped(true);
        titleLabel.setTextColor(0x656565);
        titleLabel.setBorderColor(0x808080);
        titleLabel.setFillColor(0x808080);
        titleLabel.setHighlightColor(0xDEDEDE);
        titleLabel.setBarColor(0x808080);
        titleLabel.setFont(titleFont);
        add(titleLabel);
        add(body);
        layoutContent(0);
        // Only flags 0 copies the actions into the buttons; an empty or null left action leaves
        // the search field text unchanged.
        if (flags == 0) {
            if (leftAction != null && !leftAction.equals(""))
                searchField.setText(leftAction);
            quitButton.setText(rightAction);
        }
        add(searchField);
        add(quitButton);
    }

    public static void resetCounters() {}

    public final Object layoutContent(int layoutFlags) {
        // The title gets 90% of the screen width and a height of one font line plus a thirtieth of
        // the screen height; e.g. on a 240x320 screen it is 216 wide at x 12, y 59.
        int maxw = (getScreenWidth() * 9) / 10;
        int maxh = font.getHeight() + getScreenHeight() / 30;
        titleLabel.setSize(maxw, maxh);
        titleLabel.setPosition((getScreenWidth() - titleLabel.getWidth()) / 2, getScreenHeight() / 6 + 6);
        // The body sits right under the title at the same width and a third of the screen tall; an
        // EditField body also takes focus.
        body.setPosition(titleLabel.getX(), titleLabel.getY() + titleLabel.getHeight());
        body.setSize(titleLabel.getWidth(), getScreenHeight() / 3);
        if (body instanceof EditField)
            setFocus(body);
        return "";
    }

    public final void onResize(int width, int height) {
        super.onResize(width, height);
        this.width = width;
        this.height = height;
        offsetX = offsetY = 0;
        viewWidth = this.width;
        viewHeight = this.height;
        // The header becomes a bar at the bottom, e.g. on a 320-high screen 320/11+1 = 30 tall at
        // y 291, running slightly past both side edges.
        header.setSize(getScreenWidth() + 3, getScreenHeight() / 11 + 1);
        header.setPosition(-2, getScreenHeight() - header.getHeight() + 1);
        background.setSize(getScreenWidth(), getScreenHeight());
        // four soft buttons side by side in the bottom bar
        int buttonpad = 2;
        // With width 240 each button is 56 by 25; they sit at x 2, 60 and 118, and the quit button
        // is right-aligned at x 182.
        int w = (this.width / 4) - 2 - 2;
        int h = header.getHeight() - 2 - 2 - 1;
        searchField.resize(w, h);
        searchField.moveTo(buttonpad, header.getY() + buttonpad);
        toolbar.resize(searchField.getWidth(), searchField.getHeight());
        toolbar.moveTo(searchField.getX() + searchField.getWidth() + buttonpad, searchField.getY());
        backButton.resize(searchField.getWidth(), searchField.getHeight());
        backButton.moveTo(toolbar.getX() + toolbar.getWidth() + buttonpad, searchField.getY());
        quitButton.resize(searchField.getWidth(), searchField.getHeight());
        quitButton.moveTo(getScreenWidth() - backButton.getWidth() - buttonpad, searchField.getY());
        // The item group is parked just below the visible area, at y equal to the screen height.
        itemGroup.resize(getScreenWidth() + 5, getScreenHeight());
        itemGroup.moveTo(0, getScreenHeight());
        layoutContent(0);
    }

    /**
     * Rejects every record.
     */
    public final boolean accept(PimHelper record) {
        return false;
    }

    public final void onTextChanged(String text) {
        // Clearing the search text while the search field is on the screen navigates back.
        if (text.equals("") && contains(searchField))
            controller.navigateTo("back");
    }

    public final void onCommand(String label) {
        if (label.equals("quit")) {
            controller.exitApp();
            return;
        }
        // Back is handled only while the quit button is on the screen; when there is no previous
        // screen, or it is itself a DetailScreen, the target falls back to Home.
        if ((label.equals("") || label.equalsIgnoreCase("Back")) && contains(quitButton)) {
            BaseScreen target;
            if ((target = controller.getScreen("back")) == null || target instanceof DetailScreen)
                target = controller.getScreen("Home");
            controller.showScreen(target, false);
        }
    }

    public final void paintContent(Graphics g) {
        // The two buttons are painted after the base content, so they appear on top of it.
        super.paintContent(g);
        if (contains(searchField))
            searchField.paint(g);
        if (contains(quitButton))
            quitButton.paint(g);
    }
}
