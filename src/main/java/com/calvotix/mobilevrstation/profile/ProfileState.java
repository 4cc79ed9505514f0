/*
 * Mutable record of one profile: its name, numeric identifier, favorite flag and a map from
 * integer keys to typed attributes. The typed getters return the caller's default when a key is
 * missing or holds another type. The typed setters wrap the value in a new attribute, replacing
 * whatever the key held.
 */
package com.calvotix.mobilevrstation.profile;

import com.google.common.collect.Maps;
import com.calvotix.mobilevrstation.profile.attributes.AbstractAttribute;
import com.calvotix.mobilevrstation.profile.attributes.FloatAttribute;
import com.calvotix.mobilevrstation.profile.attributes.IntAttribute;
import com.calvotix.mobilevrstation.profile.attributes.StringAttribute;

import java.util.Map;

public class ProfileState {

    private String name;

    /**
     * ProfileManager matches, replaces and removes profiles by this value, so two states with the
     * same identifier count as the same profile.
     */
    private int identifier;

    private boolean favorite;

    /**
     * getValues returns this map itself, so callers such as ProfileManager.loadProfiles fill it
     * directly.
     */
    private final Map<Integer, AbstractAttribute> values = Maps.newHashMap();

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * A key that holds a FloatAttribute still gives defaultValue here, because no conversion
     * between types is done.
     */
    public int getInt(final int key, int defaultValue) {
        final AbstractAttribute attribute = values.get(key);
        if (attribute instanceof IntAttribute) {
            return ((IntAttribute)attribute).get();
        }
        return defaultValue;
    }

    public String getString(final int key, String defaultValue) {
        final AbstractAttribute attribute = values.get(key);
        if (attribute instanceof StringAttribute) {
            return ((StringAttribute)attribute).get();
        }
        return defaultValue;
    }

    public float getFloat(final int key, float defaultValue) {
        final AbstractAttribute attribute = values.get(key);
        if (attribute instanceof FloatAttribute) {
            return ((FloatAttribute)attribute).get();
        }
        return defaultValue;
    }

    /**
     * Copies the name, favorite flag and identifier, and puts the same attribute objects into a
     * new map, so adding or removing keys on the copy leaves this one unchanged.
     */
    public ProfileState copy() {
        final ProfileState profileState = new ProfileState();
        profileState.setName(getName());
        profileState.setFavorite(isFavorite());
        profileState.setIdentifier(getIdentifier());

        profileState.getValues().putAll(getValues());

        return profileState;
    }

    public AbstractAttribute getValue(final int key) {
        return values.get(key);
    }

    public Map<Integer, AbstractAttribute> getValues() {
        return values;
    }

    public void setValue(final int key, AbstractAttribute abstractAttribute) {
        values.put(key, abstractAttribute);
    }

    public void setInt(final int key, int value) {
        values.put(key, new IntAttribute(value));
    }

    public void setString(final int key, String value) {
        values.put(key, new StringAttribute(value));
    }

    public void setFloat(final int key, float value) {
        values.put(key, new FloatAttribute(value));
    }

    public void clear() {
        values.clear();
    }
}
