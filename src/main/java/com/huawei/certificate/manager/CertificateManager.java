/*
 * Runs the JDK keytool as a child process to create an EC key pair in a PKCS12 keystore, write a
 * certificate signing request or delete an alias, and loads keystores in-process to list their
 * aliases. The keytool path is resolved once at class load, preferring a JDK under the IDE home's
 * tools/openjdk directory (Contents/Home on macOS) and falling back to JAVA_HOME. When neither
 * resolves, the path is empty and generateKeyOrCSR returns false. Passwords arrive encrypted, are
 * decrypted with CryptUtil against the keystore path, and reach keytool through environment
 * variables instead of arguments. Each process's merged output is drained before its exit code is
 * awaited.
 */
package com.huawei.certificate.manager;

import com.huawei.certificate.common.CertificateBundle;
import com.huawei.certificate.constant.KeytoolConstant;
import com.huawei.certificate.exception.CertificateException;
import com.huawei.certificate.util.CryptUtil;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 证书管理，调用keytool生成密钥、csr及读取密钥库
 *
 */
public class CertificateManager {
    private static final Logger LOG = Logger.getInstance(CertificateManager.class);

    public static final String MAC_JDK_CONTENT_PATH = "/Contents/Home";

    /**
     * Appended to the IDE home path, for example "/tools/openjdk" on Unix-like systems.
     */
    private static final String PROJECT_JDK_PATH = File.separator + "tools" + File.separator + "openjdk";

    private static final Logger LOGGER = Logger.getInstance(CertificateManager.class);

    /**
     * 一年的天数，有效期按年换算为天
     */
    private static final int DAYS = 365;

    /**
     * Passed as -storetype to the key generation and certificate request commands; the delete
     * command does not pass it.
     */
    private static final String STORE_TYPE = "pkcs12";

    /**
     * Environment variable name that keytool reads through the "-keypass:env NAME" form, so the
     * password never appears in the process arguments.
     */
    private static final String KEY_PASS_ENV = "KEYTOOL_KEY_PASS";

    private static final String STORE_PASS_ENV = "KEYTOOL_STORE_PASS";

    /**
     * Computed during static initialisation by getKeyToolPath, which reads LOG, LOGGER and
     * PROJECT_JDK_PATH, so this field must stay declared after them or they are still null when it
     * runs; it is an empty string when no JDK is found.
     */
    private static final String KEY_TOOL_PATH = getKeyToolPath();

