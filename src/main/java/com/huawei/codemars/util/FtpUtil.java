/*
 * Connects to the first FTP server in a list that accepts a login, and copies single files or
 * whole folder trees from it to the local file system. connectFtp tries up to three servers in
 * order and returns a logged-in client in binary, passive mode. downfiles opens such a client,
 * fetches each requested file through the private downloadFile, then logs out and disconnects in
 * its finally block. downloadFolder takes a client that is already connected, gathers every file
 * under a remote folder with the recursive getFileList, and copies each file with the public
 * downloadFile. Both download paths delete the local file and throw IOException when a retrieval
 * fails.
 */
package com.huawei.codemars.util;

import com.huawei.codemars.exception.CodeMarsException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * util class to download files from ftp server.
 * 
 *
 */
public class FtpUtil {
    private static final Logger LOG = LoggerFactory.getLogger(FtpUtil.class);
    /**
     * Upper bound on how many entries of the server list connectFtp tries, however long the list
     * is.
     */
    private static final int MAX_CONNECTIONT_IMES = 3;

    /**
     * Ten seconds in milliseconds, used for the client's default, connect and data timeouts.
     */
    private static final int TEN_SECONDS = 10000;
    /**
     * Standard FTP control port, used when a server entry's port is 0.
     */
    private static final int DEFAULT_PORT = 21;

    /**
     * utility classes can avoid having public constructor.
     */
    private FtpUtil() {
    }

