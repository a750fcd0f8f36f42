/*
 * Decides which reading a block item that the parser left ambiguous should take, and can swap the
 * ambiguous PSI for the chosen one. getDisambiguatedElement tries the declaration-or-multiply
 * child first and then the declaration-or-function child. Each is settled by whether
 * TypeProvider.isTypeName reports its leading name as a type at this point. buildIR compiles
 * through the result, and getReference queues a write command that calls replaceWithDisambiguation
 * when the result is a call. The two list methods look at the declaration-or-multiply child: one
 * reports which identifier names a type, the other what each identifier resolves to by walking the
 * enclosing scopes.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPAmbiguousBlockItem;
import com.huawei.ideacpp.psi.CPPAmbiguousDeclOrFunction;
import com.huawei.ideacpp.psi.CPPAmbiguousDeclOrMultiply;
import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.ambiguity.ResolvedSimpleDeclaration;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.ScopeWalker;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mixin for {@link CPPAmbiguousBlockItem}.
 * The {@link #getDisambiguatedElement()} method returns an element that should
 * appear in the DOM tree in place of the AmbiguousBlock.
 */
public abstract class CPPAmbiguousBlockItemMixin extends ASTWrapperPsiElement implements CPPAmbiguousBlockItem {

  public CPPAmbiguousBlockItemMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public PsiReference getReference() {
    // getReference always returns null; its only effect is to queue the rewrite below when the
    // block reads as a call.
    CPPPsiElement disambiguate = getDisambiguatedElement();

    if (disambiguate instanceof CPPCallExpression) {
      // PSI changes need a write command, so the replacement is deferred to the application thread
      // instead of being made during this lookup. The isValid check drops the task if this element
      // was removed or reparsed before the task runs.
      ApplicationManager.getApplication().invokeLater(() -> {
        if (!isValid()) {
          return;
        }

        WriteCommandAction.runWriteCommandAction(getProject(),
            (Runnable) () -> replaceWithDisambiguation(disambiguate));
      });
    }

    return null;
  }

  @Nullable
  public final PsiElement replaceWithDisambiguation(CPPPsiElement disambiguate) {
    if (disambiguate == null) {
      return null;
    }

    // Without a backing document there is nothing to commit, so no replacement is attempted and
    // null is returned.
    PsiFile file = disambiguate.getContainingFile();
    Document document = file.getViewProvider().getDocument();
    if (document == null) {
      return null;
    }

    // Only the declaration-or-function child is ever replaced, so when it is absent this returns
    // null even if a disambiguation was passed in.
    CPPAmbiguousDeclOrFunction childFunction = getAmbiguousDeclOrFunction();
    if (childFunction == null) {
      return null;
    }

    PsiElement returnElement = null;
    try {
      // Committing before the replace keeps PSI and text in step so the replace works on current
      // content, and committing after pushes the edit into the document. Any exception is logged
      // only at debug level, and null is then returned.
      commitAndUnblockDocument(document);
      returnElement = childFunction.replace(disambiguate);
      commitAndUnblockDocument(document);
    } catch (Exception e) {
      Logger.getInstance(CPPAmbiguousBlockItemMixin.class)
          .debug("Could not update ambiguous block");
    }

    return returnElement;
  }

  private void commitAndUnblockDocument(Document document) {
    // Flush pending document changes and commit them to the PSI.
    PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(getProject());
    // Postponed operations are run and the document unblocked first, since a document blocked by
    // pending PSI changes cannot be committed.
    psiDocumentManager.doPostponedOperationsAndUnblockDocument(document);
    psiDocumentManager.commitDocument(document);
  }

  @Override
  public final CPPPsiElement getDisambiguatedElement() {
    // When both children exist, the declaration-or-multiply reading wins and the
    // declaration-or-function child is never checked. Null means neither child exists or the
    // chosen one could not be settled.
    CPPAmbiguousDeclOrMultiply declOrMultiply = getAmbiguousDeclOrMultiply();

    if (declOrMultiply != null) {
      return resolveDeclOrMultiply(declOrMultiply);
    }

    CPPAmbiguousDeclOrFunction declOrFunction = getAmbiguousDeclOrFunction();
    if (declOrFunction != null) {
      return resolveDeclOrFunction(declOrFunction);
    }

    return null;
  }

