package javax.microedition.pim;

/**
 * Stand-in for JSR-75 (PIM optional package) javax.microedition.pim.Event: a calendar entry and
 * its field ids.
 */
public interface Event extends PIMItem {

	int END = 102;
	int LOCATION = 103;
	int NOTE = 104;
	int START = 106;
	int SUMMARY = 107;
}
