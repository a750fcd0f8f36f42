package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS key frames block list.
 */
public interface CssKeyFramesBlockList extends PsiElement {
}
