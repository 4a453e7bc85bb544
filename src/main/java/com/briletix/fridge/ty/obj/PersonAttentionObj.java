/*
 * Wraps two count strings, fromNum and toNum, in one result object, read through getters only.
 */
package com.briletix.fridge.ty.obj;

/**
 * 用户的关注数(fromNum)和粉丝数(toNum)
 */
public class PersonAttentionObj {

	private AttentionNum result;

	public AttentionNum getResult() {
		return result;
	}

	public static class AttentionNum {
		private String fromNum;
		private String toNum;

		public String getFromNum() {
			return fromNum;
		}

		public String getToNum() {
			return toNum;
		}
	}
}
