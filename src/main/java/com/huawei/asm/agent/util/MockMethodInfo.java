/*
 * Holds four strings together: a method name and descriptor, plus a mock class and a mock
 * descriptor. Each field is final, is set once in the constructor and is only read back through
 * getters.
 */
package com.huawei.asm.agent.util;

/**
 * MockMethodInfo
 */
public class MockMethodInfo {
    private final String name;
    private final String desc;
    private final String mockClazz;
    private final String mockDesc;

    /**
     * Arguments are stored exactly as given, with no null or format checks.
     */
    public MockMethodInfo(String name, String desc, String mockClazz, String mockDesc) {
        this.name = name;
        this.desc = desc;
        this.mockClazz = mockClazz;
        this.mockDesc = mockDesc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getMockClazz() {
        return mockClazz;
    }

    public String getMockDesc() {
        return mockDesc;
    }
}
