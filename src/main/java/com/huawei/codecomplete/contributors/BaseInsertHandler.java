/*
 * Subclasses implement doInsert, and handleInsert reports the suggestion string before delegating
 * to it. The protected helpers serve doInsert. overwriteTopmostReference trims reference text left
 * after the tail offset. addImports finds existing imports by matching regular expressions against
 * the document text, not through the PSI. Both helpers commit the document so that the PSI matches
 * the edited text.
 */
package com.huawei.codecomplete.contributors;

import com.huawei.code.complete.suggestions.ISuggestion;
import com.huawei.code.complete.util.TypeNameUtil;
import com.huawei.codecomplete.app.ReportingUtil;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

/**
 * Inserts a suggestion of the assistant: reports it as applied, then lets the subclass edit the document.
 */
public abstract class BaseInsertHandler implements InsertHandler<LookupElementDecorator<LookupElement>> {
    /**
     * Matches a whole import or package statement at a line start, wildcards included. The end of
     * the last match is where new imports go.
     */
    private static final Pattern IMPORT_OR_PACKAGE = Pattern.compile("^\\s*(import|package)\\s+[\\w.*\\s]+;",
            Pattern.MULTILINE);

    protected final ISuggestion suggestion;

    protected BaseInsertHandler(@Nonnull ISuggestion suggestion) {
        this.suggestion = suggestion;
    }

    @Override
    public void handleInsert(@Nonnull InsertionContext context, @Nonnull LookupElementDecorator<LookupElement> item) {
        ReportingUtil.reportApply(suggestion.suggestionString());
        doInsert(context, item);
    }

    protected abstract void doInsert(@Nonnull InsertionContext context,
            @Nonnull LookupElementDecorator<LookupElement> item);

    /**
     * Deletes what is left of the reference under the caret after the inserted text, as completing with Tab replaces
     * the whole reference.
     */
    protected void overwriteTopmostReference(InsertionContext context) {
        // The PSI must reflect the inserted text before the reference at the tail can be found.
        context.commitDocument();
        PsiJavaCodeReferenceElement ref = PsiTreeUtil.findElementOfClassAtOffset(context.getFile(),
                context.getTailOffset() - 1, PsiJavaCodeReferenceElement.class, false);
        if (ref != null) {
            // The search climbs from the innermost reference to the outermost qualified one, so
            // for "a.b.c" the whole chain's range is used. If the inserted text ends at offset 10
            // and that range ends at 14, the characters 10 to 13 are deleted. If the range ends at
            // or before 10, nothing is deleted.
            while (ref.getParent() instanceof PsiJavaCodeReferenceElement) {
                ref = (PsiJavaCodeReferenceElement) ref.getParent();
            }
            int end = ref.getTextRange().getEndOffset();
            if (end > context.getTailOffset()) {
                context.getDocument().deleteString(context.getTailOffset(), end);
            }
        }
    }

    /**
     * Adds an import statement for each qualified type that is not yet imported, not in java.lang and not in the
     * file's own package: after the last import, else after the package statement.
     */
    protected void addImports(List<String> imports, InsertionContext context) {
        PsiFile file = context.getFile();
        if (!(file instanceof PsiJavaFile)) {
            return;
        }
        String packageName = ((PsiJavaFile) file).getPackageName();
        Document document = context.getDocument();
        boolean added = false;
        for (String type : imports) {
            String name = TypeNameUtil.withoutGenerics(TypeNameUtil.getBaseType(type));
            int dot = name.lastIndexOf('.');
            // A name without a dot gives an empty package and is skipped.
            String typePackage = dot < 0 ? "" : name.substring(0, dot);
            // The text is read again for each type, so imports added earlier in this loop count
            // for both the duplicate check and the insertion point. A type listed twice is
            // imported once.
            String text = document.getText();
            if (typePackage.isEmpty() || "java.lang".equals(typePackage) || typePackage.equals(packageName)
                    || Pattern.compile("^\\s*import\\s+" + Pattern.quote(name) + "\\s*;", Pattern.MULTILINE)
                    .matcher(text).find()) {
                continue;
            }
            // With no import or package statement, offset stays 0 and the import goes at the top,
            // followed by a newline. Otherwise it goes on a new line after the last match.
            int offset = 0;
            Matcher matcher = IMPORT_OR_PACKAGE.matcher(text);
            while (matcher.find()) {
                offset = matcher.end();
            }
            document.insertString(offset, offset == 0 ? "import " + name + ";\n" : "\nimport " + name + ";");
            added = true;
        }
        if (added) {
            // The document is committed once after all insertions, and only when something was
            // added.
            context.commitDocument();
        }
    }
}
