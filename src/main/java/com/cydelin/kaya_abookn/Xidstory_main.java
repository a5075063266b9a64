/*
 * Launcher activity: onCreate has XidPreference restore the saved login values and cookies into
 * the static fields and cookie stores that other screens and the beacon read, and only then builds
 * the layout and wires three buttons. The absence and guide buttons start their screens, and the
 * beacon button toggles one XidAdvertise between start and stop. onDestroy always calls
 * stopAdvertise.
 */
package com.cydelin.kaya_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.PersistentCookieStore;

/**
 * The app's start: restores the saved login values and session cookie, and opens the absence
 * list, the guide, and switches the beacon.
 */
public class Xidstory_main extends Activity {
    /** The preference that holds the server's base address; the string main_url is its default. */
    public static final String PREF_MAIN_URL = "PREF_MAIN_URL";

    /**
     * Shared process-wide login state, filled by onCreate from the saved values; PreferenceTest
     * shows the order put_main_value stores them in.
     */
    static String xidid = "", xidpass = "", xidname = "", did = "", xiddeptnm = "", mac_id = "", mac_name = "";
    /**
     * Sent as the third field of the encrypted client-type cookie.
     */
    static String sitename = "kaya";
    static String useragentstr = "kaya_abookn/1.0 (Android)";
    /**
     * Parsed from the saved gubun text: "1" becomes 1 and gives the STUDENT client type, 2 gives
     * PROFFESOR.
     */
    static int studentgubun;
    /**
     * After onCreate, myCookieStoremain holds the saved session cookie and tempCookieStoremain
     * holds the encrypted xidstory_client_type cookie.
     */
    static PersistentCookieStore myCookieStoremain, tempCookieStoremain;

    private final XidAdvertise advertise = new XidAdvertise();
    /**
     * Starts false, and only the beacon click flips it, so clicks alternate start, stop, start.
     */
    private boolean advertising;

    public static String MainURL(Context context, String path) {
        return new XidPreference(context).getValue(PREF_MAIN_URL, context.getString(R.string.main_url)) + path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XidPreference preference = new XidPreference(this);
        // Runs before any button exists, so the beacon click always sees the restored xidid and
        // did.
        preference.get_main_value();
        preference.get_cookie();
        preference.add_cookie();
        setContentView(R.layout.xidstory_main);

        findViewById(R.id.absencebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Xidstory_main.this, Absence_Status.class));
            }
        });
        findViewById(R.id.guidebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Xidstory_main.this, anne.class));
            }
        });
        findViewById(R.id.beaconbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes xidid and did as they are at click time; BeaconTest shows they end up
                // encrypted as "xidid:did".
                if (advertising) advertise.stopAdvertise();
                else advertise.startAdvertise(Xidstory_main.this, xidid, did);
                advertising = !advertising;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Called whether or not the beacon is on, so closing the screen ends any advertising it
        // started.
        advertise.stopAdvertise();
        super.onDestroy();
    }
}
