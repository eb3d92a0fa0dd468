/*
 * Base activity that shows entries in a list, grid or gallery, chosen by mViewId. onCreate calls
 * list(), which creates the inner adapter, finds the view and attaches the adapter, so mViewId
 * must name a view in the content layout by then. Subclasses supply each row by overriding
 * getItemView. onChildRefresh moves mEntries into mObjects, which the adapter reads, and redraws
 * unless isCompleted is set. The scroll listener calls update(), and through it onRefresh, when
 * scrolling stops with the last item visible.
 */
package com.zaltavo.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltavo.activities.R;

import java.util.ArrayList;

public class ADBaseAdapterActivity extends ADBaseActivity {
    /**
     * Staged data; onChildRefresh assigns this same list object to mObjects, not a copy.
     */
    protected ArrayList<?> mEntries = new ArrayList<Object>();
    /**
     * Handled values are android.R.id.list, R.id.ad_grid and R.id.ad_gallery; any other id leaves
     * mAdapterView null and attaches no adapter.
     */
    public int mViewId = android.R.id.list;
    /**
     * -1 means no row is selected; refreshCount resets to it.
     */
    public int mCrtSelectedPosition = -1;
    protected boolean isShow = false;
    protected boolean focusFlag = false;
    // 标志选中的是哪行
    protected int focus_index = -1;

    /**
     * The list the adapter takes its count and items from.
     */
    protected ArrayList<?> mObjects = new ArrayList<Object>();

    protected MyAdapter mAdapter;
    protected AdapterView<?> mAdapterView;
    /**
     * When true, onChildRefresh still swaps the lists but does not notify the adapter.
     */
    public boolean isCompleted;
    protected PopupWindow currentPop;
    public LinearLayout mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list();
    }

    protected void list() {
        // The guard creates the adapter, looks up the view and attaches the adapter only once,
        // however often list() is called.
        if (mAdapter == null) {
            mAdapter = new MyAdapter();
            setUpView();
            setAdapter();
        }
    }

    /**
     * List and grid are both AbsListView, while the gallery is set through AbsSpinner; only the
     * list runs the header and footer hook, and it runs before the adapter is attached, the order
     * ListView needs on older platforms.
     */
    protected void setAdapter() {
        if (mViewId == android.R.id.list) {
            addListHeaderAndFooter();
            ((AbsListView) mAdapterView).setAdapter(mAdapter);
        } else if (mViewId == R.id.ad_grid) {
            ((AbsListView) mAdapterView).setAdapter(mAdapter);
        } else if (mViewId == R.id.ad_gallery) {
            ((AbsSpinner) mAdapterView).setAdapter(mAdapter);
        }
    }

    /**
     * The casts throw ClassCastException if the layout holds a different view type under the
     * chosen id.
     */
    private void setUpView() {
        if (mViewId == android.R.id.list) {
            mAdapterView = ((ListView) findViewById(mViewId));
        } else if (mViewId == R.id.ad_grid) {
            mAdapterView = ((GridView) findViewById(mViewId));
        } else if (mViewId == R.id.ad_gallery) {
            mAdapterView = ((Gallery) findViewById(mViewId));
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
    }

    /**
     * Needs list() to have run first, because mAdapter is used without a null check.
     */
    protected void onChildRefresh() {
        mObjects = mEntries;
        if (!isCompleted) {
            mAdapter.notifyDataSetChanged();
            if (mViewId == android.R.id.list) {
                ((AbsListView) mAdapterView).invalidateViews();
            }
        }
    }

    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the end return null instead of throwing.
            if (mObjects.size() > position) {
                return mObjects.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int arg0) {
            // The row id is simply its position.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows come from getItemView, whose base version returns null, so subclasses provide
            // the real row views.
            return getItemView(position, convertView, parent);
        }
    }

    protected View getItemView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    protected void update() {
        onRefresh();
    }

    public OnScrollListener mOnScrollListener = new OnScrollListener() {

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚动停止且最后一项可见时刷新
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                update();
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    protected void refreshCount() {
        mCrtSelectedPosition = -1;
    }

    /**
     * Empty hook, called only for the list case and before the adapter is set.
     */
    protected void addListHeaderAndFooter() {

    }
}
