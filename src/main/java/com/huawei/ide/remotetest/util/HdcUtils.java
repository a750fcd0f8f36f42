package com.huawei.ide.remotetest.util;

import com.huawei.ide.remotetest.proxy.HdcProxy;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * hdc util
 */
public class HdcUtils {
    private static final Logger LOG = Logger.getInstance(HdcUtils.class);
    /**
     * These strings are built once at class load, so the port is read from HdcProxy at that moment
     * and not on each connect.
     */
    private static final String CONNECT_LOCAL_SERVER = "connect 127.0.0.1:" + HdcProxy.getLocalServerPort();
    private static final String CONNECT_LOCAL_SERVER_HDC = "tconn 127.0.0.1:" + HdcProxy.getLocalServerPort();
    private static final String DISCONNECT_LOCAL_SERVER = "disconnect 127.0.0.1:" + HdcProxy.getLocalServerPort();
    private static final String DISCONNECT_LOCAL_SERVER_HDC = "tconn 127.0.0.1:" + HdcProxy.getLocalServerPort() + " -remove";
    /**
     * This is passed as the wait in seconds. With 0, the process wait after output ends returns at
     * once, while -1 would wait with no limit.
     */
    private static final int TIME_OUT = 0;
    private static HdcUtils instance;
    private File hdc;
    private boolean mIsHdc;

    private HdcUtils(File file) {
        hdc = file;
        // Any name containing "hdc", such as hdc.exe, selects the tconn syntax; any other name
        // uses connect and disconnect.
        mIsHdc = file.getName().contains("hdc");
    }

    /**
     * get instance
     *
     * @param hdc hdc file
     * @return HdcUtils
     */
    public static HdcUtils getInstance(File hdc) {
        if (instance == null) {
            instance = new HdcUtils(hdc);
        }
        return instance;
    }

    /**
     * get instance
     *
     * @param project current project
     * @return instance of HdcUtils
     */
    public static HdcUtils getInstance(@Nullable Project project) {
        if (instance == null) {
            // The file depends only on the stored SDK location and the OS, so the project passed
            // here does not change which file is chosen.
            instance = new HdcUtils(getHdcFile(project));
        }
        return instance;
    }

    /**
     * get HDC file
     *
     * @return hdc file
     */
    public static File getHdcFile(@Nullable Project project) {
        String hwSdkPath = getSdkLocation();
        String hdc = "hdc.exe";
        // Windows, and any OS other than Linux or macOS, keeps hdc.exe. For example, an SDK folder
        // /home/u/Huawei/Sdk gives /home/u/Huawei/Sdk/toolchains/hdc.
        if (SystemInfo.isLinux || SystemInfo.isMac) {
            hdc = "hdc";
        }
        return new File(hwSdkPath, "toolchains" + File.separator + hdc);
    }

    /**
     * get hw sdk path
     *
     * @return hw sdk path
     */
    private static String getSdkLocation() {
        // A non-empty value stored under huawei.sdk.location wins. An empty or missing value falls
        // back to a per-OS default folder under the user's home.
        String sdkLocation = PropertiesComponent.getInstance().getValue("huawei.sdk.location", "");
        if (StringUtils.isEmpty(sdkLocation)) {
            String userHome = System.getProperty("user.home");
            Path path;
            if (SystemInfo.isWindows) {
                path = Paths.get(userHome, "AppData", "Local", "Huawei", "Sdk");
            } else if (SystemInfo.isMac) {
                path = Paths.get(userHome, "Library", "Huawei", "sdk");
            } else {
                path = Paths.get(userHome, "Huawei", "Sdk");
            }
            sdkLocation = path.normalize().toString();
        }
        return sdkLocation;
    }

    /**
     * 执行HDC命令
     *
     * @param hdcCommandParam hdc命令参数
     * @return 执行hdc命令的返回结果
     */
    private String executeHdcCommand(String hdcCommandParam) {
        return executeHdcCommand(hdcCommandParam, TIME_OUT);
    }

    /**
     * 执行HDC命令
     *
     * @param hdcCommandParameter hdc命令参数
     * @param timeOut 等待命令执行返回超时时间
     * @return 执行hdc命令的返回结果
     */
    private String executeHdcCommand(String hdcCommandParameter, long timeOut) {
        String cmdResults = "";
        // A null or missing tool file returns an empty string, the same result as a command that
        // printed nothing.
        if (hdc == null || !hdc.exists()) {
            return cmdResults;
        }
        String command = "";
        try {
            // Resolving the canonical path removes relative parts. If it fails, the error is
            // logged and an empty result is returned.
            command = hdc.getCanonicalPath();
        } catch (IOException exception) {
            LOG.error(exception.getMessage());
            return cmdResults;
        }

        // The parameters are split on whitespace into separate arguments after the tool path.
        cmdResults = CommandExecutor.process(
            ArrayUtils.addAll(new String[] {command}, hdcCommandParameter.split("\\s+")), timeOut);
        // The result is every output line, each followed by the system line separator. A failed
        // run adds the executor's failure marker as one of those lines.
        return cmdResults;
    }

    /**
     * 连接本地服务
     */
    public void connectSever() {
        if (mIsHdc) {
            executeHdcCommand(CONNECT_LOCAL_SERVER_HDC);
            return;
        }
        executeHdcCommand(CONNECT_LOCAL_SERVER);
    }

    /**
     * 断开本地服务
     */
    public void disConnectSever() {
        // For hdc, disconnecting is tconn with a "-remove" suffix instead of a separate disconnect
        // verb.
        if (mIsHdc) {
            executeHdcCommand(DISCONNECT_LOCAL_SERVER_HDC);
            return;
        }
        executeHdcCommand(DISCONNECT_LOCAL_SERVER);
    }

    /**
     * 关闭流
     *
     * @param closeable 待关闭的流
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is ignored, and a failure to close is logged instead of thrown, so calling this
        // from a finally block does not replace the caller's earlier exception.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException exception) {
            LOG.error(exception.getMessage());
        }
    }
}
