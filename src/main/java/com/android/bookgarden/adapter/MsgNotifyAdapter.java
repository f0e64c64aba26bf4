/*
 * Binds MsgNotifyBean rows showing the title, content, formatted time and an unread marker. Taps
 * and long presses go to one listener along with the row position. A trailing footer is added when
 * viewFooter holds a non-zero layout id. With no header, row positions and list indexes are the
 * same.
 */
package com.android.bookgarden.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.bookgarden.R;
import com.android.bookgarden.bean.MsgNotifyBean;
import com.android.bookgarden.recycleview.BaseViewHolder;
import com.android.bookgarden.utli.Utlis;

import java.util.List;

/**
 * 消息列表，未读的消息显示红点；可在最后加一个 Footer
 */
public class MsgNotifyAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_FOOTER = 0;//底部Footer
    private static final int ITEM_IMAGE = 1;//普通item类型
    private List<MsgNotifyBean> datas;
    /**
     * The last footer view inflated; setFooterVisible does nothing until it exists.
     */
    private View footerView;
    private int viewFooter;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public MsgNotifyAdapter(List<MsgNotifyBean> datas, Context context) {
        this.datas = datas;
        mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_IMAGE) {
            return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg_notify, parent, false));
        }
        // Footer branch, the only other type getItemViewType returns.
        footerView = LayoutInflater.from(mContext).inflate(viewFooter, parent, false);
        return new BaseViewHolder(footerView);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        if (getItemViewType(position) == ITEM_IMAGE) {
            MsgNotifyBean item = datas.get(position);
            // Handlers are attached only when a listener is already set at bind time. The captured
            // position is fixed at bind time and changes only when the row is bound again.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(position, holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickListener.onLongClick(position, holder);
                        // Returning true consumes the long press, so the same gesture does not
                        // also deliver a tap.
                        return true;
                    }
                });
            }
            holder.setText(R.id.title, item.getTitle());
            holder.setText(R.id.content, item.getContent());
            holder.setText(R.id.time, Utlis.stampToDate(item.getCreatetime()));
            // Read messages get View.GONE, so the marker takes no space instead of leaving a gap.
            holder.setVisible(R.id.unread, !item.isIsread());
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 messages plus a footer make 5 rows, with the footer at position 4; a null
        // list with a footer gives only the footer row.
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
        // viewFooter is set first so that getItemCount - 1 is the footer's new position.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setFooterVisible(int visible) {
        if (footerView != null) {
            footerView.setVisibility(visible);
        }
    }

    public void setOnItemClickLitener(OnItemClickListener mLitener) {
        this.mOnItemClickListener = mLitener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, BaseViewHolder viewHolder);

        void onLongClick(int postion, BaseViewHolder viewHolder);
    }
}
