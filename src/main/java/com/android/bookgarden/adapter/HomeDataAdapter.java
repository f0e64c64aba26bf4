/*
 * Lays out HomeDataBean rows with an optional banner header at position 0 and an optional footer
 * at the last position. viewHeader and viewFooter hold layout resource ids, with 0 meaning absent,
 * and getItemCount and getItemViewType both read them. addHeaderView also supplies the
 * advertisements for the header's BGABanner. The click listener receives the data index, not the
 * row position.
 */
package com.android.bookgarden.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.android.bookgarden.R;
import com.android.bookgarden.bean.HomeAdvBean;
import com.android.bookgarden.bean.HomeDataBean;
import com.android.bookgarden.recycleview.BaseViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 首页商家列表：可选的广告头（BGABanner）在最前，可选的 Footer 在最后
 */
public class HomeDataAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_FOOTER = 0;//底部Footer
    private static final int ITEM_IMAGE = 1;//普通item类型
    private static final int TYPE_HEADER = 2;//顶部广告
    private List<HomeDataBean> datas;
    private List<HomeAdvBean> advList;
    /**
     * The most recently inflated footer view. setFooterVisible acts on it and does nothing until a
     * footer has been created.
     */
    private View footerView;
    /**
     * Header layout id, or 0 when there is none; it also decides the one-row offset between
     * position and list index.
     */
    private int viewHeader;
    private int viewFooter;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public HomeDataAdapter(List<HomeDataBean> datas, Context context) {
        this.datas = datas;
        mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_IMAGE) {
            return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_data, parent, false));
        } else if (viewType == TYPE_HEADER) {
            return new BaseViewHolder(LayoutInflater.from(mContext).inflate(viewHeader, parent, false));
        } else {
            footerView = LayoutInflater.from(mContext).inflate(viewFooter, parent, false);
            return new BaseViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            BGABanner banner = holder.getView(R.id.mbgabanner);
            banner.setAdapter(new BGABanner.Adapter<ImageView, HomeAdvBean>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, HomeAdvBean model, int position) {
                    Glide.with(mContext).load(model.getImgurl()).placeholder(R.mipmap.pic)
                            .error(R.mipmap.ic_launcher).dontAnimate().centerCrop().into(itemView);
                }
            });
            banner.setData(advList, null);
        } else if (type == ITEM_IMAGE) {
            // 有广告头时数据下标比行号小 1
            final int index = viewHeader == 0 ? position : position - 1;
            // Example: with a header present, row 3 binds datas.get(2), and the captured index 2
            // is what the click listener reports.
            HomeDataBean item = datas.get(index);
            // The click handler is attached only if a listener is already set when the row binds,
            // so set it before data is shown.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(index, holder);
                    }
                });
            }
            holder.setText(R.id.name, item.getBusinessname());
            holder.setText(R.id.city, item.getDetailaddr());
            holder.setText(R.id.onLine, item.getLearnnum() + "已学习");
            ImageView img = holder.getView(R.id.img);
            // Only the first image URL is used, and a null or empty list starts no Glide load.
            if (item.getImgurls() != null && item.getImgurls().size() > 0)
                Glide.with(mContext).load(item.getImgurls().get(0)).placeholder(R.mipmap.loading_icon)
                        .error(R.mipmap.loading_error).dontAnimate().centerCrop().into(img);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with a header and a footer give 7 rows: header at 0, items at 1 to 5,
        // footer at 6.
        int size = datas == null ? 0 : datas.size();
        if (viewHeader != 0) {
            size++;
        }
        if (viewFooter != 0) {
            size++;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (viewHeader != 0 && position == 0) {
            return TYPE_HEADER;
        }
        // Tested after the header, so with no items but both extras the footer sits at position 1.
        if (viewFooter != 0 && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return ITEM_IMAGE;
    }

    /**
     * 广告头，ads 显示在头部的 BGABanner 里
     */
    public void addHeaderView(int resId, List<HomeAdvBean> ads) {
        viewHeader = resId;
        advList = ads;
        // Every existing row moves down one place when a header appears, hence a full refresh
        // instead of a single insert.
        notifyDataSetChanged();
    }

    public void addFooterView(int resId) {
        viewFooter = resId;
        // viewFooter must be set first so that getItemCount already counts the footer and the
        // notified position is its new last slot.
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
        void onItemClick(int position, BaseViewHolder holder);
    }
}
