/*
 * Wraps the store's billing binder; startSetup binds it and checks support, and after that
 * queryInventoryAsync or launchPurchaseFlow use the bound service. Only one of those two runs at a
 * time: flagStartAsync and flagEndAsync guard this through mAsyncOperation. The inventory query
 * makes its remote calls on a single worker thread and posts the result back through a main-looper
 * Handler. A purchase ends in handleActivityResult, which the activity must forward its results
 * to. The constructor's key is used only in verify, and dispose and shutdown release the binding
 * and the worker.
 */
package com.calvotix.mobilevrstation.common.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the store's in-app billing service (version 3), bound through an Intent: setup, the
 * query of item details and the purchase flow. A purchase counts only when its signature verifies
 * against the key given to the constructor. Answers that need the service arrive on the main
 * thread, a refusal at once; no listener is called after dispose().
 */
public class IabHelper {

    /**
     * Store response codes that the helper tests for; describe turns 0 to 8 into text.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    /**
     * Helper-only code outside the 0 to 8 range that RESPONSE_DESC names, so describe prints it as
     * the bare number.
     */
    static final int IABHELPER_VERIFICATION_FAILED = -1003;

    /**
     * Split on '/', so entry i starts with i and describe can index it directly; 7 gives 7:Item
     * Already Owned.
     */
    private static final String[] RESPONSE_DESC = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
            + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");

    /**
     * Billing API version sent with every service call.
     */
    private static final int API_VERSION = 3;
    /**
     * Item type strings for the service; setup and purchases use inapp only, and the inventory
     * query also uses subs.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Main-thread handler that delivers inventory results.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker, so inventory queries run one after another off the main thread.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Set in onServiceConnected and cleared by onServiceDisconnected and by dispose.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Volatile because it is written by dispose and read from connection callbacks and posted
     * runnables.
     */
    private volatile boolean mDisposed;
    /**
     * Name of the running operation, or null; read and written only under this object's lock.
     */
    private String mAsyncOperation;

