/*
 * Classifies each console line by the tags it contains: processLine picks an output, warning or
 * error content type and decides whether the line counts as user output. There are no selectable
 * filters; updateCustomFilter works as a toggle that flips isUser and notifies listeners so the
 * console filters again. While isUser is true every line passes; while false, only lines
 * containing a userTags entry pass.
 */
package com.huawei.ide.log;

import com.intellij.diagnostic.logging.LogFilter;
import com.intellij.diagnostic.logging.LogFilterListener;
import com.intellij.diagnostic.logging.LogFilterModel;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PreviewerLogFilterModel extends LogFilterModel {

    /**
     * Copy-on-write list, so listeners can be added or removed while updateCustomFilter iterates
     * over them.
     */
    private List<LogFilterListener> listeners = ContainerUtil.createLockFreeCopyOnWriteList();
    private String customFilter;

    /**
     * The last warn tag is absent from userTags, so such lines are styled as warnings yet hidden
     * once system logs are filtered.
     */
    private final List<String> warnTags = Arrays.asList("[Console WARNING]", "[Console Warn]", "[HiLog.APP][warn]", "[33m");
    private final List<String> normalTags = Arrays.asList("[Console   DEBUG]", "[Console    INFO]", "[Console Debug]", "[Console Info]",
            "[HiLog.APP][debug]", "[HiLog.APP][info]");
    private final List<String> userErrorTags = Arrays.asList("[Console   ERROR]", "[Console   FATAL]", "[Console Error]",
            "[HiLog.APP][error]", "[HiLog.APP][fatal]");
    /**
     * Union of the console and HiLog tags from the three lists above, without that last warn tag;
     * isFromUser matches against it when filtering is on.
     */
    private final List<String> userTags = Arrays.asList("[Console WARNING]", "[Console   DEBUG]", "[Console    INFO]", "[Console   ERROR]",
            "[Console   FATAL]", "[Console Debug]", "[Console Info]", "[Console Warn]", "[Console Error]",
            "[HiLog.APP][debug]", "[HiLog.APP][info]", "[HiLog.APP][warn]", "[HiLog.APP][error]", "[HiLog.APP][fatal]");

    /**
     * Starts true, meaning no filtering, which matches the toolbar toggle starting unselected.
     */
    private boolean isUser = true;

    public PreviewerLogFilterModel() {
    }

    public String getCustomFilter() {
        return this.customFilter;
    }

    @Override
    public void addFilterListener(LogFilterListener logFilterListener) {
        this.listeners.add(logFilterListener);
    }

    @Override
    public void removeFilterListener(LogFilterListener logFilterListener) {
        this.listeners.remove(logFilterListener);
    }

    @Override
    public List<? extends LogFilter> getLogFilters() {
        return Collections.emptyList();
    }

    @Override
    public boolean isFilterSelected(LogFilter logFilter) {
        return false;
    }

    @Override
    public void selectFilter(LogFilter logFilter) {

    }

    @Override
    @NotNull
    public MyProcessingResult processLine(String line) {
        Key<String> contentType = defineContentType(line);
        boolean isFromUser = isFromUser(line);
        // The second argument carries the isFromUser decision for this line.
        return new MyProcessingResult(contentType, isFromUser, null);
    }

    @Override
    public void updateCustomFilter(String newFilterStr) {
        super.updateCustomFilter(newFilterStr);
        this.customFilter = newFilterStr;
        // The filter string is stored but never used for matching; each call just flips the mode,
        // so two calls restore the original state.
        isUser = !isUser;
        for (LogFilterListener listener : listeners) {
            listener.onTextFilterChange();
        }
    }

    private boolean isFromUser(String log) {
        // With filtering off, every line, including an empty one, is reported as user output.
        if (isUser) {
            return true;
        }
        if (StringUtil.isEmpty(log)) {
            return false;
        }
        for (String filter : userTags) {
            if (log.contains(filter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Normal tags are checked before warn tags, and a line with neither is an error. Examples:
     * "[HiLog.APP][warn] x" gives WARNING, "[Console Info] x" gives OUTPUT, an untagged system
     * line gives ERROR, and a line with both an info and a warn tag gives OUTPUT.
     */
    private Key<String> defineContentType(String line) {
        Key<String> contentType = null;
        for (String filter : normalTags) {
            if (line.contains(filter)) {
                contentType = LogKey.OUTPUT;
                break;
            }
        }
        if (contentType != null) {
            return contentType;
        }
        for (String filter : warnTags) {
            if (line.contains(filter)) {
                contentType = LogKey.WARNING;
                break;
            }
        }
        return contentType == null ? LogKey.ERROR : contentType;
    }

}
