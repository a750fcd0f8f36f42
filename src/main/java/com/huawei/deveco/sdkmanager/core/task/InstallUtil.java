/*
 * Extracts a zip archive into a target directory, reports progress as it goes, and rejects entries
 * that would land outside that directory. unzip walks the entries in order and checks each
 * resolved path against the target. Each entry then becomes one of three things: a symbolic link,
 * whose target is read from the entry body and vetted by checkSymbolicLinkTarget and resolveReal;
 * a directory; or a regular file streamed through readZipEntry. A single ZipVerifier is shared by
 * every entry, so the count and byte limits apply to the archive as a whole. The progress fraction
 * is forced to 1.0 in the finally block, even after an error or a cancellation.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * 安装工具类
 */
public class InstallUtil {
    private static final int BUFFER_SIZE = 8192;

    /**
     * 解压zip文件至指定目录，并将解压进度通过progress传递
     *
     * @param srcFile 待解压的zip文件
     * @param target 解压后的目标地址
     * @param expectedSize zip文件的预期大小，该预期大小用于计算进度
     * @param progress 解压进度监听，用于解压进度变化时进行处理
     * @throws IOException 任何I/O异常
     */
    public static void unzip(File srcFile, File target, long expectedSize, Progress progress) throws IOException {
        try (ZipFile zipFile = new ZipFile(srcFile)) {
            Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
            progress.setFraction(0);
            // Running fraction of expectedSize already extracted. With expectedSize 1000 and two
            // files of compressed size 200 and 300, it becomes 0.2 and then 0.5.
            double prevProgress = 0;
            ZipVerifier zipVerifier = new ZipVerifier(0, 0);
            while (entries.hasMoreElements()) {
                // The count is taken before the entry type is known, so directories and links also
                // count toward the entry limit.
                zipVerifier.incAndCheckNum();
                ZipArchiveEntry entry = entries.nextElement();
                String name = entry.getName();
                // normalize folds away "..", so a name like "../x" resolves beside the target and
                // fails the check below. Path.startsWith compares whole name elements, so "/t2/x"
                // does not count as being under "/t".
                File entryFile = new File(target, name);
                // 拒绝解压到目标目录之外的条目
                if (!entryFile.toPath().toAbsolutePath().normalize()
                        .startsWith(target.toPath().toAbsolutePath().normalize())) {
                    throw new IOException("Zip entry is outside of the target directory: " + name);
                }
                progress.setSubText(name);
                // The body of a link entry is collected in memory rather than written to disk,
                // because it holds the link target, not file data.
                if (entry.isUnixSymlink()) {
                    ByteArrayOutputStream targetByteStream = new ByteArrayOutputStream();
                    // symbolic file的内容为目标文件的地址
                    readZipEntry(zipFile, entry, targetByteStream, zipVerifier,
                            progress.createSubProgress(prevProgress));
                    // Links do not advance prevProgress, so the fraction is put back to where it
                    // stood before this entry.
                    progress.setFraction(prevProgress);
                    // The check runs before the link is created, so a rejected link is never
                    // written.
                    checkSymbolicLinkTarget(target, entryFile, targetByteStream);
                    createSymbolicLink(entryFile, targetByteStream);
                    continue;
                } else if (entry.isDirectory()) {
                    createDirs(entryFile);
                    continue;
                }
                createParentDirectoryAndFile(entryFile);
                try (OutputStream unzippedOutput = Files.newOutputStream(entryFile.toPath())) {
                    // prevProgress is raised before the read, so createSubProgress receives the
                    // fraction this entry ends at.
                    prevProgress += (double) entry.getCompressedSize() / expectedSize;
                    // A true result means the progress was cancelled. The loop stops at once and
                    // later entries are not extracted, but the partly written file stays on disk.
                    if (readZipEntry(zipFile, entry, unzippedOutput, zipVerifier,
                            progress.createSubProgress(prevProgress))) {
                        return;
                    }
                    progress.setFraction(prevProgress);

                    if (!OsTypeUtil.isWindows()) {
                        int mode = entry.getUnixMode();
                        // 0111 is octal and covers the owner, group and others execute bits. Mode
                        // 0744 gives 0100, which is non-zero, so all three execute bits get set.
                        if ((mode & 0111) != 0) {
                            setExecutablePermission(entryFile);
                        }
                    }
                }
            }
        } finally {
            progress.setFraction(1.0);
        }
    }

    private static void setExecutablePermission(File entryFile) throws IOException {
        Path path = entryFile.toPath();
        Set<PosixFilePermission> permissions = EnumSet.copyOf(Files.getPosixFilePermissions(path));
        permissions.add(PosixFilePermission.OWNER_EXECUTE);
        permissions.add(PosixFilePermission.GROUP_EXECUTE);
        permissions.add(PosixFilePermission.OTHERS_EXECUTE);
        Files.setPosixFilePermissions(path, permissions);
    }

    /**
     * An existing file is left in place, and Files.newOutputStream in unzip then truncates it.
     */
    private static void createParentDirectoryAndFile(File entryFile) throws IOException {
        if (!entryFile.exists()) {
            createDirs(entryFile.getParentFile());
            if (!entryFile.createNewFile()) {
                throw new IOException("Failed to create file " + entryFile);
            }
        }
    }

