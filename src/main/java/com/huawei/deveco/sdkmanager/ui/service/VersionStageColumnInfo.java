/*
 * Supplies a fixed-width "Stage" column whose text is taken from the node's release type using
 * ComponentConstants.STAGE_PATTERN.
 */
package com.huawei.deveco.sdkmanager.ui.service;

import com.huawei.deveco.sdkmanager.core.constants.ComponentConstants;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.JBUI;

import java.util.Optional;
import java.util.regex.Matcher;

import javax.swing.JTable;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public class VersionStageColumnInfo extends ColumnInfo<ComponentTreeNode, String> {
    public VersionStageColumnInfo() {
        super("Stage");
    }

    @Nullable
    @Override
    public String valueOf(final ComponentTreeNode componentTreeNode) {
        String vers = componentTreeNode.getReleaseType();
        if (StringUtils.isEmpty(vers)) {
            return "";
        }

        // matches() needs the whole release type to fit the pattern. Any mismatch gives an empty
        // cell.
        Matcher matcher = ComponentConstants.STAGE_PATTERN.matcher(vers);
        if (!matcher.matches()) {
            return "";
        }
        // Group 1 can be null when it did not take part in the match, so an empty string is shown
        // then.
        return Optional.ofNullable(matcher.group(1)).orElse("");
    }

    @Override
    public int getWidth(final JTable table) {
        // The 100-pixel width is scaled by JBUI so the column keeps its proportions on high-DPI
        // screens.
        return JBUI.scale(100);
    }
}