    /**
     * The pending purchase: its request code, sku and listener. A null listener means no purchase
     * is pending.
     */
    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Stores the key text as given; it is decoded from Base64 only inside verify, so a malformed
     * key shows up as a failed verification, not here.
     */
    public IabHelper(Context context, String base64PublicKey) {
        mContext = context;
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds the store's billing service; the listener learns whether in-app billing can be used.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The connection is kept so dispose can unbind it; onServiceConnected answers the
        // listener, and a failed bind answers it below.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection arriving after dispose is dropped without calling the listener.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(binder);
                // asInterface gives null for a null binder, and that case is reported as billing
                // unavailable.
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                int response;
                try {
                    // Support is checked for inapp items only; a non-zero code, or 6 when the
                    // remote call fails, reaches the listener as a failure.
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = BILLING_RESPONSE_RESULT_ERROR;
                }
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing support."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is cleared and the binding stays; a later
                // reconnection runs onServiceConnected again, which calls the listener again.
                mService = null;
            }
        };

        // setPackage limits the bind to the store's own package.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // A false return means there is nothing to bind; the listener hears this at once, on the
        // calling thread.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Reads, on a worker thread, the store's details of the given items (with querySkuDetails).
     * Owned items are not read. An item the store does not list fails the query.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws before anything runs if another operation is in progress; from here on the posted
        // runnable is what clears the flag.
        flagStartAsync("refresh inventory");
        // The service and package name are read on the calling thread and captured, so the worker
        // does not read these fields.
        final IInAppBillingService service = mService;
        final String packageName = mContext.getPackageName();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // With querySkuDetails false, the result is success with an empty inventory.
                final Inventory inv = new Inventory();
                IabResult failure = null;
                if (querySkuDetails) {
                    failure = querySkuDetails(service, packageName, ITEM_TYPE_INAPP, moreItemSkus, inv);
                    // Subscriptions are queried only after the in-app items succeed, and the first
                    // failure becomes the result.
                    if (failure == null) {
                        failure = querySkuDetails(service, packageName, ITEM_TYPE_SUBS, moreSubsSkus, inv);
                    }
                }
                final IabResult result = failure != null ? failure : new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                // Posting to the main looper runs flagEndAsync and the listener on the main
                // thread, after the worker has finished.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the dispose check, so a disposed helper still frees the
                        // flag for a next call.
                        flagEndAsync();
                        if (!mDisposed) {
                            listener.onQueryInventoryFinished(result, inv);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the store to buy sku. A refusal reaches the listener at once; otherwise the store's
     * purchase screen starts for requestCode and its result comes through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // From here the flag is cleared on each refusal or exception; otherwise it stays set until
        // handleActivityResult takes the screen's result.
        flagStartAsync("launchPurchaseFlow");
        try {
            // Purchases always use the inapp type, and extraData is handed to the store as it is.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            // Any non-zero code, such as 7 for an item already owned, ends the flow here with that
            // code.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Recorded before the screen starts, so handleActivityResult can match the request
            // code and name the sku.
            mRequestCode = requestCode;
            mPurchasingSku = sku;
            mPurchaseListener = listener;
            // The three zeros are no flag mask, no flag values and no extra flags for the empty
            // fill-in intent.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            flagEndAsync();
            // The listener is cleared so that a later activity result with the same code is not
            // taken as this flow's result.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to start the purchase."), null);
        }
    }

    /**
     * Takes the store's purchase screen result for the pending purchase flow; true when it was
     * that flow's result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another code, or with no flow pending, are left to the caller; a second
        // result for the same flow also returns false, since the listener is cleared below.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // Pending state and the flag are cleared before the listener runs, so the listener can
        // start a new operation.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();

        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        // A cancelled or failed screen and missing purchase data are both reported as user
        // canceled, code 1.
        if (resultCode != Activity.RESULT_OK || purchaseData == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not completed."), null);
        } else if (!verify(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + mPurchasingSku), null);
        } else {
            // Parsing can still fail on verified data that lacks productId or purchaseState, and
            // that is reported as code 6.
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /**
     * Unbinds the billing service; no listener is called afterwards.
     */
    public void dispose() {
        // Set first, so callbacks already posted or still to arrive see it and skip their
        // listeners.
        mDisposed = true;
        mService = null;
        mPurchaseListener = null;
        // The connection field is cleared before unbinding, so a second dispose does nothing more.
        if (mServiceConn != null) {
            ServiceConnection connection = mServiceConn;
            mServiceConn = null;
            mContext.unbindService(connection);
        }
    }

    /**
     * Stops the worker thread of the inventory query.
     */
    public void shutdown() {
        // shutdownNow interrupts a running query; a result that query still posts is dropped only
        // if dispose has run.
        mExecutor.shutdownNow();
    }

    static String describe(int response) {
        // Codes outside 0 to 8, such as -1003, come back as the bare number.
        return response >= 0 && response < RESPONSE_DESC.length ? RESPONSE_DESC[response] : String.valueOf(response);
    }

    /**
     * Reads the details of skus into inv; null when the store listed every one, else the failure.
     */
    private static IabResult querySkuDetails(IInAppBillingService service, String packageName, String itemType, List<String> skus, Inventory inv) {
        // A null or empty list needs no remote call and counts as success.
        if (skus == null || skus.isEmpty()) {
            return null;
        }
        Bundle query = new Bundle();
        // Copied into an ArrayList because putStringArrayList takes that type.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        try {
            Bundle details = service.getSkuDetails(API_VERSION, packageName, itemType, query);
            int response = details.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying prices of items).");
            }
            // Each entry of DETAILS_LIST is one item's JSON, stored in inv under its productId.
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                inv.addSkuDetails(new SkuDetails(json));
            }
        } catch (RemoteException | JSONException e) {
            return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory (querying prices of items).");
        }
        // Checked after storing, so a failed result can come with an inventory that still holds
        // the items found; asking for a and b when only a is listed fails and names b.
        for (String sku : skus) {
            if (inv.getSkuDetails(sku) == null) {
                return new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable: " + sku);
            }
        }
        return null;
    }

    /**
     * True only when signature is a valid signature of signedData under the constructor's key;
     * without a key nothing verifies.
     */
    private boolean verify(String signedData, String signature) {
        if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // SHA1withRSA over the data's bytes in the platform's default charset, with an X.509
            // public key decoded from Base64.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Synchronized because the start runs on the caller's thread while the end may run on the main
     * thread; this is the only guard against overlapping operations.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + " because " + mAsyncOperation + " is in progress.");
        }
        mAsyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        mAsyncOperation = null;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * inv is passed on failure too and may hold the details of some items.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * info is null on every failure and set only when the result succeeds.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Thrown when an operation starts while another one is still running.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
