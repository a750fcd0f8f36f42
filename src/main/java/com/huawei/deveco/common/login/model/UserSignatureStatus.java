/*
 * Plain mutable bean for a user's agreement state: what was signed (type, country, language,
 * version, branch, time, agree flag), plus the latest version and whether a new signature is
 * needed. Every field is a boxed type, so any field that was never set reads as null.
 */
package com.huawei.deveco.common.login.model;

/**
 * @Description:    用户协议信息
 */
public class UserSignatureStatus {
    /**
     * 签订协议类型
     */
    private Short agrType;
    /**
     * 签订协议的国家
     */
    private String country;
    /**
     * 签订协议的语言
     */
    private String language;
    /**
     * 签订协议的版本
     */
    private Long version;
    /**
     * 分支信息
     */
    private Integer branchId;
    /**
     * 签订的时间
     */
    private Long signTime;
    /**
     * 是否同意标识
     */
    private Boolean isAgree;
    /**
     * 最新的版本
     */
    private Long latestVersion;
    /**
     * 是否需要签订协议标记
     */
    private Boolean needSign;

    /**
     * Short, like the agrType fields of AgreementInfo and SignatureInfo, so values can be copied
     * between them without conversion.
     */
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public Long getSignTime() {
        return signTime;
    }

    public void setSignTime(Long signTime) {
        this.signTime = signTime;
    }

    /**
     * The property is exposed as agree by this getter and setter pair, matching SignatureInfo.
     */
    public Boolean getAgree() {
        return isAgree;
    }

    public void setAgree(Boolean agree) {
        isAgree = agree;
    }

    public Long getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

    /**
     * Null means the flag was never set, which is distinct from false; callers that unbox it must
     * check for null first.
     */
    public Boolean getNeedSign() {
        return needSign;
    }

    public void setNeedSign(Boolean needSign) {
        this.needSign = needSign;
    }
}
