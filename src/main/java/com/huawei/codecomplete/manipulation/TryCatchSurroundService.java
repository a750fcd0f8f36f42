/*
 * Wraps statements inserted by a completion in try/catch when they throw checked exceptions that
 * the code does not already handle. The suggestion's exception class names are resolved to types
 * and filtered, and the remaining exceptions and an optional rethrow type are passed to a
 * CustomTryCatchSurrounder. Because wrapping shifts the text, the caret position is saved
 * beforehand and restored afterwards. If the surrounder returns a range, the caret moves to that
 * range and selects it.
 */
package com.huawei.codecomplete.manipulation;

import com.huawei.code.complete.suggestions.IExtendedSuggestionService;
import com.huawei.code.complete.suggestions.ISuggestion;
import com.huawei.code.complete.suggestions.ISuggestionService;
import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.huawei.codecomplete.service.SuggestionServiceProvider;
import com.intellij.codeInsight.ExceptionUtil;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TryCatchSurroundService {
  /**
   * Returns without changes when no statements were added, the first one is outside a method, or
   * every exception is unchecked or already handled.
   */
  public static void surroundWithTryCatch(@Nonnull PsiElement position,
      @Nonnull List<PsiStatement> addedStatements,
      @Nonnull InsertionContext insertionContext,
      @Nonnull ISuggestion toApply,
      @Nullable SmartAssistSettings.ExceptionHandlingMode exceptionHandlingMode) {
    Objects.requireNonNull(position);
    Objects.requireNonNull(toApply);
    Objects.requireNonNull(insertionContext);
    Objects.requireNonNull(addedStatements);

    if (addedStatements.isEmpty()) {
      return;
    }

    PsiStatement firstStatement = addedStatements.get(0);
    // Non-strict lookup: the statement itself counts if it is a method, though normally its
    // enclosing method is found.
    PsiMethod parentMethod = PsiTreeUtil.getNonStrictParentOfType(firstStatement, PsiMethod.class);
    if (parentMethod == null) {
      return;
    }

    Editor editor = insertionContext.getEditor();
    // The first statement's line before wrapping is compared with its line afterwards to measure
    // how far wrapping pushed it down.
    int initialNum = editor.getDocument().getLineNumber(firstStatement.getTextOffset());
    int col = editor.getCaretModel().getLogicalPosition().column;
    int line = editor.getCaretModel().getLogicalPosition().line;

    Project project = firstStatement.getProject();

    // Names are resolved across all project and library scopes, so even an unknown name yields a
    // class type.
    List<PsiClassType> wantedExceptions = ((List<String>) toApply.exceptions())
        .stream()
        .map(className -> PsiType.getTypeByName(className, project, GlobalSearchScope.allScope(project)))
        .collect(Collectors.toList());
    List<PsiClassType> toHandle = new ArrayList<>();
    // With a single added statement, check handling at the completion position instead of the statement itself
    PsiElement thrownFrom = addedStatements.size() > 1 ? firstStatement : position;
    // Unchecked exceptions are skipped because Java never requires them to be caught.
    for (PsiClassType curExceptionType : wantedExceptions) {
      if (ExceptionUtil.isUncheckedException(curExceptionType)
          || ExceptionUtil.isHandled(curExceptionType, thrownFrom)) {
        continue;
      }

      toHandle.add(curExceptionType);
    }

    if (toHandle.isEmpty()) {
      return;
    }

    ISuggestionService service = SuggestionServiceProvider.getInstance().getSuggestionService(project);

    String excClassName = null;
    // A rethrow type is used only in SURROUND_AND_THROW mode and only when the service can name
    // the rethrow class; otherwise null is passed.
    if (exceptionHandlingMode == SmartAssistSettings.ExceptionHandlingMode.SURROUND_AND_THROW
        && service instanceof IExtendedSuggestionService) {
      excClassName = ((IExtendedSuggestionService) service).getRethrowExceptionClass();
    }

    // Moves the caret to the document start before editing, so it does not sit inside the text
    // being rewritten.
    editor.getCaretModel().moveToLogicalPosition(new LogicalPosition(0, 0));

    TextRange textRange = null;

    try {
      ITryCatchSurrounder surrounder = new CustomTryCatchSurrounder();
      surrounder.setExceptions(toHandle);
      surrounder.setRethrowType(
          excClassName != null ?
              PsiType.getTypeByName(excClassName, project, GlobalSearchScope.allScope(project))
          : null
      );

      textRange = surrounder.surroundElements(insertionContext.getProject(),
          editor, addedStatements.toArray(new PsiElement[0]));
    } catch (IncorrectOperationException e) {
      // On failure the error is logged, textRange stays null, and the caret is still restored
      // below.
      Logger.getInstance(CustomTryCatchSurrounder.class).error(e);
    }

    int newNum = editor.getDocument().getLineNumber(firstStatement.getTextOffset());

    LogicalPosition logicalPosition = new LogicalPosition(line + (newNum - initialNum), col);
    editor.getCaretModel().moveToLogicalPosition(logicalPosition);

    // A returned range overrides the restored caret: the caret jumps to its start and the whole
    // range is selected.
    if (textRange != null) {
      int offset = textRange.getStartOffset();
      editor.getCaretModel().moveToOffset(offset);
      editor.getScrollingModel().scrollToCaret(ScrollType.RELATIVE);
      editor.getSelectionModel()
          .setSelection(textRange.getStartOffset(), textRange.getEndOffset());
    }
  }
}
