/*
 * Middle screen of the chain: a start button, once the device is connected, plays an interstitial
 * and then opens ActivityFragment, while back and the arrow return to FragmentPrincipal.
 * pendingTarget is the only state. The click sets it to 1 before the ad loads, and each ad
 * callback acts only when it is 1.
 */
package com.dorravel.oapp;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class FragmentActivity extends AppCompatActivity {
    private Button startButton;
    /**
     * Stays 0 until the start button is pressed with a connection; no other value is ever set, so
     * after the first connected click every callback navigates.
     */
    private int pendingTarget = 0;

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, FragmentPrincipal.class));
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // Keeps the display on while this window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        startButton = findViewById(R.id.sdjindonw);

        findViewById(R.id.imageviewarrowback).setOnClickListener(v -> {
            startActivity(new Intent(this, FragmentPrincipal.class));
            finish();
        });

        findViewById(R.id.imageviewshare).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
        });

        // Offline, only a toast shows and pendingTarget keeps its value.
        startButton.setOnClickListener(v -> {
            // getActiveNetworkInfo returns null with no active network, hence the null check
            // before isConnected.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isConnected()) {
                pendingTarget = 1;
                showInterstitialAd();
            } else {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A finished ad (skipped or complete), a failed show and a failed load all open
     * ActivityFragment, so a missing ad does not stop the way forward.
     */
    private void showInterstitialAd() {
        // Each call starts a new load of the Interstitial_Android placement and shows it only from
        // the load callback; a second click before that finishes starts another load.
        UnityAds.load("Interstitial_Android", new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                UnityAds.show(FragmentActivity.this, "Interstitial_Android", new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowStart(String placementId) {}

                    @Override
                    public void onUnityAdsShowClick(String placementId) {}

                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        if (pendingTarget == 1) {
                            // Starting ActivityFragment and then finishing removes this screen, so
                            // coming back goes through ActivityFragment's own back handling, which
                            // starts a fresh FragmentActivity.
                            startActivity(new Intent(FragmentActivity.this, ActivityFragment.class));
                            finish();
                        }
                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        if (pendingTarget == 1) {
                            startActivity(new Intent(FragmentActivity.this, ActivityFragment.class));
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                // Si el anuncio falla, permitir continuar de todas formas
                if (pendingTarget == 1) {
                    startActivity(new Intent(FragmentActivity.this, ActivityFragment.class));
                    finish();
                }
            }
        });
    }
}
