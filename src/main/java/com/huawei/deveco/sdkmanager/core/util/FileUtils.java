package com.huawei.deveco.sdkmanager.core.util;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.ProgressCancelException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.text.DecimalFormat;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

/**
 * File tools.
 */
public class FileUtils {
    /**
     * Units are binary multiples of 1024. GB_DIGITAL is 1073741824, which still fits in an int.
     */
    private static final int KB_DIGITAL = 1024;

    private static final int MB_DIGITAL = 1024 * 1024;

    private static final int GB_DIGITAL = 1024 * 1024 * 1024;

    /**
     * Calculate the appropriate file size unit.
     *
     * @param fileSize Calculate the file size.
     * @return Output file size after calculation.
     */
    public static String formatFileSize(long fileSize) {
        String wrongSize = "0B";
        // Zero and negative sizes both display as "0B".
        if (fileSize <= 0) {
            return wrongSize;
        }
        // Computing element size.
        DecimalFormat df = new DecimalFormat("#.00");
        // If smaller than 1KB, it is expressed in a fixed manner.
        if (fileSize < KB_DIGITAL) {
            return df.format((double) fileSize) + "B";
        } else if (fileSize < MB_DIGITAL) {
            return df.format((double) fileSize / KB_DIGITAL) + "KB";
        } else if (fileSize < GB_DIGITAL) {
            return df.format((double) fileSize / MB_DIGITAL) + "MB";
        } else {
            // There is no larger unit, so 5 TiB displays as "5120.00GB".
            return df.format((double) fileSize / GB_DIGITAL) + "GB";
        }
    }

    /**
     * Delete a file or folder.
     *
     * @param fileOrDir File or folder.
     * @return Whether the deletion is successful.
     */
    public static boolean deleteFileOrDirWithResult(Path fileOrDir) {
        // The IOException is swallowed, so false may follow a partial deletion.
        try {
            deleteFileOrDir(fileOrDir);
            return true;
        } catch (IOException exception) {
            return false;
        }
    }

    /**
     * Delete a file or folder.
     *
     * @param fileOrDir File or folder to be deleted.
     * @throws IOException File system operation exception.
     */
    public static void deleteFileOrDir(Path fileOrDir)
        throws IOException {
        if (!Files.exists(fileOrDir)) {
            return;
        }
        if (!Files.isDirectory(fileOrDir)) {
            Files.delete(fileOrDir);
            return;
        }
        // Deletion is iterative and depth-first, so deep trees do not exhaust the call stack. An
        // empty directory is deleted when popped. A non-empty one is re-pushed below its
        // subdirectories and revisited once they are gone.
        Deque<File> stack = new ArrayDeque<File>();
        stack.push(fileOrDir.toFile());
        while (!stack.isEmpty()) {
            File root = stack.pop();
            File[] files = root.listFiles();
            // A null listing (an I/O error) is treated as empty, so Files.delete throws if the
            // directory still has entries.
            if (files == null || files.length == 0) {
                Files.delete(root.toPath());
                continue;
            }
            // The parent must sit under its children on the stack so it is popped only after they
            // are removed.
            stack.push(root);
            for (File file : files) {
                // judge file is directory
                if (!file.isDirectory() || Files.isSymbolicLink(file.toPath())) {
                    Files.delete(file.toPath());
                } else {
                    stack.push(file);
                }
            }
        }
    }

