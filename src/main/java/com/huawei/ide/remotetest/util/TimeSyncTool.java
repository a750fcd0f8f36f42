/*
 * Tracks a remaining time in seconds reported in a response and subtracts the milliseconds elapsed
 * since then, with half the request round trip added as latency. beforeRequest must run first so
 * that myTickTime holds a real timestamp.
 */
package com.huawei.ide.remotetest.util;

/**
 * 时间同步工具.
 */
public class TimeSyncTool {
    private int initCompensation;
    private int myCompensation;
    private long myTickTime;
    private int leftTime;

    /**
     * 以零误差构造.
     */
    public TimeSyncTool() {
        this(0);
    }

    /**
     * 以给定误差构造.
     *
     * @param compensation int类型的误差值
     */
    public TimeSyncTool(int compensation) {
        initCompensation = compensation;
        myCompensation = compensation;
    }

    public void beforeRequest() {
        myTickTime = System.currentTimeMillis();
    }

    public void afterRequest() {
        long time = System.currentTimeMillis();
        myCompensation += (time - myTickTime) / 2L;
        myTickTime = time;
    }

    /**
     * 设置响应返回的剩余时间.
     *
     * @param responseTime int类型
     */
    public void setResponseTime(int responseTime) {
        long time = System.currentTimeMillis();
        myCompensation += time - myTickTime;
        myTickTime = time;
        leftTime = responseTime;
    }

    /**
     * 获得扣除误差后的剩余时间.
     *
     * @return int类型返回值
     */
    public int getTime() {
        long time = System.currentTimeMillis();
        myCompensation += time - myTickTime;
        myTickTime = time;

        // Example: a 400 ms round trip adds 200, and 1800 ms later getTime sees 2000, so a
        // leftTime of 600 returns 598; the division truncates.
        return leftTime - myCompensation / 1000;
    }

    public void reset() {
        // myTickTime is left as is, so the next beforeRequest sets it afresh.
        myCompensation = initCompensation;
        leftTime = 0;
    }
}
