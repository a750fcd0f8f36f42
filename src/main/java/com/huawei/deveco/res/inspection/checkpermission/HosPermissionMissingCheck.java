/*
 * Inspects Java method calls and reports those whose target method has an external
 * ohos.security.permission.NeedsPermission annotation listing permissions that the calling module
 * does not request. The visitor resolves each call to its method, finds the containing class by
 * qualified name, and looks up the matching method declared there. handleCheckAndFix reads the
 * annotation's value, any and all attributes. getIssueInformation compares each listed permission
 * with ConfigFileUtil.getReqPermissions and builds the message. When anything is missing, one
 * problem is registered with a HosPermissionMissQuickFix for each missing permission.
 */
package com.huawei.deveco.res.inspection.checkpermission;

import com.huawei.deveco.res.inspection.base.ConfigFileUtil;
import com.intellij.codeInsight.ExternalAnnotationsManager;
import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiAnnotationParameterList;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class HosPermissionMissingCheck extends AbstractBaseJavaLocalInspectionTool {
    private static final Logger LOG = Logger.getInstance(HosPermissionMissingCheck.class);

    public HosPermissionMissingCheck() {
    }

    @Override
    public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new JavaElementVisitor() {
            @NonNls
            @Override
            public void visitMethodCallExpression(PsiMethodCallExpression expression) {
                // Calling super first keeps the default visiting behaviour before this check runs.
                super.visitMethodCallExpression(expression);
                try {
                    // Stays empty when the call resolves to something other than a method, so the
                    // class lookup below is then done with an empty name.
                    String classReference = "";
                    PsiReferenceExpression methodCallReference = expression.getMethodExpression();
                    if (methodCallReference.getReference() == null) {
                        return;
                    }
                    PsiElement psiElement = methodCallReference.getReference().resolve();
                    if (psiElement instanceof PsiMethod) {
                        PsiMethod psiMethod = (PsiMethod)psiElement;
                        PsiClass psiClass = psiMethod.getContainingClass();
                        classReference = psiClass.getQualifiedName();
                    }
                    Project project = methodCallReference.getProject();
                    JavaPsiFacade instance = JavaPsiFacade.getInstance(project);
                    // allScope covers library classes as well as project sources.
                    PsiClass targetClass = instance.findClass(classReference, GlobalSearchScope.allScope(project));
                    if (targetClass == null) {
                        return;
                    }
                    // With checkBases false, only methods declared in targetClass itself are
                    // matched, not inherited ones.
                    PsiMethod annotationMarkedMethod = targetClass.findMethodBySignature(expression.resolveMethod(), false);
                    if (annotationMarkedMethod == null) {
                        return;
                    }
                    handleCheckAndFix(expression, methodCallReference, project, annotationMarkedMethod, holder);
                } catch (IllegalArgumentException e) {
                    // Only IllegalArgumentException is handled here; the call is skipped with a
                    // warning.
                    LOG.warn("HosPermissionMissingCheckInspection:: Ignore IllegalArgumentException");
                }
            }
        };
    }

    private void handleCheckAndFix(PsiMethodCallExpression expression, PsiReferenceExpression methodCallReference,
                                   Project project, PsiMethod annotationMarkedMethod, @NotNull ProblemsHolder holder) {
        // Ends up true if any attribute reported a missing permission, because each result is ORed
        // in.
        boolean isExitIssue = false;
        // Gathers missing permissions from all attributes in order; a permission listed under two
        // attributes can appear twice.
        List<String> missPermission = new ArrayList<>(3);
        // The message begins with the call's text, for example "Missing permissions required by
        // foo.bar:", and getIssueInformation appends each missing permission on its own line.
        StringBuilder sb = new StringBuilder("Missing permissions required by ");
        sb.append(methodCallReference.getText());
        sb.append(":");
        // The module of the calling code, whose configuration supplies the requested permissions.
        Module currentModule = ModuleUtilCore.findModuleForPsiElement(methodCallReference);
        if (currentModule == null) {
            return;
        }
        ExternalAnnotationsManager annotationsManager = ExternalAnnotationsManager.getInstance(project);
        // The annotation is read from external annotation data attached to the method, not from
        // its source.
        PsiAnnotation annotation =
                annotationsManager.findExternalAnnotation(annotationMarkedMethod, "ohos.security.permission.NeedsPermission");
        if (null == annotation) {
            return;
        }
        PsiAnnotationParameterList parameterList = annotation.getParameterList();
        @NotNull PsiNameValuePair[] attributes = parameterList.getAttributes();
        for (PsiNameValuePair attribute : attributes) {
            String attributeName = attribute.getAttributeName();
            // "value", "any" and "all" fall through into the "partial" case after being checked,
            // so all four reach continue; any other attribute name throws IllegalStateException.
            switch (attributeName) {
                case "value":
                case "any":
                case "all":
                    isExitIssue |= getIssueInformation(missPermission, sb, currentModule, annotation, attributeName);
                case "partial":
                    // ignore
                    continue;
                default:
                    throw new IllegalStateException("Unexpected value: " + attributeName);
            }
        }
        if (isExitIssue) {
            // Fixes are built only when a problem is reported, and every fix targets the same
            // module.
            List<HosPermissionMissQuickFix> hosPermissionMissQuickFixes = new ArrayList<>();
            for (String miss : missPermission) {
                HosPermissionMissQuickFix myQuickFix = new HosPermissionMissQuickFix(currentModule, miss);
                hosPermissionMissQuickFixes.add(myQuickFix);
            }
            HosPermissionMissQuickFix[] hosPermissionMissQuickFixesArray = new HosPermissionMissQuickFix[hosPermissionMissQuickFixes.size()];
            // The problem covers the whole call expression and carries all fixes, so the user
            // applies one permission per fix.
            holder.registerProblem(expression, sb.toString(), hosPermissionMissQuickFixes.toArray(hosPermissionMissQuickFixesArray));
        }
    }

    /**
     * Returns false when the attribute is absent, or for "value" and "any" as soon as one listed
     * permission is already requested. Otherwise it adds each unrequested permission to the
     * message and to missPermission, and returns whether it added any.
     */
    private boolean getIssueInformation(List<String> missPermission, StringBuilder sb, Module currentModule,
                                        PsiAnnotation annotation, String type) {
        // Takes the attribute named by type from the annotation itself, so the caller passes only
        // the name.
        PsiAnnotationMemberValue value = annotation.findAttributeValue(type);
        if (value == null) {
            return false;
        }
        // Strip quotes, braces and whitespace from the attribute text, then split it on commas
        String permissionStr = value.getText();
        // For example, the text {"a.X", "a.Y"} becomes a.X,a.Y and splits into [a.X, a.Y], while a
        // single "a.X" gives [a.X]; asterisks are removed as well.
        String[] permissions = permissionStr.replaceAll("[\"\\s*\\t\\n\\r{}]", "").split("[,]");
        List<String> configPermissions = ConfigFileUtil.getReqPermissions(currentModule);
        // Marks where this attribute's output starts, so a rollback removes only its own text and
        // entries and leaves those of earlier attributes.
        int sbStart = sb.length();
        int missStart = missPermission.size();
        for (int i = 0; i < permissions.length; i++) {
            // For "all", an already requested permission is skipped and checking goes on with the
            // next one.
            if (configPermissions.contains(permissions[i])) {
                if (!type.equals("all")) {
                    // For "value" and "any", one requested permission is enough, so this attribute's
                    // part of the message is dropped and no problem is reported for it.
                    sb.delete(sbStart, sb.length());
                    missPermission.subList(missStart, missPermission.size()).clear();
                    return false;
                }
            } else {
                sb.append(System.lineSeparator());
                sb.append(permissions[i]);
                missPermission.add(permissions[i]);

                // A separator follows whenever the permission is not last in the attribute's full
                // list; "value" never gets one.
                switch (type) {
                    case "any":
                        if (i != permissions.length - 1) {
                            sb.append(" or ");
                        }
                        break;
                    case "all":
                        if (i != permissions.length - 1) {
                            sb.append(" and ");
                        }
                        break;
                }
            }
        }
        // True only when this attribute added at least one entry.
        return missPermission.size() > missStart;
    }
}
