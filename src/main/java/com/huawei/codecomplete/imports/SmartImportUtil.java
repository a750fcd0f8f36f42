/*
 * Helps decide which identifier suggestions need an import and whether such an import would clash
 * with the target file. getTypeSuggestions flattens a possibly nested suggestion into its
 * import-needing identifier suggestions, and hasImportConflict checks each one against the file at
 * the completion position.
 */
package com.huawei.codecomplete.imports;

import com.huawei.code.complete.suggestions.ICompositeSuggestion;
import com.huawei.code.complete.suggestions.ISuggestion;
import com.huawei.code.complete.suggestions.IdentifierSuggestion;
import com.huawei.code.complete.util.TypeNameUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.siyeh.ig.psiutils.ImportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

public class SmartImportUtil {
  /**
   * Reports a conflict only for Java files; any other file type returns false.
   */
  public static boolean hasImportConflict(@Nonnull IdentifierSuggestion suggestion,
          @Nonnull PsiElement position) {
    Objects.requireNonNull(suggestion);
    Objects.requireNonNull(position);
    
    PsiFile containingFile = position.getContainingFile();
    if (!(containingFile instanceof PsiJavaFile)) {
      return false;
    }

    // Reduces the identifier to a plain qualified name, e.g. an array or generic form such as
    // java.util.List<String> becomes java.util.List, before asking whether it can be imported.
    String fqn = TypeNameUtil.withoutGenerics(TypeNameUtil.getBaseType(suggestion.getIdentifier()));
    return !ImportUtils.nameCanBeImported(fqn, position);
  }

  /**
   * Recursively collects identifier suggestions, depth first, in child order.
   */
  public static List<IdentifierSuggestion> getTypeSuggestions(@Nonnull ISuggestion suggestion) {
    Objects.requireNonNull(suggestion);

    // An identifier suggestion that needs an import is returned alone; its children, if any, are
    // not searched.
    if (suggestion instanceof IdentifierSuggestion
            && ((IdentifierSuggestion) suggestion).isNeedsImport()) {
      return Collections.singletonList((IdentifierSuggestion) suggestion);
    }
    
    if (suggestion instanceof ICompositeSuggestion) {
      List<IdentifierSuggestion> suggestions = new ArrayList<>();
      List<ISuggestion> childSuggestions = ((ICompositeSuggestion) suggestion).getChildSuggestions();
      for (ISuggestion childSuggestion : childSuggestions) {
        suggestions.addAll(getTypeSuggestions(childSuggestion));
      }

      return suggestions;
    }

    // Leaf suggestions that need no import yield an empty list, so they add nothing to a parent's
    // result.
    return Collections.emptyList();
  }
}
