/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

import java.util.List;
import java.util.concurrent.BlockingQueue;

/** 唤醒识别：保存唤醒词与参数；本引擎不带唤醒模型，start 只记下状态。 */
public class WakeUpRecognizer {
	private List commands;
	private double benchmark;
	private boolean farField, recordingModel, started;
	private BlockingQueue queue;

	public List getCommandData() {
		return commands;
	}

	public void setCommandData(List commands) {
		this.commands = commands;
	}

	public void setBenchmark(double mark) {
		benchmark = mark;
	}

	public void setFarFeild(boolean ffd) {
		farField = ffd;
	}

	public void setWakeupRecordingModel(boolean model) {
		recordingModel = model;
	}

	public void setRecordingQueue(BlockingQueue queue) {
		this.queue = queue;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}
}
