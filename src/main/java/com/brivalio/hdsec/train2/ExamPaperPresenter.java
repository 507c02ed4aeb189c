/*
 * Loads a training paper, questionnaire or graded answer sheet into the host activity's pager,
 * submits the user's selections, and shows score, red-packet and grade-list results.
 * jumpToPage(-1) fetches questions. examMode 2 loads a graded sheet and rebuilds per-question
 * results from the server's isError flags, while other modes load a blank paper and store display
 * flags in fields. onSubmit grades objective questions locally, builds the hand-in JSON and passes
 * it to submitPaper, which posts it and picks the result view. Fields set while loading (isRecord,
 * showGradeList, showDateTime, isReview, totalCredit) are read at submit time, so the paper must
 * be loaded before submission.
 */
package com.brivalio.hdsec.train2;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.ExamCommitDataBean;
import com.brivalio.hdsec.bean.TrainExamBean;
import com.brivalio.hdsec.bean.TrainExamHandInPagerBean;
import com.brivalio.hdsec.train.TrainExamMaterialActivity;
import com.brivalio.hdsec.train.TrainMfrsRewardInfoActivity;
import com.brivalio.hdsec.train.TrainNXInformationDetailActivity;
import com.brivalio.hdsec.train.TrainRedPacketDetailActivity;
import com.brivalio.hdsec.train2.adapter.TrainExamPagerAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ShareHelper;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.wallet.WalletActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.util.Arrays;
import net.tsz.afinal.http.AjaxParams;

/**
 * 考试/问卷的加载、交卷与成绩展示
 */
public class ExamPaperPresenter extends BaseExamController {
    /**
     * presetScore and presetCredit reach updateScore only in the graded-sheet branch of
     * jumpToPage; they stay 0 when the five-argument constructor is used.
     */
    private float presetScore;
    private float presetCredit;
    /**
     * paperTag is the last updateScore argument in the graded-sheet branch; the submit path passes
     * the "mm:ss" use time in that slot instead.
     */
    private String paperTag;

    /**
     * Both constructors pass false as the base's last argument and then wire the result buttons;
     * this one leaves presetScore, presetCredit and paperTag at 0, 0 and null.
     */
    public ExamPaperPresenter(TrainExamActivity activity, String id, String title, int mode, int goon) {
        super(activity, id, title, mode, goon, false);
        confirmSubmit();
    }

    public ExamPaperPresenter(TrainExamActivity activity, String id, String title, int mode, int goon, float score, float credit, String tag) {
        super(activity, id, title, mode, goon, false);
        presetScore = score;
        presetCredit = credit;
        paperTag = tag;
        confirmSubmit();
    }

    /**
     * Only the non-graded load sets this: it is true unless the server sends the literal string
     * "false", so a missing value also shows the grade list.
     */
    private boolean showGradeList = false;
    /**
     * Guards the questionnaire closing dialog so the re-entrant onSubmit call made from its
     * callback skips it; it is reset to false once submission goes ahead.
     */
    private boolean endPromptShown = false;
    /**
     * Read from the intent extra on every jumpToPage call; a non-empty value is the text of the
     * dialog shown before a questionnaire is handed in.
     */
    private String questionnaireTag;

    /**
     * Attaches click listeners only: the wallet button opens the wallet screen, and the red-packet
     * detail button passes examId under the "id" extra.
     */
    private void confirmSubmit() {
        getActivity().tvToWallet.setOnClickListener((view) -> {
            getActivity().startActivity(new Intent(getActivity(), WalletActivity.class));

        });
        getActivity().tvToHbDetail.setOnClickListener((view) -> {
            Intent intent = new Intent(getActivity(), TrainRedPacketDetailActivity.class);
            intent.putExtra("id", examId);
            getActivity().startActivity(intent);
        });

    }

    /**
     * Expected in "yyyy-MM-dd HH:mm" form; submitPaper parses it to decide whether the grade list
     * is visible yet.
     */
    private String showDateTime;
    /**
     * True when the server sends isReview "1"; submitPaper then shows a manual-marking notice
     * instead of scores.
     */
    private boolean isReview;
    private String message;

    /**
     * Kept as the raw server string: "1" makes the recorded credit equal totalCredit, any other
     * value gives 0, and it is sent back as the "isRecord" parameter.
     */
    private String isRecord;
    private float totalCredit;
    /**
     * Set by the graded-sheet load or the material hand-in; used as the reward sum extra and in
     * the share text built in onStop.
     */
    private String money;

