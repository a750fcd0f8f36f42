/*
 * Carries one app test record for display: counts, rate, times, identifiers, a result link, and a
 * Swing Icon alongside its path and name. Every field is plain mutable state reached through
 * getters and setters. equals, hashCode and toString each walk all eighteen fields in declaration
 * order through those getters. Numeric-looking values such as counts and the pass rate are held as
 * text, so equality compares their exact strings. Because all eighteen fields feed hashCode, an
 * instance should not be changed while it sits in a hash-based collection.
 */
package com.huawei.ide.testapp.model;

import javax.swing.Icon;

/**
 * Only the implicit no-argument constructor exists, so every String field and appIcon start null
 * and status starts at 0 until setters fill them.
 */
public class AppTestEntity {
    private String queueCount;
    private String appVersion;
    private String appName;
    /**
     * Stored as text; equals compares the characters, so two rates with the same value written
     * differently, such as 50 and 50.0, count as different.
     */
    private String passRate;
    private String totalCount;
    private String queueTime;
    private String taskGroupId;
    private String createTime;
    private String passedCount;
    private String category;
    /**
     * Kept separately from appIcon and appIconName; nothing in this class loads the icon from the
     * path, so the three values can disagree.
     */
    private String iconPath;
    /**
     * Live Swing icon object rather than text. It takes part in equals and hashCode through its
     * own methods, so for Icon classes that keep Object's equals, two entities match only when
     * they share the same icon instance.
     */
    private Icon appIcon;
    private String executeTime;
    /**
     * Primitive, so it can never be null; it is compared with != and added to the hash directly.
     */
    private int status;
    private String id;
    private String seTaskGroupId;
    private String resultUrl;
    private String appIconName;

