/*
 * Serializable bean describing one family: ID, number, name, description, address, coordinate text
 * and two flags, default family and parent, that both start false. It has only getters and setters
 * and does no checking, so any string field can be null.
 */
package com.briletix.fridge.ty.devicebind;

import java.io.Serializable;

public class familyItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String familyID;
	
	private String familyNumber;
	
	private String familyName;
	
	private boolean isDefaultFamily=false;
	
	private boolean isParent=false;
	
	private String familyDescription;
	
	private String familyAddress;
	
	private String familyCoordinate;

	public String getFamilyID() {
		return familyID;
	}

	public void setFamilyID(String familyID) {
		this.familyID = familyID;
	}

	public String getFamilyNumber() {
		return familyNumber;
	}

	public void setFamilyNumber(String familyNumber) {
		this.familyNumber = familyNumber;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}


	/**
	 * The boolean getters use the is form, while their setters drop the is prefix:
	 * setDefaultFamily and setParent.
	 */
	public boolean isDefaultFamily() {
		return isDefaultFamily;
	}

	public void setDefaultFamily(boolean isDefaultFamily) {
		this.isDefaultFamily = isDefaultFamily;
	}

	public boolean isParent() {
		return isParent;
	}

	public void setParent(boolean isParent) {
		this.isParent = isParent;
	}

	public String getFamilyDescription() {
		return familyDescription;
	}

	public void setFamilyDescription(String familyDescription) {
		this.familyDescription = familyDescription;
	}

	public String getFamilyAddress() {
		return familyAddress;
	}

	public void setFamilyAddress(String familyAddress) {
		this.familyAddress = familyAddress;
	}
	
	
	public String getFamilyCoordinate() {
		return familyCoordinate;
	}

	public void setFamilyCoordinate(String familyCoordinate) {
		this.familyCoordinate = familyCoordinate;
	}

	/**
	 * Exposes the fixed serialVersionUID 1L. Changing that value would make previously serialized
	 * instances fail to deserialize.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	
}
