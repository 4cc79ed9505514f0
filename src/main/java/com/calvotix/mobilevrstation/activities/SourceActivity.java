/*
 * Shows one level of a browsable content tree and reacts to taps on its rows. A
 * ContentSourceManager, chosen by the integer intent extra, keeps a stack of ContentSource levels.
 * The list always shows peek(): tapping a folder pushes a level, and Back pops one until only the
 * root is left. Tapping any other row, or picking from the config menu, returns a response. The
 * activity or the nested SourceAdapter then acts on it by starting an activity, reloading the
 * list, starting playback or running an async lookup. For playback, the media request is stored in
 * TransferState.SINGLETON before the player activity is started.
 */
package com.calvotix.mobilevrstation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.WizardContentItem;
import com.calvotix.mobilevrstation.common.MediaListener;
import com.calvotix.mobilevrstation.common.MediaListenerItem;
import com.calvotix.mobilevrstation.sources.ContentSourceManagers;
import com.calvotix.mobilevrstation.sources.shared.ConfigRequest;
import com.calvotix.mobilevrstation.sources.shared.ConfigResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentItem;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.sources.shared.ContentSourceManager;
import com.calvotix.mobilevrstation.sources.shared.ListensForContentSourceRefreshEvents;
import com.calvotix.mobilevrstation.vr.shared.TransferState;

import java.util.List;

