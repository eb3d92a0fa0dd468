/*
 * Shows a centered, non-cancelable confirmation dialog for one meeting control kind, whose kind,
 * message and URL come from the Bundle written by getInstance. The confirm button forwards to the
 * MeetingControlInterface supplied through setMeetingControlInterface and then cancels the dialog.
 * A static flag shared by all instances lets only one such dialog be shown at a time, until it is
 * dismissed.
 */
package com.cylanex.mobile.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylanex.mobile.R;
import com.cylanex.mobile.callback.MeetingControlInterface;
import com.cylanex.mobile.enumm.FileOpenType;
import com.cylanex.mobile.enumm.MeetingControl;

import java.lang.ref.WeakReference;

public class MeetingControlFragment extends DialogFragment {
    private String TAG = MeetingControlFragment.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    private Dialog dialog;
    private View view;
    /**
     * Must be set before the confirm button is tapped; the click handler calls it without a null
     * check.
     */
    private MeetingControlInterface meetingControlInterface;
    private TextView tv_agree;
    private TextView tv_title;
    private TextView tv_des1;
    /**
     * Static, so it is shared by every instance; set after a successful show and cleared only in
     * onDismiss.
     */
    private static boolean shown = false;

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        //保证多次弹出不会影响页面
        if (shown) {
            return;
        }

        // The flag is set after super.show, so if that call throws, the next show is still
        // allowed.
        super.show(manager, tag);
        shown = true;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Clearing here reopens the gate for any instance, whichever way the dialog closed.
        shown = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        this.context =  new WeakReference<>(context).get();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * control must not be null: onCreateDialog switches on it, and switching on a null enum throws
     * NullPointerException.
     */
    public static MeetingControlFragment getInstance(MeetingControl control, String des, String url) {
        MeetingControlFragment meetingControlFragment = new MeetingControlFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MeetingControl", control);
        bundle.putString("msg", des);
        bundle.putString("url", url);
        meetingControlFragment.setArguments(bundle);
        return meetingControlFragment;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // onAttach normally supplies the context; the activity is the fallback if it has not run.
        if (context == null) {
            context = getActivity();
        }

        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.bran_online_supervise_dialog);
        view = inflater.inflate(R.layout.meetingnotice, null);
        tv_agree = (TextView) view.findViewById(R.id.tv_agree);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_des1 = (TextView) view.findViewById(R.id.tv_des1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither outside taps nor back close the dialog; it closes through the confirm button,
        // teardown, or the automatic cancel below.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialog.setContentView(view);

        Bundle arg = getArguments();
        if (null != arg) {
            MeetingControl mc = (MeetingControl) arg.getSerializable("MeetingControl");
            String url = arg.getString("url");
            String msg = arg.getString("msg");
            // Any other value, such as NEGATIVE, cancels the dialog as soon as it shows and wires
            // no button.
            switch (mc) {
                case EXIT:
                    // EXIT, UPDATE and WEBPAGE differ only in title, button text and the action
                    // the listener runs; the message fills the description in each.
                    tv_title.setText(getActivity().getText(R.string.meetingcontrol_exit).toString());
                    tv_agree.setText(getText(R.string.meetingcontrol_exit_positive));
                    tv_agree.setOnClickListener(new MyClickListener(mc, msg, url));
                    tv_des1.setText(msg);
                    break;
                case UPDATE:
                    tv_title.setText(getActivity().getText(R.string.meetingcontrol_update).toString());
                    tv_agree.setOnClickListener(new MyClickListener(mc, msg, url));
                    tv_agree.setText(getText(R.string.meetingcontrol_update_positive));
                    tv_des1.setText(msg);
                    break;
                case WEBPAGE:
                    tv_title.setText(getActivity().getText(R.string.meetingcontrol_website).toString());
                    tv_agree.setText(getText(R.string.meetingcontrol_website_positive));
                    tv_agree.setOnClickListener(new MyClickListener(mc, msg, url));
                    tv_des1.setText(msg);
                    break;
                default:
                    // Cancelling from onShow still goes through dismiss, so onDismiss clears the
                    // shown flag.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface shown) {
                            shown.cancel();
                        }
                    });
                    break;
            }
        }

        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Centered and sized to its content.
        wlp.gravity = Gravity.CENTER;
        wlp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        wlp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);


        return dialog;
    }


    @Override
    public void onDestroy() {
        // Here super runs first, then the dialog is dismissed and the reference cleared so later
        // calls skip it.
        super.onDestroy();
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Holds the kind and URL captured when the dialog was built, so the click runs the action
     * chosen then.
     */
    private class MyClickListener implements View.OnClickListener {
        private MeetingControl meetingControl;
        private String msg;
        private String url;

        public MyClickListener(MeetingControl meetingControl, String msg, String url) {
            this.meetingControl = meetingControl;
            this.msg = msg;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            switch (meetingControl) {
                case EXIT:
                    // The callback runs before cancel, so it sees the dialog still open.
                    meetingControlInterface.meetingControlExit();
                    dialog.cancel();
                    break;
                case UPDATE:
                    // Updates always open with FileOpenType.InnerUpdate; the URL from the
                    // arguments is passed unchanged.
                    meetingControlInterface.meetingControlGoToUpdate(url, FileOpenType.InnerUpdate);
                    dialog.cancel();
                    break;
                case WEBPAGE:
                    meetingControlInterface.meetingControlWebPage(url);
                    dialog.cancel();
                    break;
                case NEGATIVE:
                    dialog.cancel();
                    break;
                default:
                    dialog.cancel();
                    break;
            }
        }
    }

    /**
     * Replaces any earlier listener; only the last one set receives the confirm action.
     */
    public void setMeetingControlInterface(MeetingControlInterface meetingControlInterface) {
        this.meetingControlInterface = meetingControlInterface;
    }


}
