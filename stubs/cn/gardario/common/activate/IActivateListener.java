/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.common.activate;

public interface IActivateListener {
	void onActivateResult(int rc);
}
