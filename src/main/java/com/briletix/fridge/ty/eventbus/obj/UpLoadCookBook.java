/*
 * Empty class with no state; only its type can be checked.
 */
package com.briletix.fridge.ty.eventbus.obj;

public class UpLoadCookBook
{

}
