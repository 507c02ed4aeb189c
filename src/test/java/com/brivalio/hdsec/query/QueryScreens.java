package com.brivalio.hdsec.query;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers of the query and report tests: the goods quick-query opened from Home, waiting on the main looper, reading the screen. */
public final class QueryScreens {

    private QueryScreens() {
    }

    /** Home's 商品速查 (spsc) as the account taps it after logging in: the goods quick-query at its store, its shares shown. */
    public static MdseQueryActivity hub(SignIn.Account account) {
        Activity opened = SignIn.openCode(SignIn.as(account), "spsc");
        assertTrue(account + " reaches the goods quick-query: " + opened, opened instanceof MdseQueryActivity);
        ListView shares = opened.findViewById(R.id.lv_new_share);
        assertTrue(waitUntil(() -> shares.getAdapter() != null && shares.getAdapter().getCount() > 0));
        return (MdseQueryActivity) opened;
    }

    /** The product detail of 阿莫西林胶囊 (W001), as the hub's second share (the older one) opens it. */
    public static SingleProductDetailActivity amoxicillin(MdseQueryActivity hub) {
        ((ListView) hub.findViewById(R.id.lv_new_share)).performItemClick(null, 1, 1);
        SingleProductDetailActivity detail = (SingleProductDetailActivity) follow(hub);
        assertTrue(waitUntil(() -> "阿莫西林胶囊".contentEquals(((TextView) detail.findViewById(R.id.tv_product_name)).getText())));
        return detail;
    }

    /** The second row of the list shows below the first, each its own height, without scrolling. */
    public static boolean twoRowsShow(RecyclerView list) {
        return waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.getTop() < list.getHeight())
                && Screens.onScreen(list.findViewHolderForAdapterPosition(1).itemView);
    }

    /** Clicks the screen's view and opens the screen that it starts for it (after the app's checks, if any). */
    public static Activity tap(Activity from, int view) {
        click(from.findViewById(view));
        assertTrue("a screen starts", waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null));
        return follow(from);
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
