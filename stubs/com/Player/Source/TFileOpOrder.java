/*
 * Stand-in for the camera vendor's closed SDK, which cannot be had: a file order of the
 * server's file interface.
 */
package com.Player.Source;

public class TFileOpOrder {
	public String sFileName;
	public int iOrderId;
	public int iRequId;
}
