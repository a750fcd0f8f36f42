// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.diagnostic;

import java.io.PrintStream;

/** Prints to standard error; debug lines only with -Didea.debug=true. */
public class Logger {
    /**
     * One system property turns debug output on for every category in this stub, unlike the
     * IntelliJ Platform, which sets each category's level separately.
     */
    private static final boolean DEBUG = Boolean.getBoolean("idea.debug");

    private final String category;

    protected Logger(String category) {
        this.category = category;
    }

    public static Logger getInstance(String category) {
        return new Logger(category);
    }

    public static Logger getInstance(Class<?> type) {
        return new Logger("#" + type.getName());
    }

    private void log(String level, String message, Throwable t) {
        PrintStream out = System.err;
        out.println(level + " - " + category + " - " + message);
        if (t != null) {
            t.printStackTrace(out);
        }
    }

    public boolean isDebugEnabled() {
        return DEBUG;
    }

    public void debug(String message) {
        if (DEBUG) {
            log("DEBUG", message, null);
        }
    }

    public void debug(String message, Throwable t) {
        if (DEBUG) {
            log("DEBUG", message, t);
        }
    }

    public void debug(String message, Object... details) {
        if (DEBUG) {
            StringBuilder text = new StringBuilder(message);
            for (Object detail : details) {
                text.append(' ').append(detail);
            }
            log("DEBUG", text.toString(), null);
        }
    }

    public void debug(Throwable t) {
        debug(String.valueOf(t), t);
    }

    public void info(String message) {
        log("INFO", message, null);
    }

    public void info(String message, Throwable t) {
        log("INFO", message, t);
    }

    public void info(Throwable t) {
        log("INFO", String.valueOf(t), t);
    }

    public void warn(String message) {
        log("WARN", message, null);
    }

    public void warn(String message, Throwable t) {
        log("WARN", message, t);
    }

    public void warn(Throwable t) {
        log("WARN", String.valueOf(t), t);
    }

    /**
     * Errors only go to standard error in this stub, unlike the IntelliJ Platform, which also
     * reports them as IDE internal errors.
     */
    public void error(String message) {
        log("ERROR", message, null);
    }

    public void error(String message, Throwable t) {
        log("ERROR", message, t);
    }

    public void error(Throwable t) {
        log("ERROR", String.valueOf(t), t);
    }

    public void error(String message, String... details) {
        log("ERROR", message + (details.length == 0 ? "" : " " + String.join(" ", details)), null);
    }

    public boolean assertTrue(boolean value, Object message) {
        if (!value) {
            log("ERROR", "Assertion failed: " + message, null);
        }
        return value;
    }

    public boolean assertTrue(boolean value) {
        return assertTrue(value, "");
    }
}