    /**
     * connect ftp.
     * 
     * @throws SocketException socket exception.
     * @throws IOException everything can go wrong with I/O.
     * @throws CodeMarsException custom exception.
     */
    public static FTPClient connectFtp(List<Ftp> ftps) throws SocketException, IOException, CodeMarsException {
        FTPClient ftp = new FTPClient();

        ftp.setDefaultTimeout(TEN_SECONDS);
        ftp.setConnectTimeout(TEN_SECONDS);
        ftp.setDataTimeout(TEN_SECONDS);

        boolean login = false;
        int port = 0;
        // For example, five entries give three attempts, two entries give two, and an empty list
        // gives none.
        int connectionTimes = ftps.size() > MAX_CONNECTIONT_IMES ? MAX_CONNECTIONT_IMES : ftps.size();

        try {
            // The loop stops at the first server that accepts the login, so later entries are only
            // fallbacks.
            for (int i = 0; i < connectionTimes && !login; i++) {
                // A failed login leaves the client connected, and the same object is reused for
                // the next server, so that connection is closed first.
                if (ftp.isConnected()) {
                    ftp.disconnect();
                }
                port = ftps.get(i).getFtpPort() == 0 ? DEFAULT_PORT : ftps.get(i).getFtpPort();
                ftp.connect(ftps.get(i).getFtpIp(), port);
                login = ftp.login(ftps.get(i).getFtpUser(), ftps.get(i).getFtpPassword());
            }

            // Binary type keeps the downloaded bytes unchanged instead of translating line
            // endings.
            ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
        } catch (IOException e) {
            // Any I/O failure closes the half-open connection before the exception is rethrown to
            // the caller.
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException ex) {
                    LOG.error(ex.getMessage());
                }
            }
            throw e;
        }

        // Checks the reply to the last command sent; a reply that is not a positive completion
        // disconnects the client and becomes a CodeMarsException.
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            ftp.disconnect();
            throw new CodeMarsException("ftp get connection fail!");
        }

        // Passive mode makes the client open the data connections that the later listFiles and
        // retrieveFile calls use.
        ftp.enterLocalPassiveMode();
        ftp.setControlEncoding("GBK");

        LOG.info("----------connected---------------");
        return ftp;
    }

    /***
     * get child files from ftp server.
     * 
     * @param pathName source code root directory.
     * @param arFiles child directories.
     */
    public static void getChildFileList(String pathName, List<String> arFiles, FTPClient ftp) throws IOException {
        // Only paths that begin and end with a slash are listed, and any other path leaves arFiles
        // unchanged. For "/src/" and an entry "a.c", path is "/src/a.c" and "a.c" is added;
        // directories are not added.
        if (pathName.startsWith("/") && pathName.endsWith("/")) {
            String directory = pathName;
            // Change current directory.
            ftp.changeWorkingDirectory(directory);
            FTPFile[] allFile = ftp.listFiles();
            for (FTPFile ftpFile : allFile) {
                String path = directory + ftpFile.getName();
                if (ftpFile.isFile()) {
                    arFiles.add(path.substring(path.lastIndexOf("/") + 1));
                }
            }
        }
    }

    /***
     * get files from ftp server.
     *
     * @param filenames names of the files to download.
     */
    public static void downfiles(String localPath, List<String> remoteBaseDirs, List<String> filenames,
            List<Ftp> ftps) throws CodeMarsException {
        FTPClient ftp = null;
        try {
            ftp = connectFtp(ftps);
            // remoteBaseDirs.get(i) is the full remote path of filenames.get(i), so both lists are
            // read by the same index and remoteBaseDirs needs at least as many entries as
            // filenames.
            for (int i = 0; i < filenames.size(); i++) {
                // An existing local copy is deleted before the file is downloaded again.
                if (FileUtil.fileExists(localPath + filenames.get(i))) {
                    FileUtil.deleteFiles(Arrays.asList(localPath + filenames.get(i)));
                }
                downloadFile(filenames.get(i), localPath, remoteBaseDirs.get(i), ftp);

                LOG.info("Download:{} to {}", remoteBaseDirs.get(i),
                        localPath + File.separatorChar + filenames.get(i));
            }
        } catch (IOException e) {
            // IOExceptions, including those from connectFtp, are rethrown as CodeMarsException
            // with the same message.
            throw new CodeMarsException(e.getMessage());
        } finally {
            // Runs after both success and failure; errors from logout or disconnect are only
            // logged, so they do not replace an exception already being thrown.
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.logout();
                    ftp.disconnect();
                    LOG.info("----------disconnected---------------");
                } catch (IOException e) {
                    LOG.error(e.getMessage());
                }
            }
        }
    }

    /**
     * download file from ftp.
     *
     * @param fileName name of the local file.
     * @param relativeLocalPath relative local path.
     */
    private static void downloadFile(String fileName, String relativeLocalPath, String remotePath, FTPClient ftp)
            throws IOException {
        // Relative path does not exist, create directories
        File entryDir = new File(relativeLocalPath);
        // Creates the directory when nothing exists at that path or the entry there is not a
        // directory.
        if (!entryDir.exists() || !entryDir.isDirectory()) {
            FileUtil.mkdirs(relativeLocalPath);
        }

        boolean retrieved;
        // Try-with-resources closes the stream before the result is checked, so a partial file can
        // then be deleted.
        try (FileOutputStream outputStream = new FileOutputStream(relativeLocalPath + fileName)) {
            retrieved = ftp.retrieveFile(remotePath, outputStream);
            outputStream.flush();
        }
        if (!retrieved) {
            new File(relativeLocalPath + fileName).delete();
            throw new IOException("ftp retrieve file fail: " + remotePath);
        }
    }

    /**
     * download folder from ftp.
     */
    public static void downloadFolder(FTPClient ftpClient, String sourceFolderPath, String destinationFolderPath)
            throws IOException {
        List<String> fileList = getFileList(ftpClient, sourceFolderPath);
        for (String filePath : fileList) {
            // filePath already begins with sourceFolderPath, so source "src" and file "src/a.c"
            // land at destinationFolderPath, separator, "src/a.c".
            downloadFile(ftpClient, filePath, destinationFolderPath + File.separatorChar + filePath);
        }
    }

    /**
     * download file from ftp stream.
     */
    public static void downloadFile(FTPClient ftpClient, String sourceFilePath, String destinationFilePath)
            throws IOException {
        FileUtil.mkdirs(destinationFilePath);
        boolean retrieved;
        try (FileOutputStream outputStream = new FileOutputStream(destinationFilePath)) {
            retrieved = ftpClient.retrieveFile(sourceFilePath, outputStream);
        }
        // When the transfer is refused, the empty or partial file is removed and an IOException
        // names the remote path.
        if (!retrieved) {
            new File(destinationFilePath).delete();
            throw new IOException("ftp retrieve file fail: " + sourceFilePath);
        }
    }

    /**
     * get file list.
     */
    private static List<String> getFileList(FTPClient ftpClient, String folderPath) throws IOException {
        List<String> fileList = new ArrayList<>();
        FTPFile[] ftpFiles = ftpClient.listFiles(folderPath);

        for (FTPFile file : ftpFiles) {
            // Names that are empty, ".", ".." or contain a slash or backslash are skipped, so each
            // joined path stays beneath folderPath and the recursion never climbs back to a
            // parent.
            if (!isPlainName(file.getName())) {
                LOG.warn("Skip entry:{}", file.getName());
                continue;
            }
            // Entries that are neither files nor directories, such as links, are ignored.
            if (file.getType() == FTPFile.FILE_TYPE) {
                fileList.add(folderPath + File.separatorChar + file.getName());
            } else if (file.getType() == FTPFile.DIRECTORY_TYPE) {
                // Directories are walked depth first, and their files are appended after the ones
                // collected so far.
                fileList.addAll(getFileList(ftpClient, folderPath + File.separatorChar + file.getName()));
            }
        }
        return fileList;
    }

    /**
     * whether the name is a single path element.
     */
    private static boolean isPlainName(String name) {
        return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

}
