/*
 * Reads the error message, ID and name from an add-favourite-group XML reply; call parse before
 * reading errMsg.
 */
package com.norvatra.activities.response;

import com.norvatra.activities.data2.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class AddFavouriteGroupResponse
{
    private String xml;
    public String errMsg;
    private String id, name;

    public AddFavouriteGroupResponse(String xml)
    {
        this.xml = xml;
    }

    public final void parse()
    {
        XmlParser parser = new XmlParser(xml);
        Document doc = parser.parse();

        NodeList nodes = doc.getElementsByTagName("AddFavouriteGroup");
        // Each matching element overwrites the fields, so the last one wins. With no match the
        // fields stay null, and a missing child gives an empty string.
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Element element = (Element) nodes.item(i);
            errMsg = XmlParser.getElementText(element, "ErrMsg");
            id = XmlParser.getElementText(element, "ID");
            name = XmlParser.getElementText(element, "Name");
        }
    }
}
