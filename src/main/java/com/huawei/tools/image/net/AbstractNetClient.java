/*
 * Streams a response body into a file while reporting percentage progress and honouring
 * cancellation, for subclasses that open the connection and supply the stream and its declared
 * length. The text and fraction change only when the whole-number percent changes, not on every 8
 * KB read.
 */
package com.huawei.tools.image.net;

import com.huawei.tools.image.domain.Progress;
import com.huawei.tools.image.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

public abstract class AbstractNetClient implements NetClient {
    /**
     * Chunk size for each read from the response stream and each write to the file.
     */
    private static final int BUF_SIZE = 8192;

    protected void download(String url, long total, InputStream input,
                            Path downloadLocation, Progress progress) throws IOException {
        // A non-positive length, including -1 when the server sends none, still downloads the
        // content, but without percentage updates.
        progress.setText("Downloading...");
        progress.setSubText(url);
        progress.info("Downloading {}", url);
        FileUtils.createParentDirs(downloadLocation);
        boolean cancelled;
        // The try block closes the output file before the cancelled file is deleted.
        try (OutputStream output = Files.newOutputStream(downloadLocation)) {
            long downloaded = 0;
            int prevPercent = 0;
            int currPercent;
            byte[] buf = new byte[BUF_SIZE];
            int len;
            // Cancellation is checked after every read. A cancelled download removes the partial
            // file and ends with an IOException.
            while (((len = input.read(buf)) != -1) && !progress.isCancelled()) {
                output.write(buf, 0, len);
                downloaded += len;
                // The cast truncates: with total 2,000,000, the first 8192 bytes give 0.4096 and
                // stay at 0, and the update at 1 percent comes once 20,000 bytes are written.
                currPercent = total > 0 ? (int) (downloaded * 100.0 / total) : prevPercent;
                if (currPercent != prevPercent) {
                    progress.setText(String.format(Locale.ENGLISH, "Downloading (%s%%): %s / %s...",
                            currPercent, FileUtils.formatFileSize(downloaded), FileUtils.formatFileSize(total)));
                    progress.setFraction((double) downloaded / total);
                    prevPercent = currPercent;
                }
            }
            // len is -1 only when the stream ended; any other value means the loop stopped on
            // cancellation, and that last read chunk was never written.
            cancelled = len != -1;
        }
        if (cancelled) {
            Files.deleteIfExists(downloadLocation);
            throw new IOException("Download cancelled: " + url);
        }
        progress.setText("Download finished.");
    }
}
