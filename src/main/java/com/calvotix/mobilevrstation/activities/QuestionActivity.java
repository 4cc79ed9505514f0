/*
 * Runs a step-by-step wizard whose WizManager is chosen by an intent index and reset and started
 * on each onCreate. The manager keeps a stack of pages, and the top page (peek) supplies both the
 * title and the rows that QuestionAdapter draws. A click on a button row goes to that page's
 * handleItemClick, and the returned WizPageItemResponse tells the adapter what to do next. It may
 * pop, push or refresh pages, show a message or text prompt, fire an intent, request a permission
 * or start video playback. Back pops one page at a time and leaves the activity only when a single
 * page remains, and a permission result refreshes the current page.
 */
package com.calvotix.mobilevrstation.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.PermissionCenter;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;
import com.calvotix.mobilevrstation.vr.shared.TransferState;
import com.calvotix.mobilevrstation.wizard.WizManagers;
import com.calvotix.mobilevrstation.wizard.base.WizManager;
import com.calvotix.mobilevrstation.wizard.base.WizPageItem;
import com.calvotix.mobilevrstation.wizard.base.WizPageItemResponse;

public class QuestionActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Intent extra key holding the index passed to WizManagers.getWizManager; 0 is used when the
     * extra is absent.
     */
    public static final String MANAGER = "manager";

    private ListView listView;

    private QuestionAdapter adapter;

    private WizManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question);

        final Intent intent = getIntent();

        int index = intent.getIntExtra(MANAGER, 0);

        manager = WizManagers.getWizManager(index);

        // reset and start both run before the first peek, which supplies the title.
        manager.reset();
        manager.start();

        listView = findViewById(R.id.questionList);

        listView.setClickable(true);

        adapter = new QuestionAdapter(manager, listView, this);

        setTitle(manager.peek().getTitleResourceId());

        listView.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {

        // With two or more pages, back returns to the previous page and redraws it without
        // scrolling. With one page, the default behaviour closes the activity.
        if (manager.size() > 1) {
            manager.pop();
            setTitle(manager.peek().getTitleResourceId());
            adapter.refreshList(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant results are not read. The page is refreshed from the updated
        // permission status whichever permission was answered.
        PermissionCenter.updatePermissionStatus(this);
        // Refresh the current page after the permission status changed
        manager.peek().refresh();
        adapter.refreshList(false);
    }

    public static class QuestionAdapter extends BaseAdapter implements View.OnClickListener {

        private final Activity activity;

        private final WizManager manager;

        private final ListView listView;

        private final View mLayout;

        public QuestionAdapter(WizManager manager, ListView listView, Activity activity) {
            this.manager = manager;
            this.listView = listView;
            this.activity = activity;
            mLayout = this.activity.findViewById(R.id.questionRoot);
        }

        /**
         * The work is posted to the UI thread, so callers on other threads can use it. resetScroll
         * is true only after a PUSH, so a new page opens at the top.
         */
        public void refreshList(boolean resetScroll) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (listView) {
                        notifyDataSetChanged();
                        listView.invalidateViews();
                        if (resetScroll) {
                            listView.setSelectionAfterHeaderView();
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The whole row is the click target; its tag is the QuestionViewHolder attached in
            // getView.
            QuestionViewHolder vh = (QuestionViewHolder) view.getTag();
            WizPageItem item = manager.peek().getItems().get(vh.index);
            // Only BUTTON items respond to clicks; other item types do nothing.
            switch (item.getType()) {
                case BUTTON:
                    handleWizPageItemResponse(manager.peek().handleItemClick(item.getContext(), item.getValue()));
                    break;
            }
        }

        /**
         * Carries out a page's response against the manager's stack. It is re-entered from the
         * prompt dialog, so one answer can lead straight into another response.
         */
        public void handleWizPageItemResponse(WizPageItemResponse response) {

            switch (response.getType()) {
                case BACK:
                    // With one page left, BACK goes through the activity's back handling, which
                    // finishes it because the stack size is not above 1.
                    if (manager.size() == 1) {
                        activity.onBackPressed();
                    } else {
                        manager.pop();
                        activity.setTitle(manager.peek().getTitleResourceId());
                        refreshList(false);
                    }
                    break;
                case EXIT:
                    activity.finish();
                    break;
                case REFRESH:
                    manager.peek().refresh();
                    refreshList(false);
                    break;
                case MESSAGE:
                    AlertDialog.Builder messageDialog = new AlertDialog.Builder(activity);
                    messageDialog.setTitle(response.getTitleId());

                    messageDialog.setMessage(response.getMessageId());

                    messageDialog.setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    messageDialog.create().show();
                    break;
                // Submit passes the edited text, together with the response's context and index,
                // to the current page's handlePrompt. The result is handled like a click result.
                case PROMPT:
                    final AlertDialog.Builder promptDialog = new AlertDialog.Builder(activity);
                    promptDialog.setTitle(response.getTitleId());

                    promptDialog.setMessage(response.getMessageId());

                    final EditText userInput = new EditText(activity);
                    userInput.setText(response.getPromptText());
                    promptDialog.setView(userInput);

                    promptDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            handleWizPageItemResponse(
                                    manager.peek().handlePrompt(
                                            response.getContext(),
                                            response.getIndex(),
                                            userInput.getText().toString()
                                    )
                            );

                        }
                    });
                    promptDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    promptDialog.create().show();
                    break;
                // Unlike BACK, this pops without a single-page check, so the stack must hold at
                // least two pages. The page underneath is refreshed before it is shown.
                case BACK_REFRESH:
                    manager.pop();
                    manager.peek().refresh();
                    activity.setTitle(manager.peek().getTitleResourceId());
                    refreshList(false);
                    break;
                case PUSH:
                    // A new page resets the scroll so its list starts at the top.
                    manager.push(response.getPage());
                    activity.setTitle(manager.peek().getTitleResourceId());
                    refreshList(true);
                    break;
                case INTENT:
                    response.getIntent().callIntent(activity);
                    break;
                case PERMISSION_REQUEST:

                    // The prompt text is the key into PermissionCenter's map. The answer comes
                    // back through onRequestPermissionsResult, which ignores request code 1.
                    final PermissionCenter.PermissionItem permissionItem = PermissionCenter.getPermissions().get(response.getPromptText());

                    // Request the permission
                    ActivityCompat.requestPermissions(activity,
                            new String[]{permissionItem.getId()},
                            1);
                    // The callback method gets the
                    // result of the request.
                    break;
                case MEDIA_REQUEST:
                    // The prompt text is the network video location, and the context number is
                    // converted to a PlaybackType. The request is stored in the shared
                    // TransferState before PlayerActivity is started.
                    MediaRequest request = new MediaRequest(
                            response.getPromptText(),
                            MediaRequest.Type.VIDEO,
                            MediaRequest.Source.NETWORK,
                            PlaybackType.fromNumber(response.getContext()));
                    final Intent intent = new Intent(activity, PlayerActivity.class);

                    TransferState.SINGLETON.setMediaRequest(request);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.startActivity(intent);

                        }
                    });
                    break;
            }

        }

        @Override
        public int getCount() {
            return manager.peek().size();
        }

        @Override
        public Object getItem(int i) {
            return manager.peek().getItems().get(i);
        }

        /**
         * Each item type gets a fixed id from 0 to 5, and any other type gets 6. The ids must stay
         * below getViewTypeCount, which is 7, or the ListView's recycling breaks.
         */
        @Override
        public int getItemViewType(int position) {
            switch (manager.peek().getItems().get(position).getType()) {
                case TEXT:
                    return 5;
                case BUTTON:
                    return 0;
                case IMAGE:
                    return 2;
                case HEADER:
                    return 1;
                case SPLIT:
                    return 4;
                case SPACER:
                    return 3;
            }
            return 6;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 7;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            WizPageItem item = manager.peek().getItems().get(position);

            // A recycled row is kept only if its type matches. For buttons, whether it has a
            // subtitle must also match, because subtitled buttons use a different layout with
            // different view ids.
            if (rowView != null) {
                QuestionViewHolder recycledHolder = (QuestionViewHolder) rowView.getTag();
                if (item.getType() != recycledHolder.type) {
                    rowView = null;
                }

                if (item.getType() == WizPageItem.Type.BUTTON) {
                    if (item.hasSubtitle() && recycledHolder.subtitle == null) {
                        rowView = null;
                    } else if (!item.hasSubtitle() && recycledHolder.subtitle != null) {
                        rowView = null;
                    }
                }
            }

            QuestionViewHolder viewHolder;

            if (rowView == null) {

                viewHolder = new QuestionViewHolder();

                viewHolder.type = item.getType();

                // The spacer layout is the default, used for SPACER and any type without its own
                // case; such rows get no image or text views.
                int layoutId = R.layout.row_spacer;

                boolean hasSubtitle = false;

                boolean hasImage = false;

                boolean hasText = false;

                switch (item.getType()) {
                    case TEXT:
                        layoutId = R.layout.row_text;
                        hasText = true;
                        break;
                    case BUTTON:
                        hasSubtitle = item.hasSubtitle();
                        layoutId = hasSubtitle ? R.layout.main_std_detailitem : R.layout.row_button;
                        hasImage = true;
                        hasText = true;
                        break;
                    case IMAGE:
                        layoutId = R.layout.row_image;
                        hasImage = true;
                        break;
                    case HEADER:
                        layoutId = R.layout.row_header;
                        hasText = true;
                        break;
                    case SPLIT:
                        layoutId = R.layout.row_split;
                        break;
                }

                rowView = LayoutInflater.from(activity).inflate(
                        layoutId,
                        parent,
                        false);

                rowView.setOnClickListener(this);

                // The subtitled button layout names its views rowIcon, rowDescription and rowInfo,
                // while the plain layouts use rowImage and rowText.
                if (hasSubtitle && hasText) {

                    if (hasImage) {
                        viewHolder.image = rowView.findViewById(R.id.rowIcon);
                    }

                    viewHolder.text = rowView.findViewById(R.id.rowDescription);
                    viewHolder.subtitle = rowView.findViewById(R.id.rowInfo);

                } else {
                    // Hook up image and text

                    if (hasImage) {
                        viewHolder.image = rowView.findViewById(R.id.rowImage);
                    }

                    if (hasText) {
                        viewHolder.text = rowView.findViewById(R.id.rowText);
                    }

                }

                rowView.setTag(viewHolder);

            } else {
                viewHolder = (QuestionViewHolder) rowView.getTag();
            }

            viewHolder.index = position;

            switch (item.getType()) {
                case BUTTON:
                    viewHolder.image.setImageResource(item.getImageResourceId());
                    // A text id of 0 means there is no string resource, so the item's literal text
                    // is shown instead.
                    if (item.getTextId() != 0) {
                        viewHolder.text.setText(item.getTextId());
                    } else {
                        viewHolder.text.setText(item.getText());
                    }
                    if (item.hasSubtitle()) {
                        if (item.getSubtitleTextId() != 0) {
                            viewHolder.subtitle.setText(item.getSubtitleTextId());
                        } else {
                            viewHolder.subtitle.setText(item.getSubtitleText());
                        }
                    }
                    // Selected buttons get a light grey background and all others get a
                    // transparent one. It is set on every bind so a recycled row does not keep the
                    // old highlight.
                    rowView.setBackgroundColor(item.isSelected() ? 0xFFDDDDDD : 0x00000000);
                    break;
                case TEXT:
                    if (item.getTextId() != 0) {
                        viewHolder.text.setText(item.getTextId());
                    } else if (item.getText() != null) {
                        viewHolder.text.setText(item.getText());
                    } else {
                        viewHolder.text.setText("");
                    }
                    break;
                case IMAGE:
                    viewHolder.image.setImageResource(item.getImageResourceId());
                    break;
                case HEADER:
                    // Headers are always set from a string resource id; they have no fallback to
                    // literal text.
                    viewHolder.text.setText(item.getTextId());
                    break;

            }

            return rowView;
        }

        /**
         * Caches the row's widgets together with the item type it was built for and the position
         * it currently shows. Fields that its layout lacks stay null.
         */
        private static class QuestionViewHolder {
            WizPageItem.Type type;
            int index;
            ImageView image;
            TextView text;
            TextView subtitle;
        }

    }
}
