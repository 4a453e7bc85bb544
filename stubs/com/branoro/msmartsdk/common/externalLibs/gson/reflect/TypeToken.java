/*
 * Stand-in for the Gson copy bundled in the device SDK: a com.google.gson TypeToken, so
 * new TypeToken<List<X>>(){}.getType() works with com.google.gson.Gson.
 */
package com.branoro.msmartsdk.common.externalLibs.gson.reflect;

public class TypeToken<T> extends com.google.gson.reflect.TypeToken<T> {
	protected TypeToken() {
		super();
	}
}
