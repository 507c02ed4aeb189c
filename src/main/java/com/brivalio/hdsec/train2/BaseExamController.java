/*
 * Runs one exam, practice or paper-view session on a TrainExamActivity screen. Questions come in
 * through the subclass's jumpToPage and initPager and are shown in a ViewPager through
 * TrainExamPagerAdapter. The adapter's getSelections() list is read by the same index as
 * questions. Page changes update the affirm button, the progress text and the navigation arrows.
 * The affirm button either judges a practice answer or opens the answer card. Submission goes
 * through confirmSubmit to the onSubmit hook; updateScore then fills the shared grid lists and
 * calls showResult. In exam mode a CountDownTimer runs, and its start time and remaining seconds
 * are kept in PrefStore.
 */
package com.brivalio.hdsec.train2;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.ExamCommitDataBean;
import com.brivalio.hdsec.bean.TrainExamBean;
import com.brivalio.hdsec.train.TrainExamViewPager;
import com.brivalio.hdsec.train.adapter.AnswerSheetAdapter;
import com.brivalio.hdsec.train2.adapter.TrainExamPagerAdapter;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Abstract base: subclasses supply jumpToPage and may override the empty onSubmit, onStart, onStop
 * and onDestroy hooks. It is also the click listener for the navigation bar, the affirm button,
 * the result filters and the submit button.
 */
public abstract class BaseExamController implements View.OnClickListener {
    /**
     * 是否已进入试卷复核模式
     */
    public boolean isSubmitted = false;
    /**
     * 考题列表
     */
    protected List<TrainExamBean.DataEntity> questions = new ArrayList<>();
    /**
     * 考试名称
     */
    protected String title;
    /**
     * Key for both the practice progress history and the saved exam times in PrefStore.
     */
    protected String examId;
    protected boolean isInitialized = false;
    protected float totalScore;
    /**
     * 总题数
     */
    protected int questionCount;
    /***
     * 练习ViewPager
     */
    protected TrainExamViewPager viewPager;
    /**
     * 考试模式：0 考试；1 练习；2 查看试卷
     */
    protected int examMode;
    /**
     * 入口类型，为0时读取并保存计时记录
     */
    protected int entryType;
    /**
     * Owner of every view this controller reads or changes.
     */
    private TrainExamActivity activity;
    /******************** 计时 ***********************/
    private boolean isTimedMode = false;// 是否分页加载题目
    /**
     * Created only in exam mode, outside material and questionnaire screens; cancelled and nulled
     * by switchToReviewMode, saveExamState and any restart.
     */
    private CountDownTimer countDownTimer;
    /**
     * Whole seconds left, refreshed on each tick; saveExamState stores it as the time limit for
     * the next entry.
     */
    public int remainingSeconds;
    /**
     * 答题卡中每道题目的状态
     */
    private List<Integer> resultStates = new ArrayList<>();
    /**
     * Grid index to pager index map, used only while the "only wrong" filter is on.
     */
    private List<Integer> gridPositions = new ArrayList<>();
    /**
     * One grid adapter serves both the answer card and the result sheet; it holds the same list
     * instances that later code clears and refills in place.
     */
    private AnswerSheetAdapter resultAdapter;
    /**
     * Replaced by a mode-2 adapter in switchToReviewMode, so never cache it across submission.
     */
    protected TrainExamPagerAdapter pagerAdapter;
    /********************* 数据保存相关 ********************/
    /**
     * 考试开始时间
     */
    public String startTime;
    /**
     * 考试创建时间
     */
    protected String createTime;
    /**
     * 历史答题记录使用
     */
    private String savedStartTime;
    /**
     * Seconds left from a stored attempt; when above zero it overrides defaultDuration as the
     * countdown length.
     */
    protected int savedTimeLimit;
    /**
     * Full exam length in seconds; it is also the base of the 20% red-time threshold.
     */
    protected long defaultDuration = 0;
    protected float creditValue;
    /**
     * 练习中已判定的答题记录
     */
    public List<ExamCommitDataBean> answerRecords = new ArrayList<>();
    protected float passingScore = 0;
    /**
     * Practice counters; each judged answer raises exactly one of them and updates its label.
     */
    int correctCount = 0;
    int wrongCount = 0;
    /***
     * 当前页码
     */
    protected int currentPage = 1;
    /**
     * All three are set to startPage from the saved history, and reset to 1 when the user chooses
     * to restart.
     */
    protected int savedPage = 1;
    protected int savedPosition = -1;
    protected int resumePage = 1;