  private CPPPsiElement resolveDeclOrFunction(CPPAmbiguousDeclOrFunction declOrFunction) {
    // Only the first IDENTIFIER token decides the reading; with none the item stays undecided.
    ASTNode[] identifiers = declOrFunction.getNode().getChildren(
        TokenSet.create(CPPElementTypes.IDENTIFIER));

    if (identifiers.length <= 0) {
      return null;
    }

    CPPName callName = CPPName.fromString(identifiers[0].getText());
    boolean isDeclaration = TypeProvider.isTypeName(this, callName);

    // For "foo(x);" where foo is not a type name here, the whole text is reparsed as a call
    // expression. If foo is a type, the statement is a declaration and null is returned, since no
    // declaration element is built here.
    return !isDeclaration
             // Could be a call or it could be T* with T defined AFTER the current location.
             ? CPPElementFactory.produceExpression(this, declOrFunction.getText(), CPPCallExpression.class)
             : null;
  }

  private CPPPsiElement resolveDeclOrMultiply(CPPAmbiguousDeclOrMultiply declOrMultiply) {
    ASTNode node = declOrMultiply.getNode();

    // Assumptions is that the list is of the form
    //  [d] CPPAmbiguousDeclOrMultiply(CPPAmbiguousIdentifier, CPPAmbiguousIdentifier)
    ASTNode[] identifiers = node.getChildren(TokenSet.create(CPPElementTypes.AMBIGUOUS_IDENTIFIER));
    // Requires at least two ambiguous identifiers. For "T * x;" lhs is "T" and rhs is "x". If T
    // names a type here, a ResolvedSimpleDeclaration of x under this node's parent is returned;
    // otherwise the result is null, leaving the text as the product T * x.
    String lhs = identifiers[0].getText();
    String rhs = identifiers[1].getText();

    CPPName lhsName = CPPName.fromString(lhs);
    boolean isDeclaration = TypeProvider.isTypeName(this, lhsName);

    return isDeclaration
               ? new ResolvedSimpleDeclaration(node, getParent(), rhs)
               : null;
  }

  @Override
  public List<CPPPsiElement> getElementsResolvingToTypes() {
    // The list holds at most one element: the first ambiguous identifier of the
    // declaration-or-multiply child, and only when it names a type. A missing child, a missing
    // identifier or a non-type name all give an empty list.
    List<CPPPsiElement> types = new ArrayList<>();

    CPPAmbiguousDeclOrMultiply declOrMultiply = PsiTreeUtil.getChildOfType(this,
        CPPAmbiguousDeclOrMultiply.class);

    if (declOrMultiply == null) {
      return types;
    }

    // first element should be a type
    CPPAmbiguousIdentifier maybeType = PsiTreeUtil.getChildOfType(declOrMultiply,
            CPPAmbiguousIdentifier.class);

    if (maybeType == null) {
      return types;
    }

    CPPName lhsName = CPPName.fromString(maybeType.getIdent().getText());
    boolean isType = TypeProvider.isTypeName(this, lhsName);

    if (!isType) {
      return types;
    }

    types.add(maybeType);

    return types;
  }

  @Override
  @NotNull
  public List<Pair<CPPAmbiguousIdentifier, List<ISymbol>>> getElementsWithResolution() {
    // Every identifier, not just the left one, gets its own lookup starting from this block item's
    // scopes. An empty symbol list in a pair means the walk found nothing for that name.
    List<Pair<CPPAmbiguousIdentifier, List<ISymbol>>> resolutions = new ArrayList<>();

    CPPAmbiguousDeclOrMultiply declOrMultiply = PsiTreeUtil.getChildOfType(this,
      CPPAmbiguousDeclOrMultiply.class);

    if (declOrMultiply == null) {
      return resolutions;
    }

    CPPAmbiguousIdentifier[] identifiers = PsiTreeUtil.getChildrenOfType(declOrMultiply,
      CPPAmbiguousIdentifier.class);

    if (identifiers == null) {
      return resolutions;
    }

    for (CPPAmbiguousIdentifier identifier : identifiers) {
      if (identifier == null) {
        continue;
      }

      CPPName callName = CPPName.fromString(identifier.getIdent().getText());
      CIdExpressionResolveCollector lhsResolver = new CIdExpressionResolveCollector(callName, SymbolCollector.NameKind.DEFAULT);
      ScopeWalker.walkScopes(this, lhsResolver);

      List<ISymbol> lhsResolution = lhsResolver.getResolution();
      resolutions.add(Pair.create(identifier, lhsResolution));
    }

    return resolutions;
  }

  @Override
  public final int buildIR(AnalysisUnit.Builder builder) {
    // If the type or expression hasn't been defined, we can't build it.  In that case,
    // throw a MalformedCodeForIRException and just don't build IR.
    CPPPsiElement disambiguatedElement = getDisambiguatedElement();
    // IR comes from the chosen reading, so the ambiguous node itself emits nothing; with no
    // reading, the exception tells the caller to skip IR for this code.
    if (disambiguatedElement != null) {
      return disambiguatedElement.buildIR(builder);
    } else {
      throw new MalformedCodeForIRException();
    }
  }

}
