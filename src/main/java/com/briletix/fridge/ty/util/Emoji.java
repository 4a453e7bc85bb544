/*
 * Builds the list of emoticon drawable resource IDs em_1 through em_38.
 */
package com.briletix.fridge.ty.util;

import com.briletix.fridge.ty.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情
 */
public class Emoji { 
    /** 
     * 初始化Emoji 
     */ 
    public static List<Integer> getEmoji(){
    	// A new list is built on each call, so callers may change it without affecting later
    	// calls. Position i holds em_(i+1): index 0 is em_1 and index 37 is em_38.
    	List<Integer> list = new ArrayList<Integer>();
    	list.add(R.drawable.em_1);
    	list.add(R.drawable.em_2);
    	list.add(R.drawable.em_3);
    	list.add(R.drawable.em_4);
    	list.add(R.drawable.em_5);
    	list.add(R.drawable.em_6);
    	list.add(R.drawable.em_7);
    	list.add(R.drawable.em_8);
    	list.add(R.drawable.em_9);
    	list.add(R.drawable.em_10);
    	list.add(R.drawable.em_11);
    	list.add(R.drawable.em_12);
    	list.add(R.drawable.em_13);
    	list.add(R.drawable.em_14);
    	list.add(R.drawable.em_15);
    	list.add(R.drawable.em_16);
    	list.add(R.drawable.em_17);
    	list.add(R.drawable.em_18);
    	list.add(R.drawable.em_19);
    	
    	list.add(R.drawable.em_20);
    	list.add(R.drawable.em_21);
    	list.add(R.drawable.em_22);
    	list.add(R.drawable.em_23);
    	list.add(R.drawable.em_24);
    	list.add(R.drawable.em_25);
    	list.add(R.drawable.em_26);
    	list.add(R.drawable.em_27);
    	list.add(R.drawable.em_28);
    	list.add(R.drawable.em_29);
    	
    	list.add(R.drawable.em_30);
    	list.add(R.drawable.em_31);
    	list.add(R.drawable.em_32);
    	list.add(R.drawable.em_33);
    	list.add(R.drawable.em_34);
    	list.add(R.drawable.em_35);
    	list.add(R.drawable.em_36);
    	list.add(R.drawable.em_37);
    	list.add(R.drawable.em_38);
    	// The list holds 38 entries in ascending order, with no gaps or repeats.
    	return list;
    }
}
