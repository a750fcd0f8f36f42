/*
 * Gutter icon for a CSS color. It shows an 8-pixel swatch, and clicking it opens a color picker
 * whose choice is written back over the element's text. The element's project, file and text range
 * are captured at construction. Each write replaces the text in textRange and then moves textRange
 * over the new text, so repeated picks keep overwriting the same spot. Function elements are
 * rewritten as rgb(...) or rgba(...), and all others get the string from
 * ResourceHelper.colorToString.
 */
package com.huawei.ace.language;

import com.android.tools.adtui.LightCalloutPopup;
import com.android.tools.idea.flags.StudioFlags;
import com.android.tools.idea.res.ResourceHelper;
import com.android.tools.idea.ui.resourcechooser.ColorPicker;
import com.android.tools.idea.ui.resourcechooser.colorpicker2.ColorPickerBuilder;
import com.android.tools.idea.ui.resourcechooser.colorpicker2.internal.MaterialGraphicalColorPipetteProvider;
import com.android.utils.HashCodes;
import com.huawei.ace.language.psi.impl.CssFunctionImpl;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ui.ColorIcon;
import com.intellij.util.ui.EmptyIcon;

import java.awt.Color;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.util.Locale;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssColorRenderer extends GutterIconRenderer {
    private final PsiElement element;
    private final Color color;
    private final Project project;
    private final PsiFile psiFile;
    /**
     * Not final: setColorToAttribute updates it after every write so that the next write replaces
     * the newly inserted text.
     */
    private TextRange textRange;

    public CssColorRenderer(@NotNull final PsiElement element, Color color) {
        this.element = element;
        this.color = color;
        this.project = this.element.getProject();
        this.psiFile = this.element.getContainingFile();
        this.textRange = this.element.getTextRange();
    }


    @Override
    @NotNull
    public Icon getIcon() {
        // An empty icon of the same size is returned when no color can be found, so the gutter
        // keeps its layout.
        return getCurrentColor() == null ? EmptyIcon.create(8) : new ColorIcon(8, color);
    }

    @Nullable
    private Color getCurrentColor() {
        if (color != null) {
            return color;
        }
        // This is reached only when the constructor was given a null color; the element is then
        // read again.
        return CssColorProvider.getColorFromCssPsiElement(element);
    }

    @Override
    public AnAction getClickAction() {
        return new AnAction() {
            @Override
            public void actionPerformed(AnActionEvent e) {
                Editor editor = e.getData(CommonDataKeys.EDITOR);
                if (editor != null) {
                    // The feature flag chooses between the popup picker, which applies each change
                    // as it happens, and a modal dialog, which applies only a confirmed non-null
                    // color.
                    if (StudioFlags.NELE_RESOURCE_POPUP_PICKER.get()) {
                        openNewColorPicker(getCurrentColor());
                    } else {
                        Color newColor = ColorPicker.showDialog(
                            editor.getComponent(), "Change Color", getCurrentColor(), true, null, false);
                        if (newColor != null) {
                            setColorToAttribute(newColor);
                        }
                    }
                }
            }
        };
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!(obj instanceof CssColorRenderer)) {
            return false;
        }
        CssColorRenderer that = (CssColorRenderer) obj;
        if (!Objects.equals(color, that.color)) {
            return false;
        }
        return element.equals(that.element);
    }

    @Override
    public int hashCode() {
        // Built from the same two values equals compares, element and color, so equal renderers
        // hash alike.
        return HashCodes.mix(element.hashCode(), Objects.hashCode(color));
    }

    private void openNewColorPicker(@Nullable Color currentColor) {
        LightCalloutPopup dialog = new LightCalloutPopup();
        JComponent panel = new ColorPickerBuilder()
            .setOriginalColor(currentColor)
            .addSaturationBrightnessComponent()
            .addColorAdjustPanel(new MaterialGraphicalColorPipetteProvider())
            .addColorValuePanel().withFocus()
            .addColorPickerListener((color, isUserAdjusting) -> setColorToAttribute(color))
            .focusWhenDisplay(true)
            .setFocusCycleRoot(true)
            .build();
        PointerInfo info = MouseInfo.getPointerInfo();
        // The popup opens at the mouse location, and nothing is shown when no pointer information
        // is available.
        if (info != null) {
            dialog.show(panel, null, info.getLocation());
        }

    }

    private void setColorToAttribute(@NotNull Color color) {
        PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        String hex = ResourceHelper.colorToString(color);
        if (element instanceof CssFunctionImpl) {
            // For function elements, a colorToString result shorter than eight characters gives
            // rgb form. Otherwise rgba is used with alpha scaled to 0..1 and two decimals, so
            // alpha 128 prints as 0.50.
            if (hex.length() < 8) {
                hex = String.format(Locale.ROOT, "rgb(%d, %d, %d)",
                    color.getRed(), color.getGreen(), color.getBlue());
            } else {
                hex = String.format(Locale.ROOT, "rgba(%d, %d, %d, %.2f)",
                    color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha() / 255.0f);
            }
        }
        final String finalHex = hex;
        // Deleting then inserting at the same start replaces the old text. For example, "#FF0000"
        // at [10, 17) replaced by "rgb(0, 0, 255)" moves the range to [10, 24). The commit then
        // brings the PSI in line with the edited document.
        WriteCommandAction.runWriteCommandAction(null, () -> {
            document.deleteString(textRange.getStartOffset(), textRange.getEndOffset());
            document.insertString(textRange.getStartOffset(), finalHex);
            textRange = new TextRange(textRange.getStartOffset(), textRange.getStartOffset() + finalHex.length());
            documentManager.commitDocument(document);
        });
    }
}
