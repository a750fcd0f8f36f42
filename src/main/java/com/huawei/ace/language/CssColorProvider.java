/*
 * Maps CSS PSI elements to java.awt.Color and writes a picked color back into the source. Three
 * forms are read: hex tokens, rgb/rgba function calls and identifiers found in the named-color
 * map. setColorTo parses a small throwaway stylesheet containing the new hex value, extracts its
 * value node and swaps it in for the element inside an undoable command tied to the document.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.CssFunction;
import com.huawei.ace.language.psi.CssPropertyValue;
import com.huawei.ace.language.psi.CssStyleSheet;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.utils.ColorConstants;
import com.huawei.ace.utils.ColorViewUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ElementColorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

import java.awt.Color;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssColorProvider implements ElementColorProvider {

    @Nullable
    @Override
    public Color getColorFrom(@NotNull PsiElement element) {
        return getColorFromCssPsiElement(element);
    }

    @Nullable
    public static Color getColorFromCssPsiElement(@NotNull final PsiElement element) {
        // The checks run in order: a hex token, then any CssFunction, which only rgb/rgba can turn
        // into a color, then an identifier. Anything else yields null.
        if (element.getNode().getElementType() == CssTypes.COLOR_HEX) {
            String value = element.getText();
            return ColorViewUtil.getHexColor(value);
        }
        if (element instanceof CssFunction) {
            return getRgbColor(element);
        }
        if (element.getNode().getElementType() == CssTypes.IDENTIFIER) {
            String value = element.getText();
            // Names are lowercased with the root locale before lookup, so "Red" matches the "red"
            // key. Names missing from the map return null.
            return ColorConstants.COLOR_MAP.get(value.toLowerCase(Locale.ROOT));
        }
        return null;
    }

    @Nullable
    public static Color getRgbColor(PsiElement element) {
        // The function name must be exactly "rgb" or "rgba" and is case-sensitive, so "RGB(...)"
        // yields null.
        PsiElement key = getCssRgbFunctionKey(element);
        if (key == null) {
            return null;
        }
        List<CssPropertyValue> ls = ((CssFunction) element).getTermList().getPropertyValueList();
        try {
            if (ls.isEmpty() || (ls.size() < 3)) {
                return null;
            }
            // Each channel must be an integer literal. A value such as "50%" makes parseInt throw,
            // which the catch below turns into null.
            int rv = Integer.parseInt(ls.get(0).getText());
            int gv = Integer.parseInt(ls.get(1).getText());
            int bv = Integer.parseInt(ls.get(2).getText());
            // rgba needs a fourth value no greater than 1. It is scaled to 0..255 and truncated,
            // so 0.5 gives (int) 127.5 = 127.
            if (key.getText().equals("rgba") && (ls.size() > 3)) {
                float av = Float.parseFloat(ls.get(3).getText());
                return av > 1.0F ? null : new Color(rv, gv, bv, (int) (av * 255.0F));
            }
            // rgb is accepted only with exactly three values. rgb with four values, or rgba with
            // only three, falls through to null.
            if (key.getText().equals("rgb") && (ls.size() == 3)) {
                return new Color(rv, gv, bv);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    @Nullable
    public static PsiElement getCssRgbFunctionKey(PsiElement element) {
        if (!(element instanceof CssFunction)) {
            return null;
        }
        PsiElement key = element.getFirstChild();
        if (null == key) {
            return null;
        }
        if (!key.getText().equals("rgb") && !key.getText().equals("rgba")) {
            return null;
        }
        return key;
    }

    @Override
    public void setColorTo(@NotNull final PsiElement element, @NotNull final Color color) {
        // Only red, green and blue are written, so alpha is dropped. For example, Color(255, 0,
        // 128) becomes "#FF0080".
        String hex = String.format(Locale.ROOT, "#%02x%02x%02x",
            color.getRed(), color.getGreen(), color.getBlue()).toUpperCase(Locale.ROOT);
        Runnable command = () -> {
            PsiElement newElement = createTreeFromTextImpl(element.getProject(), ".title { color: " + hex + ";}");
            if (!(newElement instanceof CssStyleSheet)) {
                return;
            }
            // The chain walks the fixed shape of ".title { color: X;}": rule, selector/block,
            // property, value list, down to the first leaf, which is the hex token. It depends on
            // the parser producing exactly that tree.
            ASTNode newColor = newElement
                .getNode()
                .findChildByType(CssTypes.RULE_STATEMENT)
                .getFirstChildNode()
                .findChildByType(CssTypes.BLOCK)
                .findChildByType(CssTypes.PROPERTY)
                .findChildByType(CssTypes.PROPERTY_VALUE_LIST)
                .getFirstChildNode()
                .getFirstChildNode();
            element.replace(newColor.getPsi());
        };
        Document document = PsiDocumentManager
            .getInstance(element.getProject())
            .getDocument(element.getContainingFile());
        // Running through CommandProcessor with the document makes the replacement one undoable
        // edit.
        CommandProcessor.getInstance().executeCommand(
            element.getProject(), command, IdeBundle.message("change.color.command.text"), null, document);
    }

    @Nullable
    private static PsiElement createTreeFromTextImpl(Project project, @NonNls String text) {
        // The file exists only in memory and is used just to parse a fragment with the CSS parser.
        String fileName = "dummy.css";
        PsiFileFactory psiFileFactory = PsiFileFactory.getInstance(project);
        PsiFile dummyFile = psiFileFactory.createFileFromText(fileName, CssLanguage.INSTANCE, text);
        return dummyFile.getFirstChild();
    }
}
