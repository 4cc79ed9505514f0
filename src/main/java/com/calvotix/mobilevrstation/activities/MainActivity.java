/*
 * Builds the app's home menu as a list of MainMenuItem entries, each carrying a callback that
 * opens another screen or a web page, and shows them through MainArrayAdapter. onCreate prepares
 * the app through StartUp and reads the premium purchase flag. onResume rereads that flag and
 * rebuilds the menu whenever refreshRequired is set, which happens when premium status changes,
 * while a permission notice is pending, or after a profile screen is opened. onResume also
 * forwards straight to PlayerActivity when a web link intent arrives with no pending media
 * request, or when a pending request is marked for auto transfer. The adapter recycles rows by
 * item type and dispatches each click by the row's stored position.
 */
package com.calvotix.mobilevrstation.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.BuildConfig;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.MainMenuItem;
import com.calvotix.mobilevrstation.activities.utils.PermissionCenter;
import com.calvotix.mobilevrstation.activities.utils.PurchaseManager;
import com.calvotix.mobilevrstation.activities.utils.WebLinkIntentHandler;
import com.calvotix.mobilevrstation.common.StartUp;
import com.calvotix.mobilevrstation.profile.ProfileManager;
import com.calvotix.mobilevrstation.profile.ProfileState;
import com.calvotix.mobilevrstation.sources.ContentSourceManagers;
import com.calvotix.mobilevrstation.vr.shared.TransferState;
import com.calvotix.mobilevrstation.wizard.WizManagers;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Shows the menu; its adapter is replaced by a new one on every rebuild in updateAdapted.
     */
    private ListView listView;

    /**
     * When true, the next onResume rebuilds the menu. It starts true so the first onResume builds
     * it; updateAdapted clears it only when no permission notice is needed, and the two profile
     * entries set it again on click.
     */
    private boolean refreshRequired = true;

    /**
     * Premium flag the current menu was built with; onResume compares it with a fresh read so the
     * player entry's title and icon follow a purchase made elsewhere.
     */
    private boolean hasPremium = true;

    /**
     * Handler created with the activity on the main thread; used to delay the player launch.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Passes false as the second argument, while PlayerActivity passes whether it is a
        // DaydreamActivity.
        StartUp.makeReady(this, false);
        setTitle("Mobile VR Station - " + BuildConfig.VERSION_NAME);
        listView = findViewById(R.id.listView);
        listView.setClickable(true);
        // Initial value only; onResume reads it again and rebuilds the menu if it changed.
        hasPremium = PurchaseManager.isPurchased("mvrs.premium");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WebLinkIntentHandler.isWebIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reading the flag before the refresh check lets a premium change and a pending refresh
        // trigger a single rebuild.
        boolean temp = PurchaseManager.isPurchased("mvrs.premium");
        if (temp != hasPremium) {
            hasPremium = temp;
            refreshRequired = true;
        }

        if (refreshRequired) {
            // Rebuild the menu
            updateAdapted();
        }

        // Two cases launch the player: no media request is pending and the starting intent is a
        // web link, or a request is pending and marked for auto transfer. A pending request
        // without auto transfer stays on the menu even when a link arrived.
        if ((TransferState.SINGLETON.getMediaRequest() == null && WebLinkIntentHandler.isWebIntent(getIntent())) ||
                (TransferState.SINGLETON.getMediaRequest() != null && TransferState.SINGLETON.isAutoTransfer())) {
            // Drops the link data from the starting intent before moving on, so later resumes read
            // the intent without it.
            getIntent().setData(null);
            // Go directly to the player
            moveToPlayer();
        }
    }

    /**
     * Posts the launch 450 ms later on the main thread; pending posts are not removed, so each
     * call queues its own launch.
     */
    private void moveToPlayer() {
        final Context context = this;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, PlayerActivity.class);
                context.startActivity(intent);
            }
        }, 450L);
    }

    /**
     * Builds a fresh list in a fixed order on every call: an optional permission notice and
     * separator, the player, browse and stream entries, profile entries, settings, presets and
     * store, then credits and web links. BAR items act as separators and carry no callback. Called
     * from onResume when a refresh is due.
     */
    public void updateAdapted() {
        List<MainMenuItem> items = Lists.newArrayList();

        final Resources resources = getResources();

        // While a permission is still needed, refreshRequired stays true, so the menu is rebuilt
        // on every resume and the notice disappears once the issue is fixed.
        if (PermissionCenter.isPermissionNeeded()) {
            items.add(new MainMenuItem(resources.getString(R.string.title_nav_notifications), "Click me, fix issues", R.mipmap.img_front_notice, new MainMenuItem.GotoActivityIntent() {
                @Override
                public void gotoActivity(Activity activity) {
                    Intent intent = new Intent(activity, QuestionActivity.class);
                    intent.putExtra(QuestionActivity.MANAGER, WizManagers.VALUE_NOTIFICATIONS);
                    activity.startActivity(intent);
                }
            }));
            items.add(new MainMenuItem(MainMenuItem.Type.BAR));
        } else {
            refreshRequired = false;
        }

        final MainActivity self = this;
        // Title and icon depend on hasPremium at build time.
        items.add(new MainMenuItem(resources.getString(hasPremium ? R.string.title_nav_player_premium : R.string.title_nav_player), "Enter virtual reality", hasPremium ? R.mipmap.img_front_play_premium : R.mipmap.img_front_play, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                // The device preference is read when the entry is clicked, not when the menu is
                // built. Only a case-insensitive match of "daydream" opens DaydreamActivity; any
                // other value, including the default "cardboard", opens PlayerActivity.
                String deviceType = PreferenceManager.getDefaultSharedPreferences(self).getString("device_list", "cardboard");
                Intent intent = "daydream".equalsIgnoreCase(deviceType) ? new Intent(activity, DaydreamActivity.class) : new Intent(activity, PlayerActivity.class);
                activity.startActivity(intent);
            }
        }));
        items.add(new MainMenuItem(resources.getString(R.string.title_nav_browse), "Local & Network resources", R.mipmap.img_front_folder, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent intent = new Intent(activity, SourceActivity.class);
                intent.putExtra(SourceActivity.MANAGER, ContentSourceManagers.VALUE_CONTENT);
                activity.startActivity(intent);
            }
        }));

        items.add(new MainMenuItem(resources.getString(R.string.stream_title), "Stream content", R.mipmap.img_front_download, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent intent = new Intent(activity, QuestionActivity.class);
                intent.putExtra(QuestionActivity.MANAGER, WizManagers.VALUE_STREAM);
                activity.startActivity(intent);
            }
        }));

        items.add(new MainMenuItem(MainMenuItem.Type.BAR));
        // May be null when no profile is selected; the entry then falls back to the generic
        // profile title.
        ProfileState profileState = ProfileManager.SINGLETON.getSelected();
        items.add(new MainMenuItem(profileState != null ? profileState.getName() : resources.getString(R.string.title_nav_profile), "Modify the active profile", R.mipmap.img_front_profiles, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent intent = new Intent(activity, QuestionActivity.class);
                intent.putExtra(QuestionActivity.MANAGER, WizManagers.VALUE_PROFILE);
                activity.startActivity(intent);
                // The profile screens may select or rename a profile, so the menu is rebuilt.
                refreshRequired = true;

            }
        }));
        items.add(new MainMenuItem(resources.getString(R.string.title_nav_profileman), "Manage all profiles", R.mipmap.tile_action_settings, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent intent = new Intent(activity, QuestionActivity.class);
                intent.putExtra(QuestionActivity.MANAGER, WizManagers.VALUE_PROFILES);
                activity.startActivity(intent);
                // The profile screens may select or rename a profile, so the menu is rebuilt.
                refreshRequired = true;
            }
        }));
        items.add(new MainMenuItem(MainMenuItem.Type.BAR));
        items.add(new MainMenuItem(resources.getString(R.string.title_nav_settings), "Backgrounds", R.mipmap.img_front_settings, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent intent = new Intent(activity, SourceActivity.class);
                intent.putExtra(SourceActivity.MANAGER, ContentSourceManagers.VALUE_SETTINGS_UI);
                activity.startActivity(intent);
            }
        }));
        items.add(new MainMenuItem(resources.getString(R.string.title_nav_presets), "Edit how content is presented", R.mipmap.img_front_presets, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent intent = new Intent(activity, PresetsActivity.class);
                activity.startActivity(intent);
            }
        }));
        items.add(new MainMenuItem(resources.getString(R.string.title_nav_store), "Unlock features", R.mipmap.img_front_buy, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent intent = new Intent(activity, StoreActivity.class);
                activity.startActivity(intent);
            }
        }));
        items.add(new MainMenuItem(MainMenuItem.Type.BAR));
        items.add(new MainMenuItem(resources.getString(R.string.title_nav_credits), "Who, what...", R.mipmap.img_front_about, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent intent = new Intent(activity, LicensesActivity.class);
                activity.startActivity(intent);
            }
        }));
        // The web entries send an ACTION_VIEW intent that the system routes to whichever app
        // handles the address, and they start it from this activity rather than from the activity
        // passed in.
        items.add(new MainMenuItem(resources.getString(R.string.title_nav_how_to_videos), R.mipmap.img_front_help, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://videos.example/playlist?list=sample-playlist"));
                startActivity(i);
            }
        }));
        items.add(new MainMenuItem(resources.getString(R.string.title_nav_guidebook), R.mipmap.img_front_manual, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://links.example/app-guide"));
                startActivity(i);
            }
        }));
        items.add(new MainMenuItem(resources.getString(R.string.title_nav_website), R.mipmap.img_front_web, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://studio.example/app/"));
                startActivity(i);
            }
        }));
        items.add(new MainMenuItem(resources.getString(R.string.title_nav_facebook), R.mipmap.img_front_facebook, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://social.example/studio"));
                startActivity(i);
            }
        }));

        items.add(new MainMenuItem(resources.getString(R.string.title_nav_youtube), R.mipmap.img_front_youtube, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://videos.example/user/studio"));
                startActivity(i);
            }
        }));

        items.add(new MainMenuItem(resources.getString(R.string.title_nav_reddit), R.mipmap.img_front_reddit, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://forum.example/r/app/"));
                startActivity(i);
            }
        }));

        items.add(new MainMenuItem(resources.getString(R.string.title_nav_twitter), R.mipmap.img_front_twitter, new MainMenuItem.GotoActivityIntent() {
            @Override
            public void gotoActivity(Activity activity) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://social.example/studio"));
                startActivity(i);
            }
        }));

        // A new adapter over the new list replaces the old one, so rows are built again from the
        // current items.
        listView.setAdapter(new MainArrayAdapter(items, this));
    }

    /**
     * Public with a View parameter, the form of a layout onClick handler; it opens PlayerActivity
     * directly and does not consult the device preference.
     */
    public void moveToVr(final View v) {
        Intent intent = new Intent(this, PlayerActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the task to the background instead of finishing, so the activity and its menu survive
     * and are rebuilt on return only if refreshRequired is set.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Renders MainMenuItem rows in two layouts and acts as the click listener for every ITEM row.
     * It keeps its own reference to the item list for click lookup and passes the owning activity
     * to each callback.
     */
    public static class MainArrayAdapter extends ArrayAdapter<MainMenuItem> implements View.OnClickListener {

        private List<MainMenuItem> dataSet;
        private Activity mContext;

        public MainArrayAdapter(List<MainMenuItem> data, Activity context) {
            super(context, R.layout.main_std_listitem, data);
            this.dataSet = data;
            this.mContext = context;
        }

        @Override
        public void onClick(View v) {
            // The tag holds the ViewHolder whose index was set by the latest getView, so a
            // recycled row reports the position it currently shows.
            int position = ((ViewHolder) v.getTag()).index;
            MainMenuItem menuItem = dataSet.get(position);
            // Items without a callback are ignored on click; BAR rows never reach here because
            // they get no listener.
            if (menuItem.getIntent() != null) {
                menuItem.getIntent().gotoActivity(mContext);
            }
        }

        /**
         * Tagged on every inflated row. type records which layout the row holds; icon, description
         * and info are filled only for ITEM rows, and index is rewritten on each bind.
         */
        private static class ViewHolder {
            TextView info;
            public ImageView icon;
            TextView description;
            MainMenuItem.Type type;
            int index;
        }

        /**
         * Reuses convertView only when its type matches the item's, otherwise inflates the layout
         * for that type. It then records the position and, for ITEM rows, binds icon, description
         * and info.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final MainMenuItem item = getItem(position);
            View v = convertView;

            // getViewTypeCount is not overridden, so the list may offer a BAR row for an ITEM
            // position or the reverse; such a view is discarded and a matching one is inflated.
            if (v != null && ((ViewHolder) v.getTag()).type != item.type) {
                // Invalidate anything that doesn't match
                v = null;
            }

            final ViewHolder viewHolder;
            if (v == null) {
                viewHolder = new ViewHolder();


                final LayoutInflater inflater = LayoutInflater.from(getContext());

                switch (item.type) {
                    case ITEM:
                        v = inflater.inflate(R.layout.main_std_detailitem, parent, false);
                        viewHolder.icon = v.findViewById(R.id.rowIcon);
                        viewHolder.description = v.findViewById(R.id.rowDescription);
                        viewHolder.info = v.findViewById(R.id.rowInfo);
                        // The adapter itself handles clicks and finds the item through the tag's
                        // index.
                        v.setClickable(true);
                        v.setOnClickListener(this);
                        v.setTag(viewHolder);
                        break;
                    case BAR:
                        v = inflater.inflate(R.layout.main_std_baritem, parent, false);
                        // Separator rows are not clickable and have their listener cleared.
                        v.setClickable(false);
                        v.setOnClickListener(null);
                        v.setTag(viewHolder);
                        break;
                }

            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            // Set on every bind, because a recycled row moves to a new position.
            viewHolder.index = position;

            // Detail items are the only ones that always have content

            switch (item.type) {
                case ITEM:
                    viewHolder.icon.setImageResource(item.icon);
                    viewHolder.description.setText(item.description);
                    // A null info clears the text, so a recycled row does not keep the previous
                    // item's info.
                    if (item.info == null) {
                        viewHolder.info.setText("");
                    } else {
                        viewHolder.info.setText(item.info);
                    }
                    break;
            }

            return v;
        }
    }
}
