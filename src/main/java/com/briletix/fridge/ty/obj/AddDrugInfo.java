/*
 * Plain holder for one dose time while a drug is being added: a period of the day, a time string
 * and a flag, each with a getter and a setter.
 */
package com.briletix.fridge.ty.obj;

/**
 * 添加药物时的一个服药时间: 上午/下午 + "HH:mm"
 */
public class AddDrugInfo {

	private String quantum;
	private String time;
	private boolean flag;

	public String getQuantum() {
		return quantum;
	}

	public void setQuantum(String quantum) {
		this.quantum = quantum;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
