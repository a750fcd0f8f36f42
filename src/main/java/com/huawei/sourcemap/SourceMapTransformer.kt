package com.huawei.sourcemap

import com.google.gson.JsonParser
import com.huawei.sourcemap.util.Utils
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.debugger.sourcemap.MappingEntry
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.streams.toList

/**
 * Maps places in the generated bundles under outputRoot to places in their sources and back, through
 * the bundles' source maps ("bundle.js.map" beside "bundle.js"). The runtime runs a bundle lineOffset
 * lines below where the bundle has them, so generated lines seen by the runtime are lineOffset larger
 * than in the map. Lines and columns are zero-based.
 */
class SourceMapTransformer(val sourceRoot: String, val outputRoot: String, val lineOffset: Int) {
    private class Entry(
        private val generatedLine: Int,
        private val generatedColumn: Int,
        private val source: Int,
        private val sourceLine: Int,
        private val sourceColumn: Int
    ) : MappingEntry {
        override fun getGeneratedLine() = generatedLine
        override fun getGeneratedColumn() = generatedColumn
        override fun getSource() = source
        override fun getSourceLine() = sourceLine
        override fun getSourceColumn() = sourceColumn
    }

    private class SourceMap(val bundleUrl: String, val sourceUrls: List<String>, val entries: List<MappingEntry>)

    /**
     * Bundles by their canonical path.
     */
    private val maps = LinkedHashMap<String, SourceMap>()

    /**
     * Reads every source map under outputRoot; a map that can't be read is skipped.
     */
    fun init() {
        val root = Paths.get(outputRoot)
        if (!Files.isDirectory(root)) {
            return
        }
        val mapFiles = Files.walk(root).use { paths ->
            paths.filter { it.toString().endsWith(".js.map") && Files.isRegularFile(it) }.toList()
        }
        for (mapFile in mapFiles) {
            try {
                val bundle = mapFile.resolveSibling(mapFile.fileName.toString().removeSuffix(".map"))
                maps[Utils.canonicalizeUrl(bundle.toString())] = readMap(mapFile, bundle)
            } catch (e: IOException) {
                LOG.warn("Source map $mapFile can't be read: ${e.message}")
            } catch (e: RuntimeException) {
                LOG.warn("Source map $mapFile can't be read: ${e.message}")
            }
        }
    }

    /**
     * Each source of a map, by its file url, with its bundle and its index among the map's sources.
     */
    fun sourcePathResolve(): Map<String, SourceMapIndexInfo> {
        val result = LinkedHashMap<String, SourceMapIndexInfo>()
        for (map in maps.values) {
            map.sourceUrls.forEachIndexed { index, sourceUrl ->
                result[sourceUrl] = SourceMapIndexInfo(sourceUrl, map.bundleUrl, index)
            }
        }
        return result
    }

    /**
     * The source place of a place in a bundle: the last mapping of the line at or before the column,
     * else the line's first mapping. A place that maps to no source comes back unchanged.
     */
    fun resolveGenerateToSource(url: String, line: Int, column: Int): LocationInfo {
        val map = maps[Utils.canonicalizeUrl(url)] ?: return LocationInfo(url, line, column)
        val onLine = map.entries.filter { it.generatedLine == line - lineOffset && it.source >= 0 }
        val entry = onLine.lastOrNull { it.generatedColumn <= column } ?: onLine.firstOrNull()
            ?: return LocationInfo(url, line, column)
        return LocationInfo(map.sourceUrls[entry.source], entry.sourceLine, entry.sourceColumn)
    }

