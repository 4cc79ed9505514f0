/*
 * List option of presets: the choices are fixed default entries followed by one entry per
 * definition from PresetManager.SINGLETON, each using the preset's identifier as value and its
 * name as label. Neither constructor triggers or receives refreshes.
 */
package com.calvotix.mobilevrstation.profile.options;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.profile.attributes.IntAttribute;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;
import com.calvotix.mobilevrstation.vr.presets.PresetManager;

import java.util.List;

public class PresetListOption extends AbstractListOption {

    /**
     * Key used by FavoritePresetListOption.
     */
    public static final int FAVORITE = 199;

    /**
     * Fixed integer identifiers numbered 100 to 118.
     */
    public static final int FLAT_2D = 100;
    public static final int FLAT_LR = 101;
    public static final int FLAT_RL = 102;
    public static final int FLAT_TB = 103;

    public static final int SPHERE_2D = 104;
    public static final int SPHERE_LR = 105;
    public static final int SPHERE_TB = 106;

    public static final int TFD_2D = 107;
    public static final int TFD_LR = 108;
    public static final int TFD_TB = 109;

    public static final int FFD_2D = 110;
    public static final int FFD_LR = 111;
    public static final int FFD_TB = 112;

    public static final int DOME_2D = 113;
    public static final int DOME_LR = 114;
    public static final int DOME_TB = 115;

    public static final int VIDEO = 116;
    public static final int PHOTO = 117;
    public static final int PANORAMA = 118;

    /**
     * Defaults to -1, the value of the leading entry from generateDefaultOptions, so reset finds
     * it and the option becomes ready.
     */
    public PresetListOption(final int key, final int titleResourceId, final int infoResourceId, final int imageResourceId) {
        super(key, new IntAttribute(-1), titleResourceId, infoResourceId, imageResourceId, false, false);
    }

    public PresetListOption(final int key, final int defaultValue, final int titleResourceId, final int infoResourceId, final int imageResourceId) {
        super(key, new IntAttribute(defaultValue), titleResourceId, infoResourceId, imageResourceId, false, false);
    }

    /**
     * Built fresh on each call in PresetManager's order; if a preset identifier repeats a default
     * entry's value, determineIndexesFor picks the earlier position.
     */
    protected List<ListOptionValue> generateOptions() {
        final List<ListOptionValue> list = Lists.newArrayList();
        list.addAll(generateDefaultOptions());

        for (PresetDefinition definition : PresetManager.SINGLETON.getDefinitions()) {
            list.add(new ListOptionValue(definition.getIdentifier(), definition.getName()));
        }

        return list;
    }

    /**
     * Subclasses override this to change the leading entries.
     */
    protected List<ListOptionValue> generateDefaultOptions() {
        final List<ListOptionValue> list = Lists.newArrayList();
        list.add(new ListOptionValue(-1,"Default"));
        return list;
    }

}
