/*
 * Pages through a converted document in a ViewPager, one page image per position. Every page view
 * ever created is kept in pageViews and reused rather than built again. instantiateItem looks
 * first for the view already bound to the position, then for a blank view to load the page into,
 * and only then creates a new view. destroyItem recycles the matching view and detaches it from
 * the container so a later position can reuse it. Each page URL is baseUrl plus a query that
 * requests that page as a JPG at density 200, using a 1-based page number.
 */
package com.brivalio.hdsec.train.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brivalio.hdsec.train.TrainDataDetailPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档分页阅读的adapter
 */
public class TrainDataDetailPageAdapter extends PagerAdapter {

    /**
     * baseUrl,通用url,由构造方法传入
     * pageCount
     * pageViews:所有的页面view，主要用来记录各个页面view的阅读状态
     */
    private String baseUrl;
    private int pageCount;
    /**
     * Views are only added, in instantiateItem; nothing in this adapter removes entries.
     */
    private List<TrainDataDetailPageView> pageViews;

    public TrainDataDetailPageAdapter(String baseUrl,int pageCount) {
        this.baseUrl = baseUrl;
        this.pageCount = pageCount;
        pageViews = new ArrayList<TrainDataDetailPageView>();
    }

    /**
     * pageview总数
     */
    @Override
    public int getCount() {
        return pageCount;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned from instantiateItem, so identity
        // comparison is enough.
        return (view == object);
    }

    /**
     * container:ViewPager
     * 移除view的时候调用
     * position 移除的view所在的位置
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        for(int i = 0;i < pageViews.size();i++){
            // Blank views are skipped, so a view that was already recycled is not recycled or
            // detached a second time.
            if(position == pageViews.get(i).getPosition()&&(!pageViews.get(i).isBlank())){
                TrainDataDetailPageView cp = pageViews.get(i);
                cp.recycle();
                container.removeView(cp);
                return;
            }
        }
    }


    /**
     * 往viewgroup中添加view
     * 如果该view不在pageviews中，就创建
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TrainDataDetailPageView view = null;
        for (int i = 0; i < pageViews.size(); i++) {
            /**
             * 如果view在pagaview容器中
             */
            if(pageViews.get(i).getPosition() == position){
                view = pageViews.get(i);
                /**
                 * 如果view展示着空白，就为view加载该页的url
                 */
                if(view.isBlank()){
                    // The page number is position + 1, so position 0 requests
                    // ".../page/1/density/200".
                    view.loadPage(baseUrl+"?odconv/jpg/page/"+(position+1)+"/density/200", position);
                }
                break;
            }
            // Reset on each non-matching entry, so view is still null after the loop when no entry
            // has this position.
            view = null;
        }

        /**
         * 如果view是null，view要么被移除了，要么是第一次展示
         */
        if(view == null){
            /**
             * 找一个空白的view复用，为它加载该页的url
             */
            for (int i = 0; i < pageViews.size(); i++) {
                if(pageViews.get(i).isBlank()){
                    view = pageViews.get(i);
                    view.loadPage(baseUrl+"?odconv/jpg/page/"+(position+1)+"/density/200", position);
                    break;
                }
            }
        }
        /**
         * 如果view是null，上面的条件都不满足，就是第一次展示
         */
        if(view == null){
            view = new TrainDataDetailPageView(container.getContext(),baseUrl+"?odconv/jpg/page/"+(position+1)+"/density/200", position);
            pageViews.add(view);
        }
        /**
         * 添加view的时候，只是将上面判断的view赋值当前的view，
         * 当回收的时候，不会回收这个数组中存在的view
         * 不是每次都创建，适当的时候回收
         */
        container.addView(view);

        return view;
    }


}
