/*
 * Broadcasts this device as an iBeacon whose 16-byte UUID comes from encrypting an entry code
 * joined with a department code, while also hosting a GATT server with one read/write
 * characteristic. startAdvertise gets the advertiser and GATT server, registers the service,
 * derives major and minor from the department code, builds the payload with
 * createIBeaconAdvertiseData and starts advertising with this object as the callback.
 * stopAdvertise tears both down and passes this same instance, because the platform finds the
 * broadcast to stop by its callback. The advertiser and gattServer fields are the state the two
 * calls share.
 */
package com.cydelin.kaya_abookn;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.ParcelUuid;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public class XidAdvertise extends AdvertiseCallback{

    private static final boolean CONNECTABLE = true;
    /**
     * Zero disables the advertising time limit, so broadcasting lasts until stopAdvertise is
     * called.
     */
    private static final int TIMEOUT = 0;
    private static final String SERVICE_UUID_YOU_CAN_CHANGE = "12345678-9012-3456-7890-123456789012";
    private static final String CHAR_UUID_YOU_CAN_CHANGE = "12345678-9012-3456-7890-123456789013";
    private BluetoothLeAdvertiser advertiser;
    private BluetoothGattServer gattServer;
    public void startAdvertise(Context context,String incode,String indeptcode){
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        advertiser = getAdvertiser(manager.getAdapter());
        gattServer = getGattServer(context,manager);
        // Either can be null, for example when Bluetooth is off or the adapter has no LE
        // advertising; the method then returns without registering a service or advertising.
        if(advertiser == null || gattServer == null) return;
        setUuid();
        String uuidString = indeptcode;
        int len = uuidString.length();
        String zeros = "";
        // left-pad the dept code with zeros to 8 digits
        for (int i=len;i<8;i++) zeros = zeros + "0";
        uuidString = zeros + uuidString;
        // The first four digits of the padded code become major and the last four become minor:
        // "123" pads to "00000123", giving major 0 and minor 123. A code longer than eight
        // characters keeps only its first eight, and a non-digit character makes parseInt throw
        // NumberFormatException.
        short major = (short) Integer.parseInt(uuidString.substring(0, 4));
        short minor = (short) Integer.parseInt(uuidString.substring(4, 8));
        // The unpadded department code is what goes into the encrypted UUID; only major and minor
        // use the padded form.
        AdvertiseData data = createIBeaconAdvertiseData(major, minor, (byte) 3,incode,indeptcode);

        advertiser.startAdvertising(makeAdvertiseSetting(), data, this);
    }

    public void stopAdvertise(){
        if(gattServer != null){
            gattServer.clearServices();
            gattServer.close();
            // Nulling both fields makes a second stopAdvertise call skip these blocks.
            gattServer = null;
        }
        if(advertiser != null){
            advertiser.stopAdvertising(this);
            advertiser = null;
        }
    }

    private BluetoothLeAdvertiser getAdvertiser(BluetoothAdapter adapter){
        return adapter.getBluetoothLeAdvertiser();
    }

    private BluetoothGattServer getGattServer(Context context,BluetoothManager manager){
        return manager.openGattServer(context, new BLEServer(gattServer));
    }

    private void setUuid(){
        // Must run after gattServer is assigned, since the service is added to it; clients may
        // both read and write the characteristic.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE_UUID_YOU_CAN_CHANGE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic gattCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(CHAR_UUID_YOU_CAN_CHANGE),
                BluetoothGattCharacteristic.PROPERTY_READ| BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ| BluetoothGattCharacteristic.PERMISSION_WRITE
        );
        service.addCharacteristic(gattCharacteristic);
        gattServer.addService(service);
    }

    private AdvertiseSettings makeAdvertiseSetting(){
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        // Lowest latency and highest transmit power trade battery for a beacon that scanners find
        // quickly and from farther away.
        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        builder.setConnectable(CONNECTABLE);
        builder.setTimeout(TIMEOUT);
        return builder.build();
    }

    private AdvertiseData makeAdvertiseData(String indeptcode){
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        builder.addServiceUuid(new ParcelUuid(UUID.fromString(SERVICE_UUID_YOU_CAN_CHANGE)));
        return builder.build();
    }

    public static AdvertiseData createIBeaconAdvertiseData(short major, short minor, byte txPower,String incode,String indeptcode) {

        String resultStr="";
        kisa cipher = new kisa();
        try {
            incode = incode+":"+indeptcode;
            resultStr = cipher.sencrypt(incode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The cipher output is padded with '0' up to 32 characters, and the substrings keep only
        // the first 32, the number of hex digits a UUID holds. The dashes split it 8-4-4-4-12 as
        // UUID.fromString expects, and that call also needs every character to be a hex digit.
        if (resultStr.length() < 32){
            for(int i=resultStr.length();i<32;i++){
                resultStr = resultStr + "0";
            }
        }
        resultStr = resultStr.substring(0, 8)+"-"+resultStr.substring(8, 12)+"-"+resultStr.substring(12, 16)+"-"+resultStr.substring(16, 20)+"-"+resultStr.substring(20, 32);
        final UUID uuid = UUID.fromString(resultStr);
        // iBeacon payload: type, length, 16-byte UUID, major, minor, tx power
        byte[] uuidBytes = new byte[23];
        ByteBuffer byteBuffer = ByteBuffer.wrap(uuidBytes);

        // Big-endian order writes the UUID halves, major and minor most significant byte first.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        byteBuffer.put((byte) 0x02);
        // 0x15 is 21, matching the 16 UUID bytes, 2 major, 2 minor and 1 tx-power byte that
        // follow, so with these two header bytes the array is exactly 23 long.
        byteBuffer.put((byte) 0x15);
        byteBuffer.putLong(uuid.getMostSignificantBits());
        byteBuffer.putLong(uuid.getLeastSignificantBits());
        byteBuffer.putShort(major);
        byteBuffer.putShort(minor);
        byteBuffer.put(txPower);

        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        builder.addManufacturerData(0x4c, byteBuffer.array());
        return builder.build();
    }
}
