/*
 * Plain fields filled from the server's answer to an update check.
 */
package com.CyteNia;

/**
 * The server's answer to an update check: State -200 offers Version, with its Log and Url.
 */
public class UpdateInfo {
	public int State;
	public int Version;
	public String Log;
	public String Url;
}
