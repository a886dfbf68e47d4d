/*
 * Feeds the grid menu with tiles read from a string array. The array is chosen once, in the
 * constructor, from the local-mode flag in StreamData.userInfo, and each tile is a centered
 * TextView.
 */
package com.CyteNia;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The tiles of the grid menu, in the order of the menus' OnItemClick cases: seven in local mode,
 * ten online (the tenth is logout).
 */
public class MainCategoryAdapter extends BaseAdapter {
	private Context context;
	private String[] tiles;

	public MainCategoryAdapter(Context context) {
		this.context = context;
		// StreamData.userInfo must be set before this runs, by a button on AcLogin; a null value
		// throws here.
		tiles = context.getResources().getStringArray(
				StreamData.userInfo.isLocalMode() ? R.array.main_category_local
						: R.array.main_category_online);
	}

	@Override
	public int getCount() {
		return tiles.length;
	}

	@Override
	public Object getItem(int position) {
		return tiles[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because the tiles never move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every tile is a TextView, so a recycled view can be cast and reused as it is.
		TextView tile = convertView == null ? new TextView(context) : (TextView) convertView;
		tile.setGravity(Gravity.CENTER);
		// The large top and bottom padding gives each tile its height.
		tile.setPadding(8, 32, 8, 32);
		tile.setText(tiles[position]);
		return tile;
	}
}
