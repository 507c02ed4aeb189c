/*
 * Shows a list of permission groups read from the "data" argument as JSON, where one group at a
 * time can expand to show entry rows with three exclusive options: grant, default and forbid. Each
 * item is a SparseArray. In a group, key 0 holds the expand flag "show" or "gone" and key 2 holds
 * the label. In an entry row, key 1 holds the label and key 2 the selected level. Tapping a group
 * header rebuilds the shared listDataRightDown list, marks only that group "show" and calls
 * notifyDataSetChanged, so convert inflates the entry rows at bind time. Choosing an option only
 * recolours views and shows a toast; nothing is written back into the data.
 */
package com.brivalio.hdsec.jurisdiction;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.main.common.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MyFragment extends BaseFragment {

    private ListView listView;

    /**
     * Entry rows for the one group flagged "show". The header click handler fills this list and
     * convert reads it, so it must be rebuilt before notifyDataSetChanged for the expanded group
     * to show matching rows.
     */
    List<SparseArray> listDataRightDown = new ArrayList<>();
    SimpleListAdapter<SparseArray> adapter = null;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place and never
     * reassigned, because the adapter holds this same reference.
     */
    List<SparseArray> data = new ArrayList<SparseArray>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jurisdiction_fragment, null);
        listView = view.findViewById(R.id.listview);

        LogUtil.logVerbose(getClass(), "get url");
        // The adapter calls convert for each visible row after every notifyDataSetChanged. The
        // expand flag in key 0 therefore decides, on each bind, whether entry rows are built or
        // hidden.
        adapter = new SimpleListAdapter<SparseArray>(getActivity(), data, R.layout.jurisdiction_activity_right_list_item) {
            @Override
            public void convert(CommonViewHolder helper, SparseArray item, final int position) {
                helper.setText(R.id.leftTv, item.get(2).toString());

                final ImageView rightEnableIv = helper.findView(R.id.rightEnableIv);
                rightEnableIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Master switch feedback is only a toast; no flag or list changes.
                        ToastUtil.getInstance().showToast(getActivity(), "点击：" + item.get(2).toString() + "\t 总权开关 ");
                    }
                });

                ImageView leftIv = helper.findView(R.id.leftIv);

                final LinearLayout leftLl = helper.findView(R.id.leftLl);
                final LinearLayout outll = helper.findView(R.id.outll);
                final LinearLayout downLinearout = helper.findView(R.id.downLinearout);

                // Only the item flagged "show" gets entry rows. The container is emptied first
                // because each notifyDataSetChanged binds it again, and old rows would otherwise
                // pile up.
                if (item.get(0).toString().equals("show")) {
                    downLinearout.removeAllViews();
                    for (int i = 0; i < listDataRightDown.size(); i++) {
                        final SparseArray array = listDataRightDown.get(i);
                        // A divider goes above the first row and after every row except the last,
                        // so three rows give line, row, line, row, line, row.
                        if (i == 0)
                            downLinearout.addView(createLine());
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.jurisdiction_right_list_item_down_item, null);
                        // -1 is MATCH_PARENT. The height is then fixed at 100, which LayoutParams
                        // treats as raw pixels.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                        params.height = 100;
                        params.gravity = Gravity.CENTER_VERTICAL;//居中对齐
                        view.setLayoutParams(params);
                        view.setBackgroundColor(getResources().getColor(R.color.white));
                        downLinearout.addView(view);
                        if (i != listDataRightDown.size() - 1)
                            downLinearout.addView(createLine());

                        TextView leftTv = view.findViewById(R.id.leftTv);
                        leftTv.setText(array.get(1).toString());
                        final TextView grandeTv = view.findViewById(R.id.grandeTv);
                        final TextView defaultTv = view.findViewById(R.id.defaultTv);
                        final TextView banTv = view.findViewById(R.id.banTv);
                        // The level picks which option starts highlighted: 1 grant, 2 default,
                        // anything else forbid. It is parsed from its string form, so it works
                        // whether the level came from Gson or from the click handler; a
                        // non-numeric value throws NumberFormatException.
                        int index = Integer.parseInt(array.get(2).toString());
                        if (index == 1) {
                            grandeTv.setBackgroundColor(getResources().getColor(R.color.life_blue));
                        } else if (index == 2) {
                            defaultTv.setBackgroundColor(getResources().getColor(R.color.life_blue));
                        } else {
                            banTv.setBackgroundColor(getResources().getColor(R.color.life_blue));
                        }

                        // Each option's listener highlights itself and greys the other two, so the
                        // three behave like radio buttons. The captured final views and array tie
                        // each listener to its own entry row.
                        grandeTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                grandeTv.setBackgroundColor(getResources().getColor(R.color.life_blue));
                                defaultTv.setBackgroundColor(getResources().getColor(R.color.gray));
                                banTv.setBackgroundColor(getResources().getColor(R.color.gray));
                                ToastUtil.getInstance().showToast(getActivity(), "点击：" + item.get(2).toString() + "\t " + array.get(1).toString() + " ,授予");
                            }
                        });
                        defaultTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                grandeTv.setBackgroundColor(getResources().getColor(R.color.gray));
                                defaultTv.setBackgroundColor(getResources().getColor(R.color.life_blue));
                                banTv.setBackgroundColor(getResources().getColor(R.color.gray));
                                ToastUtil.getInstance().showToast(getActivity(), "点击：" + item.get(2).toString() + "\t " + array.get(1).toString() + ",默认");
                            }
                        });
                        banTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                grandeTv.setBackgroundColor(getResources().getColor(R.color.gray));
                                defaultTv.setBackgroundColor(getResources().getColor(R.color.gray));
                                banTv.setBackgroundColor(getResources().getColor(R.color.life_blue));
                                ToastUtil.getInstance().showToast(getActivity(), "点击：" + item.get(2).toString() + "\t " + array.get(1).toString() + ",禁止");
                            }
                        });
                    }

                    // Expanded style: show the entry rows, tint the row and swap the arrow icon;
                    // the else branch restores the collapsed look.
                    downLinearout.setVisibility(View.VISIBLE);
                    outll.setBackgroundColor(getResources().getColor(R.color.jurisdition));
                    leftIv.setImageBitmap(CommonUtils.decodeRawBitmap(getActivity(), R.mipmap.j_down));
                } else {
                    downLinearout.setVisibility(View.GONE);
                    outll.setBackgroundColor(getResources().getColor(R.color.white));
                    leftIv.setImageBitmap(CommonUtils.decodeRawBitmap(getActivity(), R.mipmap.j_right));
                }
                // The flag is read from data by the captured position, not from item, so it
                // reflects the list as changed by earlier taps.
                leftLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (data.get(position).get(0).toString().equals("show")) {
                            data.get(position).put(0, "gone");
                            adapter.notifyDataSetChanged();
                        } else {
                            // Opening a group rebuilds position + 1 entry rows whose levels cycle
                            // 1, 2, 3, 1, and so on. For example, position 3 gives four rows with
                            // levels 1, 2, 3, 1, because index is reset to 0 after 3 and then
                            // incremented.
                            listDataRightDown.clear();
                            int index = 1;
                            for (int i = 0; i < position + 1; i++) {
                                SparseArray arry = new SparseArray();
                                arry.put(0, "gone");
                                arry.put(1, "张三" + i);
                                arry.put(2, index);
                                if (index == 3) {
                                    index = 0;
                                }
                                index++;
                                listDataRightDown.add(arry);
                            }
                            // Every group is collapsed before this one is flagged. That keeps at
                            // most one group expanded, so the single listDataRightDown list always
                            // belongs to it.
                            for (SparseArray array : data) {
                                array.put(0, "gone");
                            }
                            data.get(position).put(0, "show");
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);


        // A blank value leaves the list empty. The anonymous TypeToken subclass keeps the generic
        // List<SparseArray> type available to Gson at runtime.
        String json = getArguments().getString("data");
        if (StringUtils.isNotBlank(json)) {
            data.clear();
            List<SparseArray> d = CommonUtils.fromJson(json, new TypeToken<List<SparseArray>>() {
            }.getType());

            data.addAll(d);
            adapter.notifyDataSetChanged();
        }

        return view;
    }

    /**
     * Builds a full-width divider one pixel high (-1 is MATCH_PARENT) in black.
     */
    private View createLine() {
        View line = new View(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, 1);
        line.setLayoutParams(params);
        line.setBackgroundColor(getResources().getColor(R.color.black));
        return line;
    }
}
