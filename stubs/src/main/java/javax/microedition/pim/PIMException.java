package javax.microedition.pim;

/**
 * Stand-in for JSR-75 (PIM optional package) javax.microedition.pim.PIMException, which
 * MicroEmulator's microemu-jsr-75 (FileConnection only) lacks.
 */
public class PIMException extends Exception {

	public PIMException(String message) {
		super(message);
	}
}
