/* Stand-in for the Baidu location SDK (com.baidu.location), written from the app's callers. */
package com.baidu.location;

/** 一次定位结果。 */
public class BDLocation {
	private final String city;

	BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
