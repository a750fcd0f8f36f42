/*
 * Shared machinery for parameter hints on C++ calls, new-expressions and declarations. Each
 * subclass finds its owner element, resolves the candidates, stores them in the protected
 * overloads field and supplies the owner's argument elements. This class turns each candidate's
 * function type into a comma-separated label and highlights the parameter under the caret. It
 * greys out candidates whose parameters cannot accept the current argument types.
 * updateParameterInfo derives the current index from argument offsets, and
 * findElementForUpdatingParameterInfo ends the hint once the caret leaves the owner. The overloads
 * field is per-instance state written by showParameterInfo and read during updateUI.
 */
package com.huawei.ideacpp.editor.parameterInfo;

import com.huawei.ideacpp.conversion.ConversionUtil;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.TypedResolveResult;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.parameterInfo.ParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPParameterInfoHandlerBase<Owner extends PsiElement> implements ParameterInfoHandler<Owner, ResolveResult> {
  @Override
  public boolean couldShowInLookup() {
    return true;
  }

  @Nullable
  @Override
  public Object[] getParametersForLookup(LookupElement item, ParameterInfoContext context) {
    // TODO check how to use this here
    return new Object[0];
  }

  /**
   * Written by each subclass's showParameterInfo; while it is null, matchesOverload reports every
   * item as not matching.
   */
  protected List<OverloadUtil.Overload> overloads;

  /**
   *
   * @param element the parameter owner, e.g. a {@link CPPCallExpression}
   * @return the argument elements of the given owner
   */
  abstract PsiElement[] getParameterElements(Owner element);

  /**
   * Returns one entry per argument, or null where an argument is not a CPPPsiElement; matching
   * later skips those null positions rather than failing on them.
   */
  List<CPPType> getArgumentTypes(Owner owner) {

    return ContainerUtil.map(
            getParameterElements(owner),
            (PsiElement arg) -> {
              if (arg instanceof CPPPsiElement) {
                return ((CPPPsiElement) arg).getNonPropagatableType();
              } else {
                return null;
              }
            }
    );
  }

  private boolean matchesOverload(ParameterInfoUIContext context, ResolveResult parameter) {
    if (overloads == null)
      return false;

    // Unchecked cast; it relies on subclasses passing their own Owner type to showHint.
    Owner owner = (Owner) context.getParameterOwner();
    List<CPPType> argTypes = getArgumentTypes(owner);

    // without any argument types no overload is considered matching
    if (argTypes.size() <= 0) {
      return false;
    }

    // if any overload of this element accepts the arguments, just return true;
    for (OverloadUtil.Overload overload : overloads) {
      if (overload.psi != parameter.getElement())
        continue;

      boolean match = true;
      List<CPPType> parameterTypes = overload.type.getParameterTypes();
      // Fewer arguments than parameters is accepted and only the typed positions are checked. For
      // example, 2 arguments against a 3-parameter function compare positions 0 and 1. More
      // arguments than parameters fails.
      if (argTypes.size() <= parameterTypes.size()) {
        for (int i=0; i<argTypes.size(); i++) {
          CPPType parameterType = parameterTypes.get(i);
          CPPType argType = argTypes.get(i);
          // An unknown type on either side does not count against the candidate.
          if (argType==null || parameterType==null || parameterType.isEquivalentTo(argType)) {
            continue;
          }
          // canBindTo acts as a hard gate: when it fails, no conversion is tried for that
          // position.
          if (!parameterType.canBindTo(argType)) {
            match = false;
            break;
          }
          // Any one of plain compatibility, type matching with a fresh substitution map, or an
          // implicit conversion lets this position pass.
          if (parameterType.isCompatibleWith(argType)
          || CPPType.matchTypes(argType, parameterType, new HashMap<>()) // TODO: do we need SubstMap?
          || ConversionUtil.findImplicitConversion(argType, parameterType)!=null)
          {
            continue;
          } else {
            match = false;
            break;
          }
        }
      } else {
        match = false;
      }
      if (match) return true;
    }

    // Second pass: when no direct match was found, overload ranking decides. For a member call
    // such as obj.f(x), obj's type is passed as the prefix; otherwise the prefix is null.
    PsiElement parameterOwner = context.getParameterOwner();
    CPPExpression prefixExp;
    prefixExp  = parameterOwner instanceof CPPCallExpression
            ? ((CPPCallExpression) parameterOwner).getExpression()
            : null;

    prefixExp = prefixExp instanceof CPPMemberExpression
            ? ((CPPMemberExpression) prefixExp).getExpression()
            : null;

    CPPType prefixType;
    prefixType = prefixExp != null ? prefixExp.getType() : null;
    ResolveResult[] bestOverloads = OverloadUtil.chooseBestOverload(
            argTypes,
            overloads,
            prefixType,
            true
    );

    // If ranking returned this element, that result's validity decides.
    for (ResolveResult result : bestOverloads) {
      if (result.getElement() == parameter.getElement()) {
        return result.isValidResult();
      }
    }

    // Reached when ranking did not return this element. If ranking chose another element this item
    // does not match; only when ranking chose nothing does the item's own validity decide.
    return bestOverloads.length == 0 && parameter.isValidResult();

  }

  @Nullable
  private static FunctionType getFunctionType(ResolveResult parameterInfoContext) {
    // A typed result's own type takes priority and is used even when its element is not a
    // Declarator; otherwise the declarator's type is read.
    if (parameterInfoContext instanceof TypedResolveResult) {
      CPPType type = ((TypedResolveResult) parameterInfoContext).getType();
      return type instanceof FunctionType ? (FunctionType) type : null;
    } else if (!(parameterInfoContext.getElement() instanceof Declarator)) {
      return null;
    }
    Declarator declarator = (Declarator) parameterInfoContext.getElement();
    CPPType type = declarator.getTypeOfDeclarator();
    if (!(type instanceof FunctionType)) {
      return null;
    }
    return (FunctionType) type;
  }

  @Nullable
  public List<String> getParameterDescriptions(ResolveResult res) {
    FunctionType type = getFunctionType(res);
    return type != null ? type.getParameterDescriptions() : null;
  }

  @Override
  public void updateUI(ResolveResult p, @NotNull ParameterInfoUIContext context) {
    // Needed only for the varargs suffix; the descriptions themselves come from
    // getParameterDescriptions.
    FunctionType type = getFunctionType(p);
    List<String> parameterDescriptions = this.getParameterDescriptions(p);
    if (parameterDescriptions == null) {
      return;
    }
    StringBuilder buffer = new StringBuilder();
    boolean isFirst = true;
    int highlightStartOffset = -1;
    int highlightEndOffset = -1;
    // Computed once per item; a non-matching item is drawn disabled and its named parameters are
    // not highlighted.
    boolean isEnabled = this.matchesOverload(context, p);

    for(int i = 0; i < parameterDescriptions.size(); ++i) {
      if (isFirst) {
        isFirst = false;
      } else {
        buffer.append(", ");
      }

      String paramDescription = parameterDescriptions.get(i);
      // The offsets are taken before the append, so they cover the description about to be added.
      // For example, with "int a", "char b" and index 1, the start is 7 and the end is 13.
      if (isEnabled && i == context.getCurrentParameterIndex()) {
        highlightStartOffset = buffer.length();
        highlightEndOffset = highlightStartOffset + paramDescription.length();
      }

      buffer.append(paramDescription);
    }

    // A variadic function gets a trailing "...", which is highlighted when the caret is past the
    // named parameters; this happens even for disabled items.
    if (type != null && type.isVarargs()) {
      // isFirst is still true only when there are no named parameters, so a lone "..." gets no
      // leading comma.
      if (!isFirst) {
        buffer.append(", ");
      }

      if (context.getCurrentParameterIndex() >= parameterDescriptions.size()) {
        highlightStartOffset = buffer.length();
        highlightEndOffset = highlightStartOffset + 3;
      }

      buffer.append("...");
    }

    String text = buffer.toString();
    context.setUIComponentEnabled(isEnabled);
    // Offsets left at -1 mean nothing is highlighted; the fourth argument marks non-matching items
    // as disabled.
    context.setupUIComponentPresentation(text, highlightStartOffset, highlightEndOffset, !isEnabled, false, false, context.getDefaultParameterColor());
  }

  @Override
  public void updateParameterInfo(@NotNull Owner owner, @NotNull UpdateParameterInfoContext context) {
    PsiElement[] parameters = getParameterElements(owner);
    if (parameters == null) {
      context.setCurrentParameter(0);
      return;
    }
    int i = 0;
    // The current parameter is the last argument that starts at or before the caret. For arguments
    // at offsets 10 and 15, a caret at 12 breaks at i=1 and gives index 0, while a caret at 20
    // ends with i=2 and gives index 1.
    for (i = 0; i < parameters.length; ++i) {
      if (context.getOffset() < parameters[i].getTextOffset()) {
        break;
      }
    }
    context.setCurrentParameter(i == 0 ? 0 : i - 1);
  }

  @Nullable
  @Override
  public Object findElementForUpdatingParameterInfo(@NotNull UpdateParameterInfoContext context) {
    PsiElement owner = context.getParameterOwner();
    // Checks one character back, like the find methods, so a caret just after the owner's last
    // character keeps the hint; at offset 0 the check uses -1 and fails.
    if (owner.getTextRange().contains(context.getOffset() - 1)) {
      return owner;
    } else {
      return null;
    }
  }
}
