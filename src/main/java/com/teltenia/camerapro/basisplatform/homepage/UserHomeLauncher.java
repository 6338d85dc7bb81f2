/*
 * Opens a user's home page through an implicit intent and reports the visit as an analytics event.
 * Comparing the current account's uid with the given one picks one of two activity actions. Only
 * the other-user page gets the uid extra; both get the entry extra "h5" and the DEFAULT category.
 */
package com.teltenia.camerapro.basisplatform.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;

import java.util.HashMap;

public class UserHomeLauncher {
    public static void openHomePage(Context context, String uid, String enter_from) {
        // equals on the account uid turns a null uid argument into false, so it opens the
        // other-user page.
        boolean isMyHomePage = AppContext.getInstance().getAccount().getUid().equals(uid);
        Intent intent = new Intent();
        if (isMyHomePage) {
            intent.setAction("com.lemon.faceu.MyHomePageActivity");
        } else {
            intent.setAction("com.lemon.faceu.OtherHomePageActivity");
            intent.putExtra("uid", uid);
        }
        intent.putExtra("entry", "h5");
        intent.addCategory("android.intent.category.DEFAULT");
        if (!(context instanceof Activity)) {
            // startActivity needs FLAG_ACTIVITY_NEW_TASK when called from a non-Activity context
            // such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);

        // Runs only after startActivity returns, so no event is sent if startActivity throws, for
        // example when no activity matches the action.
        reportPersonalPageEnter(uid, enter_from);
    }

    /**
     * Sends enter_personal_page with the target uid and entry source to the TOUTIAO channel only;
     * the HashMap accepts null values as they are.
     */
    public static void reportPersonalPageEnter(String to_user, String enter_from) {
        HashMap<String, Object> extraParams = new HashMap<>();
        extraParams.put("uid", to_user);
        extraParams.put("enter_from", enter_from);

        EventReporter.report("enter_personal_page", extraParams,
                new AnalyticsChannel[]{AnalyticsChannel.TOUTIAO});
    }
}
