/*
 * Defines a JSON-language file type for source maps, plus a detector that claims files ending in
 * ".map" by parsing only the start of their text. The detector requires an opening JSON object
 * whose first key is either "version" followed by a number or "names" followed by an array. On a
 * match it returns the shared INSTANCE, and on any other shape or parse error it returns null.
 */
package com.huawei.ace.debug.sourcemap

import com.google.gson.stream.JsonToken
import com.intellij.icons.AllIcons.FileTypes
import com.intellij.json.JsonLanguage
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeRegistry.FileTypeDetector
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.util.io.ByteSequence
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.io.JsonReaderEx
import javax.swing.Icon

class SourceMapFileType : LanguageFileType(JsonLanguage.INSTANCE) {
    companion object {
        @JvmField
        val INSTANCE = SourceMapFileType()

        const val DOT_DEFAULT_EXTENSION = ".map"
    }

    override fun getName(): String {
        return "SourceMap"
    }

    override fun getDefaultExtension(): String {
        return "map"
    }

    override fun getDescription(): String {
        return "SourceMap"
    }

    override fun getIcon(): Icon? = FileTypes.Json

    class MyFileTypeDetector : FileTypeDetector {
        /**
         * Changing this number tells the platform that earlier detection results may be stale and
         * must be redone.
         */
        override fun getVersion(): Int {
            return 1
        }

        override fun detect(
            file: VirtualFile,
            firstBytes: ByteSequence,
            firstCharsIfText: CharSequence?
        ): FileType? {
            // A file needs both the suffix and a text prefix; otherwise it falls through to null.
            if (StringUtil.endsWith(file.nameSequence, DOT_DEFAULT_EXTENSION) && firstCharsIfText != null) {
                return try {
                    val reader = JsonReaderEx(firstCharsIfText)
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        // This return leaves detect itself, not just the try expression.
                        return null
                    }
                    reader.beginObject()
                    val name = reader.nextName()
                    // Only the first key decides: "version" with a number or "names" with an array.
                    // && binds tighter than ||.
                    if (name == "version" && reader.peek() == JsonToken.NUMBER ||
                        name == "names" && reader.peek() == JsonToken.BEGIN_ARRAY
                    ) {
                        INSTANCE
                    } else {
                        null
                    }
                } catch (ignored: Exception) {
                    null
                }
            }
            return null
        }

        /**
         * Only the brace, the first key and the first token of its value are read, so a long first
         * key could exceed this prefix.
         */
        override fun getDesiredContentPrefixLength(): Int {
            return 128
        }

    }
}
