/*
 * Indexes parsed debugger scripts by numeric id and by URL (the local URL when given), keeps their
 * source text by id, and writes that text to a file under a root so the IDE file system sees it.
 * Only add takes the lock; lookups read the maps without it. createContent needs add to have run
 * for the script's id.
 */
package com.huawei.ide.v8.bridge

import com.github.kklisura.cdt.protocol.events.debugger.ScriptParsed
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import java.io.File
import java.nio.file.Paths

class ScriptContainer {
    private val myLock: Any = Any()

    private val scriptsById = mutableMapOf<Int, ScriptParsed>()
    private val scriptsByUrl = mutableMapOf<String, ScriptParsed>()
    private val contentById = mutableMapOf<Int, String>()

    fun add(script: ScriptParsed, localUrl: String? = null, content: String) {
        synchronized(myLock) {
            this.scriptsById[script.scriptId.toInt()] = script
            this.scriptsByUrl[localUrl ?: script.url] = script
            this.contentById[script.scriptId.toInt()] = content
        }
    }

    /**
     * Unknown ids give a new empty ScriptParsed, not null; a non-numeric id throws.
     */
    fun getScriptById(scriptId: String): ScriptParsed {
        return this.scriptsById[scriptId.toInt()] ?: ScriptParsed()
    }

    fun getScriptIdByUrl(scriptUrl: String): String? {
        return scriptsByUrl[scriptUrl]?.scriptId
    }

    /**
     * If one script was stored under several URLs, the last match in iteration order is returned.
     */
    fun getUrlByScript(script: ScriptParsed): String? {
        var result: String? = null
        scriptsByUrl.forEach { entry ->
            if (entry.value == script) {
                result = entry.key
            }
        }

        return result
    }

    fun createContent(parentRoot: String, script: ScriptParsed): String? {
        val content = requireNotNull(contentById[script.scriptId.toInt()])
        return try {
            // Angle brackets are not valid in file paths, so drop them from the script URL
            val url = script.url.replace("<", "").replace(">", "")
            val basePath = Paths.get(parentRoot).toAbsolutePath().normalize()
            val path = Paths.get(parentRoot, url)
            // URLs that escape the root are refused: root /r with url ../x normalizes to /x,
            // giving null.
            if (!path.toAbsolutePath().normalize().startsWith(basePath)) {
                return null
            }
            val scriptFile = File(path.toAbsolutePath().normalize().toUri())

            // An existing file is kept as it is, even if the stored content differs.
            if (scriptFile.exists().not()) {
                FileUtil.writeToFile(scriptFile, content)
            }

            LocalFileSystem.getInstance().refreshAndFindFileByIoFile(scriptFile)

            path.toUri().toString()
        } catch (ex: Throwable) {
            null
        }
    }
}
