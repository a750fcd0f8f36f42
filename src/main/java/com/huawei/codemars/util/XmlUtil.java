package com.huawei.codemars.util;

import com.huawei.codemars.exception.CodeMarsException;
import com.huawei.codemars.io.Utf8;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlUtil {
    private XmlUtil() {}

    public static Node selectNode(Node node, String xpath) {
        return node.selectSingleNode(xpath);
    }

    /**
     * The cast to List<T> is unchecked, so a wrong T fails only when the elements are used.
     */
    public static <T> List<T> selectNodes(Node node, String xpath) {
        return node.selectNodes(xpath);
    }

    /**
     * Return the document with contents of a file.
     *
     * @param path the file path, optionally wrapped in quotes.
     * @return the document.
     * @throws CodeMarsException when document acquiring fails.
     */
    public static Document getDocument(String path) throws CodeMarsException {
        File file = null;
        // A quote anywhere in the path strips the first and last characters, so "\"a.xml\""
        // becomes "a.xml".
        if (path.indexOf("\"") != -1) {
            file = FileUtils.getFile(path.substring(1, path.length() - 1));
        } else {
            file = FileUtils.getFile(path);
        }
        if (file != null && file.exists()) {
            try {
                // The stream is handed over, and the overload closes it.
                return getDocument(new FileInputStream(file));
            } catch (DocumentException | SAXException e) {
                throw new CodeMarsException("Couldn't parse \"" + path + "\"", e);
            } catch (IOException e) {
                throw new CodeMarsException("Couldn't open \"" + path + "\"", e);
            }
        }
        // This is reached only for a missing file; parse and open failures are reported separately
        // above.
        throw new CodeMarsException("Couldn't find \"" + path + "\"");
    }

    /**
     * Produces document from an InputStream and closes it.
     * @param inputStream the InputStream containing xml
     * @return the parsed document
     * @throws DocumentException unexpected xml format.
     * @throws IOException unexpected error.
     * @throws SAXException unexpected error.
     */
    public static Document getDocument(InputStream inputStream)
            throws DocumentException, IOException, SAXException {
        SAXReader reader = new SAXReader();
        // 禁止外部实体引用攻击
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

        try (Reader utf8In = Utf8.bufferedReader(inputStream)) {
            return reader.read(utf8In);
        }
    }

    public static String decode(String codeOut) {
        String code = codeOut;
        if (code != null) {
            // 进行还原操作
            code = code.replaceAll("&lt;", "<");
            code = code.replaceAll("&gt;", ">");
            code = code.replaceAll("&quot;", "\"");
            code = code.replaceAll("&apos;", "'");
            // &amp; is replaced last so "&amp;lt;" becomes "&lt;", not "<".
            code = code.replaceAll("&amp;", "&");
        }
        return code;
    }

    // 编码
    public static String enCode(String codeOut) {
        String code = codeOut;
        if (code != null) {
            // & is escaped first so the entities added below are not escaped again.
            code = code.replaceAll("&", "&amp;");
            code = code.replaceAll("<", "&lt;");
            code = code.replaceAll(">", "&gt;");
            code = code.replaceAll("\"", "&quot;");
            code = code.replaceAll("\'", "&apos;");
        }
        return code;
    }
}
