/*
 * Runs the settings screen, where each row in the layout opens another screen, clears caches,
 * checks for a newer version, shows customer-service contacts or logs out. The version check
 * (INIT) and logout (CLIENT_LOGINOUT) go out through getNetWorker(), and their results come back
 * through the four overridden callbacks: the before and after callbacks show and close a progress
 * dialog, and the result callbacks act on each request type. A successful INIT stores sysInitInfo,
 * which the upgrade button later passes to ByxUpGrade. A logout that succeeds on the server, or
 * fails to reach it, goes to cancellationSuccess, which wipes the local login state.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxUpGrade;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.db.UserDBHelper;
import com.welvatro.byx.dialog.ByxButtonDialog;
import com.welvatro.byx.entity.SysInitInfo;
import com.welvatro.byx.entity.User;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 设置页面
 */
public class SettingActivity extends ByxActivity {

	private Dialog dialog;
	private LinearLayout ll_qq,ll_tel,ll_cancel;
	private TextView call,cancle;
	private ImageButton left;
	private TextView title,right;
	private Button btnLogout;
	private Dialog alertDialog;
	private ByxButtonDialog updateDialog,logoutDialog;
	private RelativeLayout pwdReset,qchc,professional_advantage,rl_call_server,rl_feedback,rl_about_us,rl_version_upload,rl_user_intro;
	private TextView version_tv;
	private String number;
	private String qq;
	private String version;
	private SysInitInfo sysInitInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so the views already exist for any setup
		// the base class does in its own onCreate.
		setContentView(R.layout.setting);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
        // Only the two request types this screen sends get a progress message; any other type
        // shows nothing.
        switch (information) {
		case INIT:
			showProgressDialog("正在检查更新");
			break;
		case CLIENT_LOGINOUT:
			showProgressDialog("正在注销");
			break;
        default:
			break;
        }		
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
        // Closes the progress dialog opened in callBeforeDataBack for the same request type.
        switch (information) {
		case INIT:
			cancelProgressDialog();
			break;
		case CLIENT_LOGINOUT:
			cancelProgressDialog();
			break;
        default:
			break;
        }		
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
		case INIT:
			//获取更新
			ByxArrayResult<SysInitInfo> sResult = (ByxArrayResult<SysInitInfo>) baseResult;
			// Only the first object is read; an empty list makes get(0) throw.
			sysInitInfo = sResult.getObjects().get(0);
			String sysVersion = sysInitInfo.getSys_last_version();
			// This local version hides the field of the same name, so the field is not set here.
			String version = ByxUtil.getAppVersion(mContext);
			if(ByxUtil.isNeedUpDate(version, sysVersion)){
				
				// The upgrade dialog's right button later uses the sysInitInfo stored just above.
				showUpdateDialog();
			}else{
				showTextDialog("当前已经是最新版本了哦！");
				
			}
			
