/*
 * Builds quick-fix actions for a call whose argument types do not fit a function type, by editing
 * copies of the argument types and re-running the function's matching. Four kinds are tried in
 * order: inserting a placeholder argument, removing one argument, casting arguments, and adding an
 * explicit coercion from a struct argument. Each matchArguments probe gets a fresh list and a
 * fresh deduction map. The PSI arguments are used only to build the resulting actions.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.conversion.Conversion;
import com.huawei.ideacpp.conversion.ConversionUtil;
import com.huawei.ideacpp.intention.AddArgHole;
import com.huawei.ideacpp.intention.AddArgumentCasts;
import com.huawei.ideacpp.intention.AddExplicitCoercionAndExplicitCast;
import com.huawei.ideacpp.intention.RemoveArg;
import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FunctionMatchUtil {

  public static List<IntentionAction> collectFixes(
      CPPArgumentList argumentList, List<CPPType> argTypes, FunctionType fn,
      int varargStart) {
    ArrayList<IntentionAction> fixes = new ArrayList<>();
    List<PsiElement> arguments = Arrays.asList(argumentList.getChildren());

    addArgumentHoles(argumentList, fn, argTypes, fixes);

    addRemovalFixes(arguments, fn, argTypes, fixes);

    addCastFixes(arguments, fn, argTypes, fixes, varargStart);

    addCoercionFix(arguments, fn, argTypes, fixes);
    return fixes;
  }

  private static void addArgumentHoles(
      CPPArgumentList argumentList, FunctionType fn, List<CPPType> argTypes,
      ArrayList<IntentionAction> fixes) {
    // The bound is inclusive so a hole can also go after the last argument: two arguments give
    // positions 0, 1 and 2.
    for (int i = 0; i <= argTypes.size(); i++) {
      ArrayList<CPPType> changedArgTypes = new ArrayList<>(argTypes);
      changedArgTypes.add(i, null);
      // A new map per attempt keeps deductions from one trial out of the next.
      if (fn.matchArguments(changedArgTypes, new HashMap<>(), true)) {
        fixes.add(new AddArgHole(i, argumentList));
      }
    }
  }

  private static void addRemovalFixes(
      List<PsiElement> arguments, FunctionType fn, List<CPPType> argTypes, ArrayList<IntentionAction> fixes) {
    // Removal is offered only when the call has more argument elements than the function has
    // parameters.
    if (fn.getParameterTypes().size() >= arguments.size()) {
      return;
    }
    for (int i = 0; i < argTypes.size(); ++i) {
      ArrayList<CPPType> changedArgTypes = new ArrayList<>(argTypes);
      changedArgTypes.remove(i);
      PsiElement element = arguments.get(i);
      // Elements that are not CPP PSI elements get no removal fix, but the index still advances
      // with argTypes.
      if (element instanceof CPPPsiElement) {
        if (fn.matchArguments(changedArgTypes, new HashMap<>(), true)) {
          fixes.add(new RemoveArg((CPPPsiElement) element, i));
        }
      }
    }
  }

  private static void addCastFixes(
      List<PsiElement> arguments, FunctionType fn, List<CPPType> argTypes,
      ArrayList<IntentionAction> fixes, int varargStart) {
    ArrayList<CPPType> conversions = new ArrayList<>();
    boolean foundConversion = false;
    List<CPPType> parameterTypes = fn.getParameterTypes();
    // Casts are proposed only when there are exactly as many arguments as parameters.
    if (parameterTypes.size() != argTypes.size()) {
      return;
    }
    for (int i = 0; i < argTypes.size(); i++) {
      CPPType argType = argTypes.get(i);
      CPPType paramType = parameterTypes.get(i);
      // Null entries need no cast. A type that promotes to the parameter also needs none, such as
      // a char argument for an unqualified int parameter.
      if (paramType == null || argType == null || paramType.isEquivalentTo(argType)
            || argType instanceof BuiltinType && paramType.isEquivalentTo(((BuiltinType) argType).promote())) {
        conversions.add(null);
      } else if (ConversionUtil.findImplicitConversion(argType, paramType) != null) {
        // Implicit conversions get a cast only at or after varargStart; -1 means no variadic part,
        // so none of them is cast.
        if (varargStart == -1 || i < varargStart) {
          conversions.add(null);
        } else {
          foundConversion = true;
          conversions.add(paramType);
        }
      } else if (ConversionUtil.findExplicitConversion(argType, paramType) != null) {
        foundConversion = true;
        conversions.add(paramType);
      } else {
        // One argument with no conversion at all drops the whole cast fix.
        return;
      }
    }
    if (foundConversion) {
      fixes.add(new AddArgumentCasts(arguments, conversions));
    }
  }

  private static void addCoercionFix(
      List<PsiElement> arguments, FunctionType fn, List<CPPType> argTypes, ArrayList<IntentionAction> fixes) {
    int coerceIdx = -1;
    for (int i = 0; i < argTypes.size(); i++) {
      ArrayList<CPPType> changedArgTypes = new ArrayList<>(argTypes);
      if (argTypes.get(i) == null) {
        continue;
      }
      changedArgTypes.set(i, null);
      // A candidate must make the call match once blanked alone, must have a parameter at its
      // index, and must lack an implicit conversion to it.
      if (!fn.matchArguments(changedArgTypes, new HashMap<>(), true)) {
        continue;
      }
      if (i >= fn.getParameterTypes().size()
          || ConversionUtil.findImplicitConversion(argTypes.get(i), fn.getParameterTypes().get(i)) != null) {
        continue;
      }
      // A second candidate makes the choice ambiguous, so no coercion fix is offered.
      if (coerceIdx != -1) {
        return;
      }
      coerceIdx = i;
    }
    if (coerceIdx == -1 || arguments.size() <= coerceIdx) {
      return;
    }
    CPPType wantsType = fn.getParameterTypes().get(coerceIdx);
    CPPType curType = argTypes.get(coerceIdx);
    // Only a struct argument with no existing explicit conversion gets a fix on the struct's
    // declaration.
    if (!(curType instanceof StructType)) {
      return;
    }
    Conversion conversion = ConversionUtil.findExplicitConversion(curType, wantsType);
    if (conversion != null) {
      return;
    }
    // The suffix numbers arguments from 1, so index 0 reads to argument #1.
    fixes.add(new AddExplicitCoercionAndExplicitCast(wantsType, arguments.get(coerceIdx),
        ((StructType) curType).getDeclaration(),
        " to argument #" + (coerceIdx + 1)));
  }
}
