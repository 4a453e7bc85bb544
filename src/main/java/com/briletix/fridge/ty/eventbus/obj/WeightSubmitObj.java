/*
 * Holds one WeightSpecailItemObj entry in a single public field.
 */
package com.briletix.fridge.ty.eventbus.obj;

import com.briletix.fridge.ty.obj.WeightSpecialObj;

public class WeightSubmitObj
{
    public WeightSpecialObj.WeightSpecailItemObj obj;
}
