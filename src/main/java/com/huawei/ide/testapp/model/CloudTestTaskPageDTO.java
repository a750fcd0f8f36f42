/*
 * Holds one page of cloud test task results together with the overall count. The result list is
 * final and created empty, so callers fill it through getListResult rather than a setter.
 * totalCount is set separately and need not equal the list size.
 */
package com.huawei.ide.testapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of cloud test tasks
 */
public class CloudTestTaskPageDTO {
    /**
     * Data result
     */
    private final List<CloudTestTaskDTO> listResult = new ArrayList<>();

    /**
     * Count result
     */
    private long totalCount;

    public List<CloudTestTaskDTO> getListResult() {
        return this.listResult;
    }

    public long getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CloudTestTaskPageDTO)) {
            return false;
        }
        CloudTestTaskPageDTO other = (CloudTestTaskPageDTO)o;
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$listResult = getListResult();Object other$listResult = other.getListResult();
        if (this$listResult == null) {
            if (other$listResult != null) {
                return false;
            }
        } else if (!this$listResult.equals(other$listResult)) {
            return false;
        }
        // Two pages with the same items but different totals are unequal.
        if (getTotalCount() != other.getTotalCount()) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof CloudTestTaskPageDTO;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $listResult = getListResult();result = result * 59 + ($listResult == null ? 43 : $listResult.hashCode());
        // The long count is folded to an int by XOR of its high and low 32 bits. With an empty
        // list (hash 1) and totalCount 5, the result is 1*59+1 = 60, then 60*59+5 = 3545.
        long $totalCount = getTotalCount();result = result * 59 + (int)($totalCount >>> 32L ^ $totalCount);
        return result;
    }

    public String toString() {
        return "CloudTestTaskPageDTO(listResult=" + getListResult() + ", totalCount=" + getTotalCount() + ")";
    }
}
