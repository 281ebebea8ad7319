/*
 * Shows a list of five rows, each inflated from adapter_messshequ with no data bound. onCreateView
 * inflates the page, and initViews attaches the inner adapter, which reads context from
 * BaseFragment.
 */
package com.draravex.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.draravex.o2o.R;

public class CommunityMessageFragment extends BaseFragment {

    private ListView listView;
    CommunityAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the inflated root is not attached, and its layout_ attributes are not
        // resolved against container.
        View view=LayoutInflater.from(context).inflate(R.layout.fragment_messshequ,null);
        initViews(view);
        return view;
    }

    public void initViews(View view) {
        listView=(ListView)view.findViewById(R.id.lv_mess);
        adapter=new CommunityAdapter();
        listView.setAdapter(adapter);
    }

    class CommunityAdapter extends  BaseAdapter{

        @Override
        public int getCount() {
            // The row count is fixed, so the list shows five rows whatever data exists.
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A recycled row is reused as it is; rows carry no data, so there is nothing to
            // rebind.
            if (convertView==null){
                convertView=LayoutInflater.from(context).inflate(R.layout.adapter_messshequ,null);
            }

            return convertView;
        }
    }
}
