/*
 * Shows one journal entry fetched from the server by its "log_id" intent extra, lets the user
 * change its customer, remark and picture, and saves the edits with a single request. Network
 * results come back through the callBefore/After/Success/Failed hooks, which switch on the request
 * type (detail or edit). The fields customer, remark_p and tempPath hold the pending edits and are
 * sent together when the title's right-hand text is tapped. Picked or captured photos are first
 * compressed on a background task, and only a successful compression sets tempPath.
 */
package com.welvatro.byx.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxImageWay;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.entity.VisitPlan;
import com.welvatro.byx.view.ShowLargeImageView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

public class LogShowActivity extends ByxActivity {
	private ImageButton back,ib_to,upload;
	private TextView name,right,title,remark_content,location,count;
	private LinearLayout remark,ll_location;
	private RelativeLayout rl_customer_sel,rl_add_pic;
	private ShowLargeImageView mView;
	private ImageView iv_photo,iv_pic,iv_ph;
	private Customer customer;
	private ByxImageWay imageWay;
	/**
	 * These start empty so that a save with nothing changed sends empty strings rather than null;
	 * log_id is filled from the intent extra and identifies the entry for both the detail and edit
	 * requests.
	 */
	private String log_id="",remark_p="",tempPath="";
	private VisitPlan plan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.visit_record);
		super.onCreate(savedInstanceState);
		// init writes to view fields that only findView assigns, so findView must have run before
		// this call.
		init();
		// The same 1 and 2 are the request codes that onActivityResult treats as an album pick and
		// a camera capture.
		imageWay=new ByxImageWay(mContext, 1, 2);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		// Each request opens a progress dialog here, and callAfterDataBack closes it for the same
		// two request types.
		switch (information) {
		case JOURNAL_DETAIL:
			showProgressDialog("正在获取日志详情");
			break;
		case JOURNAL_EDIT:
			showProgressDialog("正在保存,请稍候");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case JOURNAL_DETAIL:
			cancelProgressDialog();
			break;
		case JOURNAL_EDIT:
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
		case JOURNAL_DETAIL:
			// Only the first element of the returned list is used as the plan.
			ByxArrayResult<VisitPlan> pResult=(ByxArrayResult<VisitPlan>)baseResult;
			plan=pResult.getObjects().get(0);
			setData();
			break;
		case JOURNAL_EDIT:
			showTextDialog("保存成功");
			Handler handler=new Handler();
			// The one-second delay keeps the success message on screen before the screen closes.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		default:
			break;
		}
	}
	/**
	 * Fills only the fields the server returned non-empty; a malformed image URL is logged and
	 * that image is left unchanged. The avatar gets a corner radius of 12 and the picture 0.
	 */
	private void setData(){
		try {
			if(!isNull(plan.getAvatar()))
			loadImageCorner(new URL(plan.getAvatar()), iv_photo, 12);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if(!isNull(plan.getContent())){
			// Seeding remark_p means an unedited remark is sent back unchanged on save.
			remark_p=plan.getContent();
			remark_content.setText(plan.getContent());
		}
		try {
			if(!isNull(plan.getPic()))
			loadImageCorner(new URL(plan.getPic()), iv_ph, 0);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if(!isNull(plan.getPosition())){
			location.setText(plan.getPosition());
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case JOURNAL_DETAIL:
			// A server-side rejection shows the server's own message, unlike
			// callBackForGetDataFailed, which shows fixed text.
			showTextDialog(baseResult.getMsg());
			break;
		case JOURNAL_EDIT:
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
		case JOURNAL_DETAIL:
			showTextDialog("获取详情失败");
			break;
		case JOURNAL_EDIT:
			showTextDialog("保存失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		back=(ImageButton)findViewById(R.id.title_left);
		title=(TextView)findViewById(R.id.title);
		right=(TextView)findViewById(R.id.title_right_text);
		ib_to=(ImageButton)findViewById(R.id.ib_to);
		rl_customer_sel=(RelativeLayout)findViewById(R.id.rl_customer_sel);
		iv_photo=(ImageView)findViewById(R.id.iv_photo);
		remark=(LinearLayout)findViewById(R.id.remark);
		remark_content=(TextView)findViewById(R.id.remark_content);
		rl_add_pic=(RelativeLayout)findViewById(R.id.rl_add_pic);
		iv_ph=(ImageView)findViewById(R.id.iv_ph);
		ll_location=(LinearLayout)findViewById(R.id.ll_location);
		location=(TextView)findViewById(R.id.location);
		count=(TextView)findViewById(R.id.t_count);
		upload=(ImageButton)findViewById(R.id.upload);
		iv_pic=(ImageView)findViewById(R.id.iv_pic);
		name=(TextView)findViewById(R.id.name);
	}

	private void init(){
		title.setText("日志详情");
		right.setText(R.string.save);
		// GONE removes the upload button from the layout, while INVISIBLE keeps ib_to's space so
		// the row does not shift.
		upload.setVisibility(View.GONE);
		ib_to.setVisibility(View.INVISIBLE);
		getDetail();
	}
	private void getDetail(){
		// log_id must already hold the intent extra here; otherwise the empty default is sent.
		getNetWorker().journalDetail(getApplicationContext().getUser_2().getToken(), log_id);
	}

	@Override
	protected void getExras() {
		log_id=getIntent().getExtras().getString("log_id");
	}

	@Override
	protected void setListener() {
		rl_customer_sel.setOnClickListener(listener);
		back.setOnClickListener(listener);
		iv_ph.setOnClickListener(listener);
		remark.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				// With no customer chosen the id is sent as "", and tempPath stays "" unless a
				// picture was compressed.
				getNetWorker().journalEdit(log_id, customer==null?"":customer.getId(), remark_p, tempPath);
				break;
			case R.id.rl_customer_sel:
				Intent intent=new Intent(mContext,CustomerChooseActivity.class);
				// Request code 4 is handled in onActivityResult by reading the "customer" extra.
				startActivityForResult(intent, 4);
				break;
			case R.id.remark:
				Intent intentRemark = new Intent(mContext,
						BlogPostTitleActivity.class);
				intentRemark.putExtra("title", "备注修改");
				// The current remark is passed as the "hint" extra, and the edited text returns
				// under "content" with request code 5.
				intentRemark.putExtra("hint", remark_p);
				startActivityForResult(intentRemark, 5);
				break;
			case R.id.iv_ph:
				imageWay.show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Turns the gallery result's content Uri into a file path by querying the MediaStore DATA
	 * column through a CursorLoader; a null result intent is ignored.
	 */
	private void album(Intent data){
		if(data!=null){
			Uri selectedImageUri = data.getData();
			// MEDIA GALLERY
			String[] proj = {MediaStore.Images.Media.DATA};
			final CursorLoader loader=new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {  
                @Override  
                public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {  
                	// Only the first row is read, then the loader is stopped and the cursor closed
                	// so the listener does not fire again on later loads.
                	int column_index = cursor .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String imagepath=cursor.getString(column_index);
                	new CompressPicTask().execute(imagepath);
                	  loader.stopLoading();  
                	  cursor.close();
                }  
		    });  
			loader.startLoading();  
		}
	}
	private void camera(){
		// The camera writes to a path that imageWay supplies, so no result intent is needed here.
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results fall through, leaving every pending edit as it was.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			case 4:
				customer = (Customer) data
						.getSerializableExtra("customer");
				name.setText(customer.getName());
				try {
					// The chosen customer's avatar uses corner radius 20, unlike the 12 used in
					// setData.
					loadImageCorner(new URL(customer.getAvatar()),iv_photo,20);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				remark_p=data.getExtras().getString("content");
				remark_content.setText(remark_p);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Compresses the image at params[0] to fit 640 by 640 at quality 100 in the temp directory,
	 * returning 0 on success and 1 on IOException; onPreExecute and onPostExecute run on the UI
	 * thread to show and close the progress dialog.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		String compressPath;
		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				// 图片压缩到 640, quality是100
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil
						.compressPictureWithSaveDir(path, 640, 640,
								100, savedir, mContext);
				// compressPath is written on the worker thread and read only in onPostExecute,
				// after this method returns.
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}
		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				// tempPath changes only on success, so a failed compression keeps any earlier
				// picture for the save.
				tempPath = compressPath;
				iv_pic.setVisibility(View.VISIBLE);
				// The compressed image is shown in iv_pic in place of the server picture view
				// iv_ph.
				iv_ph.setVisibility(View.GONE);
				imageWorker.loadImage(new XtomImageTask(iv_pic,compressPath,mContext));
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Loads an image like XtomImageTask but rounds the bitmap's corners with radius 15 before it
	 * is set.
	 */
	private class ImageTask extends XtomImageTask {
		public ImageTask(ImageView imageView, String path,
				Object context ,XtomImageTask.Size size) {
			super(imageView, path, context , size);
		}
		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
	}

}
