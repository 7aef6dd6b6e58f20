package stubs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in helper (not a device part): the stand-ins of stubs/ record what the phone sent to the
 * outside world (SMS, calendar events, HTTP requests) as lines on System.out and, when the system
 * property named by the caller holds a file name, appended to that file so a run can read them.
 */
public final class StubLog {

	private StubLog() {
	}

	public static synchronized void append(String property, String line) {
		System.out.println(line);
		String file = System.getProperty(property);
		if (file == null || file.length() == 0) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(file, true);
			out.write((line + "\n").getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			System.out.println("StubLog: cannot write " + file + ": " + e);
		}
	}
}
