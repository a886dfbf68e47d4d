/*
 * Robolectric tests of the device management screen, run against the node list that SampleServer
 * prepares before each test. setUp builds a new AcDeviceManage and keeps its ListView, and the
 * helpers render rows straight from the adapter, open a row's arrow popup and read the latest
 * toast. The tests change PlayerClient nodes, rights and alarm notes and then check captions,
 * state images, popup entries, the dialogs and the screens that open. Renames and deletes finish
 * asynchronously, so those tests call SampleServer.settle before checking results.
 */
package com.CyteNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.adapter.NoteAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	private AcDeviceManage manage;
	private ListView list;

	@Before
	public void setUp() {
		// Runs before the activity is built, so whatever it prepares is already in place when the
		// screen fills its list during setup.
		SampleServer.online();
		manage = Robolectric.buildActivity(AcDeviceManage.class).setup().get();
		list = (ListView) manage.findViewById(R.id.lvDevice);
	}

	private View row(int position) {
		// Passing a null convertView makes the adapter inflate a new row on each call, so the row
		// always reflects the adapter's current data even when the ListView has laid out no
		// children.
		return list.getAdapter().getView(position, null, list);
	}

	/** Opens the arrow popup of a row; gives its content. */
	private View popup(int position) {
		row(position).findViewById(R.id.imgArrow).performClick();
		// The popup is found as the latest PopupWindow the shadow application recorded, so each
		// call must come right after the click that opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void rowsShowNameCountAndStateImage() {
		// The defence flag is set on the source node before GetDataFromServer copies the nodes
		// into CommonData; RefreshListView then rebuilds the adapter from that copy, so row 5
		// should show camera_defence.
		PlayerClient.nodes.get(5).bDefence = true;
		CommonData.GetDataFromServer(StreamData.playerclient);
		manage.RefreshListView();
		assertEquals(6, list.getAdapter().getCount());
		// Row 0 is a group, and its caption adds its child count in brackets: three devices give
		// "Home(3)".
		assertEquals("Home(3)", ((TextView) row(0).findViewById(R.id.tvCaption)).getText().toString());
		// Expected background of rows 0 to 5 in order: the group, an online PTZ camera, an offline
		// camera, an online DVR, an online camera and the camera flagged for defence.
		int[] images = { R.drawable.camera_group, R.drawable.camera_onlineptz, R.drawable.camera_offline,
				R.drawable.dvr_online, R.drawable.camera_online, R.drawable.camera_defence };
		for (int i = 0; i < images.length; i++) {
			View image = row(i).findViewById(R.id.imgCamera);
			assertEquals("row " + i, images[i], shadowOf(image.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void popupEntriesDependOnTheNode() {
		// Each pair gives the parameters entry's visibility and the text of the delete entry, for
		// rows 0, 1 and 4 in that order. A DVR channel (row 4) offers "Modify stream" instead of
		// "Delete".
		String[][] expected = { { "gone", "Delete" }, { "visible", "Delete" }, { "gone", "Modify stream" } };
		int[] rows = { 0, 1, 4 };
		for (int i = 0; i < rows.length; i++) {
			View content = popup(rows[i]);
			int shown = content.findViewById(R.id.menu_modify_parameters_layout).getVisibility();
			assertEquals(expected[i][0], shown == View.VISIBLE ? "visible" : "gone");
			assertEquals(expected[i][1], ((TextView) content.findViewById(R.id.menu_modify_delete)).getText().toString());
		}
	}

	@Test
	public void parametersOpenTheDeviceOrTellTheRightIsMissing() {
		popup(1).findViewById(R.id.menu_modify_parameters).performClick();
		// getNextStartedActivity removes the intent it returns, so the null check after the right
		// is withheld sees only what the second click started.
		assertEquals(AcModifyDevice.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Door", StreamData.modifiNode.getName());

		// With this right withheld, the same click must open no screen and show the no_right_edit
		// alert instead.
		PlayerClient.withheldRights.add(PlayerClient.NPC_D_MPI_MON_USER_POP_CH_CAMERA_CONN_PARAM);
		popup(1).findViewById(R.id.menu_modify_parameters).performClick();
		assertEquals(null, shadowOf(manage).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(manage.getString(R.string.no_right_edit), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void renameChangesTheNameOnTheServer() throws Exception {
		popup(1).findViewById(R.id.menu_modify_name).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) dialog.findViewById(R.id.edit_add_dir);
		// The rename dialog opens already filled with the node's current name.
		assertEquals("Door", input.getText().toString());
		input.setText("Front door");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the asynchronous rename to reach the client before the node list, the row and
		// the toast are read.
		SampleServer.settle(200);
		assertEquals("Front door", StreamData.playerclient.GetNodeList().get(1).sNodeName);
		assertEquals("Front door", ((TextView) row(1).findViewById(R.id.tvCaption)).getText().toString());
		assertEquals(manage.getString(R.string.modify_success), toast());
	}

	@Test
	public void deleteRemovesTheNodeOrReportsTheRefusal() throws Exception {
		// Row 2 is the offline camera inside the Home group; once it is deleted the list should
		// drop from 6 rows to 5 and the group caption from "Home(3)" to "Home(2)".
		popup(2).findViewById(R.id.menu_modify_delete).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(manage.getString(R.string.device_deleting), shadowOf(progress).getMessage().toString());
		SampleServer.settle(200);
		assertEquals(manage.getString(R.string.delete_success), toast());
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Home(2)", ((TextView) row(0).findViewById(R.id.tvCaption)).getText().toString());
		// The deleting progress dialog must be dismissed once the result arrives.
		assertFalse(progress.isShowing());

		// Removing node 1 from PlayerClient.nodes while the list still shows it makes the next
		// delete of row 1 fail, which should give the delete_failed toast.
		PlayerClient.nodes.remove(1);
		popup(1).findViewById(R.id.menu_modify_delete).performClick();
		SampleServer.settle(200);
		assertEquals(manage.getString(R.string.delete_failed), toast());
	}

	@Test
	public void deleteOfADvrChannelModifiesItsStream() {
		// For a DVR channel, delete opens the stream editor marked with isModifyStream instead of
		// removing anything, so all six nodes stay.
		popup(4).findViewById(R.id.menu_modify_delete).performClick();
		Intent next = shadowOf(manage).getNextStartedActivity();
		assertTrue(next.getBooleanExtra("isModifyStream", false));
		assertEquals("Channel 1", StreamData.modifiNode.getName());
		assertEquals(6, PlayerClient.nodes.size());
	}

	@Test
	public void notesAreRegisteredNumberedAndCancelled() {
		List<String> notes = new ArrayList<String>(Arrays.asList("gate"));
		// alarmNotes gets its own copy, so the test can check that the adapter updates both the
		// list it was given and the stored one.
		PlayerClient.alarmNotes.put("cam-door", new ArrayList<String>(notes));
		// The constructor appends "window" both to its list and to the stored notes for
		// "cam-door".
		ListAdapter adapter = new NoteAdapter(notes, manage, "cam-door", "window");
		assertEquals(Arrays.asList("gate", "window"), PlayerClient.alarmNotes.get("cam-door"));
		assertEquals(2, adapter.getCount());
		View second = adapter.getView(1, null, null);
		// Numbers shown are one-based: position 1 shows "2".
		assertEquals("2", ((TextView) second.findViewById(R.id.number)).getText().toString());
		assertEquals("window", ((TextView) second.findViewById(R.id.note)).getText().toString());
		// Deleting the note at row 0 removes "gate" from the adapter's list and from the stored
		// notes alike.
		adapter.getView(0, null, null).findViewById(R.id.note_delete).performClick();
		assertEquals(Arrays.asList("window"), notes);
		assertEquals(Arrays.asList("window"), PlayerClient.alarmNotes.get("cam-door"));
	}
}
