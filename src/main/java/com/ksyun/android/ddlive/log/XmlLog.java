/*
 * Re-indents an XML string with a JAXP identity Transformer, with indenting on and two spaces per
 * level. The result is logged at debug level under a header line through BaseLog, which splits
 * long output.
 */
package com.ksyun.android.ddlive.log;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * XML日志：缩进格式化后输出
 */
public class XmlLog {

    public static void printXml(String tag, String xml, String headString) {
        String message = xml;
        // A null xml skips formatting, so the header is followed by the text "null".
        if (xml != null) {
            try {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // The indent amount uses a namespaced, processor-specific output property, and
                // processors that do not support it need not apply it.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                StringWriter writer = new StringWriter();
                transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(writer));
                message = writer.toString();
            } catch (Exception e) {
                message = xml;
            }
        }
        BaseLog.printDefault(KsyLog.D, tag, headString + KsyLog.LINE_SEPARATOR + message);
    }
}
