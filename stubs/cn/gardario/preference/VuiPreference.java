/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.preference;

/** 引擎的设置与固定协议。 */
public class VuiPreference {
	public static String activateSwitch = "ON";
	public static String vuiStatus = "VUI_STATUS_REAL";
	public static int SOCKET_PORT = 9999;
	public static int IP_TEST_TIMEOUT = 3000;
	public static String SERVER_NAME = "USC_SERVER";
	public static String ERROR_ACTIVE_DIALOG_SHOWING = "激活对话框正在显示";
	public static String ONLINE_NO_RESULT_PROTOCOL = "{\"rc\":-1,\"text\":\"\",\"service\":\"cn.gardario.error\",\"code\":\"ONLINE_NO_RESULT\"}";
	public static String OFFLINE_NO_RESULT_PROTOCOL = "{\"rc\":-2,\"text\":\"\",\"service\":\"cn.gardario.error\",\"code\":\"OFFLINE_NO_RESULT\"}";
	public static String UNRELIABLE_RESULT_PROTOCOL = "{\"rc\":-3,\"text\":\"\",\"service\":\"cn.gardario.error\",\"code\":\"UNRELIABLE_RESULT\"}";
	public static String ERROR_RESULT_PROTOCOL = "{\"rc\":-4,\"text\":\"\",\"service\":\"cn.gardario.error\",\"code\":\"ERROR_RESULT\"}";
}
