/*
 * Decides where the debugger steps from JavaScript into Java code. A JS position counts as a
 * step-into point when the rest of its line, in a file under a /src/main/js/ folder, calls
 * FeatureAbility.callAbility. On the Java side, each project class that directly extends a type in
 * PA_INTERFACES contributes the first-statement line of each of its onRemoteRequest methods. These
 * points are built lazily and cached in companion state for one project at a time.
 */
package com.huawei.ace.debug.run.dual

import com.huawei.ace.language.JavaScriptFileType
import com.intellij.lang.jvm.JvmMethod
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.impl.source.PsiMethodImpl
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.ProjectScope
import com.intellij.psi.search.searches.ClassInheritorsSearch
import com.intellij.xdebugger.XSourcePosition

/**
 * Matching is a plain substring test, so a comment or string that contains this text also counts.
 */
const val FA_STEP_INTO_JS_POINT = "FeatureAbility.callAbility"

/**
 * Common Settings
 *
 * @constructor Create empty Dual ace settings
 */
class DualAceSettings {
    companion object {
        private const val ON_REMOTE_REQUEST_METHOD_NAME = "onRemoteRequest"
        /**
         * Each pair holds a fully qualified base type and the method name to look for in its
         * subclasses.
         */
        private val BASE_INTERFACE = Pair("ohos.rpc.RemoteObject", ON_REMOTE_REQUEST_METHOD_NAME)
        private val INTERNAL_INTERFACE = Pair(
            "ohos.ace.ability.AceInternalAbility.AceInternalAbilityHandler",
            ON_REMOTE_REQUEST_METHOD_NAME
        )
        val PA_INTERFACES = arrayOf(
            BASE_INTERFACE,
            INTERNAL_INTERFACE
        )

        /**
         * Check if position is a FA step into js point
         *
         * @param position
         * @return true if the line calls FeatureAbility.callAbility
         */
        fun isFaStepIntoPoint(position: XSourcePosition): Boolean {
            val file = position.file
            if (file.fileType == JavaScriptFileType.INSTANCE) {
                // JS代码路径为 [module name]/src/main/js
                val srcDirPath = "/src/main/js/"
                // The !! throws if the file has no canonical path; e.g.
                // entry/src/main/js/default/pages/index.js passes this substring test.
                if (file.canonicalPath!!.contains(srcDirPath)) {
                    // 获取当前行代码
                    val getLineObj = FileDocumentManager.getInstance().getDocument(file)
                        ?: return false
                    // Only text from the position's offset to the end of its line is examined, so
                    // a call before the offset on that line is missed; e.g. offset 4 on "
                    // FeatureAbility.callAbility(a)" still matches.
                    val end = getLineObj.getLineEndOffset(position.line)
                    val lineContent = FileDocumentManager.getInstance().getDocument(file)
                        ?.getText(TextRange.create(position.offset, end))
                    return (lineContent != null) && (lineContent.contains(FA_STEP_INTO_JS_POINT))
                }
            }
            return false
        }

        var paStepIntoPoints: Set<PaStepIntoPoint> = emptySet()

        private var paStepIntoPointsProject: Project? = null

        /**
         * Reset PA step into points
         *
         */
        fun resetPaStepIntoPoints(project: Project) {
            paStepIntoPoints = emptySet()
            paStepIntoPointsProject = null
        }

        /**
         * Get PA step into points
         *
         * @param project
         * @return pa step into points
         */
        fun getPaStepIntoPoints(project: Project): Set<PaStepIntoPoint> {
            // The set is rebuilt when it is empty or was built for another project, so a project
            // with no matching methods is searched again on every call.
            if (paStepIntoPoints.isEmpty() || paStepIntoPointsProject != project) {
                paStepIntoPoints = initPaStepIntoPoints(project)
                paStepIntoPointsProject = project
            }
            return paStepIntoPoints
        }

        private fun initPaStepIntoPoints(project: Project): Set<PaStepIntoPoint> {
            val infoSet = LinkedHashSet<PaStepIntoPoint>()
            // requireNotNull throws IllegalArgumentException if a base type is found neither in
            // the project nor in its libraries.
            PA_INTERFACES.forEach { pair ->
                val baseClass: PsiClass = requireNotNull(JavaPsiFacade.getInstance(project).
                    findClass(pair.first, GlobalSearchScope.allScope(project)))
                // checkDeep is false, so only direct subclasses in project sources are returned; a
                // class that extends a subclass of RemoteObject is skipped.
                ClassInheritorsSearch.search(baseClass, ProjectScope.getProjectScope(project), false)
                    .findAll().forEach firstIt@{ clazz ->
                        val file: VirtualFile = clazz.containingFile.virtualFile
                        clazz.findMethodsByName(pair.second)
                            .forEach secondIt@ { method ->
                                val lineNum : Int = getLineNum(file, method) ?: return@secondIt
                                // Data-class equality drops duplicates, and LinkedHashSet keeps
                                // insertion order, with RemoteObject points first.
                                infoSet.add(PaStepIntoPoint(file, method, lineNum))
                            }
                    }
            }
            return infoSet.toSet()
        }

        /**
         * Returns the zero-based document line of the method's first statement, or null when the
         * method has no statement or the file has no document.
         */
        private fun getLineNum(vFile: VirtualFile, method: JvmMethod): Int? {
            // methods without a body or without statements have no line to stop at
            val firstStatOffset = (method.sourceElement as PsiMethodImpl).body?.statements?.firstOrNull()?.textOffset
                ?: return null
            return FileDocumentManager.getInstance().getDocument(vFile)?.getLineNumber(firstStatOffset)
        }
    }

    data class PaStepIntoPoint(val file: VirtualFile, val method: JvmMethod, val line: Int)
}
