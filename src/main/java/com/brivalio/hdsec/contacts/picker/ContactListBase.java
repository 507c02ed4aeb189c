/*
 * Shared base for the contact and organization lists. It binds the list, pull-to-refresh, side
 * letter bar and search box, either from a given root view or from the hosting activity, and wires
 * them to three hooks that subclasses supply. Data goes from loadData through filter, which
 * refills items and calls buildIndex to rebuild the letter-to-position map and notify the adapter.
 * Touching a letter scrolls to that row, each edit of the search box re-runs filter, and a tap
 * calls onItemClick with the row's position. The constructor's mode decides whether rows are
 * checkable, whether a placeholder row comes first, and how rows are cast when indexing.
 */
package com.brivalio.hdsec.contacts.picker;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.SideAlphabetBar;
import com.brivalio.hdsec.contacts.adapter.ContactsAdapter;
import com.brivalio.hdsec.query.divider.ItemClickListener;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.main.HomeActivity;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ContactListBase {

    protected Context context;
    protected List<Object> items = new ArrayList<>();
    public ContactsAdapter adapter;
    protected String keyword;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected SideAlphabetBar sideAlphabetBar;
    protected EditText searchEdit;
    protected boolean checkable;
    public View rootView;
    protected TextView hintView;
    /**
     * Maps an uppercase first pinyin letter to the row the side bar scrolls to; buildIndex clears
     * and refills it.
     */
    private Map<String, Integer> letterIndex = new HashMap<>();
    private StickyRecyclerHeadersDecoration itemDecoration;
    private LinearLayoutManager layoutManager;
    private int mode=0;

    /**
     * Subclasses fetch their data here and pass it through filter. Pull-to-refresh calls it with
     * true, and reload calls it with false.
     */
    public abstract void loadData(boolean refresh);
    /**
     * Must rebuild items from the loaded data for the given text; the search box calls it after
     * every edit.
     */
    public abstract void filter(String keyword);
    public abstract void onItemClick(int position);

    /**
     * The three steps must run in this order: views first, then the recycler, which needs
     * recyclerView, then listeners, which need itemDecoration, layoutManager and the views. They
     * run inside this constructor, so overrides of createAdapter or bindListeners execute before
     * any subclass field is assigned or initialized.
     */
    public ContactListBase(Context context, int mode, View rootView){
        this.context=context;
        this.mode=mode;
        this.rootView=rootView;
        initViews();
        initRecycler();
        bindListeners();
    }

    /**
     * Without a root view the ids are looked up in the activity, so context must be the activity
     * whose layout holds them.
     */
    public ContactListBase(Context context, int mode){
        this.context=context;
        this.mode=mode;
        initViews();
        initRecycler();
        bindListeners();
    }

    private void initViews() {
        if(rootView==null){
            sideAlphabetBar = getActivity().findViewById(R.id.contacts_side);
            hintView = getActivity().findViewById(R.id.contacts_hint);
            recyclerView = getActivity().findViewById(R.id.contacts_list);
            refreshLayout = getActivity().findViewById(R.id.contacts_refresh);
            searchEdit = getActivity().findViewById(R.id.contacts_search_edit);
        }else{
            sideAlphabetBar = rootView.findViewById(R.id.contacts_side);
            hintView = rootView.findViewById(R.id.contacts_hint);
            recyclerView = rootView.findViewById(R.id.contacts_list);
            refreshLayout = rootView.findViewById(R.id.contacts_refresh);
            searchEdit = rootView.findViewById(R.id.contacts_search_edit);
        }
    }

    private void initRecycler() {
        // Modes 1, 4 and 7 show check boxes. checkable also makes buildIndex read rows as OrgBusi
        // instead of User.
        if(mode==1||mode==4||mode==7)
            checkable=true;//是否显示多选框
        else
            checkable=false;

        // Clearing first puts the mode 0 placeholder into items before the adapter is built on
        // that list.
        clearItems();
        createAdapter();
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        itemDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(itemDecoration);
        // Invalidates the decoration's headers after each full data change so letter headers are
        // rebuilt for the new rows.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                itemDecoration.invalidateHeaders();
            }
        });
    }

    /**
     * Throws ClassCastException if context is not an Activity.
     */
    protected Activity getActivity() {
        return (Activity) context;
    }

    public void reload() {
        loadData(false);
    }

    public void createAdapter() {
        adapter = new ContactsAdapter(items, mode,checkable);
    }

    /**
     * Records the first row of each run of equal first letters. For example, with pinyins an, bo,
     * bi, cao outside mode 0, the map becomes A→0, B→1, C→3.
     */
    protected void buildIndex() {
        // Mode 2 leaves the previous index untouched, but the adapter is still notified below.
        if (mode != 2) {
            letterIndex.clear();
            String pre = "";
            if (mode == 0) {
                //员工通讯录
                int l = items.size();
                // Starts at 1 to skip the placeholder row from clearItems, so placeholder, an, bo
                // gives A→1 and B→2.
                for (int i = 1; i < l; i++) {
                    String py = ((User) items.get(i)).getPinyin();
                    if (!CommonUtils.isEmptyOrNull(py)) {
                        String first = String.valueOf(py.charAt(0)).toUpperCase();
                        // A position is recorded only when the letter changes. Rows without pinyin
                        // are skipped and do not break a run, and a letter that reappears later is
                        // overwritten with its later row.
                        if (!pre.equals(first)) {
                            letterIndex.put(first, i);
                            pre = first;
                        }
                    }
                }
            } else {
                int l = items.size();
                for (int i = 0; i < l; i++) {
                    String py;
                    // A row of the other type throws ClassCastException here.
                    if (checkable)
                        py = ((OrgBusi) items.get(i)).getPinyin();
                    else
                        py = ((User) items.get(i)).getPinyin();
                    if (!CommonUtils.isEmptyOrNull(py)) {
                        String first = String.valueOf(py.charAt(0)).toUpperCase();
                        if (!pre.equals(first)) {
                            letterIndex.put(first, i);
                            pre = first;
                        }
                    }
                }
            }
        }
        // Runs in every mode, so filter needs no separate notify; the observer registered in
        // initRecycler then refreshes the headers.
        adapter.notifyDataSetChanged();
    }

    protected void bindListeners() {
        StickyRecyclerHeadersTouchListener mItemTouchListener = new StickyRecyclerHeadersTouchListener(recyclerView, itemDecoration);
        recyclerView.addOnItemTouchListener(mItemTouchListener);
        recyclerView.addOnItemTouchListener(new ItemClickListener(getActivity(), (v, position) -> onItemClick(position)));

        // Stops the spinner at once; loadData shows its own indicator while the forced reload
        // runs.
        refreshLayout.setOnRefreshListener(()->{
            refreshLayout.setRefreshing(false);
            loadData(true);
        });

        sideAlphabetBar.setTextView(hintView);
        sideAlphabetBar.setOnTouchingLetterChangedListener(s -> {
            // -1 means no row starts with that letter, so the list stays where it is.
            int index = positionForLetter(s);
            if (index != -1)
                layoutManager.scrollToPositionWithOffset(index, 0);
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole current text, so each edit refilters from the full loaded data.
                filter(searchEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void showLoading() {
        // HomeActivity is checked first, and any other activity type shows no indicator.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showLoading();
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    /**
     * ☆ and # go to the top and * goes to the last row, or 0 when the list is empty. Other letters
     * are looked up uppercased, and an unknown letter gives -1.
     */
    private int positionForLetter(String letter) {
        // 选择的字母
        if ("☆".equals(letter) || "#".equals(letter)) {
            return 0;
        } else if ("*".equals(letter)) {
            if (items.size() > 0)
                return items.size() - 1;
            else
                return 0;
        } else {
            Integer index = (letterIndex).get(letter.toUpperCase());
            return index == null ? -1 : index;
        }
    }

    protected void clearItems() {
        //占位
        items.clear();
        // Only mode 0 gets the placeholder User at position 0. UserContactList opens the group
        // screen when that row is tapped.
        if (mode == 0) {
            //员工通讯录
            User u = new User();
            u.setUserName("placeholder");
            u.setPinyin("placeholder");
            items.add(u);
        }
    }

    /**
     * Uses the same activity checks as showLoading, so each indicator it shows can be dismissed.
     */
    protected void dismissLoading() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).dismissLoading();
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }

    /**
     * A HomeActivity gets a new message dialog and a BaseActivity its own alert; any other
     * activity shows nothing.
     */
    protected void showAlert(String message){
        if (getActivity() instanceof HomeActivity) {
            HdsecDialog dialog = new HdsecDialog(getActivity());
            dialog.showMessageDialog("提示", message, null);
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).alert(message);
        }
    }
}
