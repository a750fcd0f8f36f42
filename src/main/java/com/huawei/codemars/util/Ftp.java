/*
 * Immutable holder of one FTP server's address, port, user name and password. All four are set
 * once by the constructor and read back through getters, with no checks on the values.
 */
package com.huawei.codemars.util;

/**
 * One FTP server entry: address, port (0 for the standard port) and login.
 */
public class Ftp {
    private final String ftpIp;
    private final int ftpPort;
    private final String ftpUser;
    private final String ftpPassword;

    public Ftp(String ftpIp, int ftpPort, String ftpUser, String ftpPassword) {
        this.ftpIp = ftpIp;
        this.ftpPort = ftpPort;
        this.ftpUser = ftpUser;
        this.ftpPassword = ftpPassword;
    }

    public String getFtpIp() {
        return ftpIp;
    }

    public int getFtpPort() {
        return ftpPort;
    }

    public String getFtpUser() {
        return ftpUser;
    }

    public String getFtpPassword() {
        return ftpPassword;
    }
}
