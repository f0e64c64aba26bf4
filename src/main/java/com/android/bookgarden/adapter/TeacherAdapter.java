/*
 * RecyclerView adapter that lists TeacherBean entries as rows showing name, courses, teaching
 * years and avatar, with an optional footer row after them. The footer is turned on by
 * addFooterView storing a nonzero layout id; from then on the last position counts as the footer
 * in getItemCount, getItemViewType and onBindViewHolder. isEdit sets a flag that each bind copies
 * into the visibility of the row's select view. Course lists are joined into one string by getKec
 * before display.
 */
package com.android.bookgarden.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.bookgarden.R;
import com.android.bookgarden.bean.TeacherBean;
import com.android.bookgarden.recycleview.BaseViewHolder;
import com.android.bookgarden.views.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_FOOTER = 0;//底部Footer
    private static final int ITEM_IMAGE = 1;//普通item类型
    private static final int ITEM_IMAGES = 2;
    private List<TeacherBean> datas;
    private View footerView;
    /**
     * Layout resource id of the footer; 0 means the adapter shows no footer row.
     */
    private int viewFooter;
    private OnItemClickListener mOnItemClickListener;
    private int itemWidth;
    private String localCity;
    private Context mContext;
    /**
     * When true, bound rows show the R.id.isSelect view.
     */
    private boolean editIs;

    public TeacherAdapter(List<TeacherBean> datas, Context context) {
        this.datas = datas;
        mContext = context;
    }

    /*
 * 替换列表
  */
    public void replaceAll(List<TeacherBean> elements) {
        // Clears and refills the same list object the constructor received, so the caller's list
        // changes too.
        if (datas.size() > 0) {
            datas.clear();
        }
        datas.addAll(elements);
        notifyDataSetChanged();
    }

    /**
     * 增加多个数据
     */
    public void addAll(List<TeacherBean> elements) {
        datas.addAll(elements);
        notifyDataSetChanged();
    }

    /**
     * 设置当前城市
     */
    public void setLocalCity(String city) {
        localCity = city;
    }

    /**
     * 是否编辑
     */
    public void isEdit(boolean flag) {
        // Only stores the flag without notifying the adapter, so rows on screen change only when
        // they are next bound.
        editIs = flag;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type except ITEM_IMAGE inflates the footer layout, which relies on viewFooter
        // being nonzero whenever TYPE_FOOTER is produced.
        if (viewType == ITEM_IMAGE) {
            return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.jiaoshi_item, parent, false));
        } else {
            footerView = LayoutInflater.from(mContext).inflate(viewFooter, parent, false);
            return new BaseViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // Row branch: either no footer is set, or the position is before the last one; with 4
        // teachers and a footer, positions 0–3 land here.
        if (viewFooter == 0 || position != getItemCount() - 1) {
            // 判断holder类型
            int type = getItemViewType(position);
            TeacherBean item = datas.get(position);

            if (type == ITEM_IMAGE) {
                // Any exception in these steps is swallowed, and the steps after the failing one
                // are skipped, so the select view and click handler may stay unset.
                try {
                    holder.setText(R.id.name, item.getRealname());
                    // Shows the joined course names, so ["Math","Art"] appears as "所授课程：Math,Art".
                    holder.setText(R.id.job, "所授课程：" + getKec(item.getCourses()));
                    holder.setText(R.id.jobAge, "教龄：" + item.getTeachage() + "年");
                    CircleImageView head = holder.getView(R.id.imgHead);
                    // Shows the loading icon while the image loads and the error icon if loading
                    // fails; dontAnimate avoids a fade into the circular view.
                    Glide.with(mContext).load(item.getHeader()).placeholder(R.mipmap.loading_icon)
                            .error(R.mipmap.loading_error)
                            .dontAnimate().centerCrop().into(head);
                    // Set on every bind, so a recycled row hides the box again after editIs is
                    // turned off.
                    holder.setVisible(R.id.isSelect,editIs);
                    // Only the name view is clickable here; the rest of the row gets no handler.
                    holder.setOnClickListener(R.id.name, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOnItemClickListener.onItemClick(position, holder);
                        }
                    });
                } catch (Exception e) {

                }

            }
        } else {
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports datas.size() + 1, for example 5 with 4 teachers, which is one
                        // past the footer's adapter position of 4.
                        mOnItemClickListener.onItemClick(datas.size() + 1, holder);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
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
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
        }
        return ITEM_IMAGE;
    }

    public void addFooterView(int resId) {
        viewFooter = resId;
        // The footer takes the new last index, so that position is announced as inserted.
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

    /**
     * Joins the entries with commas, for example ["Math","Art"] becomes "Math,Art"; a null or
     * empty list returns an empty string before the buffer is used.
     */
    private String getKec(List<String> list) {
        StringBuffer buffer = new StringBuffer();
        if (list == null || list.size() <= 0) {
            return "";
        }
        for (int i = 0; i < list.size(); i++) {
            buffer.append(list.get(i));

            buffer.append(",");
        }
        // Drops the trailing comma left by the loop; this is only reached when at least one entry
        // was appended.
        buffer.deleteCharAt(buffer.length() - 1);
        return buffer.toString();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, BaseViewHolder holder);
    }
}
