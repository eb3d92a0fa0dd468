/*
 * Shows a full-screen panel, anchored to the bottom, before a meeting is created or joined, where
 * the user can change the display name and switch start options. getInstance packs the rows, the
 * create or join request and the start options into arguments, and onCreateDialog unpacks them. It
 * takes the first row as the editable name and hands the remaining rows to PreMeetingAdapter. On
 * the go button, an edited name is first sent through MeetingModule and MyNameIResultCallback
 * reports the outcome, while an unchanged name goes straight to the NowMeetingInterface listener.
 * Option switches change the shared StartMeetingBean and cache it, and onDestroy calls preNone on
 * the listener.
 */
package com.cylanex.mobile.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.cylanex.mobile.R;
import com.cylanex.mobile.adapter.PreMeetingAdapter;
import com.cylanex.mobile.bean.CreateBean;
import com.cylanex.mobile.bean.JoinBean;
import com.cylanex.mobile.bean.PreMeetingBean;
import com.cylanex.mobile.bean.StartMeetingBean;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.callback.IResultCallback;
import com.cylanex.mobile.callback.OnOneOffClickListener;
import com.cylanex.mobile.enumm.MeetingParam;
import com.cylanex.mobile.log.MyLog;
import com.cylanex.mobile.module.MeetingModule;
import com.cylanex.mobile.utils.CommonUtil;
import com.cylanex.mobile.utils.SoftKeyboardUtil;
import com.cylanex.mobile.view.GridItemDecoration;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements PanelItemInterface so the adapter's rows send their clicks and switch changes back to
 * itemClick and itemSwitch.
 */
public class PreMeetingFragment extends DialogFragment implements PreMeetingAdapter.PanelItemInterface {
    private Context context;
    private View view;
    private LayoutInflater inflater;
    private Dialog dialog;
    private String TAG = PreMeetingFragment.class.getSimpleName();
    private TextView tv_name;
    private TextView mBtnGo;
    private TextView tv_set_title;
    private RecyclerView recyclerView;
    private PreMeetingAdapter preMeetingAdapter;
    /**
     * After onCreateDialog this holds only the rows after the name row, which are the ones the
     * adapter shows.
     */
    private List<PreMeetingBean> preMeetingBeans = new ArrayList<>();
    /**
     * Which of createBean and joinBean is set decides the path. Every branch checks createBean
     * first, so if both are set the create path wins.
     */
    private CreateBean createBean;
    private JoinBean joinBean;
    /**
     * Changed in place by itemSwitch, so whatever the user switched travels with the bean handed
     * to the listener.
     */
    private StartMeetingBean startMeetingBean;
    private String DefaultName;
    private TextView tv_leave;
    private MeetingModule meetingModule;
    /**
     * Views whose soft keyboard is hidden on go; the name field is the only entry.
     */
    private List<View> list = new LinkedList<>();
    /**
     * LastName is the latest edited text and isEdit is true only while the field differs from the
     * initial name, both kept up to date by MyTextWatcher.
     */
    private String LastName;
    private boolean isEdit = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        this.context = contextWeakReference.get();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The argument keys must match those read in onCreateDialog. The row list is cast to
     * Serializable, so the caller must pass a serializable List whose first element is the name
     * row.
     */
    public static PreMeetingFragment getInstance(CreateBean createBean,
                                                 JoinBean joinBean,
                                                 List<PreMeetingBean> preMeetingBeans,
                                                 StartMeetingBean importBean) {
        PreMeetingFragment preMeetingFragment = new PreMeetingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("preMeetingBean", (Serializable) preMeetingBeans);
        bundle.putSerializable("CreateBean", createBean);
        bundle.putSerializable("JoinBean", joinBean);
        bundle.putSerializable("Opts", importBean);
        preMeetingFragment.setArguments(bundle);
        return preMeetingFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If onAttach left no context, the host activity is used.
        if (null == context) {
            context = getActivity();
        }
        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.bran_online_supervise_dialog);
        view = inflater.inflate(R.layout.pre_meeting_view, null);
        meetingModule = new MeetingModule(getActivity());

