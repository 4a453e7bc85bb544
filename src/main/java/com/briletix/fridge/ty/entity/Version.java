package com.briletix.fridge.ty.entity;

/**
 * 版本更新返回信息
 *
 */
public class Version {

	/**版本编码*/
	public int versionid;
	/**下载此版本的路径*/
	public String url;
	/**客户端手机类型标示*/
	public int pid;
	/**版本描述*/
	public String description;
	/**版本发布时间*/
	public String publishdate;
	/**是否强制更新，1为是，非1为不是*/
	public int ismust;
	/**内部版本号*/
	public String version;
	
}
