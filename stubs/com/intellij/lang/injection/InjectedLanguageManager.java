// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.injection;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Injected code: the registered multiHostInjector extensions are run on an injection host when the injected code at
 * an offset is asked for, and what they inject is parsed as a file of its language whose context is the host. The
 * files are kept with the host while its text stays the same.
 */
public class InjectedLanguageManager {
    /** The host an injected file is injected into. */
    public static final Key<PsiLanguageInjectionHost> INJECTION_HOST = Key.create("INJECTION_HOST");

    private static final Key<Object[]> INJECTED = Key.create("INJECTED_FILES");

    private final Project project;

    private InjectedLanguageManager(Project project) {
        this.project = project;
    }

    public static InjectedLanguageManager getInstance(Project project) {
        return new InjectedLanguageManager(project);
    }

    /** The places of the injected files in the host: the file, the range in the host, where that range starts in the file. */
    @SuppressWarnings("unchecked")
    private List<Object[]> places(PsiElement host) {
        if (!(host instanceof PsiLanguageInjectionHost)) {
            return new ArrayList<>();
        }
        String text = host.getText();
        Object[] cached = host.getUserData(INJECTED);
        if (cached != null && text.equals(cached[0])) {
            return (List<Object[]>) cached[1];
        }
        Registrar registrar = new Registrar((PsiLanguageInjectionHost) host);
        for (Object instance : ExtensionsAreaImpl.getInstances("com.intellij.multiHostInjector")) {
            MultiHostInjector injector = (MultiHostInjector) instance;
            if (injector.elementsToInjectIn().stream().anyMatch(kind -> kind.isInstance(host))) {
                injector.getLanguagesToInject(registrar, host);
            }
        }
        host.putUserData(INJECTED, new Object[] {text, registrar.injected});
        return registrar.injected;
    }

    /** The element of the injected code at an offset of the host file, or null where no code is injected. */
    public PsiElement findInjectedElementAt(PsiFile hostFile, int hostDocumentOffset) {
        for (PsiElement element = hostFile.findElementAt(hostDocumentOffset); element != null && element != hostFile;
                element = element.getParent()) {
            for (Object[] place : places(element)) {
                TextRange range = ((TextRange) place[1]).shiftRight(element.getTextRange().getStartOffset());
                if (range.getStartOffset() <= hostDocumentOffset && hostDocumentOffset <= range.getEndOffset()) {
                    return ((PsiFile) place[0]).findElementAt((int) place[2] + hostDocumentOffset - range.getStartOffset());
                }
            }
        }
        return null;
    }

    /** Collects what the injectors inject into one host; each injection is parsed as one file of its language. */
    private final class Registrar implements MultiHostRegistrar {
        private final PsiLanguageInjectionHost host;
        private final List<Object[]> injected = new ArrayList<>();
        private final StringBuilder text = new StringBuilder();
        private final List<Object[]> places = new ArrayList<>();
        private Language language;

        Registrar(PsiLanguageInjectionHost host) {
            this.host = host;
        }

        @Override
        public MultiHostRegistrar startInjecting(Language language) {
            this.language = language;
            text.setLength(0);
            places.clear();
            return this;
        }

        @Override
        public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost placeHost,
                TextRange rangeInsideHost) {
            text.append(prefix == null ? "" : prefix);
            if (placeHost == host) {
                places.add(new Object[] {null, rangeInsideHost, text.length()});
            }
            text.append(rangeInsideHost.substring(placeHost.getText())).append(suffix == null ? "" : suffix);
            return this;
        }

        @Override
        public void doneInjecting() {
            PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("injected", language, text.toString());
            if (file != null) {
                file.putUserData(INJECTION_HOST, host);
                for (Object[] place : places) {
                    place[0] = file;
                    injected.add(place);
                }
            }
        }
    }
}
