/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

public interface BaseRecordingListener {
	void onBaseRecordingError();

	void onBaseRecordingStart();

	void onBaseRecordingStop();
}
