/*
 * Shows one customer's record, chosen by the customer_id extra, in a single list with its
 * communication notes and insurance policies, and lets the user edit and save it. findView calls
 * init, which creates the lists and requests the detail. A successful GET_DETAIL parses the notes
 * and, for main type "2", starts a chain that loads life policies and then car policies into the
 * shared insures list. The title's right text switches the adapter from view mode "0" to edit mode
 * "1", and its second press saves. Field edits and avatar crops come back through
 * onActivityResult, which writes them into the customer object the adapter shows.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.Loader.OnLoadCompleteListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.InsureAdadpter;
import com.welvatro.byx.entity.CarInsure;
import com.welvatro.byx.entity.Content;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.entity.Insure;
import com.welvatro.hm_FrameWork.HemaImageWay;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * 客户资料管理
 * 
 */
public class CustomerBaseInfoActivity extends ByxActivity{
	private XtomRefreshLoadmoreLayout layout;
	private ImageButton back;
	private TextView title;
	private TextView right;
	private ListView listview;
	private InsureAdadpter adapter;
	private String content_temp = "";
	private String id;// 客户id
	private Customer customer;// 客户基本信息
	private ArrayList<Content> contents;//沟通记录
	private ArrayList<Insure> lifeInsures;//寿险
	private ArrayList<Insure> carInsures;//车险
	/**
	 * The one policy list handed to the adapter; life policies are appended first, car policies
	 * after them.
	 */
	private ArrayList<Insure> insures;//车险+寿险
	public HemaImageWay imageWay;
	/**
	 * Path of the last crop that returned RESULT_OK; it is sent with the save.
	 */
	private String tempPath = "";
	/**
	 * File the crop screen is told to write into; it becomes tempPath only when request 3 returns
	 * OK.
	 */
	private String cropPath = "";
	/**
	 * True while the adapter is in edit mode "1".
	 */
	private boolean isModify;
	private ProgressBar progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.customer_base_info);
		super.onCreate(savedInstanceState);
		// The 1 and 2 here are the same numbers that onActivityResult handles as album and camera
		// results.
		imageWay = new HemaImageWay(mContext, 1 , 2);
	}
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case BASE_DATA_SAVE:
			// This blocking dialog is closed in callAfterDataBack once the save request finishes.
			showProgressDialog("正在保存");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_DETAIL:
			// Runs when the detail request completes, whether it succeeded or not, so the spinner
			// never stays up.
			progressbar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		case BASE_DATA_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_DETAIL:
			ByxArrayResult<Customer> cusResult = (ByxArrayResult<Customer>) baseResult;
			// Only the first returned object is used; an empty result list would throw here.
			customer = cusResult.getObjects().get(0);
			layout.refreshSuccess();
			// Pull-to-refresh is turned off after the first successful load.
			layout.setRefreshable(false);
			content_temp = customer.getContent();
			if (!isNull(content_temp)) {
				// Example: "d1@@called^^d2@@visited" gives two notes (d1, called) and (d2,
				// visited). A record with no "@@" is skipped, and any parts after the second are
				// ignored.
				String cont[] = content_temp.split("\\^\\^");
				for (String s : cont) {
					String ccc[] = s.split("@@");
					Content content = new Content();
					if(ccc.length >= 2){
						content.setDate(ccc[0]);
						content.setContent(ccc[1]);
						contents.add(content);
					}
				}
			}
			notiChange();
			// Policies are requested only for main type "2"; for any other type the policy list
			// stays empty.
			if ("2".equals(customer.getMain_type())) {
				getNetWorker().getListLifeInsure(getApplicationContext().getUser_2().getToken(),id);
			}
			break;
		case GET_LIST_LIFE_INSURE:
			ByxArrayResult<Insure> lifeResult = (ByxArrayResult<Insure>) baseResult;
			lifeInsures.clear();
			lifeInsures.addAll(lifeResult.getObjects());
			// insures is appended to, not cleared, which keeps life policies ahead of the car
			// policies added next.
			insures.addAll(lifeInsures);
			notiChange();
			// The car request is sent only after the life list succeeds, so a failed life request
			// means car policies are never loaded.
			getNetWorker().getListCarInsure(
					getApplicationContext().getUser_2().getToken(), id);
			break;
		case GET_LIST_CAR_INSURE:
			ByxArrayResult<CarInsure> carResult = (ByxArrayResult<CarInsure>) baseResult;
			carInsures.clear();
			carInsures.addAll(carResult.getObjects());
			// Adding CarInsure objects to a list of Insure compiles only because CarInsure is a
			// subtype of Insure.
			insures.addAll(carInsures);
			notiChange();
			break;
		case BASE_DATA_SAVE:
			showTextDialog("资料修改成功");
			right.setText("编辑");
			isModify = false;
			// Returns the adapter to view mode "0".
			adapter.setT("0");
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	/**
	 * The first call builds the adapter around the same list and customer objects that this
	 * activity later changes. Later calls only notify, which is enough because those objects are
	 * mutated in place.
	 */
	private void notiChange(){
		if(adapter == null){
			adapter = new InsureAdadpter(mContext, insures, contents, customer,"0");
			listview.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
		
	}
	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,ByxBaseResult baseResult) {
		// Server-reported failures show the message the server sent.
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_DETAIL:
			showTextDialog(baseResult.getMsg());
			break;
		case GET_LIST_LIFE_INSURE:
			showTextDialog(baseResult.getMsg());
			break;
		case GET_LIST_CAR_INSURE:
			showTextDialog(baseResult.getMsg());
			break;
		case BASE_DATA_SAVE:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		// Request-level failures show a fixed text for each request type.
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_DETAIL:
			showTextDialog("获取客户详情失败");
			break;
		case GET_LIST_LIFE_INSURE:
			showTextDialog("获取寿险列表失败");
			break;
		case GET_LIST_CAR_INSURE:
			showTextDialog("获取车险信息失败");
			break;
		case BASE_DATA_SAVE:
			showTextDialog("保存失败");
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
		listview = (ListView) findViewById(R.id.listview);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		// init runs from here, so the lists exist before any network callback can touch them.
		init();
	}

	/**
	 * Also run by pull-to-refresh; each call creates fresh list objects and requests the detail
	 * again.
	 */
	private void init() {
		title.setText("资料详情");
		right.setText("编辑");
		right.setOnClickListener(listener);
		insures = new ArrayList<Insure>();
		lifeInsures = new ArrayList<Insure>();
		carInsures = new ArrayList<Insure>();
		contents = new ArrayList<Content>();
		getDetail();
	}
	private void getDetail(){
		// The token comes from the logged-in user, and id is the one read in getExras.
		getNetWorker().getDetail(getApplicationContext().getUser_2().getToken(), id);
	}
	/**
	 * 生成测试用的沟通记录
	 */
	private void setContents() {
		for (int i = 0; i < 2; i++) {
			Content c = new Content();
			c.setDate("0000-00-00 00:" + new Random().nextInt(60));
			c.setContent("这是个2b客户" + new Random().nextInt(60));
			contents.add(c);
		}
	}
	// 设置点击监听
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:// 返回
				finish();
				break;
			case R.id.title_right_text:// 编辑
				// The first press puts the adapter into edit mode "1". The second press sends
				// every customer field plus tempPath. The mode only returns to "0" when the save
				// succeeds. Until the detail has come there is nothing to edit or save.
				if(adapter == null){
					break;
				}
				if(!isModify){
					adapter.setT("1");
					isModify = true;
					right.setText("保存");
					adapter.notifyDataSetChanged();
				}else {
					// tempPath is empty unless a crop has succeeded, so an unchanged avatar sends
					// an empty path.
					getNetWorker().baseDataSave(ByxUtil.getToken(), id,tempPath, customer.getMain_type(), customer.getSec_type(), 
							customer.getName(), customer.getMobile(), customer.getSex(), 
							customer.getBirthday(), customer.getCompany(), customer.getCompany_address(), 
							customer.getCompany_lng(), customer.getCompany_lat(), customer.getCompany_phone(), 
							customer.getSalary(), customer.getHome_address(), customer.getHome_lng(), 
							customer.getHome_lat(), customer.getHome_phone(), customer.getHobby(),"");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void getExras() {
		// The starting Intent must carry extras with "customer_id"; if there are no extras at all,
		// this throws.
		id = getIntent().getExtras().getString("customer_id");
	}

	/**
	 * 相册更改头像
	 * 
	 * @param data
	 */
	private void album(Intent data) {
		// A null Intent means nothing was picked, so nothing happens.
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new OnLoadCompleteListener<Cursor>() {

				@Override
				public void onLoadComplete(Loader<Cursor> completedLoader,
						Cursor cursor) {
					// Reads the file path column of the first row; getColumnIndexOrThrow throws if
					// the provider has no such column.
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String imagepath = cursor.getString(column_index);
					// The picked image then goes through the same crop step as a camera shot, with
					// result code 3.
					editImage(imagepath, 3);
					// The loader is stopped and the cursor closed once the single path has been
					// read.
					loader.stopLoading();
					cursor.close();
				}
			});
			loader.startLoading();
		}
	}

	private void editImage(String path, int requestCode) {
		File file = new File(path);
		startPhotoZoom(Uri.fromFile(file), requestCode);
	}

	private void startPhotoZoom(Uri uri, int requestCode) {
		// Asks the system crop screen for a square (1:1) result scaled to 150 by 150 pixels,
		// written to a new temp file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	private File getTempFile() {
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		// Creates the temp directory if it is missing, so that the crop output file can be created
		// in it.
		File dir = new File(savedir);
		if (!dir.exists())
			dir.mkdirs();
		// Every call makes a new file name and overwrites cropPath, so only the latest crop target
		// is kept.
		cropPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
		File file = new File(cropPath);
		try {
			// A failure to create the file is ignored and the File is still returned.
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	/**
	 * 拍照更改头像
	 */
	private void camera() {
		// Uses the image path that imageWay holds for the camera shot and sends it to the crop
		// step.
		String imagepath = imageWay.getCameraImage();
		editImage(imagepath, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored completely, including the super call below.
		if (resultCode == RESULT_OK) {
			String content;
			String latitude,longitude;
			switch (requestCode) {
			case 1:// 相册选取头像
				album(data);
				break;
			case 2:// 相机选取头像
				camera();
				break;
			case 3:
				// The crop finished, so the file named by the latest getTempFile call becomes the
				// avatar shown in edit mode.
				tempPath = cropPath;
				adapter.setTempPath(tempPath);
				adapter.notifyDataSetChanged();
				break;
			// Codes 5 to 13 each copy an edited value into one customer field. These changes stay
			// local until the save button sends the whole customer.
			case 5:
				content = data.getStringExtra("content");
				customer.setName(content);
				adapter.notifyDataSetChanged();
				break;
			case 6:
				content = data.getStringExtra("content");
				customer.setMobile(content);
				adapter.notifyDataSetChanged();
				break;
			case 7:
				content = data.getStringExtra("content");
				customer.setCompany(content);
				adapter.notifyDataSetChanged();
				break;
			case 8:
				// Address results use their own extra name plus latitude and longitude, and set
				// three fields together.
				content = data.getStringExtra("com_add");
				latitude = data.getStringExtra("latitude");
				longitude = data.getStringExtra("longitude");
				customer.setCompany_address(content);
				customer.setCompany_lat(latitude);
				customer.setCompany_lng(longitude);
				adapter.notifyDataSetChanged();
				break;
			case 9:
				content = data.getStringExtra("content");
				customer.setCompany_phone(content);
				adapter.notifyDataSetChanged();
				break;
			case 10:
				content = data.getStringExtra("content");
				customer.setSalary(content);
				adapter.notifyDataSetChanged();
				break;
			case 11:
				content = data.getStringExtra("home_add");
				String latitudeH = data.getStringExtra("latitude");
				String longitudeH = data.getStringExtra("longitude");
				customer.setHome_address(content);
				customer.setHome_lat(latitudeH);
				customer.setHome_lng(longitudeH);
				adapter.notifyDataSetChanged();
				break;
			case 12:
				content = data.getStringExtra("content");
				customer.setHome_phone(content);
				adapter.notifyDataSetChanged();
				break;
			case 13:
				content = data.getStringExtra("content");
				customer.setHobby(content);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Runs only for RESULT_OK, after this activity's own handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		// Pulling down re-runs init, which resets the lists and fetches the detail again.
		layout.setOnStartListener(new OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				init();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

			}
		});
		// Paging is turned off because the whole record arrives in one response.
		layout.setLoadmoreable(false);
	}
}
