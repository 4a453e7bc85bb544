/*
 * Stand-in for the Gson copy bundled in the device SDK: hands on to com.google.gson.
 */
package com.branoro.msmartsdk.common.externalLibs.gson;

public class Gson {
	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
