/*
 * Describes binary resource files for the find-usages UI by naming their type and building a
 * directory/file label for them, and delegates every other element to an empty provider. It
 * returns no words scanner and reports that it can find usages for no element, so its part is
 * limited to labels and descriptions.
 */
package com.huawei.deveco.res.usage;

import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.EmptyFindUsagesProvider;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiBinaryFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.Locale;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyBinaryResourceFindUsagesProvider implements FindUsagesProvider {
    /**
     * Fallback that answers for every element that is not a binary resource file.
     */
    private EmptyFindUsagesProvider empty = new EmptyFindUsagesProvider();

    @Nullable
    @Override
    public WordsScanner getWordsScanner() {
        return null;
    }

    @Override
    public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
        return false;
    }

    @Nullable
    @Override
    public String getHelpId(@NotNull PsiElement psiElement) {
        // Binary resource files get no help id; other elements take whatever the empty provider
        // gives.
        return isBinaryResourceFile(psiElement) ? null : empty.getHelpId(psiElement);
    }

    @NotNull
    @Override
    public String getType(@NotNull PsiElement psiElement) {
        return isBinaryResourceFile(psiElement) ? "Binary Resource file" : empty.getType(psiElement);
    }

    @NotNull
    @Override
    public String getDescriptiveName(@NotNull PsiElement psiElement) {
        if ((psiElement instanceof PsiBinaryFile) && isBinaryResourceFile(psiElement)) {
            PsiBinaryFile file = (PsiBinaryFile) psiElement;
            PsiDirectory dir = file.getContainingDirectory();
            if (dir != null) {
                // A file icon.png in directory media is shown as media/icon.png; without a
                // containing directory it is just icon.png.
                return String.format(Locale.ROOT, "%s/%s", dir.getName(), file.getName());
            } else {
                return file.getName();
            }
        } else {
            return empty.getDescriptiveName(psiElement);
        }

    }

    @NotNull
    @Override
    public String getNodeText(@NotNull PsiElement psiElement, boolean useFullName) {

        // Node text for resource files ignores useFullName and reuses the descriptive name.
        return isBinaryResourceFile(psiElement) ? getDescriptiveName(psiElement) : empty.getNodeText(psiElement, useFullName);
    }

    @Contract("null -> false")
    public static boolean isBinaryResourceFile(PsiElement element) {
        // Null and every non-binary element fail this instanceof check, which is what the null ->
        // false contract states.
        if (element instanceof PsiBinaryFile) {
            PsiBinaryFile psiBinaryFile = (PsiBinaryFile) element;
            return HosResourceUtil.isInResourceSubdirectory(psiBinaryFile, null);
        }

        return false;
    }

}
