/*
 * Builds a drawer-style list in which position 0 is a header showing the app icon, name and
 * subtitle, and every later position shows one label and icon from two parallel arrays, offset by
 * one. When the app came from the Play Store and the rating flag is set, the arrays carry two
 * extra rows for donating and buying premium, and the constructor starts billing setup, which on
 * success queries the inventory. The purchase, inventory and consume listeners share the billing
 * helper. A premium purchase calls upgradePremium, which hides the buy row, refreshes the list and
 * saves the flag to preferences. Donation purchases are consumed and then thanked. setMenu has to
 * be called before any premium upgrade runs, because upgradePremium hides an item of that menu.
 */
package com.melvinor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melvinor.inapp.billing.util.BillingResult;
import com.melvinor.inapp.billing.util.BillingManager;
import com.melvinor.inapp.billing.util.Inventory;
import com.melvinor.inapp.billing.util.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Activity activity;
    private Menu menu;
    private boolean premium;
    String otherAppsLabel = AppUtils.useAlternatePublisher ? "Other Similar Apps" : "Other Pinewood Apps";
    /**
     * Both this array and menuIcons are chosen by the same condition, so they always have the same
     * length, six or four, and the entry at one index describes one row.
     */
    private String menuLabels[] = AppUtils.isInstalledFromPlayStore() && AppUtils.ratingShown ? new String[]{"Share This App",
            "Rate This App", otherAppsLabel, "Like on Facebook", "Donate the Developer", "Remove Ads"}
            : new String[]{"Share This App",
            "Rate This App", otherAppsLabel, "Like on Facebook"};

    /**
     * Must stay index-aligned with menuLabels; upgradePremium removes the buy entry from both
     * arrays together.
     */
    private Integer[] menuIcons = AppUtils.isInstalledFromPlayStore() && AppUtils.ratingShown? new Integer[]{R.drawable.ic_share, R.drawable.ic_star, R.drawable.ic_play,
             R.drawable.ic_facebook, R.drawable.ic_donate, R.drawable.ic_buy}
            : new Integer[]{R.drawable.ic_share, R.drawable.ic_star, R.drawable.ic_play,
            R.drawable.ic_facebook};

    private String subtitle = AppUtils.useAlternatePublisher?"" : "A Pinewood Product";
    private int headerIconRes = R.drawable.ic_launcher;
    private BillingManager billingHelper;
    private String appName;

    /**
     * The key goes straight to BillingManager. When the condition below is false, billingHelper
     * stays null and no billing callback is ever registered.
     */
    public MenuAdapter(Activity activity, String key) {

        this.activity = activity;
        appName = this.activity.getApplicationContext().getResources().getString(R.string.app_name);
        // In App Billing
        if (AppUtils.isInstalledFromPlayStore() && AppUtils.ratingShown) {
            billingHelper = new BillingManager(activity, key);
            // Setup finishes asynchronously, and the inventory query is sent only after a
            // successful setup. Auto-consume is turned off, so donations are consumed explicitly
            // through donationListener while premium stays owned.
            billingHelper.startSetup(new BillingManager.SetupListener() {

                @Override
                public void onSetupFinished(BillingResult result) {

                    if (result.isSuccess()) {
                        billingHelper.setAutoConsume(false);
                        billingHelper.queryInventoryAsync(inventoryListener);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return createMenuViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The cast holds because getItemViewType returns only 0 or 1, and createMenuViewHolder
        // builds a MenuViewHolder for both.
        bindViewHolder((MenuViewHolder) viewHolder, i);
    }

    /**
     * Returns null when the constructor skipped billing setup.
     */
    public BillingManager getBillingHelper() {

        return billingHelper;
    }

    // In App Billing Callbacks
    // Remove Ads by making Premium Purchase
    BillingManager.PurchaseListener purchaseListener = new BillingManager.PurchaseListener() {

        @Override
        public void onPurchaseFinished(BillingResult result, Purchase info) {

            // Every billing callback returns early if no helper exists.
            if (billingHelper == null)
                return;
            if (!result.isFailure()) {
                // The premium SKU is kept as an owned item, while any SKU with the donation prefix
                // is consumed, which in Play billing lets the same amount be bought again.
                if (info.getSku().equals("com.melvinor.premium")) {
                    // remove ads
                    AppUtils.showToast("You purchased Premium. Thank You! Please restart app.", true);
                    upgradePremium();

                }
                else if (info.getSku().startsWith("com.melvinor.donation")){
                    billingHelper.consumeAsync(info, donationListener);
                }
            }
        }
    };

    // Callback when purchases checked from Play Store
    BillingManager.InventoryListener inventoryListener = new BillingManager.InventoryListener() {

        // Runs once after setup. It restores premium for an earlier purchase and consumes any
        // donation still owned, so the thank-you toast can also appear at startup.
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inv) {

            if (billingHelper == null)
                return;
            if (!result.isFailure()) {
                if (inv.hasPurchase("com.melvinor.premium")) {
                    upgradePremium();
                }
                // The seven SKUs checked here are the same seven that the donation dialog can
                // launch.
                Purchase d1 = inv.getPurchase("com.melvinor.donation.1");
                if (d1 != null) {
                    billingHelper.consumeAsync(d1, donationListener);
                }
                Purchase d2 = inv.getPurchase("com.melvinor.donation.2");
                if (d2 != null) {
                    billingHelper.consumeAsync(d2, donationListener);
                }
                Purchase d3 = inv.getPurchase("com.melvinor.donation.5");
                if (d3 != null) {
                    billingHelper.consumeAsync(d3, donationListener);
                }
                Purchase d4 = inv.getPurchase("com.melvinor.donation.10");
                if (d4 != null) {
                    billingHelper.consumeAsync(d4, donationListener);
                }
                Purchase d5 = inv.getPurchase("com.melvinor.donation.20");
                if (d5 != null) {
                    billingHelper.consumeAsync(d5, donationListener);
                }
                Purchase d6 = inv.getPurchase("com.melvinor.donation.50");
                if (d6 != null) {
                    billingHelper.consumeAsync(d6, donationListener);
                }
                Purchase d7 = inv.getPurchase("com.melvinor.donation.100");
                if (d7 != null) {
                    billingHelper.consumeAsync(d7, donationListener);
                }
            }
        }
    };

    // Callback when we consume donations
    BillingManager.ConsumeListener donationListener = new BillingManager.ConsumeListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            if (billingHelper == null)
                return;
            // The thank-you appears only when consumption succeeded and the SKU has the donation
            // prefix.
            if (result.isSuccess()) {
                if(purchase.getSku().startsWith("com.melvinor.donation")) {
                    AppUtils.showToast("Thank you for your donation!", true);
                }
            }
        }
    };
    /**
     * Example: the long list has six labels, so there are seven rows. After this runs there are
     * five labels and six rows, and the buy row disappears. Entries are removed by value, so the
     * call has the same effect if the buy entry is already absent.
     */
    private void upgradePremium() {
        premium = true;
        menu.findItem(R.id.action_buy).setVisible(false);
        List<String> mLabels = new ArrayList<String>(Arrays.asList(menuLabels));
        if(mLabels.contains("Remove Ads"))
            mLabels.remove("Remove Ads");
        menuLabels = mLabels.toArray(new String[0]);

        List<Integer> mIcons = new ArrayList<Integer>(Arrays.asList(menuIcons));
        // Integer.valueOf makes List.remove(Object) run and remove the drawable id by value. A
        // plain int would call remove(int) and treat the id as an index.
        if(mIcons.contains(R.drawable.ic_buy))
            mIcons.remove(Integer.valueOf(R.drawable.ic_buy));
        menuIcons = mIcons.toArray(new Integer[0]);
        // The item count is recomputed from the shortened array, so the whole list is redrawn
        // before the flag is saved.
        notifyDataSetChanged();
        // persist
        SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName()
                + "_PREF", activity.MODE_PRIVATE);
        // The flag goes under IS_PREMIUM in a private preference file named after the package plus
        // "_PREF". commit writes synchronously.
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("IS_PREMIUM", premium);
        editor.commit();
    }

    // View Holders and Recycler View

    public class MenuViewHolder extends RecyclerView.ViewHolder  implements  View.OnClickListener {

        private TextView titleView;
        private ImageView iconView;
        private TextView nameView;
        private TextView infoView;
        private ImageView circleView;
        private int viewType;

        /**
         * Only the views for the given type are looked up, so a row holder has null header fields
         * and the reverse. bindViewHolder relies on the stored viewType to touch only the ones
         * that exist.
         */
        public MenuViewHolder(View itemView, int viewType) {

            super(itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            if (viewType == 1) {
                titleView = (TextView) itemView.findViewById(R.id.rowText);
                iconView = (ImageView) itemView.findViewById(R.id.rowIcon);
                this.viewType = 1;
            } else {
                nameView = (TextView) itemView.findViewById(R.id.name);
                infoView = (TextView) itemView.findViewById(R.id.otherInfo);
                circleView = (ImageView) itemView.findViewById(R.id.circleView);
                this.viewType = 0;

            }
        }

        @Override
        public void onClick(View v) {
            // Uses the adapter position, not the label, to choose the action. Position 0 is the
            // header and matches no case. Positions 1 to 4 pass their own number to performAction,
            // and 5 and 6 can be clicked only in the long list.
            switch (getAdapterPosition()) {
                case 1: AppUtils.performAction(1); // share
                    break;
                case 2: AppUtils.performAction(2); // rate
                    break;
                case 3: AppUtils.performAction(3); // other apps
                    break;
                case 4: AppUtils.performAction(4); // fb page
                    break;

                case 5: showDonationDialog(); // donate
                    break;

                case 6: // buy premium
                    // Any exception from launching the purchase flow, including a missing helper,
                    // is turned into a "Please Try Later" toast.
                    try {
                        billingHelper.launchPurchaseFlow(activity, "com.melvinor.premium", "inapp",
                                10001, purchaseListener, "PREMIUM_BUY");
                    } catch (Exception e) {
                        AppUtils.showToast("Please Try Later", false);
                    }
                    break;
            }
        }

    }

    /**
     * Shows seven single-choice amounts with index 2 preselected. Nothing is launched until Donate
     * is pressed. Example: pressing Donate with the default choice reads index 2 and launches
     * donation.5 with request code 10004.
     */
    private void showDonationDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Donate the Developer");
        builder.setCancelable(true);

        // Select a donation...
        CharSequence[] entries = {"Donate $1", "Donate $2", "Donate $5",
                "Donate $10", "Donate $20", "Donate $50", "Donate $100"};
        // The empty listener lets the user move the selection without starting a purchase; the
        // choice is read only in the Donate handler.
        builder.setSingleChoiceItems(entries, 2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // nothing on click
            }
        });
        builder.setPositiveButton("Donate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each index from 0 to 6 maps to its own SKU and request code, in the same order
                // as the entries. Any other position matches no branch, and nothing is launched.
                int checked = ((AlertDialog) dialog).getListView()
                        .getCheckedItemPosition();
                if (checked == 0) {
                    billingHelper.launchPurchaseFlow(activity, "com.melvinor.donation.1",
                            "inapp", 10002, purchaseListener,
                            "DONATION_MONEY");
                } else if (checked == 1) {
                    billingHelper.launchPurchaseFlow(activity, "com.melvinor.donation.2",
                            "inapp", 10003, purchaseListener,
                            "DONATION_MONEY");
                } else if (checked == 2) {
                    billingHelper.launchPurchaseFlow(activity, "com.melvinor.donation.5",
                            "inapp", 10004, purchaseListener,
                            "DONATION_MONEY");
                } else if (checked == 3) {
                    billingHelper.launchPurchaseFlow(activity, "com.melvinor.donation.10",
                            "inapp", 10005, purchaseListener,
                            "DONATION_MONEY");
                } else if (checked == 4) {
                    billingHelper.launchPurchaseFlow(activity, "com.melvinor.donation.20",
                            "inapp", 10006, purchaseListener,
                            "DONATION_MONEY");
                } else if (checked == 5) {
                    billingHelper.launchPurchaseFlow(activity, "com.melvinor.donation.50",
                            "inapp", 10007, purchaseListener,
                            "DONATION_MONEY");
                } else if (checked == 6) {
                    // Unlike buyPremium, these launches are not wrapped in try/catch.
                    billingHelper.launchPurchaseFlow(activity, "com.melvinor.donation.100",
                            "inapp", 10008, purchaseListener,
                            "DONATION_MONEY");
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // nothing on click
            }
        });

        builder.show();

    }

    /**
     * Type 1 inflates a row, which is wrapped in a ripple layout on API 14 and above, and the
     * holder is built on that wrapper. Type 0 inflates the header. Any other type returns null.
     */
    public MenuViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {
        MenuViewHolder mvh = null ;
        View v=null;

        if (viewType == 1) {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);

            // add ripple animation on API 14 and above

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                MaterialRippleLayout ripple = MaterialRippleLayout.on(v).rippleOverlay(true)
                        .rippleAlpha(0.2f).rippleColor(0xFF585858)
                        .rippleHover(true).create();

                mvh = new MenuViewHolder(ripple, viewType);
            }

            else
            mvh = new MenuViewHolder(v, viewType);


        } else if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);

            mvh = new MenuViewHolder(v, viewType);

        }

        return mvh;
    }

    /**
     * Row positions start at 1 because of the header, so position i reads index i - 1. For
     * example, position 1 shows "Share This App" with the share icon.
     */
    public void bindViewHolder(MenuViewHolder vh, int i) {
        if (vh.viewType == 1) {
            vh.titleView.setText(menuLabels[i - 1]);
            vh.iconView.setImageResource(menuIcons[i - 1]);
        } else {

            vh.circleView.setImageResource(headerIconRes);
            vh.nameView.setText(appName);
            vh.infoView.setText(subtitle);
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a menu row.
        if (position == 0)
            return 0;
        else
            return 1;

    }

    @Override
    public int getItemCount() {
        // One extra item for the header, so four labels give five rows and six labels give seven.
        return menuLabels.length + 1;
    }




    /**
     * Launches the same premium purchase, with the same request code and listener, as clicking the
     * buy row does.
     */
    public void buyPremium() {
        // premium user purchase handling
        try {
            billingHelper.launchPurchaseFlow(activity, "com.melvinor.premium", "inapp",
                    10001, purchaseListener, "PREMIUM_BUY");
        } catch (Exception e) {
            AppUtils.showToast("Please Try Later", false);
        }
    }





    /**
     * Supplies the menu whose action_buy item upgradePremium hides.
     */
    public void setMenu(Menu menu) {
        this.menu = menu;
    }
}
