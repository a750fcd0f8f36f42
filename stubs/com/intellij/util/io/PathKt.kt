// Stand-in for the host IDE's API: only what this plug-in calls.
@file:JvmName("PathKt")

package com.intellij.util.io

import java.nio.file.Files
import java.nio.file.Path

fun Path.exists(): Boolean = Files.exists(this)
