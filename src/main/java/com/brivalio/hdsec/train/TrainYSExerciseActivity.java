/*
 * Lists paper categories in an ExpandableListView and fetches a category's papers only when its
 * group is first expanded. A paper click opens TrainExamActivity. The "type" extra selects
 * practice (0) or exam centre (anything else), which sets the title, the showIssue code and the
 * exam type passed on. Both loads use the same endpoint: getData sends the intent's catId to fill
 * `categories`, and loadPapers sends the expanded category's id to fill papersByCategory. The
 * adapter shares both collections.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.TrainYSExerciseBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.train.adapter.TrainYSExerciseAdapter;
import com.brivalio.hdsec.train2.TrainExamActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 执业药师科目练习/考试中心
 */

public class TrainYSExerciseActivity extends BaseActivity {

    @BindView(R.id.elv)
    ExpandableListView elv;


    private String module;
    private String submodule;


    private List<TrainYSExerciseBean.DataEntity> categories = new ArrayList<>();
    private TrainYSExerciseAdapter adapter;
    /**
     * Keyed by group position, not category id, so an entry belongs to whichever category
     * currently sits at that position.
     */
    private Map<Integer, List<TrainYSExerciseBean.DataEntity>> papersByCategory = new HashMap<>();
    /**
     * Becomes the exam "type" extra: 0 maps to 4 and any other value to 3.
     */
    private int type = 0;
    private String catId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        module = getIntent().getStringExtra("module");
        submodule = getIntent().getStringExtra("submodule");
        type = getIntent().getIntExtra("type", 0);
        catId = getIntent().getStringExtra("catId");
        setContentView(R.layout.train_ys_exercise_activity);
        if (type == 0) {
            setTitleText("科目练习");
            showIssue("002");
        } else {
            setTitleText("考试中心");
            showIssue("003");
        }


        adapter = new TrainYSExerciseAdapter(categories, papersByCategory);
        elv.setAdapter(adapter);

        getData();

        setListener();
    }




    /**
     * Stores the result only when it is non-null and non-empty. A category with no papers
     * therefore leaves its key absent, and expanding that group again sends the request again.
     */
    private void loadPapers(final int position) {

        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("catId", categories.get(position).id);
        new ApiClient<TrainYSExerciseBean>().postWithCallback("http://api.example:8080/hdsec/api/training/listPharmacistPaperTest", params, new ApiClient.ResultCallback<TrainYSExerciseBean>() {
            @Override
            public void onSuccess(TrainYSExerciseBean result) {
                if (result.data != null && result.data.size() > 0) {
                    papersByCategory.put(position, result.data);
                    adapter.notifyDataSetChanged();
                }
                dismissLoading();
            }

            @Override
            public void onError(String code, String desc) {
                dismissLoading();
            }
        }, TrainYSExerciseBean.class);
    }

    /**
     * On error it only shows "无数据" and leaves `categories` unchanged.
     */
    private void getData() {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("catId", catId);
        new ApiClient<TrainYSExerciseBean>().postWithCallback("http://api.example:8080/hdsec/api/training/listPharmacistPaperTest", params, new ApiClient.ResultCallback<TrainYSExerciseBean>() {
            @Override
            public void onSuccess(TrainYSExerciseBean result) {
                categories.clear();
                categories.addAll(result.data);
                adapter.notifyDataSetChanged();
                dismissLoading();
            }

            @Override
            public void onError(String code, String desc) {
                ToastUtil.getInstance().showToast(TrainYSExerciseActivity.this,"无数据");
                dismissLoading();
            }
        },TrainYSExerciseBean.class);
    }

    private void setListener() {
        // Fetches only when this group has no cached list, so collapsing and re-expanding a loaded
        // group makes no new request.
        elv.setOnGroupExpandListener(groupPosition -> {
            //展开Group
            if (papersByCategory.get(groupPosition) == null) {
                loadPapers(groupPosition);
            }
        });

        // Reads the paper from the cache of the clicked group and records a read with code 0. It
        // opens the exam with the paper id and the paper's catName as title. The click is logged
        // only when both module and submodule arrived. TrainYSMainView sets those for the practice
        // entry only, so exam-centre clicks are not logged. Returning true marks the click as
        // handled.
        elv.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

            CommonUtils.addReadCount(papersByCategory.get(groupPosition).get(childPosition).id, 0);
            Intent intent = new Intent(TrainYSExerciseActivity.this, TrainExamActivity.class);
            intent.putExtra("classify", "员工培训-执业药师");
            // Forwarded from this activity's own intent. TrainYSMainView sets it only for the exam
            // entry, so practice launches pass null.
            intent.putExtra("ysClassify", getIntent().getStringExtra("ysClassify"));
            intent.putExtra("paperId", papersByCategory.get(groupPosition).get(childPosition).id);
            intent.putExtra("title", papersByCategory.get(groupPosition).get(childPosition).catName);
            intent.putExtra("type", type == 0 ? 4 : 3);
            if (!CommonUtils.isEmptyOrNull(module) && !CommonUtils.isEmptyOrNull(submodule)) {
                insertLog(module, submodule);
            }
            startActivity(intent);
            return true;
        });

    }


}
