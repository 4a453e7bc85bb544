/*
 * Adds nothing to the inherited status class; it only gives that class a name in this package.
 */
package com.branoro.ai.fridge.utilitys;

/**
 * 冰箱运行状态：与 ty.slkdata.DataBodyDevStatus 相同
 */
public class DataBodyDevStatus extends com.briletix.fridge.ty.slkdata.DataBodyDevStatus {
	private static final long serialVersionUID = 1L;
}
