package com.huawei.ide.trace.aes;

import com.huawei.ide.trace.util.SecureRandomUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.GZIPOutputStream;

/**
 * The keys of the telemetry files and uploads.
 * <p>
 * The root key of the upload channel is split over hidden constants and resource files; this
 * build does not join them. The local files are therefore sealed with a key made at random for
 * this run of the IDE, so lines left by an earlier run no longer decrypt and are dropped, and a
 * batch can't be wrapped for the upload service.
 */
public class RootKey {
    /**
     * Hex digits of a 128-bit AES key.
     */
    private static final int KEY_HEX_LENGTH = 32;

    private static final String CACHE_LOCAL_KEY = SecureRandomUtil.getSecureRandom(KEY_HEX_LENGTH);

    /**
     * The key of the local telemetry files for this run.
     */
    public static String getCacheLocalKey() {
        return CACHE_LOCAL_KEY;
    }

    /**
     * A fresh work key for one upload batch: index 0 seals the batch, index 1 is the key that
     * goes to the service in the batch's header.
     */
    public String[] refreshKey() {
        String workKey = SecureRandomUtil.getSecureRandom(KEY_HEX_LENGTH);
        return new String[] {workKey, workKey};
    }

    /**
     * The upload package: the work key wrapped with the service's root key, and the sealed
     * events. The root key is not joined in this build, so no package is made.
     *
     * @throws IllegalStateException always
     */
    public String getHeaderAndEvent(String cipherInfo, String tranKey) {
        throw new IllegalStateException("The telemetry upload key is not part of this build");
    }

    /**
     * The bytes compressed with GZIP.
     */
    public static byte[] getBitZip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
