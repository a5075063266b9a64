/*
 * Checks that the main screen's beacon button starts one advertisement built from the saved login
 * values and that a second press stops it. The manufacturer data under id 0x4c is 23 bytes: the
 * prefix 0x02 0x15, a 16-byte UUID and two 2-byte numbers, then one byte this test does not read.
 * The UUID is the first 32 hex digits of kisa's encryption of "xidid:did", which only works
 * because kisa's key and IV are fixed.
 */
package com.cydelin.kaya_abookn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import java.nio.ByteBuffer;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BeaconTest {
    @Test
    public void beaconButtonAdvertisesTheEncryptedIdAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first, so the advertise call is not stopped by a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        // Saves xidid "id" and did "1234567" (the first and fourth arguments), which onCreate
        // restores before the click.
        new XidPreference(app).put_main_value("id", "", "", "1234567", "1", "", "", "");
        View beacon = Robolectric.buildActivity(Xidstory_main.class).setup().get().findViewById(R.id.beaconbutton);
        ShadowBluetoothLeAdvertiser advertiser = shadowOf(app.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeAdvertiser());

        beacon.performClick();
        assertEquals(1, advertiser.getAdvertisementRequestCount());
        ByteBuffer data = ByteBuffer.wrap(advertiser.getLastAdvertisingData().getManufacturerSpecificData().get(0x4c));
        // 2 prefix bytes + 16 UUID bytes + 2 + 2 for the two numbers + 1 final byte = 23.
        assertEquals(23, data.remaining());
        assertArrayEquals(new byte[]{0x02, 0x15}, new byte[]{data.get(), data.get()});
        String hex = new kisa().sencrypt("id:1234567");
        // "id:1234567" is 10 bytes, so its cipher text is exactly one block, 32 hex digits, and
        // all of it becomes the UUID in the 8-4-4-4-12 layout.
        UUID uuid = UUID.fromString(hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-" + hex.substring(16, 20) + "-" + hex.substring(20, 32));
        // ByteBuffer reads big-endian, so the two longs are the UUID's high and low halves.
        assertEquals(uuid, new UUID(data.getLong(), data.getLong()));
        // did 1234567 yields 123 and 4567, the digits before and after its last four; getShort is
        // signed, so a number above 32767 would read as negative.
        assertEquals(123, data.getShort());
        assertEquals(4567, data.getShort());

        beacon.performClick();
        // The second press stops advertising, so no request remains.
        assertEquals(0, advertiser.getAdvertisementRequestCount());
    }
}