    /**
     * 每页题目数量
     */
    protected int pageSize = 5;

    protected int pendingIndex = -1;
    /**
     * 是否到达整份考题的末尾
     */
    protected boolean isEndReached = false;
    /**
     * While false in timed mode, selecting pager index 0 requests the earlier page.
     */
    protected boolean isStartReached = false;
    /**
     * 历史进度在页内的位置
     */
    protected int pageOffset = -1;
    /**
     * 从上次位置开始答题，或者为1
     */
    protected int startPage = 1;
    /**
     * 边界滑动，-1中间，0 第一页第一题，1 最后页最后题
     */
    protected int edgeState = -1;
    /**
     * Becomes 2 when the saved position falls on the first or last slot of a page; otherwise it
     * stays 1.
     */
    protected int edgeStep = 1;
    /**
     * Pager index last judged with the affirm button; cleared on every page change so a second tap
     * on the same page is ignored.
     */
    private int lastCheckedPosition = -1;
    /****************************************/
    protected boolean isFirstResult = false;

    /**
     * initData runs inside this constructor, so a subclass's jumpToPage can be called before the
     * subclass's own field initializers and constructor body have run.
     */
    public BaseExamController(TrainExamActivity activity, String title, String examId, int mode, int entryType, boolean
            isTimedMode) {
        this.activity = activity;
        this.title = title;
        this.examId = examId;
        // The activity's ViewPager must already exist when the controller is built.
        this.viewPager = activity.viewpager;
        this.examMode = mode;
        this.entryType = entryType;
        this.isTimedMode = isTimedMode;
        initData();
    }

    protected TrainExamActivity getActivity() {
        return this.activity;
    }

    /**
     * Resolves the practice resume point, triggers the first load and sets which panels are
     * visible. With pageSize 5, a saved position of 7 gives page 2 and offset 2. A saved position
     * of 10 gives page 3 with offset 0, which becomes edgeState 0, offset 5 and edgeStep 2. A
     * saved position of 4 gives page 1 with offset 4, which is edgeState 1.
     */
    protected void initData() {
        createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        if (examMode == 1) {
            savedPosition = PrefStore.getInstance().getTrainExamHistory(examId);
            if (savedPosition != -1) {
                // 如果历史进度不到一页则从第一页开始
                startPage = savedPosition < pageSize ? 1 : savedPosition / pageSize + 1;
                pageOffset = savedPosition > pageSize - 1 ? savedPosition % pageSize : savedPosition;
                // A negative saved value other than -1 (for example -2) leaves a negative offset,
                // which is clamped to the last slot, 4.
                if (pageOffset < 0) {
                    pageOffset = pageSize - 1;
                }
                if (pageOffset == 0) {
                    edgeState = 0;
                    pageOffset = pageSize;
                    edgeStep = 2;
                } else if (pageOffset == pageSize - 1) {
                    edgeState = 1;
                    edgeStep = 2;
                }
                savedPage = startPage;
                currentPage = startPage;
                resumePage = startPage;
                // The dialog is asynchronous, so the first jumpToPage(-1) waits for the user's
                // choice. "Restart" clears the offset and sends every page field back to 1.
                new HdsecDialog(getActivity()).showDialogWithButtons("提示", "是否继续上次的科目练习？", "继续练习", "重新开始",
                        ok -> {
                            if (!ok) {
                                savedPosition = -1;
                                startPage = 1;
                                pageOffset = -1;
                                savedPage = startPage;
                                currentPage = startPage;
                                resumePage = startPage;
                            }
                            jumpToPage(-1);
                        });
            } else {
                jumpToPage(-1);
            }
        } else {
            jumpToPage(-1);
        }

        // The adapter receives the live resultStates and gridPositions lists; showAnswerCard and
        // updateScore mutate these same instances.
        resultAdapter = new AnswerSheetAdapter(resultStates, gridPositions);
        getActivity().gv.setAdapter(resultAdapter);
        bindListeners();
        // The timer panel uses the same condition that initPager uses to start the countdown.
        if (examMode == 0 && !getActivity().isNxMaterial && !getActivity().isQuestionnaire) {
            if (entryType == 0 && !getActivity().isNxMaterial) {
                // Entry type 0 restores the stored start time and seconds left. A non-numeric
                // second element makes Integer.parseInt throw NumberFormatException.
                String[] mm = PrefStore.getInstance().getExamTimes(examId);
                if (mm != null) {
                    savedStartTime = mm[0];
                    savedTimeLimit = Integer.parseInt(mm[1]);
                }
            } else {
                // Other entry types always start from the full defaultDuration.
                savedTimeLimit = 0;
            }
            getActivity().llytTime.setVisibility(View.VISIBLE);
            getActivity().hideMenu();
        } else {
            getActivity().llytTime.setVisibility(View.GONE);
        }
        // In practice mode the affirm button judges the current answer; in the other modes it
        // opens the answer card.
        if (examMode == 1) {
            getActivity().tvTotalCredit.setVisibility(View.GONE);
            getActivity().llytCorrectWrongNum.setVisibility(View.VISIBLE);
            getActivity().tvAffirm.setText("确认并作答");
        } else {
            getActivity().tvTotalCredit.setVisibility(View.VISIBLE);
            getActivity().llytCorrectWrongNum.setVisibility(View.GONE);
            getActivity().tvAffirm.setText("答题卡");
        }
    }

