/*
 * Runs a question screen whose behaviour is chosen by an integer type from the launching intent.
 * It fetches questions from a server, wraps each one in a TrainExamView shown by a ViewPager,
 * records selections with right or wrong results, and hands the results back to the server. The
 * lists examViews, questions, choices and resultStates are kept parallel by pager position:
 * loadPage fetches a batch, showExamData unpacks it and appendQuestions adds it to all four. Type
 * 0 pages through a question bank five at a time and saves progress in PrefStore, and a countdown
 * runs for types other than 0, 3, 5, 6 and 7. submit and requestReward end a run, and finish
 * intercepts every close to show results, ask for confirmation or save state first.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.TrainExamBean;
import com.brivalio.hdsec.bean.TrainExamHandInPagerBean;
import com.brivalio.hdsec.bean.TrainMfrsExamBean;
import com.brivalio.hdsec.bean.TrainMfrsExamWrongBean;
import com.brivalio.hdsec.bean.TrainMfrsTestBean;
import com.brivalio.hdsec.bean.WrongDataBean;
import com.brivalio.hdsec.train.adapter.AnswerSheetAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives selection callbacks from each TrainExamView through ExamSelectionListener and handles
 * the bottom bar and answer-sheet toggle clicks itself. The pager, grid, timer, dialogs and
 * network callbacks all act on the same fields, so most methods read and write shared state rather
 * than taking arguments.
 */
public class TrainExamActivity extends BaseActivity implements TrainExamView.ExamSelectionListener, View.OnClickListener {
    @BindView(R.id.viewPager)
    TrainExamViewPager viewPager;
    @BindView(R.id.llyt_last)
    LinearLayout llytLast;
    @BindView(R.id.tv_affirm)
    TextView tvAffirm;
    @BindView(R.id.llyt_next)
    LinearLayout llytNext;
    @BindView(R.id.iv_last)
    ImageView ivLast;
    @BindView(R.id.tv_last)
    TextView tvLast;
    @BindView(R.id.iv_next)
    ImageView ivNext;
    @BindView(R.id.tv_next)
    TextView tvNext;

    /**
     * One view per loaded question, in pager order. The same list object is handed to
     * ExamPagerAdapter, so adding views and calling notifyDataSetChanged shows the new pages.
     */
    private List<TrainExamView> examViews = new ArrayList<>();
    /**
     * Option indexes picked for each question, parallel to examViews. onSelectionChanged replaces
     * an entry, and submit turns entries that are not correct into option numbers.
     */
    private List<List<Integer>> choices = new ArrayList<>();

