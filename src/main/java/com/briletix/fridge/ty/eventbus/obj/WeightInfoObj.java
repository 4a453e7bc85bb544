/*
 * Groups three WeightSpecailItemObj entries, one for each field from zone1 to zone3, and each
 * stays null until assigned.
 */
package com.briletix.fridge.ty.eventbus.obj;

import com.briletix.fridge.ty.obj.WeightSpecialObj;

public class WeightInfoObj
{
    public WeightSpecialObj.WeightSpecailItemObj zone1;
    
    public WeightSpecialObj.WeightSpecailItemObj zone2;

    public WeightSpecialObj.WeightSpecailItemObj zone3;
}
