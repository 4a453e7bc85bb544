/*
 * Base response whose efficacylist reuses CalorieData, so efficacy entries share the nutrition
 * entry fields.
 */
package com.briletix.fridge.ty.entity;

import java.util.List;

/**
 * 功效返回数据类
 *
 */
public class EfficacyReturnData extends BaseData {

    public List<CalorieData> efficacylist;

    public void setEfficacylist(List<CalorieData> efficacylist) {
        this.efficacylist = efficacylist;
    }

}
