/*
 * Offers constructor suggestions while a type name is being typed directly in a class body, but
 * only for classes that have no parameterless constructor among their direct members. The
 * registered provider collects supertype constructors through the platform's override/implement
 * utilities and turns each one into a lookup element that generates a matching constructor in the
 * current class. It also adds a plain "public Name() {}" element, handled by
 * ConstructorInsertHandler, unless some suggested element carries a true DEFAULT_CONSTRUCTOR flag.
 * When modifiers precede the caret, they become part of the match prefix, and
 * NoMiddleMatchesAfterSpace matches that prefix against the modifier-bearing lookup strings the
 * elements carry.
 */
package com.huawei.codecomplete.contributors.constructor;

import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.JavaKeywordCompletion;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.generation.GenerateMembersUtil;
import com.intellij.codeInsight.generation.GenerationInfo;
import com.intellij.codeInsight.generation.OverrideImplementExploreUtil;
import com.intellij.codeInsight.generation.OverrideImplementUtil;
import com.intellij.codeInsight.generation.PsiGenerationInfo;
import com.intellij.codeInsight.generation.TemplateGenerationInfo;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.codeInspection.ex.GlobalInspectionContextBase;
import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.infos.CandidateInfo;
import com.intellij.psi.util.MethodSignature;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ProcessingContext;
import com.intellij.util.VisibilityUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.FList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.commons.lang.BooleanUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OverrideConstructorContributor extends CompletionContributor {
    /**
     * Set to true on every element this contributor builds.
     */
    private static final Key<Boolean> GENERATE_CONSTRUCTOR = Key.create("GENERATE_CONSTRUCTOR");
    /**
     * addCompletions reads this flag to decide whether to add the plain default-constructor
     * element. createLookupElement sets it to true, and override elements derive it from the super
     * constructor's parameter list.
     */
    private static final Key<Boolean> DEFAULT_CONSTRUCTOR = Key.create("DEFAULT_CONSTRUCTOR");

    public OverrideConstructorContributor() {
        final PatternCondition<PsiElement> hasDefaultConstructorCondition = new DefaultConstructorCondition();
        // The identifier must sit in a reference inside a type element that is a direct child of a
        // class, which is where a member's type would start. The pattern rejects positions after a
        // dot and classes that DefaultConstructorCondition accepts.
        extend(CompletionType.BASIC,
               PlatformPatterns.psiElement(PsiIdentifier.class)
                        .withParents(PsiJavaCodeReferenceElement.class, PsiTypeElement.class, PsiClass.class)
                        .without(hasDefaultConstructorCondition)
                        .andNot(JavaKeywordCompletion.AFTER_DOT),
               new CompletionProvider<>() {

                   @Override
                   protected void addCompletions(@Nonnull CompletionParameters parameters,
                                                 @NotNull ProcessingContext context,
                                                 @Nonnull CompletionResultSet result) {
                        String prefix = result.getPrefixMatcher().getPrefix();
                        PsiElement position = parameters.getPosition();

                        // Two conditions must hold: the prefix contains an uppercase letter, and
                        // the user setting is on. Otherwise nothing is added.
                        if (!isGoodPrefix(prefix) || !SmartAssistSettings.getInstance().isSuggestOverrideConstructors()) return;

                        // After typing "public Fo", the previous visible leaf is the keyword, and
                        // that keyword lies inside the member's modifier list.
                        PsiElement prevLeaf = PsiTreeUtil.prevVisibleLeaf(position);
                        PsiModifierList modifierList = PsiTreeUtil.getParentOfType(prevLeaf, PsiModifierList.class);
                        if (modifierList != null) {
                            String fileText = position.getContainingFile().getText();
                            // The new prefix is the file text from the start of the modifier list
                            // up to the caret, for example "public Fo", so modifiers take part in
                            // matching against signature lookup strings.
                            result = result.withPrefixMatcher(new NoMiddleMatchesAfterSpace(
                                    fileText.substring(modifierList.getTextRange().getStartOffset(), parameters.getOffset())));
                        }

                        List<LookupElement> overrideElements = suggestGeneratedMethods(position, modifierList);
                        result.addAllElements(overrideElements);

                        // The plain element is offered only when no suggested element has
                        // DEFAULT_CONSTRUCTOR set to true.
                        boolean hasDefaultConstructor = overrideElements.stream()
                                .anyMatch(element -> BooleanUtils.isTrue(element.getUserData(DEFAULT_CONSTRUCTOR)));
                        if (!hasDefaultConstructor) {
                            // Only the class name is used here. A class without a name, as in an
                            // anonymous class, gets no plain element.
                            PsiClass parent = PsiTreeUtil.getParentOfType(position, PsiClass.class);
                            if (parent != null && parent.getName() != null) {
                                result.addElement(createLookupElement(parent));
                            }
                        }
                   }

               });
    }

    /**
     * Returns true as soon as any character is uppercase. For example, "pub" gives false, while
     * "Fo" and "pUb" give true.
     */
    private boolean isGoodPrefix(String prefix) {
        for (int i = 0; i < prefix.length(); i++) {
            if (Character.isUpperCase(prefix.charAt(i))) return true;
        }
        return false;
    }

    @Override
    public void beforeCompletion(@NotNull CompletionInitializationContext context) {
         super.beforeCompletion(context);
    }

    /**
     * Accepts an element when its nearest enclosing class has a parameterless constructor among
     * its direct children. Constructors of nested classes or elsewhere are not looked at.
     */
    private static class DefaultConstructorCondition extends PatternCondition<PsiElement> {
        DefaultConstructorCondition() {
            super("");
        }

        @Override
        public boolean accepts(@NotNull PsiElement psiElement, @Nullable ProcessingContext context) {
            PsiClass parent = PsiTreeUtil.getParentOfType(psiElement, PsiClass.class);
            if (parent != null) {
                for (PsiElement element : parent.getChildren()) {
                    if (element instanceof PsiMethod) {
                        PsiMethod psiMethod = (PsiMethod) element;
                        if (psiMethod.isConstructor() && psiMethod.getParameterList().isEmpty()) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    @NotNull
    private LookupElement createLookupElement(PsiClass parent) {
        LookupElementDecorator<LookupElement> elementDecorator =
                LookupElementDecorator.withInsertHandler(LookupElementBuilder.create(parent)
                        .withTailText("() {} - Default constructor")
                        .withPresentableText("public " + parent.getName())
                        .withIcon(PlatformIcons.CLASS_ICON),
                        new ConstructorInsertHandler()
                );
        elementDecorator.putUserData(GENERATE_CONSTRUCTOR, true);
        elementDecorator.putUserData(DEFAULT_CONSTRUCTOR, true);

        return elementDecorator;
    }

    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        super.fillCompletionVariants(parameters, result);
    }

    /**
     * Completion runs on a copy of the file, so the enclosing class is mapped back to the original
     * before the supertypes are examined. The result is empty when the class is null or has no
     * name.
     */
    private static List<LookupElement> suggestGeneratedMethods(PsiElement position, @Nullable PsiModifierList modifierList) {
        PsiClass parentOfType = Objects.requireNonNull(PsiTreeUtil.getParentOfType(position, PsiClass.class));
        PsiClass parent = (PsiClass) CompletionUtil.getOriginalElement(parentOfType);
        List<LookupElement> resLookupElements = new ArrayList<>();
        if (parent != null && parent.getName() != null) {
            Set<MethodSignature> addedSignatures = new HashSet<>();
            // When the typed modifiers include "default", the generated members also get that
            // modifier.
            boolean generateDefaultMethods = modifierList != null && modifierList.hasModifierProperty(PsiModifier.DEFAULT);
            // The first pass covers implemented methods and the second the rest. Both share
            // addedSignatures, so a signature found in the first pass is not offered again by the
            // second.
            resLookupElements.addAll(getSuperSignatureConstructors(parent, true, addedSignatures, generateDefaultMethods));
            resLookupElements.addAll(getSuperSignatureConstructors(parent, false, addedSignatures, generateDefaultMethods));
        }
        return resLookupElements;
    }

    private static List<LookupElement> getSuperSignatureConstructors(PsiClass parent, boolean implemented, Set<? super MethodSignature> addedSignatures, boolean generateDefaultMethods) {
        List<LookupElement> resLookupElements = new ArrayList<>();
        // Skips candidates that are not constructors or have no containing class. It also skips
        // any whose substituted signature is already in the set, since Set.add returns false for a
        // duplicate.
        for (CandidateInfo candidate : OverrideImplementExploreUtil.getMethodsToOverrideImplement(parent, implemented)) {
            PsiMethod baseMethod = (PsiMethod) candidate.getElement();
            PsiClass baseClass = baseMethod.getContainingClass();
            PsiSubstitutor substitutor = candidate.getSubstitutor();
            if (!baseMethod.isConstructor() || baseClass == null || !addedSignatures.add(baseMethod.getSignature(substitutor))) continue;
            resLookupElements.add(createOverridingLookupElement(baseMethod, substitutor, generateDefaultMethods, parent));
        }
        return resLookupElements;
    }

    private static LookupElement createOverridingLookupElement(PsiMethod baseMethod, PsiSubstitutor substitutor,
                                                               boolean generateDefaultMethods, PsiClass targetClass) {
        // When chosen, the handler replaces the typed text with a constructor generated from
        // baseMethod in the class found at the start offset.
        return createGenerateMethodElement(baseMethod, substitutor, (context, item) -> {
            removeLookupString(context);
            PsiClass parent = PsiTreeUtil.findElementOfClassAtOffset(context.getFile(), context.getStartOffset(), PsiClass.class, false);
            if (parent == null) return;

            // The try-with-resources closes the token, which restores the previous command name
            // once generation finishes. Without the default modifier, a no-op token is used.
            try (AccessToken ignored = generateDefaultMethods ? forceDefaultMethodsInside() : AccessToken.EMPTY_ACCESS_TOKEN) {
                List<PsiGenerationInfo<PsiMethod>> genInfos = OverrideImplementUtil.convert2GenerationInfos(
                        OverrideImplementUtil.overrideOrImplementMethod(parent, baseMethod, false));
                insertGenerationInfos(context, genInfos);
            }
        }, generateDefaultMethods, targetClass);

    }

    /**
     * Inserts the generated members at the start offset. The caret is placed in the first inserted
     * member, and the non-template members are then passed to cleanupElements. Nothing further
     * happens when the insert returns no members.
     */
    private static void insertGenerationInfos(InsertionContext context, List<PsiGenerationInfo<PsiMethod>> genInfos) {
        List<PsiGenerationInfo<PsiMethod>> newGenInfos = GenerateMembersUtil.insertMembersAtOffset(context.getFile(), context.getStartOffset(), genInfos);
        if (!newGenInfos.isEmpty()) {
            List<PsiElement> elements = new ArrayList<>();
            for (GenerationInfo info : newGenInfos) {
                // Template-based infos are excluded from cleanup; only the remaining members are
                // collected, and null members are dropped.
                if (!(info instanceof TemplateGenerationInfo)) {
                    ContainerUtil.addIfNotNull(elements, info.getPsiMember());
                }
            }
            newGenInfos.get(0).positionCaret(context.getEditor(), true);
            GlobalInspectionContextBase.cleanupElements(context.getProject(), null, elements.toArray(PsiElement.EMPTY_ARRAY));
        }
    }

    private static AccessToken forceDefaultMethodsInside() {
        CommandProcessor processor = CommandProcessor.getInstance();
        String commandName = processor.getCurrentCommandName();
        // the previous command name is restored when the returned token is closed
        processor.setCurrentCommandName("implement");
        return new AccessToken() {
            @Override
            public void finish() {
                processor.setCurrentCommandName(commandName);
            }
        };
    }

    /**
     * Deletes the typed lookup text and commits, so the following PSI lookup and member insertion
     * see the document without it.
     */
    private static void removeLookupString(InsertionContext context) {
        context.getDocument().deleteString(context.getStartOffset(), context.getTailOffset());
        context.commitDocument();
    }

    /**
     * The element is named after the target class, not the super constructor. Example: super
     * constructor "protected Base(String s)" in class Sub gives the signature "protected Sub", the
     * tail text "(String s)" and the type text "Base".
     */
    private static LookupElement createGenerateMethodElement(PsiMethod prototype, PsiSubstitutor substitutor, InsertHandler<LookupElement> insertHandler,
                                                             boolean generateDefaultMethod, PsiClass targetClass) {
        String methodName = targetClass.getName();
        if (methodName == null) {
            throw new IllegalArgumentException("Anonymous classes not supported");
        }

        String visibility = VisibilityUtil.getVisibilityModifier(prototype.getModifierList());
        // A package-private visibility adds no modifier, and neither does public when the target
        // is an interface. Any other visibility is written out followed by a space.
        String modifiers = visibility.equals(PsiModifier.PACKAGE_LOCAL) ||
                           visibility.equals(PsiModifier.PUBLIC) && targetClass.isInterface() ?
                           "" : visibility + " ";
        if (generateDefaultMethod) {
            modifiers = PsiModifier.DEFAULT + " " + modifiers;
        }

        // A constructor has no return type, so type is null for every constructor passed in and
        // nothing is added before the name.
        PsiType type = substitutor.substitute(prototype.getReturnType());
        String signature = modifiers + (type == null ? "" : (type.getPresentableText() + " ")) + methodName;
        PsiParameter[] psiParameters = prototype.getParameterList().getParameters();
        String parameters = "(" + StringUtil.join(psiParameters, parameter -> getShortParameterName(substitutor, parameter) + " " + parameter.getName(), ", ") + ")";
        String overrideSignature = " @Override " + signature;
        // The three lookup strings let the element match the bare name, the name typed after
        // modifiers, or the same text after an @Override annotation.
        LookupElementBuilder element = LookupElementBuilder.create(prototype, signature)
                .withLookupString(methodName)
                .withLookupString(signature)
                .withLookupString(overrideSignature)
                .withInsertHandler(insertHandler)
                .appendTailText(parameters, false)
                .appendTailText(" {...} - override constructor", true)
                .withTypeText(prototype.getName())
                .withIcon(PlatformIcons.ASPECT_ICON);
        if (prototype.isDeprecated()) {
            element = element.withStrikeoutness(true);
        }

        element.putUserData(GENERATE_CONSTRUCTOR, true);
        element.putUserData(DEFAULT_CONSTRUCTOR, !prototype.getParameterList().isEmpty());
        // Priority -1 ranks these elements below elements with the default priority.
        return PrioritizedLookupElement.withPriority(element, -1);
    }

    @NotNull
    private static String getShortParameterName(PsiSubstitutor substitutor, PsiParameter p) {
        return PsiNameHelper.getShortClassName(substitutor.substitute(p.getType()).getPresentableText(false));
    }

    /**
     * Wraps camel-hump matching for prefixes that contain modifiers. Once the prefix has a space,
     * a match that starts in the middle of an identifier is rejected.
     */
    private static class NoMiddleMatchesAfterSpace extends CamelHumpMatcher {
        NoMiddleMatchesAfterSpace(String prefix) {
            super(prefix);
        }

        @Override
        public boolean prefixMatches(@NotNull LookupElement element) {
            if (!super.prefixMatches(element)) return false;
            // A prefix without a space keeps the plain camel-hump result.
            if (!myPrefix.contains(" ")) return true;

            String signature = element.getLookupString();
            FList<TextRange> fragments = matchingFragments(signature);
            // Example: with prefix "public S", the element "public MySub" matches its "S" fragment
            // right after "y", which is a middle match, so it is rejected. When no fragments are
            // reported, the element is accepted.
            return fragments == null || fragments.stream().noneMatch(f -> isMiddleMatch(signature, f));
        }

        /**
         * A fragment is a middle match when it starts after position 0 and both its first
         * character and the character before it can be part of a Java identifier.
         */
        private static boolean isMiddleMatch(String signature, TextRange fragment) {
            int start = fragment.getStartOffset();
            return start > 0 &&
                   Character.isJavaIdentifierPart(signature.charAt(start)) &&
                   Character.isJavaIdentifierPart(signature.charAt(start - 1));
        }
    }
}
