/*
 * Reads a module's package name from the config.json under that module's src/main folder in the
 * project base directory, taking the string at module.package. A missing file, a missing document
 * or any parse error yields the fallback Unknown.
 */
package com.huawei.ide.faultlog

import com.alibaba.fastjson.JSON
import com.huawei.ide.faultlog.view.PackageNameProvider
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.LocalFileSystem

class ModulePackageNameProvider : PackageNameProvider {
    override fun getPackageName(module: Module): String {
        // For example, basePath /work/app and module entry give
        // /work/app/entry/src/main/config.json; a null basePath becomes the text null in the path.
        val minePath = module.project.basePath + "/" + module.name + "/src/main/config.json"
        val file = LocalFileSystem.getInstance().findFileByPath(minePath)
        if (file != null) {
            val document = FileDocumentManager.getInstance().getDocument(file)
            if (document != null) {
                return try {
                    val json = JSON.parseObject(document.text)
                    // A missing module object gives null here, and the next call then throws,
                    // which the catch below turns into Unknown.
                    val moduleJson = json.getJSONObject("module")
                    moduleJson.getString("package")
                } catch (e: Exception) {
                    UNKNOWN
                }
            }
        }
        return UNKNOWN
    }

    companion object {
        private const val UNKNOWN = "Unknown"
    }
}
