/*
 * Loads training exam questions from the server into the shared `questions` list and the pager,
 * and submits the answers for grading. `jumpToPage` sends the request and hands the response to
 * `showQuestions`, which either replaces the list or grows it one page at a time in either
 * direction. It also recomputes the page count and puts the pager back on the question the user
 * was viewing. `onSubmit` scores each answer locally, builds the request body and passes it to
 * `handInPaper`, which shows the server's score and switches to review mode. Paging state such as
 * `currentPage`, `savedPage`, `isInitialized` and the edge flags lives in the base controller and
 * is shared by these methods.
 */
package com.brivalio.hdsec.train2;

import com.brivalio.hdsec.R;
import android.view.View;

import com.google.gson.Gson;
import com.brivalio.hdsec.bean.ExamCommitDataBean;
import com.brivalio.hdsec.bean.TrainExamBean;
import com.brivalio.hdsec.bean.TrainExamHandInPagerBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * Controller for TrainExamActivity.
 * Loads questions from the server and submits results.
 */
public class TrainExamPresenter extends BaseExamController {

    public TrainExamPresenter(TrainExamActivity context, String id, String title,
                              int mode, int type, boolean hasFloatBtn) {
        super(context, id, title, mode, type, hasFloatBtn);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (questions != null && questions.size() > 0) {
            if (examMode == 1) {
                // Stores the position just before the current question's row number, so a `rowId`
                // of "15" saves 14. A `rowId` that is not a number counts as 0 and saves -1.
                int end = CommonUtils.isInteger(questions.get(viewPager.getCurrentItem()).rowId)
                        ? Integer.parseInt(questions.get(viewPager.getCurrentItem()).rowId) : 0;
                PrefStore.getInstance().setTrainExamHistory(examId, end - 1);
            }
        }
    }

    /**
     * Submit result paper
     */
    @Override
    protected void onSubmit() {
        super.onSubmit();
        showLoading();
        // Elapsed time is the configured duration minus the time left. For example, 125 seconds
        // gives minute "02" and second "05", so `useTime` becomes "02:05". Values of ten or more
        // are not padded, so 600 seconds gives "10:00".
        long userTime = defaultDuration - remainingSeconds;
        String minute = userTime / 60 > 9 ? userTime / 60 + "" : "0" + userTime / 60;
        String second = userTime % 60 > 9 ? userTime % 60 + "" : "0" + userTime % 60;
        List<ExamCommitDataBean> list = new ArrayList<>();
        List<Integer> scoreList = new ArrayList<>();
        List<Integer> errList = new ArrayList<>();
        // Selections are indexed the same way as questions, so the loop expects `questions` to
        // hold at least as many entries as the adapter reports selections.
        List<List<String>> answers = pagerAdapter.getSelections();
        int trueCount = 0;
        int falseCount = 0;
        for (int i = 0; i < answers.size(); i++) {
            String is_err;
            // Only a result of 1 counts as correct. The index of every other question goes into
            // `errList`, which is passed on to the score view.
            int isTrue = checkAnswer(answers.get(i), questions.get(i).answer);
            scoreList.add(isTrue);
            if (isTrue == 1) {
                trueCount++;
                is_err = "0";
            } else {
                errList.add(i);
                is_err = "1";
                falseCount++;
            }
            String result;
            // The chosen option numbers are joined with commas, so [A, C] becomes "A,C". An
            // unanswered (null) selection sends an empty string.
            if (answers.get(i) != null) {
                result = "";
                for (int j = 0; j < answers.get(i).size(); j++) {
                    result += answers.get(i).get(j);
                    if (j < answers.get(i).size() - 1) {
                        result += ",";
                    }
                }
            } else {
                result = "";
            }
            ExamCommitDataBean dataBean = new ExamCommitDataBean();
            dataBean.question_id = questions.get(i).id;
            dataBean.question_option_ids = result;
            dataBean.is_error = is_err;
            // Every question is reported with score "1" whatever its outcome; `is_error` carries
            // the result.
            dataBean.score = "1";
            dataBean.question_type = questions.get(i).questionType;
            list.add(dataBean);
        }
        // The request body holds the ids from preferences, the exam id, the elapsed time, the
        // per-question list as JSON, a fixed total of 120 and exam type 2.
        Map<String, String> map = new HashMap<>();
        map.put("customerId", PrefStore.getInstance().get("key_customerid"));
        map.put("userId", PrefStore.getInstance().get("key_userid"));
        map.put("id", examId);
        map.put("useTime", minute + ":" + second);
        map.put("handInStr", new Gson().toJson(list));
        map.put("totalScore", "120");
        map.put("examType", "2");
        map.put("joinTime", createTime);
        handInPaper(map, scoreList, errList, trueCount, falseCount, minute + ":" + second);
    }

