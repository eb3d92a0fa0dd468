/*
 * Shows a numeric keypad as a full-width dialog pinned to the bottom of the screen and keeps the
 * typed digits in a StringBuilder seeded from the "input" argument given to getInstance. Every
 * tap, including taps on the panel background, reposts the whole current string as a sticky
 * EventBus event, so a subscriber reads the running value rather than single key presses. Digit
 * keys append up to 12 characters, the minus key deletes the last one, and the done key tears the
 * dialog down.
 */
package com.cylanex.mobile.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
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

import com.google.android.material.snackbar.Snackbar;
import com.cylanex.mobile.R;
import com.cylanex.mobile.log.MyLog;

import org.greenrobot.eventbus.EventBus;

public class InputFragment extends DialogFragment {
    private String TAG = InputFragment.class.getSimpleName();

    /**
     * Set in onAttach; onCreateDialog falls back to the host activity when it is still null.
     */
    private Context context;
    private LayoutInflater inflater;
    private Dialog dialog;
    private View view;
    private TextView tv_panel0;
    private TextView tv_panel1;
    private TextView tv_panel2;
    private TextView tv_panel3;
    private TextView tv_panel4;
    private TextView tv_panel5;
    private TextView tv_panel6;
    private TextView tv_panel7;
    private TextView tv_panel8;
    private TextView tv_panel9;
    private TextView tv_panelMinus;
    private TextView tv_panelDone;
    /**
     * Current digits; rebuilt empty in every onCreateDialog call before the argument seed is
     * appended.
     */
    private StringBuilder input;

    @Override
    public void onAttach(Context context) {

        this.context = context;
        super.onAttach(context);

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
     * Passes the starting digits through the arguments Bundle so they survive fragment recreation;
     * onCreateDialog reads them back under the same "input" key.
     */
    public static InputFragment getInstance(String input) {
        InputFragment inputFragment = new InputFragment();
        Bundle bundle = new Bundle();
        bundle.putString("input", input);
        inputFragment.setArguments(bundle);
        return inputFragment;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
        }

        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.bran_online_supervise_dialog);
        view = inflater.inflate(R.layout.input_panel, null);


        input = new StringBuilder();
        tv_panel0 = (TextView) view.findViewById(R.id.tv_panel0);
        tv_panel1 = (TextView) view.findViewById(R.id.tv_panel1);
        tv_panel2 = (TextView) view.findViewById(R.id.tv_panel2);
        tv_panel3 = (TextView) view.findViewById(R.id.tv_panel3);
        tv_panel4 = (TextView) view.findViewById(R.id.tv_panel4);
        tv_panel5 = (TextView) view.findViewById(R.id.tv_panel5);
        tv_panel6 = (TextView) view.findViewById(R.id.tv_panel6);
        tv_panel7 = (TextView) view.findViewById(R.id.tv_panel7);
        tv_panel8 = (TextView) view.findViewById(R.id.tv_panel8);
        tv_panel9 = (TextView) view.findViewById(R.id.tv_panel9);
        tv_panelMinus = (TextView) view.findViewById(R.id.tv_panelminus);
        tv_panelDone = (TextView) view.findViewById(R.id.tv_panelend);
        tv_panel0.setOnClickListener(onClickListener);
        tv_panel1.setOnClickListener(onClickListener);
        tv_panel2.setOnClickListener(onClickListener);
        tv_panel3.setOnClickListener(onClickListener);
        tv_panel4.setOnClickListener(onClickListener);
        tv_panel5.setOnClickListener(onClickListener);
        tv_panel6.setOnClickListener(onClickListener);
        tv_panel7.setOnClickListener(onClickListener);
        tv_panel8.setOnClickListener(onClickListener);
        tv_panel9.setOnClickListener(onClickListener);
        tv_panelMinus.setOnClickListener(onClickListener);
        tv_panelDone.setOnClickListener(onClickListener);
        // The root view shares the listener; a tap there matches no case below but still reposts
        // the unchanged string.
        view.setOnClickListener(onClickListener);

        Bundle arg = getArguments();
        if (null != arg) {
            String oldInput = arg.getString("input");
            // A seed longer than 12 characters is kept as is; localInput then refuses every
            // further digit.
            input.append(oldInput);
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside or pressing back dismisses the keypad.
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Bottom gravity with match-parent width docks the keypad across the lower edge of the
        // screen.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wlp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);


        return dialog;
    }

    @Override
    public void onDestroy() {
        // Also called directly from the done key, so the reference is cleared to make a later call
        // skip the dismiss.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();

    }

    /**
     * One listener serves every key; after the switch it always posts the whole current string,
     * and because postSticky retains the latest String event, a subscriber registering later still
     * gets the final value.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_panel0:
                    localInput("0");
                    break;
                case R.id.tv_panel1:
                    localInput("1");
                    break;
                case R.id.tv_panel2:
                    localInput("2");
                    break;
                case R.id.tv_panel3:
                    localInput("3");
                    break;
                case R.id.tv_panel4:
                    localInput("4");
                    break;
                case R.id.tv_panel5:
                    localInput("5");
                    break;
                case R.id.tv_panel6:
                    localInput("6");
                    break;
                case R.id.tv_panel7:
                    localInput("7");
                    break;
                case R.id.tv_panel8:
                    localInput("8");
                    break;
                case R.id.tv_panel9:
                    localInput("9");
                    break;
                case R.id.tv_panelminus:
                    // Deleting from an empty input shows a red warning snackbar instead of
                    // changing anything.
                    if (input.length() > 0)
                        input.deleteCharAt(input.length() - 1);
                    else
                        showSnack(context.getResources().getString(R.string.input_require), false, Color.RED, Color.WHITE);
                    break;
                case R.id.tv_panelend:
                    // Done dismisses through onDestroy; the post after the switch still runs
                    // afterwards and sends the final string.
                    InputFragment.this.onDestroy();
                    break;
            }
            //粘性消息。
            EventBus.getDefault().postSticky(input.toString());
        }
    };


    /**
     * Appends one digit while the input is under 12 characters; at length 11 a tap makes 12, and
     * the next tap only shows the maximum-length warning.
     */
    private void localInput(String number) {
        if (input.length() < 12) {
            input.append(number);
        } else
            showSnack(getResources().getString(R.string.max_meeting_input), false, Color.RED, Color.WHITE);
    }

    /**
     * 显示 带有文字的页面
     *
     * @param info
     * @param isInner 是否是内部页面显示.
     */
    private void showSnack(String info, boolean isInner, int color, int textcolor) {
        // Both branches build the same long snackbar anchored to the keypad view, so isInner does
        // not change the result.
        Snackbar snackbar;
        if (isInner) {
            snackbar = Snackbar.make(view, info, Snackbar.LENGTH_LONG);
        } else {
            snackbar = Snackbar.make(view, info, Snackbar.LENGTH_LONG);
        }
        snackbar.setActionTextColor(textcolor);
        ((Snackbar.SnackbarLayout) snackbar.getView()).setBackgroundColor(color);
        snackbar.show();
    }

    /**
     * Adds the fragment with commitAllowingStateLoss so showing after the activity has saved its
     * state does not throw; any IllegalStateException still raised is logged and the keypad does
     * not appear.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            MyLog.d(TAG, "Exception", e.getMessage());
        }
    }

}
