/*
 * Shows an in-app purchase store as a selectable list, driven by an IabHelper whose callbacks all
 * come back to this scene. beforeShow creates the helper and starts setup. A successful setup
 * queries inventory for the single premium SKU. The inventory result becomes the one StoreItem in
 * storeItems and flags a rebuild. A press launches the purchase flow for that item, and the
 * purchase callback records the SKU with PurchaseManager and posts a message. Preview, description
 * and press all index storeItems by position, and beforePop disposes the helper and clears
 * mHelper.
 */
package com.calvotix.mobilevrstation.vr.scenes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.StoreItem;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;
import com.calvotix.mobilevrstation.activities.utils.PurchaseManager;
import com.calvotix.mobilevrstation.common.iap.A1;
import com.calvotix.mobilevrstation.common.iap.IabHelper;
import com.calvotix.mobilevrstation.common.iap.IabResult;
import com.calvotix.mobilevrstation.common.iap.Inventory;
import com.calvotix.mobilevrstation.common.iap.Purchase;
import com.calvotix.mobilevrstation.common.iap.SkuDetails;
import com.calvotix.mobilevrstation.vr.displays.SelectDisplay;
import com.calvotix.mobilevrstation.vr.manager.MediaManager;
import com.calvotix.mobilevrstation.vr.nodes.components.PreviewImageNode;
import com.calvotix.mobilevrstation.vr.shared.Msg;
import com.calvotix.mobilevrstation.vr.shared.TextureCache;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own listener for billing setup, inventory query and purchase completion, so the
 * helper's results are handled in the three callback methods below.
 */
public class StoreScene extends SelectScene implements IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener {

    public static final String KEY = "Store";

    /**
     * Stays empty until onQueryInventoryFinished fills it, so before that the list shows zero
     * items and presses and previews find nothing.
     */
    private List<StoreItem> storeItems = Lists.newArrayList();

    private MediaManager mediaManager;

    public StoreScene(SelectDisplay selectDisplay, MediaManager mediaManager) {
        super(selectDisplay, KEY);
        this.mediaManager = mediaManager;
    }


    @Override
    public void beforeShow() {
        super.beforeShow();

        // A fresh helper is built on every show because beforePop disposes of it and nulls the
        // field.
        mHelper = new IabHelper(CommonReferences.applicationContext, A1.getNutrition());

        mHelper.startSetup(this);

    }

    @Override
    public void beforePop() {
        super.beforePop();

        // Shutdown sits in finally so it runs even when dispose throws. Nulling afterwards lets
        // the setup callback's null check skip the inventory query once the scene has popped.
        if (mHelper != null) try {
            mHelper.dispose();
        } catch (Exception ex) {

        } finally {
            mHelper.shutdown();
        }

        mHelper = null;


    }


    @Override
    protected SceneFrameResponse itemPressed(BaseNode node, int depth) {

        StoreItem item = null;
        // The pressed depth is used as the position in storeItems, and an out-of-range depth
        // launches nothing.
        if (depth >= 0 && depth < storeItems.size()) {
            item = storeItems.get(depth);
        }

        if (item != null) {
            try {
                // The outcome arrives later in onIabPurchaseFinished. If another async billing
                // operation is still running, the exception is caught and the press has no effect.
                mHelper.launchPurchaseFlow(CommonReferences.vrContext, item.getSku(), 10001, this, "App Purchase");
            } catch (IabHelper.IabAsyncInProgressException e) {

            }
        }

        return SceneFrameResponse.NOOP;
    }

    @Override
    protected void updateData() {
        super.updateData();

        // The selectable count comes from the current item list, and the selection goes back to
        // the first entry.
        setSize(storeItems.size());

        setIndex(0);
    }

    @Override
    protected void setupPreview(int index, final PreviewImageNode previewImageNode, TextureCache textureCache) {
        StoreItem item = null;
        if (index >= 0 && index < storeItems.size()) {
            item = storeItems.get(index);
        }

        if (item == null) {
            previewImageNode.setVisible(false);
        } else {

            previewImageNode.setItem(displayNode.getTextureCache().getItem(index));


            // Both values are final so the anonymous Runnable can capture them.
            final boolean isPurchased = PurchaseManager.isPurchased(item.getSku());

            final Target target = textureCache.getTargetFor(index, 96, 96);

            CommonReferences.vrContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the minus tile for an owned SKU and the plus tile otherwise. The Glide
                    // load is posted to the UI thread.
                    Glide.with(CommonReferences.applicationContext).fromResource().load(isPurchased ? R.mipmap.tile_action_minus : R.mipmap.tile_action_plus).into(target);
                }
            });

        }

    }

    @Override
    protected String getDescriptionFor(int index) {

        StoreItem item = null;
        if (index >= 0 && index < storeItems.size()) {
            item = storeItems.get(index);
        }

        if (item == null) {
            return "";
        }

        boolean purchased = PurchaseManager.isPurchased(item.getSku());

        // For example, price "$1.99" and title "Premium" give "$1.99 - Premium", 15 characters,
        // which is kept as is. Anything over 25 characters is cut to 25 plus "...", 28 at most.
        String result = (purchased ? "OWN" : item.getPrice()) + " - " + item.getTitle();
        if (result.length() > 25) {
            result = result.substring(0, 25) + "...";
        }

        return result;

    }

    IabHelper mHelper;


    @Override
    public void onIabSetupFinished(IabResult result) {

        // When setup fails, a message is posted and inventory is never queried.
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            mediaManager.addMessage(new Msg(result.isFailure() ? "Failure" : "Unknown Problem", result.getMessage()));
            return;
        }
        List<String> moreSkus = Lists.newArrayList();
        moreSkus.add("mvrs.premium");

        if (mHelper != null) try {
            // Asks for the one premium SKU. The result returns through onQueryInventoryFinished.
            mHelper.queryInventoryAsync(true, moreSkus, ImmutableList.<String>of(), this);
        } catch (IabHelper.IabAsyncInProgressException e) {

        }

    }


    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {

        if (result.isFailure()) {
            // handle error
            mediaManager.addMessage(new Msg(result.isFailure() ? "Failure" : "Unknown Problem", result.getMessage()));
            return;
        }

        List<StoreItem> items = Lists.newArrayList();

        // The store only lists this single SKU, built from the details the inventory returned.
        SkuDetails skuDetails = inv.getSkuDetails("mvrs.premium");
        items.add(new StoreItem(skuDetails.getSku(), skuDetails.getTitle(), skuDetails.getDescription(), skuDetails.getPrice(), false));

        // Clear plus addAll replaces the contents in place, so the same list object stays shared
        // with the other methods.
        storeItems.clear();
        storeItems.addAll(items);

        // Flags the scene for a rebuild so the new item count and previews are picked up.
        setBuildRequired(true);

    }


    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

        // Success needs a successful result, a non-null purchase and a purchase state of 0.
        // Anything else falls through to the failure message.
        if (result.isSuccess() && purchase != null && purchase.getPurchaseState() == 0) {

            // Recording the SKU makes later isPurchased checks show "OWN" and the minus tile.
            PurchaseManager.purchase(purchase.getSku());
            mediaManager.addMessage(new Msg("Success", result.getMessage() != null ? result.getMessage() : purchase.getSku()));

        } else {

            // A blank result message is replaced with "Unknown Problem" so the message body is
            // never empty.
            mediaManager.addMessage(new Msg(result.isFailure() ? "Failure" : "Unknown Problem", StringUtils.isNotBlank(result.getMessage()) ? result.getMessage() : "Unknown Problem"));

        }

    }
}
