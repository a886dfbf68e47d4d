/*
 * Four public pixel edges and a toString for logging.
 */
package com.entity;

/**
 * The rectangle of one video cell on its page, for hit testing.
 */
public class CanvasInfo {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public String toString() {
		return "CanvasInfo [left=" + left + ", top=" + top + ", right=" + right
				+ ", bottom=" + bottom + "]";
	}
}
