/*
 * Offers a grid menu that sends each tapped cell to another activity, with a logout path back to
 * the login screen. OnItemClick maps positions to activities depending on StreamData.userInfo
 * local mode, and in online mode position 9 opens the loginOut popup instead. Logging out from the
 * popup or ExitDialog ends the shared StreamData.playerclient by calling Logout, then Realse, then
 * clearing the field. The Back key and the go-back button return to AcLogin, and CheckUpdate with
 * OnDialogClick shows an update prompt and stores a skipped version under
 * UpdateLog/NotRemindVersion.
 */
package com.CyteNia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.widget.Show;

public class AcMainMenu extends Activity {

	private Button btnGoBack;
	/**
	 * Package-visible; also the anchor the logout popup is shown against in loginOut.
	 */
	GridView gridview;

	private MainCategoryAdapter adapter;
	/**
	 * Null until loginOut first runs, then reused; onKeyDown checks it for null before dismissing.
	 */
	private PopupWindow mpopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_menu);

		// btnGoBack returns to login with isFirst false.
		btnGoBack = (Button) findViewById(R.id.btnGoBack);
		btnGoBack.setOnClickListener(new OnClick());

		// The item listener is attached here and the adapter in InitView, so the grid is fully set
		// up only after both run.
		gridview = (GridView) findViewById(R.id.menu_gridView);
		gridview.setOnItemClickListener(new OnItemClick());
		InitView();
	}

	public void InitView() {
		adapter = new MainCategoryAdapter(this);
		gridview.setAdapter(adapter);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The logout popup is not focusable, so Back reaches this screen while it shows.
			if (mpopupWindow != null) {
				mpopupWindow.dismiss();
			}
			// Back opens AcLogin without the isFirst extra, unlike the go-back button, and returns
			// true so the default back handling is skipped; other keys return false.
			Intent it = new Intent(AcMainMenu.this,AcLogin.class);
			startActivity(it);
			finish();

			return true;
		}

		return false;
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
						// Logout precedes Realse, and the field is nulled afterwards so later code
						// finds no client; here this runs on the UI thread, unlike the popup path.
						StreamData.playerclient.Logout();
						StreamData.playerclient.Realse();
						StreamData.playerclient = null;
						AcMainMenu.this.finish();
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
		String code = Utility.ReadLocal(this, "UpdateLog", "NotRemindVersion");
		// With no stored value the version is -1, so any offered version prompts; the stored text
		// must parse as an integer, or parseInt throws.
		int version = code == null ? -1 : Integer.parseInt(code);
		// Only State -200 with a version other than the skipped one shows the dialog; with 7
		// skipped, an offered 7 shows nothing and an offered 8 shows it.
		if (info.State == -200 && info.Version != version) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.update);
			builder.setMessage(info.Log);
			builder.setPositiveButton(R.string.ok, new OnDialogClick(this,
					info.Url, info.Version));
			// Cancel has no listener: it only closes the dialog, so the same version prompts again
			// later.
			builder.setNegativeButton(R.string.cancel, null);
			builder.setNeutralButton(R.string.no_remind, new OnDialogClick(
					this, info.Url, info.Version));
			builder.create().show();
		}
	}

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
				// Storing this version makes CheckUpdate skip it from now on; OK instead starts
				// UpdateTask with the captured URL.
				Utility.WriteLocal(AcMainMenu.this, "UpdateLog",
						"NotRemindVersion", String.valueOf(version));
				Toast.makeText(AcMainMenu.this, R.string.use_in_option,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	public void loginOut() {

		// Each call inflates a new view and swaps it into the shared popup, so the listeners below
		// act on the view actually shown.
		View view = View.inflate(this, R.layout.pop_menu_loginout, null);

		Button btnLoginout = (Button) view.findViewById(R.id.btn_loginout);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

		btnLoginout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AcLogin is started and this screen finished without waiting, while the client
				// teardown runs on a worker so Logout and Realse do not hold the UI thread.
				Intent it = new Intent(AcMainMenu.this, PushService.class);
				stopService(it);
				mpopupWindow.dismiss();
				Intent loginout = new Intent(AcMainMenu.this, AcLogin.class);
				startActivity(loginout);
				
				new Thread(){

					@Override
					public void run() {
						StreamData.playerclient.Logout();
						StreamData.playerclient.Realse();
						StreamData.playerclient = null;
					}
				}.start();
				
				AcMainMenu.this.finish();

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		// Size and the outside-touch setting are applied only when the popup is first built, since
		// they stay with the reused instance.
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

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(AcMainMenu.this, AcLogin.class);
			it.putExtra("isFirst", false);
			startActivity(it);
			finish();
		}

	}

	/**
	 * Shows a toast for position 0 only; other positions do nothing.
	 */
	public class GriditemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				Show.toast(AcMainMenu.this, R.string.main_category_record);
				break;
			}
		}
	}

	public class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = null;

			// Local mode has no alarm or password entries, so media sits at 3 and photos at 4
			// there. Online mode puts alarms at 3, media 4, photos 5, password 6, settings 7,
			// about 8 and logout at 9.
			if (StreamData.userInfo.isLocalMode()) {

				switch (position) {
				case 0:
					intent = new Intent(AcMainMenu.this, AcMain.class);
					break;
				case 1:
					intent = new Intent(AcMainMenu.this, AcDeviceManage.class);
					break;
				case 2:
					intent = new Intent(AcMainMenu.this, AcRecordList.class);
					break;
				case 3:
					// Media and photo lists need external storage; if it is missing a toast
					// appears and the method returns before starting or finishing anything.
					if (!Utility.isSDCardAvaible()) {
						Toast.makeText(AcMainMenu.this,
								R.string.sdcard_unavaible, Toast.LENGTH_SHORT)
								.show();
						return;
					}
					intent = new Intent(AcMainMenu.this, AcMediaList.class);
					intent.putExtra("isImage", false);
					break;
				case 4:
					if (!Utility.isSDCardAvaible()) {
						Toast.makeText(AcMainMenu.this,
								R.string.sdcard_unavaible, Toast.LENGTH_SHORT)
								.show();
						return;
					}
					intent = new Intent(AcMainMenu.this, AcPhotosList.class);
					break;
				case 5:
					intent = new Intent(AcMainMenu.this, AcNativeSetting.class);
					break;
				case 6:
					intent = new Intent(AcMainMenu.this, AcAbout.class);
					break;

				}
			} else {

				switch (position) {
				case 0:
					intent = new Intent(AcMainMenu.this, AcMain.class);
					break;
				case 1:
					intent = new Intent(AcMainMenu.this, AcDeviceManage.class);
					break;
				case 2:
					intent = new Intent(AcMainMenu.this, AcRecordList.class);
					break;
				case 3:
					intent = new Intent(AcMainMenu.this, AcAlarmList.class);
					break;
				case 4:
					if (!Utility.isSDCardAvaible()) {
						Toast.makeText(AcMainMenu.this,
								R.string.sdcard_unavaible, Toast.LENGTH_SHORT)
								.show();
						return;
					}
					intent = new Intent(AcMainMenu.this, AcMediaList.class);
					intent.putExtra("isImage", false);
					break;
				case 5:
					if (!Utility.isSDCardAvaible()) {
						Toast.makeText(AcMainMenu.this,
								R.string.sdcard_unavaible, Toast.LENGTH_SHORT)
								.show();
						return;
					}
					intent = new Intent(AcMainMenu.this, AcPhotosList.class);
					break;
				case 6:
					intent = new Intent(AcMainMenu.this, AcChangPassword.class);
					break;
				case 7:
					intent = new Intent(AcMainMenu.this, AcNativeSetting.class);
					break;
				case 8:
					intent = new Intent(AcMainMenu.this, AcAbout.class);
					break;
				case 9:
					// Opens the popup without setting intent, so the null check below keeps this
					// screen open beneath it.
					loginOut();
					break;
				}
			}

			// Unmatched positions leave intent null and do nothing; otherwise this menu is
			// finished, so the destination replaces it.
			if (intent != null) {
				startActivity(intent);
				finish();
			}
		}

	}
}