    public String getQueueCount() {
        return this.queueCount;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getPassRate() {
        return this.passRate;
    }

    public String getTotalCount() {
        return this.totalCount;
    }

    public String getQueueTime() {
        return this.queueTime;
    }

    public String getTaskGroupId() {
        return this.taskGroupId;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getPassedCount() {
        return this.passedCount;
    }

    public String getCategory() {
        return this.category;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public Icon getAppIcon() {
        return this.appIcon;
    }

    public String getExecuteTime() {
        return this.executeTime;
    }

    public int getStatus() {
        return this.status;
    }

    public String getId() {
        return this.id;
    }

    public String getSeTaskGroupId() {
        return this.seTaskGroupId;
    }

    public String getResultUrl() {
        return this.resultUrl;
    }

    public String getAppIconName() {
        return this.appIconName;
    }

    /**
     * Setters assign without checks, so null, empty or non-numeric text is accepted for the count
     * and rate fields.
     */
    public void setQueueCount(String queueCount) {
        this.queueCount = queueCount;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPassRate(String passRate) {
        this.passRate = passRate;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setQueueTime(String queueTime) {
        this.queueTime = queueTime;
    }

    public void setTaskGroupId(String taskGroupId) {
        this.taskGroupId = taskGroupId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPassedCount(String passedCount) {
        this.passedCount = passedCount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * Changing the icon, or any other field, after the entity has been put into a HashSet or used
     * as a HashMap key changes its hashCode and leaves it in the wrong bucket.
     */
    public void setAppIcon(Icon appIcon) {
        this.appIcon = appIcon;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSeTaskGroupId(String seTaskGroupId) {
        this.seTaskGroupId = seTaskGroupId;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setAppIconName(String appIconName) {
        this.appIconName = appIconName;
    }

    /**
     * Returns false at the first field that differs, checking fields in declaration order, with
     * status the only primitive among them; two entities are equal only when all eighteen values
     * match.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AppTestEntity)) {
            return false;
        }
        AppTestEntity other = (AppTestEntity)o;
        // The reverse canEqual call lets a subclass refuse equality with a plain AppTestEntity,
        // which keeps a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$queueCount = getQueueCount();Object other$queueCount = other.getQueueCount();
        // Null-safe pattern repeated for every object field: two nulls match, a null against a
        // non-null does not, and otherwise the value's own equals decides.
        if (this$queueCount == null) {
            if (other$queueCount != null) {
                return false;
            }
        } else if (!this$queueCount.equals(other$queueCount)) {
            return false;
        }
        Object this$appVersion = getAppVersion();Object other$appVersion = other.getAppVersion();
        if (this$appVersion == null) {
            if (other$appVersion != null) {
                return false;
            }
        } else if (!this$appVersion.equals(other$appVersion)) {
            return false;
        }
        Object this$appName = getAppName();Object other$appName = other.getAppName();
        if (this$appName == null) {
            if (other$appName != null) {
                return false;
            }
        } else if (!this$appName.equals(other$appName)) {
            return false;
        }
        Object this$passRate = getPassRate();Object other$passRate = other.getPassRate();
        if (this$passRate == null) {
            if (other$passRate != null) {
                return false;
            }
        } else if (!this$passRate.equals(other$passRate)) {
            return false;
        }
        Object this$totalCount = getTotalCount();Object other$totalCount = other.getTotalCount();
        if (this$totalCount == null) {
            if (other$totalCount != null) {
                return false;
            }
        } else if (!this$totalCount.equals(other$totalCount)) {
            return false;
        }
        Object this$queueTime = getQueueTime();Object other$queueTime = other.getQueueTime();
        if (this$queueTime == null) {
            if (other$queueTime != null) {
                return false;
            }
        } else if (!this$queueTime.equals(other$queueTime)) {
            return false;
        }
        Object this$taskGroupId = getTaskGroupId();Object other$taskGroupId = other.getTaskGroupId();
        if (this$taskGroupId == null) {
            if (other$taskGroupId != null) {
                return false;
            }
        } else if (!this$taskGroupId.equals(other$taskGroupId)) {
            return false;
        }
        Object this$createTime = getCreateTime();Object other$createTime = other.getCreateTime();
        if (this$createTime == null) {
            if (other$createTime != null) {
                return false;
            }
        } else if (!this$createTime.equals(other$createTime)) {
            return false;
        }
        Object this$passedCount = getPassedCount();Object other$passedCount = other.getPassedCount();
        if (this$passedCount == null) {
            if (other$passedCount != null) {
                return false;
            }
        } else if (!this$passedCount.equals(other$passedCount)) {
            return false;
        }
        Object this$category = getCategory();Object other$category = other.getCategory();
        if (this$category == null) {
            if (other$category != null) {
                return false;
            }
        } else if (!this$category.equals(other$category)) {
            return false;
        }
        Object this$iconPath = getIconPath();Object other$iconPath = other.getIconPath();
        if (this$iconPath == null) {
            if (other$iconPath != null) {
                return false;
            }
        } else if (!this$iconPath.equals(other$iconPath)) {
            return false;
        }
        // Icons are compared with the icon object's equals, not by iconPath or appIconName, so two
        // entities with the same path can still differ here.
        Object this$appIcon = getAppIcon();Object other$appIcon = other.getAppIcon();
        if (this$appIcon == null) {
            if (other$appIcon != null) {
                return false;
            }
        } else if (!this$appIcon.equals(other$appIcon)) {
            return false;
        }
        Object this$executeTime = getExecuteTime();Object other$executeTime = other.getExecuteTime();
        if (this$executeTime == null) {
            if (other$executeTime != null) {
                return false;
            }
        } else if (!this$executeTime.equals(other$executeTime)) {
            return false;
        }
        if (getStatus() != other.getStatus()) {
            return false;
        }
        Object this$id = getId();Object other$id = other.getId();
        if (this$id == null) {
            if (other$id != null) {
                return false;
            }
        } else if (!this$id.equals(other$id)) {
            return false;
        }
        Object this$seTaskGroupId = getSeTaskGroupId();Object other$seTaskGroupId = other.getSeTaskGroupId();
        if (this$seTaskGroupId == null) {
            if (other$seTaskGroupId != null) {
                return false;
            }
        } else if (!this$seTaskGroupId.equals(other$seTaskGroupId)) {
            return false;
        }
        Object this$resultUrl = getResultUrl();Object other$resultUrl = other.getResultUrl();
        if (this$resultUrl == null) {
            if (other$resultUrl != null) {
                return false;
            }
        } else if (!this$resultUrl.equals(other$resultUrl)) {
            return false;
        }
        Object this$appIconName = getAppIconName();Object other$appIconName = other.getAppIconName();
        if (this$appIconName == null) {
            if (other$appIconName != null) {
                return false;
            }
        } else if (!this$appIconName.equals(other$appIconName)) {
            return false;
        }
        // Reached only after every one of the eighteen comparisons matched.
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof AppTestEntity;
    }

    /**
     * Starts from 1 and folds each of the eighteen fields in declaration order as result*59 plus
     * the field's hash, using 43 for a null; the int arithmetic wraps silently on overflow. For a
     * fresh entity the first field gives 1*59+43 = 102 and the second 102*59+43 = 6061.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $queueCount = getQueueCount();result = result * 59 + ($queueCount == null ? 43 : $queueCount.hashCode());
        Object $appVersion = getAppVersion();result = result * 59 + ($appVersion == null ? 43 : $appVersion.hashCode());
        Object $appName = getAppName();result = result * 59 + ($appName == null ? 43 : $appName.hashCode());
        Object $passRate = getPassRate();result = result * 59 + ($passRate == null ? 43 : $passRate.hashCode());
        Object $totalCount = getTotalCount();result = result * 59 + ($totalCount == null ? 43 : $totalCount.hashCode());
        Object $queueTime = getQueueTime();result = result * 59 + ($queueTime == null ? 43 : $queueTime.hashCode());
        Object $taskGroupId = getTaskGroupId();result = result * 59 + ($taskGroupId == null ? 43 : $taskGroupId.hashCode());
        Object $createTime = getCreateTime();result = result * 59 + ($createTime == null ? 43 : $createTime.hashCode());
        Object $passedCount = getPassedCount();result = result * 59 + ($passedCount == null ? 43 : $passedCount.hashCode());
        Object $category = getCategory();result = result * 59 + ($category == null ? 43 : $category.hashCode());
        Object $iconPath = getIconPath();result = result * 59 + ($iconPath == null ? 43 : $iconPath.hashCode());
        Object $appIcon = getAppIcon();result = result * 59 + ($appIcon == null ? 43 : $appIcon.hashCode());
        Object $executeTime = getExecuteTime();result = result * 59 + ($executeTime == null ? 43 : $executeTime.hashCode());
        // status is added as its raw int value, so a fresh entity with status 0 contributes just
        // result*59 at this step.
        result = result * 59 + getStatus();
        Object $id = getId();result = result * 59 + ($id == null ? 43 : $id.hashCode());
        Object $seTaskGroupId = getSeTaskGroupId();result = result * 59 + ($seTaskGroupId == null ? 43 : $seTaskGroupId.hashCode());
        Object $resultUrl = getResultUrl();result = result * 59 + ($resultUrl == null ? 43 : $resultUrl.hashCode());
        Object $appIconName = getAppIconName();result = result * 59 + ($appIconName == null ? 43 : $appIconName.hashCode());
        return result;
    }

    /**
     * Lists all eighteen fields, including resultUrl and the appIcon's own toString, so anything
     * that logs this output writes those values as well.
     */
    public String toString() {
        return "AppTestEntity(queueCount=" + getQueueCount() + ", appVersion=" + getAppVersion() + ", appName=" + getAppName() + ", passRate=" + getPassRate() + ", totalCount=" + getTotalCount() + ", queueTime=" + getQueueTime() + ", taskGroupId=" + getTaskGroupId() + ", createTime=" + getCreateTime() + ", passedCount=" + getPassedCount() + ", category=" + getCategory() + ", iconPath=" + getIconPath() + ", appIcon=" + getAppIcon() + ", executeTime=" + getExecuteTime() + ", status=" + getStatus() + ", id=" + getId() + ", seTaskGroupId=" + getSeTaskGroupId() + ", resultUrl=" + getResultUrl() + ", appIconName=" + getAppIconName() + ")";
    }
}
