/*
 * Base for projection shapes: a subclass registers its adjustable attributes with putAttribute in
 * its constructor, which keeps them in a map by key and in insertion order, and generate builds a
 * mesh from their current values. getScaledX and getScaledY map a 0..1 texture coordinate into the
 * region picked by layout and eye, and reset resets each attribute in the map.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import com.google.common.collect.Lists;
import com.calvotix.h8graph.geometry.GeometryInstance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class GeometryDefinition {

    public static final float M_PI = 3.141592653589793f;
    public static final float PI = M_PI;

    public static float sinf(float x) {
        return (float) Math.sin(x);
    }

    public static float cosf(float x) {
        return (float) Math.cos(x);
    }

    /**
     * Short attribute keys that subclasses use as GeometryAttribute keys.
     */
    public static final String COMMON_HEIGHT = "he";
    public static final String COMMON_WIDTH = "wi";
    public static final String COMMON_DISTANCE = "di";
    public static final String COMMON_ROWS = "rw";
    public static final String COMMON_COLS = "cl";
    public static final String COMMON_SCALE = "sc";
    public static final String COMMON_HSCALE = "hs";
    public static final String COMMON_VSCALE = "vs";
    public static final String COMMON_DSCALE = "ds";
    public static final String COMMON_DEPTH = "de";

    public static final String COMMON_YAW = "yw";
    public static final String COMMON_PITCH = "pi";
    public static final String COMMON_ANGLE = "ang";

    private final String name;
    private final String key;
    private final Set<String> keys;
    private final String icon;
    private final String info;
    private final boolean override;
    private final CoverEnum cover;

    private final Map<String, GeometryAttribute> attributes;
    private final List<String> attributeOrder;

    /**
     * Starts at 3.0; a subclass's generate may overwrite it, as PlaneDefinition does by storing
     * its negated distance.
     */
    protected float generatedDepth;

    public GeometryDefinition(String name, String icon, String info, boolean override, CoverEnum cover, String... keys) {
        this.name = name;
        // The first key becomes the primary key that GeometryManager indexes; the rest go into
        // keys, which therefore leaves it out. An empty keys array throws
        // ArrayIndexOutOfBoundsException.
        this.key = keys[0];
        this.keys = new HashSet<>();
        for (int i = 1; i < keys.length; i++) {
            this.keys.add(keys[i]);
        }
        this.icon = icon;
        this.info = info;
        this.override = override;
        this.cover = cover;

        attributes = new HashMap<>();
        attributeOrder = Lists.newArrayList();
        generatedDepth = 3.0f;
    }

    /**
     * A repeated key replaces the map entry but is listed twice in attributeOrder. Returning the
     * argument lets a subclass assign its typed field in the same statement.
     */
    protected <T extends GeometryAttribute> T putAttribute(T geometryAttribute) {
        attributes.put(geometryAttribute.getKey(), geometryAttribute);
        attributeOrder.add(geometryAttribute.getKey());
        return geometryAttribute;
    }

    public List<String> getAttributeOrder() {
        return attributeOrder;
    }

    public float getGeneratedDepth() {
        return generatedDepth;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public Set<String> getKeys() {
        return keys;
    }

    public String getIcon() {
        return icon;
    }

    public String getInfo() {
        return info;
    }

    public boolean isOverride() {
        return override;
    }

    public CoverEnum getCover() {
        return cover;
    }

    public void reset() {
        for (GeometryAttribute geometryAttribute : attributes.values()) {
            geometryAttribute.reset();
        }
    }

    public Map<String, GeometryAttribute> getAttributes() {
        return attributes;
    }

    protected static float getScaledX(float x, GeometryTypeEnum geometryType, GeometryEyeEnum eye) {
        // TB and MONO use the full width. For LR, RIGHT maps into [0, 0.5] and any other eye into
        // [0.5, 1]: x = 0.2 with LEFT gives 0.6.
        switch (geometryType) {
            case TB:
            case MONO:
                return 0.0F + (1.0F - 0) * x;
            default:
                switch (eye) {
                    case RIGHT:
                        return 0.0f + (0.5f - 0.0f) * x;
                    default:
                        return 0.5F + (1F - 0.5F) * x;
                }
        }
    }

    protected static float getScaledY(float y, GeometryTypeEnum geometryType, GeometryEyeEnum eye) {
        // MONO and LR use the full height. For TB, LEFT maps into [0, 0.5] and any other eye into
        // [0.5, 1]: y = 0.999 with LEFT gives 0.4995.
        switch (geometryType) {
            case MONO:
            case LR:
                return 0F + (1F - 0F) * y;
            default:
                switch (eye) {
                    case LEFT:
                        return 0f + (0.5f - 0f) * y;
                    default:
                        return 0.5f + (1f - 0.5f) * y;
                }
        }
    }

    public abstract GeometryInstance generate(GeometryTypeEnum geometryType, GeometryEyeEnum eye, float maxWidth, float maxHeight);

    /**
     * Defaults: a factor of 1 on both axes and hasMaxAdaptiveValues false; PlaneDefinition
     * overrides all three.
     */
    public float getMaxAdaptiveWidth() {
        return 1f;
    }

    public float getMaxAdaptiveHeight() {
        return 1f;
    }

    public boolean hasMaxAdaptiveValues() {
        return false;
    }

    public boolean isTypeNeeded() {
        return false;
    }

    public static float degreesToRads(float x) {
        // Multiplies by pi/180, so 180 gives about 3.14159.
        return 0.01745329251994329576923690768489f * x;
    }

}
