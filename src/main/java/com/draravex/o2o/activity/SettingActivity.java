/*
 * Shows the settings screen. initViews looks up every view before bindListeners attaches handlers
 * to them, so onCreate must keep that order. The push toggle mirrors and controls the push service
 * state, and the about row opens AboutUsActivity. The switch button offers a one-item bottom menu
 * that clears the stored login data and goes to ChooseCorBActivity.
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.draravex.o2o.R;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.util.CookieUtil;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.widget.BottomMenuDialog;
import com.orhanobut.logger.Logger;

public class SettingActivity extends PostBaseActivity {
    private ImageButton backButton;
    private TextView titleView;
    /**
     * Looked up from the same bt_back id as backButton, so both fields point at one view; only
     * closeButton gets a listener here, and that listener finishes the screen.
     */
    private ImageButton closeButton;
    private RelativeLayout aboutLayout;
    private Button switchButton;
    private BottomMenuDialog dialog;
    private ToggleButton pushToggle;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        setTitle();
        bindListeners();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageButton) findViewById(R.id.bt_back);
        switchButton = (Button) findViewById(R.id.btn_change);
        aboutLayout = (RelativeLayout) findViewById(R.id.layout_about_us);
        pushToggle = (ToggleButton) findViewById(R.id.tb_sys_inform);

        // The toggle is set here, before bindListeners attaches its listener, so this first state
        // does not call stopPush or resumePush.
        pushToggle.setChecked(!JPushInterface.isPushStopped(getApplicationContext()));

        closeButton = (ImageButton) findViewById(R.id.bt_back);
    }

    private void setTitle() {
        titleView.setText(R.string.settings);
    }

    private void bindListeners() {
        aboutLayout.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, AboutUsActivity.class);
                startActivity(intent);

            }
        });

        // Each later change by the user stops or resumes push through JPushInterface with the
        // application context.
        pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Logger.e("checked=" + isChecked);
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                String[] menuItems = { getString(R.string.switch_identities) };
                dialog = new BottomMenuDialog(SettingActivity.this,
                        1, menuItems);
                // Only the first-button and cancel callbacks act; the second and third are left
                // empty.
                dialog.setBottomMenuListener(new BottomMenuDialog.BottomMenuListener() {

                    @Override public void onSecondButtonClick() {

                    }

                    @Override public void onThirdButtonClick() {

                    }

                    @Override public void onFirstButtonClick() {
                        dialog.dismiss();

                        // Sets the "switch_account" flag, then clears the cached user, the stored
                        // cookies, the in-memory cookie and its preference, so none of these still
                        // holds the old identity when ChooseCorBActivity opens.
                        PrefUtils.put(SettingActivity.this, "switch_account", true);
                        UserInfoCache.getInstance().clearUser(SettingActivity.this);
                        CookieUtil.clearCookie(SettingActivity.this);
                        AppConstants.cookie = "";
                        PrefUtils.remove(SettingActivity.this, "cookie");
                        Intent intent = new Intent();
                        intent.setClass(SettingActivity.this, ChooseCorBActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                        // ChooseCorBActivity in the task, if one is there; this screen then
                        // finishes itself.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        finish();
                    }

                    @Override public void onCancel() {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                finish();
            }
        });
    }
}
