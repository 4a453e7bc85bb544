/* Stand-in for the JPush Android SDK (cn.jpush.android.api), written from the app's callers. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** result 0 表示成功。 */
	void gotResult(int result, String alias, Set<String> tags);
}
