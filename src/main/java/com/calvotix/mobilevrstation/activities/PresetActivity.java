/*
 * Screen that edits one preset definition as a list of rows. onCreate either starts a fresh
 * PresetDefinition with default settings and the next free index from PresetManager, or builds a
 * new instance with the requested identifier and fills it from the stored preset through
 * copyEverythingFrom. buildCommonItems supplies fixed rows for the name and six enum-backed
 * spinners. MainArrayAdapter shows those rows and then one seekbar row per geometry attribute of
 * the current projection. Every widget listener writes straight into the shared PresetDefinition,
 * and PresetManager only receives it when savePresetTouched puts it and closes the screen.
 */
package com.calvotix.mobilevrstation.activities;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.activities.utils.SpinnerValue;
import com.calvotix.mobilevrstation.vr.geometry.GeometryAttribute;
import com.calvotix.mobilevrstation.vr.geometry.GeometryManager;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionColorFilters;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionFill;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionFlip;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionIPD;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionMode;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionProjection;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionType;
import com.calvotix.mobilevrstation.vr.presets.PresetManager;
import com.calvotix.mobilevrstation.wizard.base.AbstractWizPage;

import java.util.List;

public class PresetActivity extends AppCompatActivity {

    /**
     * Intent extra key holding the preset identifier; -1, which is also the default when the extra
     * is absent, means create a new preset.
     */
    public static final String PRESET_IDENTIFIER = "PresetIdentifier";

    /**
     * Name and spinner rows that every rebuild of the list reuses; built once in onCreate and
     * passed to the adapter, which places them before the geometry rows.
     */
    private ImmutableList<LinkedItem> commonItems;

