/*
 * Shows a progress bar for 1800 ms, then a button that, on a connected device, plays an
 * interstitial and opens FragmentActivity. pendingAction is set to 2 on the click, and each ad
 * callback acts only on that value, so navigation happens only after a connected click.
 */
package com.dorravel.oapp;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class FragmentPrincipal extends AppCompatActivity {

    private ProgressBar loadingBar;
    private Button button;
    /**
     * Stays 0 until a connected click stores 2; no other value is ever set.
     */
    private int pendingAction = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_principal);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        loadingBar = findViewById(R.id.mnnbmzzz);
        button = findViewById(R.id.mnbbbbbb);

        // The button starts hidden, so it cannot be pressed before the 1800 ms delay swaps it in.
        loadingBar.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);

        // new Handler() binds to the main thread's Looper here, so the delayed callback can change
        // views.
        new Handler().postDelayed(() -> {
            loadingBar.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
        }, 1800);

        // Offline clicks show a toast and leave pendingAction unchanged.
        button.setOnClickListener(v -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isConnected()) {
                pendingAction = 2;
                showInterstitialAd();
            } else {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            }
        });

        // The share icon opens a fixed store page through ACTION_VIEW. This screen has no back
        // arrow and keeps the default onBackPressed.
        findViewById(R.id.imageviewshare).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
        });
    }

    /**
     * A finished ad (skipped or complete), a failed show or a failed load opens FragmentActivity
     * and finishes this screen. The completion state is not checked.
     */
    private void showInterstitialAd() {
        // Loads the Interstitial_Android placement fresh on every call and shows it from the load
        // callback, since show needs a loaded ad.
        UnityAds.load("Interstitial_Android", new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                UnityAds.show(FragmentPrincipal.this, "Interstitial_Android", new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowStart(String placementId) {}

                    @Override
                    public void onUnityAdsShowClick(String placementId) {}

                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        if (pendingAction == 2) {
                            // startActivity followed by finish replaces this screen, so back from
                            // FragmentActivity starts a new FragmentPrincipal with its own 1800 ms
                            // delay.
                            startActivity(new Intent(FragmentPrincipal.this, FragmentActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        if (pendingAction == 2) {
                            startActivity(new Intent(FragmentPrincipal.this, FragmentActivity.class));
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                // Si el anuncio falla, continuar de todas formas
                if (pendingAction == 2) {
                    startActivity(new Intent(FragmentPrincipal.this, FragmentActivity.class));
                    finish();
                }
            }
        });
    }
}
