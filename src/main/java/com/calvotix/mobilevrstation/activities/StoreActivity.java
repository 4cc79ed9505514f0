/*
 * Runs a one-product store screen. The billing helper is set up in onCreate. When setup succeeds,
 * the inventory for "mvrs.premium" is queried, and its details become the single row of
 * StoreAdapter. Tapping the row starts the purchase flow. Its result comes back through
 * onActivityResult to the helper, which passes it to the adapter's purchase listener, and that
 * either records the purchase in PurchaseManager or shows an alert.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.PurchaseManager;
import com.calvotix.mobilevrstation.common.iap.A1;
import com.calvotix.mobilevrstation.common.iap.IabHelper;
import com.calvotix.mobilevrstation.common.iap.IabResult;
import com.calvotix.mobilevrstation.common.iap.Inventory;
import com.calvotix.mobilevrstation.common.iap.Purchase;
import com.calvotix.mobilevrstation.common.iap.SkuDetails;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StoreActivity extends AppCompatActivity implements IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener {

    private static final String TAG = "StoreActivity";

    private StoreAdapter adapter;

    private ListView listView;

    /**
     * Shared with the adapter, which uses it to start purchases. It is set to null in onDestroy,
     * and the callbacks here check for null before using it.
     */
    IabHelper mHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        listView = (ListView) findViewById(R.id.list);
        listView.setClickable(true);

        mHelper = new IabHelper(this, A1.getNutrition());

        // The adapter is created before startSetup, so it exists when the setup and inventory
        // callbacks call updateTo.
        adapter = new StoreAdapter(this, mHelper);

        mHelper.startSetup(this);

        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // dispose is attempted first, and any exception it throws is ignored; shutdown then runs
        // in all cases.
        super.onDestroy();
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (Exception ex) {
            } finally {
                mHelper.shutdown();
            }
        }
        mHelper = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store's purchase screen answers here; the helper hands it to the row's listener.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            List<String> skuList = Lists.newArrayList();
            skuList.add("mvrs.premium");

            if (mHelper != null) {
                try {
                    mHelper.queryInventoryAsync(true, skuList, ImmutableList.<String>of(), this);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (result.isFailure()) {
            Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            final SkuDetails skuDetails = inv.getSkuDetails("mvrs.premium");
            List<StoreItem> storeItems = Lists.newArrayList();
            storeItems.add(new StoreItem(skuDetails.getSku(), skuDetails.getTitle(), skuDetails.getDescription(), skuDetails.getPrice(), false));
            adapter.updateTo(storeItems);
        }
    }

    /**
     * Adapter for the store list. Each row shows the title, description and price, plus an icon
     * that is on or off depending on PurchaseManager. Tapping a row starts the purchase flow, and
     * this adapter receives its result.
     */
    public static class StoreAdapter extends BaseAdapter implements View.OnClickListener, IabHelper.OnIabPurchaseFinishedListener {

        LayoutInflater inflater;
        Activity context;
        IabHelper mHelper;
        protected List<StoreItem> listItems = Lists.newArrayList();

        public StoreAdapter(Activity context, IabHelper mHelper) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.mHelper = mHelper;
        }

        public void updateTo(List<StoreItem> storeItems) {
            listItems.clear();
            listItems.addAll(storeItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public StoreItem getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.row_store, parent, false);
                viewHolder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                viewHolder.txtPrice = (TextView) view.findViewById(R.id.txtPrice);
                viewHolder.txtDescription = (TextView) view.findViewById(R.id.txtDescription);
                viewHolder.icon = (ImageView) view.findViewById(R.id.imgIcon);
                viewHolder.icon.setClickable(false);
                viewHolder.icon.setLongClickable(false);
                viewHolder.txtTitle.setTag(viewHolder);
                viewHolder.txtPrice.setTag(viewHolder);
                viewHolder.txtDescription.setTag(viewHolder);
                viewHolder.icon.setTag(viewHolder);
                // The index is stored only when a row is first created.
                viewHolder.index = position;
                view.setOnClickListener(this);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            StoreItem storeItem = listItems.get(position);

            viewHolder.txtTitle.setText(storeItem.getTitle());
            viewHolder.txtDescription.setText(storeItem.getDescription());
            viewHolder.txtPrice.setText(storeItem.getPrice());

            if (PurchaseManager.isPurchased(storeItem.getSku())) {
                viewHolder.icon.setImageResource(R.mipmap.wizard_icon_fav_on);
            } else {
                viewHolder.icon.setImageResource(R.mipmap.wizard_icon_fav_off);
            }

            return view;
        }

        @Override
        public void onClick(View view) {

            ViewHolder viewHolder = (ViewHolder) view.getTag();

            int idx = viewHolder.index;
            StoreItem storeItem = listItems.get(idx);

            try {
                // 10001 is the request code passed to the helper for this purchase. The result
                // arrives later through StoreActivity.onActivityResult, and an
                // IabAsyncInProgressException is ignored, so no purchase starts.
                mHelper.launchPurchaseFlow(context, storeItem.getSku(), 10001, this, "App Purchase");
            } catch (IabHelper.IabAsyncInProgressException e) {

            }

        }

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            // A purchase is recorded only when the result succeeded, info is present and its
            // purchase state is 0. Any other outcome shows an alert.
            if (result.isSuccess() && info != null && info.getPurchaseState() == 0) {
                PurchaseManager.purchase(info.getSku());
            } else {

                // Both strings fall back to "Unknown Problem". The message is replaced by the
                // result's message unless that is blank, and the title becomes "Failure" only when
                // the result reports failure.
                String title = "Unknown Problem";
                String message = "Unknown Problem";

                if (StringUtils.isNotBlank(result.getMessage())) {
                    message = result.getMessage();
                }

                if (result.isFailure()) {
                    title = "Failure";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }

        }

        private class ViewHolder {
            ImageView icon;
            int index;
            TextView txtDescription;
            TextView txtPrice;
            TextView txtTitle;
        }
    }

}
