package unnamed;

/**
 * Resolves a bracketed name in an address (e.g. "[location]") to its stored preference value.
 */
public class Lookup {

	public String resolve(String name) {
		return Preferences.get(name);
	}
}
