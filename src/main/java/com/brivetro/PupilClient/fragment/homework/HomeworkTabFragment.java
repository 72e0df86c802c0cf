/*
 * Hosts the homework screen's tab bar and puts the matching child fragment into the fillLayout
 * container when a tab is picked. onCreateView binds the views first, then initData builds the
 * badges, loads the avatar and opens the tab named by the homework_flag argument, and only then
 * sets the click listeners and registers with EventBus. A homework flag and dialog text that
 * arrive through the arguments or a LocalHomeworkAllEvent are passed once to the newly created
 * child and then cleared. Each onResume fetches the unsubmitted-homework counts through
 * HomeworkCountService and turns the three tab badges on or off. onDestroyView unregisters from
 * EventBus and onDetach drops the context and activity references.
 */
package com.brivetro.PupilClient.fragment.homework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.itingchunyu.badgeview.BadgeTextView;
import com.brivetro.PupilClient.MainActivity;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.database.AvatarDao;
import com.brivetro.PupilClient.entity.LocalHomeworkAllEvent;
import com.brivetro.PupilClient.entity.UnSubmitHomeworkNumBean;
import com.brivetro.PupilClient.fragment.test.AllSubjectHomeworkFragment;
import com.brivetro.PupilClient.utils.HomeworkCountService;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.view.MyHorizontalScrollView;
import com.ypy.eventbus.EventBus;

/**
 * 查作业Fragment
 */
