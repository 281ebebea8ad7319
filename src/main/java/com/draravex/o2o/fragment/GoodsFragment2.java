/*
 * Inflates the goods screen, sets its title and fills its list through an inner adapter that
 * always reports five rows, each a freshly inflated or recycled adapter_shop_goods layout with no
 * data bound to it.
 */
package com.draravex.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draravex.o2o.R;

public class GoodsFragment2 extends BaseFragment {
	
	private TextView tvTitle;
	private ListView lvGoods;
	ShopGoodsAdapter goodsAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_goods,null);
		initViews(view);
		return view;
	}

	public void initViews(View view) {
		tvTitle=(TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText("商品");
		
		lvGoods=(ListView) view.findViewById(R.id.lv_goods);
		goodsAdapter=new ShopGoodsAdapter();
		lvGoods.setAdapter(goodsAdapter);
	}
	
	class ShopGoodsAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The count does not depend on any data, so the list always shows exactly five
			// identical rows.
			return 5;
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if(view==null){
				// A row is inflated only when no recycled view is passed in; a recycled view is
				// returned unchanged because nothing is bound per row.
				view=LayoutInflater.from(context).inflate(R.layout.adapter_shop_goods, null);
			}
			
			return view;
		}
		
	}
}
