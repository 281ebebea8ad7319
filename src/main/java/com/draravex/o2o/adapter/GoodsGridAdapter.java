/*
 * Fills a sticky-header grid of goods grouped under member babies: each entry of the babies list
 * supplies one header showing its title, and the flat goods list supplies the cells. Cells and
 * headers are inflated once and then recycled through a view holder kept in the view's tag, so
 * each bind rewrites every field and its visibility. The grid's own item clicks go unused because
 * every item reports itself disabled. Instead each cell carries a click listener that forwards its
 * position to the listener set through setOnItemClickListener, looked up at tap time.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.model.MemberBaby;
import com.draravex.o2o.model.Shop;
import com.lidroid.xutils.BitmapUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.List;

public class GoodsGridAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
    private List<Shop> goods;
    private List<MemberBaby> babies;
    private LayoutInflater inflater;
    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * Read when a cell is tapped, not when it is bound, so a listener set after the grid is shown
     * still receives taps; while it is null, taps do nothing.
     */
    private OnItemClickListener itemClickListener;

    public GoodsGridAdapter(Context context, List<Shop> goods, List<MemberBaby> babies) {
        this.goods = goods;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.babies = babies;
        // Cell images come through this loader, which shows the default image both while a URL is
        // loading and when loading fails.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.image_default);
        bitmapUtils.configDefaultLoadingImage(R.drawable.image_default);
    }


    public List<Shop> getGoods() {
        return goods;
    }

    /**
     * Swaps the list reference only and notifies nothing; getCount, getItem and getView read
     * whichever list is set when they run.
     */
    public void setGoods(List<Shop> goods) {
        this.goods = goods;
    }

    public List<MemberBaby> getBabies() {
        return babies;
    }

    /**
     * Replaces the header source; getNumHeaders, getCountForHeader and getHeaderView read
     * whichever list is set at the time of the call.
     */
    public void setBabies(List<MemberBaby> babies) {
        this.babies = babies;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // With every position disabled, the grid does not report item clicks itself, which is why
        // getView gives each cell its own click listener.
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        // Counts goods only, with headers not included; an empty goods list gives 0 even though
        // isEmpty still reports false.
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GoodsViewHolder holder = null;
        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = inflater.inflate(R.layout.item_recommand_grid_goods, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_recommand_good_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_recommand_good_name);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_recommand_good_desc);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_recommand_good_price);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        // Set again on every bind because a recycled cell still holds the listener of its previous
        // position; position is captured final so a tap reports the item this cell now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        Shop goodMessage = goods.get(position);
        if (goodMessage != null) {
            String imgUrl = goodMessage.getCommodityPhoto();
            // A null or empty URL skips the loader and puts the default image straight in, so a
            // recycled cell never keeps the previous item's picture.
            if (!TextUtils.isEmpty(imgUrl)) {
                bitmapUtils.display(holder.image, imgUrl);
            } else {
                holder.image.setImageResource(R.drawable.image_default);
            }
            String goodName = goodMessage.getCommodityName();
            if (goodName != null) {
                holder.nameView.setText(goodName);
                // A recycled cell may have hidden the field for an item without a value.
                holder.nameView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setText("");
                holder.nameView.setVisibility(View.GONE);
            }
            String goodDesc = goodMessage.getCommodityAbstract();
            if (goodDesc != null) {
                holder.descView.setText(goodDesc);
                holder.descView.setVisibility(View.VISIBLE);
            } else {
                holder.descView.setText("");
                holder.descView.setVisibility(View.GONE);
            }
            // The price is appended in Float's string form, so 12.5 shows as ￥12.5 and a whole 12
            // shows as ￥12.0, with no rounding or currency formatting.
            Float goodPrice = goodMessage.getCommodityPrice();
            if (goodPrice != null) {
                holder.priceView.setText("￥" + goodPrice);
                holder.priceView.setVisibility(View.VISIBLE);
            } else {
                holder.priceView.setText("");
                holder.priceView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Caches a cell's four child views in the cell's tag so that a recycled cell skips the
     * findViewById lookups.
     */
    static class GoodsViewHolder {
        public ImageView image;
        public TextView nameView;
        public TextView descView;
        public TextView priceView;
    }

    @Override
    public int getCountForHeader(int header) {
        // Header i spans as many cells as babies.get(i) has goods: with babies holding 3 and 2
        // goods, header 0 covers goods positions 0 to 2 and header 1 covers 3 and 4. The goods
        // list is therefore read in the same baby-by-baby order.
        return babies.get(header).getGoods().size();
    }

    @Override
    public int getNumHeaders() {
        return babies.size();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Headers are recycled the same way as cells, so rebinding one only resets the title text.
        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.item_recommand_grid_goods_title, parent, false);
            headerViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_recommand_grid_title);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        headerViewHolder.titleView.setText(babies.get(position).getTitleMsg());
        return convertView;
    }


    static class HeaderViewHolder {
        public TextView titleView;
    }

    public void setOnItemClickListener(OnItemClickListener goodItemClicked) {
        this.itemClickListener = goodItemClicked;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
