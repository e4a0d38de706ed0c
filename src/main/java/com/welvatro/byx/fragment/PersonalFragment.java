/*
 * Builds the personal-centre tab. It shows either a login prompt or the signed-in user's avatar,
 * nickname, signature, score, level icons and VIP state, and it sends taps on its rows to other
 * activities. findView binds the views and calls init, and onResume calls init again, so the panel
 * is refilled from the application's current user each time the fragment comes back. init decides
 * between logged-in and logged-out by whether reading the user throws, and it hands the level row
 * to setLevel. setListener wires one shared click listener that checks login first; the visit plan
 * and summary rows also gate on the VIP flag and otherwise show a prompt held in the dialog field.
 */
package com.welvatro.byx.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxImageRoundUtil;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.AlarmRemindActivity;
import com.welvatro.byx.activity.InviteFriendsActivity;
import com.welvatro.byx.activity.LogAndSummaryActivity;
import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.activity.MyCollectActivity;
import com.welvatro.byx.activity.MyDraftsActivity;
import com.welvatro.byx.activity.MyIdCardActivity;
import com.welvatro.byx.activity.PensionFastCalculateActivity;
import com.welvatro.byx.activity.PerVisitPlanActivity;
import com.welvatro.byx.activity.PersonalInfoActivity;
import com.welvatro.byx.activity.ScoreActivity;
import com.welvatro.byx.activity.SettingActivity;
import com.welvatro.byx.activity.UseIntroduceActivity;
import com.welvatro.byx.activity.VipDredgeActivity;
import com.welvatro.byx.entity.User;
import com.welvatro.byx.view.RoundedImageView;

import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

/**
 * findViewById, imageWorker, isNull, log_i and checkLogin, used below, are not declared in this
 * class and come from the ByxFragment hierarchy.
 */
