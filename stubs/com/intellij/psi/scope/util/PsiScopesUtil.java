// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.scope.util;

public class PsiScopesUtil {
}
