package unnamed;

/**
 * Shows a message to the user in the app's Info box.
 */
public class MessageDialog {

	public static void alert(String message) {
		MainScreen.app.showInfo(message);
	}
}
