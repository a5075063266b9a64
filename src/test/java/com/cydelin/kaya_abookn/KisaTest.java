/*
 * Checks that kisa's hex output is whole 32-digit blocks that decrypt back to the text, and that
 * non-hex, truncated or empty input decrypts to "".
 */
package com.cydelin.kaya_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KisaTest {
    @Test
    public void roundTripsAsHexAndRejectsWhatItCannotDecrypt() throws Exception {
        kisa cipher = new kisa();
        String text = "{\"xmsg\":\"출석 Ok\"}";
        String hex = cipher.sencrypt(text);
        assertTrue(hex.matches("([0-9a-f]{32})+"));
        assertEquals(text, cipher.sdecrypt(hex));

        assertEquals("", cipher.sdecrypt("not hex"));
        // 30 hex digits are 15 bytes, less than one block, so decryption fails.
        assertEquals("", cipher.sdecrypt(hex.substring(0, 30)));
        assertEquals("", cipher.sdecrypt(""));
    }
}
