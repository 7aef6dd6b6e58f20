package javax.microedition.pim;

import stubs.pim.DeviceCalendar;

/**
 * Stand-in for JSR-75 (PIM optional package) javax.microedition.pim.PIM: the entry point to the
 * device's PIM lists. Only the event list (the calendar, stubs.pim.DeviceCalendar) exists.
 */
public abstract class PIM {

	public static final int EVENT_LIST = 2;

	public static final int READ_WRITE = 3;

	private static PIM instance;

	protected PIM() {
	}

	public static synchronized PIM getInstance() {
		if (instance == null) {
			instance = new PIM() {
				public PIMList openPIMList(int type, int mode) throws PIMException {
					if (type != EVENT_LIST) {
						throw new PIMException("List type not supported: " + type);
					}
					return new DeviceCalendar();
				}
			};
		}
		return instance;
	}

	public abstract PIMList openPIMList(int type, int mode) throws PIMException;
}
