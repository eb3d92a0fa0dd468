/*
 * Shows a fixed title and message in a centered dialog that only its OK button can close.
 * getInstance places the text in the arguments, onCreateDialog builds the dialog and fills the two
 * text views from them, and show adds the fragment through a transaction that tolerates state
 * loss. Touching outside the dialog and pressing back are both disabled.
 */
package com.cylanex.mobile.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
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

public class MessageFragment extends DialogFragment {
    private String TAG = MessageFragment.class.getSimpleName();
    private TextView tv_title, tv_content, mBtnClose;
    private LayoutInflater inflater;
    private Context context;
    private Dialog dialog;
    private View view;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The WeakReference is dereferenced at once, so the field holds an ordinary strong
        // reference to the context.
        this.context = new WeakReference<>(context).get();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The content goes under "message" and the title under "title", the keys onCreateDialog reads
     * back.
     */
    public static MessageFragment getInstance(String content,String title) {
        MessageFragment instance = new MessageFragment();
        Bundle args = new Bundle();
        args.putString("message",content);
        args.putString("title",title);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (context == null) {
            // Falls back to the host activity when onAttach has not supplied a context.
            context = getActivity();
        }
        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.bran_online_supervise_dialog);
        view = inflater.inflate(R.layout.system_message, null);
        mBtnClose = view.findViewById(R.id.alert_ok);
        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.alert_content);
        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both outside touches and the back key are blocked, so the alert_ok button is the only
        // way to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        dialog.setContentView(view);

        Bundle arguments = getArguments();
        // Missing arguments leave both text views with whatever the layout sets.
        if (null != arguments) {
            tv_content.setText(arguments.getString("message", ""));
            tv_title.setText(arguments.getString("title", ""));
        }
        mBtnClose.setOnClickListener(onClickListener);
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams params = window.getAttributes();
        // Centered and sized to its content in both directions, unlike the full-width bottom sheet
        // of MeetingWebFragment.
        params.gravity = Gravity.CENTER ;
        params.width =  WindowManager.LayoutParams.WRAP_CONTENT;
        params.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and released after the superclass teardown.
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alert_ok: {
                    // Dismisses the dialog directly rather than through the fragment.
                    dialog.dismiss();
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            MyLog.d(TAG, "Exception", e.getMessage());
        }
    }
}
