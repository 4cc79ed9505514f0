/*
 * Shows one ProfileSet from the shared ProfileController as a list of editable option rows.
 * onCreate picks the set by an intent index and hands both the index and the set to
 * MainArrayAdapter. The adapter builds a slider row, a spinner-with-image row or an empty spacer
 * row for each option, and it is itself the click, spinner and seekbar listener for every row.
 * Each widget carries its row's ViewHolder as its tag, so these shared listeners find the option
 * through ViewHolder.index. Slider edits are written straight into the SliderOption, while spinner
 * choices go through controller.changeIndex and then redraw the list.
 */
package com.calvotix.mobilevrstation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.profile.ProfileController;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.profile.ProfileSet;
import com.calvotix.mobilevrstation.profile.attributes.IntAttribute;
import com.calvotix.mobilevrstation.profile.options.AbstractListOption;
import com.calvotix.mobilevrstation.profile.options.AbstractOption;
import com.calvotix.mobilevrstation.profile.options.OptionType;
import com.calvotix.mobilevrstation.profile.options.SliderOption;

public class ProfileSetActivity extends AppCompatActivity {

    /**
     * Intent extra key read in onCreate; it holds the set's position in controller.getSets(), and
     * 0 is used when the extra is absent.
     */
    public static final String PROFILE_SET_INDEX = "ProfileSetIndex";

    public static final String TAG = "ProfileSetActivity";

    private ListView listView;

    private ProfileController controller;

    private int profileSetIndex = 0;

