/*
 * Lists the alarm notes for one device id, numbered from 1, each with a delete icon. The
 * four-argument constructor saves its input as a new note through CommonData.SetAlarmNote and
 * appends it to the caller's list. The delete icon cancels that note through
 * CommonData.CancelAlarmNote and removes it by position.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.CyteNia.CommonData;
import com.CyteNia.R;

import java.util.List;

public class NoteAdapter extends BaseAdapter {
	List<String> list;
	Context con;
	LayoutInflater li;
	String deviceId;
	String input;
	int addNote;

	public NoteAdapter(List<String> list, Context con, String id) {
		li = LayoutInflater.from(con);
		this.list = list;
		this.con = con;
		this.deviceId = id;
	}

	public NoteAdapter(List<String> list, Context con, String id, String input) {
		li = LayoutInflater.from(con);
		this.list = list;
		this.con = con;
		this.deviceId = id;
		this.input = input;
		notifyDataChange();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the note text.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = li.inflate(R.layout.note_list_item, null);
		TextView note = (TextView) view.findViewById(R.id.note);
		TextView number = (TextView) view.findViewById(R.id.number);
		ImageView delete = (ImageView) view.findViewById(R.id.note_delete);
		delete.setOnClickListener(new OnClick(position));
		if (input != null)
			Log.d("input", input);
		else
			Log.d("input", null + "" + null);
		note.setText(list.get(position));
		// position + 1 is added before the string is joined, so position 0 shows 1, not 01.
		number.setText(position + 1 + "");
		return view;
	}

	/**
	 * Saves input for deviceId and appends it to the list the caller passed in, so the caller's
	 * list grows as well.
	 */
	public void notifyDataChange() {
		CommonData.SetAlarmNote(deviceId, input);
		list.add(input);
		this.notifyDataSetChanged();
	}

	class OnClick implements View.OnClickListener {

		int position;

		public OnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Cancels by note text, then removes by index; notifyDataSetChanged redraws every row,
			// so each listener gets its current position again.
			CommonData.CancelAlarmNote(deviceId, list.get(position));
			list.remove(position);
			NoteAdapter.this.notifyDataSetChanged();
		}

	}

}
