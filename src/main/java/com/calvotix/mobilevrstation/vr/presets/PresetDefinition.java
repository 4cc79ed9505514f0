/*
 * Models one viewing preset: a name, an identifier, projection geometry fetched from
 * GeometryManager, and enum choices for type, fill, mode, IPD, flip and color filter. Each preset
 * owns its own copies of the projection's geometry attributes, so edits made through the
 * set*Attribute methods stay local until getUpdatedProjection resets the projection and writes the
 * copies into it. getIntValue and setIntValue map the KEY_ constants to enum identifiers, so any
 * option can be read and changed by number; changing the projection loads new geometry and
 * rebuilds the attribute copies.
 */
package com.calvotix.mobilevrstation.vr.presets;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.vr.geometry.FloatGeometricAttribute;
import com.calvotix.mobilevrstation.vr.geometry.GeometryAttribute;
import com.calvotix.mobilevrstation.vr.geometry.GeometryDefinition;
import com.calvotix.mobilevrstation.vr.geometry.GeometryManager;
import com.calvotix.mobilevrstation.vr.geometry.IntGeometricAttribute;

import java.util.List;

public class PresetDefinition {

    /**
     * Keys used by the int and string value accessors; KEY_IDENTIFIER and KEY_ATTRIBUTES are
     * handled by none of those switches.
     */
    public static final String KEY_IDENTIFIER = "krpIDEN";
    public static final String KEY_NAME = "krpNAME";
    public static final String KEY_PROJECTION = "krpPROJ";
    public static final String KEY_ATTRIBUTES = "krpATTR";
    public static final String KEY_MODE = "krpMODE";
    public static final String KEY_FILL = "krpFILL";
    public static final String KEY_FILTER = "krpFILTER";
    public static final String KEY_IPD = "krpIPD";
    public static final String KEY_FLIP = "krpFLIP";

    private static final String TAG = "PresetDefinition";
    private String name;
    private int identifier;

    /**
     * Geometry obtained from GeometryManager by key; getUpdatedProjection mutates and returns this
     * same object.
     */
    private GeometryDefinition projection;

    private PresetDefinitionType type;
    private PresetDefinitionFill fill;
    private PresetDefinitionMode mode;
    private PresetDefinitionIPD ipd;
    private PresetDefinitionFlip flip;
    private PresetDefinitionColorFilters filter;

    /**
     * Per-preset copies of the projection's attributes, rebuilt by cloneAttributes and copied by
     * copyEverythingFrom.
     */
    private List<GeometryAttribute> attributes;

    public PresetDefinition(String name, int identifier, String projectionKey, PresetDefinitionType type, PresetDefinitionFill fill, PresetDefinitionMode mode) {
        // Defaults to Normal IPD, flip OFF and color filter OFF.
        this(name, identifier, projectionKey, type, fill, mode, PresetDefinitionIPD.Normal, PresetDefinitionFlip.OFF, PresetDefinitionColorFilters.OFF);
    }

    public PresetDefinition(String name, int identifier, String projectionKey, PresetDefinitionType type, PresetDefinitionFill fill, PresetDefinitionMode mode, PresetDefinitionIPD ipd, PresetDefinitionFlip flip, PresetDefinitionColorFilters filter) {
        this.name = name;
        this.identifier = identifier;
        this.projection = GeometryManager.SINGLETON.getGeometry(projectionKey);

        this.type = type;
        this.fill = fill;
        this.mode = mode;
        this.ipd = ipd;
        this.flip = flip;
        this.filter = filter;

        this.attributes = Lists.newArrayList();

        // Must come after the projection lookup, because the copies are made from that geometry's
        // attributes.
        cloneAttributes();
    }

    public String getProjectionKey() {
        return projection.getKey();
    }

    /**
     * Discards the current copies and replaces them with a reset copy of every attribute on the
     * current projection, so per-preset edits are lost; the list order follows the projection's
     * attribute map.
     */
    public void cloneAttributes() {
        attributes.clear();
        for (GeometryAttribute geometryAttribute : projection.getAttributes().values()) {
            GeometryAttribute clone = geometryAttribute.copyAttribute();
            clone.reset();
            attributes.add(clone);
        }
    }

