/*
 * Checked exception carrying a readable message about an unacceptable input. The qualifier panel
 * shows this message as the dialog's error.
 */
package com.huawei.deveco.res.actions;

/**
 * 参数值不可接受异常，如某个文本框内中的文本不合要求的情况下需要抛出本异常或子类。
 *
 */
public class InvalidValueException extends Exception {

    private static final long serialVersionUID = 4622177318684158244L;

    /**
     * 构造方法。
     *
     * @param message 异常信息
     */
    public InvalidValueException(String message) {
        super(message);
    }
}
