// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.util.Consumer;

/** Changes a module's roots through a modifiable model that is committed afterwards. */
public class ModuleRootModificationUtil {
    public static void updateModel(Module module, Consumer<? super ModifiableRootModel> task) {
        ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
        task.consume(model);
        model.commit();
    }
}