    /**
     * The preset being edited; the adapter mutates it in place and savePresetTouched hands it to
     * PresetManager.
     */
    private PresetDefinition presetDefinition;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preset);

        setTitle(R.string.preset_single);

        listView = findViewById(R.id.listView);
        listView.setClickable(true);

        final int presetIdentifer = getIntent().getIntExtra(PRESET_IDENTIFIER, -1);

        PresetManager presetManager = PresetManager.SINGLETON;

        // -1 comes from the new-preset action in PresetsActivity or from a missing extra, and
        // takes the next index from PresetManager.
        if (presetIdentifer == -1) {
            presetDefinition = new PresetDefinition("New", presetManager.getNextIndex(), "Plane", PresetDefinitionType.Common, PresetDefinitionFill.Adapt, PresetDefinitionMode.FLAT, PresetDefinitionIPD.Normal, PresetDefinitionFlip.OFF, PresetDefinitionColorFilters.OFF);
        } else if (presetIdentifer > 0) {
            // The local variable shadows the field: this local is the stored preset, while
            // this.presetDefinition is a placeholder created here with the same identifier and
            // then given the stored settings, so the rows edit an object other than the instance
            // getPreset returned.
            PresetDefinition presetDefinition = presetManager.getPreset(presetIdentifer);
            this.presetDefinition = new PresetDefinition("New", presetIdentifer, "Plane", PresetDefinitionType.Common, PresetDefinitionFill.Adapt, PresetDefinitionMode.FLAT, PresetDefinitionIPD.Normal, PresetDefinitionFlip.OFF, PresetDefinitionColorFilters.OFF);
            this.presetDefinition.copyEverythingFrom(presetDefinition);
        }

        commonItems = buildCommonItems();
        // The adapter starts from an empty list; its constructor fills it through updateList with
        // the common rows followed by the geometry rows.
        listView.setAdapter(new MainArrayAdapter(Lists.<LinkedItem>newArrayList(), this, presetDefinition, commonItems));
    }

    /**
     * Bound from the layout as a click handler; put stores the edited definition in PresetManager,
     * then finish returns to PresetsActivity, whose onResume reloads its list.
     */
    public void savePresetTouched(View view) {
        PresetManager.SINGLETON.put(presetDefinition);
        finish();
    }

    /**
     * Chooses the row layout in getView: INPUT a text field, SPINNER a spinner with an image, and
     * both SEEKBAR and GEOMETRYATTRIBUTE the seekbar row; of the last two, only GEOMETRYATTRIBUTE
     * rows are filled with values.
     */
    public enum LinkedType {
        INPUT,
        SPINNER,
        SEEKBAR,
        GEOMETRYATTRIBUTE
    }

    /**
     * Each row key is what MainArrayAdapter passes to getStringValue, getIntValue and setIntValue
     * on PresetDefinition, so the keys must be ones the definition understands; spinner choices
     * come from each enum's values() through SpinnerValue.convert.
     */
    private ImmutableList<LinkedItem> buildCommonItems() {
        List<LinkedItem> items = Lists.newArrayList();
        Resources res = getResources();
        items.add(new TextItem(res.getString(R.string.preset_name), "krpNAME", true));
        items.add(new SpinnerItem(res.getString(R.string.preset_projection), "krpPROJ", true, this) {
            @Override
            public List<SpinnerValue> buildItems() {
                return SpinnerValue.convert(PresetDefinitionProjection.values());
            }
        });
        items.add(new SpinnerItem(res.getString(R.string.preset_mode), "krpMODE", true, this) {
            @Override
            public List<SpinnerValue> buildItems() {
                return SpinnerValue.convert(PresetDefinitionMode.values());
            }
        });
        items.add(new SpinnerItem(res.getString(R.string.preset_fill), "krpFILL", true, this) {
            @Override
            public List<SpinnerValue> buildItems() {
                return SpinnerValue.convert(PresetDefinitionFill.values());
            }
        });
        items.add(new SpinnerItem(res.getString(R.string.preset_flip), "krpFLIP", true, this) {
            @Override
            public List<SpinnerValue> buildItems() {
                return SpinnerValue.convert(PresetDefinitionFlip.values());
            }
        });
        items.add(new SpinnerItem(res.getString(R.string.preset_ipd), "krpIPD", true, this) {
            @Override
            public List<SpinnerValue> buildItems() {
                return SpinnerValue.convert(PresetDefinitionIPD.values());
            }
        });
        items.add(new SpinnerItem(res.getString(R.string.preset_filter), "krpFILTER", true, this) {
            @Override
            public List<SpinnerValue> buildItems() {
                return SpinnerValue.convert(PresetDefinitionColorFilters.values());
            }
        });
        return ImmutableList.copyOf(items);
    }

    /**
     * Base row model: the label shown in the row, the key into the PresetDefinition, the type that
     * picks the layout, and a standard flag that getView does not read.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static abstract class LinkedItem {
        private final String label;
        private final String key;
        private final LinkedType type;
        private final boolean standard;

        public LinkedItem(final String label, final String key, final LinkedType type, final boolean standard) {
            this.label = label;
            this.key = key;
            this.type = type;
            this.standard = standard;
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        public LinkedType getType() {
            return type;
        }

        public boolean isStandard() {
            return standard;
        }
    }

    /**
     * Free-text row; its edits reach onTextChanged, which always writes the preset name whatever
     * the key.
     */
    public static class TextItem extends LinkedItem {
        public TextItem(final String label, final String key, final boolean standard) {
            super(label, key, LinkedType.INPUT, standard);
        }
    }

    /**
     * Seekbar row backed by a GeometryAttribute taken from the definition; the row edits that
     * attribute object directly rather than through a key lookup, and is never standard.
     */
    public static class GeometryAttributeItem extends LinkedItem {

        private final GeometryAttribute attribute;

        public GeometryAttributeItem(final String label, final String key, final GeometryAttribute attribute) {
            super(label, key, LinkedType.GEOMETRYATTRIBUTE, false);
            this.attribute = attribute;
        }

        public GeometryAttribute getAttribute() {
            return attribute;
        }
    }

    /**
     * Spinner row whose choices are fixed at construction: buildItems is called from this
     * constructor before any subclass field is set, so overrides must build their list from static
     * data only, as the anonymous subclasses in buildCommonItems do.
     */
    public static abstract class SpinnerItem extends LinkedItem {

        private ImmutableList<SpinnerValue> items;

        public SpinnerItem(final String label, final String key, final boolean standard, final Activity context) {
            super(label, key, LinkedType.SPINNER, standard);
            this.items = ImmutableList.copyOf(buildItems());
            // One adapter per row model, reused on every bind, so a recycled spinner only has to
            // switch adapters.
            this.adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        }

        @SuppressWarnings("unused")
        ArrayAdapter<SpinnerValue> adapter;

        public ArrayAdapter<SpinnerValue> getAdapter() {
            return adapter;
        }

        public List<SpinnerValue> getItems() {
            return items;
        }

        public abstract List<SpinnerValue> buildItems();
    }

    public static class MainArrayAdapter extends ArrayAdapter<LinkedItem> implements View.OnClickListener, TextWatcher, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
        private List<LinkedItem> dataSet;
        private Activity mContext;

        private final PresetDefinition definition;

        private List<LinkedItem> commonItems;

        /**
         * Rebuilds the rows: common rows first, then one GeometryAttributeItem per key in the
         * current projection's attribute order, each attribute taken from the definition. It runs
         * at construction and again whenever setIntValue returns true for a spinner change, so the
         * geometry rows follow the selected projection.
         */
        public void updateList() {
            List<LinkedItem> items = Lists.newArrayList();
            items.addAll(commonItems);

            GeometryManager gm = GeometryManager.SINGLETON;
            GeometryAttribute attribute = null;
            for (String s : gm.getGeometry(definition.getProjectionKey()).getAttributeOrder()) {
                attribute = definition.getAttribute(s);
                items.add(new GeometryAttributeItem(attribute.getName(), attribute.getKey(), attribute));
            }
            // clear() empties the adapter's backing list, which is the same list object as
            // dataSet, so the addAll on dataSet refills what the adapter shows before
            // notifyDataSetChanged redraws it.
            clear();
            dataSet.addAll(items);
            notifyDataSetChanged();
        }

        public MainArrayAdapter(List<LinkedItem> data, Activity context, PresetDefinition definition, List<LinkedItem> commonItems) {
            super(context, R.layout.main_std_listitem, data);
            this.dataSet = data;
            this.mContext = context;
            this.definition = definition;
            this.commonItems = commonItems;
            this.updateList();
        }

        @Override
        public void onClick(View v) {
            // Each button's tag is its row holder, and the holder's index is refreshed on every
            // bind, so one listener serves all rows. Decrease and increase shift the attribute by
            // a step and then redraw the seekbar and the value text. Info shows the attribute's
            // string resource unless getInfo returns -1.
            ImageViewOrOtherHolder viewHolder = (ImageViewOrOtherHolder) v.getTag();
            final int position = viewHolder.index;
            LinkedItem dataModel = dataSet.get(position);

            if (dataModel instanceof GeometryAttributeItem) {
                GeometryAttributeItem geometryAttributeItem = (GeometryAttributeItem) dataModel;
                switch (v.getId()) {
                    case R.id.decrease:
                        geometryAttributeItem.getAttribute().shift(false);
                        updateSeekbarView(viewHolder, geometryAttributeItem);
                        break;
                    case R.id.increase:
                        geometryAttributeItem.getAttribute().shift(true);
                        updateSeekbarView(viewHolder, geometryAttributeItem);
                        break;
                    case R.id.info:
                        if (geometryAttributeItem.getAttribute().getInfo() != -1) {
                            Toast.makeText(mContext, CommonReferences.applicationContext.getResources().getString(geometryAttributeItem.getAttribute().getInfo()), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Also fires for programmatic setProgress, which is why updateSeekbarView detaches
            // this listener while it sets the range; here the progress level is turned back into
            // the attribute value and its text is redrawn.
            ImageViewOrOtherHolder viewHolder = (ImageViewOrOtherHolder) seekBar.getTag();
            final int position = viewHolder.index;
            LinkedItem dataModel = dataSet.get(position);
            if (!(dataModel instanceof GeometryAttributeItem)) {
                return;
            }
            GeometryAttributeItem geometryAttributeItem = (GeometryAttributeItem) dataModel;
            geometryAttributeItem.getAttribute().setValueFromProgressLevel(progress);
            viewHolder.value.setText(geometryAttributeItem.getAttribute().getTextValue());
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Runs for every INPUT row, and the name row is the only one. Text that filterInput
            // reduces to empty is stored as "Untitled", while the field itself keeps what was
            // typed.
            String rawName = AbstractWizPage.filterInput(s.toString());
            if (rawName.length() == 0) {
                rawName = "Untitled";
            }
            definition.setName(rawName);
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            //nothing
        }

        @Override
        public void afterTextChanged(final Editable s) {
            //nothing
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View viewItem, int position, long id) {
            // The spinner's tag is the holder set in getView; when the tag is null the event is
            // ignored.
            ImageViewOrOtherHolder viewHolder = (ImageViewOrOtherHolder) parent.getTag();

            if (viewHolder != null) {
                final int oPosition = viewHolder.index;
                LinkedItem holderItem = dataSet.get(oPosition);
                // The chosen entry changes the row image at once and is written to the definition
                // under the row's key.
                Object rawItem = viewHolder.spinnerInput.getAdapter().getItem(position);
                if (rawItem instanceof SpinnerValue) {
                    SpinnerValue spinnerValue = (SpinnerValue) rawItem;
                    viewHolder.imageView.setImageResource(spinnerValue.getImageRef());
                    if (definition.setIntValue(holderItem.getKey(), spinnerValue.getValue())) {
                        updateList();
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            //nothing
        }

        /**
         * Detaching the listener first keeps setMax and setProgress from firing onProgressChanged,
         * which would write the progress back into the attribute while the range is being changed.
         * The range is getProgressLevels() and the position is the attribute's current level.
         */
        private void updateSeekbarView(final ImageViewOrOtherHolder viewHolder, final GeometryAttributeItem attributeItem) {
            viewHolder.seekBarInput.setOnSeekBarChangeListener(null);
            GeometryAttribute attribute = attributeItem.getAttribute();
            viewHolder.seekBarInput.setMax(attribute.getProgressLevels());
            viewHolder.seekBarInput.setProgress(attribute.getProgressLevel());
            viewHolder.value.setText(attribute.getTextValue());
            viewHolder.seekBarInput.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final LinkedItem item = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView != null) {
                // ListView may hand back a recycled row of any layout, because this adapter
                // declares a single view type; a row whose holder lacks the widget this item needs
                // is dropped, and a fresh one is inflated below.
                ImageViewOrOtherHolder viewHolder = (ImageViewOrOtherHolder) convertView.getTag();
                switch (item.getType()) {
                    case INPUT:
                        if (viewHolder.textInput == null) {
                            convertView = null;
                        }
                        break;
                    case SPINNER:
                        if (viewHolder.spinnerInput == null) {
                            convertView = null;
                        }
                        break;
                    case GEOMETRYATTRIBUTE:
                    case SEEKBAR:
                        if (viewHolder.seekBarInput == null) {
                            convertView = null;
                        }
                        break;
                }
            }

            final ImageViewOrOtherHolder viewHolder; // view lookup cache stored in tag

            if (convertView == null) {

                viewHolder = new ImageViewOrOtherHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());

                // Each layout stores the holder on its input widgets as well as on the row,
                // because the listeners receive the widget and read the row index from its tag.
                switch (item.getType()) {
                    case INPUT:
                        convertView = inflater.inflate(R.layout.row_input, parent, false);
                        viewHolder.label = convertView.findViewById(R.id.label);

                        viewHolder.textInput = convertView.findViewById(R.id.input);
                        viewHolder.textInput.setTag(viewHolder);
                        break;
                    case SPINNER:
                        convertView = inflater.inflate(R.layout.row_spinner_image, parent, false);

                        viewHolder.label = convertView.findViewById(R.id.label);
                        viewHolder.imageView = convertView.findViewById(R.id.image);
                        viewHolder.spinnerInput = convertView.findViewById(R.id.input);
                        viewHolder.spinnerInput.setTag(viewHolder);
                        break;
                    case GEOMETRYATTRIBUTE:
                        // Fall through
                    case SEEKBAR:
                        convertView = inflater.inflate(R.layout.row_seekbar, parent, false);
                        viewHolder.label = convertView.findViewById(R.id.label);

                        viewHolder.seekBarInput = convertView.findViewById(R.id.input);
                        viewHolder.seekBarInput.setTag(viewHolder);

                        viewHolder.decreaseButton = convertView.findViewById(R.id.decrease);
                        viewHolder.decreaseButton.setTag(viewHolder);
                        viewHolder.decreaseButton.setOnClickListener(this);

                        viewHolder.increaseButton = convertView.findViewById(R.id.increase);
                        viewHolder.increaseButton.setTag(viewHolder);
                        viewHolder.increaseButton.setOnClickListener(this);

                        viewHolder.questionButton = convertView.findViewById(R.id.info);
                        viewHolder.questionButton.setTag(viewHolder);
                        viewHolder.questionButton.setOnClickListener(this);

                        viewHolder.value = convertView.findViewById(R.id.value);
                        // The value field is display-only; it changes only through the seekbar and
                        // the buttons.
                        viewHolder.value.setEnabled(false);
                        viewHolder.value.setFocusableInTouchMode(false);
                        break;
                }
                convertView.setClickable(true);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ImageViewOrOtherHolder) convertView.getTag();
            }
            // Must be set on every bind, new or recycled, because the click, text, spinner and
            // seekbar callbacks look the item up in dataSet by this index.
            viewHolder.index = position;
            // Populate the data into the template view using the data object
            switch (item.getType()) {
                case INPUT:
                    // The watcher is removed while setText loads the stored value, so loading does
                    // not run onTextChanged and rewrite the name.
                    viewHolder.textInput.removeTextChangedListener(this);
                    viewHolder.textInput.setText(definition.getStringValue(item.getKey()));
                    viewHolder.textInput.addTextChangedListener(this);
                    break;
                case SPINNER:
                    SpinnerItem spinnerItem = (SpinnerItem) item;
                    viewHolder.spinnerInput.setAdapter(spinnerItem.getAdapter());
                    // Selects the spinner entry whose value equals the stored one and shows its
                    // image; a stored value matching the third entry gives selection 2. With no
                    // match, the selection and image stay as they were. The listener is attached
                    // only after this.
                    int curValue = definition.getIntValue(item.getKey());
                    for (int s = 0; s < spinnerItem.getItems().size(); s++) {
                        if (spinnerItem.getItems().get(s).getValue() == curValue) {
                            viewHolder.spinnerInput.setSelection(s);
                            viewHolder.imageView.setImageResource(spinnerItem.getItems().get(s).getImageRef());
                            break;
                        }
                    }
                    viewHolder.spinnerInput.setOnItemSelectedListener(this);
                    break;
                case GEOMETRYATTRIBUTE:
                    GeometryAttributeItem geometryItem = (GeometryAttributeItem) item;
                    updateSeekbarView(viewHolder, geometryItem);
                    break;
            }
            viewHolder.label.setText(item.getLabel());
            return convertView;
        }

        /**
         * Lookup cache for one row. Only the fields of the inflated layout are set, and getView
         * tests which ones are null to decide whether a recycled row fits the item.
         */
        private static class ImageViewOrOtherHolder {
            int index;
            TextView label;
            ImageView imageView;
            Spinner spinnerInput;
            TextView textInput;
            SeekBar seekBarInput;
            TextView value;
            Button decreaseButton;
            Button increaseButton;
            Button questionButton;
        }
    }
}
