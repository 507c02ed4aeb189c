/*
 * EditText that records every TextWatcher added through it, so clearTextWatchers can detach them
 * together, while removal keeps the record matching what is attached.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

public class ExtendedEditText extends AppCompatEditText {
    private ArrayList<TextWatcher> textWatchers;

    public ExtendedEditText(Context context) {
        super(context);
        // Resetting after super discards anything recorded while the superclass constructor ran,
        // so those watchers stay attached after clearTextWatchers.
        textWatchers = null;
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        textWatchers = null;
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textWatchers = null;
    }

    public void clearTextWatchers() {
        if (textWatchers != null) {
            for (TextWatcher textWatcher : textWatchers) {
                // Calling super skips the overridden remove, which would change the list during
                // this iteration.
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
            int index = textWatchers.indexOf(textWatcher);
            // indexOf matches by equals and only one occurrence is dropped, so a duplicate add
            // needs a matching duplicate remove.
            if (index >= 0)
                textWatchers.remove(index);
        }
        super.removeTextChangedListener(textWatcher);
    }
}
