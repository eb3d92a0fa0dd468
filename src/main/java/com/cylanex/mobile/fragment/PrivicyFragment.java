/*
 * Shows a centered privacy dialog that cannot be cancelled, with body text passed through
 * getInstance and two buttons. Agree opens a fixed privacy page through an ACTION_VIEW intent and
 * then closes the dialog, while refuse only closes it.
 */
package com.cylanex.mobile.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylanex.mobile.R;
import com.cylanex.mobile.log.MyLog;

import java.lang.ref.WeakReference;

/**
 * The title and button labels come from resources, and only the body text varies.
 */
public class PrivicyFragment extends DialogFragment {
    private Context context;
    private View view;
    private LayoutInflater inflater;
    private Dialog dialog;
    private String TAG = PrivicyFragment.class.getSimpleName();
    private TextView tv_agree,tv_refuse,tv_title,tv_des1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        this.context = contextWeakReference.get();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The text is kept under "content" in the arguments and read back in onCreateDialog, so it
     * survives when the fragment is recreated.
     */
    public static PrivicyFragment getInstance(String content){
            PrivicyFragment privicyFragment = new PrivicyFragment();
            Bundle bundle = new Bundle();
            bundle.putString("content",content);
            privicyFragment.setArguments(bundle);
            return privicyFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == context) {
            context = getActivity();
        }
        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.bran_online_supervise_dialog);
        view = inflater.inflate(R.layout.privicy, null);
        tv_refuse = (TextView) view.findViewById(R.id.tv_refuse);
        tv_agree = (TextView) view.findViewById(R.id.tv_agree);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_des1 = (TextView) view.findViewById(R.id.tv_des1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither an outside tap nor a back press closes it, so only the two buttons dismiss the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        PrivicyFragment.this.setCancelable(false);
        dialog.setContentView(view);
        Bundle bundle = getArguments();
        if (bundle != null){
            String content = bundle.getString("content");
            MyLog.v(TAG,"文字",content);
            // Labels and text are set only when arguments exist; otherwise the layout's own text
            // stays.
            tv_title.setText(getActivity().getResources().getString(R.string.privicy));
            tv_agree.setText(getActivity().getResources().getString(R.string.check));
            tv_refuse.setText(getActivity().getResources().getString(R.string.un_check));
            tv_des1.setText(content);
        }
        tv_refuse.setOnClickListener(onClickListener);
        tv_agree.setOnClickListener(onClickListener);
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centered and sized to its content rather than filling the screen.
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                // Both buttons cancel the dialog, and agree starts the page before cancelling.
                case R.id.tv_agree:
                    privicy();
                    dialog.cancel();
                    break;
                case R.id.tv_refuse:
                    dialog.cancel();
                    break;
            }
        }
    };

    /**
     * Any exception from starting the activity, such as no app able to open the page, is printed
     * and ignored, so the dialog still closes.
     */
    public void privicy(){
        try {
            Uri uri = Uri.parse("http://www.privacy-host.example/usePrivacy.html");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            getActivity().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is released on destroy; dismissing a dialog that is already closed has no
        // effect.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ise) {
            MyLog.d(TAG, "Exception", ise.getMessage());
        }
    }
}
