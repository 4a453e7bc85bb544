/*
 * Plain holder for one scanned Wi-Fi network: its name, address, capabilities text, frequency and
 * signal level. wifiAdapter reads the name and checks the capabilities for "WPA" when it builds
 * each row.
 */
package com.briletix.fridge.ty.devicebind;

public class WifiItem {
	public String SSID;//名称
	
	public String BSSID;//地址
	
	public String capabilities;
	
	public int frequency;
	
	public int level;//信号强弱



	public void setSSID(String s){
		SSID = s;
	}
	
	public String getSSID(){
		return SSID;
	}
	
	public void setBSSID(String bs){
		BSSID = bs;
	}
	
	public String getBSSID(){
		return BSSID;
	}
	
	public void setcapabilities(String capab){
		capabilities = capab;
	}
	
	public String getcapabilities(){
		return capabilities;
	}
	
	public void setfrequency(int freq){
		frequency = freq;
	}
	
	public int getfrequency(){
		return frequency;
	}
	
	public void setlevel(int lev){
		level = lev;
	}
	
	public int getlevel(){
		return level;
	}

}
