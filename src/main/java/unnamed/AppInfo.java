/*
 * Static holder for the application's name and version, set together through setAppInfo; both
 * start empty.
 */
package unnamed;

public abstract class AppInfo {
	protected static String title;
	
	protected static String appName = "";
	protected static String appVersion = "";
	
	public static void setAppInfo(String appName, String appVersion) {
		AppInfo.appName = appName;
		AppInfo.appVersion = appVersion;
	}
}
