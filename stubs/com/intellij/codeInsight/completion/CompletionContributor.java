// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

/** Runs its providers whose completion type and place pattern fit the request. */
public abstract class CompletionContributor {
    private final List<Registration> registrations = new ArrayList<>();

    public void extend(CompletionType type, ElementPattern<? extends PsiElement> place,
        CompletionProvider<CompletionParameters> provider) {
        registrations.add(new Registration(type, place, provider));
    }

    /** Called before the copy of the file is made for completion; the stand-in completes in the file itself. */
    public void beforeCompletion(CompletionInitializationContext context) {
    }

    /** Whether typing the character at the position opens the completion list. */
    public boolean invokeAutoPopup(PsiElement position, char typeChar) {
        return false;
    }

    public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
        for (Registration registration : registrations) {
            if (result.isStopped()) {
                return;
            }
            ProcessingContext context = new ProcessingContext();
            if ((registration.type == null || registration.type == parameters.getCompletionType())
                && registration.place.accepts(parameters.getPosition(), context)) {
                registration.provider.addCompletionVariants(parameters, context, result);
            }
        }
    }

    private static final class Registration {
        private final CompletionType type;
        private final ElementPattern<? extends PsiElement> place;
        private final CompletionProvider<CompletionParameters> provider;

        private Registration(CompletionType type, ElementPattern<? extends PsiElement> place,
            CompletionProvider<CompletionParameters> provider) {
            this.type = type;
            this.place = place;
            this.provider = provider;
        }
    }
}
