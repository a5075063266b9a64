/*
 * Runs Absence_Status's refresh against a local HTTP server started by AttendanceServer, which
 * serves a temp copy of the rollbook data file. Before each test the main URL preference points at
 * that server's port, so MainURL builds request addresses to it; after each, the server stops and
 * the copy is deleted. refresh presses the button and pumps the main looper until the progress
 * dialog closes, since the reply arrives asynchronously. The cases cover how a reply rebuilds the
 * table, how an error reply leaves it, short codes under another locale, a refused connection and
 * no network.
 */
package com.cydelin.kaya_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
    final Application app = RuntimeEnvironment.getApplication();
    HttpServer server;
    Path data;

    @Before
    public void startStandIn() throws Exception {
        // A temp copy lets tests overwrite the data without touching the shared file.
        data = Files.createTempFile("rollbook", ".json");
        Files.copy(Paths.get("stubs/rollbook.json"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Port 0 lets the system pick a free port, read back on the next line.
        server = AttendanceServer.start(0, data);
        pointAt(server.getAddress().getPort());
    }

    @After
    public void stopStandIn() throws Exception {
        server.stop(0);
        Files.deleteIfExists(data);
    }

    void pointAt(int port) {
        // MainURL appends paths to this, so it must end with "/".
        new XidPreference(app).put(Xidstory_main.PREF_MAIN_URL, "http://localhost:" + port + "/");
    }

    /** Presses refresh and idles the main looper until the reply's callback has closed the progress dialog. */
    static void refresh(Absence_Status screen) throws InterruptedException {
        screen.findViewById(R.id.refreshbtn).performClick();
        // At most 600 rounds of 50 ms, about 30 seconds: each round sleeps so the HTTP reply can
        // arrive, then idles the paused main looper so posted callbacks run.
        for (int i = 0; i < 600 && screen.dlgProgress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(screen.dlgProgress.isShowing());
    }

    /**
     * Joins the row's name and count line with a space, so a row without a name starts with the
     * space.
     */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return AbsenceListTest.text(row, R.id.nametext) + " " + AbsenceListTest.text(row, R.id.subtext1);
    }

    @Test
    public void refreshRebuildsTheTableAndAnErrorLeavesIt() throws Exception {
        Absence_Status screen = Robolectric.buildActivity(Absence_Status.class).setup().get();
        ListView list = screen.findViewById(R.id.mlist);
        refresh(screen);
        // The row has no name: roll_book_subject is still empty, and names only appear after it is
        // filled below.
        assertEquals(" 총교시16  출석10  지각1  결석5  미출결0", row(list, 0));

        SQLiteDatabase db = app.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        String[][] subjects = {{"2026-1-KOR-101-01", "국어"}, {"2026-1-ENG-102-01", "영어"}, {"2026-1-MAT-103-01", "수학"},
                {"2026-1-SCI-104-01", "과학"}, {"2026-1-SCI-104-02", "과학 2반"}, {"2026-1-HIS-105-01", "역사"}};
        // Inserts into roll_book_subject, which the first refresh must have created, with three
        // values: code, name and a third text value.
        for (String[] s : subjects) db.execSQL("insert into roll_book_subject values(?,?,?)", new Object[]{s[0], s[1], "교수"});
        db.close();
        refresh(screen);
        // Only five rows come back, 과학 2반 is not among them, and they are ordered by 결석 count from
        // 5 down to 1.
        String[] expected = {"역사 총교시16  출석10  지각1  결석5  미출결0", "과학 총교시16  출석11  지각1  결석4  미출결0",
                "수학 총교시16  출석11  지각1  결석3  미출결1", "영어 총교시16  출석13  지각1  결석2  미출결0",
                "국어 총교시16  출석14  지각1  결석1  미출결0"};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], row(list, i));

        // Keeps only the first entry, so the next refresh must drop the other rows rather than add
        // to them.
        String first = new JSONArray(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getJSONObject(0).toString();
        Files.write(data, ("[" + first + "]").getBytes(StandardCharsets.UTF_8));
        refresh(screen);
        // One row left, so a refresh replaces the table instead of adding to it.
        assertEquals(1, list.getAdapter().getCount());

        // With data that isn't JSON, the server answers Error, and the table must still hold the
        // one row from before.
        Files.write(data, "not json".getBytes(StandardCharsets.UTF_8));
        refresh(screen);
        SQLiteDatabase after = app.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        Cursor rows = after.rawQuery("select sugang_name, gubun from jido_student", null);
        // The surviving row is the data file's first entry, named 국어 and stored with gubun "0".
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("국어", rows.getString(0));
        assertEquals("0", rows.getString(1));
        rows.close();
        after.close();
    }

    @Test
    public void shortCodesAndSubjectsWithoutPeriodsAreListedAtLevelZeroInAnyLocale() throws Exception {
        // An entry with a short code and no count fields.
        Files.write(data, "[{\"sugang_code\":\"KOR-101\"}]".getBytes(StandardCharsets.UTF_8));
        Locale before = Locale.getDefault();
        // A German default locale makes any locale-dependent formatting or case handling show up;
        // finally restores the original so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            Absence_Status screen = Robolectric.buildActivity(Absence_Status.class).setup().get();
            refresh(screen);
            ListView list = screen.findViewById(R.id.mlist);
            assertEquals(1, list.getAdapter().getCount());
            // With no periods given, the row is at level 0 and shows no label.
            assertEquals("", AbsenceListTest.text(list.getAdapter().getView(0, null, list), R.id.chtext));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void unreachableServerShowsTheFailureMessage() throws Exception {
        // Binding and then closing a socket yields a port nothing listens on, so the request is
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            pointAt(closed.getLocalPort());
        }
        Absence_Status screen = Robolectric.buildActivity(Absence_Status.class).setup().get();
        refresh(screen);
        assertEquals(screen.getString(R.string.all_message1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noConnectionIsReported() {
        Absence_Status screen = Robolectric.buildActivity(Absence_Status.class).setup().get();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        // true here means no connection: it comes with the chmsg_str4 toast.
        assertTrue(screen.get_internet());
        assertEquals(screen.getString(R.string.chmsg_str4), ShadowToast.getTextOfLatestToast());

        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // One connected network is enough for false.
        assertFalse(screen.get_internet());
    }
}
