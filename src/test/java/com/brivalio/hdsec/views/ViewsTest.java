package com.brivalio.hdsec.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.util.PinyinUtils;
import com.brivalio.hdsec.utils.wheelview.NumericWheelAdapter;
import com.brivalio.hdsec.utils.wheelview.WheelView;
import com.brivalio.hdsec.view.AnimatedExpandableListView;
import com.brivalio.hdsec.view.CircleTransformation;
import com.brivalio.hdsec.view.KeyboardLayout;
import com.brivalio.hdsec.view.MyScrollview;
import com.brivalio.hdsec.view.MyViewGroup;
import com.brivalio.hdsec.view.RecyclerViewHeader;
import com.brivalio.hdsec.view.SimpleRatingBar;
import com.brivalio.hdsec.view.ViewPagerAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shared views, adapters and utilities written from their callers (part views). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewsTest {

    private Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void pinyinForSearchAndInitialLetters() {
        assertEquals("zhangsan", PinyinUtils.getPinyin("张三"));
        assertEquals("Ayaodian", PinyinUtils.getPinyin("A药店"));
        assertEquals('L', PinyinUtils.toPinyin("李四").charAt(0));
        assertEquals("", PinyinUtils.getPinyin(null));
    }

    @Test
    public void numericWheelAdapterFormatsItsRange() {
        NumericWheelAdapter months = new NumericWheelAdapter(1, 12, "%02d");
        assertEquals(12, months.getItemsCount());
        assertEquals("01", months.getItem(0));
        assertEquals("12", months.getItem(11));
        assertEquals(null, months.getItem(12));
        NumericWheelAdapter years = new NumericWheelAdapter(1950, 2226);
        assertEquals("1950", years.getItem(0));
        assertEquals(4, years.getMaximumLength());
        assertEquals(3, new NumericWheelAdapter(-1, 59, "%02d").getMaximumLength());
    }

    @Test
    public void cyclicWheelWrapsAndTellsItsListeners() {
        WheelView wheel = new WheelView(context());
        wheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        wheel.setCyclic(true);
        final int[] changed = new int[]{-1, -1};
        wheel.addChangingListener((w, oldValue, newValue) -> {
            changed[0] = oldValue;
            changed[1] = newValue;
        });
        wheel.setCurrentItem(3);
        assertEquals(3, wheel.getCurrentItem());
        assertEquals(0, changed[0]);
        assertEquals(3, changed[1]);
        wheel.setCurrentItem(13);
        assertEquals(1, wheel.getCurrentItem());

        WheelView plain = new WheelView(context());
        plain.setAdapter(new NumericWheelAdapter(1, 12));
        plain.setCurrentItem(20);
        assertEquals(0, plain.getCurrentItem());
    }

    @Test
    public void simpleListAdapterReusesItsRowHolder() {
        List<String> names = new ArrayList<>(Arrays.asList("甲", "乙"));
        SimpleListAdapter<String> adapter = new SimpleListAdapter<String>(context(), names,
                android.R.layout.simple_list_item_1) {
            @Override
            public void convert(CommonViewHolder holder, String item, int position) {
                holder.setText2(android.R.id.text1, position + ":" + item);
            }
        };
        FrameLayout parent = new FrameLayout(context());
        View row = adapter.getView(1, null, parent);
        assertEquals("1:乙", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        CommonViewHolder holder = (CommonViewHolder) row.getTag();
        View again = adapter.getView(0, row, parent);
        assertSame(row, again);
        assertSame(holder, again.getTag());
        assertEquals("0:甲", ((TextView) holder.findView(android.R.id.text1)).getText().toString());
        names.add("丙");
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void pagerAdapterGivesPagesAndTitles() {
        List<View> pages = Arrays.asList(new View(context()), new View(context()));
        ViewPagerAdapter adapter = new ViewPagerAdapter(pages, Arrays.asList("门店", "员工"));
        assertEquals(2, adapter.getCount());
        assertEquals("员工", adapter.getPageTitle(1));
        FrameLayout container = new FrameLayout(context());
        Object page = adapter.instantiateItem(container, 1);
        assertSame(pages.get(1), page);
        assertTrue(adapter.isViewFromObject(pages.get(1), page));
        assertEquals(1, container.getChildCount());
        adapter.destroyItem(container, 1, page);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void ratingBarSetsWholeStarsFromTouch() {
        SimpleRatingBar bar = new SimpleRatingBar(context());
        final float[] last = new float[]{-1};
        final boolean[] fromUser = new boolean[1];
        bar.setOnRatingBarChangeListener((ratingBar, rating, user) -> {
            last[0] = rating;
            fromUser[0] = user;
        });
        bar.setRating(7);
        assertEquals(5f, bar.getRating(), 0f);
        assertFalse(fromUser[0]);
        bar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        float starWidth = bar.getMeasuredWidth() / 5f;
        long t = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, starWidth * 2.5f, 5, 0);
        bar.onTouchEvent(up);
        assertEquals(3f, bar.getRating(), 0f);
        assertEquals(3f, last[0], 0f);
        assertTrue(fromUser[0]);
    }

    @Test
    public void keyboardLayoutReportsShowAndHideFromItsHeight() {
        KeyboardLayout layout = new KeyboardLayout(context());
        final List<Integer> states = new ArrayList<>();
        layout.setOnkbdStateListener(states::add);
        layout.layout(0, 0, 400, 1000);
        layout.layout(0, 0, 400, 600);
        layout.layout(0, 0, 400, 1000);
        assertEquals(Arrays.asList(KeyboardLayout.KEYBOARD_STATE_SHOW, KeyboardLayout.KEYBOARD_STATE_HIDE), states);
    }

    @Test
    public void flowGroupWrapsLabelsToNewLines() {
        MyViewGroup group = new MyViewGroup(context());
        for (int i = 0; i < 3; i++) {
            View label = new View(context());
            label.setLayoutParams(new ViewGroup.LayoutParams(60, 20));
            group.addView(label);
        }
        group.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, 150, group.getMeasuredHeight());
        assertEquals(0, group.getChildAt(1).getTop());
        assertTrue(group.getChildAt(2).getTop() >= 20);
        assertEquals(0, group.getChildAt(2).getLeft());
        assertTrue(group.getMeasuredHeight() >= 40);
    }

    @Test
    public void scrollViewAsksForOnePageAtATimeUntilNoMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyScrollview scroll = new MyScrollview(activity);
        LinearLayout content = new LinearLayout(activity);
        content.addView(new View(activity), new LinearLayout.LayoutParams(100, 2000));
        scroll.addView(content);
        activity.setContentView(scroll, new ViewGroup.LayoutParams(100, 500));
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 500);
        final int[] loads = new int[1];
        scroll.setOnLoadMoreListener(() -> loads[0]++);
        scroll.scrollTo(0, 1500);
        assertEquals(1, loads[0]);
        scroll.scrollTo(0, 1000);
        scroll.scrollTo(0, 1500);
        assertEquals(1, loads[0]);
        scroll.loadMoreFinished();
        scroll.scrollTo(0, 1000);
        scroll.scrollTo(0, 1500);
        assertEquals(2, loads[0]);
        scroll.loadMoreFinished();
        scroll.showNoMoreData();
        scroll.scrollTo(0, 1000);
        scroll.scrollTo(0, 1500);
        assertEquals(2, loads[0]);
    }

    @Test
    public void expandableListExpandsAndCollapsesGroups() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnimatedExpandableListView list = new AnimatedExpandableListView(activity);
        AnimatedExpandableListView.AnimatedExpandableListAdapter adapter =
                new AnimatedExpandableListView.AnimatedExpandableListAdapter() {
            @Override
            public View getRealChildView(int g, int c, boolean last, View convertView, ViewGroup parent) {
                TextView tv = new TextView(parent.getContext());
                tv.setText("child " + g + "-" + c);
                return tv;
            }

            @Override
            public int getRealChildrenCount(int g) {
                return 3;
            }

            @Override
            public int getGroupCount() {
                return 2;
            }

            @Override
            public Object getGroup(int g) {
                return "group " + g;
            }

            @Override
            public Object getChild(int g, int c) {
                return g + "-" + c;
            }

            @Override
            public long getGroupId(int g) {
                return g;
            }

            @Override
            public long getChildId(int g, int c) {
                return c;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getGroupView(int g, boolean expanded, View convertView, ViewGroup parent) {
                TextView tv = new TextView(parent.getContext());
                tv.setText((String) getGroup(g));
                return tv;
            }

            @Override
            public boolean isChildSelectable(int g, int c) {
                return true;
            }
        };
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        assertTrue(list.expandGroupWithAnimation(1));
        assertTrue(list.isGroupExpanded(1));
        assertEquals(3, adapter.getChildrenCount(1));

        list.expandGroupWithAnimation(0);
        assertTrue(list.isGroupExpanded(0));
        // While the group opens, one stand-in row draws its children.
        assertEquals(1, adapter.getChildrenCount(0));
    }

    @Test
    public void circleTransformationCropsToTheShortSide() throws Exception {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        java.lang.reflect.Method transform = CircleTransformation.class.getDeclaredMethod("transform",
                com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool.class, Bitmap.class, int.class, int.class);
        transform.setAccessible(true);
        Bitmap out = (Bitmap) transform.invoke(new CircleTransformation(context()), new BitmapPoolAdapter(), source, 20, 20);
        assertNotNull(out);
        assertEquals(20, out.getWidth());
        assertEquals(20, out.getHeight());
        assertEquals(new CircleTransformation(context()), new CircleTransformation(context()));
    }

    @Test
    public void recyclerHeaderMakesRoomAndScrollsWithTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        RecyclerViewHeader header = new RecyclerViewHeader(activity);
        header.addView(new View(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        root.addView(rv, new FrameLayout.LayoutParams(400, 600));
        root.addView(header, new FrameLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root, new ViewGroup.LayoutParams(400, 600));
        header.attachTo(rv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, header.getHeight());
        assertEquals(100, rv.getChildAt(0).getTop());
        rv.scrollBy(0, 30);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-30f, header.getTranslationY(), 0f);
        rv.scrollBy(0, 200);
        assertEquals(View.INVISIBLE, header.getVisibility());
    }
}
