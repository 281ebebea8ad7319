/*
 * Tests the recommend page, the third page of the circle screen's top pager, against the backend
 * server's state. Each test opens the page with openRecommend and waits with idleUntil for the
 * asynchronous reply. It then checks the views, the goods adapter read by reflection, the intent
 * started from the main activity, or the params the server recorded for the last request. Tests
 * that empty the products in server.state do so before the request they mean to affect, either
 * before opening the page or before pulling to refresh.
 */
package com.draravex.o2o.base.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.R;
import com.draravex.o2o.activity.PostDetailActivity;
import com.draravex.o2o.adapter.GoodsGridAdapter;
import com.draravex.o2o.model.Shop;
import com.draravex.o2o.usercenter.SearchGoodsFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The recommend tab: goods by baby, a product opened as a link post, the recommended posts. */
public class RecommendTest extends CircleTestSupport {

    /**
     * Signs in member 1001 with a region and opens the circle screen. It then selects pager item 2
     * and returns the view of the child fragment at index 2, so the fragment list order is taken
     * to follow the pager positions.
     */
    private View openRecommend() {
        member(1001, "广东省|深圳市");
        CircleFragment circle = openCircle();
        ((ViewPager) circle.getView().findViewById(R.id.vp_top_circle)).setCurrentItem(2);
        return circle.getChildFragmentManager().getFragments().get(2).getView();
    }

    @Test
    public void theGoodsGridOpensAProductAndThePostsPageListsRecommendedPosts() {
        View page = openRecommend();
        GridView goods = (GridView) page.findViewById(R.id.gv_recommand_good);
        // The goods arrive asynchronously; the grid has no adapter until the first reply has been
        // handled.
        idleUntil("the goods", () -> goods.getAdapter() != null);
        RecommendFragment fragment = (RecommendFragment) ((CircleFragment) main.getCircleFragment()).getChildFragmentManager().getFragments().get(2);
        // shopAdapter is a private field of the fragment, so it is read by reflection rather than
        // through the grid.
        GoodsGridAdapter adapter = ReflectionHelpers.getField(fragment, "shopAdapter");
        // The adapter's count must equal the number of products the server holds, and it must also
        // report at least one header.
        assertEquals(server.state.getJSONArray("products").size(), adapter.getCount());
        assertTrue(adapter.getNumHeaders() > 0);

        Shop first = (Shop) adapter.getItem(0);
        // A click on the first cell must open the product as a link post: PostDetailActivity with
        // postType 1, the commodity id as postId and the commodity URL as postUrl.
        adapter.getView(0, null, goods).performClick();
        Intent product = nextStarted(main);
        assertEquals(PostDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(1, product.getIntExtra("postType", -1));
        assertEquals(first.getCommodityId(), product.getLongExtra("postId", -1));
        assertEquals(first.getCommodityUrl(), product.getStringExtra("postUrl"));

        // The posts button switches the inner pager to item 1 and starts the first request for
        // recommended posts.
        page.findViewById(R.id.bt_recommand_post).performClick();
        ListView posts = (ListView) page.findViewById(R.id.lv_recommand_post);
        idleUntil("the posts", () -> rows(posts).getCount() == 10);
        assertEquals(1, ((ViewPager) page.findViewById(R.id.vp_recommand_goodorpost)).getCurrentItem());
        // The first page is asked for with currentCount "0", the number of posts already shown.
        assertEquals("0", lastParams("android/post_v2_2/findRecommendPost").getString("currentCount"));

        ((View) page.findViewById(R.id.rl_footer).getParent()).performClick();
        // A click on the footer's parent asks for the next page. With 10 rows already listed, the
        // request sends currentCount "10", so the offset is the count of rows shown before it.
        idleUntil("the next page", () -> rows(posts).getCount() > 10);
        assertEquals("10", lastParams("android/post_v2_2/findRecommendPost").getString("currentCount"));
    }

    @Test
    public void withNoGoodsTheLinkGoesToTheGoodsTab() {
        // Emptying the products before the page opens makes the very first reply the empty one.
        server.state.getJSONArray("products").clear();
        View page = openRecommend();
        idleUntil("the empty reply", () -> page.findViewById(R.id.rl_no_goods).getVisibility() == View.VISIBLE);
        // The link in the empty state must switch the main activity to the goods search tab and
        // check its radio button; settle lets the switch finish first.
        page.findViewById(R.id.tv_no_goods).performClick();
        settle();
        assertTrue(main.getCurrentFragment() instanceof SearchGoodsFragment);
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_searchgoods_fragment)).isChecked());
    }

    @Test
    public void aRefreshWithNoGoodsLeftEmptiesTheGrid() {
        View page = openRecommend();
        GridView goods = (GridView) page.findViewById(R.id.gv_recommand_good);
        idleUntil("the goods drawn", () -> goods.getChildCount() > 0);
        // The products are cleared only after the grid has drawn cells, so the refresh replaces a
        // filled grid. Zero children afterwards means an empty reply must drop the earlier cells
        // rather than keep them.
        server.state.getJSONArray("products").clear();
        pullToRefresh((SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshGoods));
        idleUntil("the empty reply", () -> page.findViewById(R.id.rl_no_goods).getVisibility() == View.VISIBLE);
        settle();
        assertEquals(0, goods.getChildCount());
    }

    @Test
    public void aGoodsCellReusedFromOneWithoutNameTextOrPriceShowsThem() {
        // The first product loses its name, abstract and price, so the cell built for it is one
        // without those fields.
        JSONObject bare = server.state.getJSONArray("products").getJSONObject(0);
        bare.remove("commodityName");
        bare.remove("commodityAbstract");
        bare.remove("commodityPrice");
        View page = openRecommend();
        GridView goods = (GridView) page.findViewById(R.id.gv_recommand_good);
        idleUntil("the goods", () -> goods.getAdapter() != null);
        RecommendFragment fragment = (RecommendFragment) ((CircleFragment) main.getCircleFragment()).getChildFragmentManager().getFragments().get(2);
        GoodsGridAdapter adapter = ReflectionHelpers.getField(fragment, "shopAdapter");
        // The cell built for position 0 is passed back as the convert view for position 1, so a
        // cell with its texts hidden is reused for a product that has them. Every one of the three
        // views must be visible again.
        View cell = adapter.getView(1, adapter.getView(0, null, goods), goods);
        for (int id : new int[] {R.id.tv_recommand_good_name, R.id.tv_recommand_good_desc, R.id.tv_recommand_good_price}) {
            assertEquals(View.VISIBLE, cell.findViewById(id).getVisibility());
        }
    }
}
