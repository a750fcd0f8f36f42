/*
 * Maps a module directory to the JavaScript source and build output folders used for debugging,
 * and gives the base class the default QJS port. The main output path includes the variant value
 * from the base class, while the test output path always uses debugOhosTest.
 */
package com.huawei.ide.qjs.config

import com.huawei.dap.framework.LauncherParamBase
import com.huawei.ide.qjs.util.QjsConstants
import java.nio.file.Paths

class QjsLauncherParam: LauncherParamBase(QjsConstants.DEFAULT_QJS_PORT) {
  override fun getSourcePath(modulePath: String): String {
    return Paths.get(modulePath, "src", "main", "js").toString()
  }

  override fun getOutputPath(modulePath: String): String {
    // For module /m with variant debug, this yields
    // /m/build/intermediates/res/debug/rich/assets/js with Unix separators.
    return Paths.get(modulePath,
        "build",
        "intermediates",
        "res",
        variant,
        "rich",
        "assets",
        "js").toString()
  }

  override fun getTestSourcePath(modulePath: String): String {
    return Paths.get(modulePath, "src",  "ohosTest","js").toString()
  }

  override fun getTestOutPath(modulePath: String): String {

    return Paths.get(modulePath,
        "build",
        "intermediates",
        "res",
        "debugOhosTest",
        "rich",
        "assets",
        "js").toString()
  }
}