    /**
     * 生成密钥或csr 方法
     *
     * @param commandMap     命令行-参数
     * @param commandOptions 区分键值对
     * @return true-成功 false-失败
     * @throws IOException          IO异常
     * @throws InterruptedException 中断异常
     */
    public static boolean generateKeyOrCSR(Map<String, String> commandMap, String commandOptions)
            throws IOException, InterruptedException {
        if (StringUtils.isEmpty(KEY_TOOL_PATH)) {
            return false;
        }
        // An empty map returns false, but a non-empty map missing a needed key still reaches the
        // command building below.
        if (commandMap.size() == 0) {
            return false;
        }
        ProcessBuilder processBuilder;
        // commandOptions参数，区分了构建键值对处理or构建csr处理二种情况
        if (commandOptions.equals(KeytoolConstant.GENERATE_KEY)) {
            // The map's validity is in years and becomes days, for example "2" gives 730; a
            // missing or non-numeric value makes Integer.parseInt throw NumberFormatException
            // before any process starts.
            processBuilder = new ProcessBuilder(KEY_TOOL_PATH, "-genkeypair", KeytoolConstant.ALIAS_PARAMETER,
                    commandMap.get(KeytoolConstant.ALIAS_PARAMETER), KeytoolConstant.KEY_ALG_PARAMETER,
                    commandMap.get(KeytoolConstant.KEY_ALG_PARAMETER),
                    KeytoolConstant.KEY_SIZE_PARAMETER, commandMap.get(KeytoolConstant.KEY_SIZE_PARAMETER),
                    KeytoolConstant.DNAME_PARAMETER, commandMap.get(KeytoolConstant.DNAME_PARAMETER),
                    KeytoolConstant.KEY_PASS_PARAMETER + ":env", KEY_PASS_ENV,
                    KeytoolConstant.VALIDITY_PARAMETER, String.valueOf(Integer.parseInt(commandMap.get(
                    KeytoolConstant.VALIDITY_PARAMETER)) * DAYS),
                    KeytoolConstant.KEY_STORE_PARAMETER, commandMap.get(KeytoolConstant.KEY_STORE_PARAMETER),
                    KeytoolConstant.STORE_PASS_PARAMETER + ":env", STORE_PASS_ENV,
                    "-storetype", STORE_TYPE);
        } else {
            // Needs the alias, keystore and output file entries from the map, plus the two
            // password entries used below.
            processBuilder = new ProcessBuilder(KEY_TOOL_PATH, "-certreq", KeytoolConstant.ALIAS_PARAMETER,
                    commandMap.get(KeytoolConstant.ALIAS_PARAMETER),
                    KeytoolConstant.KEY_PASS_PARAMETER + ":env", KEY_PASS_ENV,
                    KeytoolConstant.KEY_STORE_PARAMETER, commandMap.get(KeytoolConstant.KEY_STORE_PARAMETER),
                    KeytoolConstant.STORE_PASS_PARAMETER + ":env", STORE_PASS_ENV,
                    "-storetype", STORE_TYPE,
                    KeytoolConstant.FILE_PARAMETER, commandMap.get(KeytoolConstant.FILE_PARAMETER));
        }

        // The map's password values are the encrypted hex strings; both are decrypted with key
        // material located from the keystore path, and a failed decryption yields an empty string.
        processBuilder.environment().put(KEY_PASS_ENV, CryptUtil.getDecryptStorePassword(
                commandMap.get(KeytoolConstant.KEY_PASS_PARAMETER), commandMap.get(KeytoolConstant.KEY_STORE_PARAMETER)));
        processBuilder.environment().put(STORE_PASS_ENV, CryptUtil.getDecryptStorePassword(
                commandMap.get(KeytoolConstant.STORE_PASS_PARAMETER), commandMap.get(KeytoolConstant.KEY_STORE_PARAMETER)));

        // Merging stderr into stdout lets the single reader below drain both streams.
        processBuilder.redirectErrorStream(true);
        Process process = processBuilder.start();
        try (InputStream is = process.getInputStream();
             InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(isr)) {
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                // 读取并丢弃命令输出，避免进程因输出缓冲区满而阻塞
            }
        }

