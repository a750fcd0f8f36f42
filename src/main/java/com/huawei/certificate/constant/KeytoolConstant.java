/*
 * Holds the string constants used to drive keytool: the distinguished-name attribute keys, the
 * command-line flags passed to keytool, the fixed EC algorithm and 256-bit size, the operation
 * selector compared in CertificateManager.generateKeyOrCSR, and the property key under which a
 * previous keystore path is looked up for the file chooser.
 */
package com.huawei.certificate.constant;

/**
 * Keytool 常量类
 *
 */
public class KeytoolConstant {
    public static final String FIRST_AND_LAST_NAME = "CN";

    public static final String ORGANIZATIONAL_UNIT = "OU";

    public static final String ORGANIZATION = "O";

    public static final String CITY_OR_LOCALITY = "L";

    public static final String STATE_OR_PROVINCE = "ST";

    public static final String COUNTRY_CODE = "C";

    /**
     * Expands to "CN=,OU=,O=,L=,ST=,C=", which is every attribute in keytool's -dname syntax with
     * an empty value.
     */
    public static final String EMPTY_DNAME = FIRST_AND_LAST_NAME + "=,"
            + ORGANIZATIONAL_UNIT + "=," + ORGANIZATION + "=," + CITY_OR_LOCALITY + "=,"
            + STATE_OR_PROVINCE + "=," + COUNTRY_CODE + "=";

    public static final String COMMA = ",";

    /**
     * 别名
     */
    public static final String ALIAS_PARAMETER = "-alias";

    /**
     * 名字
     */
    public static final String DNAME_PARAMETER = "-dname";

    /**
     * 密钥库名字
     */
    public static final String KEY_STORE_PARAMETER = "-keystore";

    /**
     * 密钥库密码
     */
    public static final String STORE_PASS_PARAMETER = "-storepass";

    /**
     * csr文件
     */
    public static final String FILE_PARAMETER = "-file";

    /**
     * 密钥密码
     */
    public static final String KEY_PASS_PARAMETER = "-keypass";

    /**
     * 密钥算法
     */
    public static final String KEY_ALG_PARAMETER = "-keyalg";

    /**
     * 密钥大小
     */
    public static final String KEY_SIZE_PARAMETER = "-keysize";

    /**
     * 有效期
     */
    public static final String VALIDITY_PARAMETER = "-validity";

    /**
     * 密钥算法，当前设定为ECDSA算法
     */
    public static final String KEY_ALG = "EC";

    /**
     * 密钥大小，ECDSA算法下密钥大小为256
     */
    public static final String KEY_SIZE = "256";

    /**
     * generateKeyOrCSR runs -genkeypair only when its option equals this value; any other string,
     * GENERATE_CSR included, takes the -certreq branch.
     */
    public static final String GENERATE_KEY = "generateKey";

    public static final String GENERATE_CSR = "generateCSR";

    public static final String CSR_PATH = "csrPath";

    /**
     * 上一次密钥库文件路径
     */
    public static final String LAST_KEYSTORE_PATH = "last_keystore_path";

    /**
     * 生成csr文件时，上一次csr 文件路径
     */
    public static final String LAST_CSR_PATH = "last_csr_path";
}
