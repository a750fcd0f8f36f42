package com.huawei.tools.image.util;

import com.huawei.tools.image.domain.Progress;
import com.huawei.tools.image.domain.ProgressCancelException;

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
 * Utility methods for files.
 */
public class FileUtils {
    private static final int KB_DIGITAL = 1024;
    private static final int MB_DIGITAL = KB_DIGITAL * KB_DIGITAL;
    /**
     * 1024^3 = 1073741824 still fits in an int; one more factor would overflow.
     */
    private static final int GB_DIGITAL = MB_DIGITAL * KB_DIGITAL;
    /**
     * How to format the file size
     *
     * @param fileSize file size
     * @return format string
     */
    public static String formatFileSize(long fileSize) {
        // Always two decimals. Zero or negative gives "0B". Examples: 5 gives "5.00B", 1536 gives
        // "1.50KB".
        String wrongSize = "0B";
        if (fileSize <= 0) {
            return wrongSize;
        }
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileSize < KB_DIGITAL) {
            return df.format((double) fileSize) + "B";
        } else if (fileSize < MB_DIGITAL) {
            return df.format(fileSize / (double) KB_DIGITAL) + "KB";
        } else if (fileSize < GB_DIGITAL) {
            return df.format(fileSize / (double) MB_DIGITAL) + "MB";
        } else {
            return df.format(fileSize / (double) GB_DIGITAL) + "GB";
        }
    }

    /**
     * Delete a file or a directory
     *
     * @param fileOrDir File or directory which will be deleted
     * @throws IOException If an I/O error occurs
     */
    public static void deleteFileOrDir(Path fileOrDir) throws IOException {
        if (!Files.exists(fileOrDir)) {
            return;
        }
        if (!Files.isDirectory(fileOrDir)) {
            Files.delete(fileOrDir);
            return;
        }
        // The walk is iterative, so a deep tree cannot overflow the call stack. A directory is
        // pushed back beneath its subdirectories and deleted only when popped with no entries
        // left. A null listing is deleted as if empty.
        Deque<File> stack = new ArrayDeque<>();
        stack.push(fileOrDir.toFile());
        while (!stack.isEmpty()) {
            File root = stack.pop();
            File[] files = root.listFiles();
            if (files == null || files.length == 0) {
                Files.delete(root.toPath());
            } else {
                stack.push(root);
                for (File file : files) {
                    if (!file.isDirectory() || Files.isSymbolicLink(file.toPath())) {
                        Files.delete(file.toPath());
                    } else {
                        stack.push(file);
                    }
                }
            }
        }
    }

    /**
     * Delete file or directory, and report the progress.
     *
     * @param fileOrDir File or directory which will be deleted
     * @param progress Progress info, and should not be null
     * @throws IOException If an I/O error occurs
     * @throws ProgressCancelException If task has been cancelled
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
        // Cancellation is checked before each popped directory and each entry. A cancel throws and
        // leaves a partly deleted tree. A single file is deleted without any check.
        progress.checkCancelled();
        Deque<File> stack = new ArrayDeque<>();
        stack.push(fileOrDir.toFile());
        while (!stack.isEmpty()) {
            progress.checkCancelled();
            File root = stack.pop();
            File[] files = root.listFiles();
            if (files == null || files.length == 0) {
                // The sub text names each path just before it is deleted.
                progress.setSubText(root.getCanonicalPath());
                Files.delete(root.toPath());
            } else {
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
    }

    /**
     * Move file to the destination.
     *
     * Create destination parent directories if not exists, and move file to the destination.
     *
     * @param src source file
     * @param des destination file
     * @throws IOException If an I/O error occurs
     */
    public static void move(Path src, Path des) throws IOException {
        // Files.move without options fails if des already exists, so callers clear it first.
        createParentDirs(des);
        Files.move(src, des);
    }

    /**
     * Canonical path
     *
     * @param path relative or absolute path
     * @return normalized path
     */
    public static String canonicalPath(Path path) {
        // Only "." and ".." are removed textually. Symlinks are not resolved and a relative path
        // stays relative.
        return path.normalize().toString();
    }

    /**
     * create parent directories if not exists
     *
     * @param path file path
     * @throws IOException If an I/O error occurs
     */
    public static void createParentDirs(Path path) throws IOException {
        Objects.requireNonNull(path, "path should not be null");
        Path parent = path.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
    }

    /**
     * judge whether path is an empty directory
     *
     * @param path need to be judged path
     * @return whether path is an empty directory
     */
    public static boolean isEmptyDirectory(Path path) {
        if (Files.isDirectory(path)) {
            File dir = path.toFile();
            File[] files = dir.listFiles();
            // A directory whose listing fails counts as empty.
            return files == null || files.length == 0;
        }
        return false;
    }

    /**
     * Recursive copy directory
     *
     * @param src Source file
     * @param des Destination file
     * @throws IOException If an I/O error occurs
     */
    public static void recursiveCopy(Path src, Path des) throws IOException {
        // Directories are merged into des, and existing destination files are never overwritten.
        if (Files.isDirectory(src)) {
            Files.createDirectories(des);
            File[] files = src.toFile().listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    File newDest = new File(des.toFile(), child.getName());
                    FileUtils.recursiveCopy(child.toPath(), newDest.toPath());
                }
            }
        }
        if (Files.isRegularFile(src) && !Files.exists(des)) {
            Files.copy(src, des);
            // Files.copy without COPY_ATTRIBUTES is not required to keep the execute bit, so it is
            // set again here. POSIX permission calls are skipped on Windows.
            if (!OsTypeUtil.isWindows() && Files.isExecutable(src)) {
                setExecutablePermission(des);
            }
        }
    }

    /**
     * Add execute permission for owner, group and others
     *
     * @param path file path
     * @throws IOException If an I/O error occurs
     */
    public static void setExecutablePermission(Path path) throws IOException {
        // Existing permissions are kept, and the execute bits are only added.
        Set<PosixFilePermission> permissions =
            EnumSet.copyOf(Files.getPosixFilePermissions(path));
        permissions.add(PosixFilePermission.OWNER_EXECUTE);
        permissions.add(PosixFilePermission.GROUP_EXECUTE);
        permissions.add(PosixFilePermission.OTHERS_EXECUTE);
        Files.setPosixFilePermissions(path, permissions);
    }
}
