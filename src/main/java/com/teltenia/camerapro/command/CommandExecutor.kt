package com.teltenia.camerapro.command

import android.content.Context
import com.lemon.faceu.common.core.AppContext
import com.lemon.faceu.sdk.utils.Logger

/**
 * Runs a console command such as "//devmode on". Unknown commands are logged and do nothing.
 */
object CommandExecutor {
    @JvmStatic
    fun execute(context: Context, command: String) {
        val words = command.removePrefix("//").trim().split(Regex("\\s+"))
        when (words[0]) {
            "devmode" -> AppContext.getInstance().setDeveloperMode(
                if (words.size > 1) words[1] == "on" else !AppContext.getInstance().isDeveloperModeOn)
            else -> Logger.w("CommandExecutor", "unknown command %s", command)
        }
    }
}
