/*
 * Deletes one device node on its own thread. StreamData.DeleteNode removes the node; on success
 * CommonData.GetDataFromServer reloads server data and the handler then gets DELETE_SUCCESS. On
 * failure the handler gets DELETE_FAILE and nothing is reloaded.
 */
package com.CyteNia;

import android.os.Handler;
import android.util.Log;

import com.Player.Source.TFileListNode;

public class DeleteDeviceThread extends Thread {
	public static final int DELETE_SUCCESS = 2;
	public static final int DELETE_FAILE = 3;
	TFileListNode node;
	Handler handler;

	public DeleteDeviceThread(TFileListNode node, Handler handler) {
		this.node = node;
		this.handler = handler;
	}

	public void run() {
		Log.w("CommonData.NodeList","~~~~~"+CommonData.NodeList.size()+",name"+node.sNodeName);
		boolean ret = StreamData.DeleteNode(node);
		if (ret) {
			// The reload finishes before the message is sent, so the handler only sees
			// DELETE_SUCCESS after the refresh has run.
			CommonData.GetDataFromServer(StreamData.playerclient);
			Log.w("DelDevNode","DelDevNode ret=" + ret+ "CommonData.nodeList size:=" + CommonData.NodeList.size());
			handler.sendEmptyMessage(DELETE_SUCCESS);
		} else {
			handler.sendEmptyMessage(DELETE_FAILE);
		}
		super.run();
	}
}
