/*
 * Wraps one TFileListNode and reads its fields; relations such as the route and the child count
 * come from scanning CommonData.NodeList by node id, so they follow that list when it is replaced.
 */
package com.CyteNia;

import com.Player.Source.TFileListNode;

/**
 * One node of the device tree as the screens see it.
 */
public class PlayNode {
	public TFileListNode node;

	public PlayNode(TFileListNode node) {
		this.node = node;
	}

	public String getName() {
		return node.sNodeName;
	}

	public String getDeviceId() {
		return node.sDevId;
	}

	/**
	 * The names from the top of the tree down to this node, e.g. "Home/Door".
	 */
	public String getRoute() {
		// Recurses up through the parents; it stops at the first node for which GetParent returns
		// null.
		PlayNode parent = CommonData.GetParent(node.dwNodeId);
		return parent == null ? getName() : parent.getRoute() + "/" + getName();
	}

	public boolean IsDirectory() {
		return node.iNodeType == TFileListNode.DIRECTORY;
	}

	public boolean IsDvr() {
		return node.iNodeType == TFileListNode.DVR;
	}

	public boolean isOnline() {
		return node.bOnline;
	}

	public boolean isDefence() {
		return node.bDefence;
	}

	public boolean IsSupportPtz() {
		return node.bSupportPtz;
	}

	/**
	 * Counts only direct children, by scanning the whole list on every call.
	 */
	public int getChildrenCount() {
		int count = 0;
		for (PlayNode child : CommonData.NodeList) {
			if (child.node.dwParentNodeId == node.dwNodeId) {
				count++;
			}
		}
		return count;
	}
}
