package stubs.pim;

import java.util.Date;
import java.util.Vector;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIMException;

import stubs.StubLog;

/**
 * Stand-in for the phone's calendar (JSR-75 PIM event list): keeps the events committed to it in
 * memory for the life of the JVM (EVENTS) and records each one ("EVENT summary=... start=... ")
 * on System.out and in the file named by the system property stubs.pim.log. Supports the fields
 * SUMMARY, START, END, NOTE and LOCATION.
 */
public class DeviceCalendar implements EventList {

	/** The committed events, each a CalendarEvent. */
	public static final Vector EVENTS = new Vector();

	private boolean closed;

	public boolean isSupportedField(int field) {
		return field == Event.SUMMARY || field == Event.START || field == Event.END
				|| field == Event.NOTE || field == Event.LOCATION;
	}

	public Event createEvent() {
		return new CalendarEvent();
	}

	public void close() throws PIMException {
		if (closed) {
			throw new PIMException("List already closed");
		}
		closed = true;
	}

	/** One calendar entry: its field values by field id. */
	public final class CalendarEvent implements Event {

		public final java.util.Hashtable fields = new java.util.Hashtable();

		public void addString(int field, int attributes, String value) {
			check(field);
			fields.put(new Integer(field), value);
		}

		public void addDate(int field, int attributes, long value) {
			check(field);
			fields.put(new Integer(field), new Date(value));
		}

		public void commit() throws PIMException {
			if (closed) {
				throw new PIMException("List is closed");
			}
			EVENTS.addElement(this);
			StubLog.append("stubs.pim.log", "EVENT summary=" + fields.get(new Integer(SUMMARY))
					+ " start=" + fields.get(new Integer(START)) + " end=" + fields.get(new Integer(END))
					+ " note=" + fields.get(new Integer(NOTE)) + " location=" + fields.get(new Integer(LOCATION)));
		}

		private void check(int field) {
			if (!isSupportedField(field)) {
				throw new IllegalArgumentException("Unsupported field " + field);
			}
		}
	}
}
