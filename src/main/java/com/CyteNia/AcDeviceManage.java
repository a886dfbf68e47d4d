/*
 * Shows the device tree in a list backed by DeviceManagerAdapter; RefreshListView reloads the
 * adapter from CommonData.NodeList and is public so it can be run again after that list changes.
 */
package com.CyteNia;

import android.os.Bundle;
import android.widget.ListView;

import com.adapter.DeviceManagerAdapter;

/**
 * The device tree, with rename, delete and parameters from each row's arrow.
 */
public class AcDeviceManage extends AcBase {
	private DeviceManagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the title label that AcBase set as content.
		setContentView(R.layout.ac_device_manage);
		adapter = new DeviceManagerAdapter(this, false);
		// The adapter is given this screen before the first refresh.
		adapter.setAcDeviceManage(this);
		((ListView) findViewById(R.id.lvDevice)).setAdapter(adapter);
		RefreshListView();
	}

	public void RefreshListView() {
		adapter.setNodeListAndIsDVR(CommonData.NodeList, false);
	}
}
