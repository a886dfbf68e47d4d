/*
 * Static state shared by all screens and the background code: the player client, login details,
 * the node being modified and the application context.
 */
package com.CyteNia;

import android.content.Context;

import com.Player.Core.PlayerClient;
import com.Player.Source.TFileListNode;

/**
 * The state shared by every screen: the client, the login and the config file's name.
 */
public class StreamData {
	/**
	 * Created when the class loads; the login code makes a new one when this has been set to null.
	 */
	public static PlayerClient playerclient = new PlayerClient();
	public static UserInfo userInfo;
	public static String ConfigXmlname;
	/**
	 * AcLogin joins this name to the app data directory to get the config path.
	 */
	public static String ConfigXmlFileName = "config.xml";
	public static Context mContext;
	public static PlayNode modifiNode;
	public static String ServerAddress;
	public static String UserName;
	public static String Password;

	public static boolean DeleteNode(TFileListNode node) {
		// Deletes on the server by node id; CommonData.NodeList is not changed here.
		return playerclient.DeleteNode(node.dwNodeId);
	}

	public static boolean ModifyDeviceName(TFileListNode node, String name) {
		return playerclient.ModifyNodeName(node.dwNodeId, name);
	}
}
