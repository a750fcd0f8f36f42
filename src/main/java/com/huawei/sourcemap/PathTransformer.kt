/*
 * Maps remote URLs to local output file URIs and back, and looks up bundle index info per source
 * path in a table built once at construction.
 */
package com.huawei.sourcemap

import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.io.FileUtil
import java.io.IOException
import java.net.URL
import java.nio.file.Paths

class PathTransformer(
  val sourceRoot: String,
  val outputRoot: String,
  val remoteRoot: String = "",
  sourceMapTransformer: SourceMapTransformer? = null,
) {
  private val sourceToBundle: Map<String, SourceMapIndexInfo> =
    sourceMapTransformer?.sourcePathResolve() ?: emptyMap()

  fun resolveSourceToSourceMapInfo(sourcePath: String): SourceMapIndexInfo? {
    return sourceToBundle[sourcePath]
  }

  fun resolveRemoteToOutput(remoteUrl: String): String {
    if (remoteUrl == "<embedded>") {
      return remoteUrl
    }
    try {
      val outputPath = Paths.get(outputRoot, remoteRoot, remoteUrl)
      // Windows resolves the real path, so a missing file throws IOException and remoteUrl is
      // returned unchanged.
      return (if (SystemInfo.isWindows) outputPath.toRealPath() else outputPath).toUri().toString()
    } catch (e: IOException) {
    }
    return remoteUrl
  }

  fun resolveOutputToRemote(outputUrl: String): String {
    val outputRootDir = Paths.get(outputRoot, remoteRoot).toFile()
    val file = Paths.get(URL(outputUrl).toURI()).toFile()
    // Backslashes become slashes; requireNotNull throws when no relative path exists.
    return requireNotNull(FileUtil.getRelativePath(outputRootDir, file)).replace("\\", "/")
  }
}
