/*
 * Static store for the device tree and the node picked to play. GetDataFromServer replaces the
 * tree from the client, GetParent and PlayNode walk it by node id, and the alarm-note calls go
 * through the shared client in StreamData.
 */
package com.CyteNia;

import android.app.AlertDialog;
import android.content.Context;

import com.Player.Core.PlayerClient;
import com.Player.Source.TFileListNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The device tree fetched from the server, the list to play and the node chosen to play.
 */
public class CommonData {
	/**
	 * Replaced as a whole by GetDataFromServer rather than changed in place, so code holding the
	 * old list keeps the old tree.
	 */
	public static List<PlayNode> NodeList = new ArrayList<PlayNode>();
	public static List<PlayNode> PlayList = new ArrayList<PlayNode>();
	/**
	 * Set by a tap in AcLiveList and read by the screen that plays or receives it.
	 */
	public static PlayNode playNode;

	public static void GetDataFromServer(PlayerClient client) {
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (TFileListNode node : client.GetNodeList()) {
			list.add(new PlayNode(node));
		}
		// Assigned only after the new list is complete, so readers never see a tree that is half
		// built.
		NodeList = list;
	}

	/**
	 * Two passes over the tree: the first finds the parent id of node id, the second finds the
	 * node with that id. For example, with Door (id 5, parent 2) and Home (id 2), GetParent(5)
	 * gives Home. It returns null when id is not in the tree or its parent id matches no node,
	 * which ends PlayNode.getRoute. If several nodes share id, the last match gives the parent id.
	 */
	public static PlayNode GetParent(int id) {
		int parentId = 0;
		// Needed because a parent id of 0 alone cannot tell a missing node from a node whose
		// parent id is 0.
		boolean found = false;
		for (PlayNode node : NodeList) {
			if (node.node.dwNodeId == id) {
				parentId = node.node.dwParentNodeId;
				found = true;
			}
		}
		if (found) {
			for (PlayNode node : NodeList) {
				if (node.node.dwNodeId == parentId) {
					return node;
				}
			}
		}
		return null;
	}

	public static boolean SetAlarmNote(String deviceId, String note) {
		// Uses the shared client, which must not be null when this is called.
		return StreamData.playerclient.SetAlarmNote(deviceId, note);
	}

	public static boolean CancelAlarmNote(String deviceId, String note) {
		return StreamData.playerclient.CancelAlarmNote(deviceId, note);
	}

	public static void showRightDialog(Context context, int message) {
		// The null listener means OK just closes the dialog.
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(R.string.ok, null).show();
	}
}
