/*
 * Sets up the Unity Ads SDK once a connection is found, then hands off to FragmentPrincipal
 * whatever the setup result. With no connection it shows the status text and a toast and stays
 * here; nothing on this screen tries again.
 */
package com.dorravel.oapp;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

public class FragmentPrincipalSp extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_principal_sp);

        TextView statusText = findViewById(R.id.mxcvxmzmvcvcxv);
        // Hidden at start and shown only on the offline branch.
        statusText.setVisibility(View.GONE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Connectivity is checked once, in onCreate; getActiveNetworkInfo gives null with no
        // network, which counts as offline.
        NetworkInfo net = cm.getActiveNetworkInfo();

        if (net != null && net.isConnected()) {
            // The game ID comes from a string resource, and false turns test mode off.
            // FragmentPrincipal opens when initialisation completes, and also when it fails, as a
            // failed ad load leads on too.
            UnityAds.initialize(
                    this,
                    getResources().getString(R.string.mystring4interstitial),
                    false,
                    new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            // finish after startActivity drops this screen, so default back from
                            // FragmentPrincipal does not land here.
                            startActivity(new Intent(FragmentPrincipalSp.this, FragmentPrincipal.class));
                            finish();
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                            startActivity(new Intent(FragmentPrincipalSp.this, FragmentPrincipal.class));
                            finish();
                        }
                    }
            );
        } else {
            statusText.setVisibility(View.VISIBLE);
            Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
        }
    }
}
