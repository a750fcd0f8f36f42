package com.huawei.codemars.util;

import com.google.common.collect.Lists;
import com.google.common.io.ByteStreams;
import com.google.common.io.MoreFiles;
import com.google.common.io.RecursiveDeleteOption;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {

    private static final Logger LOG = LoggerFactory.getLogger(FileUtil.class);
    private static final String FILE_SEPERATOR = "/";
    /**
     * This is a regex, used with replaceAll, that matches a single backslash.
     */
    private static final String WINDOWS_FILE_SEPERATOR = "\\\\";
    private static final String PATH_SPLIT_LINUX = ":";

    private FileUtil() {
    }

    /**
     * Save method of file
     *
     * @param content the content to save
     * @param fileName full path file path
     * @throws IOException exception
     */
    public static void saveFile(List<String> content, String fileName) throws IOException {
        saveFile(content, fileName, false);
    }

    /**
     * Save method of file
     *
     * @param content the content to save
     * @param fileName full path file path
     * @param isAppend is append or not
     * @throws IOException exception
     */
    public static void saveFile(List<String> content, String fileName, boolean isAppend) throws IOException {
        // createFile only creates missing parent directories, never the file itself.
        FileUtil.createFile(fileName);
        if (isAppend) {
            // CREATE makes a missing file, as with no options; APPEND keeps what is there.
            Files.write(Paths.get(fileName), content,
                    Charset.forName("UTF-8"), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } else {
            // With no options, Files.write creates the file or truncates it.
            Files.write(Paths.get(fileName), content, Charset.forName("UTF-8"));
        }
    }

    /**
     * write content to file
     *
     * @param content the content that need to write to file
     * @param fileName the file path
     * @throws IOException exception when writing file
     */
    public static void writeContentToFile(String content, String fileName) throws IOException {
        // A blank name is ignored silently. FileUtils.write creates parent directories and
        // overwrites.
        if (StringUtil.isBlank(fileName)) {
            return;
        }
        FileUtils.write(new File(fileName), content, "UTF-8");
    }

    /**
     * Read content of file
     *
     * @param filePath the file path to read
     * @param splitSeperator the newline separator
     * @return contents of file
     */
    public static String readLineByLineJava8(String filePath, String splitSeperator) {
        StringBuilder contentBuilder = new StringBuilder();

        try (Stream<String> stream = Files.lines(Paths.get(filePath), StandardCharsets.UTF_8)) {
            // The separator follows every line, including the last. An unreadable file logs and
            // returns an empty string.
            stream.forEach(line -> contentBuilder.append(line).append(splitSeperator));

        } catch (IOException e) {
            LOG.error(e.getMessage());
        }

        return contentBuilder.toString();
    }

    /**
     * Read content of file by line
     *
     * @param filePath the file listing the paths to resolve
     * @param splitSeperator the split seperator
     * @param rootdir project root Path
     * @return contents of file
     */
    public static String readLineByLineJava8(String filePath, String splitSeperator, String rootdir) {
        StringBuilder contentBuilder = new StringBuilder();
        // An array is used because the lambda can only capture effectively final variables.
        // flags[0] marks that some line resolved to a file; flags[1] marks that some line did not.
        int[] flags = {0, 0};
        try (Stream<String> stream = Files.lines(Paths.get(filePath), StandardCharsets.UTF_8)) {
            stream.forEach(line -> {
                File file = new File(rootdir + File.separator + line);
                if (file.exists()) {
                    contentBuilder.append(rootdir + File.separator + line).append(splitSeperator);
                    flags[0] = 1;
                } else {
                    file = new File(line);
                    // A line that is not found under rootdir is accepted as its own path, but only
                    // if rootdir occurs somewhere in its text.
                    if (file.exists() && line.indexOf(rootdir) >= 0) {
                        contentBuilder.append(line).append(splitSeperator);
                        flags[0] = 1;
                    } else {
                        flags[1] = 1;//no file added
                    }
                }
            });
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
        // No lines at all, including a listing file that could not be opened, yields rootdir
        // alone.
        if (flags[0] == 0 && flags[1] == 0) {
            contentBuilder.append(rootdir);
        }
        // Lines that exist but all fail to resolve end the JVM with status 2 instead of returning.
        if (flags[0] == 0 && flags[1] == 1) {
            LOG.info("Can't Find Any File In FileChange.txt");
            System.exit(2);
        }
        return contentBuilder.toString();
    }

    /**
     * Multiple files compressed into one file
     *
     * @param sourceFilePaths the source file path
     * @param zipFilePath the target zip file path
     * @throws IOException when zip files
     */
    public static void zipFiles(List<String> sourceFilePaths, String zipFilePath) throws IOException {
        List<File> srcfileList = Lists.newArrayList();
        // Paths that do not exist are dropped without notice.
        for (String sourceFilePath : sourceFilePaths) {
            File sourceFile = new File(sourceFilePath);
            if (sourceFile.exists()) {
                srcfileList.add(sourceFile);
            }
        }

        FileUtil.zipFiles(srcfileList.toArray(new File[srcfileList.size()]), zipFilePath);

    }

    /**
     * Multiple files compressed into one file
     *
     * @param srcfile source files
     * @param zipFilePath compressed patch
     * @throws IOException when zip files
     */
    public static void zipFiles(File[] srcfile, String zipFilePath) throws IOException {
        // A null or empty array returns before the zip is opened, so no zip file is created.
        if (srcfile == null || srcfile.length == 0) {
            return;
        }

        File zipFile = new File(zipFilePath);

        try (FileOutputStream fos = new FileOutputStream(zipFile);
            ZipOutputStream zos = new ZipOutputStream(fos)) {

            // let's loop through the array containing path to different files
            for (File file : srcfile) {
                if (file.exists()) {
                    // create an object of FileInputStream for source file
                    try (InputStream fis = new FileInputStream(file)) {
                        // let's create zipEntry sent into zip file
                        ZipEntry ze = new ZipEntry(file.getName());
                        // let's open the zipEntry for writing purpose
                        zos.putNextEntry(ze);

                        // let's finally write the zipEntry in the ZipOutputStream
                        int temp = 0;

                        while ((temp = fis.read()) != -1) {
                            zos.write(temp);
                        }
                    }
                }
            }
        }

    }

    /**
     * compress and output the file in a folder
     *
     * @param zipFilePath compressed file absolute address
     * @param descDir compressed file storage path
     * @throws IOException when unZip file
     */
    public static void unZipFiles(String zipFilePath, String descDir) throws IOException {
        FileUtil.unZipFiles(new File(zipFilePath), descDir);
    }

    /**
     * compress and output the file in a folder
     *
     * @param zipFile compressed file absolute address
     * @param descDir compressed file storage path
     * @throws IOException when unZip file
     */
    public static void unZipFiles(File zipFile, String descDir) throws IOException {
        ZipEntry zipEntry = null;
        String zipEntryName = null;
        String outPath = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try (ZipFile zip = new ZipFile(zipFile)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
                zipEntry = entries.nextElement();
                zipEntryName = zipEntry.getName();
                // replaceAll treats the pattern as a regex, so each literal "*" in an entry name
                // becomes "/".
                outPath = (descDir + "/" + zipEntryName).replaceAll("\\*", "/");
                // This must run before mkdirs or createFile, so that an entry name with ".."
                // cannot create anything outside descDir.
                ensureInsideDir(new File(descDir + "/"), new File(outPath));
                // Determine if a file path has been generated
                if (zipEntry.isDirectory()) {
                    mkdirs(new File(outPath));
                } else {
                    createFile(outPath);
                    try {
                        bis = new BufferedInputStream(zip.getInputStream(zipEntry));
                        bos = new BufferedOutputStream((new FileOutputStream(outPath)));
                        ByteStreams.copy(bis, bos);
                    } finally {
                        if (bos != null) {
                            bos.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                    }
                }
            }
        }

    }

    /**
     * Copy Directory.
     *
     * @param sourceFile source directory
     * @param destPath destination directory
     * @throws IOException when copy directory
     */
    public static void copyDir(File sourceFile, String destPath) throws IOException {
        // The destination is created even when the source is empty or not a directory (listFiles
        // returns null).
        mkdirs(destPath);
        final File[] listFile = sourceFile.listFiles();
        if (listFile == null || listFile.length == 0) {
            LOG.warn("the directory is empty");
            return;
        }

        for (final File file : listFile) {
            final String newOutPath = destPath + File.separator + file.getName();
            if (file.isFile()) {
                copyFile(file.getPath(), newOutPath);
            } else if (file.isDirectory()) {
                copyDir(file.getPath(), newOutPath);
            } else {
                LOG.info("thes file is not file or directory");
            }
        }
    }

    /**
     * Copy Directory.
     *
     * @param sourcePath source directory
     * @param destPath destination directory
     * @throws IOException when copy directory
     */
    public static void copyDir(String sourcePath, String destPath) throws IOException {
        File sourceFile = new File(sourcePath);
        copyDir(sourceFile, destPath);
    }

    /**
     * Copyfile.
     *
     * @param src source file
     * @param des destination file
     * @throws IOException when copy File
     */
    public static void copyFile(String src, String des) throws IOException {
        // The bytes are copied as they are, so line endings and binary content are kept.
        try (InputStream is = new FileInputStream(src);
            FileOutputStream fos = new FileOutputStream(des)) {
            ByteStreams.copy(is, fos);
        }
    }

    /**
     * copy resources from jar to target dir.
     *
     * @param jarFile jar file
     * @param tarDir target dir
     * @param includePath file path of the jar
     * @throws IOException when uncompress
     */
    public static void uncompress(File jarFile, File tarDir, String includePath) throws IOException {
        try (JarFile jar = new JarFile(jarFile)) {
            JarEntry jarEntry = null;
            FileOutputStream fos = null;
            for (final Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
                jarEntry = entries.nextElement();
                // This is a substring match anywhere in the entry name, not a prefix match. A null
                // includePath extracts every entry.
                if (includePath != null && !jarEntry.getName().contains(includePath)) {
                    continue;
                }
                final File tarFile = new File(tarDir, jarEntry.getName());
                ensureInsideDir(tarDir, tarFile);
                makeFile(jarEntry, tarFile);
                // decompress the jar file to makefile
                if (jarEntry.isDirectory()) {
                    continue;
                }
                try {
                    fos = new FileOutputStream(tarFile);

                    try (FileChannel file = fos.getChannel();
                            InputStream is = jar.getInputStream(jarEntry);
                            ReadableByteChannel inC = Channels.newChannel(is)) {
                        // The buffer holds 10240 bytes. flip() exposes only the bytes just read,
                        // and clear() resets it for the next read.
                        final ByteBuffer byteBuffer = ByteBuffer.allocate(10240);
                        while (-1 != inC.read(byteBuffer)) {
                            byteBuffer.flip();
                            file.write(byteBuffer);
                            byteBuffer.clear();
                        }
                    }

                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        }
    }

    /**
     * Both paths are made canonical, so "..", "." and symbolic links are resolved before
     * comparing. The separator is added to the prefix so that a sibling such as "/tmp/out2/x" does
     * not pass for base "/tmp/out". A target equal to the base itself is accepted. Callers must
     * run this before anything is written.
     */
    private static void ensureInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Entry is outside of the target dir: " + target.getName());
        }
    }

    /**
     * mkdir.
     *
     * @param jarEntry jar entry
     * @param file file path
     * @throws IOException when make file
     */
    public static void makeFile(JarEntry jarEntry, File file) throws IOException {
        // An existing file is left as is here, but uncompress still overwrites its contents
        // afterwards.
        if (file.exists()) {
            return;
        }
        // createNewFile does not create parent directories. If a file entry comes before its
        // directory entry, the parent must already exist or this throws.
        if (jarEntry.isDirectory()) {
            mkdirs(file);
        } else {
            if (!file.createNewFile()) {
                LOG.error("makeFile createNewFile failed");
            }
        }
    }

    /**
     * Read all content of file contents
     *
     * return file contents
     */
    public static String readAllJava8(String filePath) {

        byte[] bytes = null;

        try {
            bytes = Files.readAllBytes(Paths.get(filePath));

        } catch (IOException e) {
            LOG.error(e.getMessage());
        }

        // Returns null on a read failure, as distinct from "" for an empty file.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Whether the file exists
     *
     * @param filepath file path
     * @return file exists or not
     */
    public static boolean fileExists(String filepath) {
        return new File(filepath).exists();
    }

    /**
     * Makd dir and it's parent dirs.
     *
     * @param fileDir the file dir to make
     * @throws IOException directory not exist.
     */
    public static void mkdirs(String fileDir) throws IOException {
        if (StringUtil.isBlank(fileDir)) {
            return;
        }
        File dir = new File(fileDir);
        mkdirs(dir);
    }

    /**
     * Makd dir and it's parent dirs.
     *
     * @param folder the folder to make
     * @throws IOException directory not exist.
     */
    public static void mkdirs(File folder) throws IOException {
        // The second exists() covers the directory being created by someone else between the first
        // check and mkdirs(), in which case mkdirs() returns false.
        if (!folder.exists() && !folder.mkdirs() && !folder.exists()) {
            throw new IOException("Mk dir fail!");
        }
    }

    /**
     * create file
     *
     * @param file the file
     * @throws IOException exception when make a file
     */
    public static File createFile(File file) throws IOException {
        String fileName = file.getName();
        // new File("") and a root such as "/" have an empty name and are rejected.
        if (fileName.isEmpty()) {
            throw new IOException("File name does not exist.");
        }

        File parent = file.getParentFile();
        // A bare name gets a path under the working directory. Nothing is created on disk in that
        // case.
        if (parent == null) {
            return new File(getLocalDir() + File.separatorChar + file.getName());
        } else {
            mkdirs(parent);
            return file;
        }
    }

    /**
     * create file
     *
     * @param filePath file path
     * @throws IOException exception when make a file
     */
    public static File createFile(String filePath) throws IOException {
        return FileUtil.createFile(new File(filePath));
    }

    /**
     * get local path
     *
     * @return the normalized canonical path of the current directory
     * @throws IOException exception when getLocalDir
     */
    public static String getLocalDir() throws IOException {
        // The working directory, canonical and with forward slashes.
        String localPath = new File(".").getCanonicalPath();
        localPath = normalizePath(localPath);
        return localPath;
    }

    /**
     * normalize Path<br>
     * <p>
     * 1. \ replace by /<br>
     * 2. /a/b/../../../ change to /<br>
     * </p>
     *
     * @param inputPath the inputPath to be normalized
     * @return the normalized path
     */
    public static String normalizePath(String inputPath) {
        if (inputPath == null) {
            return "";
        }
        inputPath = inputPath.trim();
        if (inputPath.isEmpty()) {
            return "";
        }
        inputPath = inputPath.replaceAll(WINDOWS_FILE_SEPERATOR, FILE_SEPERATOR);
        String absolutepath = "";

        boolean isWindows = Util.isWindows();
        // Paths that start with "/", paths with ":" on Windows, and paths with neither are made
        // absolute and normalized. On other systems a path containing ":" but not starting with
        // "/" only gets its backslashes replaced.
        if (inputPath.startsWith(FILE_SEPERATOR)
                || ((inputPath.indexOf(PATH_SPLIT_LINUX) >= 0 )&& isWindows)
                || !(inputPath.startsWith(FILE_SEPERATOR) || inputPath.indexOf(PATH_SPLIT_LINUX) >= 0)){

            // Relative input resolves against the working directory, e.g. "a/../b" run in
            // "/home/u" gives "/home/u/b".
            Path normalizePath = Paths.get(inputPath).toAbsolutePath().normalize();
            absolutepath = normalizePath.toString().replaceAll(WINDOWS_FILE_SEPERATOR, FILE_SEPERATOR);
            // On Windows, toAbsolutePath gives "/a/b" a drive, e.g. "C:/a/b". Cutting at the first
            // "/" restores "/a/b".
            if (inputPath.startsWith(FILE_SEPERATOR) && isWindows){
                absolutepath = absolutepath.substring(absolutepath.indexOf(FILE_SEPERATOR));
            }
            inputPath = absolutepath;
        }

        return inputPath;
    }

    /**
     * get absolute file absolute path
     *
     * @param relativePath file relative path
     * @return file absolute path
     */
    public static String getAbsoluteFileName(String relativePath) {
        if (relativePath == null || relativePath.isEmpty()) {
           return "";
        }
        return FileUtil.getAbsoluteFileName(new File(relativePath));
    }

    /**
     * get absolute file absolute path
     *
     * @param file Specify file
     * @return file absolute path
     */
    public static String getAbsoluteFileName(File file) {
        String absolutePath = "";
        // A missing file gives "" and a warning. If both canonical and absolute lookup fail,
        // normalizePath("") also gives "".
        if (file.exists()) {
            try {
                absolutePath = file.getCanonicalPath();
            } catch (IOException | SecurityException e1) {
                try {
                    absolutePath = file.getAbsolutePath();
                } catch (SecurityException e2) {
                    LOG.error(e2.getMessage(), e2);
                }
            }
            absolutePath = normalizePath(absolutePath);
        } else {
            LOG.warn("file or folder is not exist or null:{}.", file.getName());
        }
        return absolutePath;
    }


    /**
     * delete temp files
     *
     * @param sourceFilePaths the absolute path to be delete
     */
    public static void deleteFiles(List<String> sourceFilePaths) {
        if(sourceFilePaths == null || sourceFilePaths.isEmpty()){
            return;
        }
        File deleteFile;
        for (String sourceFilePath : sourceFilePaths) {
            deleteFile = new File(sourceFilePath);
            if (deleteFile.exists()) {
                // File.delete fails on a non-empty directory. The failure is logged and the loop
                // continues.
                boolean result = deleteFile.delete();
                if (!result) {
                    LOG.warn("Can not delete file " + deleteFile.getName());
                }
            }
        }
    }

    /**
     * delete folder
     *
     * @param sourceFilePath the folder absolute path to be delete
     * @throws IOException when deleteFolder
     */
    public static void deleteFolder(String sourceFilePath) throws IOException {
        File folder = new File(sourceFilePath);
        if (folder.exists()) {
            // ALLOW_INSECURE lets Guava delete on file systems without SecureDirectoryStream,
            // where it would otherwise throw InsecureRecursiveDeleteException. A missing folder is
            // a no-op.
            MoreFiles.deleteRecursively(new File(sourceFilePath).toPath(), RecursiveDeleteOption.ALLOW_INSECURE);
        }
    }

    /**
     * get the files in the folder
     *
     * @param dirPath path of the folder
     * @return the list of files in the folder
     */
    public static List<String> getFilesInFolder(String dirPath) {
        List<String> fileList = new ArrayList<>();
        File root = new File(dirPath);
        // A non-directory, including a missing path, gives a one-element list. For a missing path
        // that element is "".
        if(!root.isDirectory()) {
            fileList.add(getAbsoluteFileName(root));
            return fileList;
        }
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                String filePath = FileUtil.getAbsoluteFileName(file);
                if (file.isFile()) {
                    fileList.add(filePath);
                } else if (file.isDirectory()) {
                    // Subdirectories are flattened recursively. Order follows listFiles, which is
                    // unspecified.
                    fileList.addAll(getFilesInFolder(filePath));
                } else {
                    LOG.debug("the file is not file or directory");
                }

            }
        }

        return fileList;

    }

    /**
     * get folder name of fullfilename
     *
     * @param fullFileName the full file name
     * @return the folder name
     */
    public static String getFolderName(String fullFileName) {
        File fullFile = new File(fullFileName);
        String folderName = fullFile.getParent();
        // A name with no parent part, e.g. "a.txt", gives "".
        if (folderName == null) {
            return "";
        }

        return normalizePath(folderName);
    }

    /**
     * get file name of fullfilename
     *
     * @param fullFileName the full file name
     * @return the file name
     */
    public static String getFileName(String fullFileName) {
        File fullFile = new File(fullFileName);
        String folderName = fullFile.getName();
        return folderName;
    }

    /**
     * get the file URL prefix for the current platform
     *
     * @return the classpath
     */
    public static String getClassPath() {
        String classPath = "file:///";
        if (Util.isLinux()){
            classPath = "file://";
        }
        return classPath;
    }
}
