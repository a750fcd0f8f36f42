/*
 * Counts down a remaining time in seconds and drives a one-second tick loop on a shared thread
 * pool. startTimer clears the stop flag and submits a TimerRunnabel, which sleeps one second and
 * calls the listener until stopTimer sets the flag. The loop itself never calls decrement or
 * notifyAllObserver; whoever handles clockTick decides when to count down and when to push the
 * HH:MM:SS string to the attached observers. getInstance hands out one lazily created instance,
 * but the public constructors still allow others.
 */
package com.huawei.ide.remotetest.util;

import com.huawei.ide.remotetest.util.observer.Observer;
import com.huawei.ide.remotetest.util.observer.Subject;
import com.huawei.ide.remotetest.util.thread.DefaultThreadPool;

import java.util.Vector;
import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;

/**
 * 定时器
 */

public class LeftTimer implements Subject {

    private static final Logger LOG = Logger.getLogger(LeftTimer.class);

    private static LeftTimer leftTimer;

    private ExecutorService executorService;

    private Vector<Observer> observers;

    private volatile Integer leftTime;

    private volatile boolean isTopTimer;

    /**
     * Defaults to Integer.MAX_VALUE, so a timer built this way formats as 596523 hours until
     * setLeftTime is called.
     */
    public LeftTimer() {
        this(Integer.MAX_VALUE);
    }

    {
        // The instance initializer runs before either constructor body, so both constructors get
        // the executor and an empty observer list.
        executorService = DefaultThreadPool.getExecutorService();
        observers = new Vector<>();
    }

    public static synchronized LeftTimer getInstance() {
        if (leftTimer == null) {
            leftTimer = new LeftTimer();
        }
        return leftTimer;
    }

    /**
     * 开启定时器线程
     *
     * @param onTimeListener 接口
     */
    public void startTimer(OnTimeListener onTimeListener) {
        // The flag is cleared before submitting, so a timer stopped earlier can be restarted.
        // Every call submits another loop, and all loops share this one flag, so a single
        // stopTimer ends them all.
        this.isTopTimer = false;
        executorService.execute(new TimerRunnabel(onTimeListener));
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        // A running loop sees this only after its current sleep and tick finish, so one more
        // clockTick can follow.
        this.isTopTimer = true;
    }

    public LeftTimer(Integer leftTime) {
        this.leftTime = leftTime;
    }

    public Integer getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(Integer leftTime) {
        this.leftTime = leftTime;
    }

    /**
     * 自减
     */
    public void decrement() {
        leftTime--;
    }

    /**
     * 获得剩余时间字符串格式
     *
     * @return
     */
    public String getLeftTimeString() {
        String hour = "00";
        String min = "00";
        String sec = "00";
        // Worked examples: 0 or less gives 00:00:00, and 75 gives 00:01:15. For 3725, hh is 1,
        // leftM is 125, mm is 2 and ss is 5, giving 01:02:05. Hours of 100 or more print with
        // three or more digits.
        if (leftTime <= 0) {
            hour = "00:";
            min = "00:";
            sec = "00";
        } else if (leftTime < 60) {
            hour = "00:";
            min = "00:";
            sec = (leftTime < 10 ? "0" + leftTime : leftTime.toString());
        } else if (leftTime < 3600) {
            hour = "00:";
            int ss = leftTime % 60, mm = leftTime / 60;
            min = (mm < 10 ? "0" + mm : mm) + ":";
            sec = (ss < 10 ? "0" + ss : ss) + "";
        } else {
            int hh = leftTime / 3600;
            int leftM = leftTime - hh * 3600;
            int mm = leftM / 60;
            int ss = leftM % 60;
            hour = (hh < 10 ? "0" + hh : hh) + ":";
            min = (mm < 10 ? "0" + mm : mm) + ":";
            sec = (ss < 10 ? "0" + ss : ss) + "";
        }
        return hour + min + sec;
    }

    @Override
    public void notifyOneObserver() {

    }

    @Override
    public void notifyAllObserver() {
        for (Observer observer : observers) {
            observer.update(getLeftTimeString());
        }
    }

    @Override
    public void detach(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void attach(Observer observer) {
        observers.add(observer);
    }


    /**
     * 时间接口
     */
    public interface OnTimeListener {
        void clockTick();
    }


    public class TimerRunnabel implements Runnable {

        private OnTimeListener onTimeListener;

        public TimerRunnabel(OnTimeListener onTimeListener) {
            this.onTimeListener = onTimeListener;

        }

        @Override
        public void run() {
            // 每秒回调一次，直到定时器停止
            while (!LeftTimer.this.isTopTimer) {
                try {
                    Thread.sleep(1000);
                    this.onTimeListener.clockTick();
                } catch (InterruptedException e) {
                    // Interruption restores the thread's interrupt flag and ends the loop without
                    // another tick.
                    LeftTimer.LOG.info(e.getMessage());
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
