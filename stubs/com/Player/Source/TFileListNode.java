/*
 * Stand-in for the camera vendor's closed SDK, which cannot be had: one node of the account's
 * device tree, a directory, a DVR or a camera (a DVR's channels are cameras under it).
 */
package com.Player.Source;

public class TFileListNode implements Cloneable {
	public static final int DIRECTORY = 0;
	public static final int DVR = 1;
	public static final int CAMERA = 2;

	public String sNodeName;
	public int dwNodeId;
	public int dwParentNodeId;
	public int iNodeType;
	public String sDevId;
	public boolean bOnline;
	public boolean bDefence;
	public boolean bSupportPtz;

	public TFileListNode(int id, int parentId, int type, String name, String devId,
			boolean online, boolean ptz) {
		dwNodeId = id;
		dwParentNodeId = parentId;
		iNodeType = type;
		sNodeName = name;
		sDevId = devId;
		bOnline = online;
		bSupportPtz = ptz;
	}

	@Override
	public TFileListNode clone() {
		try {
			return (TFileListNode) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
