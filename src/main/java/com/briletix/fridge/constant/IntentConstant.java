/*
 * Key names for Intent extras carrying a title, a type and a dish.
 */
package com.briletix.fridge.constant;

public class IntentConstant {

	public static final String INTENT_TITLE = "intent_title";
	public static final String INTENT_TYPE = "intent_type";

	public static final String INTENT_DISH = "intent_dish";
}
