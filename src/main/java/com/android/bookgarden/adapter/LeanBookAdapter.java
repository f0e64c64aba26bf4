/*
 * Shows LeanBookBean rows (course name, business name and formatted creation time) with an
 * optional trailing footer. The footer is absent while viewFooter is 0. With no header, row
 * positions equal list indexes, and the footer takes the position after the last item.
 */
package com.android.bookgarden.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.bookgarden.R;
import com.android.bookgarden.bean.LeanBookBean;
import com.android.bookgarden.recycleview.BaseViewHolder;
import com.android.bookgarden.utli.Utlis;

import java.util.List;

/**
 * 已学的课程列表，可在最后加一个 Footer
 */
public class LeanBookAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_FOOTER = 0;//底部Footer
    private static final int ITEM_IMAGE = 1;//普通item类型
    private List<LeanBookBean> datas;
    /**
     * The last footer view inflated. setFooterVisible changes it and is ignored until one exists.
     */
    private View footerView;
    private int viewFooter;
    private Context mContext;

    public LeanBookAdapter(List<LeanBookBean> datas, Context context) {
        this.datas = datas;
        mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_IMAGE) {
            return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lean_book, parent, false));
        }
        // Reached for TYPE_FOOTER, the only other type getItemViewType returns.
        footerView = LayoutInflater.from(mContext).inflate(viewFooter, parent, false);
        return new BaseViewHolder(footerView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_IMAGE) {
            LeanBookBean item = datas.get(position);
            holder.setText(R.id.name, item.getCoursename());
            holder.setText(R.id.business, item.getBusinessname());
            // createtime is a millisecond timestamp, turned into display text by
            // Utlis.stampToDate.
            holder.setText(R.id.time, Utlis.stampToDate(item.getCreatetime()));
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 courses plus a footer give 11 rows, with the footer at position 10.
        int size = datas == null ? 0 : datas.size();
        if (viewFooter != 0) {
            size++;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (viewFooter != 0 && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return ITEM_IMAGE;
    }

    public void addFooterView(int resId) {
        viewFooter = resId;
        // Runs after viewFooter is set, so getItemCount includes the footer and the notified
        // position is the footer's.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setFooterVisible(int visible) {
        if (footerView != null) {
            footerView.setVisibility(visible);
        }
    }
}
