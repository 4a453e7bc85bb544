/*
 * Stops the UPnP client and then the IP scanner of the talk, reached through the given
 * ControlOperateImpl.
 */
package cn.gardario.vui.recognizer;

class ScannerStopTask implements Runnable {

	final ControlOperateImpl controlOperate;

	ScannerStopTask(ControlOperateImpl controlOperate) {
		this.controlOperate = controlOperate;
	}

	@Override
	public void run() {
		controlOperate.talk.mUpnpClient.stop();
		controlOperate.talk.mIPScanner.stop();
	}
}
