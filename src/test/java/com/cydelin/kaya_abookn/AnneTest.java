/*
 * Checks the guide screen's two buttons: backbutton opens the system's app-details settings page,
 * and homebutton finishes the guide.
 */
package com.cydelin.kaya_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnneTest {
    @Test
    public void settingsButtonOpensThisAppsDetailsAndHomeCloses() {
        anne guide = Robolectric.buildActivity(anne.class).setup().get();
        // Despite its id, this button starts an activity; the intent's data URI names this
        // package, so the details page is this app's own.
        guide.findViewById(R.id.backbutton).performClick();
        Intent settings = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.cydelin.kaya_abookn", settings.getDataString());

        guide.findViewById(R.id.homebutton).performClick();
        assertTrue(guide.isFinishing());
    }
}
