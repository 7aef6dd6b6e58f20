package com.obrora.app;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the WidgetController on the first start and runs its worker thread.
 */
public class AppMidlet extends MIDlet implements MidletHost {

	private WidgetController controller;

	protected void startApp() {
		if (controller == null) {
			controller = new WidgetController(this);
			new Thread(controller).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public MIDlet getMIDlet() {
		return this;
	}

	public String getProperty(String name) {
		return getAppProperty(name);
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
