/*
 * Turns a saved draft, a Tie passed in the intent extra "blog", into an editable post form. The
 * form is prefilled with the draft's title and content, and the tag is filled in once the blog
 * type list arrives from the server. Title and content are edited in BlogPostTitleActivity, the
 * tag is picked from a dialog list, and a picture comes from ByxImageWay and is compressed in the
 * background. The fields title_p, content_p, type_p, sec_type and tempPath hold the form state,
 * and both blogAdd calls read them. Submit sends the post, while leaving with changes offers to
 * save it again as a draft with main type "5".
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxImageWay;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.TypeListAdapter;
import com.welvatro.byx.entity.BlogType;
import com.welvatro.byx.entity.Tie;

import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 草稿转帖子
 *
 */
public class DraftsBlogPostActivity extends ByxActivity {
	private ImageButton back;
	private TextView page_title, right;
	private LinearLayout ll_title, ll_tag, ll_pic, ll_content;
	private TextView title, tag, content;
	private ImageView pic;
	/**
	 * Stays empty until a picture compresses successfully, and is sent as is by both blogAdd
	 * calls.
	 */
	private String tempPath = "";
	/**
	 * type_p is the tag's display name and is used only for validation; sec_type is the tag id
	 * sent to the server.
	 */
	private String title_p = "", content_p = "", type_p = "", sec_type = "";
	private ByxImageWay imageWay;
	/**
	 * Shared by the save-as-draft prompt and the tag picker, holding whichever was shown last so
	 * their handlers can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * Filled by the BLOG_TYPE_LIST response, so the tag picker shows an empty list until that
	 * arrives.
	 */
	private ArrayList<BlogType> types;
	private ListView listview;
	private TypeListAdapter adapter;
	/**
	 * init reads this without a null check, so the launching intent must carry a "blog" extra.
	 */
	private Tie blog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.blog_post);
		super.onCreate(savedInstanceState);
		// The 1 and 2 given here are the request codes that onActivityResult routes to album and
		// camera.
		imageWay = new ByxImageWay(mContext, 1, 2);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
			case BLOG_ADD:
				showProgressDialog("正在保存,请稍候");
				break;
			case BLOG_TYPE_LIST:
				showProgressDialog("正在获取帖子类型列表");
				break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
			case BLOG_ADD:
				cancelProgressDialog();
				break;
			case BLOG_TYPE_LIST:
				cancelProgressDialog();
				break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
			case BLOG_ADD:
				// Tells the two blogAdd calls apart: the draft prompt passes "5" and the submit
				// button passes an empty string.
				if (netTask.getParams().get("main_type").equals("5")) {
					XtomToastUtil.showLongToast(mContext, "已存为草稿");
					finish();
				} else {
					showTextDialog(baseResult.getMsg());
					finish();
				}
				break;
			case BLOG_TYPE_LIST:
				// 针对tag赋值类型
				ByxArrayResult<BlogType> typeResult = (ByxArrayResult<BlogType>) baseResult;
				types.addAll(typeResult.getObjects());
				for (BlogType bt : types) {
					if (!isNull(blog.getSec_type()) && bt.getId().equals(blog.getSec_type())) {
						sec_type = blog.getSec_type();
						type_p = bt.getName();
						tag.setText(bt.getName());
					}
				}
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
			case BLOG_ADD:
				showTextDialog(baseResult.getMsg());
				break;
			case BLOG_TYPE_LIST:
				showTextDialog(baseResult.getMsg());
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
			case BLOG_ADD:
				showTextDialog("帖子保存失败");
				break;
			case BLOG_TYPE_LIST:
				showTextDialog("帖子类型获取失败");
				break;
		}
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		page_title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
		ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		title = (TextView) findViewById(R.id.tv_title);
		tag = (TextView) findViewById(R.id.tag);
		pic = (ImageView) findViewById(R.id.pic);
		content = (TextView) findViewById(R.id.content);
		// init runs after every view is found, so prefilling the text views is possible.
		init();
	}

	private void init() {
		page_title.setText("发起帖子");
		right.setText("提交");
		types = new ArrayList<BlogType>();
		blog = (Tie) getIntent().getSerializableExtra("blog");
		// Copying the draft into title_p and content_p lets the back button see an untouched form
		// as unchanged.
		if (!isNull(blog.getTitle())) {
			title.setText(blog.getTitle());
			title_p = blog.getTitle();
		}
		if (!isNull(blog.getContent())) {
			content.setText(blog.getContent());
			content_p = blog.getContent();
		}
		// 获取帖子类型列表
		getNetWorker().blogTypeList(getApplicationContext().getUser_2().getToken());
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
		ll_title.setOnClickListener(listener);
		ll_tag.setOnClickListener(listener);
		ll_pic.setOnClickListener(listener);
		ll_content.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_left:
					// An empty form or one matching the draft closes at once. Otherwise a prompt
					// appears: a draft titled "A" edited to "B" asks whether to save.
					if (isNull(title_p) && isNull(content_p)) {
						finish();
					} else if (title_p.equals(blog.getTitle()) && content_p.equals(blog.getContent())) {
						finish();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("提示").setMessage("是否存为草稿").setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The screen does not close here; the BLOG_ADD success callback
								// finishes it once the save succeeds.
								getNetWorker().blogAdd(getApplicationContext().getUser_2().getToken(), title_p,
										"5", sec_type, tempPath, content_p);
								DraftsBlogPostActivity.this.dialog.dismiss();
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Declining discards the edits and leaves without a request.
								DraftsBlogPostActivity.this.dialog.dismiss();
								finish();
							}
						});
						dialog = builder.show();
					}
					break;
				case R.id.title_right_text:
					// Checks run in order title, tag, content, and the first empty one stops the
					// rest. The picture is optional.
					if (isNull(title_p)) {
						showTextDialog("帖子标题不能为空");
					} else if (isNull(type_p)) {
						showTextDialog("帖子标签类型不能为空");
					} else if (isNull(content_p)) {
						showTextDialog("帖子内容不能为空");
					} else {
						// An empty main type marks a real post rather than a draft, and the server
						// message is shown on success.
						getNetWorker().blogAdd(getApplicationContext().getUser_2().getToken(), title_p, "", sec_type, tempPath, content_p);
					}
					break;
				case R.id.ll_title: // 标题点击
					Intent intent = new Intent(mContext, BlogPostTitleActivity.class);
					intent.putExtra("title", "添加标题");
					// Request code 5 comes back to onActivityResult, which reads the text from the
					// "content" extra.
					startActivityForResult(intent, 5);
					break;
				case R.id.ll_tag: // 标签点击
					AlertDialog.Builder sbuilder = new AlertDialog.Builder(mContext);
					// The picker is rebuilt on each tap, with a new adapter over the same types
					// list.
					View view = getLayoutInflater().inflate(R.layout.type_list_dialog, null);
					listview = (ListView) view.findViewById(R.id.listview);
					adapter = new TypeListAdapter(mContext, types);
					listview.setAdapter(adapter);
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							// The chosen row sets both the display name and the id, so validation
							// and the request stay in step.
							type_p = types.get(position).getName();
							sec_type = types.get(position).getId();
							tag.setText(types.get(position).getName());
							dialog.dismiss();
						}
					});
					sbuilder.setView(view);
					dialog = sbuilder.show();
					break;
				case R.id.ll_pic:
					imageWay.show();
					break;
				case R.id.ll_content:
					Intent intentContent = new Intent(mContext, BlogPostTitleActivity.class);
					intentContent.putExtra("title", "添加内容");
					// Request code 9 delivers the content text through the same "content" extra.
					startActivityForResult(intentContent, 9);
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely, and super is only called for
		// RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					album(data);
					break;
				case 2:
					camera();
					break;
				case 5:
					// Assumes the returned intent carries extras; a result with none would throw
					// here.
					title_p = data.getExtras().getString("content");
					title.setText(title_p);
					break;
				case 9:
					content_p = data.getExtras().getString("content");
					content.setText(content_p);
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 相册
	 *
	 * @param data
	 * @return void
	 */
	private void album(Intent data) {
		if (data != null) {
			// Resolves the picked URI to a file path by loading its DATA column asynchronously. On
			// completion, the first row's path starts compression, then the loader stops and the
			// cursor closes. A null intent does nothing.
			Uri selectedImageUri = data.getData();
			String[] proj = {MediaStore.Images.Media.DATA};
			CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
				@Override
				public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String imagepath = cursor.getString(column_index);
					new CompressPicTask().execute(imagepath);
					loader.stopLoading();
					cursor.close();
				}
			});
			loader.startLoading();
		}
	}

	/**
	 * 拍照
	 *
	 * @return void
	 */
	private void camera() {
		// Reads the file path where ByxImageWay had the camera save its photo, then compresses it
		// like an album pick.
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);
	}

	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, String path, Object context,
											Size size) {
			super(imageView, path, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}

	}

	/**
	 * Compresses one image path into the temp directory, reporting 0 on success and 1 on
	 * IOException. compressPath is written on the background thread and read in onPostExecute on
	 * the UI thread.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				// Uses the fixed arguments 640, 640 and 100, and saves into the app's temp file
				// directory.
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						640, 640, 100, savedir, mContext);
				return 0;
			} catch (IOException e) {
				// Only IOException maps to failure; any other exception is not caught here.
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
					// tempPath changes only on success, so a failed compression keeps any picture
					// chosen earlier.
					tempPath = compressPath;
					imageWorker.loadImage(new XtomImageTask(pic,
							compressPath, mContext));
					break;
				case 1:
					showTextDialog("图片压缩失败");
					break;
			}
		}
	}

}
