/*
 * Lists the device's .xls spreadsheets. findView calls init, which shows a progress dialog and
 * starts a background thread. That thread queries MediaStore through refreshList, filling the
 * shared xlss list, then posts the list to mHandler. On the main thread, mHandler dismisses the
 * dialog and binds an XlsAdapter to the ListView. The network callbacks only react to XLS_UPLOAD:
 * they show and dismiss a progress dialog around the request and display the server's message on
 * success or failure.
 */
package com.welvatro.byx.activity;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.XlsAdapter;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * XLS文件导入界面
 *
 */
public class XlsListActivity extends ByxActivity{
	private ImageButton back;
	private TextView title, right;
	private RefreshLoadmoreLayout layout;
	private ListView listview;

	private XlsAdapter adapter;
	private ArrayList<Map<String,Object>> xlss;

	private static final int MSG_SUCCESS = 0;
	/**
	 * This handler is created with the activity on the main thread, so handleMessage runs there.
	 * That is why the adapter is set here and not in the scanner thread.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SUCCESS:
					cancelProgressDialog();
					// msg.obj is the same list object the scanner filled, so this assignment keeps
					// xlss pointing at the scanned results.
					xlss = (ArrayList<Map<String,Object>>)msg.obj;
					adapter = new XlsAdapter(mContext, xlss);
					listview.setAdapter(adapter);
					break;
			}
		};
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so any view lookup done during the base
        // class's creation finds the xls_list views.
        setContentView(R.layout.xls_list);
        super.onCreate(savedInstanceState);
    }

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
			case XLS_UPLOAD:
				showProgressDialog("文件正在导入请稍候...");
				break;
			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
			case XLS_UPLOAD:
				cancelProgressDialog();
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult result) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
			case XLS_UPLOAD:
				showTextDialog(result.getMsg());
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult result) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
			case XLS_UPLOAD:
				showTextDialog(result.getMsg());
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
			default:
				break;

		}
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView)findViewById(R.id.title_right_text);
		layout = (RefreshLoadmoreLayout)findViewById(R.id.refresh_load);
		listview = (ListView)findViewById(R.id.listview);
		init();
	}

	private void init(){
		title.setText("XLS文件导入");
		right.setVisibility(View.GONE);
		xlss = new ArrayList<Map<String,Object>>();
		showProgressDialog("正在查询本机的excel文档，请稍候...");
		// The null check stops a second scan from starting if init runs again on this instance.
		if (mThread==null){
			mThread = new Thread(xlsScanner);
			mThread.start();
		}
	}

	private Thread mThread;


    Runnable xlsScanner = new Runnable() {

    	private ArrayList<File> list;

        @Override
        public void run(){

            // 要搜索的目录
            list = new ArrayList<File>();
            // The phone's .xls files are the ones MediaStore knows; refreshList adds them to xlss
            // off the main thread.
            refreshList();
            // The list is sent only after refreshList returns, so the handler receives the
            // complete result (possibly empty) together with the MSG_SUCCESS code.
            mHandler.obtainMessage(MSG_SUCCESS, xlss).sendToTarget();
        }


    	//遍历指定路径文件，取出后缀名为某值的所有文件路径集合
    	private void getAllFiles(File root){

    		// listFiles returns null when root is not a readable directory, which ends this branch
    		// of the recursion.
    		File[] files = root.listFiles();
    		if (files==null){
    			return;// 判断目录下是不是空的
    		}else{
    			for (File f : files){
    				if (f.isDirectory()){
    					// 判断是不是文件夹
    					getAllFiles(f);
    				}else{
    					log_i(f.getName());
    					// 判断是不是xls文件
    					if (f.getName().endsWith(".xls")){		//仅查出xls后缀的文件
    						list.add(f);
    					}
    				}
    			}
    		}
    	}
    	
    	private ArrayList<Map<String,Object>> getFilePath(ArrayList<File> list){
    		ArrayList<Map<String,Object>> data = new ArrayList<Map<String,Object>>();	 
    		for (int i=0;i<list.size();i++){
    			HashMap<String,Object> map = new HashMap<String,Object>();
    			String path = list.get(i).toString();
    			// The name is the text after the last '/'. For example, "/sdcard/a/b.xls" gives
    			// "b.xls".
    			String name = path.substring(path.lastIndexOf("/")+1, path.length());//文件名:带后缀
    			map.put("file_name",name);
    			map.put("file_path",path);
    			log_i(name+"--------name");
    			log_i(path+"--------path");
    			data.add(map);
    		}
    		return data;
    	}
    	
    };

	/**
	 * MediaStore.Files was added in API level 11.
	 */
	@TargetApi(11)
	private void refreshList(){

		String projection[] = {
				MediaStore.Files.FileColumns.TITLE,
				MediaStore.Files.FileColumns.DATA
		};

		// The LIKE pattern "%.xls" matches every indexed path that ends in .xls.
		String sel = MediaStore.Files.FileColumns.DATA + " like ?";
		String selArgs = "%.xls";
		// Larger files are listed first.
		String sort = MediaStore.Files.FileColumns.SIZE + " DESC";
		Cursor c = mContext.getContentResolver().query(
				MediaStore.Files.getContentUri("external"), projection, sel,
				new String[] {selArgs}, sort);
		// moveToFirst returns false for an empty result, so nothing is added and the handler later
		// receives an empty list.
		if (c != null && c.moveToFirst()) {
			// Column indices are looked up once, then reused for every row.
			int dataIdx = c.getColumnIndex(projection[1]);
			int nameIdx = c.getColumnIndex(projection[0]);
			 //扫描所有xls文件
			do {
				Map<String,Object> map=new HashMap<String, Object>();
				map.put("file_name", c.getString(nameIdx));
				map.put("file_path", c.getString(dataIdx));
				// This runs on the scanner thread and writes into the same xlss list the handler
				// later binds.
				xlss.add(map);		//添加到数据源
				log_i(c.getString(nameIdx));
				log_i(c.getString(dataIdx));
			} while (c.moveToNext());
		}
		// Closing sits outside the row check, so the cursor is also released when it returned no
		// rows.
		if (c != null) {
			c.close();
		}
	}

	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back button is wired to this listener; it closes the screen.
			switch (v.getId()) {
				case R.id.title_left:
					finish();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void getExras() {}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		// The list is never paged, so load-more is turned off.
		layout.setLoadmoreable(false);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Pulling to refresh ends at once without rescanning the files.
				layout.refreshSuccess();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				layout.loadmoreSuccess();
			}
		});
	}
}
