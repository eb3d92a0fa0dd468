/*
 * Splits a list into pages and shows each page as an ADStackLayout grid inside a ViewPager. Call
 * getPageData first to cut the list into chunks of pageQuantity. Then call setPageView to inflate
 * one layout per chunk, and finally setCustomAdapter. The adapter counts pages from contentView,
 * so the pages exist only after setPageView. Each time a page is instantiated, its grid is
 * refilled with one callback-built child per item in its chunk. pageQuantity is set only by the
 * (Context, int) constructor and must be positive, because getPageData divides by it.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class ADStackViewPager extends ViewPager {

    private int pageQuantity;
    private ArrayList<ArrayList<?>> mTotalDataSource = new ArrayList<ArrayList<?>>();
    private ArrayList<ADStackLayout> contentView = new ArrayList<ADStackLayout>();

    public ADStackViewPager(Context context,int pageQuantity) {
        super(context);
        this.pageQuantity = pageQuantity;
    }

    public ADStackViewPager(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context,attrs);
    }
    public void getPageData(ArrayList<?> list){
        // The page count is the list size divided by pageQuantity, rounded up. With 10 items and
        // pageQuantity 4 there are 3 pages: [0,4), [4,8) and [8,10).
        int pageShow = (list.size()%pageQuantity) == 0 ? list.size()/pageQuantity : list.size()/pageQuantity+1;
        for( int i = 0;i < pageShow ;i++){
            ArrayList<?> mCurrentDataSource;
            if( pageQuantity*(i+1) <= list.size()) {
                // Copies the sublist range into a new list, so a page does not depend on later
                // changes to the source list.
                mCurrentDataSource = new ArrayList<Object>(list.subList(pageQuantity * i, pageQuantity * (i + 1)));
            }else {
                mCurrentDataSource = new ArrayList<Object>(list.subList(pageQuantity * i, list.size()));
            }
            // The stored page is a clone, which is why clearing the local list afterwards leaves
            // the stored chunk intact. Repeated calls append further pages.
            mTotalDataSource.add((ArrayList<Object>)mCurrentDataSource.clone());
            mCurrentDataSource.clear();
        }
    }

    /**
     * The item layout's root must be an ADStackLayout for this cast to work. One page view is
     * created per stored chunk.
     */
    public void setPageView(LayoutInflater mLayoutInflater,int item){
        for(int i=0;i<mTotalDataSource.size();i++){
            ADStackLayout mADStackLayout = (ADStackLayout) mLayoutInflater.inflate(item,null);
            mADStackLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            contentView.add(mADStackLayout);
        }

    }
    public int getPageCount(){
        return contentView.size();
    }

    /**
     * Returns len freshly inflated views, each inflated without a parent.
     */
    public ArrayList<View> setChildrenView(LayoutInflater mLayoutInflater,int item,int len){
        ArrayList<View> currentItemChild = new ArrayList<View>();
        for(int i=0;i<len;i++){
            View mChildView =  mLayoutInflater.inflate(item,null);
            currentItemChild.add(mChildView);
        }
        return currentItemChild;
    }

    public void setCustomAdapter(ViewPageinstantiateItemChild stackInterface){
        this.setAdapter(new CustomPagerAdapter(stackInterface));
    }

    private class CustomPagerAdapter extends PagerAdapter {

        ArrayList<ADStackLayout> mViewEntries;
        ViewPageinstantiateItemChild mCallback;

        public CustomPagerAdapter( ViewPageinstantiateItemChild mCallback){
            this.mCallback = mCallback;
        }
        @Override
        public int getCount() {
            return contentView.size();
        }

        /**
         * Only detaches the page; it stays in contentView and is reused when instantiated again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ADStackViewPager) container).removeView( contentView.get(position));
        }
        @Override
        public int getItemPosition(Object object){
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ADStackLayout mADStackLayout;
            // A position equal to the page count is moved back one step, onto the last page.
            if(position>=contentView.size())
                position--;
            mADStackLayout = contentView.get(position);
            ArrayList<Object>  mDataSource = (ArrayList<Object>) mTotalDataSource.get(position);

            // Old cells are cleared first so children do not pile up across re-instantiation. The
            // callback takes no arguments, so it receives neither the position nor the data item.
            mADStackLayout.removeAllViews();
            for(int i=0;i<mDataSource.size();i++){
                View mChildView = mCallback.getChildView();
                mADStackLayout.addView(mChildView);
            }
            ((ADStackViewPager) container).addView(contentView.get(position));
            // The page view itself is the key object, which isViewFromObject checks by identity.
            return contentView.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
    }
    public interface ViewPageinstantiateItemChild{
        View getChildView();
    }
}
