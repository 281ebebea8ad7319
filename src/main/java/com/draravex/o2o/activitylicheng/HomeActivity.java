/*
 * Runs a five-tab bottom bar that swaps fragments inside R.id.fragment_content. onCreate builds
 * the tab views and one instance of each fragment, adds only the home fragment and records it as
 * currentFragment. Other fragments are added on their first visit and after that only hidden and
 * shown, so each keeps its state while another is on screen. A tab tap paints every tab inactive,
 * highlights the tapped one in #007ac2 and calls switchFragment, which only logs when that tab is
 * already current.
 */
package com.draravex.o2o.activitylicheng;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.fragment.GoodsFragment;
import com.draravex.o2o.fragment.GoodsFragment2;
import com.draravex.o2o.fragment.HomeFragment;
import com.draravex.o2o.fragment.MineFragment;
import com.draravex.o2o.fragment.OrderFragment;

public class HomeActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Each fragment is created once in onCreate and reused on every visit to its tab.
     */
    private HomeFragment homeFragment;
    private GoodsFragment2 shopFragment;
    private GoodsFragment communityFragment;
    private OrderFragment orderFragment;
    private MineFragment mineFragment;

    /**
     * Fragment now on screen; switchFragment compares the target against it and updates it.
     */
    private Fragment currentFragment;

    private ImageView tabHomeIcon,tabGoodsIcon,tabCommuIcon,tabOrderIcon,tabMineIcon;
    private TextView tabHomeText,tabGoodsText,tabCommuText,tabOrderText,tabMineText;
    private RelativeLayout tabHomeLayout,tabShopLayout,tabCommuLayout,tabOrderLayout,tabMineLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_licheng);
        initTabs();
        homeFragment = new HomeFragment();
        shopFragment = new GoodsFragment2();
        communityFragment = new GoodsFragment();
        orderFragment = new OrderFragment();
        mineFragment = new MineFragment();

        // The initial add and this assignment go together: switchFragment relies on
        // currentFragment being the fragment on screen. Home is added without a hide because
        // nothing else is shown yet.
        showInitialFragment();
        currentFragment = homeFragment;
    }

    public void initTabs(){
        tabHomeLayout = (RelativeLayout) findViewById(R.id.rl_home);
        tabShopLayout = (RelativeLayout) findViewById(R.id.rl_shop);
        tabCommuLayout = (RelativeLayout) findViewById(R.id.rl_commu);
        tabOrderLayout = (RelativeLayout) findViewById(R.id.rl_order);
        tabMineLayout = (RelativeLayout) findViewById(R.id.rl_mine);

        tabHomeLayout.setOnClickListener(this);
        tabShopLayout.setOnClickListener(this);
        tabCommuLayout.setOnClickListener(this);
        tabOrderLayout.setOnClickListener(this);
        tabMineLayout.setOnClickListener(this);

        tabHomeIcon = (ImageView) findViewById(R.id.iv_home);
        tabGoodsIcon = (ImageView) findViewById(R.id.iv_goods);
        tabCommuIcon = (ImageView) findViewById(R.id.iv_commu);
        tabOrderIcon = (ImageView) findViewById(R.id.iv_order);
        tabMineIcon = (ImageView) findViewById(R.id.iv_mine);

        tabHomeText = (TextView) findViewById(R.id.tv_home);
        tabGoodsText = (TextView) findViewById(R.id.tv_goods);
        tabCommuText = (TextView) findViewById(R.id.tv_commu);
        tabOrderText = (TextView) findViewById(R.id.tv_order);
        tabMineText = (TextView) findViewById(R.id.tv_mine);
    }


    @Override
    public void onClick(View v) {
        // Resetting first leaves only one tab highlighted, because each case then colors only its
        // own icon and label.
        resetTabs();
        switch (v.getId()){
            case R.id.rl_home:
                tabHomeIcon.setBackgroundResource(R.drawable.homelicheng_shouye);
                tabHomeText.setTextColor(Color.parseColor("#007ac2"));
                showHomeFragment();
                break;
            case R.id.rl_shop:
                tabGoodsIcon.setBackgroundResource(R.drawable.homelicheng_goods);
                tabGoodsText.setTextColor(Color.parseColor("#007ac2"));
                showShopFragment();
                break;
            case R.id.rl_commu:
                tabCommuIcon.setBackgroundResource(R.drawable.homelicheng_commu);
                tabCommuText.setTextColor(Color.parseColor("#007ac2"));
                showCommuFragment();
                break;
            case R.id.rl_order:
                tabOrderIcon.setBackgroundResource(R.drawable.homelicheng_order);
                tabOrderText.setTextColor(Color.parseColor("#007ac2"));
                showOrderFragment();
                break;
            case R.id.rl_mine:
                tabMineIcon.setBackgroundResource(R.drawable.homelicheng_mine);
                tabMineText.setTextColor(Color.parseColor("#007ac2"));
                showMineFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Inactive look: the drawables ending in 2 and black text for all five tabs.
     */
    public void resetTabs(){
        tabHomeIcon.setBackgroundResource(R.drawable.homelicheng_shouye2);
        tabGoodsIcon.setBackgroundResource(R.drawable.homelicheng_goods2);
        tabCommuIcon.setBackgroundResource(R.drawable.homelicheng_commu2);
        tabOrderIcon.setBackgroundResource(R.drawable.homelicheng_order2);
        tabMineIcon.setBackgroundResource(R.drawable.homelicheng_mine2);

        tabHomeText.setTextColor(Color.parseColor("#000000"));
        tabGoodsText.setTextColor(Color.parseColor("#000000"));
        tabCommuText.setTextColor(Color.parseColor("#000000"));
        tabOrderText.setTextColor(Color.parseColor("#000000"));
        tabMineText.setTextColor(Color.parseColor("#000000"));
    }



    public void showInitialFragment(){
        // Uses add rather than replace, so later fragments sit in the same container and are
        // toggled by hide and show.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_content,homeFragment).commit();
    }

    public void showHomeFragment(){
        switchFragment(currentFragment,homeFragment);
    }

    public void showShopFragment(){
        switchFragment(currentFragment,shopFragment);
    }

    public void showCommuFragment(){
        switchFragment(currentFragment, communityFragment);
    }

    public void showOrderFragment(){
        switchFragment(currentFragment,orderFragment);
    }

    public void showMineFragment(){
        switchFragment(currentFragment,mineFragment);
    }

    /**
     * Callers pass currentFragment as fromFragment, and it is read before the reassignment below,
     * so fromFragment is still the outgoing fragment that gets hidden.
     */
    public void switchFragment(Fragment fromFragment,Fragment toFragment){
        // Example: with home current, tapping order hides home and adds order; tapping home then
        // hides order and shows the already added home; tapping home again changes nothing.
        if (currentFragment != toFragment){
            currentFragment = toFragment;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Which transaction is built depends on toFragment.isAdded(). In both branches the outgoing
            // fragment is hidden first.
            if (!toFragment.isAdded()){
                ft.hide(fromFragment).add(R.id.fragment_content, toFragment).commit();
            }else {
                ft.hide(fromFragment).show(toFragment).commit();
            }
        }else {
            Log.i("TEST","33333333");
        }
    }
}
