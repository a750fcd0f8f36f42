/*
 * Plain holder for three nullable agreement attributes: a short type code, a country string and an
 * integer branch id. Each attribute is set and read through its own accessor pair, and toString
 * renders all three in one line.
 */
package com.huawei.deveco.common.privacy;

/**
 * Returned agreement info
 *
 */

public class AgreementInfo {
    private Short agrType;
    private String country;
    private Integer branchId;

    public Short getAgrType() {
        return agrType;
    }

    public void setAgrType(Short agrType) {
        this.agrType = agrType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    @Override
    public String toString() {
        return "AgreementInfo{"
            + "agrType=" + agrType
            + ", country='" + country + '\''
            + ", branchId=" + branchId + '}';
    }
}
