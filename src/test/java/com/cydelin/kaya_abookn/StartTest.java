package com.cydelin.kaya_abookn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its launcher does; `mvn -B test -Dtest=StartTest` is the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheScreens() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Xidstory_main.class.getName(), launch.getComponent().getClassName());

        Xidstory_main main = Robolectric.buildActivity(Xidstory_main.class, launch).setup().get();
        main.findViewById(R.id.absencebutton).performClick();
        assertEquals(Absence_Status.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.guidebutton).performClick();
        assertEquals(anne.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
