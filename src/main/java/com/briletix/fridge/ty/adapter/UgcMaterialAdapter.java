/*
 * Ingredient rows for the upload form; all display work is inherited from CookMaterialAdapter, and
 * only a constructor is declared here.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;

import com.briletix.fridge.ty.obj.UgcShowObj;

import java.util.List;

/**
 * 上传菜谱表单上的用料行：与菜谱详情的用料行相同（名称和用量）。
 */
public class UgcMaterialAdapter extends CookMaterialAdapter {

	public UgcMaterialAdapter(Context context, List<UgcShowObj.MaterialInfo> list) {
		super(context, list);
	}
}
