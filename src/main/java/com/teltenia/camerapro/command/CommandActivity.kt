/*
 * Debug screen that runs a typed command through CommandExecutor after a toast, and offers a
 * control that clears the input.
 */
package com.teltenia.camerapro.command

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.lemon.base.activity.ToolActivity
import com.teltenia.camerapro.R

class CommandActivity : ToolActivity() {
    override fun getLayoutId(): Int {
        return layoutId
    }

    private val layoutId = R.layout.activity_command

    override fun initContent(contentView: ViewGroup) {
        val executeButton = findViewById<View>(R.id.btn_execute) as? Button
        val editText = findViewById<View>(R.id.edit_command) as? EditText
        val clearText = findViewById<View>(R.id.txt_clear) as? TextView

        // Views are fetched with safe casts, so a missing or differently typed view simply gets no
        // listener.
        if (executeButton != null) {
            executeButton.setOnClickListener { view ->
                var command = editText?.text?.toString() ?: ""
                // Commands always carry the "//" prefix: "reset" becomes "//reset", "//reset"
                // stays as is, and empty input becomes "//".
                if (!command.startsWith("//")) {
                    command = "//" + command
                }
                Toast.makeText(this, "boss，命令已执行！！", Toast.LENGTH_SHORT).show()
                CommandExecutor.execute(this, command)
            }
        }

        if (clearText != null) {
            clearText.setOnClickListener(ClearTextListener(editText))
        }
    }

}
