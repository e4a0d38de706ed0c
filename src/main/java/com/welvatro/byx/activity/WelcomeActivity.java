/*
 * Shows a summary screen for the current user that cannot be dismissed by tapping outside or by
 * the back key. On creation it takes the user held by the application context and fills in the
 * avatar, greeting, visit and ranking sentence, and score. It then builds a row of level icons in
 * ll_level from the user's total score. findView and setListener bind the views and send clicks on
 * the two text buttons to onClick, which either closes the screen or opens RankingActivity. The
 * network callbacks required by the base class are empty because no request is started here.
 */
package com.welvatro.byx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.User;
import com.welvatro.byx.view.RoundedImageView;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends ByxActivity implements View.OnClickListener {
    /**
     * welcome_left closes this screen and welcome_right opens the ranking list; both get their
     * listener in setListener.
     */
    private TextView welcome_left, welcome_right;
    private RoundedImageView avatar;
    private TextView nickname, content, score;
    /**
     * Container that setLevel appends the star, medal and diamond icons to.
     */
    private LinearLayout ll_level;

    /**
     * Taken once in onCreate. setData and setLevel read it without null checks, so it must be
     * non-null by then.
     */
    private User user;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that the views exist early. setData reads the
        // view fields right after, so they must already be bound through findView by that point.
        setContentView(R.layout.activity_welcome);
        // setFinishOnTouchOutside exists only from API 11, hence the version guard and the NewApi
        // suppression. It keeps a touch outside a dialog-styled window from finishing the
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        super.onCreate(savedInstanceState);
        user = getApplicationContext().getUser_2();
        setData();
    }

    /**
     * Fills the header views from user and then draws the level row. The avatar image arrives
     * later through the shared imageWorker, while the texts are set immediately.
     */
    private void setData() {
        // If isNull returns true for the avatar string, no load is started and the view keeps the
        // image given by the layout.
        if (!isNull(user.getAvatar())) {
            try {
                XtomImageTask iTask = new XtomImageTask(avatar, new URL(
                        user.getAvatar()), mContext);
                imageWorker.loadImage(iTask);
            } catch (MalformedURLException e) {
                avatar.setImageResource(R.drawable.default_av);
                e.printStackTrace();
            }
        }
        nickname.setText("恭喜您" + user.getNickname());
        // Joins the yearly visit count and the ranking value into one sentence, exactly as the
        // getters return them, with no number formatting.
        content.setText("您今年已拜访" + user.getVisited_num() + "访，打败了全国"
                + user.getRanking() + "的保险从业人员");
        score.setText(user.getCurrent_score());

        setLevel();
    }

    /**
     * Views are appended to ll_level without removing existing children, so each call adds another
     * full row of icons.
     */
    private void setLevel() {
        // The level is unboxed by the switch, so a null from getLevel would throw
        // NullPointerException. Any level outside 1 to 11 matches no case and leaves ll_level
        // unchanged.
        Integer level = ByxUtil.getLevel(user.getTotal_score());
        switch (level) {
            case 1:
                // Level 1 shows five star_white icons and no lv_star.
                for (int i = 0; i < 5; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so the 2-pixel gap between icons does not scale
                    // with screen density.
                    params.setMargins(2, 2, 2, 2);
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.drawable.star_white);
                    ll_level.addView(iv);
                }
                break;
            // Levels 2 to 6 follow one rule: level minus one lv_star icons, then star_white icons
            // to make five in total. For level 2 that is 1 + 4; for level 4 it is 3 + 2.
            case 2:
                for (int i = 0; i < 1; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 2, 2, 2);
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv);
                }
                for (int i = 0; i < 4; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 2, 2, 2);
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.drawable.star_white);
                    ll_level.addView(iv);
                }
                break;
            case 3:
                for (int i = 0; i < 2; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 2, 2, 2);
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv);
                }
                for (int i = 0; i < 3; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 2, 2, 2);
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.drawable.star_white);
                    ll_level.addView(iv);
                }
                break;
            case 4:
                for (int i = 0; i < 3; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 2, 2, 2);
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv);
                }
                for (int i = 0; i < 2; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 2, 2, 2);
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.drawable.star_white);
                    ll_level.addView(iv);
                }
                break;
            // The braces give this case its own scope. Without them, the iv and params declared
            // after the loop would stay in scope for the rest of the switch, and the later loops'
            // own iv and params would not compile. That is also why cases 7 to 11 name their
            // single icons iv7, params7 and so on.
            case 5: {
                for (int i = 0; i < 4; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 2, 2, 2);
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv);
                }
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ScaleType.CENTER_CROP);
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(2, 2, 2, 2);
                iv.setLayoutParams(params);
                iv.setImageResource(R.drawable.star_white);
                ll_level.addView(iv);
                break;
            }
            // Level 6 is the last star-only level: five lv_star and no star_white.
            case 6:
                for (int i = 0; i < 5; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 2, 2, 2);
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv);
                }
                break;
            // From level 7 on, all five stars are lv_star and leading badges come first. Level 7
            // adds one lv_medal and level 8 adds two.
            case 7:
                ImageView iv7 = new ImageView(mContext);
                iv7.setScaleType(ScaleType.CENTER_CROP);
                LayoutParams params7 = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params7.setMargins(2, 2, 2, 2);
                iv7.setLayoutParams(params7);
                iv7.setImageResource(R.drawable.lv_medal);
                ll_level.addView(iv7);
                for (int i = 0; i < 5; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 2, 2, 2);
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv);
                }
                break;
            case 8:
                for (int i = 0; i < 2; i++) {
                    ImageView iv8 = new ImageView(mContext);
                    iv8.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params8 = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params8.setMargins(2, 2, 2, 2);
                    iv8.setLayoutParams(params8);
                    iv8.setImageResource(R.drawable.lv_medal);
                    ll_level.addView(iv8);
                }
                for (int i = 0; i < 5; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 2, 2, 2);
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv);
                }
                break;
            case 9:
                // Levels 9, 10 and 11 replace the medals with one diamond each, blue, yellow and
                // red in that order, followed by five lv_star.
                ImageView iv9 = new ImageView(mContext);
                iv9.setScaleType(ScaleType.CENTER_CROP);
                LayoutParams params9 = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params9.setMargins(2, 2, 2, 2);
                iv9.setLayoutParams(params9);
                iv9.setImageResource(R.drawable.lv_bluediamond);
                ll_level.addView(iv9);
                for (int i = 0; i < 5; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 2, 2, 2);
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv);
                }
                break;
            case 10:
                ImageView iv10 = new ImageView(mContext);
                iv10.setScaleType(ScaleType.CENTER_CROP);
                LayoutParams params10 = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params10.setMargins(2, 2, 2, 2);
                iv10.setLayoutParams(params10);
                iv10.setImageResource(R.drawable.lv_yellowdiamond);
                ll_level.addView(iv10);
                for (int i = 0; i < 5; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 2, 2, 2);
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv);
                }
                break;
            case 11:
                ImageView iv11 = new ImageView(mContext);
                iv11.setScaleType(ScaleType.CENTER_CROP);
                LayoutParams params11 = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params11.setMargins(2, 2, 2, 2);
                iv11.setLayoutParams(params11);
                iv11.setImageResource(R.drawable.lv_reddiamond);
                ll_level.addView(iv11);
                for (int i = 0; i < 5; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 2, 2, 2);
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_left:
                finish();
                break;

            case R.id.welcome_right:
                // The ranking screen is started on top without finishing this one, so returning
                // from it comes back here.
                Intent itRanking = new Intent(mContext, RankingActivity.class);
                startActivity(itRanking);
                break;

        }
    }


    /**
     * No request is issued from this class, so the base class's network callbacks below are left
     * empty.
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
        welcome_left = (TextView) findViewById(R.id.welcome_left);
        welcome_right = (TextView) findViewById(R.id.welcome_right);
        avatar = (RoundedImageView) findViewById(R.id.avatar);
        // The radius is set once here, before setData loads any image into the view.
        avatar.setCornerRadius(300f);
        nickname = (TextView) findViewById(R.id.nickname);
        content = (TextView) findViewById(R.id.content);
        score = (TextView) findViewById(R.id.score);
        ll_level = (LinearLayout) findViewById(R.id.ll_level);
    }

    /**
     * Nothing is read from the starting Intent; the user data comes from the application context
     * instead.
     */
    @Override
    protected void getExras() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is answered here without calling super, so the superclass's default back handling
        // never runs. Leaving the screen therefore requires welcome_left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void setListener() {
        welcome_left.setOnClickListener(this);
        welcome_right.setOnClickListener(this);
    }

}
