/*
 * Shows BtItem names in a RecyclerView with an optional trailing footer row. A non-zero layout id
 * set through addFooterView adds one extra position after the data. getItemViewType,
 * onCreateViewHolder and onBindViewHolder all treat that last position as the footer. Each data
 * row shows its name and a delete control whose visibility follows the delete mode, and clicks on
 * that control go to the registered listener.
 */
package com.android.bookgarden.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.bookgarden.R;
import com.android.bookgarden.bean.BtItem;
import com.android.bookgarden.recycleview.BaseViewHolder;

import java.util.List;

public class AvocationAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    private int itemWidth;
    /**
     * This is the caller's list itself, not a copy, so replaceAll and addAll change the caller's
     * list too.
     */
    private List<BtItem> datas;
    private OnItemClickListener mOnItemClickListener;

    private static final int TYPE_FOOTER = 0;  //说明是带有Footer的
    private static final int ITEM_IMAGE = 1;  //说明是不带有header和footer的
    private static final int ITEM_IMAGES = 2;
    /**
     * Footer layout resource id; 0 means there is no footer.
     */
    private int viewFooter;
    /**
     * Set only when a footer holder is created, so setFooterVisible does nothing before then.
     */
    private View footerView;
    /**
     * Delete mode: when true, the delete control shows on rows whose name does not contain 推荐.
     */
    private boolean isDelete;


    public AvocationAdapter(List<BtItem> datas, Context context) {
        super();
        this.datas = datas;
        this.mContext = context;
    }

    /**
     * Clears and then refills the list. Passing the adapter's own list leaves it empty, because
     * clear runs before addAll copies from that same list.
     */
    public void replaceAll(List<BtItem> items) {
        if (datas.size() > 0) {
            datas.clear();
        }
        datas.addAll(items);
        notifyDataSetChanged();
    }

    public void addAll(List<BtItem> items) {
        datas.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so the delete controls appear or hide at once.
     */
    public void setDelete(boolean delete) {
        isDelete = delete;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type, which here can only be TYPE_FOOTER, inflates the footer layout.
        if (viewType == ITEM_IMAGE) {
            return new BaseViewHolder(LayoutInflater.from(
                    mContext).inflate(R.layout.interest_item, parent, false));
        }
        footerView = LayoutInflater.from(mContext).inflate(viewFooter, parent, false);
        return new BaseViewHolder(footerView);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // 如果是最后一个，则为Footer
        if (viewFooter != 0 && position == getItemCount() - 1) {
            // Footer clicks report datas.size() + 1: with 3 data rows the footer sits at position
            // 3, but the listener receives 4.
            if (mOnItemClickListener != null) {
                holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(datas.size() + 1, holder);
                    }
                });
            }
        } else {
            // Data rows report their bound position; the listener is set on the delete view, not
            // on the whole row.
            if (mOnItemClickListener != null) {
                holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(position, holder);
                    }
                });
            }
            int itemViewType = getItemViewType(position);
            BtItem item = datas.get(position);
            if (itemViewType == ITEM_IMAGE) {
                try {
                    holder.setText(R.id.name, item.getName());
                    // Names containing 推荐 never show the delete control, whatever the delete mode.
                    // A null name throws here, and the catch leaves the row partly bound.
                    if (item.getName().contains("推荐")) {
                        holder.setVisible(R.id.delete, false);
                    } else {
                        holder.setVisible(R.id.delete, isDelete);
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // Example: 5 items with a footer give 6, and a null list with a footer gives 1.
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
        // The id is set before notifying, so getItemCount already counts the footer and the
        // inserted position is the new last one.
        this.viewFooter = viewFooter;
        notifyItemInserted(getItemCount() - 1);
    }

    public void setFooterVisible(int viewVisible) {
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
