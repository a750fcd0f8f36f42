/*
 * Rotates a log file once it grows past a size limit by renaming it in the same directory with a
 * timestamp inserted before the extension.
 */
package com.huawei.codecomplete.app;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

public class LogFileUtil {
  static boolean renameIfNeeded(File logFile, long threshold) {
    if (logFile.length() > threshold) {
      String nameWithoutExtension = FileUtil.getNameWithoutExtension(logFile);
      // For example, app.log becomes app.<millis>.log. The method returns renameTo's result, or
      // false when the file is at or below the threshold.
      String backupName =
          nameWithoutExtension + "." + System.currentTimeMillis() + "." + FileUtil.getExtension(
              logFile.getName());
      return logFile.renameTo(new File(logFile.getParentFile(), backupName));
    }
    return false;
  }
}
