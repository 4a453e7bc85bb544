/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.common.logpush;

import android.content.Context;

import cn.gardario.common.util.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/** 语音日志：先收集在内存里，pushEventLog 时一次写出（不上传）。 */
public class UscLogPush {
	private static final Map<String, String> voiceLog = new LinkedHashMap<String, String>();

	public static synchronized void addVoiceLog(String key, String value) {
		voiceLog.put(key, value);
	}

	public static synchronized void pushEventLog(Context context) {
		if (!voiceLog.isEmpty()) {
			LogUtil.d("UscLogPush", voiceLog.toString());
			voiceLog.clear();
		}
	}
}
