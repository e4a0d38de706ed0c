/*
 * Collects a new customer's details on one form screen and submits them to the server in a single
 * customerAdd request. Tapping a row either opens an in-place dialog (type, sex, birthday) or
 * starts a sub-activity with the current value passed as "hint". onActivityResult copies each
 * returned extra into a string field and mirrors it into the matching TextView. The photo row goes
 * from an album or camera pick through a crop intent whose output path is kept in cropPath and
 * promoted to tempPath once the crop returns. Saving checks type, name and mobile, then sends
 * every field; the net-task callbacks show progress, show the server message and close the screen
 * on success.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxImageRoundUtil;
import com.welvatro.byx.ByxImageWay;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.User;
import com.welvatro.byx.view.HangouButtonDialog;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

public class CustomerAddActivity extends ByxActivity {
    /**
     * onActivityResult treats request code 1 as an album pick and 2 as a camera shot, the same two
     * numbers passed to this helper's constructor in onCreate.
     */
    private ByxImageWay imageWay;
    /**
     * Shared by the sex and birthday dialogs; it holds whichever was shown last, and their button
     * handlers dismiss it through this field.
     */
    private Dialog dialog;
    private Dialog dateDialog;
    private android.widget.DatePicker datePicker;
    /**
     * Pending birthday parts, seeded with today in init and updated live by the date picker. month
     * is 1-based here (Calendar's 0 for January is stored as 1), unlike DatePicker's 0-based
     * month.
     */
    private int year;
    private int month;
    private int day;
    private String date = "";
    /**
     * File path sent as the customer photo; it stays empty until a crop returns successfully in
     * case 3 of onActivityResult.
     */
    private String tempPath = "";
    /**
     * Output path of the most recently launched crop, rewritten by getTempFile each time a crop
     * intent is built.
     */
    private String cropPath = "";
    /**
     * Coordinates come back from the address sub-activities together with the address text and
     * stay empty strings when no address is chosen.
     */
    private String comLatitude = "";
    private String homeLatitude = "";
    private String comLongitude = "";
    private String homeLongitude = "";
    /**
     * Stays null until an option in the type dialog is picked; the save handler checks it with
     * isNull before anything is sent.
     */
    private String main_type;
    /**
     * Sub-grade of the customer type: "1" to "4" for the A, B, C and Z prospect grades, empty for
     * the other kinds.
     */
    private String sec_type;

    /**
     * Form values exactly as they are sent to the server. Each starts empty and is only replaced
     * when a sub-activity returns a value that isNull accepts.
     */
    private String name_p = "";
    private String mobile = "";
    private String sex_p = "";
    private String birthday_p = "";
    private String company_p = "";
    private String company_address = "";
    private String company_phone = "";
    private String salary = "";
    private String home_address = "";
    private String home_phone = "";
    private String hobby_p = "";

    /**
     * Holds the customer-type dialog so that each option's click handler can dismiss it after
     * recording the choice.
     */
    private Dialog typeDialog;

    private ImageButton back;
    private TextView title;
    private TextView right;
    private ImageView photo;
    private FrameLayout customer_photo;
    private RelativeLayout customer_type;
    private RelativeLayout customer_name;
    private RelativeLayout customer_tel;
    private RelativeLayout customer_sex;
    private RelativeLayout customer_birthday;
    private RelativeLayout customer_company;
    private RelativeLayout customer_com_add;
    private RelativeLayout customer_com_tel;
    private RelativeLayout customer_income;
    private RelativeLayout customer_home_add;
    private RelativeLayout customer_home_tel;
    private RelativeLayout customer_hobby;
    private ImageView camera;
    private TextView name;
    private TextView tel;
    private TextView sex;
    private TextView type;
    private TextView birthday;
    private TextView company;
    private TextView com_add;
    private TextView income;
    private TextView com_tel;
    private TextView home_add;
    private TextView home_tel;
    private TextView hobby;
    private CheckBox switch_alert;
    private NumberPicker pickerYear;
    private NumberPicker pickerMonth;
    private NumberPicker pickerDay;
    /**
     * Views inside the customer-type dialog layout; they are looked up again every time that
     * dialog is opened, because the layout is inflated anew each time.
     */
    private RelativeLayout zheng_customer;
    private RelativeLayout A_zhun;

    private RelativeLayout B_zhun;
    private RelativeLayout C_zhun;
    private RelativeLayout Z_zhun;
    private RelativeLayout relative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and imageWay is built before super.onCreate runs, so both already
        // exist during whatever setup the base class performs in its onCreate.
        setContentView(R.layout.user_info);
        imageWay = new ByxImageWay(this, 1, 2);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {
        // Only the customer-add request is handled in these callbacks; any other request type
        // falls through to the default branch and nothing happens.
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case CUSTOMER_ADD:
                showProgressDialog("正在添加");
                break;

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(ByxNetTask netTask) {
        // Closes the progress dialog that callBeforeDataBack opened for the same request.
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case CUSTOMER_ADD:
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
            case CUSTOMER_ADD:
                // The server's message is shown, then the screen is closed, because the customer
                // has been created.
                showTextDialog(baseResult.getMsg());
                CustomerAddActivity.this.finish();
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
            case CUSTOMER_ADD:
                // The server rejected the request: its message is shown and the screen stays open,
                // so the user can correct the fields and save again.
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
        // The request itself failed to return data; a fixed message is shown and failedType is not
        // examined.
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case CUSTOMER_ADD:
                showTextDialog("客户添加失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        // Two kinds of view are bound here: the clickable row containers (R.id.name, R.id.tel and
        // so on) and the TextViews inside them that display the values (R.id.customer_name and so
        // on).
        back = (ImageButton) findViewById(R.id.title_left);
        title = (TextView) findViewById(R.id.title);
        right = (TextView) findViewById(R.id.title_right_text);
        camera = (ImageView) findViewById(R.id.camera);
        customer_photo = (FrameLayout) findViewById(R.id.customer_photo);
        customer_type = (RelativeLayout) findViewById(R.id.customer_type);
        customer_name = (RelativeLayout) findViewById(R.id.name);
        customer_tel = (RelativeLayout) findViewById(R.id.tel);
        customer_sex = (RelativeLayout) findViewById(R.id.sex);
        customer_birthday = (RelativeLayout) findViewById(R.id.birthday);
        customer_company = (RelativeLayout) findViewById(R.id.company);
        customer_com_add = (RelativeLayout) findViewById(R.id.company_add);
        customer_com_tel = (RelativeLayout) findViewById(R.id.com_tel);
        customer_income = (RelativeLayout) findViewById(R.id.income);
        customer_home_add = (RelativeLayout) findViewById(R.id.home_add);
        customer_home_tel = (RelativeLayout) findViewById(R.id.home_tel);
        customer_hobby = (RelativeLayout) findViewById(R.id.hobby);
        photo = (ImageView) findViewById(R.id.pp);
        type = (TextView) findViewById(R.id.type);
        name = (TextView) findViewById(R.id.customer_name);
        tel = (TextView) findViewById(R.id.customer_tel);
        sex = (TextView) findViewById(R.id.customer_sex);
        birthday = (TextView) findViewById(R.id.customer_birthday);
        company = (TextView) findViewById(R.id.customer_company);
        com_add = (TextView) findViewById(R.id.customer_add);
        com_tel = (TextView) findViewById(R.id.customer_company_tel);
        income = (TextView) findViewById(R.id.customer_income);
        home_add = (TextView) findViewById(R.id.customer_home_add);
        home_tel = (TextView) findViewById(R.id.customer_home_tel);
        hobby = (TextView) findViewById(R.id.customer_hobby);
        switch_alert = (CheckBox) findViewById(R.id.switch_alert);
        // init runs last because it writes into title and right, which must already be bound by
        // this point.
        init();
    }

    /**
     * Sets the header texts and seeds year, month and day with today's date. birthday_p defaults
     * to that date, so it is what gets sent if the user never confirms a birthday. There is no
     * zero padding: day 5 of January gives "year-1-5".
     */
    private void init() {
        title.setText("基本信息");
        right.setText("保存");
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        birthday_p = new StringBuilder().append(year).append("-")
                .append(month).append("-").append(day).toString();
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {

        // The switch is set before its listener is attached below, so this initial state never
        // triggers the VIP prompt.
        if ("1".equals(ByxUtil.getUser().getIsvip())) {
            switch_alert.setChecked(true);
        } else {
            switch_alert.setChecked(false);
        }
        // All rows share one listener that dispatches on the clicked view's id.
        right.setOnClickListener(listener);
        customer_photo.setOnClickListener(listener);
        customer_type.setOnClickListener(listener);
        customer_name.setOnClickListener(listener);
        customer_tel.setOnClickListener(listener);
        customer_sex.setOnClickListener(listener);
        customer_birthday.setOnClickListener(listener);
        customer_company.setOnClickListener(listener);
        customer_com_add.setOnClickListener(listener);
        customer_com_tel.setOnClickListener(listener);
        customer_income.setOnClickListener(listener);
        customer_home_add.setOnClickListener(listener);
        customer_home_tel.setOnClickListener(listener);
        customer_hobby.setOnClickListener(listener);
        switch_alert
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checking the switch is only refused when the VIP flag is exactly "0":
                        // the box is unchecked again and a prompt is shown instead. Any other flag
                        // value keeps the check.
                        if (isChecked) {
                            if (ByxUtil.getUser().getIsvip().equals("0")) {
                                switch_alert.setChecked(false);
                                HangouButtonDialog hd = new HangouButtonDialog(
                                        mContext);
                                hd.setText("提醒需要vip权限");
                                hd.setButtonListener(buttonListener);
                            }
                        }


                    }
                });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Handles the save button and every form row. Each branch either validates and submits, opens
     * a dialog, or starts a sub-activity whose request code picks the matching case in
     * onActivityResult.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_right_text:
                    // The token for the request comes from the application's getUser_2, while the
                    // VIP flag above is read from ByxUtil.getUser().
                    ByxApplication application = ByxApplication.getInstance();
                    User user = application.getUser_2();
                    // Checks run in order: type, then name, then mobile. The first one that fails
                    // shows its message, and break leaves without sending anything.
                    if (isNull(main_type)) {
                        showTextDialog("请选择客户类型");
                        break;
                    }

                    if (isNull(name_p)) {
                        showTextDialog("客户姓名不能为空");
                        break;
                    }
                    if (isNull(mobile)) {
                        showTextDialog("客户手机号码不能为空");
                        break;
                    }
                    String remind;
                    // The reminder flag is sent as "1" or "0" taken from the switch state, which
                    // the VIP guard keeps unchecked for users whose flag is "0".
                    if (switch_alert.isChecked()) {
                        remind = "1";
                    } else {
                        remind = "0";
                    }
                    // Arguments are positional and must stay in this order. tempPath is empty when
                    // no photo was cropped. For sex, only "女" maps to "0"; "男" and an unset empty
                    // sex_p both map to "1".
                    getNetWorker()
                            .customerAdd(
                                    user.getToken(),
                                    tempPath,
                                    main_type,
                                    sec_type,
                                    name_p,
                                    mobile,
                                    "女".equals(sex_p) ? "0" : "1",
                                    birthday_p,
                                    company_p,
                                    company_address,
                                    comLongitude,
                                    comLatitude,
                                    company_phone,
                                    salary,
                                    home_address,
                                    homeLongitude,
                                    homeLatitude,
                                    home_phone,
                                    hobby_p,
                                    remind);
                    break;
                case R.id.customer_photo:
                    // Starts the photo choice; the result comes back to onActivityResult as
                    // request code 1 (album) or 2 (camera).
                    imageWay.show();
                    break;
                case R.id.customer_type:
                    // The dialog is built fresh on each tap. A, B, C and Z all set main_type "1"
                    // with sec_type "1" to "4"; relatives set "3" and regular customers set "2",
                    // both with an empty sec_type.
                    AlertDialog.Builder typeBuilder = new AlertDialog.Builder(
                            mContext);
                    typeBuilder.setTitle("选择客户分类");
                    View typeView = LayoutInflater.from(mContext).inflate(
                            R.layout.customer_type, null);
                    zheng_customer = (RelativeLayout) typeView
                            .findViewById(R.id.customer);
                    relative = (RelativeLayout) typeView
                            .findViewById(R.id.relative);
                    A_zhun = (RelativeLayout) typeView.findViewById(R.id.A);
                    B_zhun = (RelativeLayout) typeView.findViewById(R.id.B);
                    C_zhun = (RelativeLayout) typeView.findViewById(R.id.C);
                    Z_zhun = (RelativeLayout) typeView.findViewById(R.id.Z);
                    A_zhun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            type.setText("A类准客户");
                            main_type = "1";
                            sec_type = "1";
                            typeDialog.dismiss();
                        }
                    });
                    B_zhun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            type.setText("B类准客户");
                            main_type = "1";
                            sec_type = "2";
                            typeDialog.dismiss();
                        }
                    });
                    C_zhun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            type.setText("C类准客户");
                            main_type = "1";
                            sec_type = "3";
                            typeDialog.dismiss();
                        }
                    });
                    Z_zhun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            type.setText("Z类准客户");
                            main_type = "1";
                            sec_type = "4";
                            typeDialog.dismiss();
                        }
                    });
                    relative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            type.setText("亲友");
                            main_type = "3";
                            sec_type = "";
                            typeDialog.dismiss();
                        }
                    });
                    zheng_customer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            type.setText("客户");
                            main_type = "2";
                            sec_type = "";
                            typeDialog.dismiss();
                        }
                    });
                    typeBuilder.setView(typeView);
                    // typeDialog is assigned from show(); the option handlers can only run after
                    // show has returned, so they always find it set.
                    typeDialog = typeBuilder.show();
                    break;

                case R.id.name:
                    // Text fields are edited in separate screens that receive the current value as
                    // "hint". The request codes are 11 name, 12 tel, 13 company, 4 company
                    // address, 5 company phone, 6 income, 7 home address, 8 home phone and 9
                    // hobby.
                    Intent intent = new Intent(mContext,
                            CustomerNameActivity.class);
                    intent.putExtra("hint", name_p);
                    startActivityForResult(intent, 11);
                    break;

                case R.id.tel:
                    Intent intentTel = new Intent(mContext,
                            CustomerTelActivity.class);
                    intentTel.putExtra("hint", mobile);
                    startActivityForResult(intentTel, 12);
                    break;

                case R.id.sex:
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mContext);
                    // The preselected item comes from the shown label: "女" selects index 1, and
                    // anything else, including an empty label, selects index 0.
                    String ss = sex.getText().toString().trim();
                    builder.setTitle("选择性别").setSingleChoiceItems(
                            new String[]{"男", "女"}, "女".equals(ss) ? 1 : 0,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Picking an item both records it and closes the dialog, so no
                                    // confirm button is needed. The handler's own dialog parameter
                                    // shadows the field, which is why the field is reached through
                                    // CustomerAddActivity.this.
                                    switch (which) {
                                        case 0:
                                            sex.setText("男");
                                            sex_p = "男";
                                            CustomerAddActivity.this.dialog.dismiss();
                                            break;
                                        case 1:
                                            sex.setText("女");
                                            sex_p = "女";
                                            CustomerAddActivity.this.dialog.dismiss();
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            }
                    );
                    dialog = builder.show();
                    break;

                case R.id.birthday:
                    // The picker opens at the pending year, month and day. Cancel leaves
                    // birthday_p unchanged, but the three fields keep whatever date the picker was
                    // scrolled to, so the next opening starts there.
                    AlertDialog.Builder bbuilder = new AlertDialog.Builder(
                            mContext);
                    View view1 = LayoutInflater.from(mContext).inflate(
                            R.layout.date_picker_1, null);
                    datePicker = (android.widget.DatePicker) view1
                            .findViewById(R.id.date_picker);
                    bbuilder.setView(view1);
                    bbuilder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    CustomerAddActivity.this.dialog.dismiss();
                                }
                            });
                    bbuilder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Built from the fields that onDateChanged keeps current. For
                                    // example, picker month index 11 and day 3 were stored as
                                    // month 12 and day 3, giving "year-12-3".
                                    birthday_p = new StringBuilder().append(
                                            year).append("-").append(month)
                                            .append("-").append(day).toString();
                                    birthday.setText(birthday_p);
                                    CustomerAddActivity.this.dialog.dismiss();
                                }
                            });
                    // DatePicker months are 0-based, so the stored 1-based month is passed in as
                    // month - 1 and converted back with + 1 in the listener.
                    datePicker.init(year, month - 1, day,
                            new android.widget.DatePicker.OnDateChangedListener() {
                                @Override
                                public void onDateChanged(
                                        android.widget.DatePicker view, int year,
                                        int monthOfYear, int dayOfMonth) {
                                    // The year parameter shadows the field, so the field is
                                    // qualified here; month and day are not shadowed and can be
                                    // assigned directly.
                                    CustomerAddActivity.this.year = year;
                                    month = monthOfYear + 1;
                                    day = dayOfMonth;
                                }
                            });
                    dialog = bbuilder.show();
                    break;
                case R.id.company:
                    // Company and hobby share one text-entry screen, told apart by the "title"
                    // extra and by request codes 13 and 9; both return their text under "content".
                    Intent intentCom = new Intent(mContext,
                            BlogPostTitleActivity.class);
                    intentCom.putExtra("title", "单位");
                    intentCom.putExtra("hint", company_p);
                    startActivityForResult(intentCom, 13);
                    break;
                case R.id.com_tel:
                    Intent intentComTel = new Intent(mContext,
                            CustomerComTelActivity.class);
                    intentComTel.putExtra("hint", company_phone);
                    startActivityForResult(intentComTel, 5);
                    break;
                case R.id.income:
                    Intent intentIncome = new Intent(mContext,
                            CustomerIncomeActivity.class);
                    intentIncome.putExtra("hint", salary);
                    startActivityForResult(intentIncome, 6);
                    break;
                case R.id.hobby:
                    Intent intentHobby = new Intent(mContext,
                            BlogPostTitleActivity.class);
                    intentHobby.putExtra("title", "爱好");
                    intentHobby.putExtra("hint", hobby_p);
                    startActivityForResult(intentHobby, 9);
                    break;
                case R.id.home_add:
                    Intent intentHomeAdd = new Intent(mContext,
                            CustomerHomeAddActivity.class);
                    intentHomeAdd.putExtra("hint", home_address);
                    startActivityForResult(intentHomeAdd, 7);
                    break;
                case R.id.home_tel:
                    Intent intentHomeTel = new Intent(mContext,
                            CustomerHomeTelActivity.class);
                    intentHomeTel.putExtra("hint", home_phone);
                    startActivityForResult(intentHomeTel, 8);
                    break;
                case R.id.company_add:
                    Intent intentComAdd = new Intent(mContext,
                            CustomerComAddActivity.class);
                    intentComAdd.putExtra("hint", company_address);
                    startActivityForResult(intentComAdd, 4);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns the picked image's content Uri into a file path by querying the MediaStore DATA column
     * on a background CursorLoader. When the load completes it reads the first row, starts the
     * crop with request code 3, then stops the loader and closes the cursor. A null intent returns
     * without doing anything.
     */
    private void album(Intent data) {
        if (data == null) {
            return;
        } else {
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            CursorLoader loader = new CursorLoader(mContext);
            loader.setUri(uri);
            loader.setProjection(proj);
            loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
                @Override
                public void onLoadComplete(Loader<Cursor> loader,
                                           Cursor cursor) {
                    int columnIndex = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String imagepath = cursor.getString(columnIndex);
                    editImage(imagepath, 3);
                    loader.stopLoading();
                    cursor.close();

                }
            });
            loader.startLoading();
        }
    }

    /**
     * Converts a file path into a file Uri, the form startPhotoZoom passes to the crop intent.
     */
    private void editImage(String path, int requestCode) {
        File f = new File(path);
        Uri uri = Uri.fromFile(f);
        startPhotoZoom(uri, requestCode);
    }

    private void startPhotoZoom(Uri uri, int requestCode) {
        // Requests a square 1:1 crop scaled to 150×150 and written to a fresh temp file. With
        // return-data set, the cropped bitmap also comes back in the result extras under "data",
        // which case 3 of onActivityResult displays.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // getTempUri runs here, before the crop starts, so cropPath already names this crop's
        // output file when the result arrives.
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

    /**
     * Each call makes a new file name and overwrites cropPath; the last crop that succeeds
     * decides which file is uploaded.
     */
    private File getTempFile() {
        // The temp directory is created if it is missing, and the file name comes from
        // XtomBaseUtil.getFileName plus ".jpg".
        String savedir = XtomFileUtil.getTempFileDir(mContext);
        File dir = new File(savedir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cropPath = new StringBuilder().append(savedir)
                .append(XtomBaseUtil.getFileName()).append(".jpg").toString();

        File file = new File(cropPath);
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        return file;
    }

    private void camera() {
        // Takes the path of the image just captured and sends it through the same crop step as an
        // album pick, using request code 3.
        String imagepath = imageWay.getCameraImage();
        editImage(imagepath, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled sub-screen leaves every field and label as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    album(data);
                    break;
                case 2:
                    camera();
                    break;
                case 3:
                    // The crop succeeded: the camera overlay is hidden, this crop's output path
                    // becomes the upload path, and a rounded-corner version of the returned bitmap
                    // is shown.
                    camera.setVisibility(View.GONE);
                    tempPath = cropPath;
                    Bitmap bitmap = data.getExtras().getParcelable("data");
                    photo.setImageBitmap(ByxImageRoundUtil
                            .getRoundedCornerBitmap(bitmap, mContext));
                    break;
                case 4:
                    // Latitude and longitude are taken only together with a non-empty address, so
                    // the text and its coordinates change as a pair. The label is set again either
                    // way, showing the previous address if the new one was empty.
                    if (!isNull(data.getExtras().getString("com_add"))) {
                        company_address = data.getExtras().getString("com_add");
                        comLatitude = data.getExtras().getString("latitude");
                        comLongitude = data.getExtras().getString("longitude");
                    }
                    com_add.setText(company_address);
                    break;
                case 5:
                    if (!isNull(data.getExtras().getString("com_tel"))) {
                        company_phone = data.getExtras().getString("com_tel");
                    }
                    com_tel.setText(company_phone);
                    break;

                case 6:
                    if (!isNull(data.getExtras().getString("income"))) {
                        salary = data.getExtras().getString("income");
                    }
                    // Only the label gets the "w" suffix; salary itself is stored and sent without
                    // it, so a returned "10" shows as "10w" and is sent as "10".
                    income.setText(salary + "w");
                    break;
                case 7:
                    // Same pairing as the company address: the home coordinates are only replaced
                    // when a non-empty address comes back.
                    if (!isNull(data.getExtras().getString("home_add"))) {
                        home_address = data.getExtras().getString("home_add");
                        homeLatitude = data.getExtras().getString("latitude");
                        homeLongitude = data.getExtras().getString("longitude");
                    }
                    home_add.setText(home_address);
                    break;
                case 8:
                    if (!isNull(data.getExtras().getString("home_tel"))) {
                        home_phone = data.getExtras().getString("home_tel");
                    }
                    home_tel.setText(home_phone);
                    break;
                case 9:
                    if (!isNull(data.getExtras().getString("content"))) {
                        hobby_p = data.getExtras().getString("content");
                    }
                    hobby.setText(hobby_p);
                    break;

                case 11:
                    if (!isNull(data.getExtras().getString("name"))) {
                        name_p = data.getExtras().getString("name");
                    }
                    name.setText(name_p);
                    break;

                case 12:
                    if (!isNull(data.getExtras().getString("tel"))) {
                        mobile = data.getExtras().getString("tel");
                    }
                    tel.setText(mobile);
                    break;
                case 13:
                    if (!isNull(data.getExtras().getString("content"))) {
                        company_p = data.getExtras().getString("content");
                    }
                    company.setText(company_p);
                    break;
                default:
                    break;
            }
        }
    }
}
