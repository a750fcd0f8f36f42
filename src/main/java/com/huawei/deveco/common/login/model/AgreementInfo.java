/*
 * Plain mutable bean that holds the agreement type, country and branch id of the agreement a user
 * is shown by default; it has no logic beyond getters, setters and toString.
 */
package com.huawei.deveco.common.login.model;

/**
 * @Description: 签订协议状态信息
 */
public class AgreementInfo {
    /**
     * 用户默认显示的协议id
     */
    private Short agrType;
    /**
     * 用户显示协议默认国家
     */
    private String country;
    /**
     * 分支信息
     */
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
        // Null fields print as null, and country is wrapped in single quotes.
        return "AgreementInfo{" +
                "agrType=" + agrType +
                ", country='" + country + '\'' +
                ", branchId=" + branchId +
                '}';
    }
}
