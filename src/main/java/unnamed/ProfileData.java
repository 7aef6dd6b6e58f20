package unnamed;

/**
 * The signed-in profile as WidgetController.getProfile builds it: only the user name.
 */
public class ProfileData {

	private String name = "";

	public void setUsername(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
