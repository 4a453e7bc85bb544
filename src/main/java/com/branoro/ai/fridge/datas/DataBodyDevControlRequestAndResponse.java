package com.branoro.ai.fridge.datas;

/**
 * 冰箱控制/状态数据体：与 ty.slkdata 的同名类相同
 */
public class DataBodyDevControlRequestAndResponse extends com.briletix.fridge.ty.slkdata.DataBodyDevControlRequestAndResponse {
}