    /**
     * Copies type, mode, flip, filter and IPD from another preset; fill, name, projection and the
     * geometry attribute list are left unchanged.
     */
    public void copyAttributesFrom(PresetDefinition other) {
        this.type = other.type;
        this.mode = other.mode;
        this.flip = other.flip;
        this.filter = other.filter;
        this.ipd = other.ipd;
    }

    public void copyEverythingFrom(PresetDefinition other) {
        copyAttributesFrom(other);
        this.name = other.name;
        this.identifier = other.identifier;
        // The projection object itself is shared with the other preset, not fetched again.
        this.projection = other.projection;
        this.mode = other.mode;
        this.fill = other.fill;
        this.filter = other.filter;

        // These copies are not reset, so the other preset's edited attribute values carry over.
        attributes.clear();
        for (GeometryAttribute geometryAttribute : other.attributes) {
            attributes.add(geometryAttribute.copyAttribute());
        }
    }

    public List<GeometryAttribute> getAttributes() {
        return attributes;
    }

    /**
     * Returns false when the key matches no attribute, or matches one that is not a float
     * attribute; otherwise returns what FloatGeometricAttribute.setValue reports.
     */
    public boolean setFloatAttribute(String key, float value) {
        GeometryAttribute find = getAttribute(key);
        if (find != null && find instanceof FloatGeometricAttribute) {
            return FloatGeometricAttribute.setValue(find, value);
        }
        return false;
    }

    public boolean setIntegerAttribute(String key, int value) {
        GeometryAttribute find = getAttribute(key);
        if (find != null && find instanceof IntGeometricAttribute) {
            return IntGeometricAttribute.setValue(find, value);
        }
        return false;
    }

