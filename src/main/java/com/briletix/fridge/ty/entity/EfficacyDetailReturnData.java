/*
 * Base response carrying one EfficacyDetailData in efficacy, kept by reference.
 */
package com.briletix.fridge.ty.entity;

public class EfficacyDetailReturnData extends BaseData {

    public EfficacyDetailData efficacy;

    public void setEfficacy(EfficacyDetailData efficacy) {
        this.efficacy = efficacy;
    }

}
