/*
 * Mutable holder for five boxed values describing an agreement record, filled through setters,
 * read back through getters, and rendered together by toString.
 */
package com.huawei.deveco.common.privacy;

public class SignatureInfo {
    /**
     * Every field uses a wrapper type, so each one stays null until its setter runs.
     */
    private Short agrType;
    private String country;
    private Integer branchId;
    private String language;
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
     * Writes the isAgree field, although the accessor pair is named setAgree and getAgree.
     */
    public void setAgree(Boolean agree) {
        this.isAgree = agree;
    }

    public Short getAgrType() {
        return this.agrType;
    }

    public String getCountry() {
        return this.country;
    }

    public Integer getBranchId() {
        return this.branchId;
    }

    public String getLanguage() {
        return this.language;
    }

    public Boolean getAgree() {
        return this.isAgree;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, so an unset country shows as country='null'.
        return "SignatureInfo{agrType=" + this.agrType + ", country='" + this.country + '\'' + ", branchId=" + this.branchId + ", language='" + this.language + '\'' + ", isAgree=" + this.isAgree + '}';
    }
}
