/*
 * Stand-in for the camera vendor's closed SDK, which cannot be had: the client's login
 * parameters.
 */
package com.Player.Source;

public class TLoginParam {
	public int iClientType;
	public String sDevModel;
	public String sDevVersion;
}
