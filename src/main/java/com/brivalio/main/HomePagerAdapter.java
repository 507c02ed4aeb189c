package com.brivalio.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.brivalio.hdsec.chealth.ChealthFragment;
import com.brivalio.hdsec.jetpack.fragment.me.MeFragment;
import com.brivalio.hdsec.jetpack.fragment.menuauth.HomeFragment;

/**
 * The pages of HomeActivity's ViewPager2, in the order its bottom menu selects them: 0 工作台
 * (nav_home), 1 存健康 (nav_health), 2 商品 (nav_goods), 3 个人中心 (nav_mine). No goods page is
 * in the app, so page 2 is an empty page and its menu item is hidden.
 */
public class HomePagerAdapter extends FragmentStateAdapter {

    public HomePagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ChealthFragment();
            case 3:
                return new MeFragment();
            default:
                return new Fragment();
        }
    }

    @Override
    public int getItemCount() {
        return 4;
    }
}
