/*
 * Builds the workbench from two sources, a grid of summary cards and a list of menu-code groups,
 * both filtered by admin status or stored permissions. Each onResume creates a fresh
 * PermissionNavigator and IndexPresenter, runs the admin check whose callback fills the groups and
 * the cards, and requests the summary figures independently. A tap in a group goes through open(),
 * which records the code as recently used and then delegates to the navigator or starts an
 * activity; a card tap goes through openCard() and the IndexPresenter. The cards list is shared
 * with IndexAdapter and refilled in place.
 */
package com.brivalio.hdsec.jetpack.fragment.menuauth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseFragment;
import com.brivalio.hdsec.bean.HomePageSummary;
import com.brivalio.hdsec.bean.HomePageSummaryParams;
import com.brivalio.hdsec.bean.PortalBean;
import com.brivalio.hdsec.binding.HomeItemBinding;
import com.brivalio.hdsec.chealth.ChealthActivity;
import com.brivalio.hdsec.index.IndexPresenter;
import com.brivalio.hdsec.jetpack.adapters.index.IndexAdapter;
import com.brivalio.hdsec.jetpack.adapters.worktable.WorktableGroupAdapter;
import com.brivalio.hdsec.net.HomeSummaryApi;
import com.brivalio.hdsec.inform.InformMainActivity;
import com.brivalio.hdsec.sign.OutWorkSignListActivity;
import com.brivalio.hdsec.sign.StaffSignActivity;
import com.brivalio.hdsec.train.TrainCJActivity;
import com.brivalio.hdsec.train.TrainCTActivity;
import com.brivalio.hdsec.train.TrainDataActivity;
import com.brivalio.hdsec.train.TrainRecentActivity;
import com.brivalio.hdsec.train.TrainYSMianActivity;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The workbench page (工作台) of HomeActivity, page 0 of its pager: the summary cards of
 * v1/homePageStatics/summary and the groups of menu codes the user may use, the recently used
 * first; a tap opens the code's screen (through PermissionNavigator where the code is gated), a card's as the
 * older index opens the same code (IndexPresenter).
 */
public class HomeFragment extends BaseFragment {

