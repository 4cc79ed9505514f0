/*
 * Browses one Drive folder as a list content source, driven by the lastStatus state machine.
 * sanityCheck checks Play Services, restores the chosen account from the "gdrive" preferences and
 * checks connectivity. It then starts ListFileTask and returns READY, so build shows a loading
 * tile. The task finishes on the main thread by storing the files and LOADED, or NEED_AUTH/ERROR,
 * then calls update and asks the browser to refresh. Presses on status tiles launch activities
 * whose results return through handleActivityResult, which reruns sanityCheck. Opening a folder
 * creates a child source that shares the same credential.
 */
package com.calvotix.mobilevrstation.sources.content.gdrive;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.GoogleDriveSettingsActivity;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.common.MediaListener;
import com.calvotix.mobilevrstation.common.MediaListenerItem;
import com.calvotix.mobilevrstation.sources.shared.AbstractListContentSource;
import com.calvotix.mobilevrstation.sources.shared.ConfigResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentActivityContainer;
import com.calvotix.mobilevrstation.sources.shared.ContentItemImage;
import com.calvotix.mobilevrstation.sources.shared.ContentItemResponse;
import com.calvotix.mobilevrstation.sources.shared.ContentItemTypes;
import com.calvotix.mobilevrstation.sources.shared.ContentSource;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class GoogleDriveContentSource extends AbstractListContentSource<GoogleDriveContentItem> {

    /**
     * Request codes passed to startActivityForResult or the Play Services error dialog;
     * handleActivityResult matches the account, authorization and settings codes.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    static final int REQUEST_SETTINGS = 1003;

    private static final String PREF_ACCOUNT_NAME = "accountName";

    /**
     * Preference keys read in getDataFromApi: the order template's "@" marks are replaced by the
     * direction, so the defaults give "folder asc,name asc".
     */
    public static final String KEY_SORT_DIRECTION = "sd";
    public static final String KEY_SORT_ORDER = "sa";

    private static final String[] SCOPES = {"https://www.googleapis.com/auth/drive.readonly",
            "https://www.googleapis.com/auth/drive.file"};

    /**
     * Shared with every child source through getSourceForIndex, so an account chosen or cleared
     * here is seen by those children too.
     */
    private GoogleAccountCredential mCredential;

    private boolean isRoot;
    private final String title;

    private final String _folderId;

    /**
     * Left null by the root constructor until beforeShow runs sanityCheck; build, getConfigMenuId
     * and itemPressed all switch on it.
     */
    private DriveStatus lastStatus;

    private String errorMessage;

    /**
     * Kept from onCancelled so a press on the NEED_AUTH tile can launch the intent it carries.
     */
    private UserRecoverableAuthIOException userRecoverableAuthIOException;
    /**
     * Set by acquireGooglePlayServices and read when the NEED_GOOGLE_PLAY dialog is built.
     */
    int connectionStatusCode;

    /**
     * Volatile because it is written by the task callback and read, then cleared, by build.
     */
    private volatile List<GoogleDriveContentItem> tempItems;

    /**
     * Root source: the literal "root" folder id goes into the listing query, and the credential
     * uses the application context with exponential backoff.
     */
    public GoogleDriveContentSource() {
        mCredential = GoogleAccountCredential.usingOAuth2(CommonReferences.applicationContext, Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
        isRoot = true;
        _folderId = "root";
        title = "G-Drive: Root";
    }

    public GoogleDriveContentSource(GoogleAccountCredential credential, String folderId, String folderName) {
        this.mCredential = credential;
        isRoot = false;
        _folderId = folderId;
        // A child starts as READY, so build shows the loading tile until its own listing
        // completes.
        lastStatus = DriveStatus.READY;
        title = "G-Drive: " + folderName;
    }

    /**
     * Drive's root URL, Google's unless the system property "gdrive.root" names another server.
     */
    static String rootUrl() {
        return System.getProperty("gdrive.root", "https://www.googleapis.com/");
    }

    @Override
    public ContentSource getSourceForIndex(int index) {
        // Returns null when no item exists at index; otherwise the child source gets the pressed
        // item's Drive id and name.
        GoogleDriveContentItem sourceItem = getItemForIndex(index);
        if (sourceItem != null) {
            return new GoogleDriveContentSource(mCredential, sourceItem.getFile().getId(), sourceItem.getFile().getName());
        }
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void beforeShow() {
        // The status is assigned before super.beforeShow runs; a READY result means a listing task
        // is already in flight.
        lastStatus = sanityCheck();
        switch (lastStatus) {
            case LOADED:
                break;
        }
        super.beforeShow();
    }

    @Override
    public void afterHide() {
    }

    @Override
    public void beforeRestore() {
    }

    /**
     * Checks run in a fixed order and stop at the first failure. READY means a ListFileTask was
     * started, and its callback later replaces READY with LOADED, NEED_AUTH or ERROR.
     */
    public DriveStatus sanityCheck() {
        if (!isGooglePlayServicesAvailable()) {
            // A user-resolvable code gives NEED_GOOGLE_PLAY, whose tile opens the Play Services
            // dialog; any other code gives GOOGLE_PLAY_BROKEN, which has no press action.
            if (acquireGooglePlayServices()) {
                return DriveStatus.NEED_GOOGLE_PLAY;
            } else {
                return DriveStatus.GOOGLE_PLAY_BROKEN;
            }
        } else if (mCredential.getSelectedAccountName() == null) {
            //choose account (once only)
            SharedPreferences settings = CommonReferences.applicationContext.getSharedPreferences("gdrive", Context.MODE_PRIVATE);
            // Preferences are read only when the credential holds no account. After a disconnect
            // the stored value is "", which isNotBlank rejects, so the result is NEED_ACCOUNT.
            String accountName = settings.getString(PREF_ACCOUNT_NAME, null);
            if (StringUtils.isNotBlank(accountName)) {
                mCredential.setSelectedAccountName(accountName);
            } else {
                return DriveStatus.NEED_ACCOUNT;
            }
        }

        if (!isDeviceOnline()) {
            return DriveStatus.NO_INTERNET;
        }

        // The account name is checked again after the stored name was applied, so listing starts
        // only with a non-blank account.
        if (StringUtils.isBlank(mCredential.getSelectedAccountName())) {
            return DriveStatus.NEED_ACCOUNT;
        }

        // Each call starts a new listing task, so every retry path through sanityCheck triggers a
        // fresh network request.
        new ListFileTask(mCredential).execute();

        return DriveStatus.READY;
    }

    @Override
    public boolean isSupportConfig() {
        return true;
    }

    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Uses a local status code; only acquireGooglePlayServices stores the code in the field.
        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(CommonReferences.applicationContext);

        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    private boolean acquireGooglePlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(CommonReferences.applicationContext);
        this.connectionStatusCode = connectionStatusCode;
        return apiAvailability.isUserResolvableError(connectionStatusCode);
    }

    private boolean isDeviceOnline() {
        ConnectivityManager connMgr =
                (ConnectivityManager) CommonReferences.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * The Drive client is built in the constructor on the calling thread; the listing runs in
     * doInBackground and its result comes back through onPostExecute or onCancelled.
     */
    private class ListFileTask extends AsyncTask<Void, Void, List<GoogleDriveContentItem>> {
        private Drive mService = null;
        private Exception mLastError = null;

        ListFileTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService = new Drive.Builder(
                    transport, jsonFactory, credential)
                    .setApplicationName("Mobile VR Station")
                    .setRootUrl(rootUrl())
                    .build();
        }


        @Override
        protected List<GoogleDriveContentItem> doInBackground(Void... params) {
            try {
                return getDataFromApi();
            } catch (Exception e) {
                // The error is stored and the task cancelled, so AsyncTask calls onCancelled
                // instead of onPostExecute.
                mLastError = e;
                cancel(true);
                return null;
            }
        }


        private List<GoogleDriveContentItem> getDataFromApi() throws IOException {
            // Get a list of up to 250 files.
            SharedPreferences settings = CommonReferences.applicationContext.getSharedPreferences("gdrive", Context.MODE_PRIVATE);

            // Example: order "name @" with direction "desc" becomes "name desc".
            String sortOrder = settings.getString(KEY_SORT_ORDER, "folder @,name @").replaceAll("@", settings.getString(KEY_SORT_DIRECTION, "asc"));

            // Lists only the direct children of _folderId whose MIME type contains image/, video/
            // or the folder type, and reads one page of at most 250 entries.
            FileList result = mService.files().list()
                    .setPageSize(250)
                    .setQ(String.format("'%s' in parents and (mimeType contains 'image/' or mimeType contains 'video/' or mimeType contains 'vnd.google-apps.folder')", _folderId))
                    .setFields("kind,nextPageToken,files(mimeType,id,kind,name,webContentLink,thumbnailLink,trashed)")
                    .setOrderBy(sortOrder)
                    .execute();
            List<File> files = result.getFiles();

            List<GoogleDriveContentItem> foundItems = Lists.newArrayList();

            // A null file list yields an empty result, which build shows as the "No Content" tile.
            if (files != null) {
                for (File file : files) {
                    foundItems.add(new GoogleDriveContentItem(file));
                }
            }
            return foundItems;
        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(List<GoogleDriveContentItem> output) {
            // The list and LOADED are both set before update() so that build() sees them together.
            // This runs on the main thread, after sanityCheck has returned READY.
            tempItems = output;
            lastStatus = DriveStatus.LOADED;

            update();

            // Tells the browser to redraw now that the list has changed.
            browserRequestRefresh();
        }

        @Override
        protected void onCancelled() {
            // A cancel without a stored error leaves lastStatus and the list unchanged.
            if (mLastError != null) {
                // The auth exception is kept for its intent; any other error's message is shown in
                // the ERROR tile.
                if (mLastError instanceof UserRecoverableAuthIOException) {
                    userRecoverableAuthIOException = (UserRecoverableAuthIOException) mLastError;
                    lastStatus = DriveStatus.NEED_AUTH;
                } else {
                    errorMessage = mLastError.getMessage();
                    lastStatus = DriveStatus.ERROR;
                }

                update();

                browserRequestRefresh();
            }
        }
    }

    /**
     * Starts from the parent's list and appends one status tile, or the loaded files when the
     * status is LOADED.
     */
    @Override
    protected List<GoogleDriveContentItem> build() {
        List<GoogleDriveContentItem> items = super.build();

        switch (lastStatus) {
            case READY: {
                items.add(new GoogleDriveContentItem());
                break;
            }
            case LOADED: {
                // The loaded list is copied into items and then emptied, so it is consumed by one
                // build.
                if (tempItems.size() == 0) {
                    items.add(new GoogleDriveContentItem("No Content", "Nothing to see here, move along", ContentItemImage.TILE_EMPTY));
                } else {
                    items.addAll(tempItems);
                }
                tempItems.clear();
                break;
            }
            case NO_INTERNET: {
                items.add(new GoogleDriveContentItem("No Internet Access", "Press to try again", ContentItemImage.TILE_EXCEPTION));
                break;
            }
            case ERROR: {
                // Messages over 50 characters are cut to their first 50; for example, an
                // 80-character message shows characters 0 to 49. A null message shows "Unknown
                // Error".
                items.add(new GoogleDriveContentItem(errorMessage != null ? errorMessage.length() > 50 ? errorMessage.substring(0, 50) : errorMessage : "Unknown Error", "Press to try again", ContentItemImage.TILE_EXCEPTION));
                break;
            }
            case NEED_GOOGLE_PLAY:
                items.add(new GoogleDriveContentItem("Google Play Missing", "Tap for help", ContentItemImage.TILE_EXCEPTION));
                break;
            case GOOGLE_PLAY_BROKEN:
                items.add(new GoogleDriveContentItem("Google Play Error", "Unrecoverable error", ContentItemImage.TILE_EXCEPTION));
                break;
            case NEED_ACCOUNT:
                items.add(new GoogleDriveContentItem("Account Required", "Tap to choose your Google Account", ContentItemImage.TILE_EXCEPTION));
                break;
            case NEED_AUTH:
                items.add(new GoogleDriveContentItem("Authorization Required", "Tap to Authorize App to access your data", ContentItemImage.TILE_EXCEPTION));
                break;
        }
        return items;
    }

    @Override
    public int getConfigMenuId() {
        // The Drive menus appear only after a successful load, and the root folder gets its own
        // menu.
        switch (lastStatus) {
            case LOADED:
                return isRoot ? R.menu.gdrive_active_root : R.menu.gdrive_active;
        }
        return super.getConfigMenuId();
    }

    @Override
    public ConfigResponse handleConfigPress(int id) {
        switch (id) {
            case R.id.disconnect: {
                SharedPreferences settings = CommonReferences.applicationContext.getSharedPreferences("gdrive", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Stores "" rather than removing the key, and sanityCheck treats a blank name as
                // no account. Clearing the credential then makes sanityCheck return NEED_ACCOUNT.
                editor.putString(PREF_ACCOUNT_NAME, "");
                editor.apply();

                mCredential.setSelectedAccountName(null);

                lastStatus = sanityCheck();
                update();
                return ConfigResponse.REFRESH;
            }
            case R.id.refresh: {
                lastStatus = sanityCheck();
                update();
                return ConfigResponse.REFRESH;
            }
            // The settings screen is opened for a result; REQUEST_SETTINGS in handleActivityResult
            // reloads when its "refresh" extra is true.
            case R.id.settings:
                return new ConfigResponse(new ContentActivityContainer() {
                    @Override
                    public void handleActivityRequest(Activity activity) {
                        Intent intent = new Intent(activity, GoogleDriveSettingsActivity.class);
                        activity.startActivityForResult(intent, REQUEST_SETTINGS);
                    }
                });
        }
        return super.handleConfigPress(id);
    }

    /**
     * Press handling depends on lastStatus: file items start playback, status tiles retry or
     * launch a recovery activity, and everything else goes to the parent.
     */
    @Override
    public ContentItemResponse itemPressed(int index, boolean longPress) {
        switch (lastStatus) {
            case LOADED:
                currentIndex = index;
                GoogleDriveContentItem item = getItemForIndex(index);
                // Only non-folder items return a GetFileInfo task as the response; folders break
                // out to super.itemPressed.
                if (item.getItemType() == ContentItemTypes.ITEM) {
                    File file = item.getFile();
                    return new ContentItemResponse(new GetFileInfo(mCredential, file));
                }
                break;
            case NO_INTERNET:
            // Pressing the NO_INTERNET or ERROR tile reruns the full check and a new listing.
            case ERROR: {
                lastStatus = sanityCheck();
                update();
                return ContentItemResponse.REFRESH;
            }
            case NEED_GOOGLE_PLAY: {
                return new ContentItemResponse(new ContentActivityContainer() {
                    @Override
                    public void handleActivityRequest(Activity activity) {
                        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
                        // Uses the code saved by acquireGooglePlayServices during sanityCheck.
                        Dialog dialog = apiAvailability.getErrorDialog(activity, connectionStatusCode, REQUEST_GOOGLE_PLAY_SERVICES);
                        dialog.show();
                    }
                });
            }
            case NEED_ACCOUNT: {
                return new ContentItemResponse(new ContentActivityContainer() {
                    @Override
                    public void handleActivityRequest(Activity activity) {
                        Intent chooseAccountIntent = mCredential.newChooseAccountIntent();
                        activity.startActivityForResult(chooseAccountIntent, REQUEST_ACCOUNT_PICKER);
                    }
                });
            }
            case NEED_AUTH: {
                return new ContentItemResponse(new ContentActivityContainer() {
                    @Override
                    public void handleActivityRequest(Activity activity) {
                        activity.startActivityForResult(userRecoverableAuthIOException.getIntent(), REQUEST_AUTHORIZATION);
                    }
                });
            }
        }
        return super.itemPressed(index, longPress);
    }

    @Override
    public ConfigResponse handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ACCOUNT_PICKER: {
                // The chosen account is saved under PREF_ACCOUNT_NAME so later sanityCheck calls
                // restore it without the picker.
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        SharedPreferences settings = CommonReferences.applicationContext.getSharedPreferences("gdrive", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString(PREF_ACCOUNT_NAME, accountName);
                        editor.apply();
                        mCredential.setSelectedAccountName(accountName);
                        lastStatus = sanityCheck();
                        update();
                        return ConfigResponse.REFRESH;
                    }
                }
                break;
            }
            case REQUEST_SETTINGS: {
                if (data != null) {
                    boolean refresh = data.getBooleanExtra("refresh", false);
                    if (refresh) {
                        lastStatus = sanityCheck();
                        update();
                        return ConfigResponse.REFRESH;
                    }
                }
                break;
            }
            case REQUEST_AUTHORIZATION: {
                // After a cancelled authorization the status stays NEED_AUTH, so the tile can be
                // pressed again.
                if (resultCode == Activity.RESULT_OK) {
                    lastStatus = sanityCheck();
                    update();
                }
                break;
            }
        }

        // Every case that does not return early, including the authorization case, falls through
        // to the parent's handler.
        return super.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from the listing task's onPostExecute and onCancelled. It does nothing when no
     * refresh listener is registered.
     */
    public synchronized void browserRequestRefresh() {
        // Notify Parent of this update
        if (getManager().getRefreshListener() != null) {
            getManager().getRefreshListener().refreshRequested();
        }
    }

    private enum DriveStatus {
        NO_INTERNET,
        GOOGLE_PLAY_BROKEN,
        NEED_GOOGLE_PLAY,
        NEED_ACCOUNT,
        NEED_AUTH,
        READY,
        ERROR,
        LOADED
    }

    /**
     * Resolves a media URL in the background and reports a PLAY or NOTHING response to the media
     * listener. setMediaListener must be called before execute, because doInBackground calls the
     * listener.
     */
    private class GetFileInfo extends AsyncTask<Void, Void, String> implements MediaListenerItem {

        private MediaListener mediaListener;
        private File file;

        /**
         * Constructor.
         *
         * @param credential GoogleAccountCredential
         */
        GetFileInfo(GoogleAccountCredential credential, File file) {
            this.file = file;
        }

        @Override
        public void setMediaListener(MediaListener mediaListener) {
            this.mediaListener = mediaListener;
        }

        @Override
        public void execute() {
            super.execute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = getDataFromApi();
            // A blank URL from getDataFromApi makes the listener receive NOTHING.
            if (StringUtils.isNotBlank(url)) {
                try {

                    // getToken runs on the background thread. If it throws IOException or
                    // GoogleAuthException, the listener receives NOTHING.
                    ImmutableMap<String, String> headers = ImmutableMap.of(
                            "user-agent", "Mobile VR Station Google-API-Java-Client",
                            "authorization", "Bearer " + mCredential.getToken());

                    // The MIME prefix picks PHOTO or VIDEO; a file with neither prefix gets no
                    // listener call.
                    if (file.getMimeType().startsWith("image/")) {
                        mediaListener.handleAsycContentRequest(new ContentItemResponse(ContentItemResponse.Type.PLAY, new MediaRequest(url, MediaRequest.Type.PHOTO, MediaRequest.Source.NETWORK, headers)));
                    } else if (file.getMimeType().startsWith("video/")) {
                        mediaListener.handleAsycContentRequest(new ContentItemResponse(ContentItemResponse.Type.PLAY, new MediaRequest(url, MediaRequest.Type.VIDEO, MediaRequest.Source.NETWORK, headers)));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mediaListener.handleAsycContentRequest(ContentItemResponse.NOTHING);
                } catch (GoogleAuthException e) {
                    e.printStackTrace();
                    mediaListener.handleAsycContentRequest(ContentItemResponse.NOTHING);
                }
                return url;
            } else {
                mediaListener.handleAsycContentRequest(ContentItemResponse.NOTHING);
            }
            return "";
        }

        /**
         * Build the media download URL for the file.
         *
         * @return the download URL, or an empty string on failure.
         */
        private String getDataFromApi() {
            String mediaUrl = null;
            try {
                HttpTransport transport = AndroidHttp.newCompatibleTransport();
                JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                Drive mService = new Drive.Builder(
                        transport, jsonFactory, mCredential)
                        .setApplicationName("Mobile VR Station")
                        .setRootUrl(rootUrl())
                        .build();
                // The files().get request is only built, not executed, and getFileId returns the
                // id it was given.
                String fileId = mService.files().get(file.getId()).getFileId();
                mediaUrl = rootUrl() + "drive/v3/files/" + URLEncoder.encode(fileId) + "?alt=media";
            } catch (Exception e) {
                return "";
            }
            return mediaUrl;
        }


    }
}
