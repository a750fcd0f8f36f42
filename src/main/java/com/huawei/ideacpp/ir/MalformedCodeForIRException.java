package com.huawei.ideacpp.ir;

/**
 * Thrown while building IR for code too incomplete to translate, such as an operator missing an
 * operand. The function is then not analysed.
 */
public class MalformedCodeForIRException extends RuntimeException {
    public MalformedCodeForIRException() {
        super("Malformed code for IR");
    }
}
