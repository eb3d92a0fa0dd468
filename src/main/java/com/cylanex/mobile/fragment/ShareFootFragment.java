/*
 * Shows a bottom-anchored share sheet whose rows come from a list of ShareViewBean and whose
 * actions share, copy or open one link or invitation text. getInstance packs the list and strings
 * into the fragment's arguments, onCreateDialog unpacks them into fields and builds the dialog,
 * and ShareAdapter calls back into ImageClick when an entry is tapped. ImageClick then picks a
 * target by the tapped bean's type and reads URL, Title, Content, WeContent and inviteExtra.
 * onDestroy tears down both dialogs this fragment may own.
 */
package com.cylanex.mobile.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.cylanex.mobile.R;
import com.cylanex.mobile.adapter.ShareAdapter;
import com.cylanex.mobile.bean.ShareBean;
import com.cylanex.mobile.bean.ShareViewBean;
import com.cylanex.mobile.log.MyLog;
import com.cylanex.mobile.utils.Constant;
import com.cylanex.mobile.utils.LoginWeChatUtil;
import com.cylanex.mobile.utils.ShareOperation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareFootFragment extends DialogFragment implements ShareAdapter.ImageDialogListener {

    private String TAG = ShareFootFragment.class.getSimpleName();

    private TextView tv_share_title, tv_share_exit;

    private Context context;
    /**
     * Only created by the COPY_INVITE branch; kept as a field so onDestroy can cancel it if it is
     * still open.
     */
    private AlertDialog copyMeetingDialog;


    private Dialog dialog;
    private View view;
    private LayoutInflater inflater;
    private String URL;
    private String Title;
    private String Content;
    private String WeContent;
    private String inviteExtra;

    /**
     * Starts empty so that, when no arguments are set, the size check in onCreateDialog finds
     * nothing to show instead of a null list.
     */
    private List<ShareViewBean> shareViewBeanList = new ArrayList<>();

    private ListView container;

    private ShareAdapter adapter;


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_share_exit) {
                dismiss();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Every value goes through the arguments Bundle, so the fields are set only in onCreateDialog;
     * the list must be Serializable at run time or the cast fails here.
     */
    public static ShareFootFragment getInstance(List<ShareViewBean> shareViewCollect, String url, String dialog_title, String title, String content, String wecontent, String inviteExtra) {
        ShareFootFragment shareFootFragment = new ShareFootFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareViewCollect", (Serializable) shareViewCollect);
        bundle.putString("url", url);
        bundle.putString("dialog_title", dialog_title);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("wecontent", wecontent);
        bundle.putString("inviteExtra", inviteExtra);
        shareFootFragment.setArguments(bundle);
        return shareFootFragment;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // onAttach normally sets context first; the activity is the fallback if the dialog is
        // built without it.
        if (context == null) {
            context = this.getActivity();
        }
        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.bran_online_supervise_dialog);
        view = inflater.inflate(R.layout.live_share, null);
        container = (ListView) view.findViewById(R.id.list_news);
        container.setFooterDividersEnabled(true);
        tv_share_exit = (TextView) view.findViewById(R.id.tv_share_exit);
        tv_share_exit.setOnClickListener(onClickListener);
        tv_share_title = view.findViewById(R.id.tv_share_title);
        Bundle bundle = this.getArguments();
        if(bundle != null){
            // Bundle.getString with a default returns that default when the key is absent or maps
            // to null, so a null dialog_title or title from getInstance falls back to
            // share_live_title, and a null content or wecontent becomes "".
            shareViewBeanList  = (List<ShareViewBean>)bundle.getSerializable("shareViewCollect");
            URL = bundle.getString("url");
            tv_share_title.setText(bundle.getString("dialog_title", getResources().getString(R.string.share_live_title)));
            Title = bundle.getString("title", getResources().getString(R.string.share_live_title));
            Content = bundle.getString("content", "");
            WeContent = bundle.getString("wecontent", "");
            inviteExtra = bundle.getString("inviteExtra");
        }
        if(shareViewBeanList != null ) {
            // The list is filled only when it has at least one entry and a URL was given;
            // otherwise the sheet shows just its title and exit row.
            if(shareViewBeanList.size() > 0 && URL != null) {
                createView(shareViewBeanList);
            }
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        dialog.setContentView(view);
        Window mWindow = dialog.getWindow();
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = mWindow.getAttributes();

        // Bottom gravity with full width and wrapped height makes the dialog sit as a sheet along
        // the bottom edge.
        lp.gravity = Gravity.BOTTOM;   // 底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  // 高度
        mWindow.setAttributes(lp);

        return dialog;
    }

    @Override
    public void onDestroy() {
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        // Any exception from detaching Constant.wx_api is only printed, so the cancel below and
        // super.onDestroy still run.
        try {
            Constant.wx_api.detach();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(copyMeetingDialog!=null) {
            copyMeetingDialog.cancel();
            copyMeetingDialog = null;
        }
        super.onDestroy();
    }
    private void createView(List<ShareViewBean> shareViewBeanCollect) {

        adapter = new ShareAdapter(context,shareViewBeanCollect);
        // Registers this fragment so adapter taps arrive in ImageClick with the tapped row's beans
        // and index.
        adapter.setImageDialogListener(this);
        container.setAdapter(adapter);

    }

    @Override
    public void ImageClick(List<ShareBean> shareBeans, int position) {
        switch (shareBeans.get(position).getType()){
            case WECHAT_FRIEND_SHARE:
                SharedPreferences sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
                String openId = sharedPreferences.getString("openId", "");
                String url = URL;
                // The preference default is "", so this test passes even when no openId was ever
                // saved.
                if(openId != null){
                    LoginWeChatUtil.getInstance(context).shareHtml(url,Title,WeContent, openId);
                }
                break;
            case WECHAT_CIRCLE_SHARE:
                // This case only shows a toast; nothing is sent.
                Toast.makeText(context, getResources().getString(R.string.share_circle_monment), Toast.LENGTH_SHORT).show();
                break;
            case SMS_SHARE:
                //sendsms
                if(inviteExtra != null) {
                    ShareOperation.getInstance(context).sendSMS(inviteExtra);
                }else{
                    ShareOperation.getInstance(context).sendSMS(Content);
                }
                break;
            case EMAIL_SHARE:
                // sendemail
                if(inviteExtra != null) {
                    // With an invitation the subject is the share_open_invite string and the body
                    // is inviteExtra; without one Title and Content are used.
                    Intent intent = ShareOperation.getInstance(context).sendEmail(context.getResources().getString(R.string.share_open_invite), inviteExtra, "");
                    startActivity(intent);
                }else {
                    Intent intent = ShareOperation.getInstance(context).sendEmail(Title, Content, "");
                    startActivity(intent);
                }
                break;
            case COPY_LINK_SHARE:
                ShareOperation.getInstance(context).copyLink(URL);
                Toast.makeText(context, context.getResources().getString(R.string.share_link_copied), Toast.LENGTH_SHORT).show();
                break;
            case BROSWER_OPEN_SHARE:
                ShareOperation.getInstance(context).openBroswer(URL);
                break;
            case COPY_INVITE:
                ShareOperation.getInstance(context).copyLink(inviteExtra);
                Toast.makeText(context, context.getResources().getString(R.string.share_invite_copied_share), Toast.LENGTH_SHORT).show();
                // After copying, a second dialog shows the copied invitation text, and its close
                // label cancels it through the same field onDestroy checks.
                View copy_view = getActivity().getLayoutInflater().inflate(R.layout.copy_view,null);
                TextView copy_view_close = (TextView)copy_view.findViewById(R.id.tv_close);
                TextView copy_view_content = (TextView)copy_view.findViewById(R.id.tv_content);
                copy_view_content.setText(inviteExtra);
                copyMeetingDialog = new AlertDialog.Builder(getActivity(), R.style.bran_online_supervise_dialog).setView(copy_view).setCancelable(true).create();
                copyMeetingDialog.show();
                copy_view_close.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        copyMeetingDialog.cancel();
                    }
                });
                break;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            MyLog.d(TAG,"Exception",e.getMessage());
        }
    }
}
