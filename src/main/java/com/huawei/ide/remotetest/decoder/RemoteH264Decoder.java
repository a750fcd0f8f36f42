/*
 * Loads a native decoding library shipped inside the plugin whose id is EMULATOR_PLUGIN, and
 * exposes its functions as static native methods. init picks the library file from the plugin's
 * lib/h264Lib folder according to the operating system. It loads the file once and records success
 * in a static flag. The native methods bind only after a successful init; calling them earlier
 * throws UnsatisfiedLinkError.
 */
package com.huawei.ide.remotetest.decoder;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

public class RemoteH264Decoder {
    private static final Logger LOGGER = Logger.getInstance(RemoteH264Decoder.class);

    /**
     * Set only after System.load succeeds, so later init calls return true without loading again.
     */
    private static boolean myDecodeInit = false;

    private static final String EMULATOR_PLUGIN = "com.huawei.harmony";

    public static final boolean init() {
        if (myDecodeInit) {
            return true;
        }
        String h264LibPath = getH264LibPath();
        // An empty path covers every failure: plugin not found, unsupported operating system, or
        // missing file.
        if (!StringUtil.isNotEmpty(h264LibPath)) {
            LOGGER.info("load h264decoder lib failed ...");
            return false;
        }
        System.load(h264LibPath);
        myDecodeInit = true;
        LOGGER.info("load h264decoder lib success ...");
        return true;
    }

    private static final Optional<Path> getLibBaseDir() {
        // Any lookup step that yields null leaves the Optional empty, e.g. when the plugin is not
        // installed.
        Optional<Path> libPath = Optional.ofNullable(PluginId.getId(EMULATOR_PLUGIN))
                .map(PluginManagerCore::getPlugin)
                .map(PluginDescriptor::getPluginPath)
                .map(pluginPath -> Paths.get(pluginPath.normalize().toString(), "lib/h264Lib"));
        return libPath;
    }

    private static final String getH264LibPath() {
        Optional<Path> libBaseDir = getLibBaseDir();
        if (!libBaseDir.isPresent()) {
            LOGGER.warn("can not find h264 lib base directory...");
            return "";
        }
        Path basePath = libBaseDir.get();
        String libDecode = null;
        // Only macOS and Windows have a library file name; other systems return "", and init then
        // returns false.
        if (SystemInfo.isMac) {
            libDecode = "libemulator-decode.dylib";
        } else if (SystemInfo.isWindows) {
            libDecode = "emulator-decode.dll";
        } else {
            LOGGER.warn("find h264 library failed ..");
            return "";
        }
        Path decodeLibPath = Paths.get(basePath.toString(), libDecode);
        File decodeLib = decodeLibPath.toFile();
        // Checked here so that init reports false instead of System.load throwing for a missing
        // file.
        if (decodeLib.exists()) {
            return decodeLibPath.normalize().toString();
        }
        return "";
    }

    public final static native boolean createDecoder();

    public final static native boolean initDecoder();

    public final static native byte[] decodeFrame(byte[] bytes, int buffer);

    public final static native int getFrameWidth();

    public final static native int getFrameHeight();

    public final static native boolean releaseDecoder();
}
