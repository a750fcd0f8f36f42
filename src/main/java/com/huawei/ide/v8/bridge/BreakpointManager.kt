/*
 * Keeps V8 debugger breakpoints in step with the Debug Adapter Protocol breakpoint list sent for
 * one source file. setBreakpoints compares the requested breakpoints with those recorded for the
 * file's URL, then removes the stale ones and adds the new ones, with each V8 call run through the
 * dispatcher. A new breakpoint is either placed directly on the script or first mapped through
 * source maps to the generated file, and then moved to the first possible break location on its
 * line. Only breakpoints that V8 resolved to a location are recorded with their V8 id, and later
 * requests are compared against that record.
 */
package com.huawei.ide.v8.bridge

import com.github.kklisura.cdt.protocol.types.debugger.Location
import com.github.kklisura.cdt.protocol.types.debugger.SetBreakpointByUrl
import com.huawei.dap.debug.breakpoints.BreakpointUtil
import com.huawei.ide.v8.message.DevToolsServiceWrapper
import com.huawei.ide.v8.util.Dispatcher
import com.huawei.sourcemap.PathTransformer
import com.huawei.sourcemap.SourceMapTransformer
import com.huawei.sourcemap.util.Utils
import com.intellij.openapi.project.Project
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import org.eclipse.lsp4j.debug.Breakpoint
import org.eclipse.lsp4j.debug.SetBreakpointsArguments
import org.eclipse.lsp4j.debug.SetBreakpointsResponse
import org.eclipse.lsp4j.debug.SourceBreakpoint

/**
 * When sourceMapTransformer is null, breakpoints go straight to the script for the source URL;
 * otherwise each one is resolved through pathTransformer and the source map first.
 */
