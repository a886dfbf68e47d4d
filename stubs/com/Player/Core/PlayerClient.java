/*
 * Stand-in for the camera vendor's closed SDK and its cloud server, which cannot be had. The
 * client talks to a plain in-memory server: the static state below (accounts, the device tree,
 * the rights the account lacks and the alarm notes of each device), filled by the start class
 * and the tests. No network.
 */
package com.Player.Core;

import com.Player.Source.TFileListNode;
import com.Player.Source.TFileOpOrder;
import com.Player.Source.TLoginParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayerClient {
	public static final int NPC_D_MPI_MON_USER_POP_CH_CAMERA_CONN_PARAM = 1;
	public static final int NPC_D_MPI_MON_USER_POP_CH_CAMERA_NAME = 2;
	public static final int NPC_D_MPI_MON_USER_POP_DEL_CAMERA = 3;
	public static final int NPC_D_MPI_MON_ERROR_USERID_ERROR = -101;
	public static final int NPC_D_MPI_MON_ERROR_USERPWD_ERROR = -102;

	/** The server's side: user to password, the device tree, withheld rights, alarm notes. */
	public static final Map<String, String> accounts = new HashMap<String, String>();
	public static final List<TFileListNode> nodes = new ArrayList<TFileListNode>();
	public static final Set<Integer> withheldRights = new HashSet<Integer>();
	public static final Map<String, List<String>> alarmNotes = new HashMap<String, List<String>>();

	public String address;
	public int port;
	public String userName;
	public String password;
	public String imsi;
	public TLoginParam loginParam;
	private volatile boolean login;

	public void InitParam(String address, int port, String userName, String password,
			String imsi, TLoginParam loginParam) {
		this.address = address;
		this.port = port;
		this.userName = userName;
		this.password = password;
		this.imsi = imsi;
		this.loginParam = loginParam;
	}

	public int LoginEx() {
		synchronized (PlayerClient.class) {
			String expected = accounts.get(userName);
			int result = expected == null ? NPC_D_MPI_MON_ERROR_USERID_ERROR
					: expected.equals(password) ? 1 : NPC_D_MPI_MON_ERROR_USERPWD_ERROR;
			login = result > 0;
			return result;
		}
	}

	public boolean IsLogin() {
		return login;
	}

	public void Logout() {
		login = false;
	}

	public void Realse() {
		login = false;
	}

	public void RealseClient() {
		Realse();
	}

	public int CheckPoporNot(TFileListNode node, int right) {
		synchronized (PlayerClient.class) {
			return login && !withheldRights.contains(right) ? 1 : 0;
		}
	}

	/** Copies of the account's nodes, as the server sends them; empty when logged out. */
	public List<TFileListNode> GetNodeList() {
		List<TFileListNode> list = new ArrayList<TFileListNode>();
		synchronized (PlayerClient.class) {
			if (login) {
				for (TFileListNode node : nodes) {
					list.add(node.clone());
				}
			}
		}
		return list;
	}

	/** Deletes the node and everything under it. */
	public boolean DeleteNode(int nodeId) {
		synchronized (PlayerClient.class) {
			if (!login || find(nodeId) == null) {
				return false;
			}
			Set<Integer> gone = new HashSet<Integer>();
			gone.add(nodeId);
			for (boolean grew = true; grew;) {
				grew = false;
				for (TFileListNode node : nodes) {
					if (gone.contains(node.dwParentNodeId) && gone.add(node.dwNodeId)) {
						grew = true;
					}
				}
			}
			for (Iterator<TFileListNode> it = nodes.iterator(); it.hasNext();) {
				if (gone.contains(it.next().dwNodeId)) {
					it.remove();
				}
			}
			return true;
		}
	}

	public boolean ModifyNodeName(int nodeId, String name) {
		synchronized (PlayerClient.class) {
			TFileListNode node = login ? find(nodeId) : null;
			if (node == null || name == null || name.length() == 0) {
				return false;
			}
			node.sNodeName = name;
			return true;
		}
	}

	public boolean SetAlarmNote(String devId, String note) {
		synchronized (PlayerClient.class) {
			if (!login || note == null) {
				return false;
			}
			List<String> notes = alarmNotes.get(devId);
			if (notes == null) {
				notes = new ArrayList<String>();
				alarmNotes.put(devId, notes);
			}
			notes.add(note);
			return true;
		}
	}

	public boolean CancelAlarmNote(String devId, String note) {
		synchronized (PlayerClient.class) {
			List<String> notes = alarmNotes.get(devId);
			return login && notes != null && notes.remove(note);
		}
	}

	/** Waits for the server's next file order; this server sends none. */
	public byte[] PlayerClient_SFIGetOpFileOrder(TFileOpOrder order, int timeoutMs) {
		try {
			Thread.sleep(timeoutMs);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return null;
	}

	public int PlayerClient_SFIReturnReadFileResp(int result, int requestId, String fileName,
			byte[] data, int length) {
		return -1;
	}

	public int PlayerClient_SFIReturnWriteFileResp(int result, int requestId, String fileName) {
		return -1;
	}

	static TFileListNode find(int nodeId) {
		for (TFileListNode node : nodes) {
			if (node.dwNodeId == nodeId) {
				return node;
			}
		}
		return null;
	}
}
