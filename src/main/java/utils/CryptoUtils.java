package utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 of the Bluetooth link: commands are zero-padded to whole 16-byte blocks and encrypted,
 * each 16-byte notification block is decrypted on its own (ECB, no padding). The key is the
 * project's own and lives only here.
 */
public final class CryptoUtils {
    private static final byte[] KEY = "BT2000-LinkKey-1".getBytes(StandardCharsets.US_ASCII);

    private CryptoUtils() {
    }

    public static byte[] encrypt(byte[] plain) throws Exception {
        int length = Math.max(16, (plain.length + 15) / 16 * 16);
        return cipher(Cipher.ENCRYPT_MODE).doFinal(Arrays.copyOf(plain, length));
    }

    public static byte[] decrypt(byte[] block) throws Exception {
        return cipher(Cipher.DECRYPT_MODE).doFinal(block);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }
}
