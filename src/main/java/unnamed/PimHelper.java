/*
 * Wraps a data object with a kind code, and adds calendar entries through the JSR 75 PIM API.
 * addEvent opens the device event list for reading and writing, fills in the fields the list
 * supports, commits, and reports the outcome as a string instead of throwing.
 */
package unnamed;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;

public class PimHelper {
	private Object data;
	private int kind;
	
	public PimHelper(Object data, int kind, Object args) {
		this.data	= data;
		this.kind	= kind;
	}

	public final Object getData() {
		return this.data;
	}
	
	public final int getKind() {
		return this.kind;
	}
	
	public PimHelper() { }
	
	public static String addEvent(String summary, String description, String location, long start, long end) {
		try {
            EventList evl = (EventList)PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
            Event event = evl.createEvent();
            
            // Summary is the only required field; without it the list is closed and the message
            // reaches the caller through the catch below.
            if (!evl.isSupportedField(Event.SUMMARY)) {
            	evl.close();
            	throw new Exception("Summary field for event is not supported");
            }
            event.addString(Event.SUMMARY, PIMItem.ATTR_NONE, summary);

            // Start, end, note and location are each added only where the list supports them, so a
            // device may store fewer fields than passed.
            if (evl.isSupportedField(Event.START)) {
            	event.addDate(Event.START, PIMItem.ATTR_NONE, start);
            }
            
            if (evl.isSupportedField(Event.END)) {
            	event.addDate(Event.END, PIMItem.ATTR_NONE, end);
            }

            if (evl.isSupportedField(Event.NOTE)) {
            	event.addString(Event.NOTE, PIMItem.ATTR_NONE, description);
            }
            
            if (evl.isSupportedField(Event.LOCATION)) {
            	event.addString(Event.LOCATION, PIMItem.ATTR_NONE, location);
            }
                        
            event.commit();
            evl.close();
            
            return "Event was successfully added.";
		} catch (PIMException pimException) {
			return pimException.getMessage();
		} catch (SecurityException securityException) {
			return securityException.getMessage();
		} catch (Exception exception) {
			return exception.getMessage();
		}
	}
	
}
