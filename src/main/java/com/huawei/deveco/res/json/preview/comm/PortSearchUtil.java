package com.huawei.deveco.res.json.preview.comm;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.net.Socket;
import java.util.Locale;

/**
 * port search util
 */
public class PortSearchUtil {
    /**
     * default log instance
     */
    private static final Logger LOG = Logger.getInstance(PortSearchUtil.class);

    /**
     * search an available port
     *
     * @param startPort search start index, include it
     * @param endPort   search end index, exclude it
     * @return available port, or -1 if none is found
     */
    public static int searchAvailablePort(int startPort, int endPort) {
        for (int port = startPort; port < endPort; ++port) {
            if (available(port)) {
                return port;
            }
        }
        return -1;
    }

    /**
     * available
     * @param port        target port need check
     * @return true if available
     */
    private static boolean available(int port) {
        try (Socket ignored = new Socket("localhost", port)) {
            LOG.warn(String.format(Locale.ENGLISH,"%s:%d has been occupied!", ignored.getInetAddress().toString(), port));
            return false;
        } catch (IOException e) {
            return true;
        }
    }
}
