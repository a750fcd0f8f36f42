/*
 * Offers one visit method per CSS PSI interface. By default each method hands its element to
 * visitPsiElement, and from there to PsiElementVisitor.visitElement. A subclass overrides only the
 * kinds it cares about; every other element still reaches visitElement, so a single override there
 * sees all of them. The class keeps no state and never calls accept, so the order in which
 * elements arrive is set by whatever walks the tree.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * A visitor for the CSS PSI elements; each visit method goes on to visitPsiElement.
 */
public class CssVisitor extends PsiElementVisitor {
    /**
     * Like every typed method here, this one only forwards. An override that does not call super
     * keeps the element from reaching visitPsiElement and visitElement.
     */
    public void visitAttributeRside(@NotNull CssAttributeRside o) {
        visitPsiElement(o);
    }

    public void visitAttributeSelector(@NotNull CssAttributeSelector o) {
        visitPsiElement(o);
    }

    public void visitBlock(@NotNull CssBlock o) {
        visitPsiElement(o);
    }

    public void visitClassSelector(@NotNull CssClassSelector o) {
        visitPsiElement(o);
    }

    public void visitColorStopPara(@NotNull CssColorStopPara o) {
        visitPsiElement(o);
    }

    public void visitCssSelector(@NotNull CssCssSelector o) {
        visitPsiElement(o);
    }

    public void visitCssSelectorSuffix(@NotNull CssCssSelectorSuffix o) {
        visitPsiElement(o);
    }

    public void visitFontFace(@NotNull CssFontFace o) {
        visitPsiElement(o);
    }

    public void visitFunction(@NotNull CssFunction o) {
        visitPsiElement(o);
    }

    public void visitIdSelector(@NotNull CssIdSelector o) {
        visitPsiElement(o);
    }

    public void visitImportDeclaration(@NotNull CssImportDeclaration o) {
        visitPsiElement(o);
    }

    public void visitImportItem(@NotNull CssImportItem o) {
        visitPsiElement(o);
    }

    public void visitImportList(@NotNull CssImportList o) {
        visitPsiElement(o);
    }

    public void visitImportUrlStyle(@NotNull CssImportUrlStyle o) {
        visitPsiElement(o);
    }

    public void visitKeyFrames(@NotNull CssKeyFrames o) {
        visitPsiElement(o);
    }

    public void visitKeyFramesBlockList(@NotNull CssKeyFramesBlockList o) {
        visitPsiElement(o);
    }

    public void visitMedia(@NotNull CssMedia o) {
        visitPsiElement(o);
    }

    public void visitMediaBlockList(@NotNull CssMediaBlockList o) {
        visitPsiElement(o);
    }

    public void visitMediumList(@NotNull CssMediumList o) {
        visitPsiElement(o);
    }

    public void visitNumberItem(@NotNull CssNumberItem o) {
        visitPsiElement(o);
    }

    public void visitProperty(@NotNull CssProperty o) {
        visitPsiElement(o);
    }

    public void visitPropertyValue(@NotNull CssPropertyValue o) {
        visitPsiElement(o);
    }

    public void visitPropertyValueList(@NotNull CssPropertyValueList o) {
        visitPsiElement(o);
    }

    public void visitPseudoClass(@NotNull CssPseudoClass o) {
        visitPsiElement(o);
    }

    public void visitPseudoElement(@NotNull CssPseudoElement o) {
        visitPsiElement(o);
    }

    public void visitRule(@NotNull CssRule o) {
        visitPsiElement(o);
    }

    public void visitRuleStatement(@NotNull CssRuleStatement o) {
        visitPsiElement(o);
    }

    /**
     * Like the other methods, this does not descend into the sheet's children. Walking into the
     * imports and rules is left to the caller or to an override.
     */
    public void visitStyleSheet(@NotNull CssStyleSheet o) {
        visitPsiElement(o);
    }

    public void visitTermList(@NotNull CssTermList o) {
        visitPsiElement(o);
    }

    /**
     * The shared end point of all the typed methods above. Overriding it catches every CSS element
     * whose typed method was left as is, before the platform's visitElement runs.
     */
    public void visitPsiElement(@NotNull PsiElement o) {
        visitElement(o);
    }
}
