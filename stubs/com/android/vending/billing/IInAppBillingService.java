// Stand-in for the store's in-app billing service interface (version 3; the store is not here):
// only the calls IabHelper makes. Local binders only: a binder from another process is not
// taken (asInterface gives null), as there is no proxy.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * skusBundle holds "ITEM_ID_LIST"; the answer "RESPONSE_CODE" and "DETAILS_LIST" (JSON).
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /**
     * The answer holds "RESPONSE_CODE" and, when it is 0, "BUY_INTENT" (a PendingIntent).
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /**
     * An AIDL-generated Stub dispatches incoming binder transactions in onTransact; this one has
     * no onTransact, so only direct local calls reach these methods.
     */
    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
