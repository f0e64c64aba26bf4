/*
 * Binds a list of RecordsBean to RecyclerView rows, one item_collection_records row per record,
 * showing the name, date and amount text.
 */
package com.android.bookgarden.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.bookgarden.R;
import com.android.bookgarden.bean.RecordsBean;
import com.android.bookgarden.recycleview.BaseViewHolder;

import java.util.List;

/**
 * 收款 / 交易记录列表
 */
public class CollectionRecordsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so the caller changes the list and then notifies the adapter; a null list
     * shows no rows.
     */
    private List<RecordsBean> datas;

    public CollectionRecordsAdapter(List<RecordsBean> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_collection_records, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The position is the list index directly, because there is no header or footer.
        RecordsBean item = datas.get(position);
        holder.setText(R.id.name, item.getName());
        holder.setText(R.id.date, item.getDate());
        holder.setText(R.id.money, item.getMoney());
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
