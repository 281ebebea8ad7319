/*
 * Sets up a form titled with the mine_m9 string, with five text fields and a commit button. Both
 * the back area and commit call finish(), and onClick does not read the text typed into the
 * fields.
 */
package com.draravex.o2o.activitylicheng;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostBaseActivity;

/**
 * 类描述：退货地址
 */

public class TuiHuoAdressActivity extends PostBaseActivity implements View.OnClickListener{
    private TextView titleView;
    private RelativeLayout backLayout;
    /**
     * Looked up in initViews; what the user types stays only in the views themselves.
     */
    private EditText nameEdit,phoneEdit,areaEdit,streetEdit,detailEdit;
    private Button commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuihuoadress);
        initViews();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.mine_m9));
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
        nameEdit=(EditText)findViewById(R.id.edit_name);
        phoneEdit=(EditText)findViewById(R.id.edit_phone);
        areaEdit=(EditText)findViewById(R.id.edit_diqu);
        streetEdit=(EditText)findViewById(R.id.edit_jiedao);
        detailEdit=(EditText)findViewById(R.id.edit_detail);
        commitButton=(Button)findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // Commit ends the screen exactly as back does.
            case R.id.btn_commit:
                finish();
                break;
        }
    }
}
