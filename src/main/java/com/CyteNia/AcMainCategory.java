/*
 * Works as a grid menu screen that sends each tapped cell to another activity and handles leaving
 * the app. Grid taps go through OnItemClick, which picks a destination from the position and from
 * whether StreamData.userInfo is in local mode, then starts it and finishes this screen. The Back
 * key and the exit button both open a bottom popup built by loginOut, whose confirm button stops
 * PushService and kills the process. CheckUpdate and OnDialogClick show an update prompt and store
 * a version the user chose to skip under UpdateLog/NotRemindVersion.
 */
package com.CyteNia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

public class AcMainCategory extends Activity{
	
	private MainCategoryAdapter adapter;
	private GridView gridview;
	private Button btnExit;
	
	/**
	 * Created while the activity is built on the main thread, so runnables the worker in
	 * exitLogout posts to it run on the UI thread, where dialogs and activity starts must happen.
	 */
	private Handler handler = new Handler();
	private ProgressDialog sp;
	
	/**
	 * Built on the first loginOut call and reused afterwards; the popup's button listeners read
	 * this field, and it is already set by the time either can fire.
	 */
	private PopupWindow mpopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_category);
		
		InitView();
		
	}
	
	public void InitView(){
		
		adapter = new MainCategoryAdapter(this);
		gridview = (GridView)findViewById(R.id.menu_gridView);
		gridview.setOnItemClickListener(new OnItemClick());
		gridview.setAdapter(adapter);
		
		btnExit = (Button)findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new OnClick());
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never leaves directly: it opens the logout popup and returns true, which skips the
		// system's default finish. Other keys return false without calling super, so this activity
		// handles no other key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			loginOut();
			return true;
		}

		return false; 
	}

	public class OnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			loginOut();
		}
		
	}
	
	public void exitLogout(){
		// Shown on the UI thread before the worker starts, so the user sees progress while the
		// service stop and client release run off the main thread.
		sp = new ProgressDialog(this);
		sp.show();
		
		new Thread(){

			@Override
			public void run() {
				stopService(new Intent(AcMainCategory.this,PushService.class));
				StreamData.playerclient.RealseClient();
				
				// Dismissing the dialog and starting AcLogin must run on the UI thread, hence the
				// post through handler; AcLogin receives isFromLogout set to true.
				handler.post(new Runnable(){

					@Override
					public void run() {
						sp.dismiss();
						startActivity(new Intent(AcMainCategory.this,AcLogin.class).putExtra("isFromLogout", true));
						finish();
					}
					
				});
			}
			
		}.start();
	}
	
	protected void ExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.exit));
		builder.setMessage(getResources().getString(R.string.exit_info));
		builder.setPositiveButton(
				getResources().getString(R.string.positive),
				new DialogInterface.OnClickListener() {

					public void onClick(final DialogInterface dialog,
							int which) {
				
						// The service is stopped on the UI thread, then the client release and
						// process kill run on a worker while finish() is called at once, so the
						// screen closes without waiting for the release.
						Intent it = new Intent(AcMainCategory.this,PushService.class);
						stopService(it);
						new Thread() {
							public void run() {
								StreamData.playerclient.RealseClient();
								android.os.Process.killProcess(
										android.os.Process.myPid());
							};
						}.start();
						AcMainCategory.this.finish();
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.negative),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void CheckUpdate(UpdateInfo info) {
		// The skipped version is stored as text, and with nothing stored the value is -1, so any
		// real version prompts. The stored text must be a decimal integer, or parseInt throws.
		String code = Utility.ReadLocal(this, "UpdateLog", "NotRemindVersion");
		int version = code == null ? -1 : Integer.parseInt(code);
		// The prompt appears only when State equals -200 and the offered version differs from the
		// skipped one; with "5" stored, info.Version 5 shows nothing while info.Version 6 shows
		// the dialog.
		if (info.State == -200 && info.Version != version) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.update);
			builder.setMessage(info.Log);
			builder.setPositiveButton(R.string.ok, new OnDialogClick(this,
					info.Url, info.Version));
			// Cancel has no listener, so it only closes the dialog and the same version is offered
			// again next time.
			builder.setNegativeButton(R.string.cancel, null);
			builder.setNeutralButton(R.string.no_remind, new OnDialogClick(
					this, info.Url, info.Version));
			builder.create().show();
		}
	}

	/**
	 * Serves both the OK and the don't-remind buttons; which tells them apart, and the version
	 * captured here is the one saved.
	 */
	class OnDialogClick implements DialogInterface.OnClickListener {

		private Context context;
		private String remoteUrl;
		private int version;

		public OnDialogClick(Context context, String remoteUrl, int version) {
			this.context = context;
			this.remoteUrl = remoteUrl;
			this.version = version;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				new UpdateTask(context, remoteUrl).execute();
			} else if (which == DialogInterface.BUTTON_NEUTRAL) {
				// Saving this version makes CheckUpdate's inequality fail for it, so only a
				// different version prompts again.
				Utility.WriteLocal(AcMainCategory.this, "UpdateLog",
						"NotRemindVersion", String.valueOf(version));
				Toast.makeText(AcMainCategory.this, R.string.use_in_option,
						Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	public void loginOut(){

		// A new view is inflated on every call and swapped into the shared popup, so the listeners
		// set below belong to the view being shown.
		View view=View.inflate(this, R.layout.pop_menu_loginout, null);
		
		Button btnLoginout = (Button) view.findViewById(R.id.btn_loginout);
		Button btnCancel  = (Button) view.findViewById(R.id.btn_cancel);
		
		btnLoginout.setOnClickListener(new View.OnClickListener() {
			private ProgressDialog progressDialog;
			private Handler handler = new Handler();

			@Override
			public void onClick(View v) {
				Intent it = new Intent(AcMainCategory.this, PushService.class);
				stopService(it);
				mpopupWindow.dismiss();
				// Kills the whole process right after stopping PushService, so nothing later in
				// this activity runs.
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		
		// Size and the outside-touch setting are applied only on first creation, since they stay
		// with the reused instance.
		if (mpopupWindow == null) {

			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			mpopupWindow.setOutsideTouchable(false);
		}

		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(gridview, Gravity.BOTTOM, 0, 0);// 设置PopupWindow显示在底部
		mpopupWindow.update();
	}
	
	public class OnItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Intent intent = null;
			
			// Positions mean different things by mode: local mode has no alarm or password entry,
			// so media is at 3, photos 4, settings 5 and about 6, while otherwise alarms take 3
			// and the rest shift, ending with about at 8.
			if (StreamData.userInfo.isLocalMode()){
				
				switch (position){
					case 0:
						intent = new Intent(AcMainCategory.this,AcMain.class);
						break;
					case 1:
						intent = new Intent(AcMainCategory.this,AcDeviceManage.class);
						break;
					case 2:
						intent = new Intent(AcMainCategory.this,AcRecordList.class);
						break;
					case 3:
						// Media and photo lists need external storage; without it a toast is shown
						// and the method returns before any activity starts or this one finishes.
						if (!Utility.isSDCardAvaible()){
							Toast.makeText(AcMainCategory.this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
							return;
						}
						intent = new Intent(AcMainCategory.this,AcMediaList.class);
						intent.putExtra("isImage", false);
						break;
					case 4:
						if (!Utility.isSDCardAvaible()){
							Toast.makeText(AcMainCategory.this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
							return;
						}
						intent = new Intent(AcMainCategory.this,AcPhotosList.class);
						break;
					case 5:
						intent = new Intent(AcMainCategory.this,AcNativeSetting.class);
						break;
					case 6:
						intent = new Intent(AcMainCategory.this,AcAbout.class);
						break;
						
				}
			} else {
				
				switch (position){
					case 0:
						intent = new Intent(AcMainCategory.this,AcMain.class);
						break;
					case 1:
						intent = new Intent(AcMainCategory.this,AcDeviceManage.class);
						break;
					case 2:
						intent = new Intent(AcMainCategory.this,AcRecordList.class);
						break;
					case 3:
						intent = new Intent(AcMainCategory.this,AcAlarmList.class);
						break;
					case 4:
						if (!Utility.isSDCardAvaible()){
							Toast.makeText(AcMainCategory.this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
							return;
						}
						intent = new Intent(AcMainCategory.this,AcMediaList.class);
						intent.putExtra("isImage", false);
						break;
					case 5:
						if (!Utility.isSDCardAvaible()){
							Toast.makeText(AcMainCategory.this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
							return;
						}
						intent = new Intent(AcMainCategory.this,AcPhotosList.class);
						break;
					case 6:
						intent = new Intent(AcMainCategory.this,AcChangPassword.class);
						break;
					case 7:
						intent = new Intent(AcMainCategory.this,AcNativeSetting.class);
						break;
					case 8:
						intent = new Intent(AcMainCategory.this,AcAbout.class);
						break;
						
				}
			}
			
			// A position no case matches leaves intent null, so the tap does nothing and this
			// screen stays; otherwise this menu is finished, so the destination replaces it
			// instead of stacking above it.
			if (intent != null){
				startActivity(intent);
				finish();
			}
		}
		
	}
}
