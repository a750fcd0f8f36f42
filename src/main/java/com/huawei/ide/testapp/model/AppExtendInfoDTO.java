/*
 * Holds the optional classification and test-account details that a task creation request carries,
 * as a mutable bean with value-style equality. The three class strings carry Hibernate Validator
 * length bounds, which take effect only when a validator checks the object. The account list is
 * kept as whatever reference is set or passed in. equals, hashCode and toString all read through
 * the getters, so a subclass that overrides a getter changes all three.
 */
package com.huawei.ide.testapp.model;

import java.util.List;

import org.hibernate.validator.constraints.Length;

/**
 * Extended app information carried by a task creation request
 */
public class AppExtendInfoDTO {
    /**
     * Major category
     */
    @Length(min = 1, max = 10)
    private String majorClass;
    @Length(min = 1, max = 10)
    private String subClass;

    /**
     * Level 3 classification
     */
    @Length(min = 1, max = 10)
    private String thirdClass;

    /**
     * Use the test account of app when testing
     */
    private List<AccountInfosDTO> accountInfos;

    public String getMajorClass() {
        return majorClass;
    }

    public String getSubClass() {
        return subClass;
    }

    public String getThirdClass() {
        return thirdClass;
    }

    public List<AccountInfosDTO> getAccountInfos() {
        return accountInfos;
    }

    public void setMajorClass(String majorClass) {
        this.majorClass = majorClass;
    }

    public void setSubClass(String subClass) {
        this.subClass = subClass;
    }

    public void setThirdClass(String thirdClass) {
        this.thirdClass = thirdClass;
    }

    public void setAccountInfos(List<AccountInfosDTO> accountInfos) {
        this.accountInfos = accountInfos;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AppExtendInfoDTO)) {
            return false;
        }
        AppExtendInfoDTO other = (AppExtendInfoDTO) o;
        // Asks the other object whether it accepts this one, so a subclass that narrows canEqual
        // is never reported equal to a plain instance in only one direction.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$majorClass = this.getMajorClass();
        Object other$majorClass = other.getMajorClass();
        if (this$majorClass == null ? other$majorClass != null : !this$majorClass.equals(other$majorClass)) {
            return false;
        }
        Object this$subClass = this.getSubClass();
        Object other$subClass = other.getSubClass();
        if (this$subClass == null ? other$subClass != null : !this$subClass.equals(other$subClass)) {
            return false;
        }
        Object this$thirdClass = this.getThirdClass();
        Object other$thirdClass = other.getThirdClass();
        if (this$thirdClass == null ? other$thirdClass != null : !this$thirdClass.equals(other$thirdClass)) {
            return false;
        }
        Object this$accountInfos = this.getAccountInfos();
        Object other$accountInfos = other.getAccountInfos();
        // List equality is order-sensitive and relies on AccountInfosDTO.equals for each element.
        return this$accountInfos == null ? other$accountInfos == null : this$accountInfos.equals(other$accountInfos);
    }

    protected boolean canEqual(Object other) {
        return other instanceof AppExtendInfoDTO;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $majorClass = this.getMajorClass();
        // Each field folds in as result*59 plus its hash, with 43 standing in for null; with all
        // four fields null the result runs 102, 6061, 357642 and finally 21100921.
        result = result * 59 + ($majorClass == null ? 43 : $majorClass.hashCode());
        Object $subClass = this.getSubClass();
        result = result * 59 + ($subClass == null ? 43 : $subClass.hashCode());
        Object $thirdClass = this.getThirdClass();
        result = result * 59 + ($thirdClass == null ? 43 : $thirdClass.hashCode());
        Object $accountInfos = this.getAccountInfos();
        result = result * 59 + ($accountInfos == null ? 43 : $accountInfos.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AppExtendInfoDTO(majorClass=" + this.getMajorClass() + ", subClass=" + this.getSubClass() + ", thirdClass=" + this.getThirdClass() + ", accountInfos=" + this.getAccountInfos() + ")";
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * through this object.
     */
    public AppExtendInfoDTO(String majorClass, String subClass, String thirdClass, List<AccountInfosDTO> accountInfos) {
        this.majorClass = majorClass;
        this.subClass = subClass;
        this.thirdClass = thirdClass;
        this.accountInfos = accountInfos;
    }

    public AppExtendInfoDTO() {
    }
}