    /**
     * The bundle place of a place in the source with that index in the bundle's map: the first
     * mapping of the line at or after the column, else the line's last one. With searchNextLines, a
     * line that has no mapping gives the first mapping of a later line of the source. Null when
     * nothing is found.
     */
    fun resolveSourceLocationToGenerate(
        bundleUrl: String,
        index: Int,
        line: Int,
        column: Int?,
        searchNextLines: Boolean
    ): MappingEntryWrapper? {
        val map = maps[Utils.canonicalizeUrl(bundleUrl)] ?: return null
        val param = GeneratedPositionSearchParam(line, column ?: 0)
        val sourceLine = param.adjustPolicy.adjustSourceLine(param.sourceLine)
        val sourceColumn = param.adjustPolicy.adjustSourceColumn(param.sourceColumn)
        val ofSource = map.entries.filter { it.source == index }
        val onLine = ofSource.filter { it.sourceLine == sourceLine }.sortedBy { it.sourceColumn }
        var entry = onLine.firstOrNull { it.sourceColumn >= sourceColumn } ?: onLine.lastOrNull()
        if (entry == null && searchNextLines) {
            entry = ofSource.filter { it.sourceLine > sourceLine }
                .minWithOrNull(compareBy({ it.sourceLine }, { it.sourceColumn }))
        }
        return entry?.let { MappingEntryWrapper(it, param, lineOffset) }
    }

    private fun readMap(mapFile: Path, bundle: Path): SourceMap {
        val json = JsonParser.parseString(String(Files.readAllBytes(mapFile), StandardCharsets.UTF_8)).asJsonObject
        val mapSourceRoot = json.get("sourceRoot")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        val sourceUrls = json.getAsJsonArray("sources").map {
            Utils.pathToFileUrl(resolveSource(mapFile.parent, mapSourceRoot + it.asString).toString())
        }
        return SourceMap(bundle.toUri().toString(), sourceUrls, decodeMappings(json.get("mappings").asString))
    }

    /**
     * A source names its file from the map's folder, or from the source root or one of its parents
     * (as webpack does, behind a "webpack://" prefix and with a "?" query); the first such file that
     * exists is taken, else the one beside the map.
     */
    private fun resolveSource(mapDir: Path, source: String): Path {
        val name = source.replace(Regex("^webpack://[^/]*/"), "").substringBefore('?')
        val path = Paths.get(name)
        if (path.isAbsolute) {
            return path.normalize()
        }
        val besideMap = mapDir.resolve(name).normalize()
        var dir: Path? = Paths.get(sourceRoot)
        while (dir != null && !Files.exists(besideMap)) {
            val candidate = dir.resolve(name).normalize()
            if (Files.exists(candidate)) {
                return candidate
            }
            dir = dir.parent
        }
        return besideMap
    }

    companion object {
        private val LOG = Logger.getInstance(SourceMapTransformer::class.java)

        private const val BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"

        /**
         * Decodes the "mappings" of a version 3 source map: lines of the generated file split by ";",
         * segments by ",", each segment a run of base64 VLQ numbers relative to the previous segment.
         */
        private fun decodeMappings(mappings: String): List<MappingEntry> {
            val entries = ArrayList<MappingEntry>()
            var source = 0
            var sourceLine = 0
            var sourceColumn = 0
            for ((generatedLine, lineText) in mappings.split(';').withIndex()) {
                var generatedColumn = 0
                for (segment in lineText.split(',')) {
                    if (segment.isEmpty()) {
                        continue
                    }
                    val fields = decodeVlq(segment)
                    generatedColumn += fields[0]
                    if (fields.size < 4) {
                        entries.add(Entry(generatedLine, generatedColumn, -1, -1, -1))
                        continue
                    }
                    source += fields[1]
                    sourceLine += fields[2]
                    sourceColumn += fields[3]
                    entries.add(Entry(generatedLine, generatedColumn, source, sourceLine, sourceColumn))
                }
            }
            return entries
        }

        private fun decodeVlq(segment: String): List<Int> {
            val values = ArrayList<Int>()
            var value = 0
            var shift = 0
            for (char in segment) {
                val digit = BASE64.indexOf(char)
                require(digit >= 0) { "invalid base64 digit '$char' in mappings" }
                value += (digit and 31) shl shift
                if (digit and 32 != 0) {
                    shift += 5
                } else {
                    values.add(if (value and 1 == 1) -(value shr 1) else value shr 1)
                    value = 0
                    shift = 0
                }
            }
            return values
        }
    }
}
