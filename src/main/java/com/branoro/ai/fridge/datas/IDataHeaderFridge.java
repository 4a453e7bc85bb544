package com.branoro.ai.fridge.datas;

/**
 * 冰箱插件的数据头标记接口
 */
public interface IDataHeaderFridge {
}