class BreakpointManager(
    val serviceWrapper: DevToolsServiceWrapper,
    val dispatcher: Dispatcher,
    val scriptContainer: ScriptContainer,
    val pathTransformer: PathTransformer,
    val sourceMapTransformer: SourceMapTransformer? = null,
    val project: Project,
) {
    /**
     * Keyed by the file URL built from the source path, with each recorded SourceBreakpoint mapped
     * to its V8 breakpoint id. Breakpoints that V8 never resolved get no entry, so they are sent
     * again on every request.
     */
    private val breakpointsDict = ConcurrentHashMap<String, HashMap<SourceBreakpoint, String>>()

    fun clear() {
        // Drops the records only and sends no removal to V8, so the next setBreakpoints treats
        // every requested breakpoint as new.
        breakpointsDict.clear()
    }

    fun setBreakpoints(args: SetBreakpointsArguments): CompletableFuture<SetBreakpointsResponse> {
        // With no source path, the future completes with a null response.
        val sourcePath = args.source?.path ?: return CompletableFuture.completedFuture(null)
        val scriptUrl = Utils.pathToFileUrl(sourcePath)
        val originSet = (breakpointsDict[scriptUrl] ?: HashMap()).keys.toList().toSet()
        val argSet = args.breakpoints.toSet()
        // Example: recorded {A, B} and requested {B, C} give removeSet {A} and addSet {C}, and B
        // is left untouched in V8.
        val removeSet = originSet.subtract(argSet)
        val removeBreakpointsFuture = removeBreakpoints(scriptUrl, removeSet.toTypedArray())
        val addSet = argSet.subtract(originSet)
        val addBreakpointsFuture = addBreakpoints(scriptUrl, addSet.toTypedArray())
        // The response holds one entry per requested breakpoint, in the request's order; unchanged
        // ones are recorded, so they were verified when added.
        return CompletableFuture.allOf(removeBreakpointsFuture, addBreakpointsFuture)
            .thenApply {
                // addBreakpoints returns its results in the order of addSet.toTypedArray(), and
                // iterating the same set here gives the same order, so each new breakpoint is
                // paired with its own result.
                val added = addSet.zip(addBreakpointsFuture.get().breakpoints).toMap()
                SetBreakpointsResponse().apply {
                    breakpoints = args.breakpoints.map {
                        added[it] ?: Breakpoint().apply { line = it.line; column = it.column; isVerified = true }
                    }.toTypedArray()
                }
            }
    }

    private fun addBreakpoints(
        url: String,
        sourceBreakpoints: Array<SourceBreakpoint>
    ): CompletableFuture<SetBreakpointsResponse> {
        val futures = sourceBreakpoints.map {
            val future = if (sourceMapTransformer != null) {
                // The line goes through BreakpointUtil.unwrapFromDAP before it reaches V8, while
                // the column is passed on unchanged.
                doAddBreakpointWithSourceMap(url, BreakpointUtil.unwrapFromDAP(it.line), it.column, it.condition)
            } else {
                doAddBreakpoint(url, BreakpointUtil.unwrapFromDAP(it.line), it.column, it.condition)
            }
            val resBr = Breakpoint().apply {
                line = it.line
                column = it.column
            }
            // A result with no locations, such as the empty SetBreakpointByUrl returned when a
            // lookup finds nothing, is reported as unverified and is not recorded.
            future.thenApply { v8Br ->
                if (v8Br.locations != null && v8Br.locations.isNotEmpty()) {
                    breakpointsDict[url] = (breakpointsDict[url] ?: HashMap()).also { set ->
                        set[it] = v8Br.breakpointId
                    }
                    resBr.isVerified = true
                } else {
                    resBr.isVerified = false
                }
                resBr
            }.exceptionally {
                resBr
            }
        }
        return CompletableFuture.allOf(*futures.toTypedArray()).thenApply {
            // Results keep the order of sourceBreakpoints, and every future has already completed
            // by this point, so get() does not block.
            val breakpointArray = futures.map { it.get() }.toTypedArray()
            SetBreakpointsResponse().apply { breakpoints = breakpointArray }
        }
    }

    private fun doAddBreakpointWithSourceMap(
        sourceUrl: String,
        line: Int,
        column: Int,
        condition: String?
    ): CompletableFuture<SetBreakpointByUrl> {
        // The destructured info supplies the generated file URL and an index for the location
        // lookup. If either the source-map info or the generated position is missing, an empty
        // result is returned.
        return pathTransformer.resolveSourceToSourceMapInfo(sourceUrl)?.let { (_, outputUrl, index) ->
            sourceMapTransformer!!.resolveSourceLocationToGenerate(outputUrl, index, line, column, false)
                ?.let { entry ->
                    doAddBreakpoint(outputUrl, entry.actualLine, entry.actualColumn, condition)
                } ?: CompletableFuture.completedFuture(SetBreakpointByUrl())
        } ?: CompletableFuture.completedFuture(SetBreakpointByUrl())
    }

    private fun doAddBreakpoint(
        url: String,
        line: Int,
        column: Int,
        condition: String?
    ): CompletableFuture<SetBreakpointByUrl> {
        val scriptId = scriptContainer.getScriptIdByUrl(url) ?: return CompletableFuture.completedFuture(null)

        // The breakpoint is placed at the first possible break location on the requested line.
        return dispatcher.dispatch {
            // Asks V8 for break locations from column 0 of the line up to column 0 of the next
            // line. If none are found, an empty SetBreakpointByUrl is returned.
            serviceWrapper.debugger.getPossibleBreakpoints(
                Location().apply { this.scriptId = scriptId; lineNumber = line; columnNumber = 0 },
                Location().apply { this.scriptId = scriptId; lineNumber = line + 1; columnNumber = 0 },
                false
            )
        }.thenCompose {
            val script = scriptContainer.getScriptById(scriptId)
            dispatcher.dispatch {
                if (it.size == 0) {
                    SetBreakpointByUrl()
                } else {
                    // The breakpoint is set on the URL that V8 holds for this script id, at the
                    // line and column of the first location found.
                    val bl = it[0]
                    serviceWrapper.debugger.setBreakpointByUrl(
                        bl.lineNumber,
                        script.url,
                        null, null,
                        bl.columnNumber,
                        condition
                    )
                }
            }
        }
    }

    private fun removeBreakpoints(url: String, sourceBreakpoints: Array<SourceBreakpoint>): CompletableFuture<Void> {
        // Every entry in removeSet was taken from breakpointsDict, so requireNotNull expects an id
        // to exist. The record is dropped only after the dispatched removal succeeds, so a failed
        // removal keeps it.
        val futures = sourceBreakpoints.map { sourceBreakpoint ->
            val breakpointId = requireNotNull(breakpointsDict[url]?.get(sourceBreakpoint))
            doRemoveBreakpoint(breakpointId).thenApply {
                breakpointsDict[url]?.remove(sourceBreakpoint)
            }
        }
        return CompletableFuture.allOf(*futures.toTypedArray())
    }

    private fun doRemoveBreakpoint(breakpointId: String): CompletableFuture<Unit> {
        return dispatcher.dispatch { serviceWrapper.debugger.removeBreakpoint(breakpointId) }
    }
}
