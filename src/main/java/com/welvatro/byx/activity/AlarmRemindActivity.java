/*
 * Lets a user view and change a reminder time, and shows a draggable image that opens another
 * screen. Tapping the time row checks the stored VIP flag. A flag of "0" opens an upgrade prompt.
 * Any other value opens a time picker: the confirmed time is shown, sent through the network
 * worker as a TIME_SET request, and saved on the user object once the server reports success. The
 * TIME_SET callbacks show and close a progress dialog and message dialogs around that request, and
 * the image's touch listener lets it be dragged while a plain tap still reaches its click
 * listener.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmRemindActivity extends ByxActivity {

	private ImageButton back;
	private TextView title;
	private TextView right;
	private LinearLayout ll_time_set;
	private TextView time;
	/**
	 * hour and minute hold the last chosen time. date_p is the string sent to the server and, on
	 * success, saved as the user's remind time.
	 */
	private int hour, minute;
	private String date_p;
	private ScrollView scroll;
	private FrameLayout fl_title;
	
	/**
	 * Screen size in pixels, read in onCreate and used to keep the dragged image on screen.
	 */
	private int screenWidth;
	private int screenHeight;

	private TextView drege_vip;
	private TextView know;
	/**
	 * Holds whichever dialog was shown last, either the upgrade prompt or the time picker. The
	 * buttons inside both dialogs close it through this field.
	 */
	private Dialog dialog;
	private TimePicker picker;
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.alarm_remind);
		super.onCreate(savedInstanceState);

		Display dis = mContext.getWindowManager().getDefaultDisplay();
		screenWidth = dis.getWidth();
		screenHeight = dis.getHeight(); 
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case TIME_SET:
			showProgressDialog("正在提交设置");
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Only the string "1" hides the image; any other flag, including null, shows it. This runs
		// on each resume, so returning from another screen applies the current flag.
		if ("1".equals(ByxApplication.getInstance().getUser_2().getIsvip())) {
			iv.setVisibility(View.GONE);
		} else {
			iv.setVisibility(View.VISIBLE);
		}
		super.onResume();
	};
	
	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case TIME_SET:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case TIME_SET:
			showTextDialog(baseResult.getMsg());
			// date_p is only changed by the picker's confirm button, so the value stored here is
			// the one sent in the request.
			getApplicationContext().getUser_2().setRemind_time(date_p);
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case TIME_SET:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case TIME_SET:
			// Used when no server result came back, so there is no server message to show.
			showTextDialog("提交失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		ll_time_set = (LinearLayout) findViewById(R.id.time_set);
		time = (TextView) findViewById(R.id.time);
		fl_title = (FrameLayout) findViewById(R.id.fl_title);
		iv = (ImageView) findViewById(R.id.iv);
		scroll = (ScrollView) findViewById(R.id.scroll);
		init();
	}
	
	/**
	 * Drag state shared across touch events: the last raw pointer position, the status bar height
	 * measured during the drag, and whether the gesture counts as a move.
	 */
	private int lastX;  
	private int lastY;  
	private int statusBarHeight;
	private boolean isMoved;
	
	//自己写响应控制 移动或点击
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {    
			
			// Every event except ACTION_UP asks the ScrollView not to intercept, so dragging moves
			// the image instead of scrolling the page. ACTION_UP releases that hold.
			if (event.getAction() == MotionEvent.ACTION_UP ) {
				scroll.requestDisallowInterceptTouchEvent(false);
			} else {
				scroll.requestDisallowInterceptTouchEvent(true);
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();  
				lastY = (int) event.getRawY();
				isMoved = false;
				break;
			case MotionEvent.ACTION_MOVE:    
				// Deltas are taken from the previous event, because lastX and lastY are reset at
				// the end of each move. The view therefore follows the finger step by step.
				final int dx =(int) event.getRawX() - lastX;    
				final int dy =(int) event.getRawY() - lastY;    
		        Rect frame = new Rect();  
		        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		        statusBarHeight = frame.top;
                
				// A single step of more than 10 pixels on either axis marks the gesture as a drag.
				// Smaller steps leave isMoved false.
				if (Math.abs(dx)>10 || Math.abs(dy)>10) {  
			        isMoved = true;
				}

				int top = v.getTop() + dy;       
				int left = v.getLeft() + dx;     
                
				if (top <= 0 ) {
					top = 0;    
				}                                        
				// Worked example of the lower limit: with screenHeight 1920, image height 120,
				// title bar 144 and status bar 72, top is capped at 1920 - 120 - 144 - 72 = 1584.
				if (top >= (screenHeight - iv.getHeight() - fl_title.getHeight() - statusBarHeight)) {
					log_i(statusBarHeight+"--------------statusBarHeight");
					top = screenHeight - iv.getHeight() - fl_title.getHeight() - statusBarHeight;
				}
				// left is kept between 0 and screenWidth minus the image width, so the image stays
				// fully visible horizontally.
				if(left >= (screenWidth - iv.getWidth())) {
					left = screenWidth - iv.getWidth();
				}
				if (left <= 0) {
					left = 0;
				}

				v.layout(left, top, left + iv.getWidth(), top + iv.getHeight());
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;  
			}
			// After a drag this returns true and consumes the events, ACTION_UP included, so the
			// click listener does not open ProfessionalActivity. A tap returns false, and the
			// normal click goes through.
			return isMoved;          
		}       
	}; 
	
	private void init() {
		title.setText("用户提醒");
		right.setVisibility(View.GONE);

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		SimpleDateFormat sdf1 = new SimpleDateFormat("mm");

		// Both specs are UNSPECIFIED with size 0, so the image is measured at its own preferred
		// size.
		int w = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);  
		int h = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);  
		//重新计算控件的宽高  
		iv.measure(w, h); 

		log_i(iv.getWidth()+"....width");
		log_i(iv.getHeight()+"....height");

		// Seeds hour and minute from the current clock. At 14:07 this gives hour 14, minute 7 and
		// date_p "14-7".
		hour = Integer.valueOf(sdf.format(date));
		minute = Integer.valueOf(sdf1.format(date));
		date_p = hour + "-" + minute;
		// The label shows the stored remind time, not the clock time computed above.
		time.setText(getApplicationContext().getUser_2().getRemind_time());
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		iv.setOnTouchListener(touchListener);
		ll_time_set.setOnClickListener(listener);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentVip = new Intent(mContext,ProfessionalActivity.class);
				startActivity(intentVip);
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.title_left://返回
				finish();
				break;
			case R.id.time_set:
				// Only the exact string "0" gets the upgrade prompt; any other value, including
				// null, opens the time picker.
				if ("0".equals(ByxApplication.getInstance().getUser_2().getIsvip())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
					View vv = LayoutInflater.from(mContext).inflate(R.layout.drege_vip_dialog, null);
					drege_vip = (TextView) vv.findViewById(R.id.drege_vip);
					know = (TextView) vv.findViewById(R.id.know);

					know.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					drege_vip.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,ScoreBuyActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					});

					builder.setView(vv);

					dialog = builder.show();	//显示  
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
					View vv = getLayoutInflater().inflate(R.layout.alarm_time_picker, null);  
					picker = (TimePicker) vv.findViewById(R.id.timepicker);

					builder.setView(vv);  
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  

						@Override  
						public void onClick(DialogInterface dialog, int which) {  
							// hour and minute are read from the picker as shown. The minutes
							// are not zero-padded, so 8:05 is sent as "8:5".
							hour = picker.getCurrentHour();
							minute = picker.getCurrentMinute();
							date_p = hour + ":" + minute;
							time.setText(date_p);
							// The request carries the user's token. Its progress and result are
							// handled by the TIME_SET cases in the callbacks above.
							getNetWorker().timeSet(getApplicationContext().getUser_2().getToken(), date_p);
							// The callback's parameter named dialog shadows the field, so the
							// outer instance is named explicitly.
							AlarmRemindActivity.this.dialog.dismiss();  
						}  
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {  

						@Override  
						public void onClick(DialogInterface dialog, int which) {  
							AlarmRemindActivity.this.dialog.dismiss();  
						}  
					});  
					dialog = builder.show();	//显示  

					// Keeps hour and minute in step with the wheel while it turns. Confirming
					// reads the picker's values again before building date_p.
					picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {  

						@Override  
						public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {  
							hour = hourOfDay;  
							// The parameter minute shadows the field, hence the qualified name.
							AlarmRemindActivity.this.minute = minute;
						}  
					});  
				}
				break;

			default:
				break;
			}

		}
	};

}
