/*
 * Runs an exam or training-paper screen. onCreate reads the title, paper id, category and numeric
 * type from the launching intent, then builds an ExamPaperPresenter for types 0–2 or a
 * TrainExamPresenter for types 3–5. The presenter owns exam progress, and finish and onDestroy
 * read its isSubmitted, startTime and remainingSeconds. Back navigation goes through the
 * overridden finish, which shows or hides the result sheet, logs an interrupted exam, or asks for
 * confirmation before leaving. The isExiting flag lets an exit the user has confirmed pass
 * straight to the real finish.
 */
package com.brivalio.hdsec.train2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.train.TrainExamViewPager;
import com.brivalio.hdsec.view.NoScrollGridView;

/**
 * 考试页
 */
public class TrainExamActivity extends BaseActivity {

    @BindView(R.id.viewpager) TrainExamViewPager viewpager;
    @BindView(R.id.tv_process) TextView tvProcess;

    @BindView(R.id.iv_last) ImageView ivLast;
    @BindView(R.id.tv_last) TextView tvLast;
    @BindView(R.id.llyt_last) LinearLayout llytLast;
    @BindView(R.id.view_left_line) View viewLeftLine;
    @BindView(R.id.tv_affirm) TextView tvAffirm;
    @BindView(R.id.view_line) View viewLine;
    @BindView(R.id.tv_next) TextView tvNext;
    @BindView(R.id.iv_next) ImageView ivNext;
    @BindView(R.id.llyt_next) LinearLayout llytNext;

    @BindView(R.id.gv) NoScrollGridView gv;

    //成绩单
    @BindView(R.id.view_result) LinearLayout viewResult;
    @BindView(R.id.tv_time) TextView tvTime;
    @BindView(R.id.llyt_result_top) LinearLayout llytResultTop;
    @BindView(R.id.llyt_bottom) LinearLayout llytBottom;
    @BindView(R.id.llyt_result_center) LinearLayout llytResultCenter;
    @BindView(R.id.tv_total_score) TextView tvTotalScore;
    @BindView(R.id.tv_score) TextView tvScore;
    @BindView(R.id.tv_correct_num) TextView tvCorrectNum;
    @BindView(R.id.tv_wrong_num) TextView tvWrongNum;
    @BindView(R.id.tv_correct_num2) TextView tvCorrectNum2;
    @BindView(R.id.tv_wrong_num2) TextView tvWrongNum2;
    @BindView(R.id.tv_time2) TextView tvTime2;
    @BindView(R.id.llyt_time) LinearLayout llytTime;
    @BindView(R.id.rb_all) RadioButton rbAll;
    @BindView(R.id.rb_only_wrong) RadioButton rbOnlyWrong;
    @BindView(R.id.rg_result_type) RadioGroup rgResultType;

    @BindView(R.id.llyt_scantron_type) LinearLayout llytScantronType;
    @BindView(R.id.btn_submit) Button btnSubmit;
    @BindView(R.id.iv_level) ImageView ivLevel;
    @BindView(R.id.tv_credit) TextView tvCredit;
    @BindView(R.id.tv_total_credit2) TextView tvTotalCredit2;
    @BindView(R.id.llyt_credit) LinearLayout llytCredit;
    @BindView(R.id.tv_all) TextView tvAll;
    @BindView(R.id.tv_only_wrong) TextView tvOnlyWrong;
    @BindView(R.id.tv_total_credit) TextView tvTotalCredit;
    @BindView(R.id.llyt_correct_wrong_num) LinearLayout llytCorrectWrongNum;
    @BindView(R.id.tv_exam_title) TextView tvExamTitle;
    @BindView(R.id.sv_result) ScrollView svResult;
    @BindView(R.id.llyt_hb_result) LinearLayout llytHbResult;
    @BindView(R.id.tv_hb_sum) TextView tvHbSum;
    @BindView(R.id.tv_to_wallet) TextView tvToWallet;
    @BindView(R.id.tv_to_hb_detail) TextView tvToHbDetail;
    @BindView(R.id.tv_prompt) TextView tvPrompt;

