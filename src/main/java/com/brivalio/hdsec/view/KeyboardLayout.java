package com.brivalio.hdsec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells when the soft keyboard shows or hides, judged from its own height: the
 * window resizes (adjustResize) and the layout gets shorter than the tallest height it has had
 * while the keyboard is up.
 */
public class KeyboardLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_INIT = -1;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    public interface KeyboardStateListener {
        /** state is KEYBOARD_STATE_SHOW (-3) or KEYBOARD_STATE_HIDE (-2). */
        void onKeyboardStateChanged(int state);
    }

    private KeyboardStateListener listener;
    private boolean hasInit;
    private boolean hasKeyboard;
    private int maxHeight;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnkbdStateListener(KeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int height = b - t;
        if (!hasInit) {
            hasInit = true;
            maxHeight = height;
            return;
        }
        if (height > maxHeight) {
            maxHeight = height;
        }
        if (!hasKeyboard && height < maxHeight) {
            hasKeyboard = true;
            notifyState(KEYBOARD_STATE_SHOW);
        } else if (hasKeyboard && height == maxHeight) {
            hasKeyboard = false;
            notifyState(KEYBOARD_STATE_HIDE);
        }
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onKeyboardStateChanged(state);
        }
    }
}
