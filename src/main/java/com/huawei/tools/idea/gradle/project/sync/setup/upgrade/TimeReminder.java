/*
 * Keeps one per-project timestamp in PropertiesComponent so compatibility reminders fire at most
 * about once a day. updateProjectCacheStoredTime writes the current epoch milliseconds as a
 * string, and shouldReminderUpgrade reads it back and compares the elapsed time against one whole
 * day.
 */
package com.huawei.tools.idea.gradle.project.sync.setup.upgrade;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

/**
 * 计时器，用于保存项目上次检测的时间，或者检测是否应该刷新项目
 */
public class TimeReminder {
    private static final String PROJECT_COMPATIBLE_LAST_TIME
            = "ohos.project.compatible.detect.last.time";

    private final Project myProject;

    public TimeReminder(Project project) {
        myProject = project;
    }

    /**
     * 判断某一项目是否应该提醒刷新
     *
     * @return 判断结果
     */
    public boolean shouldReminderUpgrade() {
        String lastTimestampValue = getProjectCacheStoredTime();
        if (StringUtil.isNotEmpty(lastTimestampValue)) {
            try {
                // 判断时间是否超过1天
                long lastTimestamp = Long.parseLong(lastTimestampValue);
                long elapsed = System.currentTimeMillis() - lastTimestamp;
                // toDays truncates, so 23h59m elapsed gives 0 and returns false, while 24h gives 1
                // and returns true. A stored time in the future gives a negative elapsed value and
                // returns false.
                long days = TimeUnit.MILLISECONDS.toDays(elapsed);
                return days >= 1L;
            } catch (NumberFormatException ignored) {
                // An unparseable stored value is treated as stale, so the user is reminded.
                return true;
            }
        }
        // No stored value yet, for example on a project never checked, also triggers a reminder.
        return true;
    }

    /**
     * 获取项目的上次检测时间
     *
     * @return 上次检测时间
     */
    @Nullable
    String getProjectCacheStoredTime() {
        return PropertiesComponent.getInstance(myProject).getValue(PROJECT_COMPATIBLE_LAST_TIME);
    }

    /**
     * 刷新项目的上次检测时间
     */
    void updateProjectCacheStoredTime() {
        PropertiesComponent.getInstance(myProject).setValue(PROJECT_COMPATIBLE_LAST_TIME,
                String.valueOf(System.currentTimeMillis()));
    }
}