        mBtnGo = (TextView) view.findViewById(R.id.panel_close_tv);
        tv_set_title = (TextView) view.findViewById(R.id.tv_set_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.panel_rv);
        tv_leave = (TextView) view.findViewById(R.id.tv_leave);
        tv_leave.setOnClickListener(onOneOffClickListener);
        // The view is an EditText even though the field is typed as TextView.
        tv_name = (EditText) view.findViewById(R.id.tv_name);
        list.add(tv_name);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        GridItemDecoration gridItemDecoration = new GridItemDecoration(context, 1);
        gridItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.panel_space));
        recyclerView.addItemDecoration(gridItemDecoration);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // Both the dialog and the fragment are cancelable, so a back press or an outside tap
        // closes the panel without either done callback.
        PreMeetingFragment.this.setCancelable(true);
        dialog.setContentView(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A copy, so that removing the name row leaves the arguments whole for a recreated dialog.
            preMeetingBeans = new ArrayList<>((List<PreMeetingBean>) bundle.getSerializable("preMeetingBean"));
            createBean = (CreateBean) bundle.getSerializable("CreateBean");
            joinBean = (JoinBean) bundle.getSerializable("JoinBean");
            startMeetingBean = (StartMeetingBean) bundle.getSerializable("Opts");
            // Row 0 carries the current display name in its param, and a null row gives an empty
            // default. The list needs at least one element, or get(0) throws.
            DefaultName = preMeetingBeans.get(0) != null ? preMeetingBeans.get(0).getParam() : "";
            tv_name.setText(DefaultName);
            // The watcher is added after setText, so filling in the default does not count as an
            // edit.
            tv_name.addTextChangedListener(new MyTextWatcher(MeetingParam.ENTER_INPUT, DefaultName));
            // Row 0 is removed only after its name is read, leaving just the option rows for the
            // adapter.
            preMeetingBeans.remove(0);
            // 填充数据
            preMeetingAdapter = new PreMeetingAdapter(context, preMeetingBeans);
            // 设置监听事件
            preMeetingAdapter.setPanelItemInterface(this);
            recyclerView.setAdapter(preMeetingAdapter);
        }
        mBtnGo.setOnClickListener(onOneOffClickListener);
        Window window = dialog.getWindow();
        // ADJUST_PAN pans the window when the keyboard opens over the name field instead of
        // resizing the panel.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom gravity with full width and height makes the dialog cover the whole screen.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Compares each edit of the name field with the initial name.
     */
    private class MyTextWatcher implements TextWatcher {

        private MeetingParam meetingParam;
        private String defaultText;

        public MyTextWatcher(MeetingParam meetingParam, String text) {
            this.defaultText = text;
            this.meetingParam = meetingParam;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: with default "Guest", typing "Guest1" sets isEdit and LastName to "Guest1".
            // Deleting back to "Guest" clears isEdit but leaves LastName as "Guest1", which does
            // no harm because LastName is only sent while isEdit is true.
            if (defaultText.equals(s.toString())) {
                isEdit = false;
            } else {
                isEdit = true;
                LastName = s.toString();
            }
        }
    }

    /**
     * The listener serves both the go button and the leave button, and the work happens in
     * onSingleClick.
     */
    OnOneOffClickListener onOneOffClickListener = new OnOneOffClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.panel_close_tv:
                    // An empty name is replaced by the default display string. That setText fires
                    // the watcher, so unless it equals the initial name it counts as an edit and
                    // becomes the name sent.
                    if (tv_name.getText().toString().equals("")) {
                        tv_name.setText(context.getResources().getString(R.string.display_name));
                    }
                    if (isEdit) {
                        if (null != createBean) {
                            // The meeting id is passed through CommonUtil.formatMeetingId2 before
                            // the rename request. The dialog stays open until
                            // MyNameIResultCallback answers.
                            meetingModule.getNewNameBeforeMeeting(new MyNameIResultCallback(createBean, null, startMeetingBean, LastName),
                                    CommonUtil.formatMeetingId2(createBean.getMeetingid()), LastName);
                        } else if (null != joinBean) {
                            meetingModule.getNewNameBeforeMeeting(new MyNameIResultCallback(null, joinBean, startMeetingBean, LastName),
                                    CommonUtil.formatMeetingId2(joinBean.getMeetingId()), LastName);
                        }
                        // While the rename request is pending, the button and the field lose focus
                        // and the keyboard is hidden.
                        mBtnGo.setFocusable(false);
                        tv_name.setFocusable(false);
                        SoftKeyboardUtil.hideSoftKeyboard(getActivity(), list);
                    } else {
                        // An unedited name skips the server call and hands the unchanged bean to
                        // the listener before the panel closes.
                        if (null != createBean) {
                            nowMeetingInterface.preCreateMeetingDone(createBean, startMeetingBean);
                        } else if (null != joinBean) {
                            nowMeetingInterface.preJoinMeetingDone(joinBean, startMeetingBean);
                        }
                        dialog.dismiss();
                    }
                    break;
                case R.id.tv_leave:
                    // 返回主界面
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    //修改名称回调
    private class MyNameIResultCallback implements IResultCallback {

        /**
         * These are copies of the references and the name taken when the request was sent, so
         * later typing into the field does not change the name that is applied.
         */
        private CreateBean createBean;
        private JoinBean joinBean;
        private StartMeetingBean startMeetingBean;
        private String lastName;

        private MyNameIResultCallback(CreateBean createBean, JoinBean joinBean, StartMeetingBean startMeetingBean, String lastName) {
            this.createBean = createBean;
            this.joinBean = joinBean;
            this.startMeetingBean = startMeetingBean;
            this.lastName = lastName;
        }

        @Override
        public void onSuccess(Object obj) {
            // A reply after the panel was closed has no screen to report to.
            if (getActivity() == null) return;
            // createBean here is the same object the fragment holds, so setName also renames the
            // fragment's bean before it goes to the listener.
            if (null != createBean) {
                //把名称设置成修改过的
                createBean.setName(lastName);
                //把修改过名称的会议对象传给回调
                nowMeetingInterface.preCreateMeetingDone(createBean, startMeetingBean);
            } else if (null != joinBean) {
                joinBean.setName(lastName);
                nowMeetingInterface.preJoinMeetingDone(joinBean, startMeetingBean);
            }

            // Success is shown twice: as a toast, and as a long green snackbar on the panel's
            // view.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.name_edit_success), Toast.LENGTH_SHORT).show();
            showSnack(view, getActivity().getResources().getString(R.string.name_edit_success), true, Color.GREEN, Color.WHITE);
            //标记需要刷新
            ACache.get(getActivity()).put("refresh","1");
            dialog.dismiss();
        }

        @Override
        public void onTimeOut() {
            // A reply after the panel was closed has no screen to report to.
            if (getActivity() == null) return;
            MyLog.v(TAG, "MyNameIResultCallback", "timeout");
            // On timeout the meeting still goes ahead with the old bean and name, and only the
            // message tells the user that the rename failed.
            noChangeMeeting();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.name_edit_fail), Toast.LENGTH_SHORT).show();
            showSnack(view, getActivity().getResources().getString(R.string.name_edit_fail), true, Color.RED, Color.WHITE);
            dialog.dismiss();
        }

        @Override
        public void onFailure(String msg) {
            // A reply after the panel was closed has no screen to report to.
            if (getActivity() == null) return;
            MyLog.v(TAG, "MyNameIResultCallback", msg);
            noChangeMeeting();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.name_edit_fail), Toast.LENGTH_SHORT).show();
            showSnack(view, getActivity().getResources().getString(R.string.name_edit_fail), true, Color.RED, Color.WHITE);
            dialog.dismiss();
        }

        @Override
        public void onExtraError(String msg) {
            // A reply after the panel was closed has no screen to report to.
            if (getActivity() == null) return;
            MyLog.v(TAG, "MyNameIResultCallback", msg);
            noChangeMeeting();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.name_edit_fail), Toast.LENGTH_SHORT).show();
            showSnack(view, getActivity().getResources().getString(R.string.name_edit_fail), true, Color.RED, Color.WHITE);
            dialog.dismiss();
        }

        @Override
        public void doFinally(String msg) {

        }
    }

    /**
     * Goes ahead with the unmodified bean, with create taking precedence over join as in the click
     * handler.
     */
    private void noChangeMeeting() {
        if (null != createBean) {
            nowMeetingInterface.preCreateMeetingDone(createBean, startMeetingBean);
        } else if (null != joinBean) {
            nowMeetingInterface.preJoinMeetingDone(joinBean, startMeetingBean);
        }
    }

    /**
     * Must be set before the panel is used, because the go button, the rename callbacks and
     * onDestroy call this listener directly.
     */
    public void setNowMeetingInterface(NowMeetingInterface nowMeetingInterface) {
        this.nowMeetingInterface = nowMeetingInterface;
    }

    private NowMeetingInterface nowMeetingInterface;

    /**
     * One of the two done methods is called when the user goes ahead. preNone is called from
     * onDestroy, so a listener may receive it after a done call as well.
     */
    public interface NowMeetingInterface {
        void preCreateMeetingDone(CreateBean createBean, StartMeetingBean importBean);

        void preJoinMeetingDone(JoinBean joinBean, StartMeetingBean importBean);

        void preNone();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        nowMeetingInterface.preNone();
        // The dialog is dismissed and its reference cleared; dismissing a dialog that is already
        // closed has no effect.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void itemClick(MeetingParam panelParam, String clsstring, String name) {
        // 点击
        switch (panelParam) {
            // Opens the activity named by the row's class string, passing the row name as the
            // "name" extra, then cancels the panel. An unknown class name is only printed, and the
            // panel stays open.
            case ENTER_SECONG_LEVER:
                Class cls = null;
                try {
                    cls = Class.forName(clsstring);
                    Intent intent = new Intent(context, cls);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("name", name);
                    startActivity(intent);
                    dialog.cancel();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void itemSwitch(MeetingParam panelParam, boolean checkStatus) {
        // Each handled switch writes its flag into the shared StartMeetingBean and caches the
        // whole bean again under "Optionss". Any other param changes nothing.
        ACache aCache = ACache.get(getActivity());
        switch (panelParam) {
            case ENTER_UNMUTE:
                // A checked switch sets no_audio to true, and no_video below works the same way.
                startMeetingBean.setNo_audio(checkStatus);
                aCache.put("Optionss", startMeetingBean);
                break;
            case ENTER_VIDEO:
                startMeetingBean.setNo_video(checkStatus);
                aCache.put("Optionss", startMeetingBean);
                break;
            case ENTER_SHOW_NUM:
                startMeetingBean.setShow_num(checkStatus);
                aCache.put("Optionss", startMeetingBean);
                break;
        }
    }

    /**
     * isShowForever chooses LENGTH_LONG, otherwise LENGTH_SHORT. mTextColor becomes the action
     * text color and mBackGroundColor is applied to the snackbar's layout view.
     */
    public void showSnack(View view, String textContent, boolean isShowForever, int mBackGroundColor, int mTextColor) {
        Snackbar snackbar;
        if (isShowForever) {
            snackbar = Snackbar.make(view, textContent, Snackbar.LENGTH_LONG);
        } else {
            snackbar = Snackbar.make(view, textContent, Snackbar.LENGTH_SHORT);
        }
        snackbar.setText(textContent);
        //获得snackBar的view
        Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
        //设置动作文字颜色
        snackbar.setActionTextColor(mTextColor);
        //设置snackBar背景色
        snackBarView.setBackgroundColor(mBackGroundColor);
        snackbar.show();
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
