/*
 * Follows the launch path: checks that the launcher intent targets Xidstory_main, opens the
 * absence screen from its button, refreshes it from whatever MainURL names, and prints the rows
 * and last toast instead of asserting them, so it only needs the refresh to finish. It then checks
 * that the guide button starts anne.
 */
package com.cydelin.kaya_abookn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as its launcher does; `mvn -B test -Dtest=StartTest` is the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheScreens() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the launcher entry in the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Xidstory_main.class.getName(), launch.getComponent().getClassName());

        Xidstory_main main = Robolectric.buildActivity(Xidstory_main.class, launch).setup().get();
        main.findViewById(R.id.absencebutton).performClick();
        // Robolectric records started activities instead of launching them, so the absence screen
        // is built next from this same intent.
        Intent absence = shadowOf(main).getNextStartedActivity();
        assertEquals(Absence_Status.class.getName(), absence.getComponent().getClassName());
        // Refreshes from MainURL: the stand-in when it runs as the README says, else the failure message
        Absence_Status screen = Robolectric.buildActivity(Absence_Status.class, absence).setup().get();
        RefreshTest.refresh(screen);
        ListView list = screen.findViewById(R.id.mlist);
        // Output only, since the row count depends on which server was reached.
        for (int i = 0; i < list.getAdapter().getCount(); i++) System.out.println(RefreshTest.row(list, i));
        System.out.println("rows: " + list.getAdapter().getCount() + ", last message: " + ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.guidebutton).performClick();
        // getNextStartedActivity takes from a queue, and the absence intent was already taken, so
        // this is the guide's intent.
        assertEquals(anne.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
