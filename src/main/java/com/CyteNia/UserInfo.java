/*
 * Holds whether the session is in local mode; AcLogin sets it and MainCategoryAdapter reads it.
 */
package com.CyteNia;

/**
 * How the user came in: logged in to the server, or in local mode without it.
 */
public class UserInfo {
	private boolean localMode;

	public UserInfo(boolean localMode) {
		this.localMode = localMode;
	}

	public boolean isLocalMode() {
		return localMode;
	}
}
