package com.brivalio.hdsec.query;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.DaoMaster;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.util.PrefStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers of the query and report tests: a stored login, waiting on the main looper, reading the screen. */
public final class QueryScreens {

    private QueryScreens() {
    }

    /** Stores the login the way the login flow does: user U1 of company C100 with role (roleId) as given. */
    public static void login(String roleId) {
        PrefStore.getInstance().clearAll();
        PrefStore store = PrefStore.getInstance();
        store.putValue("key_userid", "U1");
        store.putValue("key_username", "张店长");
        store.putValue("key_customerid", "C100");
        store.putValue("key_usergroupid", roleId);
        store.putValue("isH2", "H1");
        store.putValue("key_network", "0");
        App.getInstance().loginInfo.userId = "U1";
        App.getInstance().loginInfo.isH2 = "H1";
        App.getInstance().loginInfo.isInnerNetwork = "0";
        App.getInstance().adminState = 0;
        // the stores the contact sync keeps on the phone (the product detail names stores from them)
        ContactDataManager.clearSessionCache();
        ContactDataManager.getInstance().initDaos();
        new DaoMaster(new DaoMaster.DevOpenHelper(App.getContext(), "db_C100_" + store.get("key_companycode"), null).getWritableDatabase())
                .newSession().getOrgBusiDao().insertOrReplaceInTx(new OrgBusi("1001", "1001", "东门店", "dongmendian", "", "", ""),
                        new OrgBusi("1002", "1002", "西湖店", "xihudian", "", "", ""));
    }

    /** The rows of the list, as its adapter shows them. */
    public static String items(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    /** The rows of the list, each bound as the list binds it on screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            String row = texts(holder.itemView);
            if (!row.isEmpty()) {
                out.add(row);
            }
        }
        return String.join("\n", out);
    }

    public static boolean waitUntil(BooleanSupplier condition) {
        return Screens.waitUntil(condition, 15000);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the screen that the activity started last, as the system would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return open(cls, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void click(View view) {
        Screens.click(view);
    }

    /** The visible texts under the view, top to bottom, joined by newlines. */
    public static String texts(View view) {
        List<String> out = new ArrayList<>();
        Screens.visibleTexts(view, out);
        return String.join("\n", out);
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The message of the app's dialog on screen (HdsecDialog), or null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView content = dialog.findViewById(R.id.tv_content);
        return content == null ? null : String.valueOf(content.getText());
    }
}
