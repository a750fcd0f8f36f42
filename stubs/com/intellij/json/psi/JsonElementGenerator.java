// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi;

import com.intellij.json.JsonElementTypes;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;

/** Makes JSON elements by parsing text. */
public class JsonElementGenerator {
    private final Project project;

    public JsonElementGenerator(Project project) {
        this.project = project;
    }

    public JsonFile createDummyFile(String content) {
        return (JsonFile) PsiFileFactory.getInstance(project).createFileFromText("dummy.json", JsonFileType.INSTANCE, content);
    }

    @SuppressWarnings("unchecked")
    public <T extends JsonValue> T createValue(String content) {
        return (T) createDummyFile(content).getTopLevelValue();
    }

    /** An object of the given properties' text, such as "\"a\": 1". */
    public JsonObject createObject(String content) {
        return createValue("{" + content + "}");
    }

    public JsonProperty createProperty(String name, String value) {
        return createObject("\"" + name + "\": " + value).getPropertyList().get(0);
    }

    public JsonStringLiteral createStringLiteral(String unescapedContent) {
        // Only backslashes and double quotes are escaped in this stub; the host also escapes
        // newlines, tabs and other control characters.
        return createValue("\"" + unescapedContent.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
    }

    public PsiElement createComma() {
        JsonArray array = createValue("[1, 2]");
        return array.getNode().findChildByType(JsonElementTypes.COMMA).getPsi();
    }
}
