/*
 * Removes an installed template in the background. A name containing Login is first passed through
 * StringUtil.replace. It then deletes the template's image records and saved credentials, returns
 * to a refreshed home screen, and drops the template from history and lists.
 */
package unnamed;

final class UninstallThread extends Thread {

	private final TemplateScreen host;

	UninstallThread(TemplateScreen host) {
		this.host = host;
	}

	public final void run() {

		host.setBusy(true);
		host.setLoading(true);

		try {

			if (host.name.indexOf("Login") >= 0) {
				host.name = StringUtil.replace(host.name, "Login", "");
			}

			SessionTracker.init(host.name + "Widgets");

			ImageStore.deleteRecordsByName("~F1", host.name);
			ImageStore.deleteRecordsByName("~M1", host.name);

			// Clear saved username/password.
			Preferences.put(host.name + "_Username", "");
			Preferences.put(host.name + "_Password", "");

			// Jump to home page (its tiles refreshed, so the removed one goes) and drop the template.
			HomePage home = (HomePage) MainScreen.app.getScreen("Home");
			home.refresh();
			MainScreen.app.showScreen(home, true);
			MainScreen.app.removeFromHistory(host.name);
			MainScreen.app.removeListItems(host.name);
			host.releaseMemory();

		} catch (Exception e) {
			Log.error("@uninstallTemplate: " + e.toString());
		}

		// These calls run after the catch, so the flags are cleared even when a step threw an
		// Exception.
		host.setBusy(false);
		host.setLoading(false);

	}

}
