/*
 * Serializable record that pairs one device item with its type, its status in either of two
 * formats and a selection flag, plus a short text form for that device.
 */
package com.briletix.fridge.ty.devicebind;

import com.briletix.fridge.ty.research.researchDataBodyDevStatus;
import com.briletix.fridge.ty.slkdata.DataBodyDevStatus;

import java.io.Serializable;

public class deviceInstance implements Serializable {
	private static final long serialVersionUID = 1L;
	public deviceItem devItem;
	public String devType;
	public DataBodyDevStatus devDataBodyDevStatus;
	public researchDataBodyDevStatus researchdevDataBodyDevStatus;
	
	/**
	 * A new instance starts unselected.
	 */
	public boolean isSelect = false;
	
	public void setDevItem(deviceItem s){
		devItem = s;
	}
	
	public deviceItem getDevItem(){
		return devItem;
	}
	
	
	public void setDevType(String s){
		devType = s;
	}
	
	public String getDevType(){
		return devType;
	}

	public void setisSelect(boolean isSelect){
		this.isSelect = isSelect;
	}
	
	public boolean getisSelect(){
		return isSelect;
	}
	
	
	public void setDevDataBodyDevStatus(DataBodyDevStatus s){
		devDataBodyDevStatus = s;
	}
	
	public DataBodyDevStatus getDevDataBodyDevStatus(){
		return devDataBodyDevStatus;
	}
	
	public void setresearchDevDataBodyDevStatus(researchDataBodyDevStatus s){
		researchdevDataBodyDevStatus = s;
	}
	
	public researchDataBodyDevStatus getresearchDevDataBodyDevStatus(){
		return researchdevDataBodyDevStatus;
	}
	
	public String getString(){
		// Joins the type, the device ID and the online value with slashes. devItem must be set
		// first, or this throws NullPointerException.
		return devType + "/" + getDevItem().getDeviceID() + "/" + getDevItem().isOnline();
	}
}
