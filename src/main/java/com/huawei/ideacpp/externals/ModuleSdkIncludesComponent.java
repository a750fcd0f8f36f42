/*
 * Keeps a module's libraries in step with the include directories of its SDK. Each include path
 * becomes a module library of the include-path kind, named by the path and holding the path as a
 * source root. The path set is gathered on the calling thread. A pooled thread then reads the
 * current libraries and hands removals, then additions, to the event thread in two blocking steps.
 * Syncing runs when the module is added and on each message of the compile-info changes topic.
 */
package com.huawei.ideacpp.externals;

import com.huawei.ideacpp.module.CishModuleType;
import com.huawei.ideacpp.sdk.CishSdkTypeBase;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleComponent;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.module.ModuleTypeManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.util.io.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class ModuleSdkIncludesComponent implements ModuleComponent
{

	private static final Logger logger = Logger.getInstance(
			ModuleSdkIncludesComponent.class);
	/**
	 * Null unless the module is of the custom module type or its project has a non-empty native
	 * directory; every sync then returns at once.
	 */
	@Nullable
	private final Module module;

	public ModuleSdkIncludesComponent(Module module)
	{
		ModuleType<?> moduleType = ModuleTypeManager.getInstance().
			findByID(module.getModuleTypeName());

		if (moduleType instanceof CishModuleType ||
			!HuaweiExternalInfo.
				getNativeDir(module.getProject()).equals(""))
		{
			this.module = module;
			// The connection is tied to the module as its parent, so the subscription ends when
			// the module is disposed.
			module.getMessageBus().connect(module).subscribe(
				CompileInfoComponent.CHANGES_TOPIC,
				this::syncSdkIncludes);
		}
		else
		{
			this.module = null;
		}
	}

	@Override
	public void moduleAdded()
	{
		syncSdkIncludes();
	}

	/**
	 * Builds the wanted include set here, then reconciles libraries in a background task; the
	 * caller is not blocked and learns nothing of the outcome.
	 */
	private void syncSdkIncludes()
	{
		if (module == null)
		{
			return;
		}
		Sdk sdk = ModuleRootManager.getInstance(module).getSdk();
		if (sdk == null)
		{
			return;
		}
		SdkTypeId sdkTypeId = sdk.getSdkType();
		List<String> includes = new ArrayList<>();
		// Both branches can apply: an SDK of the custom type adds its own include paths, and an
		// SDK whose type name is "SDK" also adds native, external compile-info and header-cache
		// directories.
		if (sdkTypeId instanceof CishSdkTypeBase)
		{
			String sdkHome = sdk.getHomePath();
			CishSdkTypeBase sdkTypeBase = (CishSdkTypeBase)sdkTypeId;
			includes.addAll(sdkTypeBase.getIncludePaths(sdkHome));
		}
		if (sdk.getSdkType().getName().equals("SDK"))
		{
			includes.addAll(HuaweiExternalInfo.getNativeIncludeDirs(module));
			CompileInfoComponent compileInfoComponent = module.getComponent(CompileInfoComponent.class);
			includes.addAll(compileInfoComponent.getAllExternalIncludeDirectories());
			PreprocessedHeaderCacheComponent phCache = ServiceManager.getService(PreprocessedHeaderCacheComponent.class);
			// Macro headers generated by the cache service are written to this directory, so it is
			// added as an include.
			includes.add(phCache.getCacheDirectory());
		}
		final Application application = ApplicationManager.getApplication();
		// The set drops duplicate paths and is what the background task reads.
		final Set<String> newIncludes = new HashSet<>(includes);
		application.executeOnPooledThread(() ->
		{
			try
			{
				// The module may be disposed between scheduling and running.
				if (module.isDisposed())
				{
					return;
				}
				Set<String> oldIncludes = new HashSet<>();
				// Every library name is collected, not only include-path ones; the kind check
				// before removal protects other libraries.
				ModuleRootManager.getInstance(module)
					.orderEntries().forEachLibrary(l ->
				{
					oldIncludes.add(l.getName());
					return true;
				});
				// For old {a,b} and new {b,c}, the loop below removes a, and the additions become
				// {a,b,c} minus {a,b}, which is {c}.
				final Set<String> removed = new HashSet<>(oldIncludes);
				// Waiting here makes removals finish before the additions are worked out and
				// applied.
				application.invokeAndWait(() ->
				{
					try
					{
						for (String include : removed)
						{
							// An include-path module library whose name is not a current include
							// path is removed.
							if (!newIncludes.contains(include))
							{
								ModuleRootModificationUtil.updateModel(module, rootModel ->
								{
									ModifiableRootModel model = rootModel;
									Library lib = model.getModuleLibraryTable().getLibraryByName(include);
									if (lib != null && CPPIncludePathLibraryType.KIND.equals(((LibraryEx)lib).getKind()))
									{
										LibraryOrderEntry orderEntry = model.findLibraryOrderEntry(lib);
										if (orderEntry != null)
										{
											model.removeOrderEntry(orderEntry);
										}
									}
								});
							}
						}
					}
					catch (Exception e)
					{
						logger.warn(e);
					}
				});

				// leaves only the includes that are not yet module libraries
				oldIncludes.addAll(newIncludes);
				oldIncludes.removeAll(removed);

				if (oldIncludes.isEmpty())
				{
					return;
				}
				application.invokeAndWait(() ->
					application.runWriteAction(() ->
					{
						try
						{
							for (String newInclude : oldIncludes)
							{
								final String newIncludeUrl = String.format("file://%s", FileUtil.toSystemIndependentName(newInclude));
								ModuleRootModificationUtil.updateModel(module, rootModel ->
								{
									ModifiableRootModel model = rootModel;
									LibraryTable table = model.getModuleLibraryTable();
									// An existing library of this name is kept as is, so repeated
									// syncs add no duplicates.
									if (table.getLibraryByName(newInclude) != null)
									{
										return;
									}
									LibraryEx p = (LibraryEx)table.createLibrary(newInclude);
									LibraryEx.ModifiableModelEx libraryModel = p.getModifiableModel();
									libraryModel.setKind(CPPIncludePathLibraryType.KIND);
									List<String> urls = Collections.singletonList(newIncludeUrl);
									for (String url : urls)
									{
										libraryModel.addRoot(url, OrderRootType.SOURCES);
									}
									LibraryOrderEntry entry = model.findLibraryOrderEntry(p);
									// Creating a module library is expected to have added its
									// order entry to the model.
									assert entry != null : p;
									// Compile scope, not exported: the include serves this module
									// only.
									entry.setScope(DependencyScope.COMPILE);
									entry.setExported(false);
									application.invokeAndWait(()-> WriteAction.run(libraryModel::commit));
								});
							}
						}
						catch (Exception e)
						{
							// An exception ends the loop, so the remaining includes of this pass
							// are not added.
							logger.warn(e);
						}
					}));
			}
			catch (Exception e)
			{
				logger.warn(e);
			}
		});
	}
}
