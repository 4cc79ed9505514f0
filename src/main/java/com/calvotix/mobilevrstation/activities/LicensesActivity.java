/*
 * Lists credit entries and opens LicenseActivity for whichever one is tapped. generate builds a
 * fixed list of LicenseInfo items, each holding a title, a subtitle and a raw resource id, and
 * hands it to LicenseArrayAdapter. The adapter inflates row_text_subtext rows and keeps their text
 * views in a ViewHolder stored as the row's tag. It also registers itself as each row's click
 * listener. On a click it reads the holder's index to find the item and passes that item's
 * resource id as the FILENAME_IDENTIFIER extra.
 */
package com.calvotix.mobilevrstation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.R;

import java.util.List;

public class LicensesActivity extends AppCompatActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);

        setTitle("Credits");
        listView = findViewById(R.id.list);
        listView.setClickable(true);
        generate();
    }

    private void generate() {

        // Items appear in the order they are added, and each one's list position is the index the
        // click handler uses later.
        List<LicenseInfo> list = Lists.newArrayList();
        list.add(new LicenseInfo("Developers", "More info", R.raw.creators));
        list.add(new LicenseInfo("Theaters", "Backgrounds", R.raw.license_backgrounds));
        list.add(new LicenseInfo("HDRI Hub", "Backgrounds", R.raw.license_hdrihub));
        list.add(new LicenseInfo("OSiRiON Skybox collection", "Backgrounds", R.raw.license_osirionskybox));
        list.add(new LicenseInfo("Skybox Textures: Water Set 1", "Backgrounds", R.raw.license_skyboxset1));
        list.add(new LicenseInfo("org.eclipse.jetty", "Apache License 2.0", R.raw.license_jetty));
        list.add(new LicenseInfo("org.fourthline.cling", "LGPL Version 3", R.raw.license_cling));
        list.add(new LicenseInfo("com.google.guava", "Apache License 2.0", R.raw.license_guava));
        list.add(new LicenseInfo("com.github.bumptech.glide", "License for everything", R.raw.license_glide));
        listView.setAdapter(new LicenseArrayAdapter(this, list));

    }


    public static class LicenseArrayAdapter extends BaseAdapter implements View.OnClickListener {

        LayoutInflater inflater;

        protected List<LicenseInfo> listItems;

        /**
         * Used both to get the inflater and to start LicenseActivity; generate passes the activity
         * itself.
         */
        Context context;
        public LicenseArrayAdapter(Context context, List<LicenseInfo> items) {
            this.listItems = items;
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }


        @Override
        public LicenseInfo getItem(int position) {
            return listItems.get(position);
        }

        /**
         * The position doubles as the id because the list is fixed and never reordered.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * index is rewritten on every bind, so it always names the item the row currently
         * displays.
         */
        private class ViewHolder {
            int index;
            TextView txtTitle;
            TextView txtSubtitle;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final ViewHolder holder;

            // Only a new row is inflated and given the click listener. A recycled row already has
            // both and just reuses its tag. For example, a row first built for position 0 and
            // later recycled for position 8 gets index 8, so tapping it opens item 8's file.
            if (view == null) {
                holder = new ViewHolder();
                view  = inflater.inflate(R.layout.row_text_subtext, parent, false);
                holder.txtTitle = view.findViewById(R.id.title);
                holder.txtSubtitle = view.findViewById(R.id.subtitle);

                view.setOnClickListener(this);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Recycled rows must point at the item they now show
            holder.index = position;

            LicenseInfo licenseInfo = listItems.get(position);

            holder.txtTitle.setText(licenseInfo.getTitle());
            holder.txtSubtitle.setText(licenseInfo.getLicense());

            return view;
        }

        @Override
        public void onClick(View v) {
            // The tag is the ViewHolder set in getView, and its index is the position last bound
            // to this row.
            ViewHolder holder = (ViewHolder) v.getTag();
            int index = holder.index;

            LicenseInfo licenseInfo = listItems.get(index);


            Intent intent = new Intent(context, LicenseActivity.class);
            intent.putExtra(LicenseActivity.FILENAME_IDENTIFIER, licenseInfo.getFile());
            context.startActivity(intent);
        }
    }

    /**
     * Immutable record for one credit row; file is the raw resource id that LicenseActivity reads.
     */
    private static class LicenseInfo {
        private final String title;
        private final String license;
        private final int file;

        public LicenseInfo(String title, String license, int file) {
            this.title = title;
            this.license = license;
            this.file = file;
        }

        public String getTitle() {
            return title;
        }

        public String getLicense() {
            return license;
        }

        public int getFile() {
            return file;
        }
    }
}
