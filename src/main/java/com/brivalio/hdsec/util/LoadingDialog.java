/*
 * Shows a full-screen, non-cancelable loading dialog with an animated GIF loaded by Glide. The
 * stored context is the host Activity, and it is used again when a touch lands in a top-left
 * corner region. Such a touch finishes that activity unless it is the home screen or one of the
 * listed login screens. The touch is consumed in either case. Touches elsewhere go through normal
 * dispatch.
 */
package com.brivalio.hdsec.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.brivalio.hdsec.R;

public class LoadingDialog extends Dialog {

    /**
     * Kept for dispatchTouchEvent, which casts it to Activity and may finish it.
     */
    private Context context;

    private LinearLayout rootLayout;
    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);// 创建自定义样式dialog

        this.context = context;

        initView(context);
    }

    private void initView(Context context) {
        // Takes the inner LinearLayout by id from the inflated layout; it is inflated with no
        // parent, so it can be set as the content view below.
        rootLayout = LayoutInflater.from(context).inflate(R.layout.dialog_loading_layout, null).findViewById(R.id.dialog_loading_layout);
        // The back key and outside touches cannot dismiss it; callers must call dismiss or close.
        setCancelable(false);

        // 设置布局
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView imageView = rootLayout.findViewById(R.id.iv_loading);

        // The image loads only on the main thread (Util.isOnMainThread()) and the activity is still alive; a context that
        // is not an Activity throws on the cast here.
        if (Util.isOnMainThread()
                && context != null
                && !((Activity)context).isFinishing()) {
            ((RequestBuilder) Glide.with(context)
                    .asGif()
                    .load(Integer.valueOf(R.drawable.new_loading))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(imageView);
        }

        // MATCH_PARENT on both axes makes the content fill the full-screen dialog window.
        setContentView(rootLayout, rootLayoutParams);

        // 清除窗口背景变暗和模糊
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND|WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Logs the touch position in dp so the corner region can be checked against real taps.
        Log.i("API", "x:" + DisplayUtil.px2dp(event.getX()) + " y:" + DisplayUtil.px2dp(event.getY()));

        // 点击区域阈值
        int maxX = DisplayUtil.dp2px(110);
        int maxY = DisplayUtil.dp2px(340);

        // The region is measured from the top-left corner; for example a touch at 50 by 100 dp
        // falls inside and finishes the host, while one at 200 by 100 dp falls through.
        if (event.getX() <= maxX && event.getY() <= maxY) {
            // 关闭该dialog所在界面（首页和登录相关界面除外）
            if (!"com.brivalio.main.HomeActivity".equals(context.getClass().getName())
                    && !"com.brivalio.hdsec.login.LoginActivity2".equals(context.getClass().getName())
                    && !"com.brivalio.hdsec.jetpack.activity.login.LoginActivity".equals(context.getClass().getName())
                    && !"com.brivalio.hdsec.login.ExitLoginActivity".equals(context.getClass().getName())) {
                ((Activity) context).finish();
            }
            // The event is consumed even when the host is one of the excluded activities, so the
            // dialog never sees that touch.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (rootLayout == null) {
            return;
        }
    }

    /**
     * Same as dismiss, kept as a separate name for callers.
     */
    public void close() {
        dismiss();
    }
}
