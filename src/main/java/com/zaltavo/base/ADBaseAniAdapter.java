/*
 * Generic adapter whose rows can be deleted with a collapse animation. Subclasses create rows in
 * inflateViews and bind them in getItemView, and each row's tag must be an ADAniViewHolder,
 * because both getView and deleteCell cast it. deleteCell shrinks the row to zero height over
 * mAniMilles milliseconds. When the animation ends it removes the item, marks the holder
 * needReinflate so getView builds a fresh view instead of reusing the collapsed one, refreshes the
 * list and reports the new count to the listener.
 */
package com.zaltavo.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ADBaseAniAdapter<T> extends BaseAdapter {

    /**
     * setDataSource stores the caller's list itself, so deleteCell removes items from that same
     * list.
     */
    private ArrayList<T> mSource = new ArrayList<T>();
    private onItemChangedListener mItemChanged;
    /**
     * Collapse duration in milliseconds, 500 unless setAniDuration changes it.
     */
    private long mAniMilles = 500;
    /**
     * Zero or negative means the row's measured height is used as the collapse distance.
     */
    private int mScrollDis = 0;

    /**
     * @descript: 设置数据源
     * @param source
     */
    public void setDataSource(ArrayList<T> source) {
        this.mSource = source;
        refresh();
    }

    /**
     * @descript: 在删除某一行后，做相关的操作，如更新总数量等
     * @param listener
     */
    public void setOnItemChangedListener(onItemChangedListener listener) {
        this.mItemChanged = listener;
    }

    /**
     * @descript: 设置移动的距离,不设置的话，移动的距离为子控件的高度
     * @param dis :移动的距离
     */
    public void setAniDistance(int dis) {
        this.mScrollDis = dis;
    }

    protected void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSource.size();
    }

    @Override
    public Object getItem(int index) {
        return mSource.get(index);
    }

    /**
     * @descript: 设置动画的时间
     * @param millis：milliseconds
     */
    public void setAniDuration(long millis) {
        this.mAniMilles = millis;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view is reused unless its holder was flagged by a deletion.
        if (convertView == null) {
            convertView = inflateViews(convertView, parent);
        } else {
            ADAniViewHolder holder = (ADAniViewHolder) convertView.getTag();
            // A deleted row was left GONE and at shrunken height, so reusing it would show
            // nothing; a fresh view is inflated instead.
            if (holder.needReinflate) {
                convertView = inflateViews(convertView, parent);
            }
        }

        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    protected abstract View inflateViews(View convertView, ViewGroup parent);

    /**
     * 删除一行，包含动画的形式
     * 
     * @param cellview
     * @param position
     */
    public void deleteCell(final View cellview, final int position) {

        AnimationListener al = new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {

                // The item is removed only after the animation ends, so the row keeps showing it
                // while it collapses.
                mSource.remove(position);
                ADAniViewHolder viewHolder = (ADAniViewHolder) cellview.getTag();
                viewHolder.needReinflate = true;
                notifyDataSetChanged();

                if (mItemChanged != null) {
                    // Reports the count after removal, e.g. 5 items before the delete gives 4.
                    mItemChanged.onItemChanged(mSource.size());
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        };

        collapseViews(cellview, al);
    }

    private void collapseViews(final View v, AnimationListener al) {
        // Example: with mScrollDis 0 and a measured height of 120, the start height is 120; with
        // mScrollDis 80 it is 80.
        final int initHeight = mScrollDis <= 0 ? v.getMeasuredHeight() : mScrollDis;

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the row is hidden rather than set to height 0.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Example: initHeight 120 at interpolatedTime 0.25 gives 120 - 30 = 90.
                    v.getLayoutParams().height = initHeight - (int) (initHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that this animation changes the view's bounds,
                // since it alters the layout height.
                return true;
            }
        };
        // A null listener is allowed; the collapse then runs with no end action.
        if (al != null) {
            anim.setAnimationListener(al);
        }
        anim.setDuration(mAniMilles);
        v.startAnimation(anim);
    }

    public interface onItemChangedListener {
        void onItemChanged(int curCount);
    }
}
