/*
 * Formats XML files in Harmony projects whose directory matches a resource folder type, building
 * on the platform's stock XML formatter. isEngagedToFormat decides whether this builder applies to
 * a file. createModel builds the stock model and, for XML files, swaps its root for an XmlBlock
 * driven by the policy from LAYOUT_SETTINGS for layout and graphic folders or OTHER_SETTINGS
 * otherwise. The new root keeps the original node, wrap, alignment, indent and range. Indent-range
 * queries go straight to the stock builder.
 */
package com.huawei.deveco.res.formatter;

import com.huawei.common.ProjectUtil;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.utils.HarmonyResourceUtils;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.CustomFormattingModelBuilder;
import com.intellij.formatting.DelegatingFormattingModel;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.xml.XmlFormattingModelBuilder;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.xml.XmlBlock;
import com.intellij.psi.formatter.xml.XmlPolicy;
import com.intellij.psi.formatter.xml.XmlTagBlock;
import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formatter for XML files
 *
 */
public class HosXmlFormattingModelBuilder implements CustomFormattingModelBuilder {
    /**
     * A single stock builder per instance supplies the base model and indent ranges.
     */
    private final XmlFormattingModelBuilder myXmlFormattingModelBuilder = new XmlFormattingModelBuilder();

    public HosXmlFormattingModelBuilder() {
    }

    /**
     * The custom policy applies only when the stock root is an XmlBlock; any other root is
     * returned unchanged, and formatting then uses the stock behaviour.
     */
    private static Block createDelegatingBlock(FormattingModel model, final HosXmlCodeStyleSettings.MySettings customSettings, final CodeStyleSettings settings) {
        final Block root = model.getRootBlock();
        if (root instanceof XmlBlock) {
            XmlBlock xmlRoot = (XmlBlock) root;
            XmlPolicy policy = customSettings.createXmlPolicy(settings, model.getDocumentModel());
            return new XmlBlock(xmlRoot.getNode(), xmlRoot.getWrap(), xmlRoot.getAlignment(), policy, xmlRoot.getIndent(), xmlRoot.getTextRange()) {
                @Override
                protected XmlTagBlock createTagBlock(final ASTNode child, final Indent indent, final Wrap wrap, final Alignment alignment) {
                    // Child tag blocks receive the block's policy field, which holds the custom
                    // policy, and a none indent when the caller passes null, so the policy reaches
                    // nested tags too.
                    return new XmlTagBlock(child, wrap, alignment, myXmlFormattingPolicy, indent != null ? indent : Indent.getNoneIndent(), isPreserveSpace());
                }
            };
        } else {
            return root;
        }
    }

    @Nullable
    private static HosXmlCodeStyleSettings.MySettings getContextSpecificSettings(@NotNull PsiElement context) {
        PsiFile file = context.getContainingFile();
        if (!(file instanceof XmlFile)) {
            return null;
        }
        XmlFile xmlFile = (XmlFile) file;
        // Layout and graphic resources share the layout preset; every other resource XML gets the
        // other preset.
        if (HarmonyResourceUtils.isResourceOfType(xmlFile, ResourceFolderType.LAYOUT)
                || HarmonyResourceUtils.isResourceOfType(xmlFile, ResourceFolderType.GRAPHIC)) {
            return HosXmlCodeStyleSettings.LAYOUT_SETTINGS;
        }
        return HosXmlCodeStyleSettings.OTHER_SETTINGS;
    }

    @Override
    public boolean isEngagedToFormat(@NotNull PsiElement context) {
        PsiFile psiFile = context.getContainingFile();
        if (!(psiFile instanceof XmlFile)) {
            return false;
        }
        // only apply when the project is harmony application
        PsiDirectory psiDirectory = psiFile.getContainingDirectory();
        if (psiDirectory == null) {
            return false;
        }
        return ProjectUtil.isHarmonyProject(psiDirectory.getProject().getBasePath()) &&
                HarmonyResourceUtils.matchedAnyResourceType(psiDirectory);
    }

    @Override
    @NotNull
    public FormattingModel createModel(PsiElement element, CodeStyleSettings settings) {
        final FormattingModel baseModel = myXmlFormattingModelBuilder.createModel(element, settings);
        HosXmlCodeStyleSettings.MySettings customSettings = getContextSpecificSettings(element);
        FormattingModel model;
        if (customSettings != null) {
            // The delegating model keeps the base model's behaviour but exposes the replacement
            // root block.
            model = new DelegatingFormattingModel(baseModel, createDelegatingBlock(baseModel, customSettings, settings));
        } else {
            model = baseModel;
        }
        return model;
    }

    @Nullable
    public TextRange getRangeAffectingIndent(PsiFile file, int offset, ASTNode elementAtOffset) {
        // Delegated unchanged, so indent recalculation ranges match the stock XML formatter.
        return myXmlFormattingModelBuilder.getRangeAffectingIndent(file, offset, elementAtOffset);
    }
}
