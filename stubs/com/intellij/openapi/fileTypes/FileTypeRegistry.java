// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.util.io.ByteSequence;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Locale;

/**
 * Finds a file's type among the file types plugin.xml registers (their "extensions" and "fileNames" attributes) and
 * the host's own; a file that none matches is plain text when it holds text, else of no type (null).
 */
public interface FileTypeRegistry {
    FileTypeRegistry INSTANCE = new FileTypeRegistry() {
    };

    static FileTypeRegistry getInstance() {
        return INSTANCE;
    }

    default FileType getFileTypeByFileName(String fileName) {
        String name = fileName.toLowerCase(Locale.ROOT);
        for (ExtensionsAreaImpl.Registered registered : ExtensionsAreaImpl.getRegistered("com.intellij.fileType")) {
            if (!(registered.instance instanceof FileType)) {
                continue;
            }
            for (String extension : registered.attributes.getOrDefault("extensions", "").split(";")) {
                if (!extension.isEmpty() && name.endsWith("." + extension.toLowerCase(Locale.ROOT))) {
                    return (FileType) registered.instance;
                }
            }
            for (String exact : registered.attributes.getOrDefault("fileNames", "").split(";")) {
                if (!exact.isEmpty() && name.equals(exact.toLowerCase(Locale.ROOT))) {
                    return (FileType) registered.instance;
                }
            }
        }
        // The host's own file types, which no plugin.xml registers.
        if (name.endsWith(".json")) {
            return com.intellij.json.JsonFileType.INSTANCE;
        }
        if (name.endsWith(".xml")) {
            return com.intellij.ide.highlighter.XmlFileType.INSTANCE;
        }
        if (name.endsWith(".java")) {
            return com.intellij.ide.highlighter.JavaFileType.INSTANCE;
        }
        if (name.endsWith(".properties")) {
            return com.intellij.lang.properties.PropertiesFileType.INSTANCE;
        }
        if (name.endsWith(".gradle") || name.endsWith(".groovy")) {
            return org.jetbrains.plugins.groovy.GroovyFileType.GROOVY_FILE_TYPE;
        }
        if (name.endsWith(".txt")) {
            return PlainTextFileType.INSTANCE;
        }
        return null;
    }

    default FileType getFileTypeByFile(VirtualFile file) {
        FileType byName = getFileTypeByFileName(file.getName());
        if (byName != null || file.isDirectory()) {
            return byName;
        }
        // A name that tells no type: the registered detectors look at the content.
        for (Object instance : ExtensionsAreaImpl.getInstances("com.intellij.fileTypeDetector")) {
            if (instance instanceof FileTypeDetector) {
                try {
                    byte[] bytes = file.contentsToByteArray();
                    FileTypeDetector detector = (FileTypeDetector) instance;
                    int length = Math.min(bytes.length, detector.getDesiredContentPrefixLength());
                    FileType detected = detector.detect(file, new com.intellij.openapi.util.io.ByteSequence(java.util.Arrays.copyOf(bytes, length)),
                        new String(bytes, 0, length, java.nio.charset.StandardCharsets.UTF_8));
                    if (detected != null) {
                        return detected;
                    }
                } catch (java.io.IOException e) {
                    return null;
                }
            }
        }
        // A file of no type that holds text is plain text, as the host takes it.
        try (java.io.InputStream in = file.getInputStream()) {
            for (byte b : in.readNBytes(1024)) {
                if (b == 0) {
                    return null;
                }
            }
            return PlainTextFileType.INSTANCE;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Tells a file's type from its content where its name does not. */
    interface FileTypeDetector {
        FileType detect(VirtualFile file, ByteSequence firstBytes, CharSequence firstCharsIfText);

        int getVersion();

        default int getDesiredContentPrefixLength() {
            return 1024;
        }
    }
}
