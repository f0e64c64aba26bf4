/*
 * Lists ProvinceidBean names with one highlighted row and an optional trailing footer. setIndex
 * picks the highlighted position, shown in green with the others in dark grey, and rebinds all
 * rows. The starting value of -1 highlights nothing. Whole-row clicks go to the registered
 * listener. The footer works as in the other adapters: a non-zero layout id adds one position
 * after the data.
 */
package com.android.bookgarden.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.bookgarden.R;
import com.android.bookgarden.bean.ProvinceidBean;
import com.android.bookgarden.recycleview.BaseViewHolder;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    private int itemWidth;
    /**
     * This is the caller's list itself, so replaceAll and addAll change the caller's list in
     * place.
     */
    private List<ProvinceidBean> datas;

    private OnItemClickListener mOnItemClickListener;

    private static final int TYPE_FOOTER = 0;  //说明是带有Footer的
    private static final int ITEM_IMAGE = 1;  //说明是不带有header和footer的
    private static final int ITEM_IMAGES = 2;
    private int viewFooter;
    private View footerView;
    private String localCity;
    /**
     * Highlighted position, counted from 0 and compared with the bound position, so it must be
     * reset by the caller if rows move.
     */
    private int index = -1;


    public CityAdapter(List<ProvinceidBean> datas, Context context) {
        super();
        this.datas = datas;
        this.mContext = context;
    }

    /**
     * Clears before refilling, so passing the adapter's own list leaves it empty.
     */
    public void replaceAll(List<ProvinceidBean> items) {
        if (datas.size() > 0) {
            datas.clear();
        }
        datas.addAll(items);
        notifyDataSetChanged();
    }

    public void addAll(List<ProvinceidBean> items) {
        datas.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * Only stores the value; no row is rebound, and binding does not read it.
     */
    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_IMAGE) {
            return new BaseViewHolder(LayoutInflater.from(
                    mContext).inflate(R.layout.city_item, parent, false));
        }
        // Any non-ITEM_IMAGE type inflates the footer layout, and the view is kept so
        // setFooterVisible can reach it.
        footerView = LayoutInflater.from(mContext).inflate(viewFooter, parent, false);
        return new BaseViewHolder(footerView);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // 如果是最后一个，则为Footer
        if (viewFooter != 0 && position == getItemCount() - 1) {
            if (mOnItemClickListener != null) {
                // Footer clicks report datas.size() + 1; for example, 4 cities put the footer at
                // position 4, but the listener receives 5.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(datas.size() + 1, holder);
                    }
                });
            }
        } else {
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(position, holder);
                    }
                });
            }
            int itemViewType = getItemViewType(position);
            ProvinceidBean item = datas.get(position);
            if (itemViewType == ITEM_IMAGE) {
                holder.setText(R.id.name, item.getName());
                // The color depends only on index and is set on every bind, so a recycled row
                // never keeps an old highlight.
                if (index == position)
                    holder.setTextColor(R.id.name, Color.parseColor("#2cc27b"));
                else
                    holder.setTextColor(R.id.name, Color.parseColor("#2e2e2e"));
            }
        }

    }

    @Override
    public int getItemCount() {
        // Example: 10 cities with a footer give 11, and without a footer give 10.
        int size = datas == null ? 0 : datas.size();
        if (viewFooter != 0) {
            size += 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        //最后一个item设置为ViewFooter
        if (viewFooter != 0 && position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return ITEM_IMAGE;
    }

    /**
     * add a footer to the adapter
     */
    public void addFooterView(int viewFooter) {
        // Setting the id first makes getItemCount include the footer, so the notified position is
        // the footer's.
        this.viewFooter = viewFooter;
        notifyItemInserted(getItemCount() - 1);
    }

    public void setFooterVisible(int viewVisible) {
        // Has no effect until the footer holder has been created.
        if (footerView != null) {
            footerView.setVisibility(viewVisible);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, BaseViewHolder viewHolder);
    }

    public void setOnItemClickLitener(OnItemClickListener mLitener) {
        mOnItemClickListener = mLitener;
    }
}
