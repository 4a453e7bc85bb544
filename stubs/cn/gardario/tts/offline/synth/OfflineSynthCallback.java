/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.tts.offline.synth;

interface OfflineSynthCallback {
	Object process(Object[] args);

	void onProcessed(Object result);
}
