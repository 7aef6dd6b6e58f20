/*
 * Finishes a template's splash phase off the UI thread. After an optional wait, it adds the header
 * and chrome widgets, clears the splash widget and lays the screen out.
 */
package unnamed;

final class SplashThread extends Thread {

	private final int delay;
	private final TemplateScreen host;

	SplashThread(TemplateScreen host, int delay) {
		this.host = host;
		this.delay = delay;
	}

	public final void run() {

		try {

			if (delay > 0) { // Keep the splash screen up for this many milliseconds.
				sleep(delay);
			}

			host.addWidget(host.header);

			if (!host.searchField.getLabel().equals("")) host.addWidget(host.searchField);
			if (!host.toolbar.getLabel().equals("")) host.addWidget(host.toolbar);
			if (!host.backButton.getLabel().equals("")) host.addWidget(host.backButton);
			host.addWidget(host.quitButton); // Always add a quit button.

			TemplateScreen.clearSplashWidget(host, null);
			host.setStatus("");
			host.container.show("splash");
			TemplateScreen.layoutChildrenOf(host);

		} catch (Exception e) {
			// An interrupted sleep also lands here, and then no widget is added.
			Log.error("@handleSplash: " + e.toString());
		}

	}

}
