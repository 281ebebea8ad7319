/*
 * Hosts two message tabs in one container, each backed by a fragment created once in onCreate. The
 * community fragment is added first and recorded as currentFragment. Tapping a tab resets both tab
 * styles, highlights the tapped one and calls switchFragment, which hides the shown fragment and
 * adds or re-shows the target, so each fragment keeps its state between switches. The back area
 * finishes the activity.
 */
package com.draravex.o2o.activitylicheng;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostBaseActivity;
import com.draravex.o2o.fragment.CommunityMessageFragment;
import com.draravex.o2o.fragment.MessageFragment;

public class MessageActivity extends PostBaseActivity implements OnClickListener{

	private RelativeLayout backLayout;
	private LinearLayout shequLayout;
	private LinearLayout shangchengLayout;
	private LinearLayout shequIndicator;
	private LinearLayout shangchengIndicator;
	private TextView shequText;
	private TextView shangchengText;
	/**
	 * The fragment now shown; switchFragment compares the target against it and updates it.
	 */
	private Fragment currentFragment;
	private CommunityMessageFragment shequFragment;
	private MessageFragment shangchengFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_messagelicheng);
		
		initViews();
		
		shequFragment = new CommunityMessageFragment();
		shangchengFragment = new MessageFragment();
		
		// Must run after both fragments exist; currentFragment is set right after to match the
		// fragment this adds.
		showDefaultFragment();
		
		currentFragment = shequFragment;
	
	}

	public void initViews() {
		backLayout = (RelativeLayout)findViewById(R.id.rl_back);
		shequLayout = (LinearLayout)findViewById(R.id.ll_shequ);
		shangchengLayout = (LinearLayout)findViewById(R.id.ll_shangcheng);
		shequIndicator = (LinearLayout)findViewById(R.id.ll_1);
		shangchengIndicator = (LinearLayout)findViewById(R.id.ll_2);
		shequText = (TextView)findViewById(R.id.tv_shequ);
		shangchengText = (TextView)findViewById(R.id.tv_shangcheng);
		
		backLayout.setOnClickListener(this);
		shequLayout.setOnClickListener(this);
		shangchengLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.ll_shequ:
			resetTabs();
			shequText.setTextColor(getResources().getColor(R.color.blue_tootal));
			shequIndicator.setVisibility(View.VISIBLE);
			showShequ();
			break;
		case R.id.ll_shangcheng:
			resetTabs();
			shangchengText.setTextColor(getResources().getColor(R.color.blue_tootal));
			shangchengIndicator.setVisibility(View.VISIBLE);
			showShangcheng();
			break;
		}
	}
	
	/**
	 * Returns both labels to black and hides both indicators, so onClick can then mark only the
	 * tapped tab.
	 */
	public void resetTabs(){
		shequText.setTextColor(Color.parseColor("#000000"));
		shangchengText.setTextColor(Color.parseColor("#000000"));
		shequIndicator.setVisibility(View.GONE);
		shangchengIndicator.setVisibility(View.GONE);
	}

	public void showDefaultFragment(){
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, shequFragment).commit();
	}
	
	public void showShequ(){
		switchFragment(currentFragment, shequFragment);
  	}
	
	public void showShangcheng(){
		switchFragment(currentFragment, shangchengFragment);
	}
	
	// Hides the current fragment, then adds the target one or shows it again if it was added before
	public void switchFragment(Fragment fromFragment, Fragment toFragment) {
		// Tapping the tab already shown only logs. currentFragment changes before the transaction,
		// but the hide uses the fromFragment argument, which the callers read before the call, so
		// the old fragment is still the one hidden.
		if (currentFragment != toFragment) {
			currentFragment = toFragment;
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			// The first switch to shangchengFragment adds it; later switches only show it, so it
			// is never added twice to the container.
			if (!toFragment.isAdded()) {
				transaction.hide(fromFragment).add(R.id.fragment_content, toFragment)
						.commit();
			} else {
				transaction.hide(fromFragment).show(toFragment).commit();
			}
		}else{
			Log.i("TEST", "33333333");
		}
	}
	
}
