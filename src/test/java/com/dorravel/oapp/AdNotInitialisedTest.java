package com.dorravel.oapp;

import static com.dorravel.oapp.AppTest.assertOpened;
import static com.dorravel.oapp.AppTest.idle;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Screens opened without the splash: Unity Ads was never initialised in this JVM, so every load fails. */
@RunWith(RobolectricTestRunner.class)
public class AdNotInitialisedTest {
    @Test
    public void failedLoadStillLeadsOn() {
        FragmentPrincipal first = Robolectric.buildActivity(FragmentPrincipal.class).setup().get();
        FragmentActivity middle = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityFragment last = Robolectric.buildActivity(ActivityFragment.class).setup().get();
        idle(1800);
        first.findViewById(R.id.mnbbbbbb).performClick();
        idle(100);
        assertOpened(first, FragmentActivity.class);
        middle.findViewById(R.id.sdjindonw).performClick();
        idle(100);
        assertOpened(middle, ActivityFragment.class);

        last.findViewById(R.id.oneclockobtain1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(2000);
        dialog.findViewById(R.id.dsfy544545y).performClick();
        idle(3100);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.asdaiwrbtdg8f).getVisibility());
    }
}
