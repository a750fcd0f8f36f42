// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the reference contributors that plugin.xml registers for the element's language (or for any language) for the
 * element's references: each provider whose pattern accepts the element adds its references.
 */
public final class ReferenceProvidersRegistry {
    private static final String POINT = "com.intellij.psi.referenceContributor";

    private static final Map<Object, PsiReferenceRegistrar> REGISTRARS = Collections.synchronizedMap(new IdentityHashMap<>());

    private ReferenceProvidersRegistry() {
    }

    public static PsiReference[] getReferencesFromProviders(PsiElement element) {
        List<PsiReference> result = new ArrayList<>();
        for (ExtensionsAreaImpl.Registered registered : ExtensionsAreaImpl.getRegistered(POINT)) {
            if (!(registered.instance instanceof PsiReferenceContributor)) {
                continue;
            }
            String language = registered.attributes.get("language");
            if (language != null && !"any".equals(language) && !element.getLanguage().isKindOf(language)) {
                continue;
            }
            PsiReferenceRegistrar registrar = REGISTRARS.computeIfAbsent(registered.instance, contributor -> {
                PsiReferenceRegistrar created = new PsiReferenceRegistrar();
                ((PsiReferenceContributor) contributor).registerReferenceProviders(created);
                return created;
            });
            // Providers run in the order the registrar lists them, and the registry runs no
            // others. The host instead orders providers by the priority given when they were
            // registered.
            for (Object[] entry : registrar.getRegistered()) {
                ProcessingContext context = new ProcessingContext();
                if (((ElementPattern<?>) entry[0]).accepts(element, context)) {
                    Collections.addAll(result, ((PsiReferenceProvider) entry[1]).getReferencesByElement(element, context));
                }
            }
        }
        return result.toArray(PsiReference.EMPTY_ARRAY);
    }
}
