/*
 * Shows each vote option as a new VoteItemView carrying its title and checked state, plus either
 * its photo or a hidden image area.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draravex.o2o.model.PostDetail;
import com.draravex.o2o.widget.VoteItemView;

import java.util.List;

/**
 * 投票选项适配器
 */
public class VoteAdapter extends BaseAdapter {

	private List<PostDetail.Vote> votes;

	private Context context;
	
	public VoteAdapter(List<PostDetail.Vote> votes, Context context) {
		super();
		this.votes = votes;
		this.context = context;
	}

	@Override
	public android.view.View getView(int position, View convertView, android.view.ViewGroup parent) {
		PostDetail.Vote vote=votes.get(position);
		
		// A fresh view is built on every call; convertView is not reused.
		VoteItemView voteItem= new  VoteItemView(context,vote);
		voteItem.setTitle(vote.votFieldName);
		// Only isSelected equal to 1 checks the item; any other value leaves it unchecked.
		if (vote.isSelected ==1) {
			
			voteItem.setChecked(true);
		}
		
		String voteImg=vote.productPhoto;
		// With no productPhoto the image area is hidden rather than loaded.
		if (voteImg!=null) {
		voteItem.setImg(voteImg);	
		}
		else
		{
			voteItem.setImageVisible(false);
		}
		
		return voteItem;
	}

	@Override
	public int getCount() {
		return votes.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
