package javax.microedition.pim;

/**
 * Stand-in for JSR-75 (PIM optional package) javax.microedition.pim.EventList: the device
 * calendar, which makes new events.
 */
public interface EventList extends PIMList {

	Event createEvent();
}
