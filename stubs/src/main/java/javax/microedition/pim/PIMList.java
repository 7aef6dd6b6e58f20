package javax.microedition.pim;

/**
 * Stand-in for JSR-75 (PIM optional package) javax.microedition.pim.PIMList: an open list of the
 * device's PIM database that tells which fields it supports.
 */
public interface PIMList {

	boolean isSupportedField(int field);

	void close() throws PIMException;
}
