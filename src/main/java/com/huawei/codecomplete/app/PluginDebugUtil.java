/*
 * Debugging helpers that print a completion scope or an invocation context to standard output, and
 * a switch that replaces the application's ProgressManager. The switch builds either a stock
 * ProgressManagerImpl or one that treats every section as non-cancelable and whose cancel check
 * only runs the check-canceled hooks. It unregisters and disposes the current instance in the
 * application's pico container and registers the new one with the application as its disposal
 * parent. It then clears cached singletons so that later lookups see the new instance.
 */
package com.huawei.codecomplete.app;

import com.huawei.code.complete.context.ExecutableInvocationContext;
import com.huawei.code.complete.context.IScope;
import com.huawei.code.complete.context.TypeWithFlags;
import com.huawei.code.complete.util.DebugUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.CachedSingletonsRegistry;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.impl.ProgressManagerImpl;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.pico.DefaultPicoContainer;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

public class PluginDebugUtil {
  public static boolean isDebugMode() {
    return DebugUtil.isDebug();
  }

  public static void print(@Nonnull IScope scope) {
    Objects.requireNonNull(scope);
    String methodReturnType = scope.getResolvedMethodReturnType();
    System.out.println("___ Smart Assist Scope: " + scope.getClass().getSimpleName() + " ___");
    // The return-type line is printed only when a resolved type exists. It includes the method
    // name when one is known.
    if (methodReturnType != null) {
      if (scope.getMethodName() != null) {
        System.out.println("Method: " + methodReturnType + " " + scope.getMethodName() + "()");
      } else {
        System.out.println("Inferred return type: " + methodReturnType);
      }
    }

    Map<String, String> allReferences = scope.getAllReferences();
    // References are sorted by the ordinal of their kind, so entries of one kind print together.
    // The sort is stable, so entries of the same kind keep the key set's iteration order.
    List<String> sortedRefs = allReferences.keySet().stream().sorted(Comparator.comparingInt(
            r -> scope.getReferenceKind(r).ordinal()))
        .collect(Collectors.toList());

    for (String reference : sortedRefs) {
      String type = allReferences.get(reference);
      IScope.ReferenceKind kind = scope.getReferenceKind(reference);
      System.out.println(kind + " " + type + " " + reference);
    }

    // Each nearest type reference prints as type:flags after a count line.
    List<TypeWithFlags> nearestTypeRefs = scope.getTypesInformation().getNearestTypeRefs();
    System.out.println("Nearest type refs: " + nearestTypeRefs.size());
    for (TypeWithFlags nearestTypeRef : nearestTypeRefs) {
      System.out.println(nearestTypeRef.type + ":" + nearestTypeRef.flags);
    }
    System.out.println("___ End scope ___");
  }

  /**
   * Replaces the {@link ProgressManager} instance, if {@code enable} is {@code false} Progress Manager
   * will be replaced with custom implementation without PCE
   *
   * @param enable flag to enable PCE
   */
  public static void changePCEEnabledStatus(boolean enable) {
    ProgressManager dontCheckCanceledManager = createDebugManager(enable);
    replaceServiceInstance(ApplicationManager.getApplication(), ProgressManager.class,
        dontCheckCanceledManager);
    // drop singletons cached from the previous instance
    CachedSingletonsRegistry.cleanupCachedFields();
  }

  @NotNull
  private static ProgressManager createDebugManager(boolean enable) {
    // enable true restores the stock implementation, and false installs the custom one.
    ProgressManagerImpl impl =
        enable ? new ProgressManagerImpl() : createCustomProgressManagerImpl();
    return impl;
  }

  private static ProgressManagerImpl createCustomProgressManagerImpl() {
    return new ProgressManagerImpl() {
      @Override
      public boolean isInNonCancelableSection() {
        // Reporting every section as non-cancelable makes code that checks this flag skip
        // cancellation.
        return true;
      }

      @Override
      protected void doCheckCanceled() throws ProcessCanceledException {
        // Runs only the registered hooks in place of the base class check, so this check does not
        // raise ProcessCanceledException while debugging.
        runCheckCanceledHooks(getProgressIndicator());
      }
    };
  }

  private static <T> void replaceServiceInstance(
      ComponentManager componentManager,
      Class<T> interfaceClass,
      T replacement) {
    // The cast requires the container to be a DefaultPicoContainer, and otherwise throws
    // ClassCastException. Components are keyed by the interface's class name.
    DefaultPicoContainer pico = (DefaultPicoContainer) componentManager.getPicoContainer();
    String key = interfaceClass.getName();
    Object old = pico.getComponentInstance(key);
    // The old instance is removed from the container before it is disposed, and the cast requires
    // it to be Disposable.
    pico.unregisterComponent(key);
    if (old != null) {
      Disposer.dispose((Disposable) old);
    }
    pico.registerComponentInstance(key, replacement);
    // The replacement is disposed together with componentManager, and the cast requires it to be
    // Disposable.
    Disposer.register(componentManager, (Disposable) replacement);
  }

  public static void print(@Nonnull ExecutableInvocationContext executableInvocationContext) {
    Objects.requireNonNull(executableInvocationContext);
    System.out.println("___ Invocation context ___");
    // The base type and the divider print only when a base name exists.
    if (executableInvocationContext.getBaseName() != null) {
      System.out.println("Base name: " + executableInvocationContext.getBaseName());

      if (executableInvocationContext.getBaseType() != null) {
        System.out.println("Base type: " + executableInvocationContext.getBaseType());
      }

      System.out.println("------------------------");
    }

    if (executableInvocationContext.getResultType() != null) {
      System.out.println("Result type: " + executableInvocationContext.getResultType());
    }

    if (executableInvocationContext.getResultName() != null) {
      System.out.println("Result name: " + executableInvocationContext.getResultName());
    }
  }
}
