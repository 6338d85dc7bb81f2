/*
 * Keeps the rotating list of web-page entrances the camera shows: promotion entries loaded from a
 * JSON array in preferences, plus an optional survey entry pinned at index 0. The singleton
 * constructor reads the stored values, queues the survey insert and the list rebuild on the
 * main-thread handler, and then queues the ready event. The handler runs posts in order, so the
 * survey is already in place when resetData decides whether to keep it. onEntryShown moves
 * currentIndex forward, and the getCurrent* methods and reportEvent read the entry at that index.
 */
package com.teltenia.camerapro.webjs;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.webjs.event.H5EntranceDataOkEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5EntranceController {
    /**
     * Changed only inside runnables posted to mainHandler, except in onEntryShown, which removes
     * the survey entry directly.
     */
    private List<H5EntranceItem> entries;
    /**
     * Index of the entry on show; the getters treat an out-of-range value as no entry and return
     * empty strings.
     */
    private int currentIndex = 0;
    /**
     * URL of the survey entry, or empty when there is none; entries[0] counts as the survey only
     * when its URL equals this value.
     */
    private String surveyUrl = "";

    private Handler mainHandler;

    private H5EntranceController() {
        mainHandler = new Handler(Looper.getMainLooper());

        String entranceData = AppContext.getInstance().getPreferences().getString("sys_h5_entrance_json_array_string", "[]");
        // This local value shadows the field; the field is set only through updateSurvey.
        String surveyUrl = AppContext.getInstance().getPreferences().getString("sys_h5_survey_url_string", "");
        String surveyIconUrl = AppContext.getInstance().getPreferences().getString("sys_h5_survey_icon_string", "");
        entries = new ArrayList<>();

        boolean surveyDataOk = false;
        boolean surveyActive = AppContext.getInstance().isSurveyDone();
        // The survey is offered only when its stored time is within a day of now and isSurveyDone
        // returns false.
        if (!isSurveyExpired() && !surveyActive) {
            updateSurvey(surveyIconUrl, surveyUrl);
            surveyDataOk = true;
        }

        try {
            JSONArray surveyData = new JSONArray(entranceData);
            resetData(surveyData);
            // Parsing succeeded, so the entry side counts as ready even for an empty array; after
            // a parse failure the event still fires if the survey was added.
            postDataReady(surveyDataOk, true);
        } catch (JSONException e) {
            Logger.w("H5EntranceController", "H5EntranceController: ", e);
            postDataReady(surveyDataOk, false);
        }
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class loading makes
     * that creation happen once.
     */
    private static class InstanceHolder {
        public static final H5EntranceController instance = new H5EntranceController();
    }

    public static H5EntranceController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each element missing image_url, jump_url, project or weight, or not an object, is logged and
     * skipped, and the rest are kept. The swap into entries happens later on the main thread and
     * keeps the current survey entry at index 0 while its URL still matches surveyUrl. Example:
     * entries [survey, A] with a matching surveyUrl and a new array [B, C] give [survey, B, C]. A
     * null array changes nothing.
     */
    public void resetData(JSONArray entriesData) {
        if (entriesData != null) {
            final List<H5EntranceItem> items = new ArrayList<>();
            for (int idx = 0; idx < entriesData.length(); ++idx) {
                try {
                    JSONObject entry = entriesData.getJSONObject(idx);
                    if (entry != null) {
                        items.add(new H5EntranceItem(entry.getString("image_url"), entry.getString("jump_url"), entry.getString("project"), entry.getInt("weight")));
                    }
                } catch (JSONException e) {
                    Logger.w("H5EntranceController", "resetData: ", e);
                }
            }

            mainHandler.post(new Runnable() {
                public void run() {
                    if (entries.size() > 0 && !surveyUrl.isEmpty() && surveyUrl.equals(entries.get(0).getUrl())) {
                        // save survey entry
                        H5EntranceItem surveyEntry = entries.get(0);
                        entries.clear();
                        entries.add(surveyEntry);
                    } else {
                        entries.clear();
                    }

                    entries.addAll(items);
                }
            });
        }
    }

    /**
     * Does nothing unless both strings are non-empty. The old URL is captured before the field
     * changes, so the posted runnable can tell whether index 0 already holds a survey: if so it is
     * replaced, otherwise the new survey goes in front. The field is updated at once, so a
     * resetData posted afterwards already sees the new URL.
     */
    public void updateSurvey(final String imageUrl, final String url) {
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(url)) {
            final String oldSurveyUrl = this.surveyUrl;
            mainHandler.post(new Runnable() {
                public void run() {
                    if (entries.size() > 0 && !oldSurveyUrl.isEmpty() && oldSurveyUrl.equals(entries.get(0).getUrl())) {
                        entries.set(0, new H5EntranceItem(imageUrl, url, "wenjuandiaocha", 0));
                    } else {
                        entries.add(0, new H5EntranceItem(imageUrl, url, "wenjuandiaocha", 0));
                    }
                }
            });

            this.surveyUrl = url;
        }
    }

    public void postDataReady(boolean bIsSurveyOk, boolean bIsEntriesOk) {
        if (bIsSurveyOk || bIsEntriesOk) {
            // Posted, not sent at once: the constructor calls this before getInstance can return
            // the instance its listeners ask for.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Rotation restarts from the first entry whenever fresh data is announced.
                    currentIndex = 0;
                    H5EntranceDataOkEvent event = new H5EntranceDataOkEvent();
                    EventBus.getInstance().post(event);
                }
            });
        }
    }

    /**
     * While the survey sits at index 0, the increment is undone, so the survey stays on show. Once
     * it has expired or is marked done, it is removed and the index stays put, now pointing at the
     * former next entry. Example: [survey, A, B] at index 0 with the survey done leaves index 0
     * showing A. Past the end the index wraps, so index 2 of 2 entries becomes 0. The show event
     * is then reported for the entry now current.
     */
    public void onEntryShown() {
        ++currentIndex;
        if (entries.size() > 0 && surveyUrl.equals(entries.get(0).getUrl())) {
            boolean surveyActive = AppContext.getInstance().isSurveyDone();
            if (isSurveyExpired() || surveyActive) {
                entries.remove(0);
                surveyUrl = "";
            }

            --currentIndex;
        }
        if (currentIndex >= entries.size()) {
            currentIndex = 0;
        }

        reportEvent("show_h5_option");
    }

    /**
     * The camera shows the entrance only while there is an entry (a promotion or the survey).
     */
    public boolean isEntranceEnabled() {
        return hasEntries();
    }

    public boolean hasEntries() {
        return entries.size() > 0;
    }

    /** A path from the config is on the app's server, as the page host reads page paths. */
    public String getCurrentImageUrl() {
        String url = entries.size() > currentIndex ? entries.get(currentIndex).getImageUrl() : "";
        return url.startsWith("/") ? com.lemon.faceu.common.http.HttpScene.getServerUrl() + url : url;
    }

    public String getCurrentUrl() {
        return entries.size() > currentIndex ? entries.get(currentIndex).getUrl() : "";
    }

    public String getCurrentProject() {
        return entries.size() > currentIndex ? entries.get(currentIndex).getProject() : "";
    }

    public void reportEvent(String event) {
        Logger.i("H5EntranceController", String.format("start reportEvent eventId:%s, project:%s", event, getCurrentProject()));
        Map<String, String> params = new HashMap<>(2);
        params.put("url", getCurrentUrl());
        params.put("project", getCurrentProject());
        EventReporter.report(event, params, AnalyticsChannel.TOUTIAO);
    }

    /**
     * True when the entry at currentIndex carries the survey URL.
     */
    public boolean isSurveyCurrent() {
        return surveyUrl.equals(getCurrentUrl());
    }

    /**
     * More than one day (86,400,000 ms) between the stored survey time and now, in either
     * direction, counts as expired.
     */
    public boolean isSurveyExpired() {
        return Math.abs(AppContext.getInstance().getSurveyTime() - System.currentTimeMillis()) > TimeUnit.DAYS.toMillis(1);
    }
}