    @Override
    protected void jumpToPage(int notification) {
        // `notification` is -1 for a full load that skips every guard, 0 to fetch the page before
        // the earliest one held, and 1 to fetch the page after the latest one. Once `currentPage`
        // is 1 the start is marked, so backward requests stop there.
        if (currentPage == 1) {
            isStartReached = true;
        }
        if (notification != -1) {
            if (isStartReached && notification == 0) {
                return;
            }
            if (isEndReached && notification == 1) {
                return;
            }
            // `isInitialized` acts as an in-flight flag. It is set before the request and cleared
            // in `onError` and at the end of `showQuestions`, so a second paging request made
            // while one is loading is dropped.
            if (isInitialized) {
                return;
            }
            if (notification == 0) {
                if (currentPage <= 0) {
                    isStartReached = true;
                    return;
                }
            } else if (notification == 1) {
                // `pendingIndex` is the page count computed in `showQuestions`. Once `savedPage`
                // reaches it there is nothing further to fetch. It stays -1 until the first
                // response, so this check does not block before then.
                if (pendingIndex != -1 && savedPage >= pendingIndex) {
                    isEndReached = true;
                    return;
                }
            }
        }
        // notification为0向前翻页，为1向后翻页
        if (notification == 0) {
            // `currentPage` and `savedPage` are moved outward by one page; `resumePage` is the
            // page number actually sent in the request.
            currentPage--;
            resumePage = currentPage;
        } else if (notification == 1) {
            savedPage++;
            resumePage = savedPage;
        }
        isInitialized = true;
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("catId3", examId);
        // Paged mode asks for one page at a time with `useType` 0. Any other mode asks for the
        // whole set with `useType` 1 and no paging parameters.
        if (examMode == 1) {
            params.put("pageNum", String.valueOf(resumePage));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("useType", "0");
        } else {
            params.put("useType", "1");
        }

        new ApiClient<TrainExamBean>().postWithCallback("http://exam.example:8080/app/api/training/getLicensedQuestion",
                params, new ApiClient.ResultCallback<TrainExamBean>() {
            @Override
            public void onSuccess(TrainExamBean trainExamBean) {
                // A null body is treated as a failure, so the loading flag and spinner are reset
                // and a toast is shown.
                if (trainExamBean == null) {
                    onError("", "");
                    return;
                }
                if (examMode == 1) {
                    showQuestions(trainExamBean, trainExamBean.allcount, notification);
                } else {
                    // Outside paged mode the count is the number of questions returned, and -1
                    // makes `showQuestions` replace the whole list.
                    showQuestions(trainExamBean, trainExamBean.data.size(), -1);
                }
            }
            @Override
            public void onError(String errorCode, String message) {
                // Error code 10004 shows the server's own message; any other failure shows the
                // generic load-failed text.
                if ("10004".equals(errorCode)) {
                    ToastUtil.getInstance().showToast(getActivity(), message);
                } else {
                    ToastUtil.getInstance().showToast(R.string.load_data_failed);
                }
                isInitialized = false;
                hideLoading();
            }
        }, TrainExamBean.class);
    }

