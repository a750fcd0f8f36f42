/*
 * Scans shell output for a line starting with a permission-denial security exception, while still
 * passing each line to ErrorMatchingReceiver.
 */
package com.huawei.harmony.run.tasks;

import com.android.tools.idea.run.ErrorMatchingReceiver;
import com.android.tools.idea.run.util.LaunchStatus;
import com.intellij.openapi.diagnostic.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * ExceptionMatchingReceiver
 */
public class ExceptionMatchingReceiver extends ErrorMatchingReceiver {
    private static final Logger LOG = Logger.getInstance(ExceptionMatchingReceiver.class);

    private static final Pattern EXCEPTION_SECURITY =
            Pattern.compile("^Security exception:\\s+Permission Denial");

    private String exceptionMessage;

    /**
     * ExceptionMatchingReceiver
     *
     * @param launchStatus launchStatus
     */
    public ExceptionMatchingReceiver(LaunchStatus launchStatus) {
        super(launchStatus);
    }

    @Override
    protected void processNewLine(@NotNull String line) {
        super.processNewLine(line);
        // Only the first match is recorded; once the message is set, later lines are no longer
        // checked, and blank lines are skipped.
        if (StringUtils.isNotBlank(line) && exceptionMessage == null) {
            Matcher matcher = EXCEPTION_SECURITY.matcher(line);
            if (matcher.find()) {
                LOG.info("Security exception detected.");
                exceptionMessage = "PermissionDenial";
            }
        }
    }

    /**
     * Null until a matching line is seen, then "PermissionDenial".
     */
    public String getExceptionMessage() {
        return exceptionMessage;
    }
}