    @Override
    public void jumpToPage(int mode) {
        // Read before the mode check, so the tag is refreshed even when no questions are
        // requested.
        questionnaireTag = getActivity().getIntent().getStringExtra("questionnaireTag");
        // 只有 -1 时才请求试题
        if (mode != -1) {
            return;
        }
        // Marks a request in flight; every exit of both callbacks resets it to false.
        isInitialized = true;
        showLoading();
        // Mode 2 fetches an already graded sheet whose questions carry userAnswer and isError, so
        // results are rebuilt from server flags instead of checkAnswer.
        if (examMode == 2) {
            AjaxParams param = new AjaxParams();
            param.put("userId", PrefStore.getInstance().get("key_userid"));
            param.put("paperId", examId);
            new ApiClient<TrainExamBean>().postWithCallback("http://api.example:8080/hdsec/api/training/listPaperGradeListQuestions", param, new ApiClient.ResultCallback<TrainExamBean>() {
                @Override
                public void onSuccess(TrainExamBean result) {
                    // A null result goes through onError with an empty code, which shows the
                    // generic network toast and clears the loading state.
                    if (null == result) {
                        onError("", "");
                        return;
                    }
                    money = result.money;
                    getActivity().isSubmitted = "1".equals(result.isRedPacket);//是否领取红包
                    // Score fields parse only when CommonUtils.isDecimal accepts the text,
                    // otherwise 0; creditValue takes excellentScore, totalScore takes passScore,
                    // and totalCredit takes totalCredit.
                    creditValue = CommonUtils.isDecimal(result.excellentScore) ? Float.parseFloat(result.excellentScore) : 0;
                    totalScore = CommonUtils.isDecimal(result.passScore) ? Float.parseFloat(result.passScore) : 0;
                    totalCredit = CommonUtils.isDecimal(result.totalCredit) ? Float.parseFloat(result.totalCredit) : 0;
                    isRecord = result.isRecord;
                    passingScore = CommonUtils.isEmptyOrNull(result.totalScore) ? 0 : Float.parseFloat(result.totalScore);
                    getActivity().tvTotalCredit.setText(totalCredit > 0 ? "总学分：" + totalCredit : "");
                    // The question list is replaced wholesale, and initPager sizes the pager
                    // before the adapter is attached further down.
                    questions.clear();
                    questions.addAll(result.data);
                    initPager(result.data.size());
                    // The saved page is applied once and then cleared, so a later reload starts
                    // from the first page.
                    if (savedPosition > 0) {
                        viewPager.setCurrentItem(savedPosition, false);
                        savedPosition = 0;
                    }

                    // Builds lists aligned by question index: answers feeds the adapter; results
                    // holds -1 for unanswered, 1 for right, 2 for wrong on types 4 and 5, and 0
                    // for wrong on other types; wrongList takes both unanswered and wrong indexes.
                    List<List<String>> answers = new ArrayList<>();
                    List<Integer> results = new ArrayList<>();
                    List<Integer> wrongList = new ArrayList<>();
                    int right = 0;
                    int error = 0;
                    for (int i = 0; i < questions.size(); i++) {
                        List<String> list = new ArrayList<>();
                        String answer = questions.get(i).userAnswer;
                        // Type 4 answers are semicolon-separated, one part per blank, and the part
                        // count must equal answerCount. With answerCount "3", "a;b;c" gives 3
                        // parts and is graded by isError; "a;b" gives 2 and counts as unanswered.
                        // String.split drops trailing empty parts, so "a;b;" also gives 2.
                        if ("4".equals(questions.get(i).questionType)) {
                            String[] splits = answer != null ? answer.split(";") : null;
                            if (CommonUtils.isEmptyOrNull(answer) || splits == null || splits.length != Integer.parseInt(questions.get(i).answerCount)) {
                                results.add(-1);
                                wrongList.add(i);
                                error++;
                            } else {
                                list.addAll(Arrays.asList(splits));
                                // Correctness comes from the server's isError: only "0" counts as
                                // right, and any other value, including null, counts as wrong.
                                if (!"0".equals(questions.get(i).isError)) {
                                    wrongList.add(i);
                                    error++;
                                    results.add(2);
                                } else {
                                    right++;
                                    results.add(1);
                                }
                            }
                        } else if ("5".equals(questions.get(i).questionType)) {
                            if (CommonUtils.isEmptyOrNull(answer)) {
                                results.add(-1);
                                wrongList.add(i);
                                error++;
                            } else {
                                if (!"0".equals(questions.get(i).isError)) {
                                    wrongList.add(i);
                                    error++;
                                    results.add(2);
                                } else {
                                    right++;
                                    results.add(1);
                                }
                            }
                            // Type 5 keeps the whole answer as one entry, added even when it is
                            // empty or null, so the adapter always sees one element.
                            list.add(answer);
                        } else {
                            // Other types are graded the same way, but a wrong answer is recorded
                            // as 0 rather than 2.
                            if (CommonUtils.isEmptyOrNull(answer)) {
                                results.add(-1);
                                wrongList.add(i);
                                error++;
                            } else {
                                if (!"0".equals(questions.get(i).isError)) {
                                    wrongList.add(i);
                                    error++;
                                } else {
                                    right++;

                                }
                                results.add("0".equals(questions.get(i).isError) ? 1 : 0);
                            }
                            // Each character becomes a separate selection, so "AC" becomes
                            // ["A","C"]; a null answer leaves the list empty.
                            if (answer != null) {
                                char[] chars = answer.toCharArray();
                                if (chars != null && chars.length > 0) {
                                    for (int j = 0; j < chars.length; j++) {
                                        list.add(String.valueOf(chars[j]));
                                    }
                                }
                            }
                        }
                        answers.add(list);
                    }
                    // Adapter mode 2 displays the stored answers; it is built after the loop so
                    // answers lines up with questions by index.
                    pagerAdapter = new TrainExamPagerAdapter(questions, answers, 2);
                    viewPager.setAdapter(pagerAdapter);

                    // When the activity's red-packet flag is set, money is parsed into the
                    // activity score, and the red-packet row is hidden for amounts of 0 or less.
                    if (getActivity().isSubmitted) {
                        getActivity().score = Float.parseFloat(result.money);
                        getActivity().tvHbSum.setText(result.money);
                        if (Float.parseFloat(result.money) <= 0) {
                            getActivity().llytHbResult.setVisibility(View.GONE);
                        } else {
                            getActivity().llytHbResult.setVisibility(View.VISIBLE);
                        }
                    }
                    // updateScore receives the locally rebuilt counts together with the server
                    // totals and the constructor's preset score, credit and tag.
                    updateScore(results, wrongList, passingScore, presetScore, totalCredit, presetCredit, creditValue, totalScore, right, error, paperTag);
                    // The inherited isSubmitted marks this sheet as already handed in, separate
                    // from the activity's red-packet flag.
                    isSubmitted = true;
                    isInitialized = false;
                    hideLoading();
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    // Error code "10004" shows the server's own message; any other code shows the
                    // generic network error string.
                    if ("10004".equals(errorCode)) {
                        ToastUtil.getInstance().showToast(getActivity(), errorMsg);
                    } else {
                        ToastUtil.getInstance().showToast(R.string.error_network_error);
                    }
                    isInitialized = false;
                    hideLoading();
                }
            }, TrainExamBean.class);
        } else {
            AjaxParams param = new AjaxParams();
            String api;
            // Material papers use their own endpoint and send only the id; other papers also send
            // customer id, the title as catType, and user id.
            if (getActivity().isNxMaterial) {
                api = "http://api.example:8080/hdsec/" + "api/training/listMaterialQuestionById";
            } else {
                api = "http://api.example:8080/hdsec/" + "api/training/getPageDetailsByComps";
                param.put("customerId", PrefStore.getInstance().get("key_customerid"));
                param.put("catType", title);
                param.put("userId", PrefStore.getInstance().get("key_userid"));
            }
            param.put("id", examId);
            new ApiClient<TrainExamBean>().postWithCallback(api, param, new ApiClient.ResultCallback<TrainExamBean>() {
                @Override
                public void onSuccess(TrainExamBean result) {
                    if (null == result) {
                        onError("", "");
                        return;
                    }
                    getActivity().isSubmitted = "1".equals(result.isRedPacket);//是否领取红包
                    isRecord = result.isRecord;
                    passingScore = CommonUtils.isEmptyOrNull(result.totalScore) ? 0 : Float.parseFloat(result.totalScore);
                    creditValue = CommonUtils.isDecimal(result.excellentScore) ? Float.parseFloat(result.excellentScore) : 0;
                    totalScore = CommonUtils.isDecimal(result.passScore) ? Float.parseFloat(result.passScore) : 0;
                    totalCredit = CommonUtils.isDecimal(result.totalCredit) ? Float.parseFloat(result.totalCredit) : 0;
                    // These display flags are stored only for submitPaper, which reads them after
                    // the hand-in succeeds.
                    showGradeList = !"false".equals(result.showGradeList);
                    showDateTime = result.showDateTime;
                    isReview = "1".equals(result.isReview);
                    message = result.message;
                    // onSubmit subtracts remainingSeconds from this to get the time spent.
                    defaultDuration = result.alltime;

                    // Mode 1 always clears the total-credit label; other modes show it only when
                    // it is greater than 0.
                    if (examMode != 1) {
                        getActivity().tvTotalCredit.setText(totalCredit > 0 ? "总学分：" + totalCredit : "");
                    } else {
                        getActivity().tvTotalCredit.setText("");
                    }
                    questions.clear();
                    questions.addAll(result.data);
                    initPager(result.data.size());
                    if (savedPosition > 0) {
                        viewPager.setCurrentItem(savedPosition, false);
                        savedPosition = 0;
                    }

                    isInitialized = false;
                    hideLoading();
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    if ("10004".equals(errorCode)) {
                        ToastUtil.getInstance().showToast(getActivity(), errorMsg);
                    } else {
                        ToastUtil.getInstance().showToast(R.string.error_network_error);
                    }
                    isInitialized = false;
                    hideLoading();
                }
            }, TrainExamBean.class);
        }
    }

