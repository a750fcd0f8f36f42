/*
 * Mutable holder for two settings of a target resource directory: whether the qualifier panel is
 * shown, and the directory name.
 */
package com.huawei.deveco.res.actions;

/**
 * 资源文件目录Bean
 *
 */
public final class ResourceDirectoryBean {
    /**
     * Defaults to false until it is set.
     */
    private boolean isShowQualifierPanel;

    /**
     * Stays null until setDirectoryName is called.
     */
    private String directoryName;

    public boolean isShowQualifierPanel() {
        return isShowQualifierPanel;
    }

    public void setShowQualifierPanel(boolean showQualifierPanel) {
        isShowQualifierPanel = showQualifierPanel;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }
}
