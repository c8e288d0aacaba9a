/*
 * Holds one saved call's id, picture path and name, each set once by the constructor and only read
 * back through getters, with null passed through unchecked.
 */
package com.altelor.fakecallprankhd;

/**
 * One saved call as the saved-calls grid shows it: its FakeId, picture path and name.
 */
public class clsSavedCallList {
	private String callId, imageUrl, name;

	public clsSavedCallList(String callId, String imageUrl, String name) {
		this.callId = callId;
		this.imageUrl = imageUrl;
		this.name = name;
	}

	public String getCallId() {
		return callId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}
}
