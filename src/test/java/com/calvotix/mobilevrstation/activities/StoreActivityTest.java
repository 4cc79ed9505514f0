/*
 * Checks the premium store screen against a billing service bound into Robolectric. bindStore
 * fills that service's catalogue and registers its binder for the store component; open then
 * builds the activity and waits for the asynchronous query to end in a list row or a toast. The
 * three tests cover a listed product whose purchase fails, no bound service at all, and a
 * catalogue without mvrs.premium.
 */
package com.calvotix.mobilevrstation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.PurchaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /**
     * Binds the billing stand-in, whose catalogue lists the given products (sku, title, price).
     */
    private static void bindStore(String... products) throws Exception {
        InAppBillingService store = new InAppBillingService();
        // Arguments come in triples of sku, title and price, so their count must be a multiple of
        // three or the loop reads past the end. Every product gets the same fixed description.
        for (int i = 0; i < products.length; i += 3) {
            store.addProduct(products[i], products[i + 1], "No time limit", products[i + 2]);
        }
        // Any bindService call to this component now connects to the binder from onBind. Without
        // this call the store reports the service as unavailable, as the second test shows.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), store.onBind(null));
    }

    /**
     * Opens the store and waits until it lists the product or shows a message.
     */
    private static StoreActivity open() throws InterruptedException {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Runs up to 100 rounds of a 10 ms sleep, about one second in total, and ends early once a
        // row or any toast exists. The sleep lets work off the main thread progress, and idle then
        // runs whatever was posted to the main looper.
        for (int i = 0; i < 100 && list.getCount() == 0 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void listsThePremiumProductAndABuyEndsUnpaid() throws Exception {
        bindStore("mvrs.premium", "Premium (Store)", "2,99 €");
        ListView list = open().findViewById(R.id.list);
        // Exactly one row, for the one product bound.
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The catalogue title "Premium (Store)" is shown as plain Premium, while the price text
        // passes through unchanged.
        assertEquals("Premium", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("2,99 €", ((TextView) row.findViewById(R.id.txtPrice)).getText().toString());

        // The purchase ends in a Failure dialog naming Billing Unavailable, and the product stays
        // unpurchased.
        row.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Failure", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Billing Unavailable"));
        assertFalse(PurchaseManager.isPurchased("mvrs.premium"));
    }

    @Test
    public void withoutTheBillingServiceSetupFails() throws Exception {
        // No binder is registered for the component here, so setup ends in a toast.
        open();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Billing service unavailable"));
    }

    @Test
    public void aProductTheStoreDoesNotListFailsTheQuery() throws Exception {
        bindStore("other.item", "Other", "1,00 €");
        ListView list = open().findViewById(R.id.list);
        // With mvrs.premium missing from the catalogue, the list stays empty and the toast names
        // the missing sku.
        assertEquals(0, list.getCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Item unavailable: mvrs.premium"));
    }
}
