/*
 * Query request whose constructor sets the shared DataBody command byte to 0x3 and whose toBytes
 * returns the query byte unchanged.
 */
package com.briletix.fridge.ty.slkdata;

/**
 * 冰箱信息查询(请求)
 * 
 */
public class DataBodyDevQueryRequest extends DataBody {

	private static final long serialVersionUID = 1062208324941938249L;

	public byte query;


	public DataBodyDevQueryRequest()
	{

		mCommandType = 0x3;
	}
	
	public byte toBytes()
	{
		// 暂时不用做任何处理
		return query;
	}
}
