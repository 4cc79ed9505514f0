/*
 * Both tests open the VR store through VrDriver and read its scenes and displays by reflection on
 * private fields. The first test binds a local billing service that holds one product. It waits
 * frame by frame for that product's tile, checks the highlighted text, taps the tile, and expects
 * a failure message with nothing bought. The second test binds no service and expects the store's
 * setup to fail. PurchaseManager.PURCHASED is static, so tearDown clears it and also closes the
 * driver.
 */
package com.calvotix.mobilevrstation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.ComponentName;

import com.android.vending.billing.InAppBillingService;
import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.mobilevrstation.activities.utils.PurchaseManager;
import com.calvotix.mobilevrstation.vr.displays.MessageDisplay;
import com.calvotix.mobilevrstation.vr.displays.SelectDisplay;
import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;
import com.calvotix.mobilevrstation.vr.nodes.components.TextNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The VR store, reached from the player overlay. The overlay offers it only once premium is set,
 * so the test sets premium to reach it and drops it again before the store lists its product.
 */
@RunWith(RobolectricTestRunner.class)
public class VrStoreTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own driver.
     */
    private final VrDriver vr = new VrDriver();

    @After
    public void tearDown() {
        vr.close();
        PurchaseManager.PURCHASED.clear();
    }

    private void openStore() throws InterruptedException {
        PurchaseManager.purchase("mvrs.premium");
        vr.enterPlayer();
        vr.gazeAndTap(vr.icon(BlockIconNode.Icons.STORE));
        // Without this clear, the purchase that made the store icon appear would still count, and
        // the final isPurchased check would see the product as bought.
        PurchaseManager.PURCHASED.clear();
    }

    private String message() {
        // Reads the first line of the message display by reflection; an empty messageNodes list
        // would throw here.
        List<TextNode> lines = getField(vr.display(MessageDisplay.class), "messageNodes");
        return getField(lines.get(0), "text");
    }

    @Test
    public void showsTheProductAndABuyEndsUnpaid() throws Exception {
        InAppBillingService store = new InAppBillingService();
        store.addProduct("mvrs.premium", "Premium (Store)", "No time limit", "2,99 €");
        // Robolectric hands this binder to any bindService call that names the store's package and
        // this class name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), store.onBind(null));
        openStore();
        BaseNode tile = null;
        // Runs up to 500 frames until row 3's shelf holds a node with quick index 0 enabled; if
        // one frame has several such nodes, the last one wins.
        for (int i = 0; i < 500 && tile == null; i++) {
            vr.frame();
            for (BaseNode node : vr.display(SelectDisplay.class).getRow(3).getShelf().getChildren()) {
                if (node.isEnableQuickIndex() && node.getQuickIndex() == 0) {
                    tile = node;
                }
            }
        }
        assertTrue(vr.scenes().topIs("Store"));
        // The product "Premium (Store)" priced "2,99 €" must be highlighted as "2,99 € - Premium":
        // price first, and the title without its " (Store)" part.
        assertEquals("2,99 € - Premium", getField(getField(((Map<?, ?>) getField(vr.scenes(), "sceneMap")).get("Store"), "highlightTextNode"), "text"));

        vr.gazeAndTap(tile);
        vr.runUntilTop("MessageScene");
        assertEquals("Failure", vr.title());
        assertTrue(message().contains("Billing Unavailable"));
        assertFalse(PurchaseManager.isPurchased("mvrs.premium"));
    }

    @Test
    public void withoutTheBillingServiceSetupFails() throws Exception {
        openStore();
        // With no binder registered, opening the store is enough to reach the failure message; no
        // tap is needed.
        vr.runUntilTop("MessageScene");
        assertEquals("Failure", vr.title());
        assertTrue(message().startsWith("Billing service unavailable"));
    }
}
