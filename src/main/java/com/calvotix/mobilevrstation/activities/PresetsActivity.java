/*
 * Screen listing every preset from PresetManager; it is rebuilt in onResume so that changes saved
 * in the editor show up on return. Tapping a row opens PresetActivity for that identifier through
 * editPreset. A long press opens a context menu with Edit and either Delete, for identifiers above
 * 1000, or Reset, for the rest. The options popup either starts a new preset by passing -1 or
 * resets all presets, and each change to PresetManager is followed by updatePresets, which swaps
 * in a new adapter over a fresh list.
 */
package com.calvotix.mobilevrstation.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.PresetMenuItem;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;
import com.calvotix.mobilevrstation.vr.presets.PresetManager;

import java.util.List;

public class PresetsActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presets);
        setTitle(R.string.preset_plural);
        listView = findViewById(R.id.listView);
        listView.setClickable(true);
        listView.setLongClickable(true);
        // Long presses on the rows then call onCreateContextMenu with the ListView as the view.
        registerForContextMenu(listView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo contextMenuInfo) {
        switch (v.getId()) {
            case R.id.listView:
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
                int position = info.position;

                // info.position indexes the current adapter, whose items are the PresetMenuItem
                // objects built in updatePresets.
                PresetMenuItem item = (PresetMenuItem) listView.getAdapter().getItem(position);
                PresetDefinition preset = item.getPresetDefinition();

                menu.setHeaderTitle(R.string.preset_options);
                // Item ids 1, 2 and 3 are the ones onContextItemSelected switches on. Identifier
                // 1001 gets Delete and identifier 1000 gets Reset, so a preset never shows both.
                menu.add(Menu.NONE, 1, Menu.NONE, R.string.preset_edit);
                if (preset.getIdentifier() > 1000) {
                    menu.add(Menu.NONE, 2, 1, R.string.preset_delete);
                } else {
                    menu.add(Menu.NONE, 3, 2, R.string.preset_reset);
                }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int position = ((AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo()).position;
        PresetMenuItem item = (PresetMenuItem) listView.getAdapter().getItem(position);
        PresetDefinition preset = item.getPresetDefinition();
        switch (menuItem.getItemId()) {
            case 1:
                editPreset(preset.getIdentifier(), this);
                return true;
            case 2:
                // The threshold is checked again so the action matches the one onCreateContextMenu
                // offered for this preset.
                if (preset.getIdentifier() > 1000) {
                    PresetManager.SINGLETON.removePreset(preset.getIdentifier());
                    updatePresets();
                }
                return true;
            case 3:
                if (preset.getIdentifier() <= 1000) {
                    // Reset
                    PresetManager.SINGLETON.resetPreset(preset.getIdentifier());
                    updatePresets();
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, which is why onCreate does not fill the list itself.
        updatePresets();
    }

    /**
     * A new adapter is built on each call, so the list reflects any preset added, removed or reset
     * since the last call.
     */
    public void updatePresets() {
        List<PresetMenuItem> items = Lists.newArrayList();
        PresetManager pm = PresetManager.SINGLETON;

        for (PresetDefinition definition : pm.getDefinitions()) {
            items.add(new PresetMenuItem(definition));
        }

        listView.setAdapter(new MainArrayAdapter(items, this));
    }

    /**
     * Bound from the layout as a click handler; the popup is filled from the presets menu resource
     * and answered by onMenuItemClick.
     */
    public void presetOptionsTouched(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(this);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.presets, popupMenu.getMenu());
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.newPreset:
                // -1 makes PresetActivity create a new definition with the next index.
                editPreset(-1, this);
                return true;
            case R.id.resetPresets:
                PresetManager.SINGLETON.reset();
                updatePresets();
                return true;
        }
        // Ids not handled here return false.
        return false;
    }

    public static class MainArrayAdapter extends ArrayAdapter<PresetMenuItem> implements View.OnClickListener {
        private List<PresetMenuItem> dataSet;
        private Activity mContext;

        public MainArrayAdapter(List<PresetMenuItem> data, Activity context) {
            super(context, R.layout.main_std_listitem, data);
            this.dataSet = data;
            this.mContext = context;
        }

        @Override
        public void onClick(View v) {
            // The row holder's index, refreshed on every bind, selects the preset to edit.
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            final int position = viewHolder.index;
            PresetMenuItem dataModel = dataSet.get(position);

            editPreset(dataModel.getPresetDefinition().getIdentifier(), mContext);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final PresetMenuItem item = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            final ViewHolder viewHolder; // view lookup cache stored in tag

            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());

                convertView = inflater.inflate(R.layout.main_std_listitem, parent, false);
                viewHolder.icon = convertView.findViewById(R.id.rowIcon);

                viewHolder.description = convertView.findViewById(R.id.rowDescription);

                convertView.setClickable(true);
                // Click handling is attached only when the row is inflated; recycled rows keep it
                // and get their new index below.
                convertView.setOnClickListener(this);
                convertView.setLongClickable(true);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.index = position;
            // Populate the data into the template view using the data object

            String projectionKey = item.getPresetDefinition().getProjectionKey();
            // Chooses the row icon by projection key; a key not listed here leaves the icon as it
            // was, which on a recycled row is the icon of the preset shown there before.
            switch (projectionKey) {
                case "eac":
                    viewHolder.icon.setImageResource(R.mipmap.preset_proj_cube2);
                    break;
                case "cube1":
                    viewHolder.icon.setImageResource(R.mipmap.preset_proj_cube1);
                    break;
                case "Plane":
                    viewHolder.icon.setImageResource(R.mipmap.preset_proj_plane);
                    break;
                case "Dome":
                    viewHolder.icon.setImageResource(R.mipmap.preset_proj_dome);
                    break;
                case "FullDome":
                    viewHolder.icon.setImageResource(R.mipmap.preset_proj_fulldome);
                    break;
                case "sphere":
                    viewHolder.icon.setImageResource(R.mipmap.preset_proj_360);
                    break;
                case "Cylinder":
                    viewHolder.icon.setImageResource(R.mipmap.preset_proj_cyl);
                    break;
                case "Curved":
                    viewHolder.icon.setImageResource(R.mipmap.preset_proj_curve);
                    break;
            }

            viewHolder.description.setText(item.getPresetDefinition().getName());
            // Return the completed view to render on screen
            return convertView;
        }

        private static class ViewHolder {
            int index;
            ImageView icon;
            TextView description;
        }
    }

    /**
     * Static so that both the activity and the adapter can start the editor; the identifier
     * travels as the PRESET_IDENTIFIER extra.
     */
    private static void editPreset(int identifier, Context context) {
        // Go to the activity for editing options
        Intent launch = new Intent(context, PresetActivity.class);
        launch.putExtra(PresetActivity.PRESET_IDENTIFIER, identifier);
        context.startActivity(launch);
    }
}
