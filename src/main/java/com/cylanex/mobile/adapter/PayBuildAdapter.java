/*
 * Lists payment options as RecyclerView items, each showing a price and a pay type. Each bind sets
 * the item frame's background to the on or off drawable from the bean's choose flag. A selection
 * made elsewhere therefore shows only after the caller updates the beans and rebinds. A tap on the
 * frame sends the item's position and price to the PayChooseInterface set by
 * setPayChooseInterface. The adapter changes no choose flag itself.
 */
package com.cylanex.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cylanex.mobile.R;
import com.cylanex.mobile.bean.PayBuildBean;

import java.util.List;

public class PayBuildAdapter extends RecyclerView.Adapter<PayBuildAdapter.MyViewHolder> {


  private List<PayBuildBean> payBuildBeans;


  public PayBuildAdapter(List<PayBuildBean> pPayBuildBeans) {
    payBuildBeans = pPayBuildBeans;
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_num, tv_describe;
    public ConstraintLayout viewFrame;

    public MyViewHolder(View view) {
      super(view);
      tv_num = view.findViewById(R.id.tv_pay_item_num);
      tv_describe = view.findViewById(R.id.tv_pay_item_describe);
      viewFrame = view.findViewById(R.id.pay_view_frame);
    }
  }

  /**
   * Defers to the base adapter, which returns RecyclerView.NO_ID, so items have no stable ids.
   */
  @Override
  public long getItemId(int position) {
    return super.getItemId(position);
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pay_item, viewGroup, false);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
    final PayBuildBean payBuildBean = payBuildBeans.get(position);
    // The int price gets a currency sign in front; a price of 30 shows as "￥30".
    myViewHolder.tv_num.setText("￥" + payBuildBean.getPrice());
    myViewHolder.tv_describe.setText(payBuildBean.getPayType());
    // Both branches set a background, so a recycled frame never keeps the previous item's on
    // state.
    if (payBuildBean.isChoose()) {
      myViewHolder.viewFrame.setBackgroundResource(R.drawable.pay_switch_on);
    } else {
      myViewHolder.viewFrame.setBackgroundResource(R.drawable.pay_switch_off);
    }
    myViewHolder.viewFrame.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position and bean are captured at bind time; the price sent is the bean's price, not
        // a value read from the view.
        payChooseInterface.choose(position, payBuildBean.getPrice());
      }
    });
  }

  @Override
  public int getItemCount() {
    return payBuildBeans.size();
  }

  private PayBuildAdapter.PayChooseInterface payChooseInterface;

  public void setPayChooseInterface(PayBuildAdapter.PayChooseInterface pPayChooseInterface) {
    payChooseInterface = pPayChooseInterface;
  }

  /**
   * Called with the tapped item's adapter position and its whole-number price.
   */
  public interface PayChooseInterface {
    void choose(int pPosition, int price);
  }
}
