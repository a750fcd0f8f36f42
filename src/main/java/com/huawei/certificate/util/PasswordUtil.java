package com.huawei.certificate.util;

import com.huawei.certificate.common.CertificateBundle;
import com.huawei.certificate.exception.CertificateException;
import com.huawei.deveco.common.security.util.PasswordValidator;

import java.util.Arrays;

/**
 * 密码工具类
 *
 */
public class PasswordUtil {
    /**
     * 校验密码
     *
     * @param password        第一次输入密码
     * @param confirmPassword 确认密码
     * @throws CertificateException CertificateException
     */
    public static void checkPassword(char[] password, char[] confirmPassword) throws CertificateException {
        // 校验强度时会清空密码数组，需先比较两次输入
        boolean isSamePassword = Arrays.equals(password, confirmPassword);
        try {
            checkPassword(password, CertificateBundle.message("certificate.please.insert.password"));
        } catch (CertificateException exception) {
            throw new CertificateException(exception.getMessage(), exception.getTitle());
        }

        try {
            checkPassword(confirmPassword, CertificateBundle.message("certificate.please.insert.confirm.password"));
        } catch (CertificateException exception) {
            throw new CertificateException(exception.getMessage(), exception.getTitle());
        }

        if (!isSamePassword) {
            throw new CertificateException(CertificateBundle.message("certificate.check.samePassword"),
                    CertificateBundle.message("certificate.check.error"));
        }
    }

    /**
     * 校验密码强度，校验通过后清空密码数组
     *
     * @param password 第一次输入密码
     * @param message  提示框提示文案
     * @throws CertificateException CertificateException
     */
    public static void checkPassword(char[] password, String message) throws CertificateException {
        if (password == null || password.length == 0) {
            throw new CertificateException(message, CertificateBundle.message("certificate.check.error"));
        }
        try {
            PasswordValidator.checkPasswordStrength(password);
            Arrays.fill(password, '\u0000');
        } catch (com.huawei.deveco.common.security.util.SecurityException securityException) {
            throw new CertificateException(CertificateBundle.message("singing.config.password.rule.info"),
                    CertificateBundle.message("signing.config.store.password.illegal.title"));
        }
    }
}
