/*
 * Lets the user sort locally stored BtItem rows between two four-column grids: rows whose isShow
 * is true fill the top grid, and the rest fill the bottom grid. Tapping a cell in either grid
 * flips that item's isShow flag, appends it to the other list and refreshes both adapters. The
 * edit button toggles flag, and switching it off writes every item back through XutilsDataDao and
 * then calls init() on TestIndexFragment.testIndexFragment. When the database holds no rows, the
 * screen closes at once.
 */
package com.android.bookgarden.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.R;
import com.android.bookgarden.adapter.AvocationAdapter;
import com.android.bookgarden.adapter.MyXqAdapter;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.BtItem;
import com.android.bookgarden.db.XutilsDataDao;
import com.android.bookgarden.recycleview.BaseViewHolder;
import com.android.bookgarden.tabfragment.TestIndexFragment;

import java.util.ArrayList;
import java.util.List;

public class MyInterestActivity extends BaseActivity implements View.OnClickListener {
@BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.ritgh_text)
    TextView ritghText;
    @BindView(R.id.ritgh_icon)
    ImageView ritghIcon;
    @BindView(R.id.editText)
    TextView editText;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.recycler2)
    RecyclerView recycler2;

    private AvocationAdapter avocationAdapter;
    private MyXqAdapter adapter2;
    private XutilsDataDao dataDao;
    private List<BtItem> btItems;
    private List<BtItem> shownItems;
    private List<BtItem> hiddenItems;
    /**
     * Edit mode starts false; onClick flips it on each tap of the edit button and passes the new
     * value to the top adapter through setDelete.
     */
    private boolean flag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_interest;
    }

    @Override
    protected void initView() {
        dataDao=XutilsDataDao.getInstance(this);
        btItems =dataDao.queryAll(BtItem.class);
        titleText.setText("我的兴趣");
        close.setOnClickListener(this);
        editText.setOnClickListener(this);
        shownItems=new ArrayList<>();
        hiddenItems=new ArrayList<>();
        // A null or empty query result ends the activity, so neither grid nor adapter is ever set
        // up.
        if (btItems!=null && btItems.size()>0){
                System.out.println(btItems);
                for (int i = 0; i < btItems.size(); i++) {
                    BtItem item = btItems.get(i);
                    // isShow() decides the starting grid: true goes to shownItems (top grid),
                    // false to hiddenItems (bottom grid).
                    if (btItems.get(i).isShow()){
                        shownItems.add(item);
                    }else {
                        hiddenItems.add(item);
                    }
                }
            
                avocationAdapter = new AvocationAdapter(shownItems, this);
                adapter2 = new MyXqAdapter(hiddenItems, this);
            
                recycler.setLayoutManager(new GridLayoutManager(this,4));
                recycler.setAdapter(avocationAdapter);
                recycler2.setLayoutManager(new GridLayoutManager(this,4));
                recycler2.setAdapter(adapter2);
            
                avocationAdapter.setOnItemClickLitener(new AvocationAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, BaseViewHolder viewHolder) {
                        // The item is read before remove(position), so the same object ends up at
                        // the end of hiddenItems. Only its in-memory flag changes here; the
                        // database is written later by updateData.
                        BtItem item = shownItems.get(position);
                        item.setShow(false);
                        hiddenItems.add(item);
                        shownItems.remove(position);
                        // Both lists change size, so both adapters are refreshed.
                        avocationAdapter.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                    }
                });
            
                adapter2.setOnItemClickLitener(new MyXqAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, BaseViewHolder viewHolder) {
                        // Reverse move: a hidden item becomes shown and is appended to the end of
                        // shownItems.
                        BtItem item=hiddenItems.get(position);
                        item.setShow(true);
                        shownItems.add(item);
                        hiddenItems.remove(position);
                        avocationAdapter.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                    }
                });
        }else {
            finish();
        }
    
        
    }

    @Override
    public void onRequestPermissions(String name, boolean isSucess) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                finish();
                break;
            case R.id.editText:
                // Leaving edit mode restores the label, saves the current split and then calls
                // init() on the fragment, so that call comes after every row has been written.
                // Entering edit mode only changes the label.
                if (flag){
                    flag=false;
                    editText.setText("编辑");
                    updateData();
                    TestIndexFragment.testIndexFragment.init();
                }else {
                    flag=true;
                    editText.setText("完成");
                }
                avocationAdapter.setDelete(flag);
                break;
        }
    }

    /**
     * Calls dataDao.update once per item in both lists, which stores the isShow values set by the
     * tap handlers. Items moved without a later tap on the edit button are not written by this
     * screen.
     */
    private void updateData() {
        for (int i = 0; i < shownItems.size(); i++) {
            dataDao.update(shownItems.get(i));
        }
        for (int i = 0; i < hiddenItems.size(); i++) {
            dataDao.update(hiddenItems.get(i));
        }
    }
}
