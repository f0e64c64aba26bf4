/*
 * Lists saved HomeDataBean entries, each with a name, an address, a learner count, its first image
 * and a selection checkbox, plus an optional trailing footer. isEdit decides whether the
 * checkboxes show, and each checkbox's state comes from its bean's isSelect. Both the whole row
 * and the name text forward clicks to the registered listener with the row's position. The footer
 * works as in the other adapters: a non-zero layout id adds one position after the data.
 */
package com.android.bookgarden.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.bookgarden.R;
import com.android.bookgarden.bean.HomeDataBean;
import com.android.bookgarden.recycleview.BaseViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    private int itemWidth;
    /**
     * This is the caller's list itself, so replaceAll and addAll change the caller's list in
     * place.
     */
    private List<HomeDataBean> datas;

    private OnItemClickListener mOnItemClickListener;

    private static final int TYPE_FOOTER = 0;  //说明是带有Footer的
    private static final int ITEM_IMAGE = 1;  //说明是不带有header和footer的
    private static final int ITEM_IMAGES = 2;
    private int viewFooter;
    private View footerView;
    private String localCity;
    /**
     * Edit-mode flag, read on each bind to show or hide the checkboxes.
     */
    private boolean editIs;


    public CollectionAdapter(List<HomeDataBean> datas, Context context) {
        super();
        this.datas = datas;
        this.mContext = context;
    }

    /**
     * Clears before refilling, so passing the adapter's own list leaves it empty.
     */
    public void replaceAll(List<HomeDataBean> items) {
        if (datas.size() > 0) {
            datas.clear();
        }
        datas.addAll(items);
        notifyDataSetChanged();
    }

    public void addAll(List<HomeDataBean> items) {
        datas.addAll(items);
        notifyDataSetChanged();
    }


    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }

    /**
     * Stores the flag without rebinding, so the checkboxes change only on rows bound after this
     * call.
     */
    public void isEdit(boolean edit) {
        this.editIs = edit;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_IMAGE) {
            return new BaseViewHolder(LayoutInflater.from(
                    mContext).inflate(R.layout.collection_item, parent, false));
        }
        // Any non-ITEM_IMAGE type inflates the footer layout, and the view is kept for
        // setFooterVisible.
        footerView = LayoutInflater.from(mContext).inflate(viewFooter, parent, false);
        return new BaseViewHolder(footerView);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // 如果是最后一个，则为Footer
        if (viewFooter != 0 && position == getItemCount() - 1) {
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Footer clicks report datas.size() + 1, one more than the footer's own
                        // position.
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
            final HomeDataBean homeDataBean = datas.get(position);
            if (itemViewType == ITEM_IMAGE) {
                // Any exception while binding is caught, which leaves the row with whatever was
                // set before the throw.
                try {
                    holder.setText(R.id.name, homeDataBean.getBusinessname());
                    holder.setText(R.id.city, homeDataBean.getDetailaddr());
                    // The learner count gets the 已学习 suffix, so 25 is shown as 25已学习.
                    holder.setText(R.id.onLine, homeDataBean.getLearnnum() + "已学习");
                    ImageView img = holder.getView(R.id.img);
                    // Only the first image URL is loaded; with no URLs a recycled row drops the
                    // image it last showed.
                    if (homeDataBean.getImgurls() != null && homeDataBean.getImgurls().size() > 0)
                        Glide.with(mContext).load(homeDataBean.getImgurls().get(0)).placeholder(R.mipmap.loading_icon)
                                .error(R.mipmap.loading_error).dontAnimate().centerCrop().into(img);
                    else {
                        Glide.clear(img);
                        img.setImageResource(R.mipmap.loading_error);
                    }
                    // Visibility and checked state are set on every bind, so a recycled row never
                    // keeps another bean's checkbox.
                    holder.setVisible(R.id.isSelect, editIs);
                    holder.setChecked(R.id.isSelect, homeDataBean.isSelect());
                    // A name click reports the same position as a click on the row.
                    holder.setOnClickListener(R.id.name, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(position, holder);
                        }
                    });
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // Example: 3 entries with a footer give 4, and a null list without a footer gives 0.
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
