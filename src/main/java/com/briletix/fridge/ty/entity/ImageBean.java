/*
 * Pairs an image url with a skipurl string, with no methods.
 */
package com.briletix.fridge.ty.entity;

public class ImageBean {

    public String url;
    public String skipurl;

}
