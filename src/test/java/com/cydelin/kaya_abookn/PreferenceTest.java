/*
 * Tests XidPreference's typed values and what Xidstory_main's start restores from them. Each case
 * writes through a preference object bound to the Robolectric application, then either reads the
 * values back or builds the main activity, whose onCreate copies them into its static fields and
 * cookie stores. The client-type test decrypts that cookie with kisa and checks its
 * comma-separated fields.
 */
package com.cydelin.kaya_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.msebera.android.httpclient.cookie.Cookie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {
    final XidPreference preference = new XidPreference(RuntimeEnvironment.getApplication());

    /**
     * Finds a cookie by name, failing the test when none has it.
     */
    static Cookie cookie(com.loopj.android.http.PersistentCookieStore store, String name) {
        for (Cookie c : store.getCookies()) if (c.getName().equals(name)) return c;
        throw new AssertionError("no cookie " + name);
    }

    @Test
    public void valuesRoundTripAndWrongTypeGivesDefault() {
        // One key each for a string, an int and a boolean.
        preference.put("s", "값");
        preference.put("i", 7);
        preference.put("b", true);
        assertEquals("값", preference.getValue("s", ""));
        assertEquals(7, preference.getValue("i", 0));
        assertTrue(preference.getValue("b", false));
        // A read with a default of another type gives that default instead of throwing: "s" holds
        // a string, so the int read returns 3.
        assertEquals(3, preference.getValue("s", 3));
        assertFalse(preference.getValue("i", false));
        assertEquals("d", preference.getValue("b", "d"));
    }

    @Test
    public void startRestoresLoginValues() {
        // Argument order: xidid, xidpass, xidname, did, gubun as text, xiddeptnm, mac_id,
        // mac_name.
        preference.put_main_value("kim", "pw", "김학생", "1234567", "1", "컴퓨터공학과", "mac", "phone");
        Robolectric.buildActivity(Xidstory_main.class).setup();
        assertEquals("kim", Xidstory_main.xidid);
        assertEquals("pw", Xidstory_main.xidpass);
        assertEquals("김학생", Xidstory_main.xidname);
        assertEquals("1234567", Xidstory_main.did);
        // The gubun text "1" arrives as the int 1.
        assertEquals(1, Xidstory_main.studentgubun);
        assertEquals("컴퓨터공학과", Xidstory_main.xiddeptnm);
        assertEquals("mac", Xidstory_main.mac_id);
        assertEquals("phone", Xidstory_main.mac_name);
    }

    @Test
    public void startPutsTheSavedSessionCookieInTheRequestStore() {
        // Name, value, domain and path of the session cookie to save.
        preference.put_cookie("JSESSIONID", "abc123", "localhost", "/");
        Robolectric.buildActivity(Xidstory_main.class).setup();
        Cookie session = cookie(Xidstory_main.myCookieStoremain, "JSESSIONID");
        assertEquals("abc123", session.getValue());
        assertEquals("localhost", session.getDomain());
        assertEquals("/", session.getPath());
    }

    @Test
    public void startMakesTheClientTypeCookie() throws Exception {
        preference.put_cookie("JSESSIONID", "abc123", "localhost", "/");
        for (String gubun : new String[]{"1", "2"}) {
            preference.put_main_value("kim", "pw", "김학생", "1234567", gubun, "", "", "");
            Robolectric.buildActivity(Xidstory_main.class).setup();
            // Its domain must be localhost, the domain the session cookie was saved with.
            Cookie type = cookie(Xidstory_main.tempCookieStoremain, "xidstory_client_type");
            assertEquals("localhost", type.getDomain());
            // The value decrypts to five comma-separated fields: the 14-digit number reversed,
            // xidid, sitename, client type, and the 14-digit number; 12345678901234 would give
            // 43210987654321 first.
            String[] parts = new kisa().sdecrypt(type.getValue()).split(",");
            assertEquals(new StringBuilder(parts[4]).reverse().toString(), parts[0]);
            assertTrue(parts[4].matches("\\d{14}"));
            assertEquals("kim", parts[1]);
            assertEquals(Xidstory_main.sitename, parts[2]);
            // gubun "1" gives STUDENT and "2" gives PROFFESOR, with that exact spelling.
            assertEquals(gubun.equals("1") ? "STUDENT" : "PROFFESOR", parts[3]);
        }
    }
}