public class HomeworkTabFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and nulled in onDetach; the async error callback checks it for null before
     * showing a toast.
     */
    private Context context;
    /**
     * Used by the drawer button click to call back into the host.
     */
    private MainActivity activity;
    /**
     * Consumed by switchTab: once passed to a child it is reset to 0, so later tab clicks create
     * the child with no arguments.
     */
    private int homeworkFlag = 0;  // 0，没有 1，外语通 2.全科作业 3. 站外作业
    /**
     * Passed on only when it is non-empty and a non-zero homeworkFlag is pending; switchTab resets
     * it to empty after each hand-off.
     */
    private String dialogText = ""; // 传给子页面的提示文字
    private SharedPrefsHelper preferences;
    private HomeworkCountService unSubmitLoader;

    private RelativeLayout wytTabButton;
    private RelativeLayout testTabButton;
    private RelativeLayout outsiteTabButton;
    private TextView wytTabLabel;
    private TextView allSubjectTabLabel;
    private TextView outsiteTabLabel;
    private TextView wytIndicator;
    private TextView allSubjectIndicator;
    private TextView outsiteIndicator;
    /**
     * The badges are not in the layout; initData creates them in code and attaches each one to its
     * tab label.
     */
    private BadgeTextView wytBadge;
    private BadgeTextView allSubjectBadge;
    private BadgeTextView outsiteBadge;
    private ImageView avatarView;
    private LinearLayout drawerButton;
    private RelativeLayout headerLayout;
    /**
     * switchTab holds the child it just shown here and nulls the field of the tab that was not
     * selected.
     */
    private FragmentHomeworkWyt wytFragment;
    private AllSubjectHomeworkFragment testFragment;
    private FragmentManager childFragmentManager;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException unless the host is a MainActivity.
        this.activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_homework_tab, null);
        // The order matters: initData needs the bound labels for the badge targets and avatarView
        // for loadAvatar, and it already opens the first tab before the listeners are set.
        bindViews(rootView);
        initData();
        setListeners();
        // Paired with unregister in onDestroyView, so events arrive only while the view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * 初始化成员变量
     */
    private void initData() {
        // 未提交作业数量加载器
        unSubmitLoader = new HomeworkCountService(context);
        wytBadge = new BadgeTextView(context);
        allSubjectBadge = new BadgeTextView(context);
        outsiteBadge = new BadgeTextView(context);
        // Each badge attaches to its label, so a badge appears on the tab it counts.
        wytBadge.setTargetView(wytTabLabel);
        allSubjectBadge.setTargetView(allSubjectTabLabel);
        outsiteBadge.setTargetView(outsiteTabLabel);
        loadAvatar();
        // Must be assigned before the switchTab calls below, which begin transactions on it.
        childFragmentManager = getChildFragmentManager();

        //接收参数 homework_flag,用来区分站外作业，全科作业
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getString("dialogText") != null) {
            dialogText = arguments.getString("dialogText");
        }
        // getInt returns 0 when the key is absent, so a missing flag opens tab 0; for example flag
        // 2 opens tab 1 (all-subject) and passes homework_flag 2 to that child, and flag 3 opens
        // tab 2.
        if (arguments != null && arguments.getInt("homework_flag") != 0) {
            homeworkFlag = arguments.getInt("homework_flag");
            switchTab(homeworkFlag - 1);//homework_flag 从1开始，页签下标从0开始，所以要减1
        } else {
            switchTab(0);
        }

    }

    /**
     * 绑定视图控件
     */
    private void bindViews(View rootView) {
        headerLayout = rootView.findViewById(R.id.rootheaderLayout);
        avatarView = rootView.findViewById(R.id.avatar_view);
        TextView headerTitle = rootView.findViewById(R.id.tv_homework_header);
        drawerButton = rootView.findViewById(R.id.drawerButton);
        wytTabButton = rootView.findViewById(R.id.wyt_tab_btn);
        testTabButton = rootView.findViewById(R.id.test_tab_btn);
        wytTabLabel = rootView.findViewById(R.id.wyt_tab_label);
        wytIndicator = rootView.findViewById(R.id.wyt_indicator);
        allSubjectTabLabel = rootView.findViewById(R.id.all_subject_tab_label);
        allSubjectIndicator = rootView.findViewById(R.id.all_subject_indicator);
        FrameLayout fillLayout = rootView.findViewById(R.id.fillLayout);
        outsiteTabButton = rootView.findViewById(R.id.outsite_tab_btn);
        outsiteTabLabel = rootView.findViewById(R.id.outsite_tab_label);
        outsiteIndicator = rootView.findViewById(R.id.outsite_indicator);
        MyHorizontalScrollView myHsv = rootView.findViewById(R.id.my_hsv);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        headerLayout.setOnClickListener(this);
        drawerButton.setOnClickListener(this);
        wytTabButton.setOnClickListener(this);
        testTabButton.setOnClickListener(this);
        outsiteTabButton.setOnClickListener(this);
    }

    /**
     * 加载头像
     */
    private void loadAvatar() {
        // Reads the preferences file "data"; the key "username" picks whose saved avatar index to
        // look up.
        preferences = new SharedPrefsHelper(context, "data");
        String account = preferences.getString2("username");
        // 读取当前用户头像索引
        int savedIdx = AvatarDao.getSavedInt(context, account);
        // An index of 0 means no avatar was chosen, so the default circle portrait is shown.
        if (savedIdx == 0) {
            avatarView.setImageResource(R.drawable.icon_portrait_circle_default);
        } else {
            avatarView.setImageResource(AvatarDao.getPortraitResId(context, savedIdx));//加载头像
        }
    }

    /**
     * 切换页签
     *
     * @param tabId
     */
    private void switchTab(int tabId) {
        // The tab style changes for any tabId from 0 to 2, even though only 0 and 1 replace the
        // child below.
        updateTabStyle(tabId);//更新tab字样
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        switch (tabId) {
            case 0:
                // 外语通作业
                wytFragment = new FragmentHomeworkWyt();
                // 将传入的参数，传到子Fragment中
                if (homeworkFlag != 0) {
                    // Arguments are attached only when a flag is pending, so a plain tab click
                    // creates the child with no arguments.
                    Bundle arguments = new Bundle();
                    arguments.putInt("homework_flag", homeworkFlag);
                    if (!TextUtils.isEmpty(dialogText)) {
                        arguments.putString("dialogText", dialogText);
                    }
                    wytFragment.setArguments(arguments);
                }
                transaction.replace(R.id.fillLayout, wytFragment);
                // Clearing here makes the flag and text one-shot, so they are not passed again on
                // the next tab switch.
                homeworkFlag = 0;
                dialogText = "";
                break;
            case 1:
                // 全科作业
                testFragment = new AllSubjectHomeworkFragment();
                // 将传入的参数，传到子Fragment中
                if (homeworkFlag != 0) {
                    Bundle arguments = new Bundle();
                    arguments.putInt("homework_flag", homeworkFlag);
                    if (!TextUtils.isEmpty(dialogText)) {
                        arguments.putString("dialogText", dialogText);
                    }
                    testFragment.setArguments(arguments);
                }
                transaction.replace(R.id.fillLayout, testFragment);
                homeworkFlag = 0;
                dialogText = "";
                break;
        }
        // For tabId 2 the transaction holds no operation, so whatever child was in fillLayout
        // stays shown.
        transaction.commit();
        // Walks tabs 0 and 1 and drops the child reference of every tab that is not selected; for
        // tabId 2 both become null.
        for (int i = 0; i < 2; i++) {
            if (tabId != i) {
                switch (i) {
                    case 0:
                        wytFragment = null;
                        break;
                    case 1:
                        testFragment = null;
                        break;
                }
            }
        }
    }



    /**
     * 更新未提交作业数提醒
     *
     * @param bean
     */
    private void updateBadges(UnSubmitHomeworkNumBean bean) {
        // 外语通作业
        if (Integer.parseInt(bean.getWaiyutongNum()) > 0) {
            // Each count arrives as a string, and Integer.parseInt throws NumberFormatException on
            // null or non-numeric text. A count above zero shows the badge with its count set to
            // 0; zero or a negative count hides it.
            wytBadge.setBadgeShown(true);
            wytBadge.setBadgeCount(0);
        } else {
            wytBadge.setBadgeShown(false);
        }
        // 全科作业
        if (Integer.parseInt(bean.getAllsubjectNum()) > 0) {
            allSubjectBadge.setBadgeShown(true);
            allSubjectBadge.setBadgeCount(0);
        } else {
            allSubjectBadge.setBadgeShown(false);
        }
        // 站外作业
        if (Integer.parseInt(bean.getOutsiteNum()) > 0) {
            outsiteBadge.setBadgeShown(true);
            outsiteBadge.setBadgeCount(0);
        } else {
            outsiteBadge.setBadgeShown(false);
        }


        int allTotal = Integer.parseInt(bean.getWaiyutongNum())
                + Integer.parseInt(bean.getAllsubjectNum())
                + Integer.parseInt(bean.getOutsiteNum());


    }

    /**
     * 更新页签的选中样式
     *
     * @param tabId
     */
    private void updateTabStyle(int tabId) {
        // The selected tab gets a visible indicator and an opaque white bold label. The other two
        // get no indicator, #80ffffff (white at about half alpha) and the default typeface. A
        // tabId outside 0..2 changes nothing.
        switch (tabId) {
            case 0:
                wytIndicator.setVisibility(View.VISIBLE);
                allSubjectIndicator.setVisibility(View.GONE);
                outsiteIndicator.setVisibility(View.GONE);
                wytTabLabel.setTextColor(Color.parseColor("#ffffff"));
                allSubjectTabLabel.setTextColor(Color.parseColor("#80ffffff"));
                outsiteTabLabel.setTextColor(Color.parseColor("#80ffffff"));
                // Bold is built from the label's current typeface so the font family is kept; the
                // unselected labels are reset to Typeface.DEFAULT.
                wytTabLabel.setTypeface(wytTabLabel.getTypeface(), Typeface.BOLD);
                allSubjectTabLabel.setTypeface(Typeface.DEFAULT);
                outsiteTabLabel.setTypeface(Typeface.DEFAULT);
                break;
            case 1:
                wytIndicator.setVisibility(View.GONE);
                allSubjectIndicator.setVisibility(View.VISIBLE);
                outsiteIndicator.setVisibility(View.GONE);
                wytTabLabel.setTextColor(Color.parseColor("#80ffffff"));
                allSubjectTabLabel.setTextColor(Color.parseColor("#ffffff"));
                outsiteTabLabel.setTextColor(Color.parseColor("#80ffffff"));
                wytTabLabel.setTypeface(Typeface.DEFAULT);
                allSubjectTabLabel.setTypeface(allSubjectTabLabel.getTypeface(), Typeface.BOLD);
                outsiteTabLabel.setTypeface(Typeface.DEFAULT);
                break;
            case 2:
                wytIndicator.setVisibility(View.GONE);
                allSubjectIndicator.setVisibility(View.GONE);
                outsiteIndicator.setVisibility(View.VISIBLE);
                wytTabLabel.setTextColor(Color.parseColor("#80ffffff"));
                allSubjectTabLabel.setTextColor(Color.parseColor("#80ffffff"));
                outsiteTabLabel.setTextColor(Color.parseColor("#ffffff"));
                wytTabLabel.setTypeface(Typeface.DEFAULT);
                allSubjectTabLabel.setTypeface(Typeface.DEFAULT);
                outsiteTabLabel.setTypeface(outsiteTabLabel.getTypeface(), Typeface.BOLD);
                break;
        }
    }

    /**
     * 获取未提交作业数量
     */
    public void loadUnSubmitCounts() {
        // The result comes back through a callback, possibly after the fragment has been detached,
        // which is why onError checks context.
        unSubmitLoader.fetchUnsubmitCount(new HomeworkCountService.HomeworkCountCallback() {
            @Override
            public void onCount(UnSubmitHomeworkNumBean bean) {
                // A null bean leaves the badges as they were.
                if (bean != null)
                    updateBadges(bean);
            }

            @Override
            public void onError(String message) {
                if (context != null)
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // headerLayout also routes clicks here, but it has no case, so taps on the header do
        // nothing.
        switch (v.getId()) {
            case R.id.drawerButton:
                // The drawer button calls back into the host activity instead of acting here.
                activity.onResumeHook();
                break;
            case R.id.wyt_tab_btn:
                switchTab(0);
                break;
            case R.id.test_tab_btn:
                switchTab(1);
                break;
            case R.id.outsite_tab_btn:
                switchTab(2);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView, so a recreated view registers again without a
        // duplicate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, pending count callbacks skip their toast because context is null.
        context = null;
        activity = null;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counts are fetched again each time the fragment resumes, so the badges refresh
        // whenever the screen comes back.
        loadUnSubmitCounts();
    }

    /**
     * This EventBus library delivers events to this method on the main thread by its name. An
     * event type of 0 is ignored; for example type 1 opens tab 0 and passes homework_flag 1 to the
     * new child.
     */
    public void onEventMainThread(LocalHomeworkAllEvent event) {
        if (event.getEventType() != 0) {
            homeworkFlag = event.getEventType();
            switchTab(homeworkFlag - 1);
        }
    }


}
