/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.huawei.asm.agent.tool;

public class PreviewerMockState {
}