    private ProfileSet profileSet = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_set);

        listView = findViewById(R.id.listView);
        listView.setClickable(true);

        Intent intent = getIntent();

        profileSetIndex = intent.getIntExtra(PROFILE_SET_INDEX, 0);

        controller = ProfileManager.SINGLETON.getController();

        // An out-of-range index falls back to 0 (for example, -1, or 5 with three sets). The
        // get(0) below then needs the controller to hold at least one set.
        if (profileSetIndex < 0 || profileSetIndex >= controller.getSets().size()) {
            profileSetIndex = 0;
        }

        profileSet = controller.getSets().get(profileSetIndex);

        setTitle(profileSet.getTitleId());

        // The adapter receives the index as well as the set because changeIndex is addressed by
        // set index, not by the ProfileSet object.
        listView.setAdapter(new MainArrayAdapter(listView, controller, profileSetIndex, profileSet, this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the activity's own references are cleared here; the adapter keeps its own
        // references to the controller and the set.
        profileSet = null;

        controller = null;

    }

    /**
     * One instance serves all rows, so each callback first reads the ViewHolder from the widget's
     * tag to learn which option it is acting on.
     */
    public static class MainArrayAdapter extends BaseAdapter implements
            View.OnClickListener,
            AdapterView.OnItemSelectedListener,
            SeekBar.OnSeekBarChangeListener {

        private ProfileController controller;

        private ProfileSet profileSet;

        private int profileSetIndex;

        /**
         * Fixed at construction. getCount reports this number rather than the live size of
         * profileSet.getOptions().
         */
        private int size;

        private Activity context;

        private ListView listView;

        public MainArrayAdapter(ListView listView, ProfileController controller, int profileSetIndex, ProfileSet profileSet, Activity context) {

            this.listView = listView;

            this.controller = controller;

            this.profileSet = profileSet;

            this.profileSetIndex = profileSetIndex;

            this.size = profileSet.getOptions().size();

            this.context = context;

        }

        @Override
        public void onClick(View view) {
            // The tag is the ViewHolder attached to the info, increase and decrease buttons in
            // getView.
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            AbstractOption option = getItem(viewHolder.index);

            if (option.getOptionType() == OptionType.SLIDER) {
                SliderOption sliderOption = (SliderOption) option;

                switch (view.getId()) {
                    case R.id.info:
                        // An id of -1 means the option has no info text, so no toast is shown.
                        if (sliderOption.getInfoResourceId() != -1) {

                            Toast.makeText(context, CommonReferences.applicationContext.getResources().getString(sliderOption.getInfoResourceId()), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.increase:
                        // The value changes inside SliderOption rather than through the SeekBar,
                        // so updateSeekbarView must copy it back into the bar and the value label.
                        sliderOption.shift(true);
                        updateSeekbarView(viewHolder, sliderOption);
                        break;
                    case R.id.decrease:
                        sliderOption.shift(false);
                        updateSeekbarView(viewHolder, sliderOption);
                        break;
                }

            }

        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public AbstractOption getItem(int i) {

            return profileSet.getOptions().get(i);

        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            View rowView = convertView;

            AbstractOption option = getItem(position);

            OptionType optionType = option.getInContextOptionType();

            // A recycled row is reused only if it was built for the same in-context type.
            // getViewTypeCount is not overridden, so the ListView may hand back a row of any kind.
            if (rowView != null) {
                ViewHolder recycledHolder = (ViewHolder) rowView.getTag();
                if (recycledHolder.optionType != optionType) {
                    rowView = null;
                }
            }

            ViewHolder viewHolder;

            if (rowView == null) {

                viewHolder = new ViewHolder();

                viewHolder.optionType = optionType;

                LayoutInflater layoutInflator = LayoutInflater.from(context);

                switch (optionType) {
                    case SLIDER:
                        rowView = layoutInflator.inflate(R.layout.row_seekbar, viewGroup, false);
                        viewHolder.label = rowView.findViewById(R.id.label);
                        viewHolder.seekBarInput = rowView.findViewById(R.id.input);
                        // The SeekBar carries the holder so that onProgressChanged can find the
                        // option index.
                        viewHolder.seekBarInput.setTag(viewHolder);

                        viewHolder.decreaseButton = rowView.findViewById(R.id.decrease);
                        viewHolder.decreaseButton.setTag(viewHolder);
                        viewHolder.decreaseButton.setOnClickListener(this);

                        viewHolder.increaseButton = rowView.findViewById(R.id.increase);
                        viewHolder.increaseButton.setTag(viewHolder);
                        viewHolder.increaseButton.setOnClickListener(this);

                        viewHolder.questionButton = rowView.findViewById(R.id.info);
                        viewHolder.questionButton.setTag(viewHolder);
                        viewHolder.questionButton.setOnClickListener(this);

                        viewHolder.value = rowView.findViewById(R.id.value);
                        // The value field is display-only; it is filled from getDisplayValue and
                        // cannot be edited or focused.
                        viewHolder.value.setEnabled(false);
                        viewHolder.value.setFocusableInTouchMode(false);
                        break;
                    case HIDDEN:
                        // Spacer rows set no widgets on the holder, which is why the label is
                        // skipped for HIDDEN further down.
                        rowView = layoutInflator.inflate(R.layout.row_spacer, viewGroup, false);
                        break;
                    case LIST:
                        rowView = layoutInflator.inflate(R.layout.row_spinner_image, viewGroup, false);

                        viewHolder.label = rowView.findViewById(R.id.label);
                        viewHolder.imageView = rowView.findViewById(R.id.image);

                        viewHolder.spinnerInput = rowView.findViewById(R.id.input);
                        viewHolder.spinnerInput.setTag(viewHolder);
                        break;
                }

                rowView.setClickable(true);

                rowView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            // This is set on every bind, because a recycled row can move to a different position.
            viewHolder.index = position;

            switch (optionType) {
                case LIST:
                    AbstractListOption listOption = (AbstractListOption) option;

                    // The listener is detached while the adapter and selection are set, so that
                    // rebinding does not route through onItemSelected. That handler also ignores
                    // any position equal to the current selected index.
                    viewHolder.spinnerInput.setOnItemSelectedListener(null);

                    if (listOption.getImageResourceId() != -1) {
                        viewHolder.imageView.setImageResource(listOption.getImageResourceId());
                    } else {
                        // An image id of -1 means the option has no image of its own, so a default
                        // icon is shown.
                        viewHolder.imageView.setImageResource(R.mipmap.wizard_icon_yes);
                    }

                    viewHolder.spinnerInput.setAdapter(listOption.getAdapter(context));

                    int index = listOption.getSelectedIndex();

                    viewHolder.spinnerInput.setSelection(index);
                    viewHolder.spinnerInput.setOnItemSelectedListener(this);
                    break;
                case SLIDER:
                    updateSeekbarView(viewHolder, (SliderOption) option);
                    break;
            }

            if (optionType != OptionType.HIDDEN) viewHolder.label.setText(option.getTitleResourceId());

            return rowView;
        }

        /**
         * The listener is removed first so that setProgress does not call onProgressChanged and
         * write the value back. For example, with max 10 and value 4, the bar sits at 4 of 10 and
         * the label shows getDisplayValue.
         */
        private void updateSeekbarView(ViewHolder viewHolder, SliderOption option) {
            viewHolder.seekBarInput.setOnSeekBarChangeListener(null);
            viewHolder.seekBarInput.setMax(option.getMaxValue());
            viewHolder.seekBarInput.setProgress(option.getValue().get().intValue());
            viewHolder.value.setText(option.getDisplayValue());
            viewHolder.seekBarInput.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            // The Spinner's tag is the ViewHolder attached in getView; a spinner without one is
            // ignored.
            ViewHolder viewHolder = (ViewHolder) adapterView.getTag();

            if (viewHolder != null) {

                AbstractOption option = getItem(viewHolder.index);

                if (option.getOptionType() == OptionType.LIST) {

                    AbstractListOption listOption = (AbstractListOption) option;

                    // Only a real change reaches the controller: if index 2 is already selected
                    // and 2 is picked again, nothing happens. Otherwise notifyDataSetChanged
                    // rebinds every row from the updated options.
                    if (listOption.getSelectedIndex() != position) {
                        controller.changeIndex(profileSetIndex, option.getKey(), position);
                        notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // fromUser is not checked. Programmatic updates are kept out by updateSeekbarView
            // detaching this listener, so every call that does arrive stores the progress as the
            // new value.
            ViewHolder viewHolder = (ViewHolder) seekBar.getTag();

            AbstractOption option = getItem(viewHolder.index);

            if (option.getOptionType() == OptionType.SLIDER) {

                SliderOption sliderOption = (SliderOption) option;

                sliderOption.setValue(new IntAttribute(progress));

                viewHolder.value.setText(sliderOption.getDisplayValue());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Caches a row's widgets along with the option index and layout type. Fields that its
         * layout lacks stay null.
         */
        private static class ViewHolder {

            int index;

            public TextView label;

            public Spinner spinnerInput;

            public OptionType optionType;

            public TextView value;

            public SeekBar seekBarInput;

            public Button decreaseButton;

            public Button increaseButton;

            public Button questionButton;

            public ImageView imageView;

            public void shutdown() {

                label = null;

                spinnerInput = null;

                seekBarInput = null;

                decreaseButton = null;

                increaseButton = null;

                questionButton = null;

                imageView = null;

                value = null;

            }
        }
    }


}
