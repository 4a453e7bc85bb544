/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

public class OfflineResultCodes {
	public static String NO_RESULT = "OFFLINE_NO_RESULT";
	public static String UNRELIABLE_RESULT = "OFFLINE_UNRELIABLE_RESULT";
	public static String ERROR_RESULT = "OFFLINE_ERROR_RESULT";
}