    /**
     * Runs a two-pass flow for questionnaires with a closing tag: the first pass shows a dialog
     * and returns, and the callback calls onSubmit again with endPromptShown set when it reports
     * false.
     */
    @Override
    protected void onSubmit() {
        super.onSubmit();
        if (!endPromptShown && getActivity().isQuestionnaire && !CommonUtils.isEmptyOrNull(questionnaireTag)) {
            new HdsecDialog(getActivity()).showDialogWithButtons("问卷结束提示", questionnaireTag, "取消", "确定", (flag) -> {
                if (!flag) {
                    endPromptShown = true;
                    onSubmit();
                }
            });
            return;
        }
        endPromptShown = false;
        showLoading();
        // Elapsed seconds are split into zero-padded minutes and seconds, e.g. defaultDuration
        // 1800 and remainingSeconds 1125 give 675 s, which is "11:15". Minutes are not capped, so
        // 125 minutes gives "125".
        long expend = defaultDuration - remainingSeconds;
        int min = (int) (expend / 60);
        int sec = (int) (expend % 60);
        String minStr = min > 9 ? min + "" : "0" + min;
        String secStr = sec > 9 ? sec + "" : "0" + sec;
        List<ExamCommitDataBean> commitList = new ArrayList<>();
        String answer = "";
        List<Integer> results = new ArrayList<>();
        List<Integer> wrongList = new ArrayList<>();
        int right = 0;
        int error = 0;
        // The loop runs over the adapter's selections and indexes questions in parallel, so both
        // lists must have the same order and length.
        List<List<String>> answers = pagerAdapter.getSelections();
        for (int i = 0; i < answers.size(); i++) {
            // is_error starts at "1", so types 4 and 5 are always submitted as "1" with result 2
            // and are left out of the right and error counts.
            String is_error = "1";
            if ("4".equals(questions.get(i).questionType) || "5".equals(questions.get(i).questionType)) {
                results.add(2);
            } else {
                // checkAnswer compares the selections with the question's answer; only code 1
                // counts as right.
                int resultCode = checkAnswer(answers.get(i), questions.get(i).answer);
                results.add(resultCode);
                if (resultCode == 1) {
                    right++;
                    is_error = "0";
                } else {
                    wrongList.add(i);
                    error++;
                }
            }

            // The default format joins selections with commas, e.g. ["A","C"] gives "A,C". A null
            // selection list leaves answer as "" because it is reset after each question.
            if (answers.get(i) != null) {
                answer = "";
                for (int j = 0; j < answers.get(i).size(); j++) {
                    answer += answers.get(i).get(j);
                    if (j < answers.get(i).size() - 1) {
                        answer += ",";
                    }
                }
            }
            // Blanks are joined with ";", and any ";" typed inside a blank becomes a full-width
            // comma so the server's split stays aligned. An empty answer sends answerCount−1
            // separators, e.g. answerCount 3 sends ";;".
            if ("4".equals(questions.get(i).questionType)) {
                if (answers.get(i) != null && answers.get(i).size() > 0) {
                    answer = "";
                    for (int j = 0; j < answers.get(i).size(); j++) {
                        answer += answers.get(i).get(j).replace(";", "，");
                        if (j < answers.get(i).size() - 1) {
                            answer += ";";
                        }
                    }
                } else {
                    answer = "";
                    for (int j = 0; j < Integer.parseInt(questions.get(i).answerCount) - 1; j++) {
                        answer += ";";
                    }
                }
            } else if ("5".equals(questions.get(i).questionType)) {
                if (answers.get(i) != null && answers.get(i).size() > 0) {
                    answer = answers.get(i).get(0);
                } else {
                    answer = "";
                }
            }
            ExamCommitDataBean commitDataBean = new ExamCommitDataBean();
            commitDataBean.question_id = questions.get(i).id;
            commitDataBean.question_option_ids = answer;
            commitDataBean.is_error = is_error;
            commitDataBean.score = questions.get(i).score;
            commitDataBean.question_type = questions.get(i).questionType;
            commitList.add(commitDataBean);
            // Resetting here stops the next question's null selections from inheriting this
            // answer.
            answer = "";
        }
        // handInStr is the Gson JSON array of the commit beans, totalScore sends passingScore, and
        // joinTime is the base's createTime.
        Map<String, String> param = new HashMap<>();
        param.put("customerId", PrefStore.getInstance().get("key_customerid"));
        param.put("userId", PrefStore.getInstance().get("key_userid"));
        param.put("id", examId);
        param.put("useTime", minStr + ":" + secStr);
        param.put("handInStr", new Gson().toJson(commitList));
        param.put("totalScore", String.valueOf(passingScore));
        param.put("isRecord", String.valueOf(isRecord));
        param.put("examType", "1");
        param.put("joinTime", this.createTime);
        // Recorded credit is totalCredit only when isRecord is "1", otherwise 0.
        submitPaper(param, results, wrongList, "1".equals(isRecord) ? totalCredit : 0, right, error, minStr + ":" + secStr);
    }

