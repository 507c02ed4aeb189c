/*
 * An editable text field that shows a clear icon in the right compound-drawable slot only while it
 * holds text, and erases the text when a touch goes down in the right padding area. The icon comes
 * from the first ClearEditText styled attribute, or from a default mipmap. A TextWatcher re-runs
 * updateClearIcon after every edit, so the icon also disappears after the erase.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.DisplayUtil;

public class ClearEditText extends AppCompatEditText {
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // With null attrs, from the one-argument constructor, the lookup finds nothing and index 0
        // falls back to the default icon.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        int iconResourceId = array.getResourceId(0, R.mipmap.ic_editview_clean2);
        clearIcon = getResources().getDrawable(iconResourceId);
        // This runs before the watcher is attached, so the icon matches any text already present.
        updateClearIcon();
        array.recycle();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    public void setIconClear(int drawableId) {
        clearIcon = getResources().getDrawable(drawableId);
        updateClearIcon();
    }

    public void updateClearIcon() {
        Drawable[] drawables = this.getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are passed back
        // unchanged.
        if (this.length() > 0) {
            clearIcon.setBounds(0, 0, DisplayUtil.dp2px(20), DisplayUtil.dp2px(20));
            this.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], clearIcon, drawables[3]);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int touchX = (int) event.getX();
            // The hit zone is the right compound padding, which includes the icon width; for
            // example, width 300 with compound padding right 60 makes x from 240 to 299 clear the
            // field.
            if (touchX >= getWidth() - getCompoundPaddingRight() && touchX < getWidth()) {
                // setText fires afterTextChanged, which hides the icon; the event still goes to
                // super below, so normal focus and cursor handling continue.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
