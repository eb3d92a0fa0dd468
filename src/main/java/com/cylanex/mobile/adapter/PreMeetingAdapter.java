/*
 * Builds the pre-meeting settings list. Each PreMeetingBean becomes a row whose label text, color
 * and size come from the bean. The bean's MeetingParam decides whether the row shows a switch, a
 * second text, or neither. Switch changes go out with that MeetingParam to the PanelItemInterface
 * set by setPanelItemInterface. Each bind detaches the old switch listener, restores the checked
 * state, and then attaches a new MySwitchListener, so restoring state fires no callback.
 */
package com.cylanex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylanex.mobile.R;
import com.cylanex.mobile.bean.PreMeetingBean;
import com.cylanex.mobile.enumm.MeetingParam;

import java.util.List;

public class PreMeetingAdapter extends RecyclerView.Adapter<PreMeetingAdapter.MyViewHolder> {

  private String TAG = PreMeetingAdapter.class.getSimpleName();
  private List<PreMeetingBean> preMeetingBeans;
  /**
   * Used only to read the display's scaledDensity for px2sp.
   */
  private Context context;


  public PreMeetingAdapter(Context pContext, List<PreMeetingBean> pPreMeetingBeans) {
    preMeetingBeans = pPreMeetingBeans;
    context = pContext;
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_content,tv_set;
    public SwitchCompat sw_set;

    public MyViewHolder(View view) {
      super(view);
      tv_content = view.findViewById(R.id.panel_tv);
      sw_set = view.findViewById(R.id.sw_set);
      tv_set = view.findViewById(R.id.tv_set);
    }
  }

  @Override
  public long getItemId(int position) {
    return super.getItemId(position);
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.pre_meeting_item, parent, false);
    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, int position) {
    final PreMeetingBean preMeetingBean = preMeetingBeans.get(position);
    holder.tv_content.setText(preMeetingBean.getLableName());
    holder.tv_content.setTextColor(preMeetingBean.getTextColor());
    // The bean gives the size in pixels; px2sp turns it into sp, the unit setTextSize(float)
    // expects. For example, 42 px at scaledDensity 3.0 gives 14 sp.
    holder.tv_content.setTextSize(px2sp(context,preMeetingBean.getTextSize()));
    MeetingParam meetingParam = preMeetingBean.getMeetingParam();
    boolean loadStatus = preMeetingBean.isParamStatus();
    // The recycled switch's old listener is dropped before its state is restored.
    holder.sw_set.setOnCheckedChangeListener(null);
    // ENTER_SECONG_LEVER shows the second text instead of the switch, and ENTER_INPUT hides
    // everything. Any other value shows the switch with the saved status.
    switch (meetingParam){
      case ENTER_SECONG_LEVER:
        holder.sw_set.setVisibility(View.GONE);
        holder.tv_set.setVisibility(View.VISIBLE);
        holder.tv_content.setVisibility(View.VISIBLE);
        break;
      case ENTER_INPUT:
        // INVISIBLE keeps the switch's space in the layout, while GONE on the texts removes
        // theirs.
        holder.sw_set.setVisibility(View.INVISIBLE);
        holder.tv_set.setVisibility(View.GONE);
        holder.tv_content.setVisibility(View.GONE);
        break;
      default:
        holder.sw_set.setVisibility(View.VISIBLE);
        holder.tv_set.setVisibility(View.GONE);
        holder.tv_content.setVisibility(View.VISIBLE);
        // Only this branch restores the checked state, and it runs while no listener is attached.
        holder.sw_set.setChecked(loadStatus);
        break;
    }

    // Attached in every branch, including those where the switch is hidden.
    holder.sw_set.setOnCheckedChangeListener(new MySwitchListener(meetingParam));

  }

  @Override
  public int getItemCount() {
    return preMeetingBeans.size();
  }

  /**
   * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
   */
  public static int px2sp(Context context, float pxValue) {
    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (pxValue / fontScale + 0.5f);
  }

  private class MyOnClickListener implements View.OnClickListener{

    private MeetingParam meetingParam;
    private String param, name;

    public MyOnClickListener(MeetingParam pMeetingParam, String pParam,String pName){
      meetingParam = pMeetingParam;
      param = pParam;
      name = pName;
    }

    @Override
    public void onClick(View view) {
      panelItemInterface.itemClick(meetingParam,param,name);
    }
  }

  /**
   * Each row gets its own instance holding that row's MeetingParam, so the callback knows which
   * setting changed.
   */
  private class MySwitchListener implements CompoundButton.OnCheckedChangeListener{

    private MeetingParam meetingParam;

    public  MySwitchListener(MeetingParam pMeetingParam){
      meetingParam = pMeetingParam;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
      panelItemInterface.itemSwitch(meetingParam,b);
    }
  }

  private PreMeetingAdapter.PanelItemInterface panelItemInterface;

  public void setPanelItemInterface(PreMeetingAdapter.PanelItemInterface pPanelItemInterface) {
    panelItemInterface = pPanelItemInterface;
  }

  /**
   * Receives the row's MeetingParam together with the switch's new checked state.
   */
  public interface PanelItemInterface {
    void itemClick(MeetingParam pMeetingParam,String pParam,String pName);

    void itemSwitch(MeetingParam pMeetingParam, boolean status);
  }
}
