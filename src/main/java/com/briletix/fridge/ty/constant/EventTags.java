/*
 * Six string constants whose values are tags named after app areas such as home, food, control,
 * forum and dish.
 */
package com.briletix.fridge.ty.constant;

public class EventTags {
	public static final String EVENT_HOME = "event_home";
	public static final String EVENT_FOOD= "event_food";
	public static final String EVENT_ACTIVE= "event_active";
	public static final String EVENT_CONTROL= "event_control";
	public static final String EVENT_FORUM= "event_forum";
	public static final String EVENT_DISH= "event_dish";
	
}
