package com.huawei.deveco.sdkmanager.core.net;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/**
 * Base for clients that stream a response body into a file while reporting progress through the
 * given Progress.
 */
public abstract class AbstractNetClient implements NetClient {
  /** DownloadTask buff size. */
  private static final int BUF_SIZE = 8192;

  /**
   * download handle.
   *
   * @param url download url
   * @param total total length
   * @param input input stream
   * @param downloadLocation output path
   * @param progress progress
   * @throws IOException if failed to download
   */
  protected void download(
      final String url,
      long total,
      InputStream input,
      Path downloadLocation,
      Progress progress)
      throws IOException {
    // A non-positive length, as when the server sends none, still downloads, with no percentages.
    progress.setText("Downloading...");
    progress.setSubText(url);
    progress.info("Downloading {}", url);
    FileUtils.ensureParentDirs(downloadLocation);
    // Opening truncates any existing file at the location. The input stream is never closed here;
    // the caller owns it.
    try (OutputStream output = Files.newOutputStream(downloadLocation)) {
      byte[] buf = new byte[BUF_SIZE];
      int progressUnit = 0;
      long downLoaded = 0L;
      for (int numRead; (numRead = input.read(buf)) != -1; ) {
        // Cancelling removes the bytes written so far and ends with an IOException.
        if (progress.isCancelled()) {
          output.close();
          Files.deleteIfExists(downloadLocation);
          throw new IOException("Download cancelled: " + url);
        }
        output.write(buf, 0, numRead);
        downLoaded = downLoaded + numRead;
        // Whole percent, e.g. 1000 of 2000 bytes gives 50. Text and fraction update only when this
        // value changes.
        int newProgress = total > 0 ? (int) ((100.0 * downLoaded / total)) : progressUnit;
        if (newProgress != progressUnit) {
          progressUnit = newProgress;
          progress.setText(
              String.format(
                  Locale.ENGLISH,
                  "Downloading (%s%%): %s / %s...",
                  progressUnit,
                  FileUtils.formatFileSize(downLoaded),
                  FileUtils.formatFileSize(total)));
          progress.setFraction((double) downLoaded / total);
        }
      }
    }
    progress.setText("Download finished.");
  }
}
