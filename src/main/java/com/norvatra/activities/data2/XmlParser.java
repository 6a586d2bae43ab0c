/*
 * Turns an XML string into a DOM Document and reads the text of named elements from it. A parser
 * wraps one string, and each parse() call parses it again from scratch. The response classes pair
 * parse() with the static getElementText to pull single values out of each matched element. Parse
 * errors are logged through Logger and reach callers as a null Document.
 */
package com.norvatra.activities.data2;

import com.norvatra.activities.utils.Logger;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlParser
{
    private final String tag = "XMLParser";
    private String xml;

    public XmlParser(String xml)
    {
        this.xml = xml;
    }

    /**
     * Any setup, syntax or read error is logged by its message alone and leaves doc null, so
     * callers must check the result before using it.
     */
    public final Document parse()
    {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities; parsers that lack these features are left as they are
        try
        {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException e)
        {
        }
        try
        {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);
        }
        catch (ParserConfigurationException e)
        {
            Logger.error(tag, e.getMessage());
        }
        catch (SAXException e)
        {
            Logger.error(tag, e.getMessage());
        }
        catch (IOException e)
        {
            Logger.error(tag, e.getMessage());
        }

        return doc;
    }

    /**
     * Searches all descendants, not only direct children, and takes the first match in document
     * order. Only that match's first plain text child counts, so <A>x<b/>y</A> gives x. A missing
     * or empty element, or one holding only CDATA, gives an empty string.
     */
    public static String getElementText(Element parent, String elementName)
    {
        Node itemNode = parent.getElementsByTagName(elementName).item(0);

        if (itemNode != null && itemNode.hasChildNodes())
            for (Node child = itemNode.getFirstChild(); child != null; child = child.getNextSibling())
                if (child.getNodeType() == Node.TEXT_NODE)
                    return child.getNodeValue();

        return "";
    }
}
