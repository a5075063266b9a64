/*
 * Encrypts and decrypts strings with SEED in CBC mode under one fixed key and IV; both directions
 * go through seed(). sencrypt turns UTF-8 text into hex, and sdecrypt reverses it, turning every
 * hex, length or padding failure into "". Because the IV never changes, the same text always gives
 * the same hex, which BeaconTest relies on to recompute the advertised UUID.
 */
package com.cydelin.kaya_abookn;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Hex;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * The request cipher: KISA's SEED block cipher in CBC mode with PKCS padding over UTF-8 text.
 * Cipher text travels as lower-case hex.
 */
public class kisa {
    /**
     * 16 bytes, the 128-bit key size SEED takes.
     */
    private static final byte[] KEY = {0x1e, 0x17, 0x56, 0x2D, 0x12, 0x25, 0x71, 0x3d, 0x27, 0x6f, 0x7a, 0x64, 0x20, 0x14, 0x1A, 0x49};
    /**
     * One IV the size of SEED's 16-byte block, reused for every message.
     */
    private static final byte[] IV = {0x10, 0x21, 0x32, 0x43, 0x54, 0x65, 0x76, (byte) 0x87, (byte) 0x98, (byte) 0xa9, (byte) 0xba, (byte) 0xcb, (byte) 0xdc, (byte) 0xed, (byte) 0xfe, 0x0f};

    /**
     * Padding always adds bytes, so the output is one or more whole 16-byte blocks: 10 UTF-8 bytes
     * give 16 cipher bytes (32 hex digits), and 16 bytes give 32 (64 hex digits).
     */
    public String sencrypt(String text) throws UnsupportedEncodingException {
        try {
            return Hex.toHexString(seed(true, text.getBytes("UTF-8")));
        } catch (InvalidCipherTextException e) {
            // Only decryption checks padding, so this path is not expected to run; it is rethrown
            // unchecked to keep the signature simple for callers.
            throw new IllegalStateException(e);
        }
    }

    /** Returns "" for anything that is not hex cipher text made with this key. */
    public String sdecrypt(String hex) throws UnsupportedEncodingException {
        try {
            // Hex.decode throws a RuntimeException on non-hex or odd-length input, and doFinal
            // rejects a length that is not a whole block or bad padding; each case lands in the
            // catch. Bytes that are not valid UTF-8 are replaced, not rejected.
            return new String(seed(false, Hex.decode(hex.trim())), "UTF-8");
        } catch (RuntimeException | InvalidCipherTextException e) {
            return "";
        }
    }

    /**
     * A new cipher on each call, so no state carries over between calls.
     */
    private static byte[] seed(boolean encrypt, byte[] in) throws InvalidCipherTextException {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(KEY), IV));
        // An upper bound: on decryption it still counts the padding bytes that doFinal will strip.
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int length = cipher.processBytes(in, 0, in.length, out, 0);
        // doFinal adds the padding when encrypting, or checks and removes it when decrypting, so
        // length becomes the true size, e.g. 32 cipher bytes decrypting to 20 plain bytes, and
        // copyOf trims the rest.
        length += cipher.doFinal(out, length);
        return Arrays.copyOf(out, length);
    }
}
