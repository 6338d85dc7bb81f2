/*
 * Turns the applied editing state into a flat map of string statistics: the materials by type, the
 * face model levels, the rates stored in FilterSettings and a default looks id. buildStatParams
 * reads the default looks from the filter repository and each material from the makeup repository,
 * writing name, id and rate keys through ParamMapBuilder. hasEffect walks the same inputs but
 * returns at the first applied effect. A dftLooksId of -1 means there is no default looks.
 */
package com.teltenia.camerapro.albumimport.report;

import android.util.SparseArray;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.openglfilter.gpuimage.model.FaceModel;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyDataHelper;
import com.teltenia.camerapro.basic.filter.settings.FilterSettings;

import java.util.Map;

public class LooksStatUtil {
    public static Map<String, String> buildStatParams(SparseArray<FilterMaterial> materialArray,
                                                      FaceModel faceParams,
                                                      FilterSettings settings,
                                                      long dftLooksId) {
        ParamMapBuilder<String, String> builder = new ParamMapBuilder<>();

        // The default looks is reported once, whatever the materials. Settings keys must match
        // the stored ones letter for letter, including "Sytle".
        if (dftLooksId != -1) {
            FilterEffect effect = findFilterLooks(dftLooksId);
            if (effect != null) {
                builder.put("looks", effect.getDisplayName());
                builder.put("looks_id", String.valueOf(effect.getId()));

                // An unset rate counts as 15, so a looks with no stored rates is reported with
                // both rates at 15.
                int filterRate = settings.get("Sytle_Filter" + effect.getId(), 15);
                int makeupRate = settings.get("Sytle_Makeup" + effect.getId(), 15);
                builder.put("looks_filter_rate", toRateString(filterRate));
                builder.put("looks_repair_rate", toRateString(makeupRate));
            }
        }

        int size = materialArray.size();
        // Materials are visited in SparseArray key order and keys are overwritten, so for two
        // materials of one type the later one's values are reported.
        for (int i = 0; i < size; i++) {
            FilterMaterial material = materialArray.valueAt(i);

            // Types 6, 9, 7 and 8 are skipped when the material is that type's default beauty id;
            // otherwise a stat is added only for a non-zero stored rate.
            if (material.type == 6 && getBeautyId(6) != material.materialId) {
                putEffectIfApplied(settings, builder, material, "lipstick",
                        "lipstick_id", "lipstick_rate");
            }

            if (material.type == 9 && getBeautyId(9) != material.materialId) {
                putEffectIfApplied(settings, builder, material, "repair_features",
                        "repair_features_id", "repair_features_rate");
            }

            if (material.type == 7 && getBeautyId(7) != material.materialId) {
                putEffectIfApplied(settings, builder, material, "blusher",
                        "blusher_id", "blusher_rate");
            }

            if (material.type == 8 && getBeautyId(8) != material.materialId) {
                putEffectIfApplied(settings, builder, material, "eyebrow",
                        "eyebrow_id", "eyebrow_rate");
            }

            //美腿
            if (material.type == 14) {
                // Types 14 and 13 both write reshape_leg_rate, so whichever of those materials
                // comes later in the array decides the value.
                FilterEffect effect = findMakeupLooks(material.materialId);
                if (effect != null) {
                    putRate("reshape_leg_rate", settings, builder, effect);
                }
            }

            // Type 5 is skipped when its id is the default filter id 70001.
            if (material.type == 5 && material.materialId != getDefaultFilterId()) {
                putEffectIfApplied(settings, builder, material, "filter",
                        "filter_id", "filter_rate");
            }

            //磨皮
            if (material.type == 3) {
                FilterEffect effect = findMakeupLooks(material.materialId);
                if (effect != null) {
                    putRate("reshape_buffing_rate", settings, builder, effect);
                }
            }

            //美腿
            if (material.type == 13) {
                FilterEffect effect = findMakeupLooks(material.materialId);
                if (effect != null) {
                    putRate("reshape_leg_rate", settings, builder, effect);
                }
            }

            //美白
            if (material.type == 18) {
                FilterEffect effect = findMakeupLooks(material.materialId);
                if (effect != null) {
                    putRate("reshape_whitening_rate", settings, builder, effect);
                }
            }

            //瘦脸
            if (material.type == 4) {
                FilterEffect effect = findMakeupLooks(material.materialId);
                // The rate comes from face model level 90001 rather than from settings, so nothing
                // is written without a face model.
                if (effect != null && faceParams != null) {
                    builder.put("thinface", effect.getDisplayName());
                    builder.put("thinface_id", idToString(effect.getId()));
                    builder.put("thinface_rate", toRateString(faceParams.getLevel(90001)));
                }
            }

        }

        // 微整形统计数据
        if (faceParams != null) {
            builder.put("reshape_smile_rate", toRateString(faceParams.getLevel(90010)));
            builder.put("reshape_thinnose_rate", toRateString(faceParams.getLevel(90005)));
            // Four levels are shifted by 50 before reporting: a jaw level of 50 is sent as 0, 80
            // as 30 and 20 as -30. The other levels are sent as stored.
            builder.put("reshape_jaw_rate", toRateString(faceParams.getLevel(90006) - 50));
            builder.put("reshape_forehead_rate", toRateString(faceParams.getLevel(90007) - 50));
            builder.put("reshape_longnose_rate", toRateString(faceParams.getLevel(90008) - 50));
            builder.put("reshape_mouth_rate", toRateString(faceParams.getLevel(90009) - 50));
            builder.put("reshape_canthus_rate", toRateString(faceParams.getLevel(90011)));
            builder.put("reshape_bigeye_rate", toRateString(faceParams.getLevel(90004)));
            builder.put("reshape_cheekbone_rate", toRateString(faceParams.getLevel(90012)));
            builder.put("reshape_mandible_rate", toRateString(faceParams.getLevel(90013)));
            builder.put("reshape_smallface_rate", toRateString(faceParams.getLevel(90003)));
            builder.put("reshape_philtrum_rate", toRateString(faceParams.getLevel(90014)));
            builder.put("reshape_narrowface_rate", toRateString(faceParams.getLevel(90002)));
        }

        // Returns null, not an empty map, when nothing was added, for example with dftLooksId -1,
        // no reportable materials and no face model.
        return builder.build();
    }

