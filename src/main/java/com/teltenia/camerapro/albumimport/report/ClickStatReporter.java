/*
 * Reports each click as a named EventReporter event with a string parameter map. Every event
 * except album choice and the edit page carries click_way set to album. Item clicks add the item's
 * name and id as strings.
 */
package com.teltenia.camerapro.albumimport.report;

import com.teltenia.camerapro.analytics.report.EventReporter;

import java.util.Collections;

import java.util.HashMap;
import java.util.Map;

public class ClickStatReporter implements ClickReporter {

    @Override
    public void onAlbumChoiceClick(boolean select) {
        // The singleton map is immutable and holds only the click key, with the value save or
        // cancel.
        EventReporter.report("click_album_choice_option"
                , Collections.singletonMap("click", select ? "save" : "cancel"));
    }

    @Override
    public void onFilterOptionClick() {
        EventReporter.report("click_special_effect_filter_option", baseParams());
    }

    @Override
    public void onFilterClick(long filterId, String filterName) {
        Map<String, String> params = new HashMap<>(3);
        params.put("click_way", "album");
        params.put("filter", filterName);
        params.put("filter_id", String.valueOf(filterId));
        EventReporter.report("click_special_effect_filter", params);
    }

    @Override
    public void onFinetuningOptionClick() {
        EventReporter.report("click_special_effect_finetuning_option", baseParams());
    }

    @Override
    public void onFinetuningClick(String fineturning, String finetuningId, long filterId) {
        // Keys are sent exactly as written, including fineturning.
        Map<String, String> params = new HashMap<>(3);
        params.put("fineturning", fineturning);
        params.put("finetuning_id", finetuningId);
        params.put("click_way", "album");
        EventReporter.report("click_special_effect_finetuning", params);
    }

    @Override
    public void onRepairOptionClick() {
        EventReporter.report("click_special_effect_repair_option", baseParams());
    }

    @Override
    public void onRepairClick(long repairId, String repairName) {
        // baseParams returns a new mutable map on each call, so adding keys here does not affect
        // other events.
        Map<String, String> params = baseParams();
        params.put("repair_id", String.valueOf(repairId));
        params.put("repair", repairName);
        EventReporter.report("click_special_effect_repair", params);
    }

    @Override
    public void onLooksOptionClick() {
        EventReporter.report("click_special_effect_looks_option", baseParams());
    }

    @Override
    public void onLooksClick(String looks, long looksId) {
        // Starts from click_way plus looks_id as a string; the name is added afterwards.
        Map<String, String> params = looksParams("looks_id", looksId);
        params.put("looks", looks);
        EventReporter.report("click_special_effect_looks", params);
    }

    /**
     * Builds a new map with click_way and one extra key, whose long value is turned into a string.
     */
    private Map<String, String> looksParams(String key, long value) {
        Map<String, String> params2 = new HashMap<>(2);
        params2.put("click_way", "album");
        params2.put(key, String.valueOf(value));
        return params2;
    }

    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>(1);
        params.put("click_way", "album");
        return params;
    }

    /**
     * The caller's map is forwarded unchanged, with no click_way added.
     */
    @Override
    public void onAlbumEditPageClick(Map<String, String> reportParams) {
        EventReporter.report("click_album_edit_page_option", reportParams);
    }
}
