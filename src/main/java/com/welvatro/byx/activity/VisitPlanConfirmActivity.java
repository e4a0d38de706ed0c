/*
 * Records a visit to a customer: onCreate starts location updates, and the listener writes the
 * first fix that has an address into the location text, which the confirm button later sends. A
 * Handler posts this activity's run after 10 seconds to stop locating if no such fix came. A photo
 * chosen through ByxImageWay returns as request code 1 or 2, is compressed off the UI thread by
 * CompressPicTask, and its path is kept in tempPath. A remark comes back from another screen as
 * request code 9 into content. Confirm calls positionUpload with the customer id, address,
 * coordinates, remark and photo path, and the network callbacks react only to POSITION_UPLOAD.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxImageWay;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.dialog.ByxProgressDialog;
import com.welvatro.byx.entity.User;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * Serves as its own Runnable so onCreate can post it through the handler as the location timeout.
 */
public class VisitPlanConfirmActivity extends ByxActivity implements Runnable {
    private ByxImageWay imageWay;
    private ImageButton back;
    private TextView title;
    private TextView right;
    private TextView customer_c;
    private RelativeLayout customer_choose;
    /**
     * Path of the compressed photo that positionUpload sends; it stays null until a compression
     * succeeds.
     */
    private String tempPath;
    private LinearLayout remark;
    private RelativeLayout pic_add;
    private LinearLayout location;
    private TextView text_count;
    private TextView remark_content;
    private TextView location_content;
    private ImageView iv_pic;
    private ImageView iv_ph;
    private ImageView iv_photo;
    private TextView tv_name;
    private LocationManagerProxy mAMapLocationManager = null;
    /**
     * Set only when a fix with an address arrives; run treats null here as no usable fix within
     * the timeout.
     */
    private AMapLocation aMapLocation;
    private String address = "";
    private ByxProgressDialog locationDialog;//定位进度
    private String customer_id = "";
    private String name = "";
    private String avatar = "";
    /**
     * Overwritten by every location update, including ones without an address.
     */
    private Double lat, lng;
    /**
     * Remark returned under request code 9; it is also passed back to the remark screen as its
     * hint.
     */
    private String content = "";

    /**
     * Created while the activity is constructed on the UI thread, so the posted run executes there
     * and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * 定位监听器
     */
    private AMapLocationListener listener = new AMapLocationListener() {
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }

        public void onLocationChanged(Location location) {

        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            location.getProvince();
            location.getCity();
            location.getDistrict();
            lat = location.getLatitude();
            lng = location.getLongitude();
            address = location.getAddress();
            if (!isNull(address)) {
                aMapLocation = location;
                location_content.setText(address);
                stopLocation();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById in findView needs this layout to be set before findView runs.
        setContentView(R.layout.visit_record);// 设置布局
        super.onCreate(savedInstanceState);
        imageWay = new ByxImageWay(mContext, 1, 2);
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
        }
        // Asks the lbs provider for updates spaced at least 5000 ms and 10 m apart.
        mAMapLocationManager.requestLocationUpdates(
                "lbs", 5000, 10, listener);
        // If no addressed fix has arrived after 10 seconds, run stops locating.
        handler.postDelayed(this, 10000);// 设置超过10秒还没有定位到就停止定位

    }

    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {
        // Together with callAfterDataBack this brackets each upload with a progress dialog; other
        // requests are ignored.
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case POSITION_UPLOAD:
                showProgressDialog("正在确认");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(ByxNetTask netTask) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case POSITION_UPLOAD:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask,
                                            ByxBaseResult baseResult) {
        // After a successful upload the server message is shown and the activity finishes; on
        // server failure below it stays open, so confirm can be pressed again.
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case POSITION_UPLOAD:
                showTextDialog(baseResult.getMsg());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(ByxNetTask netTask,
                                           ByxBaseResult baseResult) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case POSITION_UPLOAD:
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
        // Used when the request got no usable reply; for the upload this shows a fixed save-failed
        // message.
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case POSITION_UPLOAD:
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
        customer_choose = (RelativeLayout) findViewById(R.id.rl_customer_sel);
        customer_c = (TextView) findViewById(R.id.customer_choose);
        remark = (LinearLayout) findViewById(R.id.remark);
        pic_add = (RelativeLayout) findViewById(R.id.rl_add_pic);
        location = (LinearLayout) findViewById(R.id.ll_location);
        text_count = (TextView) findViewById(R.id.t_count);
        remark_content = (TextView) findViewById(R.id.remark_content);
        iv_ph = (ImageView) findViewById(R.id.iv_ph);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        location_content = (TextView) findViewById(R.id.location);
        tv_name = (TextView) findViewById(R.id.name);
        init();
    }

