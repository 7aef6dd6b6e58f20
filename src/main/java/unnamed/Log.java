package unnamed;

/**
 * Console log: every level prints one line to System.out.
 */
public class Log {

	public static void log(String message) {
		System.out.println(message);
	}

	public static void write(String message) {
		log(message);
	}

	public static void error(String message) {
		log("ERROR " + message);
	}

	public static void info(String message) {
		log(message);
	}
}
