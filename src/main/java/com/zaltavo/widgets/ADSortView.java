/*
 * Groups strings under single-letter headings in an expandable list. init gives each of the 26
 * letters an empty list. setTableData converts each string with ADPinyinUtil.cn2py, takes the
 * first character as the key, and files the string under that letter. It also records the letter
 * in the sorted keyList. SortAdapter maps group positions onto keyList and child positions onto
 * that letter's list, and asks the getSortView callback to build every row view. Tapping a heading
 * is consumed, so it does not toggle expansion.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zaltavo.utils.ADPinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ADSortView extends ExpandableListView {

    private HashMap<String,ArrayList<String>> mMapContent;
    private ArrayList<String> keyList;

    /**
     * These 26 uppercase letters are the only accepted keys; a converted first character outside
     * this table is dropped by setTableData.
     */
    private static char table[]={'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};

    public ADSortView(Context context){
        super(context);
        mMapContent = new HashMap<String, ArrayList<String>>();
        keyList = new ArrayList<String>();
        init();
    }
    public ADSortView(Context context, AttributeSet attrs){
        super(context,attrs);
        mMapContent = new HashMap<String, ArrayList<String>>();
        keyList = new ArrayList<String>();
        init();
    }
    /**
     * Both constructors create the map and list before calling this. Every letter gets an empty
     * list here, so getChildSource always holds all 26 keys, even ones with no entries.
     */
    public void init(){
        for(int i = 0;i<table.length;i++){
            mMapContent.put(String.valueOf(table[i]),new ArrayList<String>());
        }
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so the list skips its own expand and
                // collapse on a heading tap.
                return true;
            }
        });
    }
    /**
     * Adds to any earlier data rather than replacing it, and keeps duplicates. For example, if
     * cn2py gives "Zhang..." for an entry, it is stored under "Z". An empty conversion result
     * makes charAt(0) throw StringIndexOutOfBoundsException.
     */
    public void setTableData(ArrayList<String> TableData){

        for (String tableData : TableData) {
            String sortKey = String.valueOf((ADPinyinUtil.cn2py(tableData).charAt(0)));
            if (mMapContent.containsKey(sortKey)) {
                // A letter joins keyList only when its first entry arrives, so keyList holds no
                // duplicates and no empty groups.
                if (!isContain(keyList, sortKey)) {
                    keyList.add(sortKey);
                }
                mMapContent.get(sortKey).add(tableData);
                // Both lists are re-sorted after every insert, using natural String order, so they
                // stay ordered between calls.
                Collections.sort(mMapContent.get(sortKey));
                Collections.sort(keyList);
            }
        }

    }

    /**
     * Returns the live lists the adapter reads, so changes made through these references show up
     * in the adapter.
     */
    public ArrayList<String> getGroupSource(){
        return keyList;
    }
    public HashMap<String,ArrayList<String>> getChildSource(){
        return mMapContent;
    }

    public void setSortAdapter(getSortView mCallback){
        this.setAdapter(new SortAdapter(mCallback));
    }

    public class SortAdapter extends BaseExpandableListAdapter{

        getSortView mCallback;

        public SortAdapter(getSortView mCallback ){
            this.mCallback = mCallback;
        }

        @Override
        public int getGroupCount() {
            return keyList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // keyList contains only letters that have entries, so every group reported here has at
            // least one child.
            return mMapContent.get(keyList.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return keyList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mMapContent.get(keyList.get(groupPosition)).get(childPosition);
        }

        /**
         * Ids are plain positions, which matches hasStableIds returning false.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return mCallback.getGroupView( groupPosition,  isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return mCallback.getChildView( groupPosition,  childPosition,  isLastChild, convertView, parent);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
    /**
     * Linear equals scan over the list; it gives the same result as arrayList.contains(key).
     */
    private boolean isContain(ArrayList<String> arrayList, String key){
        for (String anArrayList : arrayList) {
            if (anArrayList.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Row view factory; the positions it receives index keyList and the letter's list the same way
     * SortAdapter does.
     */
    public interface getSortView{
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);
    }
}
