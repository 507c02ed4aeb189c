/*
 * Lets the user choose leisure activities in five categories, each shown in its own grid. Every
 * option is a map holding name, type and status ("0" unselected, "1" selected). initData builds
 * the options, marks those listed in the JSON "life" extra as selected, and binds each list to its
 * grid. Each tap flips an option's status and at once posts the full selection, serialized by
 * getData, to the setHobby endpoint. finish always returns RESULT_CANCELED, so saving happens only
 * through those per-tap requests.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置我的业余生活
 */
public class SetLifeActivity extends BaseActivity {

    /**
     * These maps are the same objects the grid adapters display. Clicks change their status in
     * place, and getData reads that status back.
     */
    private List<Map<String, String>> sportsList = new ArrayList<>();
    private List<Map<String, String>> movieList = new ArrayList<>();
    private List<Map<String, String>> readingList = new ArrayList<>();
    private List<Map<String, String>> musicList = new ArrayList<>();
    private List<Map<String, String>> hobbyList = new ArrayList<>();

    private GridView sportsGrid;
    private GridView movieGrid;
    private GridView readingGrid;
    private GridView musicGrid;
    private GridView hobbyGrid;

    /**
     * Reassigned by every bindGrid call, so after initData it refers to the adapter of the last
     * grid bound (hobbyGrid).
     */
    SimpleListAdapter<Map<String, String>> gridAdapter = null;

    /**
     * Relies on findView having already filled the grid fields, since bindGrid calls setAdapter on
     * them.
     */
    private void initData() {
        String[] sports = {"足球", "篮球", "排球", "羽毛球", "跑步", "登山", "健身",
                "旅游", "乒乓球", "瑜伽"};
        String[] movies = {"电影", "连续剧", "戏剧"};
        String[] reading = {"小说", "报刊", "娱乐八卦"};
        String[] music = {"流行", "古典", "摇滚", "轻音乐"};
        String[] hobby = {"作画", "赋诗", "书法", "跳舞"};
        for (int i = 0; i < sports.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", sports[i]);
            map.put("type", "运动类");
            map.put("status", "0");//0：未选 1：已选
            sportsList.add(map);
        }

        for (int i = 0; i < movies.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", movies[i]);
            map.put("type", "影视类");
            map.put("status", "0");//0：未选 1：已选
            movieList.add(map);
        }

        for (int i = 0; i < reading.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", reading[i]);
            map.put("type", "阅读类");
            map.put("status", "0");//0：未选 1：已选
            readingList.add(map);
        }

        for (int i = 0; i < music.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", music[i]);
            map.put("type", "音乐类");
            map.put("status", "0");//0：未选 1：已选
            musicList.add(map);
        }
        for (int i = 0; i < hobby.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", hobby[i]);
            map.put("type", "兴趣类");
            map.put("status", "0");//0：未选 1：已选
            hobbyList.add(map);
        }
        // When the extra is absent, every option stays at status "0".
        String life = getIntent().getStringExtra("life");


        if (life != null) {
            List<Map<String, String>> mmlist = CommonUtils.fromJson(life, new TypeToken<List<Map<String, String>>>() {
            }.getType());
            // Each saved entry is routed by its type to the matching category list. An entry whose
            // type matches none of the five is skipped.
            for (Map<String, String> stringStringMap : mmlist) {
                if (stringStringMap.get("type").equals("运动类")) {
                    markSelected(stringStringMap, sportsList);
                }
                if (stringStringMap.get("type").equals("影视类")) {
                    markSelected(stringStringMap, movieList);
                }
                if (stringStringMap.get("type").equals("阅读类")) {
                    markSelected(stringStringMap, readingList);
                }
                if (stringStringMap.get("type").equals("音乐类")) {
                    markSelected(stringStringMap, musicList);
                }
                if (stringStringMap.get("type").equals("兴趣类")) {
                    markSelected(stringStringMap, hobbyList);
                }

            }
        }
        // Binding happens after the saved selections are applied, so the first draw already shows
        // them in red.
        bindGrid(sportsGrid, sportsList);
        bindGrid(movieGrid, movieList);
        bindGrid(readingGrid, readingList);
        bindGrid(musicGrid, musicList);
        bindGrid(hobbyGrid, hobbyList);


    }

    private void findView() {
        sportsGrid = findViewById(R.id.tv_motion);
        movieGrid = findViewById(R.id.tv_movie);
        readingGrid = findViewById(R.id.tv_read);
        musicGrid = findViewById(R.id.tv_music);
        hobbyGrid = findViewById(R.id.tv_artwork);
    }


