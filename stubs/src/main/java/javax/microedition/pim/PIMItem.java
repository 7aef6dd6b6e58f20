package javax.microedition.pim;

/**
 * Stand-in for JSR-75 (PIM optional package) javax.microedition.pim.PIMItem: an entry of a PIM
 * list whose fields take string and date values.
 */
public interface PIMItem {

	int ATTR_NONE = 0;

	void addString(int field, int attributes, String value);

	void addDate(int field, int attributes, long value);

	void commit() throws PIMException;
}
