/*
 * Shows a list of ImageText entries as tappable footer items in a RecyclerView, each with a label
 * and a background image. The list given to the constructor is read again at every bind and every
 * tap, so its current size sets the item count. A tap on an item's frame reports that entry's type
 * and param to the FootClickListener, which setFootClickListener must supply before any item is
 * tapped.
 */
package com.cylanex.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cylanex.mobile.R;
import com.cylanex.mobile.bean.ImageText;

import java.util.ArrayList;

public class FootAdapter extends RecyclerView.Adapter<FootAdapter.VH> {

    /**
     * Kept by reference, not copied, so the caller's later changes show up after a rebind.
     */
    private ArrayList<ImageText> imageTexts;
    public FootAdapter(ArrayList<ImageText> pImageTexts){
        imageTexts = pImageTexts;
    }

    /**
     * Looks up the three views by id once per inflated row, so binds reuse them without searching
     * the view tree.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public final ConstraintLayout item_view ;
        public final TextView tv_foot;
        public final ImageView iv_foot;
        public VH(View pVi){
            super(pVi);
            item_view =  pVi.findViewById(R.id.foot_item);
            tv_foot =  pVi.findViewById(R.id.foot_tv);
            iv_foot =  pVi.findViewById(R.id.foot_iv);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies its layout params, while RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.foot_item, viewGroup, false);
        return new VH(view);
    }


    @Override
    public void onBindViewHolder(VH vh, final int i) {
        vh.tv_foot.setText(imageTexts.get(i).getText());
        vh.iv_foot.setBackgroundResource(imageTexts.get(i).getImage());
        // A new listener replaces the old one on each bind, so a recycled row never reports its
        // previous entry.
        vh.item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the entry's type, not its index, as the first argument, reading the list
                // again with the index captured at bind time.
                footClickListener.itemClick(imageTexts.get(i).getType(),imageTexts.get(i).getParam());
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageTexts.size();
    }

    private FootAdapter.FootClickListener footClickListener;
    public void setFootClickListener(FootAdapter.FootClickListener pFootClickListener){
        footClickListener = pFootClickListener;
    }

    public interface FootClickListener{
        void itemClick(int position,String pParam);
    }
}
