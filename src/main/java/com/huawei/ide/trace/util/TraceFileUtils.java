package com.huawei.ide.trace.util;

import com.huawei.ide.trace.conf.Configuration;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The local telemetry files: one a hour in the folder that Entiy names, each named by the trace
 * prefix and the hour, e.g. prefix + "2024053114".
 */
public final class TraceFileUtils {
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern(Configuration.DATE_FORMAT_YYYYMMDDHH);

    private TraceFileUtils() {
    }

    /**
     * The file of the current hour, its folder made where missing, or "" when no folder is set
     * or it can't be made.
     */
    public static String getCurrentWriteFilePath() {
        File folder = folder();
        if (folder == null || (!folder.isDirectory() && !folder.mkdirs())) {
            return "";
        }
        return new File(folder, Configuration.TRACE_HEAD_FILE_NAME + LocalDateTime.now().format(HOUR)).getPath();
    }

    /**
     * Every telemetry file of the folder, the current one included, oldest first.
     */
    public static List<String> getNeedUploadFileList() {
        List<String> result = new ArrayList<>();
        for (File file : traceFiles()) {
            result.add(file.getPath());
        }
        Collections.sort(result);
        return result;
    }

    /**
     * Deletes the telemetry files of hours more than the kept number of days ago.
     */
    public static void deleteOutDateFile() {
        LocalDateTime oldest = LocalDateTime.now().minusDays(Configuration.MAX_KEEP_LOG_FILES_DAYS);
        for (File file : traceFiles()) {
            String stamp = file.getName().substring(Configuration.TRACE_HEAD_FILE_NAME.length());
            try {
                if (LocalDateTime.parse(stamp, HOUR).isBefore(oldest) && !file.delete()) {
                    file.deleteOnExit();
                }
            } catch (DateTimeParseException e) {
                // Not a file of this writer: left alone.
            }
        }
    }

    private static File folder() {
        String path = Entiy.getInstance().getLocalTargetPath();
        return StringUtils.isEmpty(path) ? null : new File(path);
    }

    private static List<File> traceFiles() {
        File folder = folder();
        File[] files = folder == null ? null
            : folder.listFiles(file -> file.isFile() && file.getName().startsWith(Configuration.TRACE_HEAD_FILE_NAME));
        return files == null ? Collections.emptyList() : Arrays.asList(files);
    }
}
