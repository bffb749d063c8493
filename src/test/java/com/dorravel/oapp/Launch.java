package com.dorravel.oapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the app in its host, Robolectric, as a phone does when its icon is tapped.
 * Run it with {@code mvn -q test -Dtest=Launch}; {@code -Dtaps=id,id,...} taps views by id name
 * (or "back" for the Back key) in the showing screen or dialog, and {@code -Doffline=true} starts
 * it without a network. It starts each activity that the showing one asks for, waits a few seconds
 * after each step, prints what shows and draws it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private Activity showing;
    private int toasts;

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("offline")) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            System.out.println("tap " + tap);
            if (tap.equals("back")) {
                showing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                showing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                int id = showing.getResources().getIdentifier(tap, "id", showing.getPackageName());
                View view = dialog() != null ? dialog().findViewById(id) : showing.findViewById(id);
                view.performClick();
            }
            follow(null);
        }
        View top = dialog() != null ? dialog().getWindow().getDecorView() : showing.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("showing " + showing.getClass().getSimpleName()
                + (dialog() != null ? " with its dialog" : "") + "; picture in target/screen.png");
    }

    /** Starts the intent, if any, then each activity that the showing one asks for. */
    private void follow(Intent intent) throws Exception {
        while (true) {
            if (intent != null) {
                if (intent.getComponent() == null) {
                    System.out.println("opens " + intent.getAction() + " " + intent.getDataString());
                } else {
                    Class<? extends Activity> screen = getClass().getClassLoader()
                            .loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    showing = Robolectric.buildActivity(screen, intent).setup().get();
                    System.out.println("started " + screen.getSimpleName());
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
            intent = shadowOf(showing).getNextStartedActivity();
            if (intent == null) return;
        }
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
