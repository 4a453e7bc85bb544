/*
 * Holds an unfreeze response: an error code, a message and one result record. The record has a
 * difference in minutes, a user id, record time and id, fridge id, and an integer status.
 */
package com.briletix.fridge.ty.obj;

public class UnfreezeObj {
	
	private int errorCode;
	private String message;
	private UnFreezeInfo result;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public UnFreezeInfo getResult() {
		return result;
	}

	public void setResult(UnFreezeInfo result) {
		this.result = result;
	}

	/**
	 * Inner (non-static) class, so each instance needs an enclosing UnfreezeObj.
	 */
	public class UnFreezeInfo {
		
		/**
		 * Held as a whole number of minutes, while recordtime stays an unparsed string.
		 */
		private int diffMinutes;
		private String uid;
		private String recordtime;
		private String recordid;
		private String fridgeid;
		private int status;
		
		public int getDiffMinutes() {
			return diffMinutes;
		}

		public void setDiffMinutes(int diffMinutes) {
			this.diffMinutes = diffMinutes;
		}
		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getRecordtime() {
			return recordtime;
		}

		public void setRecordtime(String recordtime) {
			this.recordtime = recordtime;
		}

		public String getRecordid() {
			return recordid;
		}

		public void setRecordid(String recordid) {
			this.recordid = recordid;
		}

		public String getFridgeid() {
			return fridgeid;
		}

		public void setFridgeid(String fridgeid) {
			this.fridgeid = fridgeid;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