    protected void showLoading() {
        activity.showLoading();
    }

    protected void hideLoading() {
        activity.dismissLoading();
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // A new page may be judged again with the affirm button.
                lastCheckedPosition = -1;
                // In timed mode, landing on index 0 before the start is reached, or on the last
                // loaded item before the end is reached, asks the subclass to load the
                // neighbouring page.
                if (isTimedMode) {
                    if (position == 0 && !isStartReached) {
                        jumpToPage(0);
                    } else if (position >= questions.size() - 1 && !isEndReached) {
                        jumpToPage(1);
                    }
                }
                // The affirm button shows for every question in exam mode, but in practice only
                // for types "2", "4" and "5". Other practice types are judged automatically by the
                // listener set in initPager. It is hidden after submission and in view mode.
                if (!isSubmitted && examMode != 2 && (examMode == 0 || "2".equals
                        (questions.get(position).questionType) || "4".equals(questions.get(position).questionType) || "5"
                        .equals(questions.get(position).questionType))) {
                    getActivity().tvAffirm.setVisibility(View.VISIBLE);
                    getActivity().viewLeftLine.setVisibility(View.VISIBLE);
                } else {
                    getActivity().tvAffirm.setVisibility(View.GONE);
                    getActivity().viewLeftLine.setVisibility(View.GONE);
                }
                if (examMode == 1) {
                    pagerAdapter.clearSelections();
                }
                // In timed mode, rowId is the question's 1-based number in the whole paper;
                // otherwise it is the pager index plus one.
                if (isTimedMode) {
                    getActivity().tvProcess.setText(questions.get(position).rowId + "/" + questionCount);
                } else {
                    getActivity().tvProcess.setText(position + 1 + "/" + questionCount);
                }
                // Navigation gets a 0-based global index: a rowId of "6" becomes 5.
                updateNavigation(isTimedMode ? Integer.parseInt(questions.get(position).rowId) - 1 : position);
            }
        });
        getActivity().gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the result sheet's scroll offset so it can be restored when the sheet is
                // shown again.
                getActivity().resultScrollY = getActivity().svResult.getScrollY();
                // With the wrong-only filter, grid cell n maps to pager index
                // gridPositions.get(n).
                if (!resultAdapter.isFilterWrong()) {
                    viewPager.setCurrentItem(position, false);
                } else {
                    viewPager.setCurrentItem(gridPositions.get(position), false);
                }
                getActivity().setTitleText(getActivity().title);
                getActivity().viewResult.setVisibility(View.GONE);
                getActivity().hideMenu();
            }
        });
        getActivity().llytLast.setOnClickListener(this);
        getActivity().llytNext.setOnClickListener(this);
        getActivity().tvAffirm.setOnClickListener(this);
        getActivity().tvAll.setOnClickListener(this);
        getActivity().tvOnlyWrong.setOnClickListener(this);
        getActivity().btnSubmit.setOnClickListener(this);
        // The tv_all and tv_only_wrong clicks call check() on this group, so all filter changes
        // pass through this listener.
        getActivity().rgResultType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                switch (arg1) {
                    case R.id.rb_all:
                        resultAdapter.setFilterWrong(false);
                        break;
                    case R.id.rb_only_wrong:
                        resultAdapter.setFilterWrong(true);
                        break;
                }
            }
        });
    }

    /**
     * 显示结果页面
     */
    public void showResult() {
        // Switches the shared result overlay into score-sheet form. When isFirstResult is true the
        // top block stays as it is for this one call, and the flag is cleared afterwards.
        getActivity().viewpager.setVisibility(View.VISIBLE);
        getActivity().setTitleText(PrefStore.getInstance().get("key_username") + "的成绩单");
        if (!isFirstResult) {
            getActivity().llytResultTop.setVisibility(View.VISIBLE);
        }
        isFirstResult = false;
        getActivity().llytResultCenter.setVisibility(View.VISIBLE);
        getActivity().rgResultType.setVisibility(View.VISIBLE);
        getActivity().llytScantronType.setVisibility(View.GONE);
        getActivity().btnSubmit.setVisibility(View.GONE);
        getActivity().viewResult.setVisibility(View.VISIBLE);
        // 移除计时及计时标题
        getActivity().llytTime.setVisibility(View.GONE);
        getActivity().tvAffirm.setVisibility(View.GONE);
    }

    /**
     * 显示答题卡
     */
    protected void showAnswerCard() {
        // Builds one state per selection entry: -1 for unanswered, 1 for answered. Type "4" counts
        // as answered when any entry has text. Type "5" checks only the first entry. Any other
        // type counts as answered when it has a selection at all. Example: ["", "x"] gives 1 for
        // type "4" but -1 for type "5". The loop indexes questions by the selection index, so
        // selections must not outnumber questions.
        resultStates.clear();
        gridPositions.clear();
        for (int i = 0; i < pagerAdapter.getSelections().size(); i++) {
            if (pagerAdapter.getSelections().get(i).size() <= 0) {
                resultStates.add(-1);
            } else {
                if ("4".equals(questions.get(i).questionType)) {
                    boolean isPartFinished = false;
                    for (int j = 0; j < pagerAdapter.getSelections().get(i).size(); j++) {
                        if (!CommonUtils.isEmptyOrNull(pagerAdapter.getSelections().get(i).get(j))) {
                            isPartFinished = true;
                            break;
                        }
                    }
                    resultStates.add(isPartFinished ? 1 : -1);
                } else if ("5".equals(questions.get(i).questionType)) {
                    if (CommonUtils.isEmptyOrNull(pagerAdapter.getSelections().get(i).get(0))) {
                        resultStates.add(-1);
                    } else {
                        resultStates.add(1);
                    }
                } else {
                    resultStates.add(1);
                }
            }
        }
        // gridPositions is left empty here, so the answer card maps grid cells straight to pager
        // indexes.
        resultAdapter.updateData(resultStates, gridPositions, true);
        getActivity().llytResultTop.setVisibility(View.GONE);
        getActivity().llytResultCenter.setVisibility(View.GONE);
        getActivity().rgResultType.setVisibility(View.GONE);
        getActivity().llytScantronType.setVisibility(View.VISIBLE);
        // Only an exam can be submitted from the answer card.
        if (examMode == 0) {
            getActivity().btnSubmit.setVisibility(View.VISIBLE);
        }
        getActivity().viewResult.setVisibility(View.VISIBLE);
        getActivity().setTitleText("答题卡");
    }

    /**
     * 切换成试卷复核模式
     */
    protected void switchToReviewMode() {
        // Stops the countdown and marks the session submitted. This makes confirmSubmit return at
        // once and hides the affirm button on later page changes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        isSubmitted = true;
        List<List<String>> selections = new ArrayList<>();
        selections.clear();
        // The outer list is a new ArrayList, but its inner selection lists are the same objects as
        // in the previous adapter.
        selections.addAll(pagerAdapter.getSelections());
        pagerAdapter = new TrainExamPagerAdapter(questions, selections, 2);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Lifecycle hooks left empty for subclasses.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_last:
                // 移动到上一页
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1 > 0 ? viewPager.getCurrentItem() - 1 : 0);
                break;
            case R.id.llyt_next:
                /*如果不是最后一题直接跳到下一题*/
                if (viewPager.getCurrentItem() < questionCount - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    /*如果已经是最后一题就确认交卷*/
                    if (examMode == 0) {
                        confirmSubmit();
                    }
                }
                break;
            case R.id.tv_affirm:
                if (examMode == 1) {
                    // 判断本题是否已回答，避免重新判断重新计算个数
                    if (lastCheckedPosition == viewPager.getCurrentItem()) {
                        return;
                    }

                    // 题型4和5不判断对错
                    if ("4".equals(questions.get(viewPager.getCurrentItem()).questionType) || "5".equals(questions.get
                            (viewPager.getCurrentItem()).questionType)) {
                        pagerAdapter.reloadViews();
                        lastCheckedPosition = viewPager.getCurrentItem();
                        break;
                    }
                    // A result of -1 means nothing is selected; the method returns without marking
                    // the page, so the user can select and tap again.
                    int result = checkAnswer(pagerAdapter.getSelections().get(viewPager.getCurrentItem()),
                            questions.get(viewPager.getCurrentItem()).answer);
                    if (result == -1) {
                        return;
                    }
                    // 记录错题
                    String isError = "0";
                    if (result == 1) {
                        correctCount++;
                        getActivity().tvCorrectNum.setText(String.valueOf(correctCount));
                    } else {
                        wrongCount++;
                        getActivity().tvWrongNum.setText(String.valueOf(wrongCount));
                        isError = "1";
                    }
                    List<String> selection = pagerAdapter.getSelections().get(viewPager.getCurrentItem());
                    // Joins the selections with commas: ["A", "C"] becomes "A,C".
                    String selections = "";
                    if (selection != null) {
                        for (int i = 0; i < selection.size(); i++) {
                            selections += selection.get(i);
                            if (i < selection.size() - 1) {
                                selections += ",";
                            }
                        }
                    }
                    // Appended per judgement, and lastCheckedPosition resets on page change, so
                    // revisiting a page and confirming again adds another record for that
                    // question.
                    ExamCommitDataBean b = new ExamCommitDataBean();
                    b.question_id = questions.get(viewPager.getCurrentItem()).id;
                    b.question_option_ids = selections;
                    b.is_error = isError;
                    b.score = questions.get(viewPager.getCurrentItem()).score;
                    b.question_type = questions.get(viewPager.getCurrentItem()).questionType;
                    answerRecords.add(b);
                    pagerAdapter.reloadViews();
                    lastCheckedPosition = viewPager.getCurrentItem();
                } else {
                    // 显示答题卡
                    showAnswerCard();
                }
                break;
            case R.id.tv_all:
                // 跳转到全部结果页
                (getActivity()).rgResultType.check(R.id.rb_all);
                break;
            case R.id.tv_only_wrong:
                // 跳转到错题页
                (getActivity()).rgResultType.check(R.id.rb_only_wrong);
                break;
            case R.id.btn_submit:
                // 确认交卷
                confirmSubmit();
                break;
        }
    }

    private void confirmSubmit() {
        if (isSubmitted) {
            return;
        }
        // The flag is set when any question has a null or empty selection list, or only blank
        // entries; isAllAnswered returns true for blanks. Example: [["A"], ["", ""]] sets it, and
        // a confirmation dialog is shown before submitting.
        boolean isAllFinished = false;
        for (int i = 0; i < pagerAdapter.getSelections().size(); i++) {
            if (pagerAdapter.getSelections().get(i) == null || pagerAdapter.getSelections().get(i).size() <= 0) {
                isAllFinished = true;
            } else {
                for (int j = 0; j < pagerAdapter.getSelections().get(i).size(); j++) {
                    if (isAllAnswered(pagerAdapter.getSelections().get(i))) {
                        isAllFinished = true;
                    }
                }
            }
        }

        if (isAllFinished) {
            new HdsecDialog(getActivity()).showDialogWithButtons("提示", "试卷未完成，是否继续交卷？", "交卷", "取消",
                    ok -> {
                        if (ok) {
                            onSubmit();
                        }
                    });
        } else {
            onSubmit();
        }
    }

    /**
     * Called from confirmSubmit and from the timer's finish dialog.
     */
    protected void onSubmit() {
    }

    /**
     * 检查选项是否全部为空
     */
    private boolean isAllAnswered(List<String> itemsAnswers) {
        for (int j = 0; j < itemsAnswers.size(); j++) {
            if (!CommonUtils.isEmptyOrNull(itemsAnswers.get(j))) {
                return false;
            }
        }
        return true;
    }

    private void startCountDown() {
        // Cancelling first prevents two timers from writing the same label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Milliseconds from seconds: a saved limit of 300 gives 300000 ms. Without a saved limit
        // defaultDuration is used, and 0 gives a timer that finishes at once.
        long millisInFuture = 1000 * (savedTimeLimit > 0 ? savedTimeLimit : defaultDuration);
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds = (int) (millisUntilFinished / 1000);
                // Formats as mm:ss: 125 seconds shows "02:05"; 100 minutes or more shows three
                // digits.
                int minute = remainingSeconds / 60;
                int second = remainingSeconds % 60;
                String minuteSt = minute > 9 ? minute + "" : "0" + minute;
                String secondSt = second > 9 ? second + "" : "0" + second;
                // Turns red below 20% of defaultDuration: 600 seconds gives a threshold of 120000
                // ms. The threshold stays based on defaultDuration even when resuming from a saved
                // limit.
                if (millisUntilFinished <= (1000 * defaultDuration * 0.2)) {
                    getActivity().tvTime.setTextColor(0xffcc0000);
                } else {
                    getActivity().tvTime.setTextColor(0xffffffff);
                }
                getActivity().tvTime.setText(minuteSt + ":" + secondSt);
            }

            @Override
            public void onFinish() {
                // When time is up the user can only confirm, and confirming submits.
                remainingSeconds = 0;
                getActivity().tvTime.setText("00:00");
                new HdsecDialog(getActivity()).showMessageDialog("提示", (CharSequence) "考试时间已到，答题结束，确认交卷",
                        ok -> onSubmit());
            }
        };
        countDownTimer.start();
    }

    /**
     * 初始化ViewPager
     */
    protected void initPager(int questionCount) {
        // Expects questions to be filled and non-empty, since question 0 is read below.
        getActivity().tvProcess.setText("1/" + questionCount);
        pagerAdapter = new TrainExamPagerAdapter(questions, examMode);
        if (examMode == 1) {
            // Practice auto-grading callback from the adapter. Types "2", "4" and "5" are skipped
            // because they wait for the affirm button. A result of 1 counts as correct; anything
            // else raises wrongCount.
            pagerAdapter.setListener((itemsAnswers, position) -> {
                if ("2".equals(questions.get(position).questionType) || "4".equals(questions.get(position)
                        .questionType) || "5".equals(questions.get(position).questionType)) {
                    return;
                }
                // 记录错题
                String isError = "0";
                int result = checkAnswer(itemsAnswers, questions.get(position).answer);
                if (result == 1) {// 1正确,0错误，-1未选择
                    correctCount++;
                    getActivity().tvCorrectNum.setText(String.valueOf(correctCount));
                } else {
                    wrongCount++;
                    getActivity().tvWrongNum.setText(String.valueOf(wrongCount));
                    isError = "1";
                }

                String selections = "";
                if (itemsAnswers != null) {
                    for (int i = 0; i < itemsAnswers.size(); i++) {
                        selections += itemsAnswers.get(i);
                        if (i < itemsAnswers.size() - 1) {
                            selections += ",";
                        }
                    }
                }

                ExamCommitDataBean b = new ExamCommitDataBean();
                b.question_id = questions.get(position).id;
                b.question_option_ids = selections;
                b.is_error = isError;
                b.score = questions.get(position).score;
                b.question_type = questions.get(position).questionType;
                answerRecords.add(b);
                pagerAdapter.reloadViews();
            });
        }
        viewPager.setAdapter(pagerAdapter);
        this.questionCount = questionCount;
        // A resumed exam keeps its stored start time; otherwise the current time is used.
        startTime = CommonUtils.isEmptyOrNull(savedStartTime) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") // 开始计时的时间
        .format(new Date(System.currentTimeMillis())) : savedStartTime;
        if (examMode == 0 && !getActivity().isNxMaterial && !getActivity().isQuestionnaire) {
            startCountDown();
        }

        // Applies the onPageSelected visibility rule to the first question.
        if (!isSubmitted && examMode != 2 && (examMode == 0 || "2".equals(questions.get
                (0).questionType) || "4".equals(questions.get(0).questionType) || "5".equals(questions.get(0)
                .questionType))) {
            getActivity().tvAffirm.setVisibility(View.VISIBLE);
            getActivity().viewLeftLine.setVisibility(View.VISIBLE);
        } else {
            getActivity().tvAffirm.setVisibility(View.GONE);
            getActivity().viewLeftLine.setVisibility(View.GONE);
        }
        // In timed mode the first loaded question's rowId can be above 1 when practice resumes
        // mid-paper.
        updateNavigation(isTimedMode ? Integer.parseInt(questions.get(0).rowId) - 1 : 0);
    }

    /**
     * 完成考试后，更新得分等
     */
    protected void showScore(List<Integer> results, List<Integer> gridPositions, float totalScore, float score, float
            totalCredit, float credit, int correctCount, int wrongCount, String time) {
        // Delegates with both grade thresholds at 0, which would hide the level icon, then shows
        // it again with a fixed rule. Full marks gives mf, 72 or more gives hg, and anything lower
        // gives bjg. Example: total 100 and score 72 gives hg.
        updateScore(results, gridPositions, totalScore, score, totalCredit, credit, 0, 0, correctCount,
                wrongCount, time);
        getActivity().ivLevel.setVisibility(View.VISIBLE);
        // 等级图标
        if (score >= totalScore) {
            getActivity().ivLevel.setImageResource(R.mipmap.bg_exam_result_mf);
        } else if (score >= 72) {
            getActivity().ivLevel.setImageResource(R.mipmap.bg_exam_result_hg);
        } else {
            getActivity().ivLevel.setImageResource(R.mipmap.bg_exam_result_bjg);
        }
    }

    /**
     * 更新成绩单数据并显示结果页面
     */
    protected void updateScore(List<Integer> results, List<Integer> gridPositions, float totalScore, float score, float
            totalCredit, float credit, float excellent, float good, int correctCount, int wrongCount, String time) {
        // Refills the lists shared with resultAdapter in place rather than replacing them.
        resultStates.clear();
        this.gridPositions.clear();
        resultStates.addAll(results);
        this.gridPositions.addAll(gridPositions);
        // One optional decimal with half-up rounding: 85.25 shows "85.3" and 90.0 shows "90".
        DecimalFormat df = new DecimalFormat("0.#");
        df.setRoundingMode(RoundingMode.HALF_UP);
        resultAdapter.updateData(resultStates, this.gridPositions, false);
        // The credit row appears only when the paper carries credit.
        getActivity().llytCredit.setVisibility(totalCredit > 0 ? View.VISIBLE : View.GONE);
        getActivity().tvTotalScore.setText(String.format("总分：%s分", df.format(totalScore)));
        getActivity().tvScore.setText(String.format("得分：%s分", df.format(score)));
        getActivity().tvTotalCredit2.setText(String.format("总学分：%s分", df.format(totalCredit)));
        getActivity().tvCredit.setText(String.format("学分：%s分", df.format(credit)));
        getActivity().ivLevel.setVisibility(View.VISIBLE);
        // 等级图标
        if (score >= totalScore) {
            getActivity().ivLevel.setImageResource(R.mipmap.bg_exam_result_mf);
        } else {
            if (excellent > 0 && good > 0) {
                if (score >= excellent) {
                    getActivity().ivLevel.setImageResource(R.mipmap.bg_exam_result_yx);
                } else if (score >= good) {
                    getActivity().ivLevel.setImageResource(R.mipmap.bg_exam_result_hg);
                } else {
                    getActivity().ivLevel.setImageResource(R.mipmap.bg_exam_result_bjg);
                }
            } else if (excellent > 0) {
                if (score >= excellent) {
                    getActivity().ivLevel.setImageResource(R.mipmap.bg_exam_result_yx);
                } else {
                    getActivity().ivLevel.setVisibility(View.GONE);
                }
            } else if (good > 0) {
                if (score >= good) {
                    getActivity().ivLevel.setImageResource(R.mipmap.bg_exam_result_hg);
                } else {
                    getActivity().ivLevel.setImageResource(R.mipmap.bg_exam_result_bjg);
                }
            } else {
                getActivity().ivLevel.setVisibility(View.GONE);
            }
        }
        getActivity().tvCorrectNum2.setText(String.valueOf(correctCount));
        getActivity().tvWrongNum2.setText(String.valueOf(wrongCount));
        getActivity().tvTime2.setText(time);

        showResult();
    }

    /**
     * 根据是否是第一页决定导航按钮状态
     */
    private void updateNavigation(int currentPosition) {
        // Re-enables both buttons and resets the label on every call, then turns off what the
        // index rules out.
        setLastEnabled(true);
        setNextEnabled(true);// 先全部开放，再根据条件关闭
        getActivity().tvNext.setText("下一题");
        /*第一题*/
        if (currentPosition <= 0) {
            setLastEnabled(false);
        }
        // On the last question, view mode, practice mode or a submitted paper disable "next". An
        // unsubmitted exam keeps it enabled as "完成答题" without the arrow.
        if (currentPosition >= questionCount - 1) {
            if (examMode == 2 || examMode == 1 ||
                    isSubmitted) {
                setNextEnabled(false);
            } else {
                setNextEnabled(true);
                getActivity().ivNext.setVisibility(View.GONE);
                getActivity().tvNext.setText("完成答题");
            }
        }
    }

    /**
     * 上一题按钮设置是否可用
     *
     * @param enable
     */
    protected void setLastEnabled(boolean enable) {
        // Changes only the arrow and text colour; clicks still reach onClick, which clamps at
        // index 0.
        if (enable) {
            getActivity().ivLast.setVisibility(View.VISIBLE);
            getActivity().tvLast.setTextColor(0xff53c5c0);
        } else {
            getActivity().ivLast.setVisibility(View.GONE);
            getActivity().tvLast.setTextColor(0xffc9caca);
        }
    }

    /**
     * 下一题按钮设置是否可用
     *
     * @param enable
     */
    protected void setNextEnabled(boolean enable) {
        // Visual only, like setLastEnabled; the click handler decides what happens on the last
        // question.
        if (enable) {
            getActivity().ivNext.setVisibility(View.VISIBLE);
            getActivity().tvNext.setTextColor(0xff53c5c0);
        } else {
            getActivity().ivNext.setVisibility(View.GONE);
            getActivity().tvNext.setTextColor(0xffc9caca);
        }
    }

    /**
     * 保存考试开始时间和剩余时间，并停止计时
     */
    public void saveExamState() {
        // Stores the start time and seconds left in the form that initData reads back through
        // getExamTimes, as index 0 and index 1.
        if (entryType == 0 && !getActivity().isNxMaterial) {
            PrefStore.getInstance().setExamTime(examId, startTime, remainingSeconds + "");
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Returns -1 when nothing is selected, 0 when wrong, 1 when right. The answer string has one
     * character per correct option, and order is ignored. "AC" with ["C", "A"] gives 1. ["A"]
     * gives 0 because the counts differ. ["A", "B"] gives 0 because "B" is not in the answer.
     */
    protected int checkAnswer(List<String> selections, String answers) {
        if (selections == null || selections.size() <= 0) {
            return -1;
        } else {
            char[] answer = answers.toCharArray();
            if (answer.length != selections.size()) {
                return 0;
            }
            for (String s : selections) {
                if (!answers.contains(s)) {
                    return 0;
                }
            }
            return 1;
        }
    }

    /**
     * Called with -1 for the first load, 0 at the start edge and 1 at the end edge in timed mode.
     */
    protected abstract void jumpToPage(int n);

    public void onDestroy() {
    }
}
