/*
 * Normalizes file URLs and paths so that forms differing in scheme, query, trailing slash,
 * drive-letter case or slash direction compare equal, and turns paths back into file URLs.
 * canonicalizeUrl applies the steps in a fixed order: file URL to decoded path, drop the query,
 * strip a trailing slash, then lowercase a Windows drive letter and use backslashes.
 */
package com.huawei.sourcemap.util

import com.intellij.util.Urls
import java.net.URL
import java.net.URLDecoder
import java.util.regex.Pattern

/**
 * @Description : Url utility function
 */
object Utils {

    private val DRIVER_PATH_PATTERN: Pattern by lazy {
        Pattern.compile("^[a-zA-Z]:")
    }

    private val FILE_URL_PATTERN: Pattern by lazy {
        Pattern.compile("file:\\/\\/\\/[a-zA-Z]:")
    }
    /**
     * Standardizing URLs or Paths
     * @param urlOrPath - url or path
     * @return String - standardized url or path
     */
    @JvmStatic
    fun canonicalizeUrl(urlOrPath: String): String {
        var tempUrl = urlOrPath
        tempUrl = fileUrlToPath(tempUrl)
        if (tempUrl.indexOf('?') >= 0) {
            // Only the part before the first '?' is kept.
            tempUrl = tempUrl.split('?')[0]
        }
        tempUrl = stripTrailingSlash(tempUrl)
        tempUrl = fixDriveLetterAndSlashes(tempUrl)
        return tempUrl
    }

    /**
     * The url is converted to a path
     *
     * @return String
     */
    fun fileUrlToPath(urlOrPath: String): String {
        var tempPath = urlOrPath
        if (isFileUrl(tempPath)) {
            tempPath = tempPath.replace("file:///", "")
            tempPath = URLDecoder.decode(tempPath, "UTF-8")
            if (tempPath[0] != '/'&& !DRIVER_PATH_PATTERN.matcher(tempPath).find()) {
                tempPath = '/'.toString() + tempPath
            }
            tempPath = fixDriveLetterAndSlashes(tempPath)
        }
        return tempPath
    }

    fun pathToFileUrl(path: String): String {
        val url: String = if (path.startsWith("/")) {
            "file://$path"
        } else {
            // Non-absolute paths such as c:\src have backslashes changed to slashes and are parsed
            // by java.net.URL before Urls.newFromEncoded reads the result as already encoded.
            val pathNor = path.replace("\\","/")
            URL("file:///${pathNor}").toString()
        }
        return Urls.newFromEncoded(url).toString()
    }

    private fun isFileUrl(candidate: String): Boolean {
        return candidate.startsWith("file:///")
    }

    private fun fixDriveLetterAndSlashes(aPath: String, uppercaseDriveLetter: Boolean = false): String {
        var tempPath = fixDriveLetter(aPath, uppercaseDriveLetter)
        if (FILE_URL_PATTERN.matcher(tempPath).find()) {
            val prefixLen = "file:///".length
            tempPath = "${tempPath.substring(0,prefixLen+1)}${tempPath.substring(prefixLen+1).replace(Regex("\\/"), "\\\\")}"
        }else if (DRIVER_PATH_PATTERN.matcher(tempPath).find()) {
            tempPath = tempPath.replace(Regex("\\/"), "\\\\")
        }
        return tempPath
    }

    private fun fixDriveLetter(aPath: String, uppercaseDriveLetter: Boolean= false): String {
        var tempPath = aPath
        if (FILE_URL_PATTERN.matcher(aPath).find()) {
            val prefixLen = "file:///".length
            tempPath = "file:///${aPath[prefixLen].lowercaseChar()}${aPath.substring(prefixLen+1)}"
        }else if (DRIVER_PATH_PATTERN.matcher(tempPath).find()) {
            val driveLetter : Char = if (uppercaseDriveLetter) {
                tempPath[0].uppercaseChar()
            } else {
                tempPath[0].lowercaseChar()
            }
            tempPath = "${driveLetter}${aPath.substring(1)}"
        }
        return tempPath
    }

    private fun stripTrailingSlash(aPath: String): String {
        return aPath.replace(Regex("\\/$"), "")
                .replace(Regex("\\\\$"), "")
    }

}
