/*
 * Supplies rows to an AdapterView such as ListView, and each row holds a horizontal RecyclerView
 * of share targets. getView keeps each row's holder in the view tag, so the inner RecyclerView and
 * its horizontal layout manager are set up once per inflated row. Every call then gives that
 * RecyclerView a new GridAdapter over the ShareBean list at that position. Each inner item shows a
 * label and a 120 by 120 pixel image. A tap on it hands the row's full list and the item index to
 * the ImageDialogListener set by setImageDialogListener.
 */
package com.cylanex.mobile.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylanex.mobile.R;
import com.cylanex.mobile.bean.ShareBean;
import com.cylanex.mobile.bean.ShareViewBean;

import java.util.List;

public class ShareAdapter extends BaseAdapter {

    private String TAG = ShareAdapter.class.getSimpleName();
    /**
     * Kept by reference; getCount treats null as an empty list.
     */
    private List<ShareViewBean> mList;
    Context context;
    /**
     * Created once from the system service and shared with every inner GridAdapter.
     */
    LayoutInflater myinflater;

    public ShareAdapter(Context context, List<ShareViewBean> list) {
        this.context = context;
        this.mList = list;
        myinflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the row is inflated without parent layout params.
            convertView = myinflater.inflate(R.layout.share_recycle, null);
            holder = new ViewHolder();
            holder.gvImgs = convertView.findViewById(R.id.lv_item_gv_imgs);
            // Only a newly inflated row gets a layout manager; reused rows keep the one stored
            // with their holder.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.gvImgs.setLayoutManager(linearLayoutManager);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShareViewBean shareViewBean = mList.get(position);
        // A new inner adapter on every call means a recycled row shows the list for the current
        // position, not the one it last showed.
        GridAdapter gvAdapter = new GridAdapter(shareViewBean.getShareBeanList());
        holder.gvImgs.setAdapter(gvAdapter);
        return convertView;
    }

    /**
     * Non-static, so it uses the outer class's inflater, TAG and mImageDialogListener.
     */
    private class GridAdapter extends RecyclerView.Adapter<GridAdapter.MyViewHolder> {

        LayoutInflater inflater;
        List<ShareBean> imgs;

        public GridAdapter(List<ShareBean> shareBeans) {
            this.imgs = shareBeans;
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_name;
            public ImageView tv_icon;
            public View click_view;

            public MyViewHolder(View view) {
                super(view);
                tv_name = view.findViewById(R.id.tv_share);
                tv_icon = view.findViewById(R.id.iv_share);
                click_view = view.findViewById(R.id.click_view);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = myinflater.inflate(R.layout.share_item, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Reads from the list passed in at construction, so it reflects that row's ShareBean
            // list.
            final ShareBean shareBean = (ShareBean) imgs.get(position);
            Log.v(TAG, shareBean.getLableName());
            holder.tv_name.setText(shareBean.getLableName());
            ViewGroup.LayoutParams layoutParams = holder.tv_icon.getLayoutParams();
            // Sizes are raw pixels, not dp; on a density of 3.0, 120 px is 40 dp.
            layoutParams.width = 120;
            layoutParams.height = 120;
            holder.tv_icon.setImageResource(shareBean.getLableImage());
            holder.click_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole row list and the captured index, so the listener can look
                    // up the tapped ShareBean itself.
                    mImageDialogListener.ImageClick(imgs, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return imgs.size();
        }
    }

    /**
     * Stored in the row view's tag so getView can recover the inner RecyclerView without another
     * findViewById.
     */
    private static class ViewHolder {
        /**
         * 展示图片用的横向列表
         */
        RecyclerView gvImgs;
    }

    /**
     * 设置图片点击监听
     */
    public void setImageDialogListener(ImageDialogListener mImageDialogListener) {
        this.mImageDialogListener = mImageDialogListener;
    }

    /**
     * One listener shared by the taps of every row's inner adapter.
     */
    private ImageDialogListener mImageDialogListener;

    public interface ImageDialogListener {
        /**
         * Receives the tapped row's share list and the index of the tapped item within it.
         */
        void ImageClick(List<ShareBean> imgs, int position);
    }

}
