package com.brivalio.hdsec.jetpack.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Soft keyboard helpers of the login screens.
 */
object InputUtils {

    /** Focuses the field and opens the soft keyboard for it. */
    @JvmStatic
    fun showInput(editText: EditText) {
        editText.requestFocus()
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        editText.post { imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT) }
    }
}
