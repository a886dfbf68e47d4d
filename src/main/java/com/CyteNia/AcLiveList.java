/*
 * Lists the playable nodes of CommonData.NodeList by name; a tap stores the chosen node in
 * CommonData.playNode, then either opens AcLive or returns RESULT_OK to the screen that asked with
 * the addDevice extra.
 */
package com.CyteNia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras and DVR channels of the device tree. A tap plays the camera, or, when a live view
 * asked for one with addDevice, hands it back to that view.
 */
public class AcLiveList extends AcBase {
	/**
	 * Kept in the same order as the names shown, so a row's position is also its index here.
	 */
	private List<PlayNode> nodes = new ArrayList<PlayNode>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_live_list);
		List<String> names = new ArrayList<String>();
		for (PlayNode node : CommonData.NodeList) {
			// Directory and DVR nodes are left out; only the other node types are listed.
			if (!node.IsDirectory() && !node.IsDvr()) {
				nodes.add(node);
				names.add(node.getName());
			}
		}
		ListView list = (ListView) findViewById(R.id.lvLive);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				names));
		list.setOnItemClickListener(new OnItemClick());
	}

	public class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Set before either branch, so both AcLive and a caller waiting for the result read
			// the choice from CommonData.playNode.
			CommonData.playNode = nodes.get(position);
			// The extra is absent on a plain open, which then counts as false.
			if (getIntent().getBooleanExtra("addDevice", false)) {
				// The result carries no data; the caller takes the node from CommonData.playNode.
				setResult(RESULT_OK);
				finish();
			} else {
				startActivity(new Intent(AcLiveList.this, AcLive.class));
			}
		}
	}
}
