package com.huawei.ideacpp.refactoring.introduce.variable;

/**
 * Tells why a C/C++ refactoring cannot be done; the message is shown to the user.
 */
public class CPPRefactoringException extends Exception {
    public CPPRefactoringException(String message) {
        super(message);
    }
}
