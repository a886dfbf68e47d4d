/*
 * Backs a device-tree list. Each row shows a PlayNode's name and an icon chosen from its
 * directory, DVR, online, defence and PTZ flags, plus an arrow that opens a popup menu. The popup
 * and its three entries are inflated once in the constructor and are rebound on each arrow click
 * to the clicked position, so the entry handlers act on the row that last opened the menu. Rename
 * and delete are checked against the user's rights through the player client, then run on
 * background threads. Those threads report through the handler, which dismisses the progress
 * dialog and asks the AcDeviceManage given to setAcDeviceManage to refresh the list.
 */
package com.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.CyteNia.AcDeviceManage;
import com.CyteNia.AcModifyDevice;
import com.CyteNia.CommonData;
import com.CyteNia.DeleteDeviceThread;
import com.CyteNia.PlayNode;
import com.CyteNia.R;
import com.CyteNia.StreamData;
import com.Player.Core.PlayerClient;
import com.widget.MyDialog;
import com.widget.Show;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerAdapter extends BaseAdapter implements View.OnClickListener {
	AcDeviceManage acDeviceManage;
	public boolean parentIsDvr = false;
	private List<PlayNode> nodeList;
	private LayoutInflater inflater;
	private Context con;
	RadioGroup rgStream;
	public ProgressDialog progressDialog;
	/**
	 * One popup menu shared by all rows; its content is the view field, whose entry TextViews are
	 * looked up again on each arrow click.
	 */
	private PopupWindow pw;
	View view;
	public TextView txtDelete;
	public TextView txtName;
	public TextView txtParameters;
	int currentPosition;
	public MyDialog mStreamDialog;

	public DeviceManagerAdapter(Context context, boolean isdvr) {
		con = context;
		nodeList = new ArrayList<PlayNode>();
		parentIsDvr = isdvr;
		inflater = LayoutInflater.from(con);
		view = inflater.inflate(R.layout.modify_node_layout, null);
		// The popup is focusable, and together with the background set next and
		// setOutsideTouchable, a touch outside it dismisses it.
		pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_bg));
		pw.setAnimationStyle(R.style.AnimationPreview);
		pw.setOutsideTouchable(true);

	}

	public List<PlayNode> getNodeList() {
		return nodeList;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so later changes to that list
	 * appear on the next redraw.
	 */
	public void setNodeListAndIsDVR(List<PlayNode> nodeList, boolean isDVR) {
		this.nodeList = nodeList;
		this.parentIsDvr = isDVR;
		this.notifyDataSetChanged();
	}

	public boolean isParentIsDvr() {
		return parentIsDvr;
	}

	public AcDeviceManage getAcDeviceManage() {
		return acDeviceManage;
	}

	public void setAcDeviceManage(AcDeviceManage acDeviceManage) {
		this.acDeviceManage = acDeviceManage;
	}

	public void setParentIsDvr(boolean parentIsDvr) {
		this.parentIsDvr = parentIsDvr;
	}

	@Override
	public int getCount() {
		return nodeList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused, so each arrow
		// listener is created fresh with its own row's position.
		View view = inflater.inflate(R.layout.device_manage_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tvCaption);
		PlayNode node = nodeList.get(position);
		ImageView img = (ImageView) view.findViewById(R.id.imgCamera);
		ImageView imgaArrow = (ImageView) view.findViewById(R.id.imgArrow);
		imgaArrow.setOnClickListener(new OnClickListstener(imgaArrow, position));
		// A directory shows its child count, so a group named Home with 3 children reads Home(3).
		if (node.IsDirectory())
		{
			tv.setText(node.getName() + "(" + node.getChildrenCount() + ")");
			img.setBackgroundResource(R.drawable.camera_group);
		}
		else {
			// Icon order for devices: a DVR shows only online or offline; other cameras show
			// offline first, then defence (the cloud variant when PTZ is supported), then plain
			// online with or without PTZ.
			if (node.IsDvr()) {
				if (!node.isOnline()) {

					img.setBackgroundResource(R.drawable.dvr_offline);
				} else {
					img.setBackgroundResource(R.drawable.dvr_online);
				}
			} else {
				if (!node.isOnline()) {
					img.setBackgroundResource(R.drawable.camera_offline);
				} else if (node.isDefence()) {
					if(node.IsSupportPtz()){
						img.setBackgroundResource(R.drawable.camera_cloud_defence);
					}

					else {
						img.setBackgroundResource(R.drawable.camera_defence);
					}

				} else {
					if (node.IsSupportPtz())
						img.setBackgroundResource(R.drawable.camera_onlineptz);
					else
						img.setBackgroundResource(R.drawable.camera_online);
				}

			}
			tv.setText(node.getName());
		}
		return view;
	}

	/**
	 * Holds the row position and the arrow view that anchors the popup.
	 */
	public class OnClickListstener implements View.OnClickListener {
		int position;
		ImageView imgaArrow;

		public OnClickListstener(int position) {
			this.position = position;
		}

		public OnClickListstener(ImageView imgaArrow, int position) {

			this.position = position;
			this.imgaArrow = imgaArrow;
		}

		@Override
		public void onClick(View v) {
			int[] location = new int[2];
			imgaArrow.getLocationOnScreen(location);
			// Places the popup 120 px left of the arrow's on-screen x, at the arrow's y; an arrow
			// at (600, 300) puts it at (480, 300).
			pw.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - 120, location[1]);
			txtParameters = (TextView) view.findViewById(R.id.menu_modify_parameters);
			txtName = (TextView) view.findViewById(R.id.menu_modify_name);
			txtDelete = (TextView) view.findViewById(R.id.menu_modify_delete);
			// The parent is looked up by node id on every click, and the result overwrites the
			// shared parentIsDvr flag that the third entry's handler reads later.
			PlayNode parentNode = CommonData.GetParent(nodeList.get(position).node.dwNodeId);
			if (parentNode == null) {
				parentIsDvr = false;
			} else {
				parentIsDvr = parentNode.IsDvr();
			}
			Log.w("IsDvr", "IsDvr~~~~~~~~~~~~~~" + parentIsDvr);
			// Directories and channels under a DVR hide the parameters entry; in both branches the
			// third entry reads modify stream under a DVR and delete otherwise.
			if (nodeList.get(position).IsDirectory() || parentIsDvr) {
				view.findViewById(R.id.menu_modify_parameters_layout).setVisibility(View.GONE);
				TextView deleteToModifyStream = (TextView) view.findViewById(R.id.menu_modify_delete);
				if (parentIsDvr) {
					deleteToModifyStream.setText(con.getString(R.string.modify_stream));
				} else {
					deleteToModifyStream.setText(con.getString(R.string.delete));
				}
			} else {
				view.findViewById(R.id.menu_modify_parameters_layout).setVisibility(View.VISIBLE);
				TextView deleteToModifyStream = (TextView) view.findViewById(R.id.menu_modify_delete);
				if (parentIsDvr) {
					deleteToModifyStream.setText(con.getString(R.string.modify_stream));
				} else {
					deleteToModifyStream.setText(con.getString(R.string.delete));
				}
			}
			txtParameters.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pw.dismiss();
					// A positive result from CheckPoporNot is treated as having the right; any
					// other value shows the no-right dialog.
					int isRight = StreamData.playerclient.CheckPoporNot(nodeList.get(position).node,
							PlayerClient.NPC_D_MPI_MON_USER_POP_CH_CAMERA_CONN_PARAM);
					if (isRight > 0) {
						Intent it = new Intent(con, AcModifyDevice.class);
						// The node to edit reaches AcModifyDevice through the static
						// StreamData.modifiNode, not through the intent, so it must be set before
						// startActivity.
						StreamData.modifiNode = nodeList.get(position);
						con.startActivity(it);
					} else {
						CommonData.showRightDialog(con, R.string.no_right_edit);
					}
				}
			});
			txtName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pw.dismiss();
					// The row being renamed is kept in currentPosition.
					currentPosition = position;
					int isRight = StreamData.playerclient.CheckPoporNot(nodeList.get(position).node,
							PlayerClient.NPC_D_MPI_MON_USER_POP_CH_CAMERA_NAME);
					if (isRight > 0) {
						if (nodeList.get(position).IsDirectory()) {
							// Title and label use the same string, chosen by whether the row is a
							// directory.
							edit(position, con.getString(R.string.modify_dir), con.getString(R.string.modify_dir));

						} else {
							edit(position, con.getString(R.string.modify_user), con.getString(R.string.modify_user));

						}

					} else {
						CommonData.showRightDialog(con, R.string.no_right_edit);
					}
				}
			});
			txtDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// parentIsDvr still holds the value computed when this menu was opened, so it
					// decides between deleting and editing the stream.
					if (!parentIsDvr == true) {

						int isRight = StreamData.playerclient.CheckPoporNot(nodeList.get(position).node,
								PlayerClient.NPC_D_MPI_MON_USER_POP_DEL_CAMERA);
						if (isRight > 0) {

							// The popup stays open while the device is deleted; the handler
							// dismisses it only on DELETE_SUCCESS, and dismisses the progress
							// dialog in both result cases.
							progressDialog = new ProgressDialog(con);
							progressDialog.setMessage(con.getString(R.string.device_deleting));
							progressDialog.show();
							currentPosition = position;
							// The thread is given the handler, whose DELETE_SUCCESS and
							// DELETE_FAILE cases deal with its result.
							new DeleteDeviceThread(nodeList.get(position).node, handler).start();
						} else {
							CommonData.showRightDialog(con, R.string.no_right_delete);

						}

					} else {
						// Under a DVR this entry opens the stream settings instead of deleting
						pw.dismiss();
						int isRight = StreamData.playerclient.CheckPoporNot(nodeList.get(position).node,
								PlayerClient.NPC_D_MPI_MON_USER_POP_CH_CAMERA_CONN_PARAM);
						if (isRight > 0) {
							Intent it = new Intent(con, AcModifyDevice.class);
							// isModifyStream marks this launch as the stream-settings form of
							// AcModifyDevice.
							it.putExtra("isModifyStream", true);
							StreamData.modifiNode = nodeList.get(position);
							con.startActivity(it);
						} else {
							CommonData.showRightDialog(con, R.string.no_right_edit);
						}
					}

				}
			});

		}

	}

	public static final int MODIFY_DIR_SUCCESS = 4;
	public static final int MODIFY_DIR_FIALED = 5;
	/**
	 * A Handler built with no arguments is bound to the looper of the thread that creates the
	 * adapter, so handleMessage runs there and may touch views.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Cases 0 and 1 report add results; they refresh the list or show a toast without
			// dismissing any dialog.
			case 0:
				acDeviceManage.RefreshListView();
				Show.toast(con, R.string.add_success);
				break;
			case 1:
				Show.toast(con, R.string.add_failed);
				break;
			case DeleteDeviceThread.DELETE_SUCCESS:
				progressDialog.dismiss();
				pw.dismiss();
				Show.toast(con, R.string.delete_success);

				acDeviceManage.RefreshListView();
				break;
			case DeleteDeviceThread.DELETE_FAILE:
				progressDialog.dismiss();
				Show.toast(con, R.string.delete_failed);
				break;
			case MODIFY_DIR_SUCCESS:
				progressDialog.dismiss();

				acDeviceManage.RefreshListView();
				Show.toast(con, R.string.modify_success);

				break;
			case MODIFY_DIR_FIALED:
				progressDialog.dismiss();
				Show.toast(con, R.string.modify_failed);
				break;
			}
			// Cleared after every message, so each operation must create its own progress dialog
			// before a result arrives.
			progressDialog = null;
		};
	};

	/**
	 * Shows a rename dialog filled with the node's current sNodeName. On confirm, a worker thread
	 * calls StreamData.ModifyDeviceName; only on success does it store the new name in the node
	 * and post MODIFY_DIR_SUCCESS, otherwise it posts MODIFY_DIR_FIALED. The cancel button only
	 * closes the dialog.
	 */
	public void edit(final int position, String txtContent, String title) {
		View view = LayoutInflater.from(con).inflate(R.layout.add_dir_layout, null);
		TextView txtnode = (TextView) view.findViewById(R.id.txt_add_dir);
		txtnode.setText(txtContent);
		final EditText input = (EditText) view.findViewById(R.id.edit_add_dir);
		input.setText(nodeList.get(position).node.sNodeName);
		new AlertDialog.Builder(con).setTitle(title).setView(view)
				.setPositiveButton(con.getString(R.string.positive), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDialog = new ProgressDialog(con);
						progressDialog.setMessage(con.getString(R.string.modify_user));
						progressDialog.show();

						new Thread() {
							@Override
							public void run() {
								// The text is read when the thread runs, right after the positive
								// button is tapped.
								String dirName = input.getText().toString();

								if (StreamData.ModifyDeviceName(nodeList.get(position).node, dirName)) {

									// Update the displayed name
									nodeList.get(position).node.sNodeName = dirName;
									handler.sendEmptyMessage(MODIFY_DIR_SUCCESS);

								} else {
									handler.sendEmptyMessage(MODIFY_DIR_FIALED);
								}

							}

						}.start();
					}
				}).setNegativeButton(con.getString(R.string.negative), null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}
}
