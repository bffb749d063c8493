package com.dorravel.oapp;

import static com.dorravel.oapp.AppTest.assertAllThreeScreensLeadOn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screens opened without the splash: Unity Ads was never initialised in this JVM, so every load fails. */
@RunWith(RobolectricTestRunner.class)
public class AdNotInitialisedTest {
    @Test
    public void failedLoadStillLeadsOn() {
        assertAllThreeScreensLeadOn();
    }
}