    /**
     * 提交试卷
     */
    private void submitPaper(Map<String, String> param, List<Integer> resultList, List<Integer> wrongList, float recordCredit, int right, int error, String useTime) {
        // The material branch ignores the parameter map and sends a local accuracy percentage: 3
        // right and 1 wrong give 75, shown as "75", and 2 of 3 give 66.66…, shown as "66.67" by
        // the "0.##" pattern.
        if (getActivity().isNxMaterial) {
            AjaxParams request = new AjaxParams();
            request.put("id", examId);
            request.put("customerId", PrefStore.getInstance().get("key_customerid"));
            request.put("userId", PrefStore.getInstance().get("key_userid"));
            float accuracy = (float) (right) / (float) (right + error) * 100;
            request.put("accuracy", CommonUtils.formatFloat(accuracy, "0.##"));
            request.put("joinTime", createTime);
            new ApiClient<TrainExamHandInPagerBean>().postWithCallback("http://api.example:8080/hdsec/api/training/handInMaterial", request, new ApiClient.ResultCallback<TrainExamHandInPagerBean>() {
                @Override
                public void onSuccess(TrainExamHandInPagerBean result) {
                    getActivity().tvAffirm.setVisibility(View.GONE);
                    getActivity().viewLine.setVisibility(View.GONE);
                    getActivity().tvHbSum.setText(result.data.money);
                    money = result.data.money;
                    // A wording is chosen by accuracy, and the dialog receives null texts when
                    // accuracy is 0 or less.
                    String cause = accuracy >= 100 ? "本次答题全部正确" : String.format("本次答题正确率%s%%", CommonUtils.formatFloat(accuracy, "0.##"));
                    String content = accuracy >= 100 ? "天才，请接受我的膜拜吧！" : "继续努力，遇见更好的自己！";
                    new HdsecDialog(getActivity()).showScoreDialog(accuracy <= 0 ? null : cause, accuracy <= 0 ? null : content, (flag) -> {
                        if (flag) {
                            Intent intent = new Intent(getActivity(), TrainMfrsRewardInfoActivity.class);
                            intent.putExtra("id", examId);
                            // money is parsed here, so the reward screen gets the amount from this
                            // hand-in response.
                            intent.putExtra("sum", Float.parseFloat(money));
                            intent.putExtra("isNx", true);
                            intent.putExtra("name", title);
                            getActivity().startActivity(intent);
                        }
                        // Closing the dialog always ends the flow: the detail screen is closed and
                        // the activity finishes with isExiting set.
                        TrainNXInformationDetailActivity.closeActivity();
                        getActivity().isExiting = true;
                        getActivity().finish();
                    }, false, showDateTime, showGradeList);
                    getActivity().toast(result.data.handInStatus);
                    hideLoading();
                    // These run as soon as the dialog is shown, not after it is dismissed.
                    getActivity().viewpager.setVisibility(View.INVISIBLE);
                    switchToReviewMode();
                }

                @Override
                public void onError(String errorCode, String errorMsg) {

                    getActivity().toast("交卷失败，请重试");
                    hideLoading();
                }
            }, TrainExamHandInPagerBean.class);
        } else {
            // The endpoint depends on isQuestionnaire, and the prepared parameter map is posted
            // as-is.
            String api = getActivity().isQuestionnaire ? "api/training/handInQuestionnaire" : "api/training/handInPaperComp";
            new ApiClient<TrainExamHandInPagerBean>().postMapWithCallback("http://api.example:8080/hdsec/" + api, param, new ApiClient.ResultCallback<TrainExamHandInPagerBean>() {
                @Override
                public void onSuccess(TrainExamHandInPagerBean result) {
                    getActivity().tvAffirm.setVisibility(View.GONE);
                    getActivity().viewLine.setVisibility(View.GONE);
                    getActivity().viewpager.setVisibility(View.GONE);
                    // The outcome is chosen in order: a questionnaire finishes at once, then
                    // isReview shows the marking notice, then the score view.
                    if (getActivity().isQuestionnaire) {
                        ToastUtil.getInstance().showToast("交卷成功！");
                        TrainExamMaterialActivity.finishActivity();
                        getActivity().isExiting = true;
                        getActivity().finish();
                    } else if (isReview) {
                        new HdsecDialog(getActivity()).showHtmlDialog("交卷成功！\n本套试卷含人工阅卷题型，阅卷后方可查看成绩单！", (flag) -> {
                            getActivity().isExiting = true;
                            getActivity().finish();
                        });
                    } else {
                        // A showDateTime that does not parse leaves 0, so the current time always
                        // counts as past it and the grade list is treated as visible.
                        long showDateTimeInMills = 0;
                        try {
                            showDateTimeInMills = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(showDateTime).getTime();
                        } catch (ParseException e) {
                        }
                        // With a red packet, accuracy comes from the server via a safe parse, and
                        // the red-packet row is shown only for a positive amount.
                        if (getActivity().isSubmitted) {
                            final float accuracy = CommonUtils.parseFloatSafe(result.data.accuracy);
                            getActivity().tvHbSum.setText(result.data.money);
                            getActivity().score = Float.parseFloat(result.data.money);
                            if (Float.parseFloat(result.data.money) <= 0) {
                                getActivity().llytHbResult.setVisibility(View.GONE);
                            } else {
                                getActivity().llytHbResult.setVisibility(View.VISIBLE);
                            }
                            String cause = accuracy >= 100 ? "本次答题全部正确" : String.format("本次答题正确率%s%%", CommonUtils.formatDecimal(result.data.accuracy, "0.##"));
                            String content = accuracy >= 100 ? "天才，请接受我的膜拜吧！" : "继续努力，遇见更好的自己！";
                            // Without a grade list, or before showDateTime, the result blocks are
                            // hidden, a prompt is shown, and isFirstResult is set.
                            if (!showGradeList) {
                                isFirstResult = true;
                                getActivity().llytResultTop.setVisibility(View.GONE);
                                getActivity().llytBottom.setVisibility(View.GONE);
                                getActivity().tvPrompt.setVisibility(View.VISIBLE);
                                getActivity().tvPrompt.setText("本次考试未公布成绩单");
                            } else {
                                if (System.currentTimeMillis() < showDateTimeInMills) {
                                    isFirstResult = true;
                                    getActivity().llytResultTop.setVisibility(View.GONE);
                                    getActivity().llytBottom.setVisibility(View.GONE);
                                    getActivity().tvPrompt.setVisibility(View.VISIBLE);
                                    getActivity().tvPrompt.setText(String.format("成绩单在【%s】后可见！\n查看路径：考试成绩-考试名称-成绩单！", showDateTime));
                                } else {
                                    getActivity().llytResultTop.setVisibility(View.VISIBLE);
                                    getActivity().llytBottom.setVisibility(View.VISIBLE);
                                    getActivity().tvPrompt.setVisibility(View.GONE);
                                }
                            }
                            // The dialog receives showDateTime only while it is still in the
                            // future. Confirming calls updateScore with the server score and
                            // credit and shows the share menu; cancelling closes the screens.
                            new HdsecDialog(getActivity()).showScoreDialog(accuracy <= 0 ? null : cause, accuracy <= 0 ? null : content,
                                    (flag) -> {
                                        if (flag) {
                                            updateScore(resultList, wrongList, passingScore, Float.parseFloat(result.data.score), recordCredit, Float.parseFloat(result.data.credit), creditValue, totalScore, right, error, useTime);
                                            getActivity().showMenu(R.mipmap.share);
                                        } else {
                                            TrainNXInformationDetailActivity.closeActivity();
                                            getActivity().isExiting = true;
                                            getActivity().finish();
                                        }
                                    }, true, System.currentTimeMillis() > showDateTimeInMills ? null : showDateTime, showGradeList);
                            getActivity().viewpager.setVisibility(View.INVISIBLE);
                        } else {
                            // Without a red packet: if the grade list is on, a future showDateTime
                            // shows a notice and finishes, while a past one shows scores at once;
                            // if it is off, a toast is shown and the screen finishes.
                            if (showGradeList) {
                                if (System.currentTimeMillis() < showDateTimeInMills) {
                                    new HdsecDialog(getActivity()).showHtmlDialog(String.format("交卷成功！\n请在可见时间<font color='#29a6df'>【%s】</font>后查看成绩单！", showDateTime), (flag) -> {
                                        getActivity().isExiting = true;
                                        getActivity().finish();
                                    });
                                } else {
                                    updateScore(resultList, wrongList, passingScore, Float.parseFloat(result.data.score), recordCredit, Float.parseFloat(result.data.credit), creditValue, totalScore, right, error, useTime);
                                }
                            } else {
                                ToastUtil.getInstance().showToast(getActivity(), "交卷成功");
                                getActivity().isExiting = true;
                                getActivity().finish();
                            }
                        }
                    }
                    // These run after every branch, including those that have already called
                    // finish.
                    switchToReviewMode();
                    hideLoading();
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    // On failure the submit button and pager are left as they were, so the user
                    // can submit again.
                    getActivity().toast("交卷失败，请重试");
                    hideLoading();
                }
            }, TrainExamHandInPagerBean.class);
        }
    }

    /**
     * Posts answerRecords to the exercise hand-in endpoint on every destroy, whatever the mode;
     * the null callback means the response is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Map<String, String> param = new HashMap<>();
        param.put("id", examId);
        param.put("customerId", PrefStore.getInstance().get("key_customerid"));
        param.put("userId", PrefStore.getInstance().get("key_userid"));
        param.put("handInStr", new Gson().toJson(answerRecords));
        ApiClient client = new ApiClient();
        client.postMapWithCallback("http://api.example:8080/hdsec/api/training/handInExerciseComp", param, null, BaseResult2.class);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The share text fills in the activity title and money; a null money is written into the
        // text as "null" by String.format.
        new ShareHelper().showShareMenu(getActivity(), String.format("推荐一个能抢红包的app,我在企业内训%s考试中已领取红包%s元。", getActivity().title, money));
    }

    @Override
    public void onStart() {
        super.onStart();
        // In mode 1 the current page index is stored under examId.
        if (examMode == 1) {
            PrefStore.getInstance().setTrainExamHistory(examId, viewPager.getCurrentItem());
        }
    }
}
