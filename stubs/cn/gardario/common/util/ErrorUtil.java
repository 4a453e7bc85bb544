/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.common.util;

/** 引擎错误：错误码与说明。 */
public class ErrorUtil {
	public int code;
	public String message;

	public ErrorUtil(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return code + ":" + message;
	}
}
