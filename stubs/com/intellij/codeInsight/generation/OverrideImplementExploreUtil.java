// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.infos.CandidateInfo;
import com.intellij.psi.util.MethodSignature;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The methods of a class's supers (those the stand-in knows: of the same file) that it may override or implement. */
public class OverrideImplementExploreUtil {
    /** Abstract methods not yet implemented (toImplement), or the other methods and constructors not yet overridden. */
    public static Collection<CandidateInfo> getMethodsToOverrideImplement(PsiClass aClass, boolean toImplement) {
        return getMapToOverrideImplement(aClass, toImplement, true).values();
    }

    public static Map<MethodSignature, CandidateInfo> getMapToOverrideImplement(PsiClass aClass, boolean toImplement,
            boolean skipImplemented) {
        Map<MethodSignature, CandidateInfo> result = new LinkedHashMap<>();
        for (PsiClass superClass : aClass.getSupers()) {
            for (PsiMethod method : superClass.getAllMethods()) {
                boolean isAbstract = method.hasModifierProperty(PsiModifier.ABSTRACT);
                if (isAbstract != toImplement || method.hasModifierProperty(PsiModifier.PRIVATE)
                        || method.hasModifierProperty(PsiModifier.FINAL)
                        || method.hasModifierProperty(PsiModifier.STATIC) && !method.isConstructor()) {
                    continue;
                }
                MethodSignature signature = method.getSignature(PsiSubstitutor.EMPTY);
                boolean declared = !method.isConstructor() && aClass.findMethodBySignature(method, false) != null;
                if (!(skipImplemented && declared)) {
                    result.putIfAbsent(signature, new CandidateInfo(method, PsiSubstitutor.EMPTY));
                }
            }
        }
        return result;
    }
}
