/*
 * Holds one number of a contact; id and name are fixed at construction, and only the number can be
 * replaced.
 */
package com.welvatro.byx.entity;

/**
 * One phone number of a contact in the device's address book: the contact's id and display name
 * from ContactsContract, and the number. A contact with several numbers gives one of these each.
 */
public class Contacts {
	private String id;
	private String name;
	private String phoneNumber;

	public Contacts(String id, String name, String phoneNumber) {
		this.id = id;
		this.name = name;
		this.phoneNumber = phoneNumber;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * The only setter, so several entries of one contact may end up with different numbers but
	 * never different names.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
