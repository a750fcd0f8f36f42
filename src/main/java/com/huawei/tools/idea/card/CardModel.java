package com.huawei.tools.idea.card;

import com.huawei.tools.idea.templates.Template;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Card data model
 *
 */
public class CardModel {
    /**
     * Gets the associated module.
     */
    private final Module module;

    /**
     * Gets the name of the selected card template.
     */
    private String cardTemplateName;
    /**
     * When this is null, FormCardTemplate renders nothing but still requests a project sync.
     */
    private Template myCardTemplate;

    /**
     * Is the current card templates java type card.
     */
    private boolean isJavaCardType = true;

    /**
     * Gets the name of the selected ability.
     */
    private String selectAbilityName;

    /**
     * Gets the package name of the selected module.
     */
    private String modulePackageName;

    /**
     * Get basic card or complex card.
     */
    private boolean isBasicCard = true;

    /**
     * Out card display name.
     */
    private String cardName;

    /**
     * Card description.
     */
    private String cardDescription;

    /**
     * Js component name，only used in isJavaCardType == false.
     */
    private String cardJsComponentName;

    /**
     * support Dimensions list.
     */
    private final List<SupportDimension> supportDimensionsList = new ArrayList<>();

    /**
     * Only the module is fixed here. Every other value is filled in later through setters. Strings
     * start as null, and the flags start as a Java card and a basic card.
     */
    public CardModel(@NotNull Module module) {
        this.module = module;
    }

    public Template getMyCardTemplate() {
        return myCardTemplate;
    }

    public void setMyCardTemplate(@NotNull Template myCardTemplate) {
        this.myCardTemplate = myCardTemplate;
    }

    public boolean isBasicCard() {
        return isBasicCard;
    }

    public void setBasicCard(boolean basicCard) {
        isBasicCard = basicCard;
    }

    public Module getModule() {
        return module;
    }

    public String getCardTemplateName() {
        return cardTemplateName;
    }

    public void setCardTemplateName(@NotNull String cardTemplateName) {
        this.cardTemplateName = cardTemplateName;
    }

    public boolean isJavaCardType() {
        return isJavaCardType;
    }

    public void setJavaCardType(boolean javaCardType) {
        isJavaCardType = javaCardType;
    }

    public String getSelectAbilityName() {
        return selectAbilityName;
    }

    public void setSelectAbilityName(String selectAbilityName) {
        this.selectAbilityName = selectAbilityName;
    }

    public String getModulePackageName() {
        return modulePackageName;
    }

    public void setModulePackageName(String modulePackageName) {
        this.modulePackageName = modulePackageName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardDescription() {
        return cardDescription;
    }

    public void setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
    }

    public String getCardJsComponentName() {
        return cardJsComponentName;
    }

    public void setCardJsComponentName(String cardJsComponentName) {
        this.cardJsComponentName = cardJsComponentName;
    }

    /**
     * Returns the live list, not a copy, so callers fill it directly.
     * FormCardTemplate.initTemplateValue reads entries 0 to 3 by position as 1x2, 2x2, 2x4 and
     * 4x4, so the list must hold at least four entries in that order.
     */
    public List<SupportDimension> getSupportDimensionsList() {
        return supportDimensionsList;
    }
}