    /**
     * 显示题目信息
     *
     * @param trainExamBean 网络获取题目
     * @param trainAllCount 多少道题，判断分页
     * @param notification  类型
     */
    private void showQuestions(TrainExamBean trainExamBean, int trainAllCount, int notification) {
        // Score fields that are empty or not decimal fall back to 0.
        passingScore = CommonUtils.isEmptyOrNull(trainExamBean.totalScore) ? 0 : Float.parseFloat(trainExamBean.totalScore);
        creditValue = CommonUtils.isDecimal(trainExamBean.excellentScore) ? Float.parseFloat(trainExamBean.excellentScore) : 0;
        totalScore = CommonUtils.isDecimal(trainExamBean.passScore) ? Float.parseFloat(trainExamBean.passScore) : 0;
        // 是否展示得分详情
        if ("false".equals(trainExamBean.showGradeList)) {
        }
        String examDesc = trainExamBean.message;
        // The exam duration is reset to 3600 seconds on every response.
        defaultDuration = 3600;

        // -1 replaces the list. 0 inserts the new page at the front so earlier questions come
        // before those already held. 1 appends.
        if (notification == -1) {
            questions.clear();
            questions.addAll(trainExamBean.data);
        } else {
            if (notification == 0) {
                questions.addAll(0, trainExamBean.data);
            } else {
                questions.addAll(trainExamBean.data);
            }
        }
        // An empty page marks that direction as exhausted, and a non-empty one reopens it. A "no
        // data" toast appears only when nothing at all is held.
        if (trainExamBean.data.size() > 0) {
            if (notification == 0) {
                isStartReached = false;
            } else if (notification == 1) {
                isEndReached = false;
            }
        } else {
            if (questions.size() <= 0) {
                getActivity().toast("暂无数据");
            }
            if (notification == 0) {
                isStartReached = true;
            } else if (notification == 1) {
                isEndReached = true;
            }
        }
        // `pendingIndex` is the page count rounded up: 45 questions with `pageSize` 20 gives 3,
        // and 40 gives 2.
        if (trainAllCount % pageSize != 0) {
            pendingIndex = trainAllCount / pageSize + 1;
        } else {
            pendingIndex = trainAllCount / pageSize;
        }
        initPager(trainAllCount);
        isInitialized = false;
        hideLoading();
        // A paging direction queued in `edgeState` while this request was loading is fired now if
        // that direction still has pages, and is then cleared. In that case the recursive call
        // sets `isInitialized` and the loading view again.
        if ((edgeState == 0 && currentPage > 1 || edgeState == 1 && savedPage < pendingIndex) && examMode == 1) {
            jumpToPage(edgeState);
            edgeState = -1;
        }
        // On the step where `edgeStep` is 1 the pager returns to a saved `pageOffset`. Otherwise
        // the current item is moved so the user stays on the question they were viewing before the
        // list grew.
        if (edgeStep == 1) {
            if (examMode == 1 && pageOffset != -1) {
                viewPager.setCurrentItem(pageOffset, false);
                pageOffset = -1;
            }
        } else if (notification == 0) {
            // After a prepend the first `pageSize` items are new, so index `pageSize` is the
            // question that was previously first.
            getActivity().viewpager.setCurrentItem(pageSize, false);
        } else if (notification == 1) {
            // With `currentPage` 1, `savedPage` 3 and `pageSize` 20 this gives 3*20 - 1*20 - 1 =
            // 39, the item just before the page that was appended.
            getActivity().viewpager.setCurrentItem(savedPage * pageSize - currentPage * pageSize - 1, false);
        }
        edgeStep--;
    }

    private void handInPaper(Map<String, String> map, final List<Integer> scoreList, final List<Integer> errList,
                             final int trueCount, final int falseCount, final String useTime) {
        new ApiClient<TrainExamHandInPagerBean>()
                .postMapWithCallback("http://exam.example:8080/app/api/training/handInPaperComp", map,
                        new ApiClient.ResultCallback<TrainExamHandInPagerBean>() {
                            @Override
                            public void onSuccess(TrainExamHandInPagerBean resultBean) {
                                // The submission succeeds only when the body carries `handInCode`
                                // "200". Anything else goes through `onError`, which asks the user
                                // to retry and hides the loading view.
                                if (null == resultBean || null == resultBean.data
                                        || !"200".equals(resultBean.data.handInCode)) {
                                    onError("", "");
                                    return;
                                }
                                // Hides the confirm control, then shows the server's score against
                                // a total of 120 together with the locally counted results and
                                // elapsed time. After the status toast it switches the exam into
                                // review mode.
                                getActivity().tvAffirm.setVisibility(View.GONE);
                                getActivity().viewLine.setVisibility(View.GONE);
                                showScore(scoreList, errList, 120,
                                        Float.parseFloat(resultBean.data.score), 0, 0,
                                        trueCount, falseCount, useTime);
                                getActivity().toast(resultBean.data.handInStatus);
                                hideLoading();
                                switchToReviewMode();
                            }

                            @Override
                            public void onError(String errorCode, String message) {
                                getActivity().toast("交卷失败，请重试");
                                hideLoading();
                            }
                        }, TrainExamHandInPagerBean.class);
    }
}
