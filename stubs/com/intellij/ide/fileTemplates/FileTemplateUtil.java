// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.vfs.AsyncFileListener;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/** Makes files from templates. */
public class FileTemplateUtil {
    /**
     * Writes a new file into the directory: the template's text with the properties (and NAME, the file name)
     * filled in. The template's extension is added when the name has none.
     */
    public static PsiElement createFromTemplate(FileTemplate template, String fileName, Properties props,
        PsiDirectory directory) throws Exception {
        Properties properties = new Properties();
        if (props != null) {
            properties.putAll(props);
        }
        String name = fileName;
        String extension = template.getExtension();
        if (!extension.isEmpty() && !name.endsWith("." + extension)) {
            name = name + "." + extension;
        }
        properties.putIfAbsent("NAME", fileName);
        String text = template.getText(properties);
        if (directory.findFile(name) != null) {
            throw new IncorrectOperationException("File " + name + " already exists");
        }
        // One change, one event, as the host makes it: the file is created with its text.
        Path path = directory.getVirtualFile().toNioPath().resolve(name);
        VirtualFile created = new VirtualFile(path);
        List<VFileEvent> events = Collections.singletonList(new VFileCreateEvent(FileTemplateUtil.class, created, false));
        List<AsyncFileListener.ChangeApplier> appliers = VirtualFileManager.getInstance().beforeChange(events);
        Files.write(path, text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE_NEW);
        VirtualFileManager.getInstance().afterChange(events, appliers);
        return directory.getManager().findFile(created);
    }
}
