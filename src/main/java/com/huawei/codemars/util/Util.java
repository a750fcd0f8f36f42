package com.huawei.codemars.util;

import com.huawei.codemars.exception.CodeMarsException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

public class Util {
    /**
     * Falls back to "\n" when the line.separator property is unset.
     */
    public static final String EOL = System.getProperty("line.separator", "\n");

    /**
     * Tool versions treated as old; any other version counts as new.
     */
    private static final List<String> OLD_TOOL_VERSIONS = Arrays.asList("1.0.5", "2.0.6", "2.0.7");

    private Util() {}

    /**
     * Opens a resource from the class path, falling back to the file the resource URL points to.
     * @param resouceName Relative path in jar.
     */
    public static InputStream getResourceStream(String resouceName) throws FileNotFoundException {
        // The class path is tried first, and a SecurityException there is ignored so the URL
        // fallback still runs. The caller owns the returned stream and must close it.
        InputStream inputStream = null;
        try {
            inputStream = Util.class.getClassLoader().getResourceAsStream(resouceName);
        } catch (SecurityException ex) { }
        if (inputStream == null) {
            try {
                URL url = getResource(resouceName);
                if (url == null) {
                    throw new FileNotFoundException(resouceName);
                }
                // Any failure on this path, including a SecurityException, surfaces as
                // FileNotFoundException.
                inputStream = new FileInputStream(new File(url.getFile()));
            } catch (SecurityException | FileNotFoundException ex) {
                throw new FileNotFoundException(ex.getMessage());
            }
        }
        return inputStream;
    }

    /**
     * Returns a resource, defined by a relative path in a jar.
     * @param name Relative path in jar.
     */
    public static URL getResource(String name) {
        return Util.class.getClassLoader().getResource(name);
    }

    public static String getOs() {
        // Locale.ROOT keeps the lowercasing independent of the default locale, so the contains
        // checks below match reliably.
        return System.getProperty("os.name").toLowerCase(Locale.ROOT);
    }

    public static boolean isWindows() {
        return getOs().contains("windows");
    }

    public static boolean isLinux() {
        return getOs().contains("linux");
    }

    /**
     * Test whether a path exists.
     * @param path the path to test.
     * @return whether the path exists.
     * @throws NullPointerException when path is null.
     */
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static String getTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        // A suffix from 0 to 99 is appended, so names made in the same millisecond usually differ.
        return sdf.format(date) + "_" + (new SecureRandom()).nextInt(100);
    }

    public static String md5(String value) throws CodeMarsException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            byte[] bytesOfMessage = value.getBytes("UTF-8");
            byte[] digest = md.digest(bytesOfMessage);

            StringBuffer md5 = new StringBuffer();
            for (byte bt : digest) {
                // Masking with 0xff maps a negative byte to 0..255, so -1 prints as ff rather than
                // ffffffff.
                md5.append(String.format(Locale.ROOT, "%02x", bt & 0xff));
            }

            return md5.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new CodeMarsException("create md5 failed");
        }
    }

    public static String md5(File input) {
        // The whole file is read into memory before hashing. Both failure kinds are rethrown
        // unchecked as IllegalArgumentException.
        try (FileInputStream inputStream = new FileInputStream(input)) {
            return DigestUtils.md5Hex(IOUtils.toByteArray(inputStream));
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException("File operation fail.");
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * "a.b.c" -> "a/b/c".
     * @param clazz the class to convert.
     * @return the converted name.
     */
    public static String toSlashedClassName(Class<?> clazz) {
        return clazz.getName().replace('.', '/');
    }

    public static String getDatetime() {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(now);
    }

    /**
     * Helper method to strip leading hyphens from argument strings.
     * @param argument arg name that can contain leading hyphens.
     * @return arg name with leading '-' or '--' removed.
     */
    public static String stripLeadingHyphens(String argument) {
        if (null == argument) {
            return null;
        }

        // Only one prefix is removed: "--x" gives "x", but "---x" gives "-x".
        if (argument.startsWith("--")) { //$NON-NLS-1$
            return argument.substring(2);
        } else if (argument.startsWith("-")) { //$NON-NLS-1$
            return argument.substring(1);
        }

        return argument;
    }

    /**
     * 要求两端都有引号，并且中间没有引号，这个方法才会工作.
     */
    public static String stripLeadingAndTrailingQuotes(String argument) {
        String result = argument;
        // Argument must not be null. A lone quote (length 1) is returned unchanged, and so is
        // "\"a\"b\"" because of its inner quote.
        final int length = result.length();
        if ((1 < length)
                && result.startsWith("\"") //$NON-NLS-1$
                && result.endsWith("\"") //$NON-NLS-1$
                && (-1 == result.substring(1, length - 1).indexOf('\"'))
        ) {
            result = result.substring(1, length - 1);
        }
        return result;
    }

    public static boolean isNewToolVersion(String currentVersion) {
        // This is an exact string match, so null or any unlisted value, even one with extra
        // spaces, counts as new.
        return !Util.OLD_TOOL_VERSIONS.contains(currentVersion);
    }

    public static String getUserIp() throws CodeMarsException {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            // 机器配置异常
            throw new CodeMarsException(e.getMessage());
        }
    }
}
