/*
 * Binds a list of CompetitionInfoBean entries to a RecyclerView using three row layouts, chosen by
 * each entry's weixin_status: 1 and 2 share the basic layout, 3 uses the progress layout, and
 * every other value uses the offline layout. getItemViewType picks the type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder passes the holder to
 * bindBasicHolder, bindProgressHolder or bindOfflineHolder. Those methods fill the texts, load the
 * logo through loadLogo, format times through formatDate, and set each button's visibility and
 * enabled state from the entry's btnText. Taps are not handled here: each one forwards the entry's
 * id and related fields to one of the optional listener fields, which callers set through the
 * setters; a listener left null makes that tap do nothing.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.CompetitionInfoBean;
import com.brivetro.PupilClient.utils.RoundedCornersTransformation;
import com.brivetro.PupilClient.utils.SafeClickListener;
import com.brivetro.PupilClient.view.CenteredImageSpan;
import com.brivetro.PupilClient.view.CompetitionHintDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CompetitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating, resource lookups, Glide requests and creating the hint dialog.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list, read by position on every count, type and bind call; it may be null, in which
     * case the adapter reports no rows.
     */
    private List<CompetitionInfoBean> competitions;

    /**
     * Each listener is optional; every click handler checks it for null first and does nothing
     * when it is unset.
     */
    private SignUpListener signUpListener;
    private StartListener startListener;
    private TestPaperListener testPaperListener;
    private DetailListener detailListener;
    private ResultListener resultListener;
    private JoinListener joinListener;
    /**
     * Holds the most recent hint dialog created by a progress row's main button; each such click
     * replaces it with a new instance.
     */
    private CompetitionHintDialog videoDialog;
    private VideoListener videoListener;

    /**
     * Receives the competition id as a decimal string when the video button of a progress or
     * offline row is tapped.
     */
    public interface VideoListener {
        void onVideo(String id);
    }

    /**
     * Receives the competition id as a string from the result button of a progress row.
     */
    public interface ResultListener {
        void onResult(String id);
    }

    /**
     * Called from the join buttons of progress and offline rows; basic rows use SignUpListener for
     * their join button instead.
     */
    public interface JoinListener {
        void onJoin(String id);
    }

    /**
     * paperId is the button's sid, or "0" when that is empty; actionId is the competition id as a
     * string; downloadUrl is the entry's test_paper value.
     */
    public interface TestPaperListener {
        void onTestPaper(String paperId, String actionId, String downloadUrl, String competitionName);
    }

    /**
     * Called by the join button of basic rows and by a progress row's main button when its type is
     * addCom; status is the weixin_status number as a string, and the whole bean is passed along
     * as well.
     */
    public interface SignUpListener {
        void onSignUp(String competitionId, String freeJoin, String status, CompetitionInfoBean competitionInfoBean);
    }

    /**
     * Receives the entry's detail_url when the body of any of the three row kinds is tapped.
     */
    public interface DetailListener {
        void onStart(String detailUrl);
    }
    /**
     * Called to begin a competition from a progress row whose main button type is beginCom, either
     * directly or, when the entry needs a video, through CompetitionHintDialog, which is given
     * this listener.
     */
    public interface StartListener {
        void onStartCompetition(String paperId,String cid,String name);
    }

    public CompetitionAdapter(Context context, List<CompetitionInfoBean> competitions) {
        this.context = context;
        this.competitions = competitions;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; RecyclerView is not notified, so the caller must call a notify
     * method afterwards for the rows to show the new list.
     */
    public void setCompetitions(List<CompetitionInfoBean> competitions) {
        this.competitions = competitions;
    }

    public void setTestPaperListener(TestPaperListener testPaperListener) {
        this.testPaperListener = testPaperListener;
    }

    public void setSignUpListener(SignUpListener signUpListener) {
        this.signUpListener = signUpListener;
    }

    public void setDetailListener(DetailListener detailListener) {
        this.detailListener = detailListener;
    }

    public void setJoinListener(JoinListener joinListener) {
        this.joinListener = joinListener;
    }

    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }
    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so no position is ever requested from it.
        return competitions == null ? 0 : competitions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps weixin_status to a view type: 1, 2 and 3 keep their own number and every other
        // value becomes 4, so a status of 0 or 5 gives 4 and the offline layout.
        // onCreateViewHolder and onBindViewHolder switch on the same four numbers, so all three
        // methods must change together.
        int type;
        CompetitionInfoBean competitionInfoBean = competitions.get(position);
        // 按照规则进行微信状态构造不同类型的布局
        switch (competitionInfoBean.getWeixin_status()) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            default:
                type = 4;
                break;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not hand it to another
        // position. The bind methods turn several buttons VISIBLE without ever setting them back
        // to GONE, so a reused holder would otherwise keep buttons from an earlier entry.
        viewHolder.setIsRecyclable(false);
        // Takes the position from the holder rather than from the parameter.
        position = viewHolder.getAdapterPosition();

        // Recomputed from the entry; the casts below rely on it matching the type the holder was
        // created for.
        int viewType = getItemViewType(position);

        switch(viewType) {
            case 1:
            case 2:
                // Types 1 and 2 differ only inside bindBasicHolder, which checks weixin_status
                // again.
                bindBasicHolder((BasicViewHolder) viewHolder, position);
                break;
            case 3:
                bindProgressHolder((ProgressViewHolder) viewHolder, position);
                break;
            case 4:
                bindOfflineHolder((OfflineViewHolder) viewHolder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a type outside 1 to 4, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;

        View view;

        switch(viewType) {
            case 1:
            case 2:
                // The parent is passed for layout params but attachToRoot is false, because
                // RecyclerView attaches the row itself.
                view = inflater.inflate(R.layout.item_competition_basic, parent,false);
                viewHolder = new BasicViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.item_competition_progress, parent,false);
                viewHolder = new ProgressViewHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.item_competition_offline, parent,false);
                viewHolder = new OfflineViewHolder(view);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    /**
     * 用于处理微信状态为1或2的类型
     * @param itemBasicHolder
     * @param position
     */
    public void bindBasicHolder(BasicViewHolder itemBasicHolder, int position) {
        // The click handlers below capture this bean, so they act on the entry as it was when the
        // row was bound.
        CompetitionInfoBean competitionInfoBean = competitions.get(position);
        /**
         * 设定Logo
         */
        loadLogo(competitionInfoBean.getLogo(), itemBasicHolder.logoImage);

        /**
         * 比赛标题
         */
        itemBasicHolder.nameText.setText(competitionInfoBean.getName());

        /**
         * 比赛类型
         */
        itemBasicHolder.typeText.setText(competitionInfoBean.getType_name());

        /**
         * 开始时间
         */
        itemBasicHolder.startTimeText.setText(formatDate(competitionInfoBean.getStart_time()));

        /**
         * 结束时间
         */
        itemBasicHolder.endTimeText.setText(formatDate(competitionInfoBean.getEnd_time()));

        /**
         * 比赛状态文本描述
         */
        itemBasicHolder.statusText.setText(competitionInfoBean.getStatus_name());

        /**
         * 微信状态为2时设置状态与报名按钮，否则仅设置不可点按钮
         */
        if (competitionInfoBean.getWeixin_status() == 2) {
            /**
             * 设定状态背景
             */
            itemBasicHolder.statusText.setBackgroundResource(R.drawable.rounded_orange_shape);
            /**
             * 为状态设置文本前的Icon显示
             */
            Drawable drawableIcon = context.getResources().getDrawable(R.drawable.icon_white_clock);
            // Places the clock icon left of the status text at the icon's own size.
            itemBasicHolder.statusText.setCompoundDrawablesWithIntrinsicBounds(drawableIcon, null, null, null);
            /**
             * 处理失效与报名按钮
             */
            if (competitionInfoBean.getBtnText().getIs_join() == 1 || "disabled".equals(competitionInfoBean.getBtnText().getBtnType())) {
                // A status-2 entry gets a disabled gray button when the user has already joined
                // (is_join 1) or the button type is disabled; otherwise the button stays tappable
                // and shows the server's text.
                itemBasicHolder.joinButton.setEnabled(false);
                itemBasicHolder.joinButton.setBackgroundResource(R.drawable.rounded_snap_gray);
                /**
                 * 设置失效的按钮
                 */
                SpannableString spannableString = new SpannableString("   " + competitionInfoBean.getBtnText().getBtn_text());
                // The span covers index 0 only, so the icon replaces the first of the three
                // prepended spaces and the other two separate it from the label.
                CenteredImageSpan centeredImageSpan = new CenteredImageSpan(context, R.drawable.group_finshed_icon, 2);
                spannableString.setSpan(centeredImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                itemBasicHolder.joinButton.setText(spannableString);
            } else {
                // Enabled explicitly so that this state does not depend on the layout's default.
                itemBasicHolder.joinButton.setEnabled(true);
                itemBasicHolder.joinButton.setText(competitionInfoBean.getBtnText().getBtn_text());
            }
            /**
             * 设定报名人数&显示
             */
            itemBasicHolder.joinNumText.setText(competitionInfoBean.getShow_join_num() + "人已报名");
            // The sign-up count is shown only for status 2; the other branch hides it.
            itemBasicHolder.joinNumText.setVisibility(View.VISIBLE);
        } else {
            /**
             * 设定默认不可点按钮
             */
            itemBasicHolder.joinButton.setEnabled(false);
            // For status 1 the button is always disabled and shows the server's text, and the
            // status label is hidden, so its green background does not show.
            itemBasicHolder.statusText.setBackgroundResource(R.drawable.rounded_green_shape);
            itemBasicHolder.statusText.setVisibility(View.GONE);
            /**
             * 设定没有报名人数显示
             */
            itemBasicHolder.joinNumText.setVisibility(View.GONE);
            itemBasicHolder.joinButton.setText(competitionInfoBean.getBtnText().getBtn_text());
        }
        /**
         * 有试卷时显示试卷按钮
         */
        if (!TextUtils.isEmpty(competitionInfoBean.getTest_paper())) {
            // Only ever turned on; with no test paper the button keeps the layout's default
            // visibility.
            itemBasicHolder.reportButton.setVisibility(View.VISIBLE);
        }
        // Tapping the row body sends the entry's detail url to DetailListener.
        itemBasicHolder.container.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (detailListener != null) {
                    detailListener.onStart(competitionInfoBean.getDetail_url());
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        itemBasicHolder.reportButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (testPaperListener != null) {
                    // An empty or null sid becomes "0", so the listener always receives a
                    // non-empty paper id.
                    String paperId = competitionInfoBean.getBtnText().getSid();
                    paperId = TextUtils.isEmpty(paperId) ? "0" : paperId;
                    testPaperListener.onTestPaper(paperId, competitionInfoBean.getId() + "", competitionInfoBean.getTest_paper(), competitionInfoBean.getName());
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        itemBasicHolder.joinButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (signUpListener != null) {
                    // Disabled views deliver no clicks, so this fires only in the enabled status-2
                    // case, passing free_join and weixin_status as a string.
                    signUpListener.onSignUp(competitionInfoBean.getId()+"", competitionInfoBean.getFree_join(), competitionInfoBean.getWeixin_status() + "",competitionInfoBean);
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
    }

    /**
     * 用于处理其他微信状态的类型
     * @param itemOfflineHolder
     * @param position
     */
    public void bindOfflineHolder(OfflineViewHolder itemOfflineHolder, int position) {
        // Offline rows serve every weixin_status other than 1, 2 and 3; unlike basic rows, they
        // always show the participant count.
        CompetitionInfoBean competitionInfoBean = competitions.get(position);
        /**
         * 设定Logo
         */
        loadLogo(competitionInfoBean.getLogo(), itemOfflineHolder.logoImage);

        /**
         * 比赛标题
         */
        itemOfflineHolder.nameText.setText(competitionInfoBean.getName());

        /**
         * 比赛类型
         */
        itemOfflineHolder.typeText.setText(competitionInfoBean.getType_name());

        /**
         * 比赛参赛人数
         */
        itemOfflineHolder.joinNumText.setText(competitionInfoBean.getShow_join_num() + "人参赛");
        /**
         * 开始时间
         */
        itemOfflineHolder.startTimeText.setText(formatDate(competitionInfoBean.getStart_time()));

        /**
         * 结束时间
         */
        itemOfflineHolder.endTimeText.setText(formatDate(competitionInfoBean.getEnd_time()));

        /**
         * 比赛状态文本描述
         */
        itemOfflineHolder.statusText.setText(competitionInfoBean.getStatus_name());

        /**
         * 设定状态背景
         */
        itemOfflineHolder.statusText.setBackgroundResource(R.drawable.rounded_orange_shape_2);

        /**
         * 设定操作按钮
         */
        itemOfflineHolder.actionButton.setText(competitionInfoBean.getBtnText().getBtn_text());
        // The action button is never enabled in this layout; only its text and its visibility
        // change.
        itemOfflineHolder.actionButton.setEnabled(false);
        // The teacher area starts hidden and is shown only when a teacher name exists and
        // need_teacher is exactly "1".
        itemOfflineHolder.teacherLayout.setVisibility(View.GONE);
        if(competitionInfoBean.getTeacher_name() != null&& competitionInfoBean.getNeed_teacher() != null&&competitionInfoBean.getNeed_teacher().equals("1")){
            itemOfflineHolder.teacherText.setText(competitionInfoBean.getTeacher_name());
            itemOfflineHolder.teacherLayout.setVisibility(View.VISIBLE);
        }else{
            itemOfflineHolder.teacherLayout.setVisibility(View.GONE);
        }

        /**
         * 当线下赛不需要按钮时删除整个按钮布局
         */
        if (!TextUtils.isEmpty(competitionInfoBean.getIf_lineoff()) &&
                "1".equals(competitionInfoBean.getIf_lineoff())) {
            // An if_lineoff of "1" hides the whole button bar, so none of the button checks below
            // run and each button keeps its layout default.
            itemOfflineHolder.actionBar.setVisibility(View.GONE);
        } else {
            /**
             * 处理试卷点击事件
             */
            if (!TextUtils.isEmpty(competitionInfoBean.getTest_paper())) {
                itemOfflineHolder.reportButton.setVisibility(View.VISIBLE);
            }
            /**
             * 处理查分及状态按钮
             */
            if ("disabled".equals(competitionInfoBean.getBtnText().getBtnType())) {
                itemOfflineHolder.actionButton.setEnabled(false);
            } else if ("checkScore".equals(competitionInfoBean.getBtnText().getBtnType())) {
                // checkScore removes the action button entirely; any other type leaves it visible
                // but still disabled.
                itemOfflineHolder.actionButton.setVisibility(View.GONE);
            }
            /**
             * 处理报名按钮逻辑
             */
            if (competitionInfoBean.getBtnText().getIs_join() ==1) {
                // An is_join of 1 reveals the join button here, whereas in basic rows it disables
                // the sign-up button.
                itemOfflineHolder.joinButton.setVisibility(View.VISIBLE);
            }
            /**
             * 三个按钮都隐藏时，不显示操作栏
             */
            if (itemOfflineHolder.reportButton.getVisibility() == View.GONE &&
                    itemOfflineHolder.actionButton.getVisibility() == View.GONE&& itemOfflineHolder.joinButton.getVisibility() == View.GONE) {
                // This check reads the current visibility of all three buttons, so it must stay
                // after the decisions above; the bar is hidden only if report, action and join are
                // all GONE.
                itemOfflineHolder.actionBar.setVisibility(View.GONE);
            }
        }
        /**
         * 点击事件响应
         */
        itemOfflineHolder.container.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (detailListener != null) {
                    detailListener.onStart(competitionInfoBean.getDetail_url());
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        itemOfflineHolder.reportButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (testPaperListener != null) {
                    String paperId = competitionInfoBean.getBtnText().getSid();
                    paperId = TextUtils.isEmpty(paperId) ? "0" : paperId;
                    testPaperListener.onTestPaper(paperId, competitionInfoBean.getId() + "", competitionInfoBean.getTest_paper(), competitionInfoBean.getName());
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        itemOfflineHolder.joinButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (joinListener != null) {
                    // Offline join goes to JoinListener with the id only, not to SignUpListener.
                    joinListener.onJoin(competitionInfoBean.getId()+"");
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        /**
         * 处理视频点击事件
         */
        if(!TextUtils.isEmpty(competitions.get(position).getNeed_video())){
            // A need_video of "1" shows the video button and "0" hides it; an empty value or any
            // other value leaves it as the layout set it.
            if(competitions.get(position).getNeed_video().equals("1")){
                itemOfflineHolder.videoButton.setVisibility(View.VISIBLE);
            }else if(competitions.get(position).getNeed_video().equals("0")){
                itemOfflineHolder.videoButton.setVisibility(View.GONE);
            }
        }
        // A plain OnClickListener, so this tap has no SafeClickListener wrapper, unlike the other
        // buttons.
        itemOfflineHolder.videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListener != null) {
                    int competitionId = competitionInfoBean.getId();
                    videoListener.onVideo(String.valueOf(competitionId));
                }
            }
        });
    }

    /**
     * 用于处理微信状态为3的类型
     * @param itemProgressHolder
     * @param position
     */
    public void bindProgressHolder(ProgressViewHolder itemProgressHolder, int position) {
        // Progress rows are used for weixin_status 3.
        CompetitionInfoBean competitionInfoBean = competitions.get(position);
        /**
         * 设定Logo
         */
        loadLogo(competitionInfoBean.getLogo(), itemProgressHolder.logoImage);

        /**
         * 比赛剩余次数
         */
        itemProgressHolder.remainingTimesText.setText("比赛剩余次数："+competitionInfoBean.getBtnText().getRemained_times());
        // Shows the teacher area only when a name exists and need_teacher is "1"; calling equals
        // on the literal also covers a null flag.
        itemProgressHolder.teacherLayout.setVisibility(View.GONE);
        if(competitionInfoBean.getTeacher_name() != null&&"1".equals(competitionInfoBean.getNeed_teacher())){
            itemProgressHolder.teacherText.setText(competitionInfoBean.getTeacher_name());
            itemProgressHolder.teacherLayout.setVisibility(View.VISIBLE);
        }else{
            itemProgressHolder.teacherLayout.setVisibility(View.GONE);
        }

        /**
         * 比赛状态文本描述
         */
        itemProgressHolder.statusText.setText(competitionInfoBean.getStatus_name());

        /**
         * 设定状态背景
         */
        itemProgressHolder.statusText.setBackgroundResource(R.drawable.rounded_red_shape);

        // ifPass chooses the badge: isPass gives the green promoted label, noPass gives the red
        // not-promoted label, and any other value, null included, hides it.
        if ("isPass".equals(competitionInfoBean.getBtnText().getIfPass())) {
            itemProgressHolder.passText.setText("已晋级");
            itemProgressHolder.passText.setVisibility(View.VISIBLE);
            itemProgressHolder.passText.setTextColor(Color.parseColor("#FFFFFF"));
            itemProgressHolder.passText.setBackgroundResource(R.drawable.rounded_green_shape_2);
        } else if ("noPass".equals(competitionInfoBean.getBtnText().getIfPass())) {
            itemProgressHolder.passText.setText("未晋级");
            itemProgressHolder.passText.setVisibility(View.VISIBLE);
            itemProgressHolder.passText.setTextColor(Color.parseColor("#FFFFFF"));
            itemProgressHolder.passText.setBackgroundResource(R.drawable.rounded_red_shape_6);
        } else {
            itemProgressHolder.passText.setVisibility(View.GONE);
        }

        /**
         * 比赛标题
         */
        itemProgressHolder.nameText.setText(competitionInfoBean.getName());

        /**
         * 比赛类型
         */
        itemProgressHolder.typeText.setText(competitionInfoBean.getType_name());

        /**
         * 比赛参赛人数
         */
        itemProgressHolder.joinNumText.setText(competitionInfoBean.getShow_join_num() + "人参赛");

        /**
         * 开始时间
         */
        itemProgressHolder.startTimeText.setText(formatDate(competitionInfoBean.getStart_time()));

        /**
         * 结束时间
         */
        itemProgressHolder.endTimeText.setText(formatDate(competitionInfoBean.getEnd_time()));

        /**
         * 设定参赛按钮
         */
        itemProgressHolder.mainButton.setText(competitionInfoBean.getBtnText().getBtn_text());

        /**
         * 剩余次数有效时显示剩余次数
         */
        if (!TextUtils.isEmpty(competitionInfoBean.getBtnText().getRemained_times()) && !"-1".equals(competitionInfoBean.getBtnText().getRemained_times())) {
            // A remained_times of "-1" or empty keeps the count hidden; any other value, for
            // example "2", makes it visible, with the text already set above.
            itemProgressHolder.remainingTimesText.setVisibility(View.VISIBLE);
        }

        /**
         * 根据按钮类型设置参赛按钮状态
         */
        if ("disabled".equals(competitionInfoBean.getBtnText().getBtnType())) {
            // disabled greys out the main button, checkScore removes it, and any other type leaves
            // it enabled; what a tap does is decided again at click time from the same type.
            itemProgressHolder.mainButton.setEnabled(false);
        } else if ("checkScore".equals(competitionInfoBean.getBtnText().getBtnType())) {
            itemProgressHolder.mainButton.setVisibility(View.GONE);
        } else {
            itemProgressHolder.mainButton.setEnabled(true);
        }

        if (!TextUtils.isEmpty(competitionInfoBean.getTest_paper())) {
            itemProgressHolder.reportButton.setVisibility(View.VISIBLE);
        }
        if (competitionInfoBean.getBtnText().getIs_join() ==1) {
            itemProgressHolder.joinButton.setVisibility(View.VISIBLE);
        }

        /**
         * 三个按钮都隐藏时，不显示操作栏和剩余次数
         */
        if (itemProgressHolder.reportButton.getVisibility() == View.GONE &&
                itemProgressHolder.mainButton.getVisibility() == View.GONE&& itemProgressHolder.joinButton.getVisibility() == View.GONE) {
            // When report, main and join buttons are all GONE, the bar and the remaining-times
            // line are both hidden, overriding the visibility set above.
            itemProgressHolder.actionBar.setVisibility(View.GONE);
            itemProgressHolder.remainingTimesText.setVisibility(View.GONE);
        }

        /**
         * 点击事件响应
         */
        itemProgressHolder.container.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (detailListener != null) {
                    detailListener.onStart(competitionInfoBean.getDetail_url());
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        itemProgressHolder.reportButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (testPaperListener != null) {
                    String paperId = competitionInfoBean.getBtnText().getSid();
                    paperId = TextUtils.isEmpty(paperId) ? "0" : paperId;
                    testPaperListener.onTestPaper(paperId, competitionInfoBean.getId() + "", competitionInfoBean.getTest_paper(), competitionInfoBean.getName());
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        itemProgressHolder.joinButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (joinListener != null) {
                    joinListener.onJoin(competitionInfoBean.getId()+"");
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        itemProgressHolder.mainButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                // Only addCom and beginCom do anything; a tap with any other enabled type, for
                // example an empty type, is ignored.
                if ("addCom".equals(competitionInfoBean.getBtnText().getBtnType())) {
                    if (signUpListener != null) {
                        signUpListener.onSignUp(competitionInfoBean.getId()+"", competitionInfoBean.getFree_join(), competitionInfoBean.getWeixin_status() + "",competitionInfoBean);
                    }
                } else if ("beginCom".equals(competitionInfoBean.getBtnText().getBtnType())) {
                    // The video flag is read from the adapter list at click time through the bound
                    // position, while the other values come from the bean captured at bind time.
                    if(competitions != null && !TextUtils.isEmpty(competitions.get(position).getNeed_video()) ){
                        if(competitions.get(position).getNeed_video().equals("1")){
                            // An entry that needs a video goes through CompetitionHintDialog with
                            // the argument 3 and the start listener, instead of starting directly.
                            videoDialog= new CompetitionHintDialog(context);
                            videoDialog.showCompetitionStatus(videoDialog,3,competitionInfoBean,startListener);
                        }else{
                            // Without a video requirement, or with no flag at all, the competition
                            // starts at once, and an empty sid is sent as "0".
                            if (startListener != null) {
                                String paperId = competitionInfoBean.getBtnText().getSid();
                                paperId = TextUtils.isEmpty(paperId) ? "0" : paperId;
                                startListener.onStartCompetition(paperId,competitionInfoBean.getId()+"",competitionInfoBean.getName());
                            }
                        }
                    }else{
                        if (startListener != null) {
                            String paperId = competitionInfoBean.getBtnText().getSid();
                            paperId = TextUtils.isEmpty(paperId) ? "0" : paperId;
                            startListener.onStartCompetition(paperId,competitionInfoBean.getId()+"",competitionInfoBean.getName());
                        }
                    }

                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        //比赛结果
        itemProgressHolder.resultButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                // The result button is always wired, but its visibility is not set here, so it
                // appears as the layout defines it.
                if (resultListener != null) {
                    int competitionId = competitionInfoBean.getId();
                    resultListener.onResult(competitionId+"");
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        /**
         * 处理视频点击事件
         */
        if(!TextUtils.isEmpty(competitions.get(position).getNeed_video())){
            // Same need_video rule as offline rows.
            if(competitions.get(position).getNeed_video().equals("1")){
                itemProgressHolder.videoButton.setVisibility(View.VISIBLE);
            }else if(competitions.get(position).getNeed_video().equals("0")){
                itemProgressHolder.videoButton.setVisibility(View.GONE);
            }
        }
        itemProgressHolder.videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListener != null) {
                    int competitionId = competitionInfoBean.getId();
                    videoListener.onVideo(String.valueOf(competitionId));
                }
            }
        });
    }

    /**
     *  用于对日期进行格式化
     * @param dateStr
     * @return
     */
    private String formatDate(String dateStr) {
        // Parses and formats with the same pattern, so the result is the input normalised to
        // year-month-day hour:minute. parse(String) stops after the minutes, so trailing seconds
        // are dropped, and the default lenient mode rolls over out-of-range fields, so month 13
        // becomes January of the next year. Text that does not match is logged and gives an empty
        // string.
        String datePattern = "yyyy-MM-dd HH:mm";

        // Uses the default locale and time zone for both parsing and formatting, so the zone does
        // not shift the result.
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);

        String resultDate = "";
        try {
            Date date = sdf.parse(dateStr);
            resultDate = sdf.format(date);
        } catch (ParseException e) {
            Log.e("info", "日期转换异常");
            e.printStackTrace();
        }
        return resultDate;
    }

    /**
     * 加载LOGO显示
     * @param url
     * @param imageView
     */
    private void loadLogo(String url, ImageView imageView) {
        // An empty or null url skips Glide and puts the default picture in the view's background.
        // A non-empty url caches the fetched source data on disk, rounds the corners and shows the
        // default as a placeholder while loading.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transform(new RoundedCornersTransformation(context, 5))
                    .placeholder(R.drawable.default_competition_bg)//占位图
                    .into(imageView);
        } else {
            imageView.setBackgroundResource(R.drawable.default_competition_bg);
        }
    }


    /**
     * Views of item_competition_basic, looked up once when the holder is created.
     */
    class BasicViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView logoImage;
        TextView statusText;
        TextView joinNumText;
        TextView nameText;
        TextView typeText;
        TextView startTimeText;
        TextView endTimeText;
        TextView joinButton;
        TextView reportButton;

        public BasicViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(2131297205);
            logoImage = itemView.findViewById(2131297036);
            statusText = itemView.findViewById(2131298239);
            joinNumText = itemView.findViewById(2131298235);
            nameText = itemView.findViewById(2131298237);
            typeText = itemView.findViewById(2131298236);
            startTimeText = itemView.findViewById(2131298238);
            endTimeText = itemView.findViewById(2131298234);
            reportButton = itemView.findViewById(2131298232);
            joinButton = itemView.findViewById(2131298233);
        }
    }

    /**
     * Views of item_competition_progress; resultButton and remainingTimesText exist only in this
     * holder.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView logoImage;
        TextView statusText;
        TextView passText;
        TextView remainingTimesText;
        TextView joinNumText;
        TextView nameText;
        TextView typeText;
        TextView startTimeText;
        TextView endTimeText;
        TextView reportButton;
        TextView joinButton;
        TextView mainButton;
        LinearLayout actionBar;
        TextView teacherText;
        LinearLayout teacherLayout;
        TextView resultButton;
        TextView videoButton;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(2131297207);
            logoImage = itemView.findViewById(2131297037);
            statusText = itemView.findViewById(2131298251);
            remainingTimesText = itemView.findViewById(R.id.tv_competition_remaining_times);
            passText = itemView.findViewById(R.id.tv_competition_pass_status);
            joinNumText = itemView.findViewById(2131298243);
            nameText = itemView.findViewById(2131298247);
            typeText = itemView.findViewById(2131298246);
            startTimeText = itemView.findViewById(2131298250);
            endTimeText = itemView.findViewById(2131298244);
            mainButton = itemView.findViewById(2131298249);
            actionBar = itemView.findViewById(2131297208);
            reportButton = itemView.findViewById(2131298242);
            joinButton = itemView.findViewById(2131298248);
            // The teacher text, the teacher area and the video button use the same ids as in
            // OfflineViewHolder.
            teacherText = itemView.findViewById(2131298240);
            teacherLayout = itemView.findViewById(R.id.ll_competition_common_button_left);
            resultButton = itemView.findViewById(R.id.tv_competition_score_select);
            videoButton = itemView.findViewById(2131298241);
        }
    }

    /**
     * Views of item_competition_offline; actionButton takes the place of the progress row's
     * mainButton and is never enabled.
     */
    class OfflineViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView logoImage;
        TextView statusText;
        TextView joinNumText;
        TextView nameText;
        TextView typeText;
        TextView startTimeText;
        TextView endTimeText;
        LinearLayout actionBar;
        TextView reportButton;
        TextView actionButton;
        TextView teacherText;
        LinearLayout teacherLayout;
        TextView joinButton;
        TextView videoButton;

        public OfflineViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(2131297203);
            logoImage = itemView.findViewById(2131297035);
            statusText = itemView.findViewById(2131298230);
            joinNumText = itemView.findViewById(2131298222);
            nameText = itemView.findViewById(2131298227);
            typeText = itemView.findViewById(2131298226);
            startTimeText = itemView.findViewById(2131298229);
            endTimeText = itemView.findViewById(2131298224);
            actionBar = itemView.findViewById(2131297204);
            reportButton = itemView.findViewById(2131298221);
            actionButton = itemView.findViewById(2131298225);
            joinButton = itemView.findViewById(2131298228);
            // 该控件在此查找但未使用
            itemView.findViewById(2131298223);
            teacherText = itemView.findViewById(2131298240);
            teacherLayout = itemView.findViewById(R.id.ll_competition_common_button_left);
            videoButton = itemView.findViewById(2131298241);
        }
    }
}