    /**
     * Parses the string according to the matched attribute's type: "3" on an int attribute sets 3,
     * while "3.5" on the same attribute fails parseInt and returns false; unknown keys also return
     * false.
     */
    public boolean setAttribute(String key, String sValue) {
        GeometryAttribute find = getAttribute(key);
        if (find != null) {
            try {
                if (find instanceof IntGeometricAttribute) {
                    return IntGeometricAttribute.setValue(find, Integer.parseInt(sValue));
                } else if (find instanceof FloatGeometricAttribute) {
                    return FloatGeometricAttribute.setValue(find, Float.parseFloat(sValue));
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Linear search that returns the first attribute whose main key or one of its extra keys
     * equals the given key, or null when none does.
     */
    public GeometryAttribute getAttribute(String key) {
        for (GeometryAttribute geometryAttribute : attributes) {
            if (geometryAttribute.getKey().equals(key) || geometryAttribute.getKeys().contains(key)) {
                return geometryAttribute;
            }
        }
        return null;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PresetDefinitionType getType() {
        return type;
    }

    public void setType(PresetDefinitionType type) {
        this.type = type;
    }

    public PresetDefinitionFill getFill() {
        return fill;
    }

    public void setFill(PresetDefinitionFill fill) {
        this.fill = fill;
    }

    public PresetDefinitionMode getMode() {
        return mode;
    }

    public void setMode(PresetDefinitionMode mode) {
        this.mode = mode;
    }

    public PresetDefinitionIPD getIpd() {
        return ipd;
    }

    public void setIpd(PresetDefinitionIPD ipd) {
        this.ipd = ipd;
    }

    public PresetDefinitionFlip getFlip() {
        return flip;
    }

    public void setFlip(PresetDefinitionFlip flip) {
        this.flip = flip;
    }

    public PresetDefinitionColorFilters getFilter() {
        return filter;
    }

    public void setFilter(PresetDefinitionColorFilters filter) {
        this.filter = filter;
    }

    /**
     * Resets the projection, then writes each copy's value into the projection attribute with the
     * same main key, so the returned geometry carries this preset's values.
     */
    public GeometryDefinition getUpdatedProjection() {
        projection.reset();
        for (GeometryAttribute geometryAttribute : attributes) {
            if (geometryAttribute instanceof IntGeometricAttribute) {
                IntGeometricAttribute intGeometricAttribute = (IntGeometricAttribute) geometryAttribute;
                ((IntGeometricAttribute)projection.getAttributes().get(intGeometricAttribute.getKey())).setValue(intGeometricAttribute.getValue());
            } else if (geometryAttribute instanceof FloatGeometricAttribute) {
                FloatGeometricAttribute floatGeometricAttribute = (FloatGeometricAttribute) geometryAttribute;
                ((FloatGeometricAttribute)projection.getAttributes().get(floatGeometricAttribute.getKey())).setValue(floatGeometricAttribute.getValue());
            }
        }
        return this.projection;
    }

    public boolean isOverride() {
        return this.projection.isOverride();
    }

    public int getIntValue(String key) {

        switch(key) {
            case KEY_IPD: {
                return ipd.getIdentifier();
            }
            case KEY_FILTER: {
                return filter.getIdentifier();
            }
            case KEY_FILL: {
                return fill.getIdentifier();
            }
            case KEY_FLIP: {
                return flip.getIdentifier();
            }
            case KEY_MODE: {
                return mode.getIdentifier();
            }
            case KEY_PROJECTION: {
                // Translates the geometry key back to a projection identifier, for example key
                // "sphere" gives 3; if no constant matches, control leaves the switch and 0 is
                // returned.
                for (PresetDefinitionProjection projection : PresetDefinitionProjection.values()) {
                    if (projection.getProjectionId().equals(this.projection.getKey())) return projection.getIdentifier();
                }
            }
        }

        // Unhandled keys, including KEY_NAME, give 0.
        return 0;
    }

    public boolean setIntValue(String key, int value) {
        // Chooses the enum whose constants will be searched for the given identifier; unhandled
        // keys return false at once.
        PresetDefinitionCommonValue[] enums;
        switch(key) {
            case KEY_IPD: {
                enums = PresetDefinitionIPD.values();
                break;
            }
            case KEY_FILTER: {
                enums = PresetDefinitionColorFilters.values();
                break;
            }
            case KEY_FILL: {
                enums = PresetDefinitionFill.values();
                break;
            }
            case KEY_FLIP: {
                enums = PresetDefinitionFlip.values();
                break;
            }
            case KEY_MODE: {
                enums = PresetDefinitionMode.values();
                break;
            }
            case KEY_PROJECTION: {
                enums = PresetDefinitionProjection.values();
                break;
            } default: {
                return false;
            }
        }

        for (PresetDefinitionCommonValue e : enums) {

            // A projection change counts only when it names different geometry: that geometry is
            // loaded, the attribute copies are rebuilt, edits are discarded and true is returned;
            // choosing the current projection returns false.
            if (e instanceof PresetDefinitionProjection) {
                PresetDefinitionProjection p = (PresetDefinitionProjection) e;
                if (p.getIdentifier() == value) {
                    if (!p.getProjectionId().equals(getProjectionKey())) {
                        projection = GeometryManager.SINGLETON.getGeometry(p.getProjectionId());
                        cloneAttributes();
                        return true;
                    } else {
                        return false;
                    }
                }
            } else if (e instanceof PresetDefinitionCommonValue) {
                // For the other keys the matching constant replaces the stored choice, for example
                // KEY_MODE with 1 sets SBS; this path returns false after assigning.
                if (e.getIdentifier() == value) {
                    switch(key) {
                        case KEY_IPD: {
                            ipd = (PresetDefinitionIPD) e;
                            break;
                        }
                        case KEY_FILTER: {
                            filter = (PresetDefinitionColorFilters) e;
                            break;
                        }
                        case KEY_FILL: {
                            fill = (PresetDefinitionFill) e;
                            break;
                        }
                        case KEY_FLIP: {
                            flip = (PresetDefinitionFlip) e;
                            break;
                        }
                        case KEY_MODE: {
                            mode = (PresetDefinitionMode) e;
                            break;
                        }
                    }
                    return false;
                }
            }

        }

        // Reached when no constant has the requested identifier; nothing is changed.
        return false;
    }

    /**
     * Only KEY_NAME can be read as a string; every other key gives an empty string.
     */
    public String getStringValue(String key) {
        switch(key) {
            case KEY_NAME: {
                return name;
            }
        }
        return "";
    }

    /**
     * Only KEY_NAME can be written; other keys are ignored.
     */
    public void setStringValue(String key, String value) {
        switch(key) {
            case KEY_NAME: {
                name = value;
                break;
            }
        }
    }
}
