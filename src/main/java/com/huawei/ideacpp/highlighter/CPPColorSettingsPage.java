/*
 * Defines the C/C++ page in the editor color settings. The attribute descriptors name each
 * highlighting key a user can recolor, and the demo text shows them in a quicksort sample. The tag
 * map tells the platform which key colors each tagged span of that sample, and the rest of the
 * sample is colored by the syntax highlighter from getHighlighter. The page offers only text
 * attributes, with no plain color entries.
 */
package com.huawei.ideacpp.highlighter;

import com.huawei.ideacpp.CPPIcons;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPColorSettingsPage implements ColorSettingsPage {

    //Corresponds to Description and associated TextAttributesKey from CPPHighlighter
    private static final AttributesDescriptor[] attributeDescriptors = {
            new AttributesDescriptor("Identifier", CPPHighlighter.identifier),
            new AttributesDescriptor("Brackets", CPPHighlighter.brackets),
            new AttributesDescriptor("Braces", CPPHighlighter.braces),
            new AttributesDescriptor("Parentheses", CPPHighlighter.parentheses),
            new AttributesDescriptor("Semicolon", CPPHighlighter.semicolon),
            new AttributesDescriptor("Number", CPPHighlighter.number),
            new AttributesDescriptor("Comma", CPPHighlighter.comma),
            new AttributesDescriptor("Keyword", CPPHighlighter.keyword),
            new AttributesDescriptor("Operator", CPPHighlighter.operator),
            new AttributesDescriptor("Dot",CPPHighlighter.dot),
            new AttributesDescriptor("'this' keyword", CPPHighlighter.thisKeyword),
            new AttributesDescriptor("String", CPPHighlighter.string),
            new AttributesDescriptor("Escape sequence", CPPHighlighter.escape),
            new AttributesDescriptor("Invalid escape sequence", CPPHighlighter.invalidEscape),
            new AttributesDescriptor("Pre-processor directive", CPPHighlighter.preprocessor),
            new AttributesDescriptor("Line comment", CPPHighlighter.lineComment),
            new AttributesDescriptor("Pre-processor path", CPPHighlighter.preprocessorHeader),
            new AttributesDescriptor("Macro name", CPPHighlighter.macroName),
            new AttributesDescriptor("Macro parameter", CPPHighlighter.macroParam),
            new AttributesDescriptor("Block comment", CPPHighlighter.blockComment)

    };

    /**
     * Maps the tag names used in getDemoText to the keys that color their content. A key may sit
     * under a tag here and also appear in the descriptor list, as number does.
     */
    private static Map<String, TextAttributesKey> additionalTagDescriptors = new HashMap<>();
    //Corresponds to the xml tags defined in demo text and their corresponding highlighter
    static {
        additionalTagDescriptors.put("ppHeader", CPPHighlighter.preprocessorHeader);
        additionalTagDescriptors.put("ppMacroName", CPPHighlighter.macroName);
        additionalTagDescriptors.put("ppMacroParam", CPPHighlighter.macroParam);
        // The 20 in the first #define is tagged ppNumber, so it takes the same Number color as
        // numbers in code even though it sits inside a directive.
        additionalTagDescriptors.put("ppNumber", CPPHighlighter.number);
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return CPPIcons.cppIcon;
    }

    @NotNull
    @Override
    public SyntaxHighlighter getHighlighter() {
        // A new highlighter is created on each call. It colors the demo text, and the tagged spans
        // are then colored with their keys from additionalTagDescriptors.
        return new CPPSyntaxHighlighter("CPP");
    }

    @NotNull
    @Override
    public String getDemoText() {
        // Text between a pair of tags from the map is shown with that tag's key, and the tag
        // markers themselves are not displayed. In the MAX macro, the > between the tagged X and Y
        // is the comparison operator, not part of a tag.
        return "#include <ppHeader><bits/stdc++.h></ppHeader>\n" +
                "#define <ppMacroName>ASD</ppMacroName> <ppNumber>20</ppNumber>\n"+
                "#define <ppMacroName>MAX</ppMacroName>(<ppMacroParam>X</ppMacroParam>,<ppMacroParam>Y</ppMacroParam>) ((<ppMacroParam>X</ppMacroParam>><ppMacroParam>Y</ppMacroParam>) ? <ppMacroParam>X</ppMacroParam> : <ppMacroParam>Y</ppMacroParam>)\n"+
                "using namespace std;\n" +
                "int partition(int *a,int start,int end)\n" +
                "{\n" +
                "    int pivot=a[end];\n" +
                "    //P-index indicates the pivot value index\n" +
                "    \n" +
                "    int P_index=start;\n" +
                "    int i,t; //t is temporary variable\n" +
                "    \n" +
                "    //Here we will check if array value is \n"+
                "    //less than pivot\n"+
                "    //then we will place it at left side\n"+
                "    //by swapping \n"+
                "    \n"+
                "    for(i=start;i<end;i++)\n" +
                "    {\n" +
                "    \tif(a[i]<=pivot)\n" +
                "        {\n" +
                "            t=a[i];\n" +
                "            a[i]=a[P_index];\n" +
                "            a[P_index]=t;\n" +
                "            P_index++;\n" +
                "        }\n" +
                "     }\n" +
                "     //Now exchanging value of\n" +
                "     //pivot and P-index\n" +
                "      t=a[end];\n" +
                "      a[end]=a[P_index];\n" +
                "      a[P_index]=t;\n" +
                "    \n" +
                "     //at last returning the pivot value index\n" +
                "     return P_index;\n" +
                " }\n" +
                " void Quicksort(int *a,int start,int end)\n" +
                " {\n" +
                "    if(start<end)\n" +
                "    {\n" +
                "         int P_index=partition(a,start,end);\n" +
                "             Quicksort(a,start,P_index-1);\n" +
                "             Quicksort(a,P_index+1,end);\n" +
                "    }\n" +
                "}\n" +
                "int main()\n" +
                "{\n" +
                "    int n;\n" +
                "        cout<<\"Enter number of elements: \";\n" +
                "        cin>>n;\n" +
                "        int a[n];\n" +
                "        cout<<\"Enter the array elements:\\n\";\n" +
                "        for(int i=0;i<n;i++)\n" +
                "       {\n" +
                "    \t cin>>a[i];\n"+
                "       }\n"+
                "      Quicksort(a,0,n-1);\n"+
                "      cout<<\"After Quick Sort the array is:\\n\";\n"+
                "      for(int i=0;i<n;i++)\n"+
                "      {\n"+
                "    \t cout<<a[i]<<\" \";\n"+
                "      }\n"+
                "    return 0;\n"+
                "}";
    }

    @Nullable
    @Override
    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap () {
        // Returns the shared static map itself rather than a copy, so any change a caller makes
        // affects every later call.
        return additionalTagDescriptors;
    }

    @NotNull
    @Override
    public AttributesDescriptor[] getAttributeDescriptors() {
        // Hands out the static array directly, so its order and contents are whatever the field
        // holds.
        return attributeDescriptors;
    }

    @NotNull
    @Override
    public ColorDescriptor[] getColorDescriptors() {
        // An empty array means the page offers only text attributes and no standalone colors.
        return new ColorDescriptor[0];
    }

    @NotNull
    @Override
    public String getDisplayName() {
        // Name the page appears under in the color settings.
        return "C/C++";
    }

}
