/*
 * Empties the given field on click, and does nothing when it is null.
 */
package com.teltenia.camerapro.command

import android.view.View
import android.widget.EditText

internal class ClearTextListener(private val text: EditText?) : View.OnClickListener {

    override fun onClick(v: View) {
        text?.setText("")
    }
}