    private static void putRate(String statKey, FilterSettings settings,
                                ParamMapBuilder<String, String> builder, FilterEffect effect) {
        // Looks up the rate stored under the effect id as text, falling back to the effect's type
        // value when none is stored.
        int rate = settings.get(idToString(effect.getId()), effect.type);
        builder.put(statKey, toRateString(rate));
    }

    private static long getBeautyId(int beautyType) {
        // Default beauty id for the given type, taken from BeautyDataHelper's defaults.
        return BeautyDataHelper.getDefaultValues().get(beautyType);
    }

    private static long getDefaultFilterId() {
        return 70001;
    }

    /**
     * Writes all three keys or none: the effect must exist in the makeup repository and its stored
     * rate must be non-zero.
     */
    private static void putEffectIfApplied(FilterSettings settings,
                                           ParamMapBuilder<String, String> builder,
                                           FilterMaterial material,
                                           String nameKey,
                                           String idKey,
                                           String rateKey) {
        FilterEffect effect = findMakeupLooks(material.materialId);
        if (effect != null) {
            int rate = settings.get(idToString(effect.getId()), effect.type);
            if (rate != 0) {
                builder.put(nameKey, effect.getDisplayName());
                builder.put(idKey, idToString(effect.getId()));
                builder.put(rateKey, toRateString(rate));
            }
        }
    }

    private static String toRateString(int rate) {
        return String.valueOf(rate);
    }

    private static String idToString(long filterId) {
        return String.valueOf(filterId);
    }

    /**
     * Looks are resolved in the filter repository, and materials in the makeup repository.
     */
    private static FilterEffect findFilterLooks(long effectId) {
        return AppContext.getInstance().getFilterRepository().getEffect(effectId);
    }

    private static FilterEffect findMakeupLooks(long effectId) {
        return AppContext.getInstance().getMakeupRepository().getEffect(effectId);
    }

    /**
     * Answers in stages. First, a default looks with either rate non-zero counts, and an unset
     * rate counts as 15. Next, any active, non-default material with a non-zero rate counts. Last,
     * any face model level counts.
     */
    public static boolean hasEffect(SparseArray<FilterMaterial> materialArray,
                                    FaceModel faceParams,
                                    FilterSettings settings, long dftLooksId) {
        int size = materialArray.size();
        if (dftLooksId != -1) {
            FilterEffect lookEffect = findFilterLooks(dftLooksId);
            if (lookEffect != null) {
                int filterRate = settings.get("Sytle_Filter" + lookEffect.getId(), 15);
                int makeupRate = settings.get("Sytle_Makeup" + lookEffect.getId(), 15);
                if (filterRate != 0 || makeupRate != 0) {
                    return true;
                }
            }
        }

        for (int i = 0; i < size; i++) {
            FilterMaterial filterMaterial = materialArray.valueAt(i);

            // Unlike buildStatParams, this check ignores inactive materials.
            if (!filterMaterial.active) {
                continue;
            }

            FilterEffect effect = findMakeupLooks(filterMaterial.materialId);
            // Type 5 is also ignored whenever a default looks id other than -1 and 5000000 is set.
            // For example, dftLooksId 123 with a type 5 material of id 42 does not count, while
            // dftLooksId 5000000 lets that material count when its rate is non-zero.
            if (effect != null &&
                    (filterMaterial.type != 6 || getBeautyId(6) != filterMaterial.materialId) &&
                    (filterMaterial.type != 7 || getBeautyId(7) != filterMaterial.materialId) &&
                    (filterMaterial.type != 8 || getBeautyId(8) != filterMaterial.materialId) &&
                    (filterMaterial.type != 9 || getBeautyId(9) != filterMaterial.materialId) &&
                    (!(filterMaterial.type == 5
                            && (getDefaultFilterId() == filterMaterial.materialId ||
                            dftLooksId != -1 && dftLooksId != 5000000L )))
                    && settings.get(idToString(effect.getId()), effect.type) != 0
                    ) {
                return true;
            }
        }

        // Any entry in the face model's levels counts, whatever its value.
        boolean stickerEffect = faceParams != null && !faceParams.levels.isEmpty();

        return stickerEffect;
    }
}