    /**
     * Returns true if the progress was cancelled partway through, or false after the whole entry
     * has been copied. Closing bufferedDest also closes dest.
     */
    private static boolean readZipEntry(ZipFile zipFile, ZipArchiveEntry entry, OutputStream dest,
            ZipVerifier zipVerifier, Progress progress) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        try (BufferedOutputStream bufferedDest = new BufferedOutputStream(dest);
                InputStream input = new BufferedInputStream(zipFile.getInputStream(entry))) {
            int size;
            while ((size = input.read(buf)) > -1) {
                // Bytes are counted as they are actually decompressed, so the size limit does not
                // depend on the size the entry header declares.
                zipVerifier.incAndCheckSize(size);
                bufferedDest.write(buf, 0, size);
                if (progress.isCancelled()) {
                    return true;
                }
            }
        }
        // Reached only when the entry has been fully read, never after a cancellation.
        progress.setFraction(1.0);
        return false;
    }

    private static void createSymbolicLink(File entryFile, ByteArrayOutputStream targetByteStream) throws IOException {
        Path linkPath = entryFile.toPath();
        // symbolic file的内容为目标文件的地址
        // 使用toPath，已经规范化文件路径
        Path linkTarget = new File(targetByteStream.toString("UTF-8")).toPath();

        createParentDirectory(entryFile);

        Files.createSymbolicLink(linkPath, linkTarget);
    }

    private static void checkSymbolicLinkTarget(File target, File entryFile, ByteArrayOutputStream targetByteStream)
            throws IOException {
        Path root = target.toPath().toAbsolutePath().normalize();
        Path linkTarget = new File(targetByteStream.toString("UTF-8")).toPath();
        Path linkParent = entryFile.toPath().toAbsolutePath().normalize().getParent();
        // The root is turned into its real path as well, so comparisons still hold when the target
        // directory sits under a symlinked directory.
        Path realRoot = resolveReal(root, root);
        // For a link at root/a/b/l, "../../x" resolves to root/x and is accepted. "../../../x"
        // leaves root and is rejected. Links already on disk are followed while resolving.
        Path base = linkParent == null ? realRoot : resolveReal(root, linkParent);
        Path resolved = resolveReal(base, linkTarget);
        if (!resolved.startsWith(realRoot)) {
            throw new IOException("Symbolic link target is outside of the target directory: " + entryFile);
        }
    }

    /**
     * Resolves path against base one element at a time, following every existing element to its
     * real location, so ".." applies to where an existing link actually points.
     */
    private static Path resolveReal(Path base, Path path) throws IOException {
        // An absolute link target starts from the file-system root, so it passes only if it points
        // back inside the real root.
        Path current = path.isAbsolute() ? path.getRoot() : base;
        for (Path element : path) {
            // Normalizing after each step lets ".." undo the previous element. toRealPath then
            // follows any link already on disk, so the next ".." goes up from where that link
            // really points.
            current = current.resolve(element).normalize();
            if (Files.exists(current)) {
                current = current.toRealPath();
            }
        }
        return current;
    }

    private static void createParentDirectory(File entryFile) throws IOException {
        File parent = entryFile.getParentFile();
        createDirs(parent);
    }

    private static void createDirs(File file) throws IOException {
        // A null parent and an existing path both return silently, and this holds even when the
        // existing path is a regular file.
        if (file == null || file.exists()) {
            return;
        }
        if (!file.mkdirs()) {
            throw new IOException("Failed to create directory of file " + file);
        }
    }

    /**
     * zip文件校验器
     */
    private static final class ZipVerifier {
        private static final int MAX_ZIP_ENTRY_NUM = 100000;
        /**
         * The long factor comes last, but 20 * 1024 * 1024 still fits in an int, so the product is
         * 21474836480 bytes with no overflow.
         */
        private static final long MAX_ZIP_SIZE = 20 * 1024 * 1024 * 1024L; // 20GB
        private int num;
        private long size;

        /**
         * 构造ZipVerifier
         *
         * @param num targetZipFile中已解压文件的实际条目数，一个压缩包不可能有非常多的文件
         * @param size targetZipFile中实际解压出来的数据大小，不可以超过合理大小
         */
        public ZipVerifier(int num, long size) {
            this.num = num;
            this.size = size;
        }

        /**
         * 增加条目的检查次数
         *
         * @throws IOException 条目超过范围
         */
        public void incAndCheckNum() throws IOException {
            num++;
            if (num > MAX_ZIP_ENTRY_NUM) {
                throw new IOException("Zip entry is too many, exceed max " + MAX_ZIP_ENTRY_NUM);
            }
        }

        /**
         * 获取当前解压的文件大小
         *
         * @return 含义见{@link ZipVerifier#ZipVerifier(int, long)}
         */
        public long getSize() {
            return size;
        }

        public void incAndCheckSize(long size) throws IOException {
            // The total accumulates across every entry of the archive, not per entry.
            this.size += size;
            if (this.size > MAX_ZIP_SIZE) {
                throw new IOException(
                        String.format(Locale.ENGLISH, "Zip size is too big, exceed %s bytes", MAX_ZIP_SIZE));
            }
        }
    }
}
