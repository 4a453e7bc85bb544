/*
 * Holds one nutrient entry as three strings: name, amount and unit.
 */
package com.briletix.fridge.ty.entity;

/**
 * 营养元素：名称、含量、单位
 */
public class ElementData {

    public String name;
    public String value;
    public String cunit;
}