    /**
     * Builds a JSON object that maps each category to the names selected in it. Categories with
     * nothing selected appear as empty arrays. For example, selecting 足球 and 小说 yields
     * "运动类":["足球"], "阅读类":["小说"], and [] for 影视类, 音乐类 and 兴趣类. Key order follows HashMap, not the
     * order written here.
     */
    private String getData() {
        List<Map<String, String>> resultList = new ArrayList<>();
        List<String> s = new ArrayList<>();
        List<String> m = new ArrayList<>();
        List<String> yd = new ArrayList<>();
        List<String> mu = new ArrayList<>();
        List<String> act = new ArrayList<>();
        for (Map<String, String> stringStringMap : sportsList) {
            if (stringStringMap.get("status").equals("1")) {
                resultList.add(stringStringMap);
                s.add(stringStringMap.get("name"));
            }
        }
        for (Map<String, String> stringStringMap : movieList) {
            if (stringStringMap.get("status").equals("1")) {
                resultList.add(stringStringMap);
                m.add(stringStringMap.get("name"));
            }
        }
        for (Map<String, String> stringStringMap : readingList) {
            if (stringStringMap.get("status").equals("1")) {
                resultList.add(stringStringMap);
                yd.add(stringStringMap.get("name"));
            }
        }
        for (Map<String, String> stringStringMap : musicList) {
            if (stringStringMap.get("status").equals("1")) {
                resultList.add(stringStringMap);
                mu.add(stringStringMap.get("name"));
            }
        }
        for (Map<String, String> stringStringMap : hobbyList) {
            if (stringStringMap.get("status").equals("1")) {
                resultList.add(stringStringMap);
                act.add(stringStringMap.get("name"));
            }
        }

        // All five keys are always present, even when their lists are empty.
        Map<String, List<String>> tmp = new HashMap<>();
        tmp.put("运动类", s);
        tmp.put("影视类", m);
        tmp.put("阅读类", yd);
        tmp.put("音乐类", mu);
        tmp.put("兴趣类", act);

        String hobbies = new Gson().toJson(tmp);
        return hobbies;

    }

    /**
     * Every exit reports RESULT_CANCELED with an empty Intent, so the caller receives no selection
     * data from this screen.
     */
    @Override
    public void finish() {
        Intent i = new Intent();
        setResult(RESULT_CANCELED, i);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life);
        setTitleText("我的业余生活");
        // findView must run first, because initData binds adapters to these grids.
        findView();
        initData();
    }


    /**
     * Sets status "1" on each option in the list whose name equals the saved entry's name. If no
     * name matches, the list is unchanged.
     */
    private void markSelected(Map<String, String> stringStringMap, List<Map<String, String>> list) {
        Map<String, String> map;
        for (int i = 0; i < list.size(); i++) {
            map = list.get(i);
            if (map.get("name").equals(stringStringMap.get("name"))) {
                map.put("status", "1");
            }
        }
    }


    /**
     * Creates a new adapter over the given list for one grid. The option maps are shared rather
     * than copied, so taps update the same data that getData reads.
     */
    private void bindGrid(GridView view, List<Map<String, String>> list) {
        gridAdapter = new SimpleListAdapter<Map<String, String>>(this, list, R.layout.item_life_rec) {
            @Override
            public void convert(CommonViewHolder holder, final Map<String, String> item, int index) {
                final TextView nameText = holder.findView(R.id.name);
                nameText.setText(item.get("name"));
                // Colours come from status on each bind: red background with white text for
                // selected, white background with orange text otherwise.
                if (item.get("status").equals("1")) {
                    nameText.setBackgroundColor(getResources().getColor(R.color.red));
                    nameText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    nameText.setBackgroundColor(getResources().getColor(R.color.white));
                    nameText.setTextColor(getResources().getColor(R.color.oranger));
                }
                nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the status in the shared map and recolours the cell to match,
                        // before any request is made.
                        if (item.get("status").equals("0")) {
                            item.put("status", "1");
                            v.setBackgroundColor(getResources().getColor(R.color.red));
                            nameText.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            nameText.setTextColor(getResources().getColor(R.color.oranger));
                            v.setBackgroundColor(getResources().getColor(R.color.white));
                            item.put("status", "0");
                        }
                        String url = "http://app.example:8080/hdsec/" + "/mobileuser/setHobby";
                        AjaxParams rp = new AjaxParams();
                        String customerId = PrefStore.getInstance().get("key_customerid");
                        String userId = PrefStore.getInstance().get("key_userid");
                        rp.put("customerId", customerId);
                        rp.put("userId", userId);
                        // Sends the whole current selection across all five grids, not just the
                        // option that changed.
                        rp.put("hobby", getData());

                        // Both callbacks are empty. The cell stays toggled whatever the server
                        // answers, and nothing is retried or reported.
                        new ApiClient<BaseResult>().postWithCallback(url, rp, new ApiClient.ResultCallback<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult entity) {
                            }

                            @Override
                            public void onError(String errorCode, String msg) {
                            }
                        }, BaseResult.class);
                    }
                });


            }
        };
        view.setAdapter(gridAdapter);
    }
}