    private void init() {
        title.setText("拜访记录");
        right.setText("确认");
        customer_c.setText("客户资料");
        text_count.setText("0");
        // name and avatar hold the intent values here only if getExras ran earlier; otherwise the
        // field defaults are used.
        tv_name.setText(name);
        try {
            // The corner radius of 20 is applied to the avatar; a malformed avatar URL is only
            // logged and the image is not loaded.
            loadImageCorner(new URL(avatar), iv_photo, 20);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void getExras() {
        name = mIntent.getStringExtra("name");
        // getIntent().getExtras() is dereferenced directly, so the launching intent must carry
        // extras.
        avatar = getIntent().getExtras().getString("avatar");
        customer_id = getIntent().getExtras().getString("customer_id");
    }

    @Override
    protected void setListener() {
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ByxApplication application = ByxApplication.getInstance();
                User user = application.getUser_2();
                // Checks run in order: a customer id first, then a non-blank location text.
                if (isNull(customer_id)) {
                    showTextDialog("请选择用户");
                } else {
                    String ll = location_content.getText().toString().trim();
                    if (isNull(ll)) {
                        showTextDialog("位置不能为空");
                    } else {
                        // The displayed address is sent rather than aMapLocation, lng comes before
                        // lat, and tempPath is null when no photo was compressed.
                        getNetWorker().positionUpload(user.getToken(), customer_id, ll,
                                "" + String.valueOf(lng),
                                "" + String.valueOf(lat), content, tempPath);
                    }
                }
            }
        });

        pic_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Its results come back through onActivityResult as request codes 1 and 2, the
                // numbers given to ByxImageWay in onCreate.
                imageWay.show();
            }
        });

        remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BlogPostTitleActivity.class);
                intent.putExtra("title", "添加备注");
                intent.putExtra("hint", content);
                // Request code 9 routes the returned remark to the matching case in
                // onActivityResult.
                startActivityForResult(intent, 9);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        customer_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Intent();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, including the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    album(data);
                    break;
                case 2:
                    camera();
                    break;
                case 3:
                    // Shows tempPath in iv_ph at 180 by 180 with rounded corners through
                    // ImageTask.
                    imageWorker
                            .loadImage(new ImageTask(iv_ph, tempPath,
                                    mContext, new XtomImageTask.Size(180,
                                    180)));
                    break;
                case 9:
                    // An empty returned remark keeps the previous content; the counter shows its
                    // length, so a five-character remark sets it to 5.
                    if (!isNull(data.getExtras().getString("content"))) {
                        content = data.getExtras().getString("content");
                    }
                    remark_content.setText(content);
                    text_count.setText("" + content.length());
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void album(Intent data) {
        // A null result intent is ignored and no compression starts.
        if (data != null) {
            Uri selectedImageUri = data.getData();
            final String[] proj = {MediaColumns.DATA};
            // Get the Cursor that points to the selected Image Uri
            final CursorLoader loader = new CursorLoader(mContext);
            loader.setUri(selectedImageUri);
            loader.setProjection(proj);
            // The loader asks only for the file path column of the chosen URI; the callback reads
            // the first row and hands that path to compression.
            loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {

                @Override
                public void onLoadComplete(Loader<Cursor> completedLoader,
                                           Cursor cursor) {
                    int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                    cursor.moveToFirst();
                    String imagepath = cursor.getString(column_index);
                    new CompressPicTask().execute(imagepath);
                    // Stopping the loader and closing the cursor after the path is read releases
                    // the query once it has served its single result.
                    loader.stopLoading();
                    cursor.close();
                }
            });
            loader.startLoading();
        }
    }

    private void camera() {
        // Compresses the file path that imageWay reports for the captured photo, in the same way
        // as an album pick.
        String imagepath = imageWay.getCameraImage();
        new CompressPicTask().execute(imagepath);
    }

    /**
     * Compresses one image path in the background, with onPreExecute and onPostExecute showing and
     * hiding a progress dialog on the UI thread.
     */
    private class CompressPicTask extends AsyncTask<String, Void, Integer> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it on
         * the UI thread.
         */
        String compressPath;

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String path = params[0];
                String savedir = XtomFileUtil.getTempFileDir(mContext);
                // Writes the copy into the app's temp directory with limits of 640 and 640 and
                // quality 100; the returned 0 or 1 selects the branch in onPostExecute.
                compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
                        640, 640, 100, savedir, mContext);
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
                    // Only a successful compression replaces tempPath, so after a failure any
                    // earlier photo is still the one uploaded; the preview switches from iv_ph to
                    // iv_pic.
                    tempPath = compressPath;
                    iv_pic.setVisibility(View.VISIBLE);
                    iv_ph.setVisibility(View.GONE);
                    imageWorker.loadImage(new XtomImageTask(iv_pic,
                            compressPath, mContext));
                    break;
                case 1:
                    showTextDialog("图片压缩失败");
                    break;
            }
        }

    }

    @Override
    public void run() {
        // Stops updates only when no addressed fix arrived; otherwise the listener has already
        // called stopLocation, so it is not called twice.
        if (aMapLocation == null) {
            XtomToastUtil.showLongToast(this, "10秒内还没有定位成功，停止定位");
            stopLocation();
        }
    }

    /**
     * 圆角图片显示
     */
    private class ImageTask extends XtomImageTask {
        /**
         * Used for request code 3 to display the loaded bitmap with corners rounded by 15.
         */
        public ImageTask(ImageView imageView, String path, Object context,
                         Size displaySize) {
            super(imageView, path, context, displaySize);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        if (mAMapLocationManager != null) {
            // The listener is removed before the proxy is destroyed; the null check covers a
            // manager that was never obtained.
            mAMapLocationManager.removeUpdates(listener);
            mAMapLocationManager.destory();
        }
    }
}
