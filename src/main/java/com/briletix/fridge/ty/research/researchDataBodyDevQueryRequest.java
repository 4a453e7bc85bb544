/*
 * Query command body: construction sets the shared command type to 3, and toBytes returns only the
 * single byte 0x20.
 */
package com.briletix.fridge.ty.research;

/**
 * 查询状态指令
 */
public class researchDataBodyDevQueryRequest extends researchDataBody {

	private static final long serialVersionUID = 1062208324941938249L;

	public byte query = (byte) 0x20;

	public researchDataBodyDevQueryRequest() {
		super();
		// This changes the static type for all later createSendData calls until another body is
		// constructed.
		mCommandType = 3;
	}

	public byte toBytes() {
		return query;
	}
}
