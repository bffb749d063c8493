/*
 * Runs the last step of a screen chain: six buttons each unlock through a confirm dialog, an
 * interstitial ad and a timed reward panel, and a seventh button moves on to FragmentActivity once
 * all six flags are set. The single field pendingButton carries the flow. A click stores 1–6 and
 * calls showUnlockStep, which opens the dialog, and the dialog's confirm button shifts the value
 * to 7–12 and calls showInterstitialAd. Its callbacks call showUnlockStep again, which now takes
 * the reward branch. Both branches share the dialog views kept in fields, so the first branch must
 * run before the second.
 */
package com.dorravel.oapp;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.Objects;

/**
 * Last screen of the chain. Each of the six buttons unlocks through a confirm dialog and an
 * interstitial. The seventh button opens FragmentActivity only once all six are unlocked.
 */
public class ActivityFragment extends AppCompatActivity{

    /**
     * One flag per button 1–6, set only by the reward branch of showUnlockStep; they are plain
     * fields of this instance, so a new instance starts with all six false.
     */
    private boolean unlocked1 = false;
    private boolean unlocked2 = false;
    private boolean unlocked3 = false;
    private boolean unlocked4 = false;
    private boolean unlocked5 = false;
    private boolean unlocked6 = false;
    /**
     * Holds both the button and the stage: 0 before any click, 1–6 while that button's confirm
     * dialog is open, and 7–12 (button number plus 6) once confirmed and waiting on the ad and
     * reward.
     */
    private int pendingButton = 0;

