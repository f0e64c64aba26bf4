/*
 * Lists BtItem names in item_my_xq rows and reports taps to an OnItemClickListener with the tapped
 * position. The list is held by reference and has no header or footer, so positions match list
 * indexes directly.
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

/**
 * 未显示的兴趣，点击后加入我的兴趣
 */
public class MyXqAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    private List<BtItem> datas;
    private OnItemClickListener mOnItemClickListener;

    public MyXqAdapter(List<BtItem> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_xq, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // A listener set after rows are bound reaches those rows only when they are bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(position, holder);
                }
            });
        }
        // Only the name is shown; the id and show fields are not read here.
        holder.setText(R.id.name, datas.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, BaseViewHolder viewHolder);
    }

    public void setOnItemClickLitener(OnItemClickListener mLitener) {
        mOnItemClickListener = mLitener;
    }
}
