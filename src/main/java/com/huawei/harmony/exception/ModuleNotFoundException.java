package com.huawei.harmony.exception;

/**
 * Module not found exception.
 *
 */
public class ModuleNotFoundException extends RuntimeException {
    /**
     * Fixed serial version keeps serialized instances readable after this class is rebuilt.
     */
    private static final long serialVersionUID = -4432578963893480619L;

    /**
     * Constructor.
     *
     * @param message error message
     */
    public ModuleNotFoundException(String message) {
        super(message);
    }
}
