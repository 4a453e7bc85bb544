/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

/** 引擎自更新的下载地址。 */
public class DownloadCenter {
	private String url;

	public void setUrl(String url) {
		this.url = url;
	}
}