    /**
     * IndexAdapter holds this same list, so it is only cleared and refilled, never replaced.
     */
    private final ArrayList<PortalBean> cards = new ArrayList<>();
    private IndexAdapter indexAdapter;
    private RecyclerView groupList;
    /**
     * Assigned in onResume, so open() and openCard() rely on onResume having run first.
     */
    private PermissionNavigator navigator;
    private IndexPresenter cardOpener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HomeItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_worktable, container, false);
        View root = binding.getRoot();
        indexAdapter = new IndexAdapter(cards);
        // A card tap hands the card's code to openCard.
        indexAdapter.setOnItemClickListener(this::openCard);
        ((GridView) root.findViewById(R.id.gv)).setAdapter(indexAdapter);
        groupList = root.findViewById(R.id.rv);
        groupList.setLayoutManager(new LinearLayoutManager(getContext()));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreated on every resume, and the presenter takes the navigator's role type, so the
        // pair is rebuilt on each return to the page.
        navigator = new PermissionNavigator(requireActivity());
        cardOpener = new IndexPresenter(this, navigator.roleType);
        // Groups and cards are built only inside the admin-check callback; the summary request
        // does not wait for it.
        CommonUtils.checkAdminStatus(this::showMenus);
        loadSummary();
    }

    /** The codes of the list that an admin, or a user holding their permission, may use. */
    private ArrayList<String> usable(List<String> codes, boolean isAdmin) {
        ArrayList<String> usable = new ArrayList<>();
        for (String code : codes) {
            // Admins get every code; others only codes the stored permissions hold. The input
            // order is kept.
            if (isAdmin || PrefStore.getInstance().hasPermission(code)) {
                usable.add(code);
            }
        }
        return usable;
    }

    private void showMenus(boolean isAdmin) {
        // The admin-check callback may arrive after the fragment is detached, when getResources
        // would throw, so it stops here.
        if (!isAdded()) {
            return;
        }
        // names and codes are parallel by index; entry 0 is the recently used group, whose codes
        // come from PrefStore, so codes[0] is never read.
        String[] names = getResources().getStringArray(R.array.worktable_group_names);
        String[] codes = getResources().getStringArray(R.array.worktable_group_codes);
        List<String> labels = new ArrayList<>();
        ArrayList<ArrayList<String>> groups = new ArrayList<>();
        labels.add(names[0]);
        // The recently used group is always added, even when empty, so it stays first under
        // names[0].
        groups.add(usable(PrefStore.getInstance().getWorktableRecently(), isAdmin));
        for (int i = 1; i < names.length; i++) {
            // Each later entry of codes is a comma-separated list, e.g. "a,b,c" with only b
            // permitted gives [b]; an empty result drops the group together with its label,
            // keeping labels and groups the same length.
            ArrayList<String> group = usable(Arrays.asList(codes[i].split(",")), isAdmin);
            if (!group.isEmpty()) {
                labels.add(names[i]);
                groups.add(group);
            }
        }
        WorktableGroupAdapter adapter = new WorktableGroupAdapter(labels, groups);
        adapter.setChildListener(this::open);
        groupList.setAdapter(adapter);

        // All cards come from a JSON string resource and pass the same admin-or-permission rule as
        // the menu codes.
        List<PortalBean> all = CommonUtils.fromJson(getString(R.string.worktable_cards), new TypeToken<List<PortalBean>>() {
        }.getType());
        cards.clear();
        for (PortalBean card : all) {
            if (isAdmin || PrefStore.getInstance().hasPermission(card.code)) {
                cards.add(card);
            }
        }
        indexAdapter.notifyDataSetChanged();
    }

    /** The summary cards' figures for the stored store; Home asks again once it has stored the store (key_busno). */
    public void loadSummary() {
        PrefStore store = PrefStore.getInstance();
        // Parameters come from the stored login; isH2 is sent as "H2" only when stored exactly as
        // "H2", and anything else, null included, is sent as "H1". Several slots are sent as empty
        // strings.
        HomePageSummaryParams params = new HomePageSummaryParams(store.get("key_companycode"),
                "H2".equals(store.get("isH2")) ? "H2" : "H1", store.getValue("key_password", true), "",
                store.get("key_server_url"), store.get("key_userid"), store.getValue("key_verify_code", true),
                store.get("key_busno"), "", "", store.get("key_customerid"));
        HomeSummaryApi.Companion.create().getHomePageSummary(params).enqueue(new Callback<HomePageSummary>() {
            @Override
            public void onResponse(Call<HomePageSummary> call, Response<HomePageSummary> response) {
                HomePageSummary body = response.body();
                // Figures are applied only when there is a body whose result flag is true;
                // otherwise the cards keep what they already show.
                if (body != null && body.getResult()) {
                    indexAdapter.setSummary(body.getData());
                }
            }

            @Override
            public void onFailure(Call<HomePageSummary> call, Throwable t) {
            }
        });
    }

    /** Opens a summary card's screen as the older index opened the same code; 商品速查 lists the goods of xqpz, qhyj, jqxp. */
    private void openCard(String code) {
        // The three report codes each pass their page name, id and code to openReportPage; any
        // other code, an unknown one included, opens the goods query.
        switch (code) {
            case "xssb":
                cardOpener.openReportPage("reportDetailSales1.html", "8", "reportDetailSales1.html", "xssb");
                break;
            case "qysb":
                cardOpener.openReportPage("reportDetailSales1_section.html", "176", "reportDetailSales1_section.html", "qysb");
                break;
            case "dzsb":
                cardOpener.openReportPage("reportDetailSales4.html", "31", "reportDetailSales4.html", "dzsb");
                break;
            case "gryj":
                cardOpener.openMyResults();
                break;
            default:
                cardOpener.openMdseQuery();
                break;
        }
    }

    /**
     * Opens the screen of a menu code as the older index opened it (yyk: the drug cloud's page; qytz:
     * the notices); jqgx, kscj and lsct as the training page's tiles open theirs.
     */
    void open(String code) {
        // Every tapped code is recorded as recently used before anything else, even one that opens
        // nothing, so the next showMenus lists it in the first group if it is usable.
        PrefStore.getInstance().addWorktableRecently(code);
        Intent intent = new Intent();
        switch (code) {
            case "cfpz":
                // These codes leave the choice of screen, and any role or status check, to
                // PermissionNavigator.
                navigator.checkCfpzRole();
                break;
            case "cfsh":
                navigator.checkCfshRole();
                break;
            case "dptp":
                navigator.openBreachMain();
                break;
            case "sjpd":
                navigator.openWebPage();
                break;
            case "spsc":
                navigator.openMdseQuery();
                break;
            case "ydgd":
                navigator.checkHooksheetStatus();
                break;
            case "ydsd":
                navigator.checkYdsdRole();
                break;
            case "hdxt":
                intent.setClass(requireActivity(), TrainDataActivity.class);
                // zyys and qynx open the same activity and differ only in "type", 0 and 1.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case "zyys":
                intent.setClass(requireActivity(), TrainYSMianActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case "qynx":
                // qynx clears its new flag before its screen opens.
                PrefStore.getInstance().setNewFlag("qynx", false);
                intent.setClass(requireActivity(), TrainYSMianActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case "yyk":
                intent.setClass(requireActivity(), ChealthActivity.class);
                intent.putExtra("isYyk", true);
                startActivity(intent);
                break;
            case "ygkq":
                startActivity(new Intent(requireActivity(), StaffSignActivity.class));
                break;
            case "qytz":
                startActivity(new Intent(requireActivity(), InformMainActivity.class));
                break;
            case "wqqd":
                startActivity(new Intent(requireActivity(), OutWorkSignListActivity.class));
                break;
            case "jqgx":
                startActivity(new Intent(requireActivity(), TrainRecentActivity.class));
                break;
            case "kscj":
                startActivity(new Intent(requireActivity(), TrainCJActivity.class));
                break;
            case "lsct":
                startActivity(new Intent(requireActivity(), TrainCTActivity.class));
                break;
            case "hyqd":
                startActivity(new Intent(requireActivity(), com.brivalio.hdsec.sign.ReleaseMeetingMainActivity.class));
                break;
            // Unknown codes open nothing, though they were already recorded above.
            default:
                break;
        }
    }
}
