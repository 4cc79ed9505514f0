/*
 * Integer option chosen from a list. up fills the list from generateOptions, reset and
 * determineIndexesFor map the stored value onto a list position, and selectIndex writes a chosen
 * entry's value back into the attribute. The ready flag gates output: when false the option is
 * hidden, its runtime value is null and its display is empty. A spinner adapter is built lazily
 * over the live list and dropped on reset and down.
 */
package com.calvotix.mobilevrstation.profile.options;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.profile.attributes.AbstractAttribute;
import com.calvotix.mobilevrstation.profile.attributes.IntAttribute;

import java.util.List;

public abstract class AbstractListOption extends AbstractOption<IntAttribute> {
    protected int selectedIndex = 0;

    protected final List<ListOptionValue> optionValues;

    private boolean ready;

    private ArrayAdapter<ListOptionValue> adapter;

    private final int imageResourceId;

    public AbstractListOption(final int key, final IntAttribute defaultValue, final int titleResourceId, final int infoResourceId, final int imageResourceId, final boolean triggersRefresh, final boolean receiveRefresh) {
        super(key, defaultValue, OptionType.LIST, titleResourceId, infoResourceId, triggersRefresh, receiveRefresh);
        optionValues = Lists.newArrayList();
        ready = false;
        adapter = null;
        this.imageResourceId = imageResourceId;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * ready is set here but then recomputed by reset, so after up the option is ready only if the
     * default value appears in the list.
     */
    public void up() {
        optionValues.addAll(generateOptions());
        ready = optionValues.size() > 0;
        reset();
    }

    public void down() {
        optionValues.clear();
        ready = false;
        adapter = null;
    }

    public void reset() {
        super.reset();
        determineIndexesFor(defaultValue.get());
        adapter = null;
    }

    /**
     * The adapter wraps optionValues itself; down and reset null it so the next call rebuilds it.
     */
    public ArrayAdapter<ListOptionValue> getAdapter(Context context) {
        if (adapter == null) {
            adapter = new ArrayAdapter<ListOptionValue>(context, android.R.layout.simple_spinner_item, optionValues);
        }
        return adapter;
    }

    /**
     * Stops at the first entry equal to desiredValue, otherwise falls back to the entry matching
     * the default. For example, with values [-1, 100, 101] and default -1, desired 101 gives index
     * 2 and desired 5 gives 0; if neither matches, the index is -1 and the option is not ready.
     */
    public void determineIndexesFor(int desiredValue) {

        int selectedWanted = -1;
        int selectedDefault = -1;

        for (int x = 0; x < optionValues.size(); x++) {
            ListOptionValue optionValue = optionValues.get(x);

            if (optionValue.getValue() == desiredValue) {
                selectedWanted = x;
                break;
            } else if (optionValue.getValue() == defaultValue.get()) {
                selectedDefault = x;
            }

        }

        if (selectedWanted != -1) {
            selectedIndex = selectedWanted;
        } else {
            selectedIndex = selectedDefault;
        }

        ready = selectedIndex != -1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void selectIndex(int index) {
        this.selectedIndex = index;
        getValue().update(optionValues.get(selectedIndex).getValue());
    }

    @Override
    public AbstractAttribute getRuntimeAttributeValue() {
        return ready?getValue():null;
    }

    @Override
    public AbstractAttribute getPersistAttributeValue() {
        AbstractAttribute runtimeValue = getRuntimeAttributeValue();
        return runtimeValue != null ? runtimeValue.copy() : null;
    }

    /**
     * Missing or non-integer input falls back to the default; the list position is realigned only
     * when fromRuntime is true.
     */
    @Override
    public void loadAttributeValue(AbstractAttribute value, boolean fromRuntime) {
        int newValue = defaultValue.get();
        if (value != null && value instanceof IntAttribute) {
            newValue = ((IntAttribute)value).get();
        }

        getValue().update(newValue);

        if (fromRuntime) {
            determineIndexesFor(newValue);
        }
    }

    protected abstract List<ListOptionValue> generateOptions();

    public String getDisplayValue() {
        return ready?optionValues.get(selectedIndex).getDisplay():"";
    }

    public int getImageResourceId() {
        return imageResourceId;
    }
}
