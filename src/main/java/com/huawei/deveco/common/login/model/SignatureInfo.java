/*
 * Plain mutable bean describing one agreement signature: the same type, country and branch fields
 * as AgreementInfo, plus the signing language and the agree flag.
 */
package com.huawei.deveco.common.login.model;

/**
 * @Description: signDTO
 */
public class SignatureInfo {
    /**
     * 签订协议类型
     */
    private Short agrType;
    /**
     * 签订的用户国家
     */
    private String country;
    /**
     * 签订的分支
     */
    private Integer branchId;
    /**
     * 用户签订的语言
     */
    private String language;
    /**
     * 是否同意标记
     */
    private Boolean isAgree;

    public void setAgrType(Short agrType) {
        this.agrType = agrType;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Because the accessors are named setAgree and getAgree, JavaBeans-style tools see the
     * property as agree, not isAgree.
     */
    public void setAgree(Boolean agree) {
        isAgree = agree;
    }


    public Short getAgrType() {
        return agrType;
    }

    public String getCountry() {
        return country;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Boxed Boolean, so an unset flag is null and must be checked before unboxing.
     */
    public Boolean getAgree() {
        return isAgree;
    }

    @Override
    public String toString() {
        return "SignatureInfo{" +
                "agrType=" + agrType +
                ", country='" + country + '\'' +
                ", branchId=" + branchId +
                ", language='" + language + '\'' +
                ", isAgree=" + isAgree +
                '}';
    }
}
