/*
 * Drives a screen for composing a forum post: title and body are typed in a separate editor
 * activity, a tag is picked from a type list fetched when the views are set up, and an optional
 * photo from the album or camera is compressed in the background before its path is kept.
 * Submitting checks title, tag and body, then calls blogAdd with an empty third argument. Backing
 * out with a title or body entered offers to save a draft instead, passing "5" as that argument.
 * The base class's network callbacks show and hide a progress dialog around both requests, fill
 * the type list, and close the screen once a post or draft is accepted.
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
 * 帖子发表
 * com.welvatro.byx.activity
 */
public class BlogPostActivity extends ByxActivity {
    private ImageButton back;
    private TextView page_title,right;
    private LinearLayout ll_title,ll_tag,ll_pic,ll_content;
    private TextView title,tag,content,type;
    private ImageView pic;
    private ByxImageWay imageWay;
    private ArrayList<BlogType> types;
    private Dialog dialog;
    private TypeListAdapter adapter;
    /**
     * Form state shared by the click handler, the network callbacks and onActivityResult:
     * compressed image path, title, body, tag name and tag id. All start as empty strings rather
     * than null, so the checks in the click handler see untouched fields as missing.
     */
    private String tempPath = "",title_p = "",content_p = "",type_p = "",sec_type = "";
    private ListView listview;
    private Tie blog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup that the base class triggers
        // during its onCreate finds these views.
        setContentView(R.layout.blog_post);
        super.onCreate(savedInstanceState);
        // The 1 and 2 passed here match the request codes that onActivityResult handles as album
        // (1) and camera (2).
        imageWay=new ByxImageWay(mContext, 1, 2);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    // With neither title nor body entered there is nothing worth keeping, so the
                    // screen closes without asking.
                    if (isNull(title_p)&&isNull(content_p)){
                        finish();
                        break;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示")
                            .setMessage("是否存为草稿")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The draft save passes "5" as the third argument;
                                    // callBackForServerSuccess reads the request's main_type
                                    // parameter and, seeing "5", shows the draft toast and
                                    // finishes.
                                    getNetWorker().blogAdd(getApplicationContext().getUser_2().getToken(),title_p,"5",
                                            sec_type,tempPath,content_p);
                                    BlogPostActivity.this.dialog.dismiss();
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BlogPostActivity.this.dialog.dismiss();
                                    finish();
                                }
                            });

                    // The dialog field is shared with the tag picker and holds whichever dialog
                    // was shown last; the button handlers above dismiss it through this field.
                    BlogPostActivity.this.dialog = builder.show();
                    break;
                case R.id.title_right_text:
                    // Checks run in order title, tag, body, and only the first missing one is
                    // reported.
                    if (isNull(title_p)){
                        showTextDialog("帖子标题不能为空");
                    }else if (isNull(type_p)){
                        showTextDialog("帖子标签类型不能为空");
                    }else if (isNull(content_p)){
                        showTextDialog("帖子内容不能为空");
                    }else {
                        // The empty third argument sends success down the non-draft branch, which
                        // shows the server message and then finishes.
                        getNetWorker().blogAdd(getApplicationContext().getUser_2().getToken(),title_p,"",
                                sec_type,tempPath,content_p);
                    }
                   break;
                case R.id.ll_title:
                    Intent intent=new Intent(mContext, BlogPostTitleActivity.class);
                    intent.putExtra("title","添加标题");
                    // The current text goes out as "hint" so the editor can start from it; the
                    // edited text comes back under "content" with request code 5.
                    intent.putExtra("hint",title_p);
                    startActivityForResult(intent,5);
                    break;
                case R.id.ll_tag:
                    AlertDialog.Builder sbuilder = new AlertDialog.Builder(mContext);
                    View view = getLayoutInflater().inflate(R.layout.type_list_dialog, null);
                    listview = (ListView) view.findViewById(R.id.listview);
                    // The adapter wraps the types list, which is only filled when the
                    // BLOG_TYPE_LIST request succeeds; before that, the picker opens with no rows.
                    adapter = new TypeListAdapter(mContext,types);
                    listview.setAdapter(adapter);
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The name is kept for validation and display, and the id goes out as
                            // sec_type with the post.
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
                    Intent intentContent=new Intent(mContext, BlogPostTitleActivity.class);
                    intentContent.putExtra("title","添加内容");
                    intentContent.putExtra("hint",content_p);
                    startActivityForResult(intentContent, 9);
                    break;
            }
        }
    };

    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {
        ByxHttpInformation information = netTask.getHttpInformation();
        // Both requests show the same waiting dialog; callAfterDataBack hides it for the same two
        // cases.
        switch (information){
            case BLOG_ADD:
                showProgressDialog("请稍候");
                break;
            case BLOG_TYPE_LIST:
                showProgressDialog("请稍候");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(ByxNetTask netTask) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information){
            case BLOG_ADD:
                cancelProgressDialog();
                break;
            case BLOG_TYPE_LIST:
                cancelProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult result) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information){
            case BLOG_ADD:
                // The request's own main_type parameter is what tells a draft save ("5") from a
                // normal post.
                String type = netTask.getParams().get("main_type");
                if (type.equals("5")){
                    XtomToastUtil.showLongToast(mContext,"已存为草稿");
                    finish();
                }else{
                    showTextDialog(result.getMsg());
                    finish();
                }
                break;
            case BLOG_TYPE_LIST:
                // The cast relies on the base class delivering an array result for the type-list
                // request; the items are appended to the list that the tag picker's adapter is
                // built on.
                ByxArrayResult<BlogType> result1= (ByxArrayResult<BlogType>) result;
                types.addAll(result1.getObjects());
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult result) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information){
            case BLOG_ADD:
                showTextDialog(result.getMsg());
                break;
            case BLOG_TYPE_LIST:
                showTextDialog(result.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information){
            case BLOG_ADD:
                showTextDialog("帖子操作失败");
                break;
            case BLOG_TYPE_LIST:
                showTextDialog("获取帖子类型列表失败");
                break;
        }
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
        // init runs only after every view field above is assigned, because it writes to
        // page_title, right and pic.
        init();
    }

    private void init() {
        page_title.setText("发起帖子");
        right.setText("提交");
        types = new ArrayList<BlogType>();
        pic.setVisibility(View.GONE);
        // The type list is requested during view setup, so tags can be ready by the time the user
        // opens the picker.
        getNetWorker().blogTypeList(getApplicationContext().getUser_2().getToken());
    }

    @Override
    protected void getExras() {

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results returned as OK are handled; for a cancelled result neither the switch nor
        // the super call runs.
        if (resultCode==RESULT_OK){
            switch (requestCode) {
                case 1:// 相册
                    album(data);
                    break;
                case 2:// 摄像头
                    // The camera branch ignores data and asks imageWay for the file path of the
                    // captured image.
                    camera();
                    break;
                case 5:
                    // The editor activity returns its text in the extras under the key "content".
                    Bundle bundle=data.getExtras();
                    title_p=bundle.getString("content");
                    title.setText(title_p);
                    break;
                case 9:
                    Bundle bundleContent=data.getExtras();
                    content_p=bundleContent.getString("content");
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
     */
    private void album(Intent data) {
        // A null intent from the picker is skipped, leaving any earlier image in place.
        if (data != null) {
            Uri selectedImageUri = data.getData();//获得图片的uri
            String[] proj = {MediaStore.Images.Media.DATA};
            CursorLoader loader = new CursorLoader(mContext);
            loader.setUri(selectedImageUri);
            loader.setProjection(proj);
            // The loader queries the picked URI for its file path column off the main thread. On
            // completion it reads the first row's path, starts compression, stops the loader and
            // closes the cursor.
            loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
                @Override
                public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
                    // Audio.Media.DATA and the Images.Media.DATA in the projection are both the
                    // shared MediaColumns.DATA column name, so the lookup finds the projected
                    // column.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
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
     * 相机
     */
    private void camera() {
        String imagepath = imageWay.getCameraImage();
        new CompressPicTask().execute(imagepath);
    }

    /**
     * 将本地图片进行压缩
     */
    private class CompressPicTask extends AsyncTask<String, Void, Integer> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders these so the UI
         * thread sees the value.
         */
        String compressPath;

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String path = params[0];
                String savedir = XtomFileUtil.getTempFileDir(mContext);
                // The compressed copy is written to the app's temp file directory, and its
                // returned path is what gets uploaded later.
                compressPath = XtomImageUtil.compressPictureWithSaveDir(path, 640, 640, 100, savedir,
                        mContext);
                // The result code is 0 for success and 1 for an IOException, and onPostExecute
                // switches on it.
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
                    // tempPath changes only on success, so a failed compression keeps the
                    // previously attached image path.
                    tempPath = compressPath;
                    pic.setVisibility(View.VISIBLE);
                    // The preview loads from the compressed file, so it shows exactly what will be
                    // sent.
                    imageWorker.loadImage(new XtomImageTask(pic,compressPath, mContext));
                    break;
                case 1:
                    showTextDialog("图片压缩失败");
                    break;
            }
        }
    }

    /**
     * 圆角图片
     * com.welvatro.byx.activity
     */
    private class ImageTask extends XtomImageTask {
        public ImageTask(ImageView imageview, String url, Object imageContext, Size targetSize) {
            super(imageview, url, imageContext, targetSize);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            // Rounds the corners, with 15 as the corner argument, before passing the bitmap to the
            // base setBitmap that displays it.
            bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap, 15);
            super.setBitmap(bitmap);
        }
    }


}