public class PersonalFragment extends ByxFragment {
    private ImageButton left, right;
    private TextView title, right_text, signature, left_text, nickname, end_time, score_num;
    /**
     * init makes exactly one of unlogin and logined visible, depending on whether the current user
     * could be read.
     */
    private RelativeLayout unlogin;
    private RoundedImageView photo;
    /**
     * ll_level is a container whose children are created in code by setLevel; the other
     * LinearLayouts are clickable rows routed through listener.
     */
    private LinearLayout logined, id_card, alarm, collect, score, ll_isnot_vip, ll_level,
            summary, user_intro, visit_plan, drafts, pension_fast;
    private Button btnLogin;
    /**
     * Holds the VIP prompt shown from the visit plan or summary row. Its two buttons dismiss it by
     * reading this field when tapped, and builder.show() assigns it before any tap can reach them.
     */
    private Dialog dialog;
    private Dialog alertDialog;
    /**
     * Rebound to the views of the most recently inflated VIP prompt each time one is shown.
     */
    private TextView drege_vip, know;
    /**
     * Badges beside the visit plan and summary rows, switched by init between vip_grey and
     * vip_dreged according to the VIP flag.
     */
    private ImageView plan_vip_info, summary_vip_info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is attached before the base onCreate runs, so it is already in place if that
        // call leads to view lookups such as findView.
        setContentView(R.layout.fragment_personal);
        super.onCreate(savedInstanceState);
    }

    /**
     * The network task callbacks are left empty; nothing in this class starts a ByxNetTask, so
     * these hooks have no work to do here.
     */
    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(ByxNetTask netTask) {

    }

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {

    }

    @Override
    protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {

    }

    @Override
    protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {

    }

    @Override
    protected void findView() {

        // The title bar views are only bound here; init gives them their text, images and
        // visibility each time it runs.
        left = (ImageButton) findViewById(R.id.title_left);
        title = (TextView) findViewById(R.id.title);
        right = (ImageButton) findViewById(R.id.title_right_imagebutton);
        right_text = (TextView) findViewById(R.id.title_right_text);
        left_text = (TextView) findViewById(R.id.title_left_text);

        btnLogin = (Button) findViewById(R.id.login);
        unlogin = (RelativeLayout) findViewById(R.id.unlogin);
        logined = (LinearLayout) findViewById(R.id.logined);
        photo = (RoundedImageView) findViewById(R.id.photo);
        // The avatar's rounding and white border are set once, when the view is found, not on each
        // image load.
        photo.setCornerRadius(300.0F);
        photo.setBorderWidth(getResources().getDimension(R.dimen.border));
        photo.setBorderColor(getResources().getColor(R.color.white));
        nickname = (TextView) findViewById(R.id.nickname);
        signature = (TextView) findViewById(R.id.signature);
        ll_isnot_vip = (LinearLayout) findViewById(R.id.ll_isnot_vip);
        ll_level = (LinearLayout) findViewById(R.id.ll_level);

        score = (LinearLayout) findViewById(R.id.score);
        id_card = (LinearLayout) findViewById(R.id.id_card);
        drafts = (LinearLayout) findViewById(R.id.drafts);
        collect = (LinearLayout) findViewById(R.id.collect);
        alarm = (LinearLayout) findViewById(R.id.alarm);
        pension_fast = (LinearLayout) findViewById(R.id.pension_fast);
        visit_plan = (LinearLayout) findViewById(R.id.visit_plan);
        summary = (LinearLayout) findViewById(R.id.summary);
        end_time = (TextView) findViewById(R.id.end_time);
        plan_vip_info = (ImageView) findViewById(R.id.plan_vip_info);
        summary_vip_info = (ImageView) findViewById(R.id.summary_vip_info);
        user_intro = (LinearLayout) findViewById(R.id.user_intro);
        score_num = (TextView) findViewById(R.id.score_num);
        // The views are filled as soon as they are bound, so the first display already reflects
        // the current user.
        init();
    }

    @Override
    public void onResume() {
        // init refills the panel before the base onResume, so it shows the user the application
        // holds now, not the one read when the views were first found. setLevel clears ll_level,
        // which keeps these repeated calls from stacking icons.
        init();
        super.onResume();
    }

    /**
     * Chooses logged-in or logged-out by trying to read the user. Any exception anywhere in the
     * outer try lands in the catch and shows the login prompt; this includes a
     * NullPointerException from a null getUser_2() result and a failure inside setLevel. Views
     * already filled before the throw keep their new values but sit inside the hidden logined
     * panel.
     */
    private void init() {
        ByxApplication application = (ByxApplication) getActivity()
                .getApplicationContext();
        try {
            String nicknamestr = application.getUser_2().getNickname();
            // 用户已经登录
            unlogin.setVisibility(View.GONE);
            logined.setVisibility(View.VISIBLE);
            // The avatar load has its own try, so a bad avatar address is only printed and does
            // not switch the screen to logged-out; a MalformedURLException from new URL is one
            // such case.
            try {
                XtomImageTask iTask = new XtomImageTask(photo, new URL(application
                        .getUser_2().getAvatar()), getActivity());
                imageWorker.loadImage(iTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setLevel reads its score through ByxUtil.getUser(), not through
            // application.getUser_2() as the rest of this block does.
            setLevel();
            score_num.setText(application.getUser_2().getCurrent_score());
            nickname.setText(nicknamestr);
            signature.setText(application.getUser_2().getSign());
            // 会员过期不显示会员特权
            if ("0".equals(application.getUser_2().getIsvip())) {
                ll_isnot_vip.setVisibility(View.GONE);
            } else {
                ll_isnot_vip.setVisibility(View.VISIBLE);
            }
            // 改变会员标识状态
            if ("0".equals(application.getUser_2().getIsvip())) {
                plan_vip_info.setImageResource(R.drawable.vip_grey);
                summary_vip_info.setImageResource(R.drawable.vip_grey);
            } else {
                plan_vip_info.setImageResource(R.drawable.vip_dreged);
                summary_vip_info.setImageResource(R.drawable.vip_dreged);
            }
            // 会员截至日期
            if (!isNull(application.getUser_2().getVip_end())) {
                end_time.setText("会员有效期至" + application.getUser_2().getVip_end());
            }
        } catch (Exception e) {
            // 用户未登录过
            unlogin.setVisibility(View.VISIBLE);
            logined.setVisibility(View.GONE);
        }
        // The title bar is configured after the try/catch, so it looks the same whether or not a
        // user is logged in. The left side shows the invite text instead of the image button, and
        // the right side shows the settings image instead of text.
        left_text.setVisibility(View.VISIBLE);
        left_text.setText("邀请好友");
        left.setVisibility(View.GONE);
        left_text.setTextColor(getResources().getColor(R.color.white));
        title.setText("我的");
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.drawable.setting_logo);
        right_text.setVisibility(View.GONE);

    }

    /**
     * Rebuilds ll_level from the level that ByxUtil.getLevel derives from the user's total score.
     * Levels 1 to 6 always draw five icons: level minus one of them are lv_star and the rest
     * star_white, so level 4 gives three lv_star and then two star_white. Levels 7 to 11 draw a
     * leading badge followed by five lv_star. Any level outside 1 to 11 leaves the row empty.
     */
    private void setLevel() {
        // Clearing first is what lets init run on every resume without appending a second set of
        // icons.
        ll_level.removeAllViews();
        // The switch unboxes the Integer, so a null level throws a NullPointerException, which
        // init's catch turns into the logged-out view.
        Integer level = ByxUtil.getLevel(ByxUtil.getUser().getTotal_score());
        switch (level) {
            case 1:
                // A new ImageView is made for every icon because a view can be added to a parent
                // only once; each gets WRAP_CONTENT params and CENTER_CROP scaling.
                for (int i = 0; i < 5; i++) {
                    ImageView star = new ImageView(getActivity());
                    star.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    star.setLayoutParams(starParams);
                    star.setImageResource(R.drawable.star_white);
                    ll_level.addView(star);
                }
                break;
            case 2:
                // icon and iconParams are declared in this case but are scoped to the whole switch
                // block. Cases 5, 7, 9, 10 and 11 assign them without declaring them, so moving or
                // removing this declaration breaks those cases at compile time.
                ImageView icon = new ImageView(getActivity());
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                icon.setLayoutParams(iconParams);
                icon.setImageResource(R.drawable.lv_star);
                ll_level.addView(icon);
                for (int i = 0; i < 4; i++) {
                    ImageView star = new ImageView(getActivity());
                    star.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    star.setLayoutParams(starParams);
                    star.setImageResource(R.drawable.star_white);
                    ll_level.addView(star);
                }
                break;
            case 3:
                // Level 3 draws two lv_star and then three star_white, which keeps the total at
                // five.
                for (int i = 0; i < 2; i++) {
                    ImageView star = new ImageView(getActivity());
                    star.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    star.setLayoutParams(starParams);
                    star.setImageResource(R.drawable.lv_star);
                    ll_level.addView(star);
                }
                for (int i = 0; i < 3; i++) {
                    ImageView star = new ImageView(getActivity());
                    star.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    star.setLayoutParams(starParams);
                    star.setImageResource(R.drawable.star_white);
                    ll_level.addView(star);
                }
                break;
            case 4:
                for (int i = 0; i < 3; i++) {
                    ImageView star = new ImageView(getActivity());
                    star.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    star.setLayoutParams(starParams);
                    star.setImageResource(R.drawable.lv_star);
                    ll_level.addView(star);
                }
                for (int i = 0; i < 2; i++) {
                    ImageView star = new ImageView(getActivity());
                    star.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    star.setLayoutParams(starParams);
                    star.setImageResource(R.drawable.star_white);
                    ll_level.addView(star);
                }
                break;
            case 5:
                for (int i = 0; i < 4; i++) {
                    ImageView star = new ImageView(getActivity());
                    star.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    star.setLayoutParams(starParams);
                    star.setImageResource(R.drawable.lv_star);
                    ll_level.addView(star);
                }
                // Level 5 ends with a single star_white after four lv_star, keeping the five-icon
                // total shared by levels 1 to 6.
                icon = new ImageView(getActivity());
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iconParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                icon.setLayoutParams(iconParams);
                icon.setImageResource(R.drawable.star_white);
                ll_level.addView(icon);
                break;
            case 6:
                for (int i = 0; i < 5; i++) {
                    ImageView star = new ImageView(getActivity());
                    star.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    star.setLayoutParams(starParams);
                    star.setImageResource(R.drawable.lv_star);
                    ll_level.addView(star);
                }
                break;
            case 7:
                // From level 7 the row grows to six icons, with a leading badge placed before five
                // lv_star.
                icon = new ImageView(getActivity());
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iconParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                icon.setLayoutParams(iconParams);
                icon.setImageResource(R.drawable.lv_medal);
                ll_level.addView(icon);
                for (int i = 0; i < 5; i++) {
                    ImageView star = new ImageView(getActivity());
                    star.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    star.setLayoutParams(starParams);
                    star.setImageResource(R.drawable.lv_star);
                    ll_level.addView(star);
                }
                break;
            case 8:
                // Level 8 is the only case with two leading badges, which makes seven icons.
                for (int i = 0; i < 2; i++) {
                    ImageView medal = new ImageView(getActivity());
                    medal.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams medalParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    medal.setLayoutParams(medalParams);
                    medal.setImageResource(R.drawable.lv_medal);
                    ll_level.addView(medal);
                }
                for (int i = 0; i < 5; i++) {
                    ImageView star = new ImageView(getActivity());
                    star.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    star.setLayoutParams(starParams);
                    star.setImageResource(R.drawable.lv_star);
                    ll_level.addView(star);
                }
                break;
            case 9:
                // Levels 9, 10 and 11 differ only in the leading image: lv_bluediamond,
                // lv_yellowdiamond and lv_reddiamond.
                icon = new ImageView(getActivity());
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iconParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                icon.setLayoutParams(iconParams);
                icon.setImageResource(R.drawable.lv_bluediamond);
                ll_level.addView(icon);
                for (int i = 0; i < 5; i++) {
                    ImageView star = new ImageView(getActivity());
                    star.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    star.setLayoutParams(starParams);
                    star.setImageResource(R.drawable.lv_star);
                    ll_level.addView(star);
                }
                break;
            case 10:
                icon = new ImageView(getActivity());
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iconParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                icon.setLayoutParams(iconParams);
                icon.setImageResource(R.drawable.lv_yellowdiamond);
                ll_level.addView(icon);
                for (int i = 0; i < 5; i++) {
                    ImageView star = new ImageView(getActivity());
                    star.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    star.setLayoutParams(starParams);
                    star.setImageResource(R.drawable.lv_star);
                    ll_level.addView(star);
                }
                break;
            case 11:
                icon = new ImageView(getActivity());
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iconParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                icon.setLayoutParams(iconParams);
                icon.setImageResource(R.drawable.lv_reddiamond);
                ll_level.addView(icon);
                for (int i = 0; i < 5; i++) {
                    ImageView star = new ImageView(getActivity());
                    star.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    star.setLayoutParams(starParams);
                    star.setImageResource(R.drawable.lv_star);
                    ll_level.addView(star);
                }
                break;
        }
    }

    @Override
    protected void setListener() {
        // These rows share listener, which refuses every tap while checkLogin() returns true. The
        // login and settings buttons below get their own listeners and so skip that check.
        score.setOnClickListener(listener);
        left_text.setOnClickListener(listener);
        // The whole logined panel is clickable and leads to PersonalInfoActivity.
        logined.setOnClickListener(listener);
        pension_fast.setOnClickListener(listener);
        drafts.setOnClickListener(listener);
        id_card.setOnClickListener(listener);
        alarm.setOnClickListener(listener);
        collect.setOnClickListener(listener);
        visit_plan.setOnClickListener(listener);
        summary.setOnClickListener(listener);
        user_intro.setOnClickListener(listener);
        btnLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Dispatches on the tapped view's id. The ids must match the views registered in setListener;
     * a view whose id has no case does nothing after the login check.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // When checkLogin() returns true, the tap ends here and no activity is started.
            if (checkLogin()) {
                return;
            }
            switch (v.getId()) {
                case R.id.title_left_text:
                    // 邀请好友
                    Intent inviteIntent = new Intent(getActivity(), InviteFriendsActivity.class);
                    // Inviting friends also goes through the login check, because left_text is
                    // registered with this shared listener.
                    startActivity(inviteIntent);
                    break;
                case R.id.score:
                    //积分
                    Intent itScore = new Intent(getActivity(), ScoreActivity.class);
                    startActivity(itScore);
                    break;
                case R.id.logined:
                    // 个人信息管理
                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.id_card:
                    //我的身份证
                    Intent intentCard = new Intent(getActivity(), MyIdCardActivity.class);
                    startActivity(intentCard);
                    break;
                case R.id.drafts:
                    //我的草稿
                    Intent intentDrafts = new Intent(getActivity(), MyDraftsActivity.class);
                    startActivity(intentDrafts);
                    break;
                case R.id.collect:
                    //我的收藏
                    Intent intentCollect = new Intent(getActivity(), MyCollectActivity.class);
                    startActivity(intentCollect);
                    break;
                case R.id.alarm:
                    // 闹钟提醒
                    Intent intentAlarm = new Intent(getActivity(), AlarmRemindActivity.class);
                    startActivity(intentAlarm);
                    break;
                case R.id.pension_fast:
                    // 养老金快速计算
                    Intent intentPension = new Intent(getActivity(), PensionFastCalculateActivity.class);
                    startActivity(intentPension);
                    break;
                case R.id.visit_plan:
                    // 就诊方案
                    User user1 = ByxApplication.getInstance().getUser_2();
                    // A flag of exactly "0" shows the VIP prompt instead of opening the screen;
                    // any other value, null included, opens PerVisitPlanActivity.
                    if ("0".equals(user1.getIsvip())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // The prompt is inflated afresh from drege_vip_dialog each time, so
                        // drege_vip and know always point at the dialog being shown.
                        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.drege_vip_dialog, null);
                        drege_vip = (TextView) vv.findViewById(R.id.drege_vip);
                        know = (TextView) vv.findViewById(R.id.know);

                        know.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the dialog field at tap time; by then it holds the dialog
                                // returned from builder.show() below.
                                dialog.dismiss();
                            }
                        });
                        drege_vip.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The upgrade button starts VipDredgeActivity and then closes the
                                // prompt.
                                Intent intent = new Intent(getActivity(), VipDredgeActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        builder.setView(vv);
                        // builder.show() both displays the dialog and returns it, and storing it
                        // here is what lets the two buttons dismiss it.
                        dialog = builder.show();
                    } else {
                        // Logs the flag value before opening the plan screen.
                        log_i(user1.getIsvip());
                        Intent intentNum = new Intent(getActivity(), PerVisitPlanActivity.class);
                        startActivity(intentNum);
                    }
                    break;
                case R.id.summary:
                    //就诊纪要
                    User user = ByxApplication.getInstance().getUser_2();
                    // Uses the same gate and the same prompt as the visit plan case; only the
                    // destination differs, LogAndSummaryActivity.
                    if ("0".equals(user.getIsvip())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.drege_vip_dialog, null);
                        drege_vip = (TextView) vv.findViewById(R.id.drege_vip);
                        know = (TextView) vv.findViewById(R.id.know);

                        know.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        drege_vip.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), VipDredgeActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        builder.setView(vv);
                        dialog = builder.show();
                    } else {
                        log_i(user.getIsvip());
                        Intent intentSummary = new Intent(getActivity(), LogAndSummaryActivity.class);
                        startActivity(intentSummary);
                    }
                    break;
                case R.id.user_intro:
                    //用户使用指导
                    Intent intentIntro = new Intent(getActivity(), UseIntroduceActivity.class);
                    startActivity(intentIntro);
                    break;
            }
        }
    };

    /**
     * An XtomImageTask that also takes a Size and passes each decoded bitmap through
     * ByxImageRoundUtil.getRoundedCornerBitmap before the base class receives it.
     */
    private class AvatarImageTask extends XtomImageTask {
        public AvatarImageTask(ImageView imageView, URL url, Object context,
                               Size size) {
            super(imageView, url, context, size);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            // Rounding happens before super.setBitmap, so the base class only ever receives the
            // rounded bitmap.
            super.setBitmap(ByxImageRoundUtil.getRoundedCornerBitmap(bitmap,
                    getActivity()));
        }
    }
}