			break;
		case CLIENT_LOGINOUT:
			cancellationSuccess();
			break;
        default:
			break;
        }		
	}
	public void showUpdateDialog(){
		// The dialog is built only on the first call and reused after that, so its file-size text
		// comes from the application's SysInitInfo at that time, not from the sysInitInfo just
		// fetched.
		if(updateDialog == null){
			updateDialog = new ByxButtonDialog(mContext);
			updateDialog.setText("有新的软件版本\n"+"是否升级？\n"+"文件大小 "+getApplicationContext().getSysInitInfo().getFile_size()+"M\n建议在WiFi下下载");
			updateDialog.setLeftButtonText("取消");
			updateDialog.setRightButtonText("升级");
			updateDialog.setButtonListener(new ButtonListener1());
		}
		updateDialog.show();
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
		case INIT:
			// For both request types the server's own message is shown as it is.
			this.showTextDialog(baseResult.getMsg());
			break;
		case CLIENT_LOGINOUT:
			this.showTextDialog(baseResult.getMsg());
			break;
        default:
			break;
        }		
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation httpInformation = netTask
				.getHttpInformation();
		switch (httpInformation) {
		case INIT:
			showTextDialog("获取失败");
			break;
		case CLIENT_LOGINOUT:
			// If the logout request cannot reach the server, the user is still logged out locally,
			// the same as on success.
			cancellationSuccess();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		btnLogout = (Button) findViewById(R.id.logout);
		pwdReset = (RelativeLayout) findViewById(R.id.rl_pwd_setting);
		professional_advantage = (RelativeLayout) findViewById(R.id.rl_professional_advantage);
		rl_call_server = (RelativeLayout) findViewById(R.id.rl_call_server);
		rl_user_intro = (RelativeLayout) findViewById(R.id.rl_user_intro);
		qchc = (RelativeLayout) findViewById(R.id.rl_qchc);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		rl_version_upload = (RelativeLayout) findViewById(R.id.rl_version_update);
		version_tv = (TextView) findViewById(R.id.version);
		// init runs only after every view has been found, because it writes to title, right and
		// version_tv.
		init();
	}

	private void init() {
		title.setText("设置");
		right.setVisibility(View.GONE);
		log_i("version-------------"+version);
		version_tv.setText(ByxUtil.getAppVersion(mContext));
		// The phone number and qq are read once, when the views are set up, and the contact dialog
		// shows these stored values.
		number = getApplicationContext().getSysInitInfo().getSys_service_phone();
		qq = getApplicationContext().getSysInitInfo().getQq();
	}

	@Override
	protected void getExras() {
		
	}

	@Override
	protected void setListener() {
		rl_call_server.setOnClickListener(listener);
		rl_user_intro.setOnClickListener(listener);
		left.setOnClickListener(listener);
		pwdReset.setOnClickListener(listener);
		qchc.setOnClickListener(listener);
		rl_feedback.setOnClickListener(listener);
		rl_about_us.setOnClickListener(listener);
		rl_version_upload.setOnClickListener(listener);
		 btnLogout.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// The logout confirmation opens only when activityCheckLogin returns false.
	            	if(!activityCheckLogin()){
	            		showLogoutDialog();
	            	}
	            }
	        });
		professional_advantage.setOnClickListener(listener);
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.rl_pwd_setting://重置密码
				// Password reset, professional advantage and feedback open only when
				// activityCheckLogin returns false, while about-us and the usage intro always
				// open.
				if(!activityCheckLogin()){
					Intent intentReset = new Intent(mContext,ResetPWActivity.class);
					startActivity(intentReset);
				}
				break;
			case R.id.rl_professional_advantage://专业优势
				if(!activityCheckLogin()){
					Intent intent = new Intent(mContext,ProfessionalActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_qchc://清除缓存
				// Clearing runs on a background thread so that file deletion does not block the
				// UI.
				new ClearTask().execute(new Void[0]);
				break;
			case R.id.rl_version_update:
				// Starts the INIT request; its outcome arrives through the callbacks above, which
				// either offer the upgrade or report that the app is current.
				getNetWorker().init();
				break;
			case R.id.rl_call_server:
				System.err.println("-========="+qq);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				LayoutInflater inflater = LayoutInflater.from(mContext);
				// The contact layout is inflated anew on every tap, so ll_qq, ll_tel and ll_cancel
				// always point at the views of the latest dialog.
				View view = inflater.inflate(R.layout.call_server_all, null);
				TextView qq_tv = (TextView) view.findViewById(R.id.qq);
				TextView tel_tv = (TextView) view.findViewById(R.id.tel);
				ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
				ll_tel = (LinearLayout) view.findViewById(R.id.ll_tel);
				ll_cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
				tel_tv.setText(number);
				qq_tv.setText(qq);
				builder.setView(view);
				ll_qq.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens a chat with the stored qq number through an ACTION_VIEW intent on
						// this URI.
						String url="mqqwpa://im/chat?chat_type=wpa&uin="+qq+"&version=1";   
						 Intent intent2 = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
						 startActivity(intent2);  
					}
				});
				
				ll_tel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which on Android needs the CALL_PHONE permission.
						Intent intent = new  Intent("android.intent.action.CALL",Uri.parse("tel:"+number));	
						startActivity(intent);
						dialog.cancel();
					}
				});
				ll_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				// dialog is assigned here, before the user can tap any row, so the cancel calls in
				// the row listeners refer to this dialog.
				dialog = builder.show();
				break;
			case R.id.rl_about_us:
				//关于我们
				Intent intentUs = new Intent(mContext,AboutUsActivity.class);
				startActivity(intentUs);
				break;
				
			case R.id.rl_user_intro:
				//使用介绍
				Intent intentIntro = new Intent(mContext,UseIntroduceActivity.class);
				startActivity(intentIntro);
				break;
			case R.id.rl_feedback:
				//意见反馈
				if(!activityCheckLogin()){
					Intent intentFeedback = new Intent(mContext,FeedbackActivity.class);
					startActivity(intentFeedback);
				}
				break;
			default:
				break;
			}
		}
	};
	private class ButtonListener1 implements ByxButtonDialog.OnButtonListener {
		/**
		 * Created lazily on the first upgrade click and reused on later clicks.
		 */
		private ByxUpGrade upGrade;

		@Override
		public void onLeftButtonClick(ByxButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(ByxButtonDialog dialog) {
			dialog.cancel();
			if(upGrade == null)
				upGrade = new ByxUpGrade(mContext);
			// Sends the SysInitInfo from the latest successful INIT response.
			upGrade.upGrade(sysInitInfo);
		}

	}
	private class ClearTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Deletes the image cache and the voice cache, then releases the shared voice player.
			XtomImageCache.getInstance(mContext).deleteCache();
			XtomVoicePlayer player = XtomVoicePlayer.getInstance(mContext);
			player.deleteCache();
			player.release();
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在清除缓存");
		}

		@Override
		protected void onPostExecute(Void result) {
			cancelProgressDialog();
			// Runs on the UI thread after doInBackground returns, so it can close the progress
			// dialog and show the result.
			showTextDialog("清除完成");
		}
		
	}
	private void showLogoutDialog(){
		// Built once and reused, in the same way as updateDialog.
		if(logoutDialog == null){
			logoutDialog = new ByxButtonDialog(mContext);
			logoutDialog.setText("您确定要退出吗？");
			logoutDialog.setLeftButtonText("取消");
			logoutDialog.setRightButtonText("确定");
			logoutDialog.setButtonListener(new ButtonListener());
		}
		logoutDialog.show();
	}
	private class ButtonListener implements ByxButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(ByxButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(ByxButtonDialog dialog) {
			dialog.cancel();
			ByxApplication application = ByxApplication.getInstance();
			User user = application.getUser_2();
			// The token of the user from getUser_2 goes with the logout request; a null user here
			// throws before anything is sent.
			getNetWorker().clientLoginout(user.getToken());			
		}

	}
	private void cancellationSuccess(){
		// Clears the user database, blanks the saved username and password, drops the in-memory
		// user and finishes every tracked activity before the login screen starts, so no screen
		// that needs a login remains behind it.
		UserDBHelper dbHelper = new UserDBHelper(mContext);
		dbHelper.clear();
		XtomSharedPreferencesUtil.save(mContext,"username","");
		XtomSharedPreferencesUtil.save(mContext,"password","");
		ByxApplication.getInstance().setUser(null);
		XtomActivityManager.finishAll();
		Intent it = new Intent(mContext, LoginActivity.class); 
		startActivity(it);
	}
}
