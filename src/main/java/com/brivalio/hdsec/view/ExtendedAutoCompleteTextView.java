/*
 * AutoCompleteTextView that records each TextWatcher added through it, so clearTextWatchers can
 * detach all of them at once; removeTextChangedListener keeps the record in step.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;

public class ExtendedAutoCompleteTextView extends AppCompatAutoCompleteTextView  {
    private ArrayList<TextWatcher> textWatchers = null;

    public ExtendedAutoCompleteTextView(Context context) {
        super(context);
        // Any watcher that the superclass constructor added through the overridden method is
        // forgotten by this reset, so clearTextWatchers never removes it.
        textWatchers = null;
    }

    public ExtendedAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textWatchers = null;
    }

    public ExtendedAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textWatchers = null;
    }

    public void clearTextWatchers() {
        if (textWatchers != null) {
            for (TextWatcher textWatcher : textWatchers) {
                // super is called directly because the overridden remove would change the list
                // during this loop and throw ConcurrentModificationException.
                super.removeTextChangedListener(textWatcher);
            }
            textWatchers.clear();
            textWatchers = null;
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher textWatcher) {
        if (textWatchers == null)
            textWatchers = new ArrayList<>();
        textWatchers.add(textWatcher);
        super.addTextChangedListener(textWatcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher textWatcher) {
        if (textWatchers != null) {
            // A watcher added twice is recorded twice and each remove drops one record; super is
            // called even for watchers that are not tracked.
            int index = textWatchers.indexOf(textWatcher);
            if (index >= 0)
                textWatchers.remove(index);
        }
        super.removeTextChangedListener(textWatcher);
    }
}