    @BindView(R.id.gv)
    GridView gv;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.tv_process)
    TextView tvProcess;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_onlywrong)
    TextView tvOnlywrong;
    @BindView(R.id.tv_correct_num)
    TextView tvCorrectNum;
    @BindView(R.id.tv_wrong_num)
    TextView tvWrongNum;
    /**
     * Result per question, parallel to examViews: -1 not judged, 0 wrong, 1 correct. The same list
     * instance is given to AnswerSheetAdapter, so the answer sheet reads it directly once
     * notified.
     */
    private List<Integer> resultStates = new ArrayList<>();
    /**
     * These are pager positions, not question numbers, so a click on the filtered grid maps back
     * through wrongIndexes.get(position).
     */
    private List<Integer> wrongIndexes = new ArrayList<>();// 错题集下标

    private List<TrainExamBean.DataEntity> questions = new ArrayList<>();// 题目集合
    private List<TrainExamBean.DataEntity> wrongQuestions = new ArrayList<>();// 错题集合
    /**
     * Question ids collected in type 3, then joined with commas and posted by commitWrongQuestions
     * when the screen is destroyed.
     */
    private List<String> wrongIds = new ArrayList<>();

    /**
     * Mode that drives almost every branch. A click on the answer sheet rewrites it to 2 for
     * review.
     */
    private int examType = 1;
    /**
     * The type from the intent, kept unchanged. It picks the fetch endpoint in loadPage, and
     * finish restores it after review.
     */
    private int initialType = 1;
    private int requestPage = 1;// 请求页数
    private boolean loading = false;// 是否正在加载数据
    /**
     * -1 means none, 0 the previous page and 1 the next page. It is used once, after the first
     * batch arrives.
     */
    private int pendingDirection = -1;// 待预加载的方向
    /**
     * Questions per page for type 0. It also converts a saved question number into a page and a
     * slot within that page.
     */
    private int pageSize = 5;
    private int pagePosition;// 上次进度在页内的位置
    private int savedPosition;// 上次保存的题号
    private int savedPage;// 上次进度所在页
    private int elapsedSeconds = 0;// 倒计时剩余秒数
    private long totalTime = 0;// 考试总时长（秒）
    /**
     * Both start at the saved page and move apart as earlier and later pages are fetched.
     */
    private int lastPage = 1;// 向前加载的页码
    private int nextPage = 1;// 向后加载的页码
    private int totalCount = 0;// 总题目数量
    /**
     * Views inside the reward popup. initPopup binds them once, and showResult and requestReward
     * restyle them.
     */
    private TextView popupTitle;
    private TextView popupSubtitle;
    private ImageView popupIconLeft;
    private ImageView popupIconRight;
    private ImageButton popupCloseButton;
    private Button popupActionButton;
    private TextView popupTipText;
    private LinearLayout popupBackground;

    /**
     * Reward picked by showResult from the three award tiers. It is passed on as the sum extra
     * after a successful reward request.
     */
    private float rewardAmount = 0.0f;
    private float awardLow;
    private float awardMiddle;
    private float awardHigh;
    private PopupWindow popupWindow;
    private boolean showGradeList = true;// 是否展示列表
    /**
     * When true, showResult skips the score popup and calls requestReward directly, which then
     * posts to the exercise-commit endpoint instead of the reward one.
     */
    private boolean mfrsExamComplete = false;
    private CountDownTimer countDownTimer;// 当前倒计时

    /**
     * Start and end stamps posted on hand-in, formatted as yyyy-MM-dd HH:mm:ss.
     */
    private String beginTime;
    private String endTime;

    private AnswerSheetAdapter gridAdapter;
    private ExamPagerAdapter pagerAdapter;

    private int savedTimeLimit;// 上次保存的剩余秒数
    private String savedStartTime;// 上次保存的开始时间
    /**
     * Customer id from the intent, sent only by requestReward; the other requests use the stored
     * key_customerid instead.
     */
    private String customerId;
    private String catType;// 类型
    private String paperId;// 试卷ID
    private String classify;
    private String catId1, catId2;
    /**
     * Counters for the current run, raised in recordAnswer and onSelectionChanged and read by
     * submit and showResult.
     */
    private int correctCount;
    private int wrongCount;
    /**
     * Copied from the fetched batch and sent back on hand-in only for type 4.
     */
    private String isRecord;
    /**
     * Server message from the batch, shown as a toast after a type 4 hand-in succeeds.
     */
    private String resultMessage = "";
    private float totalScore;// 总分
    private float excellentScore;// 优秀分
    private float passScore;// 合格分


    /**
     * Set once the hand-in succeeds. It stops onDestroy from saving the remaining time and stops
     * finish from logging an interruption.
     */
    private boolean handedIn = false;
    /**
     * Set when a fetch in that direction returned no questions, so loadPage stops asking for more
     * pages that way.
     */
    private boolean loadedNextBatch = false;
    private boolean loadedPrevBatch = false;
    /**
     * Lets finish call straight through to the platform, skipping the confirm dialog and result
     * view. It is set before each programmatic finish.
     */
    private boolean finishing = false;
    /**
     * Kept from the type 6 fetch so onNext can look up each question's earlier choice by id.
     */
    private TrainMfrsExamWrongBean mfrsWrongBean;
    /**
     * recordAnswer adds an entry for each answered type 5 question, and requestReward posts the
     * list as JSON.
     */
    private List<TrainMfrsTestBean> mfrsWrongList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_exam);

        // Must run before the Glide load below, because popupIconRight exists only after the popup
        // layout is inflated.
        initPopup();
        // Loads the current user's image, circle-cropped, into the popup's right icon, and falls
        // back to a drawable on error.
        com.bumptech.glide.Glide.with(this).load(CommonUtils.prependServerUrl(CommonUtils.getCurrentUserId())).apply(RequestOptions.circleCropTransform()).error(R.drawable.icon_reward).into(popupIconRight);
        setTitleText(getIntent().getStringExtra("title"));
        mfrsExamComplete = getIntent().getBooleanExtra("mfrsExamComplete", false);
        awardLow = getIntent().getFloatExtra("awardLow", 0f);
        awardMiddle = getIntent().getFloatExtra("awardMiddle", 0f);
        awardHigh = getIntent().getFloatExtra("awardHigh", 0f);
        classify = getIntent().getStringExtra("classify");
        catId1 = getIntent().getStringExtra("catId1");
        catId2 = getIntent().getStringExtra("catId2");
        // Both start from the same extra, which defaults to 0 when absent.
        examType = initialType = getIntent().getIntExtra("type", 0);
        catType = getIntent().getStringExtra("catType");
        paperId = getIntent().getStringExtra("paperId");
        customerId = getIntent().getStringExtra("customerId");
        // A saved start time and remaining seconds from an interrupted timed run. When present,
        // the countdown resumes from the saved seconds and beginTime reuses the saved start.
        String[] times = PrefStore.getInstance().getExamTime(catId1, catId2, paperId);
        if (times != null) {
            savedStartTime = times[0];
            savedTimeLimit = Integer.parseInt(times[1]);
        }
        // Type 0 restores the saved question number under a key built from the category ids, using
        // catId2 when present and a fixed suffix otherwise.
        if (examType == 0) {
            if (!CommonUtils.isEmptyOrNull(catId2))
                savedPosition = PrefStore.getInstance().getTrainExamHistory(catId1 + catId2);
            else
                savedPosition = PrefStore.getInstance().getTrainExamHistory(catId1 + "qbxt");
            // Converts the saved 1-based question number into a 1-based page by ceiling division,
            // and into a 0-based slot in that page. For example, 12 gives page 3, slot 1, while 10
            // gives page 2, slot -1, which wraps to 4.
            savedPage = savedPosition % pageSize == 0 ? savedPosition / pageSize : savedPosition / pageSize + 1;
            pagePosition = savedPosition % pageSize - 1;
            if (pagePosition < 0)
                pagePosition = pageSize - 1;
            // Progress on the first or last slot of a page asks showExamData to prefetch the
            // neighbouring page. For example, 6 gives slot 0 and a previous-page prefetch, while
            // 10 gives a next-page prefetch.
            if (pagePosition == 0)
                pendingDirection = 0;
            else if (pagePosition == pageSize - 1) {
                pendingDirection = 1;
            }
            // All three page counters start at the saved page. loadPage then moves lastPage down
            // and nextPage up independently.
            lastPage = nextPage = requestPage = savedPage;
            findViewById(R.id.llyt_property).setVisibility(View.GONE);
        } else if (examType == 3 || examType == 5 || examType == 6 || examType == 7) {
            findViewById(R.id.llyt_property).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llyt_property).setVisibility(View.VISIBLE);
        }
        // Types 1, 4 and 5 may not swipe back. The same rule is applied again on every page
        // change.
        viewPager.setRollBackAvailable(examType != 1 && examType != 4 && examType != 5);
        // Here only types 0 and 3 show the timer row and the previous control. The others get a
        // single confirm-and-answer button.
        if (examType != 0 && examType != 3) {
            findViewById(R.id.llyt_top_timer).setVisibility(View.INVISIBLE);
            llytLast.setVisibility(View.GONE);
            findViewById(R.id.view_left_line).setVisibility(View.GONE);
            findViewById(R.id.iv_next).setVisibility(View.GONE);
            tvNext.setText("确认并作答");
            ivNext.setVisibility(View.GONE);
        } else {
            findViewById(R.id.llyt_top_timer).setVisibility(View.VISIBLE);
            llytLast.setVisibility(View.VISIBLE);
            findViewById(R.id.view_left_line).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_next).setVisibility(View.VISIBLE);
            tvNext.setText("下一题");
            ivLast.setVisibility(View.VISIBLE);
            tvLast.setText("上一题");
            tvLast.setTextColor(0xff53c5c0);

        }
        // A saved position other than the first question offers to continue. Choosing restart
        // resets the counters to page 1, slot 0. init runs only from the dialog callback, so the
        // first fetch uses the page the user chose.
        if (examType == 0 && savedPosition != 1) {
            new HdsecDialog(TrainExamActivity.this).showDialogWithButtons("提示", "是否继续上次的科目练习？", "继续练习", "重新开始", new HdsecDialog.ResultListener() {
                @Override
                public void onClick(boolean result) {
                    if (!result) {
                        savedPosition = 1;
                        savedPage = 1;
                        pagePosition = 0;
                        lastPage = nextPage = requestPage = savedPage;
                    }
                    init();
                }
            });

        } else {
            init();
        }

        setListener();
        // The adapter gets the live resultStates and wrongIndexes lists, so it sees later changes
        // once it is notified.
        gridAdapter = new AnswerSheetAdapter(resultStates, wrongIndexes);
        gv.setAdapter(gridAdapter);
        // Keeps the saved start time of an interrupted run, so a resumed exam reports its first
        // beginTime.
        beginTime = CommonUtils.isEmptyOrNull(savedStartTime) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())) : savedStartTime;

    }

    /**
     * Starts the first fetch and attaches a pager adapter over examViews. Fetched questions are
     * added to that same list later and shown when the adapter is notified.
     */
    private void init() {
        loadPage(-1);
        pagerAdapter = new ExamPagerAdapter(examViews);
        viewPager.setAdapter(pagerAdapter);
    }

    private void setListener() {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Reads the number of the question now on screen. Type 0 shows it against the
                    // whole bank because earlier pages can be prepended, while other types show
                    // the pager index plus one.
                    int questionNo = Integer.parseInt(questions.get(viewPager.getCurrentItem()).question_no);
                    if (examType == 0) {
                        tvProcess.setText(questionNo + "/" + totalCount);
                    } else {
                        tvProcess.setText(viewPager.getCurrentItem() + 1 + "/" + totalCount);
                    }
                    updateButtons();
                    // 翻到首尾时加载前一页或后一页
                    if (questions.size() > 0 && viewPager.getCurrentItem() == 0 && examType == 0 && lastPage > 1) {
                        loadPage(0);
                    }
                    if (questions.size() > 0 && viewPager.getCurrentItem() >= examViews.size() - 1 && examType == 0) {
                        loadPage(1);
                    }
                    viewPager.setRollBackAvailable(examType != 1 && examType != 4 && examType != 5);
                    // For types 2, 6 and 7, a page with no selection and no earlier judgement gets
                    // checkAnswer, so browsing it reveals the answer.
                    if ((examType == 2 || examType == 6 || examType == 7)
                            && (examViews.get(viewPager.getCurrentItem()).getAnswer() == null
                            || examViews.get(viewPager.getCurrentItem()).getAnswer().size() <= 0)
                            && !examViews.get(viewPager.getCurrentItem()).getAlreadyAnswer()) {
                        examViews.get(viewPager.getCurrentItem()).checkAnswer();
                    }
                    // 清空相邻题目的作答状态
                    if (examType == 0 || examType == 3) {
                        // Clears the views on both sides of the new page, along with their choices
                        // and result state, so returning to a neighbour starts it fresh.
                        // correctCount and wrongCount keep what was already added.
                        int previous = position - 1;
                        if (previous >= 0) {
                            examViews.get(previous).resetState();
                            choices.get(previous).clear();
                            resultStates.set(previous, -1);
                        }
                        int next = position + 1;
                        if (next < examViews.size()) {
                            examViews.get(next).resetState();
                            choices.get(next).clear();
                            resultStates.set(next, -1);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });
        }
        if (gv != null) {
            // Opening an item from the answer sheet switches to review type 2, reveals the current
            // answer, restores the previous control and hides the result view.
            gv.setOnItemClickListener((parent, view, position, id) -> {
                examType = 2;
                if ((examViews.get(viewPager.getCurrentItem()).getAnswer() == null || examViews.get(viewPager.getCurrentItem()).getAnswer().size() <= 0)
                        && !examViews.get(viewPager.getCurrentItem()).getAlreadyAnswer()) {
                    examViews.get(viewPager.getCurrentItem()).checkAnswer();
                }
                llytLast.setVisibility(View.VISIBLE);
                ivNext.setVisibility(View.VISIBLE);
                findViewById(R.id.view_left_line).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_next).setVisibility(View.VISIBLE);
                ivLast.setVisibility(View.VISIBLE);
                tvLast.setText("上一题");
                tvLast.setTextColor(0xff53c5c0);
                // With the wrong-only filter on, the grid position indexes wrongIndexes to find
                // the pager position. For example, grid item 1 with wrongIndexes [2, 7] opens page
                // 7.
                if (gridAdapter.isFilterWrong())
                    viewPager.setCurrentItem(wrongIndexes.get(position), false);
                else
                    viewPager.setCurrentItem(position, false);
                updateButtons();
                findViewById(R.id.view_result).setVisibility(View.GONE);
            });
        }
        llytLast.setOnClickListener(this);
        tvAffirm.setOnClickListener(this);
        llytNext.setOnClickListener(this);
        tvOnlywrong.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Type 3 posts its collected ids when the screen goes away, whether or not any were
        // recorded.
        if (examType == 3)
            commitWrongQuestions();
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        super.onDestroy();
        // An unfinished type 1 or 4 run saves its start time and remaining seconds, so the next
        // launch resumes the countdown. Nothing is saved after the timer ran out, because onFinish
        // sets the value to 0.
        if ((examType == 1 || examType == 4) && !handedIn && elapsedSeconds > 0)
            PrefStore.getInstance().setExamTimeWithUser(catId1, catId2, paperId, beginTime, String.valueOf(elapsedSeconds));
        // Stops the timer so it no longer ticks or fires onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Builds the shared full-screen popup once. showResult and requestReward only restyle its
     * views before showPopup displays it.
     */
    private void initPopup() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            View root = LayoutInflater.from(this).inflate(R.layout.popup_reward, null);
            popupTitle = root.findViewById(R.id.tv_popup_title);
            popupSubtitle = root.findViewById(R.id.tv_popup_subtitle);
            popupIconLeft = root.findViewById(R.id.iv_popup_icon_left);
            popupIconRight = root.findViewById(R.id.iv_popup_icon_right);
            popupCloseButton = root.findViewById(R.id.ibt_popup_close);
            popupActionButton = root.findViewById(R.id.bt_popup_open);
            popupTipText = root.findViewById(R.id.tv_popup_tip);
            popupBackground = root.findViewById(R.id.llyt_popup_reward);
            popupWindow.setContentView(root);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // The close button sends the reward request, and the action button asks the server to
            // restart learning.
            popupCloseButton.setOnClickListener(v -> {
                requestReward();
            });
            popupActionButton.setOnClickListener(v -> {
                restartLearn();
            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
    }


    private void updateButtons() {
        // For type 0, the enabled state follows the bank-wide question number. Question 1 disables
        // previous, and question totalCount disables next.
        int position = Integer.parseInt(questions.get(viewPager.getCurrentItem()).question_no);
        if (examType == 0) {
            if (position <= 1)
                setLastEnabled(false);
            else
                setLastEnabled(true);
            if (position >= totalCount)
                setNextEnabled(false);
            else
                setNextEnabled(true);
        } else {
            // Other types use the pager index. Types 2, 3, 6 and 7 grey out previous on the first
            // page.
            if (examType == 2 || examType == 3 || examType == 6 || examType == 7) {
                if (viewPager.getCurrentItem() + 1 <= 1)
                    setLastEnabled(false);
                else
                    setLastEnabled(true);
            }
            // On the last question, types 1, 4 and 5 relabel next as the finish label, while the
            // other types disable it.
            if (viewPager.getCurrentItem() + 1 >= totalCount) {
                if (examType == 1 || examType == 4 || examType == 5) {
                    tvNext.setText("完成答题");
                } else {
                    tvNext.setText("下一题");
                    setNextEnabled(false);
                }
            } else {
                if (examType == 1 || examType == 4 || examType == 5) {
                    tvNext.setText("确认并作答");
                } else {
                    tvNext.setText("下一题");
                    setNextEnabled(true);
                }
            }

        }
        // 需要手动确认答案的题型显示确认按钮
        if (examViews.get(viewPager.getCurrentItem()).getType() != 0 && examViews.get(viewPager.getCurrentItem()).getType() != 3
                && examType != 1 && examType != 4 && examType != 5 && examType != 2 && examType != 6 && examType != 7) {
            // The separate confirm button appears only when the view type is neither 0 nor 3, and
            // the screen type is none of 1, 2, 4, 5, 6 and 7.
            tvAffirm.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            tvAffirm.setTextColor(0xffc9caca);
        } else {
            tvAffirm.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_affirm:
                recordAnswer();
                break;
            // Toggles the answer sheet between all items and wrong ones. The grid click listener
            // reads the same flag to map positions.
            case R.id.tv_onlywrong:
                gridAdapter.toggleFilter();
                if (gridAdapter.isFilterWrong()) {
                    tvOnlywrong.setText("查看全部");
                } else {
                    tvOnlywrong.setText("只看错题");
                }

                break;
            case R.id.llyt_last:
                // In these types the left control is a plain previous button, clamped at 0.
                if (examType == 0 || examType == 2 || examType == 3 || examType == 6 || examType == 7) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1 > 0 ? viewPager.getCurrentItem() - 1 : 0);
                } else {
                    // In the other types the left control acts as hand-in: it submits only from
                    // the last question, and only once that question has a selection.
                    if (viewPager.getCurrentItem() >= questions.size() - 1) {
                        // 最后一题
                        if (choices.get(choices.size() - 1).size() > 0) {
                            // Hides the pager while the hand-in request runs; a successful hand-in
                            // that keeps the result view shows it again.
                            viewPager.setVisibility(View.INVISIBLE);
                            submit();
                        }

                    }
                }
                break;
            case R.id.llyt_next:
                if (examType == 1 || examType == 4 || examType == 5) {

                    // Types 1, 4 and 5 need a selection before moving on, and at least two options
                    // when the view type is 1.
                    if (choices.size() <= 0 || choices.get(viewPager.getCurrentItem()).size() <= 0) {
                        ToastUtil.getInstance().showToast(this, "请仔细想想，选择答案后再继续");
                        return;
                    }
                    if (examViews.get(viewPager.getCurrentItem()).getType() == 1 && choices.get(viewPager.getCurrentItem()).size() <= 1) {
                        ToastUtil.getInstance().showToast(this, "多选题答案至少2项！");
                        return;
                    }
                    // 最后一题交卷
                    if (viewPager.getCurrentItem() >= questions.size() - 1) {
                        // On the last question the answer is recorded before submit, because
                        // submit reads the counters and result states.
                        viewPager.setVisibility(View.INVISIBLE);
                        recordAnswer();
                        submit();
                        return;
                    }
                    // Records and judges the current answer before advancing, so each question the
                    // user moves past gets a result.
                    recordAnswer();
                    if (viewPager.getCurrentItem() + 1 < examViews.size()) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
        }
    }

    /**
     * Judges the current question once. It needs a selection and a view that is not already
     * answered. The result of checkAnswer updates the counters and resultStates only for types 1,
     * 4 and 5, or when the adapter type is 1.
     */
    private void recordAnswer() {
        if (choices.get(viewPager.getCurrentItem()).size() > 0 && !examViews.get(viewPager.getCurrentItem()).getAlreadyAnswer()) {
            int type = examViews.get(viewPager.getCurrentItem()).getAdapterType();
            boolean correct = examViews.get(viewPager.getCurrentItem()).checkAnswer();
            if (examType == 1 || examType == 4 || examType == 5 || type == 1) {
                if (correct) {
                    correctCount += 1;
                    resultStates.set(viewPager.getCurrentItem(), 1);
                } else {
                    wrongCount += 1;
                    // A wrong answer is kept both by pager position and as a question, for the
                    // answer sheet filter.
                    wrongIndexes.add(viewPager.getCurrentItem());
                    wrongQuestions.add(questions.get(viewPager.getCurrentItem()));
                    resultStates.set(viewPager.getCurrentItem(), 0);
                }
                // Live counters are shown only for types 0 and 3. Type 3 also collects the id
                // whatever the result.
                if (examType == 0 || examType == 3) {
                    tvCorrectNum.setText(String.valueOf(correctCount));
                    tvWrongNum.setText(String.valueOf(wrongCount));
                    if (examType == 3)
                        wrongIds.add(questions.get(viewPager.getCurrentItem()).id);
                }
                // For type 5, each judged question, right or wrong, adds an entry with the user's
                // choice for requestReward.
                if (examType == 5) {
                    TrainMfrsTestBean mfrsTestBean = new TrainMfrsTestBean();
                    mfrsTestBean.exercisesId = questions.get(viewPager.getCurrentItem()).id;
                    mfrsTestBean.chooseNo = examViews.get(viewPager.getCurrentItem()).getUserChoose();
                    mfrsTestBean.customerId = PrefStore.getInstance().get("key_customerid");
                    mfrsTestBean.userId = PrefStore.getInstance().get("key_userid");
                    mfrsTestBean.taskId = paperId;
                    mfrsWrongList.add(mfrsTestBean);
                }
            }

        }
    }

    /**
     * Enabled shows the arrow in the accent colour, and disabled hides it and greys the label. The
     * control itself keeps its click listener either way.
     */
    private void setLastEnabled(boolean flag) {
        if (flag) {
            ivLast.setVisibility(View.VISIBLE);
            tvLast.setTextColor(0xff53c5c0);
        } else {
            ivLast.setVisibility(View.GONE);
            tvLast.setTextColor(0xffc9caca);
        }
    }

    /**
     * Same look switch as setLastEnabled, for the next control.
     */
    private void setNextEnabled(boolean flag) {
        if (flag) {
            ivNext.setVisibility(View.VISIBLE);
            tvNext.setTextColor(0xff53c5c0);
        } else {
            ivNext.setVisibility(View.GONE);
            tvNext.setTextColor(0xffc9caca);
        }
    }

    /**
     * Asks the server to restart the task. On success it opens TrainMfrsActivity and closes this
     * screen; on failure it shows only a network error toast.
     */
    private void restartLearn() {
        showLoading();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("taskId", paperId);
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        new ApiClient<BaseResult2>().postWithCallback("http://train.example:8080/service/trainInterface/againLearn", params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 result) {
                dismissLoading();
                Intent intent = new Intent(TrainExamActivity.this, TrainMfrsActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String code, String failureMessage) {
                dismissLoading();
                ToastUtil.getInstance().showToast(R.string.network_error);
            }
        }, BaseResult2.class);
    }

    /**
     * Picks the popup layout and reward tier from the percentage correct, correctCount over
     * totalCount. A rate of 0 shows the retry layout with no reward, 100 gives awardHigh, at least
     * 60 gives awardMiddle, and anything else gives awardLow. For example, 3 of 5 is 60 and gets
     * awardMiddle.
     */
    public void showResult() {
        if (mfrsExamComplete) {
            requestReward();
            return;
        }
        float correctRate = ((float) correctCount) / totalCount * 100;
        if (correctRate <= 0) {
            rewardAmount = 0;
            popupTitle.setText("本次答题全错啦");
            popupSubtitle.setText("不要灰心，再来一次吧");
            popupIconLeft.setVisibility(View.VISIBLE);
            popupIconRight.setVisibility(View.GONE);
            popupCloseButton.setVisibility(View.GONE);
            popupActionButton.setVisibility(View.VISIBLE);
            popupTipText.setVisibility(View.VISIBLE);
            popupBackground.setBackgroundResource(R.drawable.bg_rect_white);
            popupTitle.setTextColor(0xffdf321f);
            popupSubtitle.setTextColor(0xffdf321f);
            popupTipText.setTextColor(0xff999999);
            popupActionButton.setText("再学一次");

        } else if (correctRate >= 100) {
            // 100%正确
            rewardAmount = awardHigh;
            popupTitle.setText("恭喜您");
            popupSubtitle.setText("本次答题全部正确");
            popupIconLeft.setVisibility(View.GONE);
            popupIconRight.setVisibility(View.VISIBLE);
            popupCloseButton.setVisibility(View.VISIBLE);
            popupActionButton.setVisibility(View.INVISIBLE);
            popupTipText.setVisibility(View.GONE);
            popupBackground.setBackgroundResource(R.drawable.bg_rect_reward_top_orange);
            popupTitle.setTextColor(0xffffffff);
            popupSubtitle.setTextColor(0xffffffff);
            popupTipText.setTextColor(0xfff5a726);
        } else {
            // Two decimals, rounded half up: 2 of 3 shows 66.67%.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            popupTitle.setText("本次答题正确率为" + decimalFormat.format(correctRate) + "%");
            popupSubtitle.setText("请再接再厉");
            popupIconLeft.setVisibility(View.GONE);
            popupIconRight.setVisibility(View.VISIBLE);
            if (correctRate >= 60) {
                rewardAmount = awardMiddle;
            } else {
                rewardAmount = awardLow;
            }
            popupCloseButton.setVisibility(View.VISIBLE);
            popupActionButton.setVisibility(View.VISIBLE);
            popupTipText.setVisibility(View.VISIBLE);
            popupBackground.setBackgroundResource(R.drawable.bg_rect_reward_top_orange);
            popupTitle.setTextColor(0xffffffff);
            popupSubtitle.setTextColor(0xffffffff);
            popupTipText.setTextColor(0xfff5a726);
            popupActionButton.setText("再学一次");
        }
        showPopup();
    }

    /**
     * Adds a fetched batch to the four parallel lists. Direction 0 puts it in front of the loaded
     * questions, and any other direction puts it after them.
     */
    private void appendQuestions(List<TrainExamBean.DataEntity> beans, int direction) {
        List<TrainExamView> temps = new ArrayList<>();
        List<TrainExamBean.DataEntity> qs = new ArrayList<>();
        List<List<Integer>> cs = new ArrayList<>();
        List<Integer> rs = new ArrayList<>();
        int startIndex = 0;
        // 向前加载时新题目插到已有题目之前
        if (direction == 0) {
            // Copies the current lists, shifts each existing view's position by the batch size,
            // then empties the lists so the batch goes first. For example, with 5 questions loaded
            // and 5 earlier ones fetched, the old first view moves to position 5.
            temps.addAll(examViews);
            qs.addAll(questions);
            cs.addAll(choices);
            rs.addAll(resultStates);
            for (int i = 0; i < temps.size(); i++) {
                temps.get(i).setPosition(temps.get(i).getPosition() + beans.size());
            }
            examViews.clear();
            questions.clear();
            choices.clear();
            resultStates.clear();
        } else {
            startIndex = questions.size();
        }
        // Each new view gets its pager position. This is the batch index when prepending or on the
        // first load, and the old size plus the index when appending.
        int index = 0;
        for (int i = 0; i < beans.size(); i++) {
            index = startIndex > 0 ? startIndex + i : i;
            examViews.add(new TrainExamView(this, index, beans.get(i), examType));
            choices.add(new ArrayList<Integer>());
            resultStates.add(-1);
        }
        questions.addAll(beans);
        if (direction == 0) {
            examViews.addAll(temps);
            questions.addAll(qs);
            choices.addAll(cs);
            resultStates.addAll(rs);
        }

        // Prepending shifts every index, so the adapter is replaced and the pager moves to the
        // batch size, keeping the same question on screen.
        if (direction == 0) {
            pagerAdapter = new ExamPagerAdapter(examViews);
            viewPager.setAdapter(pagerAdapter);
            int pager = viewPager.getCurrentItem();
            LogUtil.logInfo(TrainExamActivity.class, "viewPager.getCurrentItem():" + pager);
            viewPager.setCurrentItem(beans.size());
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // The first load jumps to the saved slot within the page, which stays 0 unless type 0
        // restored progress.
        if (direction == -1) {
            viewPager.setCurrentItem(pagePosition, false);
        }
        // The progress label and buttons are refreshed here as well, which covers the case where
        // the current item did not change.
        int position = Integer.parseInt(questions.get(viewPager.getCurrentItem()).question_no);
        if (examType == 0) {
            tvProcess.setText(position + "/" + totalCount);
        } else {
            tvProcess.setText(viewPager.getCurrentItem() + 1 + "/" + totalCount);
        }

        updateButtons();
    }

    /**
     * Called by a TrainExamView, whose second argument serves as the question's index into choices
     * and examViews. View type 1 with a selection only lights the confirm button. View types 0 and
     * 3 are judged at once outside types 1, 4 and 5, and other view types grey the button.
     */
    @Override
    public void onSelectionChanged(List<Integer> choices, int type) {
        // Replaces the stored selection rather than merging into it.
        this.choices.get(type).clear();
        this.choices.get(type).addAll(choices);
        if (examViews.get(type).getType() == 1 && choices.size() > 0) {
            tvAffirm.setTextColor(0xff53c5c0);
        } else if (examViews.get(type).getType() == 0 || examViews.get(type).getType() == 3) {
            if (examType == 1 || examType == 4 || examType == 5) {
                tvAffirm.setTextColor(0xffc9caca);
            } else {
                // 无需确认的题型选中后直接判题
                if (!examViews.get(viewPager.getCurrentItem()).getAlreadyAnswer()) {
                    // Judged once per view. The counters are shown for types 0 and 3, and type 3
                    // also keeps the question id.
                    boolean correct = examViews.get(viewPager.getCurrentItem()).checkAnswer();
                    if (examType == 0 || examType == 3) {
                        if (correct) {
                            correctCount += 1;
                        } else {
                            wrongCount += 1;
                        }
                        tvCorrectNum.setText(String.valueOf(correctCount));
                        tvWrongNum.setText(String.valueOf(wrongCount));
                        if (examType == 3)
                            wrongIds.add(questions.get(viewPager.getCurrentItem()).id);
                    }
                }
            }

        } else {
            tvAffirm.setTextColor(0xffc9caca);
        }

        // In types 1, 4 and 5, the left label turns red once the final question has a selection,
        // matching the hand-in condition in onClick.
        if (examType == 1 || examType == 4 || examType == 5) {
            if (this.choices.get(this.choices.size() - 1).size() > 0) {
                tvLast.setTextColor(0xfff25e5e);
            } else {
                tvLast.setTextColor(0xffc9caca);
            }
        }
    }

    private void requestReward() {
        showLoading();
        // Sends the percentage correct (4 of 5 gives 80.0), the user's identity fields from
        // PrefStore and the JSON of mfrsWrongList.
        float correctRate = ((float) correctCount) / totalCount * 100;
        String chainCustomerId = PrefStore.getInstance().get("key_customerid");
        String id = PrefStore.getInstance().get("key_userid");
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("userId", id);
        params.put("userName", PrefStore.getInstance().get("key_username"));
        params.put("customerId", customerId);
        params.put("taskId", paperId);
        params.put("phone", PrefStore.getInstance().get("key_phone_number"));
        params.put("correct", String.valueOf(correctRate));
        params.put("customerName", PrefStore.getInstance().get("key_companyname"));
        params.put("chainCustomerId", chainCustomerId);
        params.put("trainErrorOptions", new Gson().toJson(mfrsWrongList));
        // mfrsExamComplete picks the exercise-commit endpoint instead of the reward one. On
        // success that path closes the screen; otherwise the reward details screen opens with the
        // task id and rewardAmount.
        new ApiClient<BaseResult>().postWithCallback("http://train.example:8080/service/" + (mfrsExamComplete ? "trainInterface/commitExercise" : "trainInterface/openMoney"), params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                dismissLoading();
                if (mfrsExamComplete) {
                    toast("练习结束");
                    // Set so that finish skips the result view and the confirm dialog.
                    finishing = true;
                    finish();
                } else {
                    Intent intent = new Intent(TrainExamActivity.this, TrainMfrsRewardInfoActivity.class);
                    intent.putExtra("id", paperId);
                    intent.putExtra("sum", rewardAmount);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(String errorCode, String failureMessage) {
                dismissLoading();
                if (mfrsExamComplete) {
                    toast(getString(R.string.network_error));
                } else {
                    // Error code 1019 reuses the popup with a retry layout. Any other code shows
                    // an alert and leaves the popup as it was.
                    if ("1019".equals(errorCode)) {
                        popupTitle.setText("您当次考试时间超过一小时");
                        popupSubtitle.setText("奖励红包已时效");
                        popupIconLeft.setVisibility(View.VISIBLE);
                        popupIconRight.setVisibility(View.GONE);
                        popupCloseButton.setVisibility(View.GONE);
                        popupActionButton.setVisibility(View.VISIBLE);
                        popupActionButton.setText("再考一次");
                        popupBackground.setBackgroundResource(R.drawable.bg_rect_reward_top_orange);
                        popupTitle.setTextColor(0xffffffff);
                        popupSubtitle.setTextColor(0xffffffff);
                        popupTipText.setTextColor(0xfff5a726);
                        showPopup();
                    } else
                        alert("红包打开失败，请重试");
                }
            }
        }, BaseResult.class);
    }

    /**
     * Dims the window to half opacity and anchors the popup under the toolbar.
     */
    private void showPopup() {
        if (popupWindow != null) {
            setWindowAlpha(0.5f);
            popupWindow.showAsDropDown(findViewById(R.id.tool_bar));
        }
    }

    /**
     * Posts wrongIds as a comma list with no brackets or spaces, so [a, b] becomes a,b. No
     * callback is passed, so the outcome is not observed.
     */
    private void commitWrongQuestions() {
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("paperId", paperId);
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("questionIds", wrongIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
        new ApiClient<BaseResult2>().postWithCallback("http://exam.example:8080/app/message/handInExerciseComp", params, null, BaseResult2.class);
    }

    /**
     * Back navigation and every programmatic finish come through here. Only the finishing flag or
     * a visible result view closes the screen directly.
     */
    @Override
    public void finish() {
        if (finishing) {
            super.finish();
            return;
        }
        finishing = false;
        // When the result view is already shown, the screen simply closes.
        if (findViewById(R.id.view_result).getVisibility() == View.VISIBLE) {
            super.finish();
        } else {
            // Leaving review mode returns to the result view instead of closing. The intent type
            // is restored and the left control becomes the hand-in label.
            if (examType == 2) {
                examType = initialType;
                ivLast.setVisibility(View.GONE);
                tvLast.setText("交卷");
                tvLast.setTextColor(0xfff25e5e);
                findViewById(R.id.llyt_property).setVisibility(View.GONE);
                findViewById(R.id.view_result).setVisibility(View.VISIBLE);
            } else {
                // 保存练习进度
                if (examType == 0 && questions.size() > 0) {
                    // Stores the bank-wide number of the question on screen, which onCreate turns
                    // back into a page and slot.
                    int position = Integer.parseInt(questions.get(viewPager.getCurrentItem()).question_no);
                    if (!CommonUtils.isEmptyOrNull(catId2))
                        PrefStore.getInstance().setTrainExamHistory(catId1 + catId2, position);
                    else
                        PrefStore.getInstance().setTrainExamHistory(catId1 + "qbxt", position);
                }
                // An unfinished type 1 or 4 run logs an interruption with classify and a message
                // prefixed by the optional ysClassify extra. This happens before the dialog, so it
                // is logged even if the user stays.
                if (examType == 1 || examType == 4) {
                    if (!handedIn) {
                        String ysClassify = getIntent().getStringExtra("ysClassify");
                        String event = CommonUtils.isEmptyOrNull(ysClassify) ? "" : ysClassify;
                        insertLog(classify, event + "中断考试");
                    }
                }
                // Timed types ask for confirmation. On confirm, the remaining seconds are saved
                // and finish is entered again with finishing set.
                if (examType == 1 || examType == 4) {
                    new HdsecDialog(this).showConfirmDialog("提示", "您正在考试，返回后当前记录将被清空和减少考试时间，是否继续？", new HdsecDialog.ResultListener() {
                        @Override
                        public void onClick(boolean confirm) {
                            if (confirm) {
                                PrefStore.getInstance().setExamTimeWithUser(catId1, catId2, paperId, beginTime, String.valueOf(elapsedSeconds));
                                finishing = true;
                                finish();
                            }
                        }
                    });
                } else
                    super.finish();
            }
        }

    }

    private void submit() {
        // Type 5 sends no hand-in request; the score popup handles the rest.
        if (examType == 5) {
            showResult();
            return;
        }
        showLoading();
        endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        // Time used is totalTime minus the remaining seconds, shown as zero-padded mm:ss. For
        // example, 1800 total and 1500 left gives 05:00.
        int minutes = (int) ((totalTime - elapsedSeconds) / 60);
        int seconds = (int) ((totalTime - elapsedSeconds) % 60);
        String minuteString = minutes > 9 ? minutes + "" : "0" + minutes;
        String secondString = seconds > 9 ? seconds + "" : "0" + seconds;
        String useTime = minuteString + ":" + secondString;
        ((TextView) findViewById(R.id.tv_timer)).setText(minuteString + ":" + secondString);
        gridAdapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.tv_correct)).setText(String.valueOf(correctCount));
        ((TextView) findViewById(R.id.tv_wrong)).setText(String.valueOf(wrongCount));
        // The countdown stops so that onFinish cannot submit a second time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String id = PrefStore.getInstance().get("key_userid");
        params.put("customerId", customerId);
        params.put("userId", id);
        // Types 3 and 4 identify the run by paper id. The others use catId2 when present,
        // otherwise catId1.
        if (examType == 3 || examType == 4) {
            params.put("paperId", paperId);
            params.put("catId", "");
        } else {
            if (CommonUtils.isEmptyOrNull(catId2)) {
                params.put("catId", catId1);
            } else {
                params.put("catId", catId2);
            }
        }
        params.put("begTime", String.valueOf(beginTime));
        params.put("endTime", String.valueOf(endTime));
        params.put("useTime", useTime);
        params.put("errorNo", String.valueOf(wrongCount));
        params.put("yesNo", String.valueOf(correctCount));
        // Types 3 and 4 start from 0 and add question scores below; the other types use the
        // percentage correct.
        float correctRate = examType == 3 || examType == 4 ? 0 : ((float) correctCount) / totalCount * 100;
        if (resultStates.size() > 0) {
            List<WrongDataBean> wrongBeans = new ArrayList<>();
            List<String> rightIds = new ArrayList<>();
            for (int i = 0; i < resultStates.size(); i++) {
                List<Integer> choices = this.choices.get(i);
                if (resultStates.get(i) == 1) {
                    // 按题目分值累计得分
                    if (examType == 3 || examType == 4 && !rightIds.contains(questions.get(i).id)) {
                        // Since && binds tighter than ||, type 3 adds every correct question's
                        // score, while type 4 adds it only the first time an id is seen. Scores
                        // that are not numeric add 0.
                        rightIds.add(questions.get(i).id);
                        correctRate += CommonUtils.isDecimal(questions.get(i).score) ? Float.parseFloat(questions.get(i).score) : 0;
                    }
                } else {
                    // Each question that is not correct is reported. For state 0, the option_no of
                    // each picked option is joined with commas; for example, choices [0, 2] give
                    // the numbers of options 0 and 2. Questions never judged (-1) send an empty
                    // answer.
                    String userAnswer = "";
                    if (resultStates.get(i) == 0) {
                        for (int j = 0; j < choices.size(); j++) {
                            userAnswer += questions.get(i).options.get(choices.get(j)).option_no;
                            if (j < choices.size() - 1)
                                userAnswer += ",";
                        }
                    }
                    WrongDataBean dataBean = new WrongDataBean();
                    dataBean.question_id = questions.get(i).id;
                    dataBean.question_option_ids = userAnswer;
                    wrongBeans.add(dataBean);
                }
            }

            params.put("handInStr", new Gson().toJson(wrongBeans));
        }
        // One decimal, rounded half up: 87.25 shows 87.3. The same string is posted as scoreVal.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        ((TextView) findViewById(R.id.tv_score)).setText(String.valueOf(decimalFormat.format(correctRate)));

        // Types 3, 4 and 7 show a grade badge and the total. With both thresholds the grade is
        // excellent, pass or fail. With only the excellent threshold, a lower score hides the
        // badge. With only the pass threshold it is pass or fail, and with neither there is no
        // badge.
        if (examType == 3 || examType == 4 || examType == 7) {
            findViewById(R.id.tv_grade).setVisibility(View.VISIBLE);
            if (excellentScore > 0 && passScore > 0) {
                if (correctRate >= excellentScore) {
                    findViewById(R.id.tv_grade).setBackgroundResource(R.drawable.btn_rect_excellent);
                    ((TextView) findViewById(R.id.tv_grade)).setText("优秀学员");
                } else if (correctRate >= passScore) {
                    findViewById(R.id.tv_grade).setBackgroundResource(R.drawable.btn_rect_pass);
                    ((TextView) findViewById(R.id.tv_grade)).setText("合格学员");
                } else {
                    findViewById(R.id.tv_grade).setBackgroundResource(R.drawable.btn_rect_unpass);
                    ((TextView) findViewById(R.id.tv_grade)).setText("不及格");
                }
            } else if (excellentScore > 0) {
                if (correctRate >= excellentScore) {
                    findViewById(R.id.tv_grade).setBackgroundResource(R.drawable.btn_rect_excellent);
                    ((TextView) findViewById(R.id.tv_grade)).setText("优秀学员");
                } else {
                    findViewById(R.id.tv_grade).setVisibility(View.GONE);
                }
            } else if (passScore > 0) {
                if (correctRate >= passScore) {
                    findViewById(R.id.tv_grade).setBackgroundResource(R.drawable.btn_rect_pass);
                    ((TextView) findViewById(R.id.tv_grade)).setText("合格学员");
                } else {
                    findViewById(R.id.tv_grade).setBackgroundResource(R.drawable.btn_rect_unpass);
                    ((TextView) findViewById(R.id.tv_grade)).setText("不及格");
                }
            } else
                findViewById(R.id.tv_grade).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_total_score)).setText("总分：" + totalScore);
            findViewById(R.id.tv_total_score).setVisibility(View.VISIBLE);
        }
        params.put("scoreVal", String.valueOf(decimalFormat.format(correctRate)));
        // Types 3 and 4 hand in to the paper endpoint, and the other types to the general one.
        String url = "http://exam.example:8080/app/" + (examType == 3 || examType == 4 ? "/message/handInPaperComp" : "/message/handInPaper");
        if (examType == 4) {
            params.put("isRecord", String.valueOf(isRecord));
            params.put("totalScore", String.valueOf(totalScore));
        }

        new ApiClient<TrainExamHandInPagerBean>().postWithCallback(url, params, new ApiClient.ResultCallback<TrainExamHandInPagerBean>() {
            @Override
            public void onSuccess(TrainExamHandInPagerBean trainExamPaperBean) {

                handedIn = true;
                // If the batch allowed the grade list, the result view replaces the question
                // panel; otherwise the screen closes at once.
                if (showGradeList) {
                    ToastUtil.getInstance().showToast(TrainExamActivity.this, trainExamPaperBean.data.handInStatus);
                    findViewById(R.id.llyt_property).setVisibility(View.GONE);
                    findViewById(R.id.view_result).setVisibility(View.VISIBLE);
                    dismissLoading();
                    viewPager.setVisibility(View.VISIBLE);
                } else {
                    finishing = true;
                    finish();
                }
                if (examType == 4) {
                    toast(resultMessage);
                }

            }

            @Override
            public void onError(String errorCode, String failureMessage) {
                // Failure shows a toast and clears loading. The timer cancelled above stays
                // stopped.
                ToastUtil.getInstance().showToast(TrainExamActivity.this, "交卷失败，请重试");
                dismissLoading();
            }
        }, TrainExamHandInPagerBean.class);
    }

    private void loadPage(int direction/*0:last,1:next*/) {
        // Returns early while a fetch runs, or after that direction returned an empty batch.
        // Direction -1 is the first load and leaves the page counters alone.
        if (loadedPrevBatch && direction == 0 || loadedNextBatch && direction == 1 || loading)
            return;
        // Page counters move before the request so that requestPage names the page fetched. The
        // form request's error callback moves them back.
        if (direction == 0) {
            requestPage = --lastPage;
        } else if (direction == 1) {
            requestPage = ++nextPage;
        }
        loading = true;
        showLoading();

        // Types 5 and 6 fetch on an io thread with a blocking post and convert the reply into a
        // TrainExamBean, so the rest of the screen handles it like any other batch.
        if (initialType == 5 || initialType == 6) {
            Observable.create((Observable.OnSubscribe<TrainExamBean>) emitter -> {
                TrainExamBean trainExamBean = new TrainExamBean();
                net.tsz.afinal.http.AjaxParams examParams = new net.tsz.afinal.http.AjaxParams();
                examParams.put("taskId", paperId);
                examParams.put("customerId", PrefStore.getInstance().get("key_customerid"));
                examParams.put("userId", PrefStore.getInstance().get("key_userid"));
                // Type 5 maps each exercise. The three known type tags become question types 1, 2
                // and 3, question numbers count from 1, and each option keeps its number and text.
                if (examType == 5) {
                    ApiClient<TrainMfrsExamBean> apiClient = new ApiClient<TrainMfrsExamBean>();
                    TrainMfrsExamBean mfrsExamBean = apiClient.postForm("http://train.example:8080/service/trainInterface/showExercises", examParams, TrainMfrsExamBean.class);
                    // A missing or unsuccessful reply ends the stream with an error, which shows
                    // the network toast and clears loading.
                    if (mfrsExamBean == null || !mfrsExamBean.result) {
                        emitter.onError(new Throwable(""));
                        return;
                    }
                    trainExamBean.result = mfrsExamBean.result;
                    trainExamBean.status = mfrsExamBean.status;
                    trainExamBean.count = mfrsExamBean.data.exercisesList.size();
                    trainExamBean.allcount = mfrsExamBean.data.exercisesList.size();
                    trainExamBean.data = new ArrayList<>();
                    for (int i = 0; i < mfrsExamBean.data.exercisesList.size(); i++) {
                        TrainExamBean.DataEntity dataEntity = new TrainExamBean.DataEntity();
                        TrainMfrsExamBean.ExercisesListBean data = mfrsExamBean.data.exercisesList.get(i);
                        if ("singleTab".equals(data.type)) {
                            dataEntity.question_type = "1";
                        } else if ("multiTab".equals(data.type)) {
                            dataEntity.question_type = "2";
                        } else if ("judgeTab".equals(data.type)) {
                            dataEntity.question_type = "3";
                        }
                        dataEntity.id = data.exercisesId;
                        dataEntity.name = data.content;
                        dataEntity.answer = data.answer;
                        dataEntity.dept_name = "";
                        dataEntity.question_no = String.valueOf(i + 1);
                        dataEntity.options = new ArrayList<>();
                        for (int j = 0; j < mfrsExamBean.data.exercisesList.get(i).optionsList.size(); j++) {
                            TrainExamBean.OptionsEntity optionsEntity = new TrainExamBean.OptionsEntity();
                            TrainMfrsExamBean.OptionsListBean optionsListBean = mfrsExamBean.data.exercisesList.get(i).optionsList.get(j);
                            optionsEntity.option_no = optionsListBean.optionNo;
                            optionsEntity.option_content = optionsListBean.content;
                            dataEntity.options.add(optionsEntity);
                        }

                        trainExamBean.data.add(dataEntity);
                    }
                }
                // Type 6 converts the reply the same way and also keeps the raw reply, so the
                // earlier choices can be filled in.
                if (examType == 6) {
                    ApiClient<TrainMfrsExamWrongBean> apiClient = new ApiClient<TrainMfrsExamWrongBean>();
                    TrainMfrsExamWrongBean mfrsExamBean = apiClient.postForm("http://train.example:8080/service/trainInterface/showErrorOption", examParams, TrainMfrsExamWrongBean.class);
                    if (mfrsExamBean == null || !mfrsExamBean.result) {
                        emitter.onError(new Throwable(""));
                        return;
                    }
                    mfrsWrongBean = mfrsExamBean;
                    trainExamBean.result = mfrsExamBean.result;
                    trainExamBean.status = mfrsExamBean.status;
                    trainExamBean.count = mfrsExamBean.data.trainExercises.size();
                    trainExamBean.allcount = mfrsExamBean.data.trainExercises.size();
                    trainExamBean.data = new ArrayList<>();
                    for (int i = 0; i < mfrsExamBean.data.trainExercises.size(); i++) {
                        TrainExamBean.DataEntity dataEntity = new TrainExamBean.DataEntity();
                        TrainMfrsExamWrongBean.TrainExercisesBean data = mfrsExamBean.data.trainExercises.get(i);
                        if ("singleTab".equals(data.type)) {
                            dataEntity.question_type = "1";
                        } else if ("multiTab".equals(data.type)) {
                            dataEntity.question_type = "2";
                        } else if ("judgeTab".equals(data.type)) {
                            dataEntity.question_type = "3";
                        }
                        dataEntity.id = data.exercisesId;
                        dataEntity.name = data.content;
                        dataEntity.answer = data.answer;
                        dataEntity.dept_name = "";
                        dataEntity.question_no = String.valueOf(i + 1);
                        dataEntity.options = new ArrayList<>();
                        for (int j = 0; j < mfrsExamBean.data.trainExercises.get(i).optionsList.size(); j++) {
                            TrainExamBean.OptionsEntity optionsEntity = new TrainExamBean.OptionsEntity();
                            TrainMfrsExamWrongBean.OptionsListBean optionsListBean = mfrsExamBean.data.trainExercises.get(i).optionsList.get(j);
                            optionsEntity.option_no = optionsListBean.optionNo;
                            optionsEntity.option_content = optionsListBean.content;
                            dataEntity.options.add(optionsEntity);
                        }

                        trainExamBean.data.add(dataEntity);
                    }
                }
                emitter.onNext(trainExamBean);
                emitter.onCompleted();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TrainExamBean>() {
                @Override
                public void onCompleted() {
                    dismissLoading();
                }

                @Override
                public void onError(Throwable e) {
                    dismissLoading();
                    loading = false;
                    ToastUtil.getInstance().showToast(R.string.network_error);
                }

                @Override
                public void onNext(TrainExamBean trainExamBean) {
                    // Type 6 is shown for review: the pager returns to the first page, each view
                    // gets its earlier choice matched by exercise id (empty when none), and the
                    // first question is judged.
                    showExamData(trainExamBean, direction);
                    if (examType == 6) {
                        if (examViews.get(viewPager.getCurrentItem()).getAnswer() == null || examViews.get(viewPager.getCurrentItem()).getAnswer().size() <= 0) {
                            if (!examViews.get(viewPager.getCurrentItem()).getAlreadyAnswer()) {
                                examViews.get(viewPager.getCurrentItem()).checkAnswer();
                            }
                        }
                        llytLast.setVisibility(View.VISIBLE);
                        ivNext.setVisibility(View.VISIBLE);
                        findViewById(R.id.view_left_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.iv_next).setVisibility(View.VISIBLE);
                        ivLast.setVisibility(View.VISIBLE);
                        tvLast.setText("上一题");
                        tvLast.setTextColor(0xff53c5c0);
                        viewPager.setCurrentItem(0, false);
                        updateButtons();
                        // 将答案依次填入
                        for (int i = 0; i < examViews.size(); i++) {
                            String choose = "";
                            String id = examViews.get(i).getExamId();
                            for (int j = 0; j < mfrsWrongBean.data.trainExercises.size(); j++) {
                                if (id.equals(mfrsWrongBean.data.trainExercises.get(j).exercisesId)) {
                                    choose = mfrsWrongBean.data.trainExercises.get(j).chooseNo;
                                    break;
                                }
                            }
                            examViews.get(i).setMfrsChecked(choose);
                        }
                        if (!examViews.get(0).getAlreadyAnswer()) {
                            examViews.get(0).checkAnswer();
                        }
                    }
                }
            });
        } else {
            // Other types post a form request, with the endpoint chosen by initialType: one for 3
            // and 4, one for 7, the question bank for 0, and page details for the rest.
            String url = "http://exam.example:8080/app/" + "/message/getQuestionByTest";
            if (initialType == 3 || initialType == 4) {
                url = "http://exam.example:8080/app/" + "/message/getPageDetailsByComps";
            } else if (initialType != 0 && initialType != 7) {
                url = "http://exam.example:8080/app/" + "/message/getPageDetails";
            } else if (initialType == 7) {
                url = "http://exam.example:8080/app/" + "message/getPaperGradeList";
            }
            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
            params.put("customerId", PrefStore.getInstance().get("key_customerid"));
            params.put("customerName", PrefStore.getInstance().get("key_companyname"));
            // Category ids go with every type except 3 and 4, which send catType, the paper id and
            // the user id instead.
            if (examType != 3 && examType != 4) {
                params.put("catId1", catId1);
                if (!CommonUtils.isEmptyOrNull(catId2))
                    params.put("catId2", catId2);
            }
            if (examType == 7) {
                params.put("paperId", paperId);
                params.put("userId", PrefStore.getInstance().get("key_userid"));
            }
            // Only type 0 is paged, asking for page requestPage with pageSize questions.
            if (examType == 0) {
                // 分页加载
                params.put("pageNum", String.valueOf(requestPage));
                params.put("pageSize", String.valueOf(pageSize));
            } else if (examType == 3 || examType == 4) {
                params.put("catType", catType);
                params.put("paperId", paperId);
                params.put("userId", PrefStore.getInstance().get("key_userid"));
            }
            new ApiClient<TrainExamBean>().postWithCallback(url, params, new ApiClient.ResultCallback<TrainExamBean>() {
                @Override
                public void onSuccess(TrainExamBean trainExamBean) {
                    // A null body goes through onError, so the page counters are rolled back.
                    if (trainExamBean == null) {
                        onError("", "");
                        return;
                    }
                    showExamData(trainExamBean, direction);
                }

                @Override
                public void onError(String errorCode, String failureMessage) {
                    // Code 10004 shows the server's own message, and other codes show a generic
                    // network error.
                    if ("10004".equals(errorCode)) {
                        ToastUtil.getInstance().showToast(getContext(), failureMessage);
                    } else {
                        ToastUtil.getInstance().showToast(R.string.network_error);
                    }
                    if (direction == 0) {
                        lastPage++;
                    } else if (direction == 1) {
                        nextPage--;
                    }
                    loading = false;
                    dismissLoading();
                }
            }, TrainExamBean.class);
        }

    }

    private void showExamData(TrainExamBean trainExamBean, int direction) {
        // Reads the scoring fields from every batch. A value that is not numeric becomes 0, which
        // leaves out the grade branches that test that threshold.
        isRecord = trainExamBean.isRecord;
        totalScore = CommonUtils.isDecimal(trainExamBean.totalScore) ?
                Float.parseFloat(trainExamBean.totalScore) : 0;
        excellentScore = CommonUtils.isDecimal(trainExamBean.excellentScore) ?
                Float.parseFloat(trainExamBean.excellentScore) : 0;
        passScore = CommonUtils.isDecimal(trainExamBean.passScore) ?
                Float.parseFloat(trainExamBean.passScore) : 0;
        resultMessage = trainExamBean.message;
        // Any value other than the string false keeps the result view after hand-in.
        showGradeList = !"false".equals(trainExamBean.showGradeList);

        // Type 0 counts the whole bank through allcount. The other types use count and take the
        // duration from the first batch only.
        if (examType == 0) {
            totalCount = trainExamBean.allcount;
        } else {
            totalCount = trainExamBean.count;
            if (totalTime <= 0)
                totalTime = trainExamBean.alltime;
            if (trainExamBean.data != null && trainExamBean.data.size() > 0) {
                // The countdown is created once, only when the batch has questions and the type is
                // none of 0, 3, 5, 6 and 7. It resumes from the saved remaining seconds when there
                // are any.
                if (countDownTimer == null && examType != 3 && examType != 5 && examType != 6 && examType != 7) {
                    long time = savedTimeLimit > 0 ? savedTimeLimit : totalTime;
                    countDownTimer = new CountDownTimer(time * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Stores the whole seconds left and shows them as mm:ss, so 125000 ms
                            // left shows 02:05. The red threshold is measured against totalTime:
                            // with 1800 s it turns red at 360 s left.
                            elapsedSeconds = (int) (millisUntilFinished / 1000);
                            int minutes = elapsedSeconds / 60;
                            int seconds = elapsedSeconds % 60;
                            String minuteString = minutes > 9 ? minutes + "" : "0" + minutes;
                            String secondString = seconds > 9 ? seconds + "" : "0" + seconds;
                            // 剩余时间不足20%时标红
                            if (millisUntilFinished <= totalTime * 1000 * 0.2)
                                tvTime.setTextColor(0xffcc0000);
                            else
                                tvTime.setTextColor(0xffffffff);
                            tvTime.setText(minuteString + ":" + secondString);
                        }

                        @Override
                        public void onFinish() {
                            // Setting this to zero keeps onDestroy from saving a resumable time.
                            // The dialog's button hands the paper in.
                            elapsedSeconds = 0;
                            new HdsecDialog(TrainExamActivity.this).showMessageDialog("提示", "考试时间已到，答题结束，确认交卷", new HdsecDialog.ResultListener() {
                                @Override
                                public void onClick(boolean b) {
                                    submit();
                                }
                            });

                        }
                    };
                    countDownTimer.start();
                    toast("限时答题，快阅快答");
                }
            }
        }
        // A non-empty batch is appended and opens that direction for loading again. An empty batch
        // closes it, and shows a no-data toast when nothing is loaded at all.
        if (trainExamBean.data.size() > 0) {
            appendQuestions(trainExamBean.data, direction);
            if (direction == 0) {
                loadedPrevBatch = false;
            } else if (direction == 1) {
                loadedNextBatch = false;
            }
        } else {
            if (questions.size() <= 0)
                ToastUtil.getInstance().showToast(this, "暂无数据");
            if (direction == 0)
                loadedPrevBatch = true;
            else if (direction == 1)
                loadedNextBatch = true;
        }
        loading = false;
        dismissLoading();
        // Number of pages by ceiling division: 23 questions in pages of 5 gives 5 pages.
        int totalCount = this.totalCount % pageSize == 0 ? this.totalCount / pageSize : this.totalCount / pageSize + 1;
        // 进度位于页首或页尾时预加载相邻一页
        if ((pendingDirection == 0 && lastPage > 1 || pendingDirection == 1 && nextPage < totalCount) && examType == 0) {
            // The one-time prefetch set up in onCreate runs after the first batch, if a
            // neighbouring page exists. pendingDirection then goes back to -1.
            loadPage(pendingDirection);
            pendingDirection = -1;
        }
        // Type 7 shows a paper that was already handed in. The batch carries the user's answers,
        // so the panel is filled for review and the result view appears right away.
        if (examType == 7) {
            if (examViews == null)
                return;
            if (examViews.get(viewPager.getCurrentItem()).getAnswer() == null || examViews.get(viewPager.getCurrentItem()).getAnswer().size() <= 0) {
                if (!examViews.get(viewPager.getCurrentItem()).getAlreadyAnswer()) {
                    examViews.get(viewPager.getCurrentItem()).checkAnswer();
                }
            }
            llytLast.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.VISIBLE);
            findViewById(R.id.view_left_line).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_next).setVisibility(View.VISIBLE);
            ivLast.setVisibility(View.VISIBLE);
            tvLast.setText("上一题");
            tvLast.setTextColor(0xff53c5c0);
            viewPager.setCurrentItem(0, false);
            updateButtons();
            wrongIndexes.clear();
            resultStates.clear();
            // Rebuilds results from the server. is_error 1 with no user answer counts as
            // unanswered (-1); with an answer it counts as wrong (0) and records its position;
            // anything else is correct (1). Each view is then given the user's answer.
            for (int i = 0; i < examViews.size(); i++) {
                String useranswer = "";
                String qId = examViews.get(i).getExamId();
                for (int j = 0; j < trainExamBean.data.size(); j++) {
                    if (qId.equals(trainExamBean.data.get(j).id)) {
                        useranswer = trainExamBean.data.get(j).user_answer;
                        if ("1".equals(trainExamBean.data.get(j).is_error)) {
                            if (CommonUtils.isEmptyOrNull(trainExamBean.data.get(j).user_answer)) {
                                resultStates.add(-1);
                            } else {
                                wrongIndexes.add(i);
                                resultStates.add(0);
                            }
                        } else {
                            resultStates.add(1);
                        }
                        break;
                    }
                }
                examViews.get(i).setMfrsChecked(useranswer);
            }

            if (!examViews.get(0).getAlreadyAnswer()) {
                examViews.get(0).checkAnswer();
            }
            gridAdapter.notifyDataSetChanged();
            ((TextView) findViewById(R.id.tv_correct)).setText(String.valueOf(Collections.frequency(resultStates, 1)));
            ((TextView) findViewById(R.id.tv_wrong)).setText(String.valueOf(wrongIndexes.size()));
            ((TextView) findViewById(R.id.tv_timer)).setText(getIntent().getStringExtra("useTime"));
            ((TextView) findViewById(R.id.tv_score)).setText(getIntent().getStringExtra("score"));
            // The grade compares the score extra, or 0 when it is not numeric, against the same
            // thresholds as submit.
            float correctRate = CommonUtils.isDecimal(getIntent().getStringExtra("score")) ?
                    Float.parseFloat(getIntent().getStringExtra("score")) : 0;
            findViewById(R.id.tv_grade).setVisibility(View.VISIBLE);
            if (excellentScore > 0 && passScore > 0) {
                if (correctRate >= excellentScore) {
                    findViewById(R.id.tv_grade).setBackgroundResource(R.drawable.btn_rect_excellent);
                    ((TextView) findViewById(R.id.tv_grade)).setText("优秀学员");
                } else if (correctRate >= passScore) {
                    findViewById(R.id.tv_grade).setBackgroundResource(R.drawable.btn_rect_pass);
                    ((TextView) findViewById(R.id.tv_grade)).setText("合格学员");
                } else {
                    findViewById(R.id.tv_grade).setBackgroundResource(R.drawable.btn_rect_unpass);
                    ((TextView) findViewById(R.id.tv_grade)).setText("不及格");
                }
            } else if (excellentScore > 0) {
                if (correctRate >= excellentScore) {
                    findViewById(R.id.tv_grade).setBackgroundResource(R.drawable.btn_rect_excellent);
                    ((TextView) findViewById(R.id.tv_grade)).setText("优秀学员");
                } else {
                    findViewById(R.id.tv_grade).setVisibility(View.GONE);
                }
            } else if (passScore > 0) {
                if (correctRate >= passScore) {
                    findViewById(R.id.tv_grade).setBackgroundResource(R.drawable.btn_rect_pass);
                    ((TextView) findViewById(R.id.tv_grade)).setText("合格学员");
                } else {
                    findViewById(R.id.tv_grade).setBackgroundResource(R.drawable.btn_rect_unpass);
                    ((TextView) findViewById(R.id.tv_grade)).setText("不及格");
                }
            } else
                findViewById(R.id.tv_grade).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_total_score)).setText("总分：" + trainExamBean.totalScore);
            findViewById(R.id.tv_total_score).setVisibility(View.VISIBLE);
            findViewById(R.id.llyt_property).setVisibility(View.GONE);
            findViewById(R.id.view_result).setVisibility(View.VISIBLE);
            dismissLoading();
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pages are the TrainExamView objects themselves. instantiateItem adds a view and returns
     * it as the page key, so isViewFromObject is an identity check.
     */
    private class ExamPagerAdapter extends PagerAdapter {
        private List<TrainExamView> views;

        public ExamPagerAdapter(List<TrainExamView> views) {
            // Keeps the caller's list rather than a copy, so changes to examViews appear after
            // notifyDataSetChanged.
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Changes the alpha of the whole activity window; showPopup uses it to dim the screen behind
     * the popup.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

}