public class SourceActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Intent extra key for the integer id given to ContentSourceManagers.getContentSourceManager;
     * if the extra is missing, getIntExtra returns 0.
     */
    public static final String MANAGER = "manager";

    private SourceAdapter adapter;

    private FloatingActionButton configButton;

    private ListView listView;

    /**
     * Stack of content sources in which peek() is the level on screen. The adapter holds the same
     * object, so a push or pop made by either side is seen by both.
     */
    private ContentSourceManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source);

        int managerId = getIntent().getIntExtra(MANAGER, 0);

        configButton = findViewById(R.id.configButton);

        // The manager is refreshed before anything reads peek(), so the title, the config button
        // and the adapter's first item copy all come from the refreshed top source.
        manager = ContentSourceManagers.getContentSourceManager(managerId);

        manager.refresh();

        setTitle(manager.peek().getTitle());

        // GONE rather than INVISIBLE, so a source without config leaves no empty space; later
        // level changes use show() and hide() in refreshList instead.
        configButton.setVisibility(manager.peek().isSupportConfig() ? View.VISIBLE : View.GONE);

        listView = findViewById(R.id.sourceList);
        listView.setClickable(true);

        // The adapter's constructor registers it as the manager's refresh listener and copies the
        // top source's items, so it has to be built after the refresh above.
        adapter = new SourceAdapter(manager, this, listView, configButton);

        listView.setAdapter(adapter);
    }

    /**
     * While more than one level is stacked, Back leaves the current folder and redraws the parent.
     * Only at the root does it fall through to the default behaviour, which leaves the activity.
     */
    public void onBackPressed() {
        if (manager.size() > 1) {
            manager.pop();
            adapter.refreshList();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Click handler for the config button, which takes the tapped View as the popup's anchor. A
     * menu id of -1 means the source supports config but has no menu, so nothing is shown.
     */
    public void configTouched(View view) {
        if (manager.peek().isSupportConfig()) {
            if (manager.peek().getConfigMenuId() != -1) {
                PopupMenu popup = new PopupMenu(this, view);
                popup.setOnMenuItemClickListener(this);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(manager.peek().getConfigMenuId(), popup.getMenu());
                popup.show();
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (manager.peek().isSupportConfig()) {
            ConfigResponse response = manager.peek().handleConfigPress(menuItem.getItemId());
            switch (response.getType()) {
                case ACTIVITY:
                    response.getContentActivityContainer().handleActivityRequest(this);
                    break;
                case REFRESH:
                    adapter.refreshRequested();
                    return true;

            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the current top source whatever the request code, and the
        // source decides the response; adapter.manager is the same object as this activity's
        // manager.
        ConfigResponse response = adapter.manager.peek().handleActivityResult(requestCode, resultCode, data);
        switch (response.getType()) {
            case ACTIVITY:
                response.getContentActivityContainer().handleActivityRequest(this);
                break;
            case REFRESH:
                adapter.refreshRequested();
                break;
        }
    }

    /**
     * List adapter over the manager's top source. It is also the click listener for every row, the
     * manager's refresh listener and the media listener for async item lookups.
     */
    private static class SourceAdapter extends BaseAdapter implements View.OnClickListener, ListensForContentSourceRefreshEvents, MediaListener {

        private final ContentSourceManager manager;
        private final Activity context;
        private final ListView listView;
        private final FloatingActionButton configButton;
        /**
         * Snapshot of the top source's items that getCount and getView read from. It is refilled
         * by refreshList and refreshRequested, always inside a runnable on the UI thread.
         */
        private List<ContentItem> itemList;
        /**
         * Holds the async lookup started by an ASYNC response until its result arrives in
         * handleAsycContentRequest, which clears it.
         */
        private MediaListenerItem mediaListenerItem;

        public SourceAdapter(ContentSourceManager manager, Activity context, ListView listView, FloatingActionButton configButton) {
            this.manager = manager;
            manager.setRefreshListener(this);
            this.context = context;
            this.listView = listView;
            this.configButton = configButton;
            itemList = Lists.newArrayList();
            itemList.addAll(manager.peek().getAllItems());
        }

        @Override
        public synchronized void handleAsycContentRequest(ContentItemResponse contentItemResponse) {
            switch (contentItemResponse.getType()) {
                case ACTIVITY: {
                    contentItemResponse.getActivityContainer().handleActivityRequest(context);
                    break;
                }
                case PLAY: {
                    // The "device_list" preference chooses the player, and it defaults to
                    // "cardboard". Only "daydream", compared ignoring case, opens
                    // DaydreamActivity; any other value opens PlayerActivity.
                    final String deviceList = PreferenceManager.getDefaultSharedPreferences(context).getString("device_list", "cardboard");
                    final Intent intent;
                    if ("daydream".equalsIgnoreCase(deviceList)) {
                        intent = new Intent(context, DaydreamActivity.class);
                    } else {
                        intent = new Intent(context, PlayerActivity.class);
                    }
                    // The media request is handed over through this shared state, not as an intent
                    // extra, so it must be set before the player activity starts; the start is
                    // posted to the UI thread whichever thread delivered the result.
                    TransferState.SINGLETON.setMediaRequest(contentItemResponse.getMediaRequest());
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            context.startActivity(intent);
                        }
                    });
                    break;
                }
            }
            mediaListenerItem = null;
        }

        private ContentSource getContentSource() {
            return manager.peek();
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            // Reads straight from the top source by index, not from the itemList snapshot.
            return getContentSource().getItemForIndex(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            final ContentItem item = getContentSource().getItemForIndex(position);
            if (item != null) {
                switch (item.getItemType()) {
                    case ACTION:
                        return 10;
                    case ITEM:
                        return 20;
                }
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // The list view requires every type code to be below this count; the largest code, 20,
            // needs at least 21.
            return 21;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            SourceViewHolder viewHolder;

            final View view;
            final ContentItem item = itemList.get(index);
            if (convertView == null) {
                viewHolder = new SourceViewHolder();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                // Each of the four listed types sets hasSubtitle to true; any other item type
                // leaves it false, and that row's subtitle view is never looked up or filled.
                switch (item.getItemType()) {
                    case ACTION: {
                        viewHolder.hasSubtitle = true;
                        break;
                    }
                    case ITEM:
                        viewHolder.hasSubtitle = true;
                        break;
                    case FOLDER:
                    case WIZARD:
                        viewHolder.hasSubtitle = true;
                }
                // All rows use the same folder layout whatever the item type.
                view = layoutInflater.inflate(R.layout.row_folder, parent, false);
                view.setOnClickListener(this);
                viewHolder.icon = view.findViewById(R.id.rowIcon);
                viewHolder.description = view.findViewById(R.id.rowDescription);
                viewHolder.description.setEnabled(false);
                viewHolder.description.setFocusableInTouchMode(false);
                if (viewHolder.hasSubtitle) {
                    viewHolder.subTitle = view.findViewById(R.id.rowSubtitle);
                    viewHolder.subTitle.setEnabled(false);
                    viewHolder.subTitle.setFocusableInTouchMode(false);
                }
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (SourceViewHolder) convertView.getTag();
            }

            final ContentItemImage contentItemImage = item.getImage();

            // onClick reads this stored index to find the tapped item in the top source.
            viewHolder.index = index;
            switch (contentItemImage.getType()) {
                case EXTERNAL:
                    try {
                        // Glide shows the item's resource id if loading the path fails later. The
                        // catch only covers exceptions thrown while the request is being set up,
                        // and then shows the generic file icon.
                        Glide.with(context).load(contentItemImage.getPath()).error(contentItemImage.getResourceId()).into(viewHolder.icon);
                    } catch (Exception ex) {
                        viewHolder.icon.setImageResource(R.mipmap.tile_icon_file);
                    }
                    break;
                case LOCAL:
                    try {
                        Glide.with(context).load(contentItemImage.getPath()).error(contentItemImage.getResourceId()).into(viewHolder.icon);
                    } catch (Exception ex) {
                        viewHolder.icon.setImageResource(R.mipmap.tile_icon_file);
                    }
                    break;
                case RESOURCE:
                    // RESOURCE images are set directly from the resource id, with no loading step.
                    viewHolder.icon.setImageResource(contentItemImage.getResourceId());
            }

            viewHolder.description.setText(item.getTitle());

            if (viewHolder.hasSubtitle) {
                viewHolder.subTitle.setText(item.getSubTitle());
            }

            return view;
        }

        /**
         * Redraws the list after the top of the stack changes. The title and config button are
         * updated at once, and the item copy plus notifyDataSetChanged are posted to the UI
         * thread.
         */
        public synchronized void refreshList() {
            context.setTitle(manager.peek().getTitle());


            if (manager.peek().isSupportConfig()) {
                configButton.show();
            } else {
                configButton.hide();
            }

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Locks on listView, as refreshRequested does, so two reloads cannot clear and
                    // refill itemList at the same time.
                    synchronized (listView) {
                        itemList.clear();
                        itemList.addAll(getContentSource().getAllItems());
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            final SourceViewHolder viewHolder = (SourceViewHolder) view.getTag();

            if (viewHolder != null) {

                // The item is looked up in the top source, not in the itemList snapshot.
                final ContentItem item = manager.peek().getItemForIndex(viewHolder.index);

                switch (item.getItemType()) {
                    case WIZARD:
                        if (item instanceof WizardContentItem) {
                            final WizardContentItem wizardContentItem = (WizardContentItem) item;
                            final Intent wizard = new Intent(context, QuestionActivity.class);
                            // The wizard id travels under the same "manager" key that
                            // SourceActivity reads its manager id from.
                            wizard.putExtra("manager", wizardContentItem.getWizardId());
                            context.startActivity(wizard);
                        }
                        break;
                    case FOLDER: {
                        // A null source at this index means the folder cannot be entered, so the
                        // stack and list stay unchanged.
                        final ContentSource contentSource = manager.peek().getSourceForIndex(viewHolder.index);
                        if (contentSource != null) {
                            manager.push(contentSource);
                            refreshList();
                        }
                        break;
                    }
                    case ACTION:
                    case ITEM: {

                        // Asks the top source what the press means; the false flag is passed as
                        // given.
                        final ContentItemResponse contentItemResponse = manager.peek().itemPressed(viewHolder.index, false);

                        switch (contentItemResponse.getType()) {
                            case ACTIVITY:
                                contentItemResponse.getActivityContainer().handleActivityRequest(context);
                                break;
                            case CONFIG:

                                // Only a BACKGROUND config request reloads the list; any other
                                // config request does nothing here.
                                if (contentItemResponse.getConfigRequest().getType() == ConfigRequest.Type.BACKGROUND) {
                                    refreshList();
                                }

                                break;
                            case REFRESH:
                                refreshList();
                                break;
                            case PLAY:

                                final String deviceList = PreferenceManager.getDefaultSharedPreferences(context).getString("device_list", "cardboard");
                                final Intent intent;

                                if ("daydream".equalsIgnoreCase(deviceList)) {
                                    intent = new Intent(context, DaydreamActivity.class);
                                } else {
                                    intent = new Intent(context, PlayerActivity.class);
                                }

                                TransferState.SINGLETON.setMediaRequest(contentItemResponse.getMediaRequest());

                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        context.startActivity(intent);
                                    }
                                });
                                break;
                            case ASYNC:

                                // The lookup's result returns through handleAsycContentRequest,
                                // because the adapter registers itself as the listener before
                                // execute() starts it.
                                mediaListenerItem = contentItemResponse.getMediaListenerItem();
                                mediaListenerItem.setMediaListener(this);
                                mediaListenerItem.execute();

                                break;
                        }
                        // Called once the response has been dispatched, for every response type,
                        // including ASYNC after its lookup has started.
                        contentItemResponse.shutdown();
                        break;
                    }
                }
            }
        }

        @Override
        public synchronized void refreshRequested() {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (listView) {
                        manager.peek().beforeRefresh();
                        itemList.clear();
                        itemList.addAll(getContentSource().getAllItems());
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Row state kept in the view's tag. index ties a row to a position in the top source, and
         * subTitle stays null unless hasSubtitle was set when the row was created.
         */
        private static class SourceViewHolder {
            TextView description;
            boolean hasSubtitle;
            ImageView icon;
            int index;
            TextView subTitle;
        }
    }
}