    /**
     * Delete a file or folder (display the deletion progress bar).
     *
     * @param fileOrDir File or folder to be deleted.
     * @param progress Progress bar displayed on the UI.
     * @throws IOException File system operation exception.
     * @throws ProgressCancelException Operation canceled exception.
     */
    public static void deleteFileOrDirWithProgress(Path fileOrDir, Progress progress)
        throws IOException, ProgressCancelException {
        progress.setText("Deleting file...");
        if (!Files.exists(fileOrDir)) {
            return;
        }
        if (!Files.isDirectory(fileOrDir)) {
            Files.delete(fileOrDir);
            return;
        }
        // Cancellation is checked before each directory and each entry, and leaves the tree partly
        // deleted.
        progress.checkCancelled();
        Deque<File> stack = new ArrayDeque<File>();
        stack.push(fileOrDir.toFile());
        while (!stack.isEmpty()) {
            progress.checkCancelled();
            File root = stack.pop();
            File[] files = root.listFiles();
            if (files == null || files.length == 0) {
                // getCanonicalPath may itself throw IOException before the delete runs.
                progress.setSubText(root.getCanonicalPath());
                Files.delete(root.toPath());
                continue;
            }
            stack.push(root);
            for (File file : files) {
                progress.checkCancelled();
                if (!file.isDirectory() || Files.isSymbolicLink(file.toPath())) {
                    progress.setSubText(file.getCanonicalPath());
                    Files.delete(file.toPath());
                } else {
                    stack.push(file);
                }
            }
        }
    }

    /**
     * Move the folder.
     *
     * @param src Original folder address.
     * @param des The target folder address that needs to be moved.
     * @throws IOException when there is a problem creating the des parent directory.
     */
    public static void move(Path src, Path des) throws IOException {
        // The parent of des is created first. Files.move without options throws if des already
        // exists.
        ensureParentDirs(des);
        Files.move(src, des);
    }

    /**
     * Path transformation.
     *
     * @param path path.
     * @return String path.
     */
    public static String canonicalPath(Path path) {
        // This only removes "." and ".." segments lexically. It does not make the path absolute or
        // touch the file system.
        return path.normalize().toString();
    }

    /**
     * Ensure that the parent directory of the path exists.
     *
     * @param path path.
     * @throws IOException IOException
     */
    public static void ensureParentDirs(Path path) throws IOException {
        Objects.requireNonNull(path, "path should not be null");
        final Path parent = path.getParent();
        createDirectories(parent);
    }

    public static void createDirectories(Path path) throws IOException {
        // A null path, such as the parent of a root or a bare file name, is ignored.
        if (path != null && !Files.exists(path)) {
            Files.createDirectories(path);
        }
    }

    /**
     * Determine whether it is an empty folder
     *
     * @param path folder path
     * @return return true if the folder is empty, false if it is not.
     */
    public static boolean isEmptyDirectory(Path path) {
        // A missing path or a file gives false. An unreadable directory (null listing) counts as
        // empty.
        if (Files.isDirectory(path)) {
            File dir = path.toFile();
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replication.
     *
     * @param src src
     * @param des des
     * @throws IOException IOException
     */
    public static void recursiveCopy(Path src, Path des) throws IOException {
        // Directories are merged into an existing destination.
        if (Files.isDirectory(src)) {
            createDirectories(des);
            File[] files = src.toFile().listFiles();
            if (files != null && files.length > 0) {
                for (File childFile : files) {
                    File newDest = new File(des.toFile(), childFile.getName());
                    FileUtils.recursiveCopy(childFile.toPath(), newDest.toPath());
                }
            }
        }
        // Existing destination files are never overwritten.
        if (Files.isRegularFile(src) && !Files.exists(des)) {
            Files.copy(src, des);
            // Files.copy is not required to copy attributes, so the execute bit is set again on
            // POSIX systems.
            if (!OsTypeUtil.isWindows() && Files.isExecutable(src)) {
                setExecutablePermission(des);
            }
        }
    }

    /**
     * Set the permissions of the file.
     *
     * @param path file.
     * @throws IOException IOException
     */
    public static void setExecutablePermission(Path path) throws IOException {
        // This needs a POSIX file view, which is why callers skip Windows. Execute is granted to
        // owner, group and others whatever the source had.
        Set<PosixFilePermission> permissions = EnumSet.copyOf(Files.getPosixFilePermissions(path));
        permissions.add(PosixFilePermission.OWNER_EXECUTE);
        permissions.add(PosixFilePermission.GROUP_EXECUTE);
        permissions.add(PosixFilePermission.OTHERS_EXECUTE);
        Files.setPosixFilePermissions(path, permissions);
    }
}
