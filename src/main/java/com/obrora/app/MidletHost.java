package com.obrora.app;

import javax.microedition.midlet.MIDlet;

/**
 * What the WidgetController needs from the MIDlet that hosts it: the MIDlet itself, its JAD
 * properties and a way to end it.
 */
public interface MidletHost {

	/** The running MIDlet (for Display.getDisplay and platformRequest). */
	MIDlet getMIDlet();

	/** A JAD / manifest property such as MIDlet-Version, or null. */
	String getProperty(String name);

	/** Ends the MIDlet. */
	void exit();
}