    private SharedPreferences prefs;
    /**
     * Dialog and panel fields come from the latest dialog branch of showUnlockStep; the reward
     * branch reuses them, so they must have been set earlier in this instance.
     */
    private Dialog dialog;
    private LinearLayout buttonLayout, rewardLayout;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment2);
        // Keeps the display on while this window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        prefs = getSharedPreferences("namestmp18", MODE_PRIVATE);

        // The back arrow starts FragmentActivity and finishes this screen, so this screen is
        // replaced rather than left in the back stack.
        findViewById(R.id.imageviewarrowback).setOnClickListener(v -> {
            startActivity(new Intent(this, FragmentActivity.class));
            finish();
        });

        findViewById(R.id.imageviewshare).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
        });

        // Buttons 1–6 use the same handler shape. Only the stored number differs, and it must stay
        // within 1–6 for showUnlockStep to open the dialog.
        Button btn1 = findViewById(R.id.oneclockobtain1);
        btn1.setOnClickListener(v -> {
            // getActiveNetworkInfo gives null with no active network, so the null check comes
            // before isConnected; only a connected device reaches the dialog.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isConnected()) {
                pendingButton = 1;
                showUnlockStep();
            } else {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            }
        });

        Button btn2 = findViewById(R.id.oneclockobtain2);
        btn2.setOnClickListener(v -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isConnected()) {
                pendingButton = 2;
                showUnlockStep();
            } else {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            }
        });

        Button btn3 = findViewById(R.id.oneclockobtain3);
        btn3.setOnClickListener(v -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isConnected()) {
                pendingButton = 3;
                showUnlockStep();
            } else {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            }
        });

        Button btn4 = findViewById(R.id.oneclockobtain4);
        btn4.setOnClickListener(v -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isConnected()) {
                pendingButton = 4;
                showUnlockStep();
            } else {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            }
        });

        Button btn5 = findViewById(R.id.oneclockobtain5);
        btn5.setOnClickListener(v -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isConnected()) {
                pendingButton = 5;
                showUnlockStep();
            } else {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            }
        });

        Button btn6 = findViewById(R.id.oneclockobtain6);
        btn6.setOnClickListener(v -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isConnected()) {
                pendingButton = 6;
                showUnlockStep();
            } else {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            }
        });

        // Needs both a connection and all six flags; with any flag false it shows a toast and
        // stays. The connection check comes first, so offline the user sees "No connection" even
        // when all six are set.
        findViewById(R.id.oneclockobtain7).setOnClickListener(v -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isConnected()) {
                if (unlocked1 && unlocked2 && unlocked3 && unlocked4 && unlocked5 && unlocked6) {
                    startActivity(new Intent(this, FragmentActivity.class));
                    finish();
                } else {
                    Toast.makeText(this, "Complete all", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows an interstitial and returns to showUnlockStep when it finishes or fails to load or show.
     * The completion state is not checked, so a skipped ad counts too.
     */
    private void showInterstitialAd() {
        // Loads the placement fresh on each call and shows it only from the load callback, as
        // showing needs a loaded ad; pendingButton is not changed here, so it still holds 7–12
        // when the callbacks reach showUnlockStep.
        UnityAds.load("Interstitial_Android", new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                UnityAds.show(ActivityFragment.this, "Interstitial_Android", new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowStart(String placementId) {}

                    @Override
                    public void onUnityAdsShowClick(String placementId) {}

                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        showUnlockStep();
                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        showUnlockStep();
                    }
                });
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                // Si el anuncio falla, permitir continuar de todos modos
                showUnlockStep();
            }
        });
    }

    /**
     * Dispatches on pendingButton: 1–6 builds and shows the confirm dialog, 7–12 runs the reward
     * step on the dialog already open, and any other value, such as 0, does nothing. Example:
     * button 3 stores 3, confirm turns it into 9, and after the ad the 9 case marks button 3.
     */
    private void showUnlockStep() {
        if (pendingButton == 1 || pendingButton == 2 || pendingButton == 3 || pendingButton == 4 || pendingButton == 5 || pendingButton == 6) {
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.fragment_alert_done);
            // Back presses and outside taps do not close it; only the cvvve44457 view dismisses
            // it, and the reward branch leaves it open showing the reward panel.
            dialog.setCancelable(false);

            buttonLayout = dialog.findViewById(R.id.fwf5y5u69);
            progressBar = dialog.findViewById(R.id.fet8wgyfebdsfdsf);
            rewardLayout = dialog.findViewById(R.id.asdaiwrbtdg8f);

            // Starts with only the progress bar visible; 2000 ms later the delayed callback swaps
            // it for the button panel, so confirm cannot be pressed before then.
            buttonLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            rewardLayout.setVisibility(View.GONE);

            // new Handler() with no Looper binds to the current thread's Looper, here the main
            // thread, so the delayed callback may touch views.
            new Handler().postDelayed(() -> {
                buttonLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                rewardLayout.setVisibility(View.GONE);
            }, 2000);

            // pendingButton must move into 7–12 before the ad loads. The ad callbacks call
            // showUnlockStep and rely on that range to pick the reward branch.
            dialog.findViewById(R.id.dsfy544545y).setOnClickListener(v -> {
                // Adds 6 to the stored number, e.g. 4 becomes 10; a value already in 7–12 from a
                // second tap matches no case and is kept, so the ad is requested again for the
                // same button.
                if (pendingButton == 1) pendingButton = 7;
                else if (pendingButton == 2) pendingButton = 8;
                else if (pendingButton == 3) pendingButton = 9;
                else if (pendingButton == 4) pendingButton = 10;
                else if (pendingButton == 5) pendingButton = 11;
                else if (pendingButton == 6) pendingButton = 12;
                showInterstitialAd();
            });

            // Closes the dialog without touching pendingButton, which stays 1–6 until the next
            // button click overwrites it.
            dialog.findViewById(R.id.cvvve44457).setOnClickListener(v -> {
                dialog.dismiss();
            });

            // Skips showing while the activity is finishing, as a dialog needs the activity's
            // window to attach to.
            if (!isFinishing()) {
                dialog.show();
                // The window is read after show; the transparent drawable replaces the default
                // dialog frame, and setLayout stretches it to the full display width in pixels
                // with its height fitted to content.
                Window win = Objects.requireNonNull(dialog.getWindow());
                win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                win.setLayout(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        else if (pendingButton == 7 || pendingButton == 8 || pendingButton == 9 || pendingButton == 10 || pendingButton == 11 || pendingButton == 12) {
            // Switches the dialog still open from the confirm step back to the progress bar while
            // the reward delay runs.
            buttonLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            rewardLayout.setVisibility(View.GONE);

            // After 3000 ms the case matching pendingButton turns the button at pendingButton
            // minus 6 white and sets its flag, then the reward panel replaces the progress bar.
            // pendingButton is left at 7–12 until the next button click overwrites it.
            new Handler().postDelayed(() -> {
                if (pendingButton == 7) {
                    Button activeButton = findViewById(R.id.oneclockobtain1);
                    activeButton.setBackgroundColor(getResources().getColor(R.color.white));
                    unlocked1 = true;
                }
                if (pendingButton == 8) {
                    Button activeButton = findViewById(R.id.oneclockobtain2);
                    activeButton.setBackgroundColor(getResources().getColor(R.color.white));
                    unlocked2 = true;
                }
                if (pendingButton == 9) {
                    Button activeButton = findViewById(R.id.oneclockobtain3);
                    activeButton.setBackgroundColor(getResources().getColor(R.color.white));
                    unlocked3 = true;
                }
                if (pendingButton == 10) {
                    Button activeButton = findViewById(R.id.oneclockobtain4);
                    activeButton.setBackgroundColor(getResources().getColor(R.color.white));
                    unlocked4 = true;
                }
                if (pendingButton == 11) {
                    Button activeButton = findViewById(R.id.oneclockobtain5);
                    activeButton.setBackgroundColor(getResources().getColor(R.color.white));
                    unlocked5 = true;
                }
                if (pendingButton == 12) {
                    Button activeButton = findViewById(R.id.oneclockobtain6);
                    activeButton.setBackgroundColor(getResources().getColor(R.color.white));
                    unlocked6 = true;
                }

                buttonLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                rewardLayout.setVisibility(View.VISIBLE);
            }, 3000);
        }
    }

    /**
     * Starts FragmentActivity instead of calling super, so default back handling never runs and
     * this screen is replaced rather than popped.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, FragmentActivity.class));
        finish();
    }
}
