/*
 * Static helpers for the host: a timed sleep that does not need Thread.sleep, total physical
 * memory and total disk size as rounded "NGB" strings, and a JSON summary of Java and OS facts
 * plus a caller-supplied version. getSystemDetail calls the two size helpers, so its output
 * reflects their rounding.
 */
package com.huawei.ide.trace.util;

import com.alibaba.fastjson.JSONObject;
import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SystemUtil
 *
 */
public class SystemUtil {
    private static final Logger LOG = LoggerFactory.getLogger(SystemUtil.class);

    /**
     * sleep lock
     *
     * @param time time
     */
    public static void sleep(long time) {
        try {
            // The lock object is local, so no other thread can call notify on it. Only the timeout
            // or an interrupt ends the wait.
            Object lockObject = new Object();
            synchronized (lockObject) {
                boolean useless = true;
                while (useless) {
                    // Math.max keeps the wait at least 1 ms. wait(0) would block indefinitely, and
                    // a negative value would throw.
                    lockObject.wait(Math.max(time, 1L));
                    useless = false;
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early. It is logged, the interrupt flag is restored and the method returns.
            LOG.error("Lock wait error!");
            Thread.currentThread().interrupt();
        }
    }

    /**
     * get system memory size
     *
     * @return system memory size
     */
    public static final String getMemoryAllSize() {
        OperatingSystemMXBean osmb = null;
        // The cast needs the com.sun extension interface. If the platform bean does not implement
        // it, the method reports "0GB".
        if (ManagementFactory.getOperatingSystemMXBean() instanceof OperatingSystemMXBean) {
            osmb = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            // Converts bytes to GiB and rounds to the nearest whole number. For example,
            // 17,000,000,000 bytes is about 15.83, which becomes "16GB".
            long size = Math.round(osmb.getTotalPhysicalMemorySize() / 1024.0 / 1024.0 / 1024.0);
            return size + "GB";
        }
        return "0GB";
    }

    /**
     * get system file size
     *
     * @return file size
     */
    public static final String getFileSystemAllSize() {
        // Sums sizes that are each already rounded per root. For example, two roots of 0.4 GiB
        // each add up to 0 rather than 1.
        int size = 0;
        File[] roots = File.listRoots();
        // File.listRoots can return null when the roots cannot be determined.
        if (roots == null) {
            return "unknown";
        }
        for (File file : roots) {
            size += Math.round(file.getTotalSpace() / 1024.0 / 1024.0 / 1024.0);
        }
        return size + "GB";
    }

    /**
     * get system detail
     *
     * @param asVersion as version
     * @return system detail
     */
    public static final String getSystemDetail(String asVersion) {
        JSONObject jsonObject = new JSONObject();
        Properties props = System.getProperties();
        // Builds a JSON object with six keys. The two size entries are the "NGB" strings from the
        // helpers above, and ASVersion is the argument passed through unchanged.
        jsonObject.fluentPut("JavaVersion", props.getProperty("java.version"))
            .fluentPut("OSName", props.getProperty("os.name"))
            .fluentPut("OSVersion", props.getProperty("os.version"))
            .fluentPut("SystemMemorySize", getMemoryAllSize())
            .fluentPut("SystemFileSize", getFileSystemAllSize())
            .fluentPut("ASVersion", asVersion);
        return jsonObject.toString();
    }
}
