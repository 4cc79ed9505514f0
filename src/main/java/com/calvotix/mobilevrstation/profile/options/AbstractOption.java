/*
 * Base for a configurable option: it keeps a fixed default attribute and a separate working value,
 * the metadata a settings screen needs (key, title and info resources, refresh flags), and the
 * lifecycle and value-transfer methods each subclass supplies. isReady decides through
 * getInContextOptionType whether the option is shown at all.
 */
package com.calvotix.mobilevrstation.profile.options;

import com.calvotix.mobilevrstation.profile.attributes.AbstractAttribute;
import com.calvotix.mobilevrstation.profile.attributes.ValueType;

public abstract class AbstractOption<T extends AbstractAttribute> {

    private final int key;

    protected final ValueType valueType;

    private final OptionType optionType;

    protected final T defaultValue;

    private final T value;

    private final int titleResourceId;

    private final int infoResourceId;

    private final boolean triggersRefresh;

    private final boolean receiveRefresh;

    /**
     * The working value starts as a copy of the default, so later updates never alter
     * defaultValue; valueType is taken from the default.
     */
    public AbstractOption(final int key, final T defaultValue, final OptionType optionType, final int titleResourceId, final int infoResourceId, final boolean triggersRefresh, final boolean receiveRefresh) {
        this.key = key;
        this.valueType = defaultValue.getValueType();
        this.optionType = optionType;
        this.defaultValue = defaultValue;
        this.value = (T)defaultValue.copy();
        this.titleResourceId = titleResourceId;
        this.infoResourceId = infoResourceId;
        this.triggersRefresh = triggersRefresh;
        this.receiveRefresh = receiveRefresh;
    }

    public int getKey() {
        return key;
    }

    public void reset() {
        value.update(defaultValue.get());
    }

    public T getValue() {
        return value;
    }

    /**
     * A value whose ValueType differs is ignored without error; otherwise only its content is
     * copied into the existing attribute.
     */
    public void setValue(final T value) {
        if (value.getValueType() == getValueType()) {
            this.value.update(value.get());
        }
    }

    public OptionType getOptionType() {
        return optionType;
    }

    /**
     * Options that are not ready are reported as HIDDEN whatever their declared type.
     */
    public OptionType getInContextOptionType() {
        if (isReady()) {
            return optionType;
        } else {
            return OptionType.HIDDEN;
        }
    }

    public ValueType getValueType() {
        return valueType;
    }

    public int getTitleResourceId() {
        return titleResourceId;
    }

    public int getInfoResourceId() {
        return infoResourceId;
    }

    public boolean isTriggersRefresh() {
        return triggersRefresh;
    }

    public boolean isReceiveRefresh() {
        return receiveRefresh;
    }

    public abstract void up();
    public abstract void down();

    public abstract String getDisplayValue();

    public abstract AbstractAttribute getRuntimeAttributeValue();

    public abstract AbstractAttribute getPersistAttributeValue();

    public abstract void loadAttributeValue(final AbstractAttribute value, boolean fromRuntime);

    public abstract boolean isReady();

    /**
     * Empty hook; none of the subclasses here override it.
     */
    public void updateTrigered() {

    }
}
