/*
 * Catches backspace in a single-box code field along three paths, the hardware key, a
 * soft-keyboard key event and a soft-keyboard text deletion, and sends each to one listener. When
 * a listener is set, backspace is consumed and never reaches normal text editing; without one,
 * every path falls through to the default behaviour.
 */
package com.brivalio.hdsec.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * One box of a verification-code input: tells its listener when backspace is pressed in it
 * (hardware key or soft keyboard), so the screen can clear it and move back to the previous box.
 */
public class PinEditText extends AppCompatEditText {

    public interface OnBackspacePressListener {
        void onBackspacePress();
    }

    private OnBackspacePressListener backspaceListener;

    public PinEditText(Context context) {
        super(context);
    }

    public PinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackspacePressListener(OnBackspacePressListener listener) {
        backspaceListener = listener;
    }

    /**
     * Returns true only when a listener ran, which tells the caller to consume the event.
     */
    private boolean backspacePressed() {
        if (backspaceListener != null) {
            backspaceListener.onBackspacePress();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware-key path.
        if (keyCode == KeyEvent.KEYCODE_DEL && backspacePressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        // Without a connection there is nothing to wrap.
        if (target == null) {
            return null;
        }
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Only ACTION_DOWN counts, so a press delivered as down and up fires the listener
                // once.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && backspacePressed()) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Some soft keyboards delete the character before the cursor instead of sending a
                // key event; only exactly (1, 0) counts, so larger deletions pass through.
                if (beforeLength == 1 && afterLength == 0 && backspacePressed()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
