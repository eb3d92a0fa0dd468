/*
 * Shows quick-login choices as icon tiles in a RecyclerView. Each LoginBeanView supplies the
 * drawable for its tile and a QuickLoginMode. Tapping the tile passes that mode to the
 * QuickItemInterface set by setQuickItemInterface. The list given to the constructor is kept by
 * reference, so its size at each layout pass sets the item count.
 */
package com.cylanex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanex.mobile.R;
import com.cylanex.mobile.bean.LoginBeanView;
import com.cylanex.mobile.enumm.QuickLoginMode;

import java.util.List;

public class QuickLoginAdapter extends RecyclerView.Adapter<QuickLoginAdapter.MyViewHolder> {

  private String TAG = QuickLoginAdapter.class.getSimpleName();
  private List<LoginBeanView> loginBeanViews;
  private Context context;


  public QuickLoginAdapter(Context pContext, List<LoginBeanView> pLoginBeanViews) {
    loginBeanViews = pLoginBeanViews;
    context = pContext;
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_login_icon;

    public MyViewHolder(View view) {
      super(view);
      tv_login_icon = view.findViewById(R.id.tv_login_icon);
    }
  }

  @Override
  public long getItemId(int position) {
    // Returns the base adapter's NO_ID, so tiles have no stable ids.
    return super.getItemId(position);
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.quick_login_item, parent, false);
    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, int position) {
    // Captured as final so the click listener below reports the mode of the bean bound to this
    // tile.
    final LoginBeanView loginBeanView = loginBeanViews.get(position);
    // The icon is drawn as the text view's background, not as text or a compound drawable.
    holder.tv_login_icon.setBackgroundResource(loginBeanView.getIcon());
    // Replaced on each bind, so a recycled tile reports only its current bean's mode.
    holder.tv_login_icon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        quickItemInterface.itemClick(loginBeanView.getQuickLoginMode());
      }
    });
  }

  @Override
  public int getItemCount() {
    return loginBeanViews.size();
  }



  private QuickLoginAdapter.QuickItemInterface quickItemInterface;

  public void setQuickItemInterface(QuickLoginAdapter.QuickItemInterface pQuickItemInterface) {
    quickItemInterface = pQuickItemInterface;
  }

  /**
   * Receives only the login mode; the tile's position is not passed.
   */
  public interface QuickItemInterface {
    void itemClick(QuickLoginMode quickLoginMode);
  }
}