        // Blocks until keytool exits; only exit code 0 counts as success.
        int exitValue = process.waitFor();
        return exitValue == 0;
    }

    /**
     * 获取keytool 名称，windows和unix类系统区分是否带".exe"
     *
     * @return keytool 名称
     */
    private static String getKeyTool() {
        return isWindows() ? "keytool.exe" : "keytool";
    }

    /**
     * 查看是否为windows下，在决定生成keytool名称时，使用
     *
     * @return true-是windows false-其他
     */
    private static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }

    /**
     * 获取keytool 路径的绝对路径
     *
     * @return keytool 路径的绝对路径字符串
     */
    private static String getKeyToolPath() {
        String jdkPath;
        try {
            // The embedded JDK wins over JAVA_HOME whenever its directory exists.
            File projectJdkPath = getEmbeddedJdkPath();
            if (projectJdkPath != null) {
                jdkPath = projectJdkPath.getCanonicalPath();
            } else {
                jdkPath = System.getenv("JAVA_HOME");
                if (StringUtils.isEmpty(jdkPath)) {
                    LOG.warn("JAVA_HOME not exist");
                    return "";
                }
                try {
                    // JAVA_HOME is trimmed and canonicalised, and it must name an existing
                    // directory or the result is an empty path.
                    File jdkFile = Paths.get(jdkPath.trim()).toFile().getCanonicalFile();
                    if (!jdkFile.exists() || !jdkFile.isDirectory()) {
                        LOG.warn("get JAVA_HOME file failed");
                        return "";
                    }
                    jdkPath = jdkFile.getCanonicalPath();
                } catch (IOException exception) {
                    LOG.warn("get JAVA_HOME canonical file exception");
                    return "";
                }
            }
        } catch (IOException exception) {
            LOGGER.warn(exception.getMessage());
            return "";
        }
        StringBuilder keyToolPath = new StringBuilder();
        // For example, a JDK at /opt/jdk on Linux gives /opt/jdk/bin/keytool.
        keyToolPath.append(jdkPath)
                .append(File.separator).append("bin").append(File.separator).append(getKeyTool());
        return keyToolPath.toString();
    }

    /**
     * 获取keystore
     *
     * @param keyStorePath     密钥库路径
     * @param keyStorePassword 密钥库密码
     * @return keyStore
     * @throws CertificateException 证书异常信息
     */
    public static KeyStore getKeyStore(String keyStorePath, char[] keyStorePassword) throws CertificateException {
        // Empty inputs return null rather than throwing, so callers must handle a null keystore;
        // getAliasNameList turns null into an empty list.
        if (StringUtil.isEmpty(keyStorePath) || keyStorePassword == null || keyStorePassword.length == 0) {
            return null;
        }
        KeyStore keyStore = null;
        try (InputStream inStream = new FileInputStream(new File(keyStorePath))) {
            // The type comes from KeyStore.getDefaultType(), not from STORE_TYPE.
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(inStream, keyStorePassword);
        } catch (NoSuchAlgorithmException | KeyStoreException | IOException
                | java.security.cert.CertificateException exception) {
            LOGGER.warn(exception);
            // Every load failure, including a wrong password or a missing file, is reported with
            // the keystore-password message.
            throw new CertificateException(CertificateBundle.message("certificate.check.keyStorePassword"),
                    CertificateBundle.message("certificate.check.error"));
        }
        return keyStore;
    }

    /**
     * 获取别名列表
     *
     * @param keyStore 密钥库
     * @return 密钥库别名列表
     * @throws KeyStoreException 证书异常
     */
    public static List<String> getAliasNameList(KeyStore keyStore) throws KeyStoreException {
        if (keyStore == null) {
            return Collections.emptyList();
        }
        Enumeration<String> enumeration = keyStore.aliases();
        List<String> aliasList = new ArrayList<>();
        while (enumeration.hasMoreElements()) {
            String aliasName = enumeration.nextElement();
            aliasList.add(aliasName);
        }
        return aliasList;
    }

    /**
     * 别名删除命令
     *
     * @param aliasName        别名名字
     * @param keyStorePath     密钥库路径
     * @param keyStorePassword 密钥库密码
     * @throws IOException          IO 异常
     * @throws InterruptedException 中断异常
     * @return true-操作成功 false-操作失败
     */
    public static boolean deleteAlias(String aliasName, String keyStorePath, String keyStorePassword)
            throws IOException, InterruptedException {
        // Any empty argument skips keytool and reports success.
        if (StringUtils.isEmpty(aliasName) || StringUtils.isEmpty(keyStorePath)
                || StringUtils.isEmpty(keyStorePassword)) {
            return true;
        }
        // Only the store password is supplied here, through the environment variable set below.
        ProcessBuilder processBuilder = new ProcessBuilder(KEY_TOOL_PATH, "-delete", KeytoolConstant.ALIAS_PARAMETER,
                aliasName, KeytoolConstant.KEY_STORE_PARAMETER, keyStorePath,
                KeytoolConstant.STORE_PASS_PARAMETER + ":env", STORE_PASS_ENV);
        processBuilder.environment().put(STORE_PASS_ENV,
                CryptUtil.getDecryptStorePassword(keyStorePassword, keyStorePath));
        processBuilder.redirectErrorStream(true);
        Process process = processBuilder.start();
        try (InputStream is = process.getInputStream();
             InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(isr)) {
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                // 读取并丢弃命令输出，避免进程因输出缓冲区满而阻塞
            }
        }
        int exitValue = process.waitFor();
        return exitValue == 0;
    }

    /**
     * Returns null when the IDE home has no tools/openjdk directory, which leads getKeyToolPath to
     * fall back to JAVA_HOME.
     */
    private static File getEmbeddedJdkPath() {
        String ideHomePath = getIdeHomePath();
        File jdkRootPath = new File(ideHomePath, PROJECT_JDK_PATH);
        if (!jdkRootPath.isDirectory()) {
            return null;
        }
        return getSystemSpecificJdkPath(jdkRootPath);
    }

    private static String getIdeHomePath() {
        return FileUtil.toSystemDependentName(PathManager.getHomePath());
    }

    private static File getSystemSpecificJdkPath(File jdkRootPath) {
        File systemJdkPath = jdkRootPath;
        // On macOS the JDK home lies inside the bundle, for example tools/openjdk/Contents/Home.
        if (SystemInfo.isMac) {
            systemJdkPath = new File(systemJdkPath, MAC_JDK_CONTENT_PATH);
        }

        // Logs an error and returns null, which also makes getKeyToolPath fall back to JAVA_HOME.
        if (!systemJdkPath.isDirectory()) {
            LOG.error(String.format(Locale.ENGLISH,
                    CertificateBundle.message("huawei.jdk.path.illegal.error"), systemJdkPath.toString()));
            return null;
        }

        return systemJdkPath;
    }
}
