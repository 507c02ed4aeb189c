/*
 * Renders each work-time record as a row with a sign-in half on the left and a sign-out half on
 * the right. Each bind reads the auto-sign setting from local storage. It then hides the shared
 * manual button and the right-hand block, and fills the row by whether each time is present. A
 * missing time shows either an automatic in-progress status or, when auto-sign is off, the manual
 * button on that side. That button opens ManualSignActivity with isStartWork saying which sign is
 * wanted, and the sign-out half is handled only once a sign-in time exists.
 */
package com.brivalio.hdsec.sign.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.SignStatisticInfo;
import com.brivalio.hdsec.sign.ManualSignActivity;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ViewFinder;

import java.util.List;

public class SignRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<SignStatisticInfo.WorkTimeInfo> data;

    public SignRecordAdapter(Context context, List<SignStatisticInfo.WorkTimeInfo> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewground) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_sign_record_item, null);
        }

        // An absent or empty setting counts as auto-sign on; only a stored value other than "1"
        // turns it off.
        String autoSignStatus = LocalStorageUtils.getInstance().get("key_auto_sign_status");
        boolean autoSign;
        if (CommonUtils.isEmptyOrNull(autoSignStatus) || "1".equals(autoSignStatus)) {
            autoSign = true;
        } else {
            autoSign = false;
        }

        SignStatisticInfo.WorkTimeInfo info = data.get(i);

        // Reset first because views are recycled: without it, a button or right block from an
        // earlier record could stay visible on this one.
        ViewFinder.findCachedView(view, R.id.btn_manual_sign).setVisibility(View.GONE);
        ViewFinder.findCachedView(view, R.id.llyt_auto_sign_right).setVisibility(View.GONE);

        // No sign-in time: the right block stays hidden from the reset, so no sign-out state is
        // shown yet.
        if (CommonUtils.isEmptyOrNull(info.goToWorkTime)) {
            if (autoSign) {
                ViewFinder.findCachedView(view, R.id.iv_sign_done).setVisibility(View.GONE);
                ViewFinder.findCachedView(view, R.id.llyt_auto_sign).setVisibility(View.VISIBLE);
                ((TextView) ViewFinder.findCachedView(view, R.id.tv_status)).setText("自动签到中......");
            } else {
                ViewFinder.findCachedView(view, R.id.llyt_auto_sign).setVisibility(View.GONE);
                Button button = ViewFinder.findCachedView(view, R.id.btn_manual_sign);
                // The single manual button is moved by replacing its layout params, 104 by 32 dp
                // converted to pixels, aligned to the left edge here and to the right edge for
                // sign-out.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dp2px(104),
                        DisplayUtil.dp2px(32));
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                button.setLayoutParams(params);
                button.setText("无法自动签到");
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ManualSignActivity.class);
                        // true asks the manual screen for a sign-in; the context must be a
                        // BaseActivity, or the cast on the next line throws on click.
                        intent.putExtra("isStartWork", true);
                        ((BaseActivity) mContext).startActivity(intent);
                    }
                });
            }
        } else {
            // With a sign-in time, the done icon and the status text followed by that time are
            // shown, then the sign-out half is handled the same way.
            ViewFinder.findCachedView(view, R.id.iv_sign_done).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(view, R.id.llyt_auto_sign).setVisibility(View.VISIBLE);
            TextView tv = ViewFinder.findCachedView(view, R.id.tv_status);
            tv.setText("已签到 " + info.goToWorkTime);

            if (CommonUtils.isEmptyOrNull(info.goOffWorkTime)) {
                if (autoSign) {
                    ViewFinder.findCachedView(view, R.id.iv_sign_done_right).setVisibility(View.GONE);
                    ViewFinder.findCachedView(view, R.id.llyt_auto_sign_right).setVisibility(View.VISIBLE);
                    ((TextView) ViewFinder.findCachedView(view, R.id.tv_status_right)).setText("自动签退中......");
                } else {
                    ViewFinder.findCachedView(view, R.id.llyt_auto_sign_right).setVisibility(View.GONE);
                    Button button = ViewFinder.findCachedView(view, R.id.btn_manual_sign);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dp2px(104),
                            DisplayUtil.dp2px(32));
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    button.setLayoutParams(params);
                    button.setText("无法自动签退");
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ManualSignActivity.class);
                            // false requests a sign-out through the same screen.
                            intent.putExtra("isStartWork", false);
                            ((BaseActivity) mContext).startActivity(intent);
                        }
                    });
                }
            } else {
                // Both times present: the manual button stays hidden from the reset, and the right
                // block shows the done icon with the sign-out time.
                ViewFinder.findCachedView(view, R.id.iv_sign_done_right).setVisibility(View.VISIBLE);
                ViewFinder.findCachedView(view, R.id.llyt_auto_sign_right).setVisibility(View.VISIBLE);
                TextView tv1 = ViewFinder.findCachedView(view, R.id.tv_status_right);
                tv1.setText("已签退 " + info.goOffWorkTime);
            }
        }

        return view;
    }

}
