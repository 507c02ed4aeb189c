/*
 * Serves one ViewPager page per exam question from a pool of TrainExamView instances, and keeps
 * one list of chosen answers per question. instantiateItem first looks for an unmarked view
 * already made for that position. Failing that, it reuses a view that destroyItem marked and
 * detached, and only then builds a new one. Each view's callback copies the user's choices into
 * the matching answer list and, unless the flag is 1, forwards them to the outer listener.
 */
package com.brivalio.hdsec.train2.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.brivalio.hdsec.bean.TrainExamBean;
import com.brivalio.hdsec.train2.TrainExamView;

import java.util.ArrayList;
import java.util.List;

public class TrainExamPagerAdapter extends PagerAdapter {
    private List<TrainExamBean.DataEntity> data;
    /**
     * Every view ever created; views are only added here, never removed, and destroyItem just
     * marks and detaches them.
     */
    private List<TrainExamView> views = new ArrayList<TrainExamView>();
    /**
     * One answer list per question, indexed by page position; callbacks replace the contents of
     * these lists in place.
     */
    private List<List<String>> selections = new ArrayList<>();
    private OnSelectChangeListener listener;
    private int type = 0;

    public TrainExamPagerAdapter(List<TrainExamBean.DataEntity> data, int type) {
        this.data = data;
        this.type = type;
        // An empty answer list for each question makes selections.get(position) valid for every
        // page.
        for (int i = 0; i < data.size(); i++) {
            selections.add(new ArrayList<String>());
        }
    }

    /**
     * 让所有题目视图显示答案并刷新
     */
    public void reloadViews() {
        // Only views already created get showAnswer, visible or pooled.
        for (int i = 0; i < views.size(); i++) {
            views.get(i).showAnswer();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its view, so identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        for (int i = 0; i < views.size(); i++) {
            TrainExamView vi = views.get(i);
            // Only the unmarked view for this position is detached; the mark lets a later
            // instantiateItem reuse it for any position.
            if (!vi.isSubmitted() && vi.getPosition() == position) {
                vi.markSubmitted();
                container.removeView(vi);
                break;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //先找没有损坏的view
        TrainExamView v = null;
        for (int i = 0; i < views.size(); i++) {
            TrainExamView vi = views.get(i);
            // An unmarked view for this position keeps its content; only the type is refreshed.
            if (!vi.isSubmitted() && vi.getPosition() == position) {
                v = vi;
                v.setType(type);
                break;
            }
        }
        //如果没有还没有销毁的，找一个已销毁的复用
        if (v == null) {
            for (int i = 0; i < views.size(); i++) {
                TrainExamView vi = views.get(i);
                if (vi.isSubmitted()) {
                    v = vi;
                    vi.unmarkSubmitted();
                    // A reused view is refilled with the new position's question and stored
                    // answers before it is attached.
                    vi.update(data.get(position), selections.get(position), position);
                    vi.setType(type);
                    break;
                }
            }
            if (v == null) {
                v = new TrainExamView(container.getContext(), data.get(position)
                        , selections.get(position), position, type);
                views.add(v);
                v.setSelectChangeListener(new TrainExamView.OnSelectChangeListener() {
                    @Override
                    public void onSelectChanged(int position, List<String> selectList, int flag) {
                        // Clear then addAll keeps the same list object in selections, so the lists
                        // handed out earlier stay current.
                        selections.get(position).clear();
                        selections.get(position).addAll(selectList);
                        // A flag of 1 stores the answers without notifying the outer listener.
                        if (listener != null && flag != 1) {
                            listener.onSelectChanged(selectList, position);
                        }
                    }
                });
            }
            container.addView(v);
            return v;
        } else {
            container.addView(v);
            v.setSelectChangeListener(new TrainExamView.OnSelectChangeListener() {
                @Override
                public void onSelectChanged(int position, List<String> selectList, int flag) {
                    selections.get(position).clear();
                    selections.get(position).addAll(selectList);
                    if (listener != null && flag != 1) {
                        listener.onSelectChanged(selectList, position);
                    }
                }
            });
            v.setType(type);
            return v;
        }
    }

    public void clearSelections() {
        // All answers are replaced with fresh empty lists, and reset runs on every created view.
        selections.clear();
        for (int i = 0; i < data.size(); i++) {
            selections.add(new ArrayList<String>());
        }
        for (int i = 0; i < views.size(); i++) {
            views.get(i).reset();
        }
    }

    public List<List<String>> getSelections() {
        // Returns the live list, not a copy.
        return selections;
    }

    public TrainExamPagerAdapter(List<TrainExamBean.DataEntity> data, List<List<String>> selections, int type) {
        this.data = data;
        this.type = type;
        // Only references are copied, so the inner answer lists are shared with the caller; at
        // least data.size() entries are needed for instantiateItem.
        this.selections.clear();
        this.selections.addAll(selections);
    }

    public void setListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSelectChangeListener {
        void onSelectChanged(List<String> selectList, int position);
    }
}
