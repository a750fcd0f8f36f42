package com.huawei.ide.util;

import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;

/**
 * Monitoring file, synchronizing changed files to the build directory
 */
public class WatchFileChange {
    private static final Logger LOG = Logger.getInstance("WatchFileChange.class");

    /**
     * The monitor polling period: the watched tree is rescanned once per second.
     */
    private static long interval = TimeUnit.SECONDS.toMillis(1);

    private static final String BUILD_PATH = "/default/pages";

    private static final String FILE_SEPARATOR = "/";

    private String filePath;

    private String liteWearablePath;

    private String wearablePath;

    private FileAlterationMonitor myMonitor;

    /**
     * constructor
     *
     * @param filePath watched dir
     * @param copyPath copy to target dir
     */
    public WatchFileChange(String filePath, String copyPath) {
        this.filePath = filePath;
        // Example: copyPath "/out" gives "/out/liteWearable/default/pages".
        this.liteWearablePath = copyPath + FILE_SEPARATOR + "liteWearable" + BUILD_PATH;
        this.wearablePath = copyPath + FILE_SEPARATOR + "wearable" + BUILD_PATH;
        initWatch();
    }

    private void initWatch() {
        // The monitor is created stopped; nothing is watched until onStart.
        FileAlterationObserver observer = new FileAlterationObserver(new File(filePath));
        observer.addListener(new ListenerFileChange());
        this.myMonitor = new FileAlterationMonitor(interval, new FileAlterationObserver[] {observer});
    }

    /**
     * start watcher
     *
     * @return start succ or fail
     */
    public boolean onStart() {
        // Any failure to start or stop is reported as false rather than thrown.
        try {
            myMonitor.start();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * stop watcher
     *
     * @return stop succ or fail
     */
    public boolean onStop() {
        try {
            myMonitor.stop();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Listen for file change
     */
    class ListenerFileChange extends FileAlterationListenerAdaptor {
        @Override
        public void onFileCreate(File file) {
            copyFileToBuild(file);
        }

        @Override
        public void onFileChange(File file) {
            copyFileToBuild(file);
        }

        @Override
        public void onFileDelete(File file) {
            deleteFile(file);
        }
    }

    /**
     * copy file to build dir
     *
     * @param file copy file obj
     */
    private void copyFileToBuild(File file) {
        try {
            // Example: "/src/pages/index/index.hml" under filePath "/src" gives tag "pages" and
            // rest "/index/index.hml", which is copied to both targets. A file directly in the
            // watched root has no separator, gets tag "" and is ignored.
            String baseFilePath = getBaseFilePath(file);
            String baseTag = getBaseTag(baseFilePath);
            baseFilePath = getRootBasePath(baseFilePath);
            String copyToPath;
            // Files under liteWearable or wearable go to that target only; files under pages go to
            // both.
            switch (baseTag) {
                case "liteWearable":
                    copyToPath = liteWearablePath + baseFilePath;
                    FileUtils.copyFile(file, new File(copyToPath));
                    break;
                case "wearable":
                    copyToPath = wearablePath + baseFilePath;
                    FileUtils.copyFile(file, new File(copyToPath));
                    break;
                case "pages":
                    copyToPath = liteWearablePath + baseFilePath;
                    FileUtils.copyFile(file, new File(copyToPath));
                    copyToPath = wearablePath + baseFilePath;
                    FileUtils.copyFile(file, new File(copyToPath));
                    break;
                default:
                    break;
            }
        } catch (IOException ex) {
            // Failures are only logged; the listener does not rethrow.
            LOG.warn("Copy File failed!");
        }
    }

    /**
     * delete build file
     *
     * @param file delete file
     */
    private void deleteFile(File file) {
        try {
            // Deletion follows the same tag rules and targets as copyFileToBuild.
            String baseFilePath = getBaseFilePath(file);
            String baseTag = getBaseTag(baseFilePath);
            baseFilePath = getRootBasePath(baseFilePath);
            String copyToPath;
            switch (baseTag) {
                case "liteWearable":
                    copyToPath = liteWearablePath + baseFilePath;
                    deleteBuildFile(new File(copyToPath));
                    break;
                case "wearable":
                    copyToPath = wearablePath + baseFilePath;
                    deleteBuildFile(new File(copyToPath));
                    break;
                case "pages":
                    copyToPath = liteWearablePath + baseFilePath;
                    deleteBuildFile(new File(copyToPath));
                    copyToPath = wearablePath + baseFilePath;
                    deleteBuildFile(new File(copyToPath));
                    break;
                default:
                    break;
            }
        } catch (IOException ex) {
            LOG.warn("Delete File failed!");
        }
    }

    /**
     * get path with out base path
     *
     * @param file file obj
     * @return path with out base path
     * @throws IOException file might not exists
     */
    private String getBaseFilePath(File file) throws IOException {
        String baseFilePath = file.getCanonicalPath();
        // Backslashes become "/" so Windows paths can match filePath in "/" form. If filePath is
        // not a prefix, the path stays absolute and is ignored unless its first segment is a known
        // tag.
        baseFilePath = baseFilePath.replaceAll("\\\\", FILE_SEPARATOR);
        baseFilePath = baseFilePath.replace(filePath + FILE_SEPARATOR, "");
        return baseFilePath;
    }

    /**
     * get root base tag: liteWearable or wearable or pages
     *
     * @param basePath path that not include watched root path
     * @return base tag
     */
    private String getBaseTag(String basePath) {
        if (basePath.indexOf(FILE_SEPARATOR) >= 0) {
            return basePath.substring(0, basePath.indexOf(FILE_SEPARATOR));
        }
        return "";
    }

    /**
     * get root base path
     *
     * @param basePath path that not include watched root path
     * @return base path strip the root tag
     */
    private String getRootBasePath(String basePath) {
        if (basePath.indexOf(FILE_SEPARATOR) >= 0) {
            // The leading "/" is kept so the rest can be appended directly to a target path.
            return basePath.substring(basePath.indexOf(FILE_SEPARATOR));
        }
        return basePath;
    }

    /**
     * delete file
     *
     * @param file delete file obj
     * @throws IOException file might not exists
     */
    private void deleteBuildFile(File file) throws IOException {
        // Anything that is not an existing file, including a path already gone, goes to
        // deleteDirectory, which returns without error for a missing path.
        if (file.isFile() && file.exists()) {
            file.delete();
        } else {
            FileUtils.deleteDirectory(file);
        }
    }
}
