/*
 * RecyclerView adapter that shows SearchBean names as rows, with an optional footer row appended
 * after them. The footer exists only once addFooterView has stored a nonzero layout id in
 * viewFooter. getItemCount, getItemViewType and onBindViewHolder all treat the last position as
 * the footer while that id is set. onCreateViewHolder inflates either the row layout or the footer
 * layout from the type it is given. Clicks go to the one listener set through
 * setOnItemClickLitener.
 */
package com.android.bookgarden.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.bookgarden.R;
import com.android.bookgarden.bean.SearchBean;
import com.android.bookgarden.recycleview.BaseViewHolder;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * getItemViewType only ever returns TYPE_FOOTER or ITEM_IMAGE.
     */
    private static final int TYPE_FOOTER = 0;//底部Footer
    private static final int ITEM_IMAGE = 1;//普通item类型
    private static final int ITEM_IMAGES = 2;
    private List<SearchBean> datas;
    /**
     * Holds the most recently inflated footer so setFooterVisible can change it; it stays null
     * until a footer holder has been created.
     */
    private View footerView;
    /**
     * Layout resource id of the footer; 0 means there is no footer, and every last-position check
     * depends on it.
     */
    private int viewFooter;
    private OnItemClickListener mOnItemClickListener;
    private int itemWidth;
    private String localCity;
    private Context mContext;

    public SearchAdapter(List<SearchBean> datas, Context context) {
        this.datas = datas;
        mContext = context;
    }

    /*
 * 替换列表
  */
    public void replaceAll(List<SearchBean> elements) {
        // The adapter keeps the list object given to the constructor, so clearing and refilling it
        // here also changes that caller's list.
        if (datas.size() > 0) {
            datas.clear();
        }
        datas.addAll(elements);
        notifyDataSetChanged();
    }

    /**
     * 增加多个数据
     */
    public void addAll(List<SearchBean> elements) {
        datas.addAll(elements);
        notifyDataSetChanged();
    }

    /**
     * 设置当前城市
     */
    public void setLocalCity(String city) {
        localCity = city;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other type inflates viewFooter, which is only reached when it is nonzero, because
        // TYPE_FOOTER is returned only then.
        if (viewType == ITEM_IMAGE) {
            return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_item, parent, false));
        } else {
            footerView = LayoutInflater.from(mContext).inflate(viewFooter, parent, false);
            return new BaseViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // Takes the row branch when there is no footer or this is not the last position; for
        // example, 5 beans plus a footer give a count of 6, and position 5 goes to the footer
        // branch.
        if (viewFooter == 0 || position != getItemCount() - 1) {
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured when this row was bound.
                        mOnItemClickListener.onItemClick(position, holder);
                    }
                });
            }
            // 判断holder类型
            int type = getItemViewType(position);
            SearchBean item = datas.get(position);

            if (type == ITEM_IMAGE) {
                // Any exception from setText is swallowed, leaving the row unfilled.
                try {
                    holder.setText(R.id.name, item.getName());
                } catch (Exception e) {

                }

            }
        } else {
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With 5 beans this reports 6, one past the footer's adapter position of
                        // 5.
                        mOnItemClickListener.onItemClick(datas.size() + 1, holder);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so only the footer can be shown.
        int size = datas == null ? 0 : datas.size();
        if (viewFooter != 0) {
            size++;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (viewFooter != 0) {
            // Compares against the current count, so the footer always stays at the end as data is
            // added.
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
        }
        return ITEM_IMAGE;
    }

    public void addFooterView(int resId) {
        viewFooter = resId;
        // The footer becomes the new last index, so that slot is announced as inserted.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setFooterVisible(int visible) {
        if (footerView != null) {
            // Expects a View visibility constant, and does nothing until a footer has been
            // inflated.
            footerView.setVisibility(visible);
        }
    }

    public void setOnItemClickLitener(OnItemClickListener mLitener) {
        this.mOnItemClickListener = mLitener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, BaseViewHolder holder);
    }
}