    public String title;
    /**
     * Vertical offset that finish restores on svResult when the result sheet is shown again after
     * submission.
     */
    public int resultScrollY;
    /**
     * Only together with score > 0 does this make finish show the share menu on the result sheet.
     */
    public boolean isSubmitted;
    private BaseExamController controller;
    /**
     * Chooses the presenter in onCreate and the back-navigation branch in finish.
     */
    private int examType = 0;
    private String classify;
    private String paperId;     //试卷id
    private String catType;
    /**
     * Set only after the leave dialog is confirmed, so the second call to finish skips every other
     * check.
     */
    public boolean isExiting = false;
    public float score = 0;
    public boolean isNxMaterial = false;
    public boolean isQuestionnaire = false; //是否是问卷调查

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_exam_paper);
        ButterKnife.bind(this);

        title = getIntent().getStringExtra("title");

        isQuestionnaire = getIntent().getBooleanExtra("isQuestionnaire", false);

        setTitleText(title);
        tvExamTitle.setText(title);

        classify = getIntent().getStringExtra("classify");
        paperId = getIntent().getStringExtra("paperId");
        catType = getIntent().getStringExtra("catType");
        examType = getIntent().getIntExtra("type", 0);
        isNxMaterial = getIntent().getBooleanExtra("isNxMaterial", false);
        switch (examType) {
            case 0:
            case 1:
                // Types 0 and 1 pass examType for both of the constructor's type arguments.
                controller = new ExamPaperPresenter(this, catType, paperId, examType, examType);
                break;
            case 2:
                String score = getIntent().getStringExtra("score");
                String grand = getIntent().getStringExtra("credit");
                String useTime1 = getIntent().getStringExtra("useTime");
                // Type 2 also hands over a previous score, credit and time taken from the intent,
                // with the two numbers parsed through parseFloatSafe.
                controller = new ExamPaperPresenter(this, catType, paperId, examType, examType,
                        CommonUtils.parseFloatSafe(score),
                        CommonUtils.parseFloatSafe(grand),
                        useTime1);
                break;
            case 3:
            case 4:
            case 5:
                // Types 3–5 map to 0–2 for the first type argument. For example, type 4 passes 1
                // and 4, with the final flag true only for type 4.
                controller = new TrainExamPresenter(this, catType, paperId, examType - 3, examType, examType == 4);
                break;

        }

    }

    @Override
    public void finish() {
        if (isExiting) {
            super.finish();
            return;
        }
        // After submission, the first back reveals the result sheet, titled with the stored
        // username and scrolled to resultScrollY. A back press while the sheet is visible closes
        // the screen.
        if (controller.isSubmitted) {
            if (viewResult.getVisibility() == View.VISIBLE)
                super.finish();
            else {
                setTitleText(PrefStore.getInstance().get("key_username") + "的成绩单");
                viewResult.setVisibility(View.VISIBLE);
                svResult.smoothScrollTo(0, resultScrollY);
                if (isSubmitted && score > 0) {
                    showMenu(R.mipmap.share);
                }

            }
            return;
        }
        // Before submission, a visible result sheet is just hidden, except for type 2, which falls
        // through to the exit path.
        if (viewResult.getVisibility() == View.VISIBLE && examType != 2) {
            setTitleText(title);
            viewResult.setVisibility(View.GONE);

        } else {
            // Types 0 and 3 log an interrupted exam under classify, prefixed by the ysClassify
            // extra or by an empty string when it is absent.
            if ((examType == 0 || examType == 3) && !controller.isSubmitted) {
                String ysClassify = getIntent().getStringExtra("ysClassify");
                String mCatType = CommonUtils.isEmptyOrNull(ysClassify) ? "" : ysClassify;
                insertLog(classify, mCatType + "中断考试");
            }
            // Type 0, unless isNxMaterial is set, leaves only after confirmation. On yes, the
            // remaining seconds are stored for this paperId and finish is called again with
            // isExiting set.
            if (examType == 0 && !isNxMaterial) {
                new HdsecDialog(this).showConfirmDialog("提示", "您正在考试，返回后当前记录将被清空和减少考试时间，是否继续？",
                        which -> {
                    if (which) {
                        PrefStore.getInstance().setExamTime(paperId, controller.startTime, String.valueOf(controller.remainingSeconds));
                        isExiting = true;
                        TrainExamActivity.this.finish();
                    }
                });

            } else {
                // Every other case calls the presenter's onStart and then closes directly.
                controller.onStart();
                super.finish();
            }
        }

    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // Stops the presenter whenever the title-bar menu is tapped.
        if (controller != null)
            controller.onStop();
    }

    @Override
    protected void onDestroy() {
        // Of all the types, only type 1 calls the presenter's onDestroy.
        if (examType == 1 && controller != null) {
            controller.onDestroy();
        }

        super.onDestroy();
        // For type 0 without isNxMaterial, the remaining time is written again here, so teardown
        // without the dialog still records it.
        if (examType == 0 && !isNxMaterial) {
            PrefStore.getInstance().setExamTime(paperId, controller.startTime, String.valueOf(controller.remainingSeconds));
        }
        // Exam state is saved for any existing presenter after super.onDestroy has run.
        if (controller != null) {
            controller.saveExamState();
        }
    }
}
