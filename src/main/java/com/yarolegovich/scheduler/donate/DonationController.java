/*
 * Ties an Activity to an in-app purchase of "s_donate" and to the rating, paid-feature and info
 * dialogs. The constructor reads the cached "was_bought" flag and creates a BillingClient.
 * queryInventory then runs onQueryResult and onPurchaseVerified, which store the real purchase
 * state and restart the activity when it differs from the cache. Buy buttons lead to
 * launchPurchase, whose outcome lands in onPurchaseResult, and handleActivityResult hands activity
 * results to the client. The static trackLaunch and rateApp use their own preference keys and need
 * no instance.
 */
package com.yarolegovich.scheduler.donate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.manager.ColorManager;
import com.yarolegovich.scheduler.util.Logger;
import com.yarolegovich.scheduler.util.SchedulerSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DonationController {

    /**
     * Cleared by release(), so methods that build dialogs or touch preferences must not run after
     * it.
     */
    private Activity activity;

    /**
     * Set to null when the setup query fails or on release(); launchPurchase and
     * handleActivityResult check for that and then do nothing.
     */
    private BillingClient billing;

    /**
     * Cached purchase state from "was_bought"; a successful purchase sets it to true, and
     * isBought() returns it.
     */
    private boolean bought;

    public DonationController(Activity activity) {
        this.activity = activity;

        // Read before any billing query so isBought() has an answer straight away; it is false on
        // first run.
        bought = SchedulerSettings.getPreferences(this.activity).getBoolean("was_bought", false);

        String licenseKey = getLicenseKey();
        billing = new BillingClient(activity, licenseKey);
    }

    /**
     * Relaunches the same screen with its original intent, so the screen rebuilds from the current
     * purchase state.
     */
    private static void restartActivity(Activity activity) {
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }

    private void onBuyClicked(View v) {
        launchPurchase();
    }

    private void onQueryResult(PurchaseInfo result) {
        // A failed setup query drops the client, which turns later purchase launches into no-ops.
        if (result.isFailure()) {
            billing = null;
        } else {
            billing.queryPurchases(
                    new BillingClient.InventoryListener() {
                        @Override
                        public void onInventoryResult(PurchaseInfo purchaseResult, InventoryResult result) {
                            DonationController.this.onPurchaseVerified(purchaseResult, result);
                        }
                    }
            );
        }
    }

    /**
     * Acts only on a successful query with both results present, and only when the real state
     * differs from the cache. Example: the cache holds false and the inventory holds "s_donate",
     * so true is stored and the activity restarts; a matching result changes nothing, so the
     * restart cannot loop.
     */
    private void onPurchaseVerified(PurchaseInfo purchaseResult, InventoryResult result) {
        if (purchaseResult != null && result != null && purchaseResult.isSuccess()) {
            final boolean wasBought = result.hasPurchase("s_donate");
            if (wasBought != bought) {
                SchedulerSettings.getPreferences(activity)
                        .edit()
                        .putBoolean("was_bought", wasBought)
                        .apply();

                restartActivity(activity);
            }
        }
    }

    private void onPurchaseResult(PurchaseInfo purchaseResult, PurchaseOutcome result) {
        // On success the flag is set in memory and in the default preferences, and a thanks dialog
        // is shown; any failure only shows a toast.
        if (purchaseResult.isSuccess()) {
            bought = true;
            ((com.yarolegovich.a.d) new com.yarolegovich.a.d(activity)
                    .c(R.drawable.ic_insert_emoticon_white_36dp)
                    .d(ContextCompat.getColor(activity, R.color.darkGreen))
                    .a(R.string.thanks_mes)
                    .b(R.string.thanks_title))
                    .j(android.R.string.ok)
                    .b();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean("was_bought", true)
                    .apply();
        } else {
            Toast.makeText(activity, R.string.buy_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts launches until the user has voted. The stored count goes 0, 1, … 7 on successive
     * calls; the call that reads 7 shows the rating dialog and the count starts over, so the
     * dialog appears on every eighth call.
     */
    public static void trackLaunch(final Context context, final SharedPreferences prefs) {
        if (!prefs.getBoolean("voted", false)) {
            int newLaunchCount = prefs.getInt("times_launched", 0);
            if (newLaunchCount == 7) {
                new com.yarolegovich.a.e(context)
                        .b(R.string.rate_title)
                        .c(R.drawable.ic_star_border_white_36dp)
                        .d(ContextCompat.getColor(context, R.color.darkGreen))
                        .a(R.string.rate_mes)
                        .b(R.string.rate_nope, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Declining counts as a vote, so the prompt never shows again.
                                markVoted(prefs);
                            }
                        })
                        .c(R.string.later, null)
                        .a(R.string.rate_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Accepting opens the store listing; "voted" is set only if that
                                // succeeds.
                                rateFromDialog(context, prefs);
                            }
                        })
                        .b();
                prefs.edit().putInt("times_launched", 0).apply();
                // Incremented below, so the stored count starts over at zero
                newLaunchCount = -1;
            }
            // Pre-increment stores the value read plus one, or 0 right after the dialog.
            prefs.edit().putInt("times_launched", ++newLaunchCount).apply();
        }
    }

    private static void markVoted(SharedPreferences prefs) {
        prefs.edit().putBoolean("voted", true).apply();
    }

    static void rateFromDialog(final Context context, final SharedPreferences prefs) {
        rateApp(context, prefs);
    }

    /**
     * "voted" is set only after startActivity returns. If no activity handles the market URI,
     * the error is logged and nothing is recorded.
     */
    public static void rateApp(Context context, SharedPreferences prefs) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
            markVoted(prefs);
        } catch (ActivityNotFoundException e) {
            Logger.logError(e);
        }
    }

    final void onDonateClicked(View v) {
        launchPurchase();
    }

    private String getLicenseKey() {
        return "BASE64_LICENSE_KEY_PLACEHOLDER";
    }

    /**
     * Starts the inventory chain; exceptions thrown while starting it are logged and swallowed,
     * and the result arrives later through onQueryResult.
     */
    public void queryInventory() {
        try {
            billing.queryInventory(
                    new BillingClient.QueryListener() {
                        @Override
                        public void onResult(PurchaseInfo result) {
                            onQueryResult(result);
                        }
                    }
            );
        } catch (Exception e) {
            Log.e("s_donate", e.getMessage(), e);
        }
    }

    public void showPaidFeature(int mesId) {
        // Resolves the string resource and inserts it into the paid-feature description.
        showPaidFeatureDialog(activity.getString(mesId));
    }

    public void showPaidFeatureDialog(String feature) {
        ((com.yarolegovich.a.e) new com.yarolegovich.a.e(activity)
                .b(R.string.paid_feature)
                .c(R.drawable.ic_local_atm_white_36dp)
                .d(ContextCompat.getColor(activity, R.color.darkGreen))
                .a(activity.getString(R.string.paid_feature_descr, feature)))
                .a(R.string.buy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBuyClicked(v);
                    }
                })
                .b(R.string.later, null)
                .b();
    }

    /**
     * Returns true only when a client exists and the client reports the result as handled.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billing != null && billing.handleActivityResult(requestCode, resultCode, data);
    }

    public void launchPurchase() {
        try {
            if (billing != null)
                billing.launchPurchase(activity, "s_donate", 244,
                        new BillingClient.PurchaseListener() {
                            @Override
                            public void onPurchaseResult(PurchaseInfo result, PurchaseOutcome purchase) {
                                DonationController.this.onPurchaseResult(result, purchase);
                            }
                        }, "");
        } catch (Exception e) {
            // A failure while launching is logged and reported with a toast, and then the activity
            // is restarted.
            Logger.logError(e);
            Toast.makeText(activity, R.string.serr, Toast.LENGTH_SHORT).show();
            restartActivity(activity);
        }
    }

    /**
     * Its buy button goes through onDonateClicked, which reaches the same launchPurchase.
     */
    public void showFullVersionDialog() {
        ((com.yarolegovich.a.e) new com.yarolegovich.a.e(activity)
                .b(R.string.full_version)
                .c(R.drawable.ic_local_atm_white_36dp)
                .d(ContextCompat.getColor(activity, R.color.darkGreen))
                .a(R.string.full_version_descr))
                .a(R.string.buy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDonateClicked(v);
                    }
                })
                .b(R.string.later, null)
                .b();
    }

    public void showNewVersionDialog() {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
            long firstRun = packageInfo.firstInstallTime;
            // Comparing formatted day strings ignores the time of day: installed at 09:00 and
            // checked at 23:30 on the same day count as equal.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            String today = sdf.format(new Date());
            String installedOn = sdf.format(new Date(firstRun));
            if (today.equals(installedOn)) {
                // The preference key is the same number that is handed to the dialog builder
                // below.
                activity.getSharedPreferences("ld_dont_show", Context.MODE_PRIVATE)
                        .edit().putBoolean("1113", true).apply();
            }
        } catch (Exception e) {
            // Any failure here, such as the package lookup throwing, is logged, and the dialog is
            // still shown.
            Logger.logError(e);
        }

        ((com.yarolegovich.a.d) new com.yarolegovich.a.d(activity)
                .d(ColorManager.getInstance(activity).getPrimaryDarkColor())
                .c(R.drawable.ic_info_outline_white_36dp)
                .i(1113)
                .b(R.string.new_version)
                .a(R.string.new_version_descr))
                .b();
    }

    /**
     * Returns the cached flag; onPurchaseVerified writes the preference and restarts rather than
     * updating this field.
     */
    public boolean isBought() {
        return bought;
    }

    public void release() {
        // After this the instance should not show dialogs or launch purchases; the static methods
        // still work.
        activity = null;
        if (billing != null) {
            billing.dispose();
            billing = null;
        }
    }
}
