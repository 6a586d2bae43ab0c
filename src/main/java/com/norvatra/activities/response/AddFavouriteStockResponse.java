/*
 * Reads the error message from a reply carrying AddFavouriteStock or AddFavouriteStockGroup
 * elements, or both; errMsg is set only after parse.
 */
package com.norvatra.activities.response;

import com.norvatra.activities.data2.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class AddFavouriteStockResponse
{
    private String xml;
    public String errMsg; // this can be used in both type <AddFavouriteStock> or <AddFavouriteStockGroup>

    public AddFavouriteStockResponse(String xml)
    {
        this.xml = xml;
    }

    public final void parse()
    {
        XmlParser parser = new XmlParser(xml);
        Document doc = parser.parse();

        NodeList addFavouriteStock = doc.getElementsByTagName("AddFavouriteStock");
        if (addFavouriteStock.getLength() > 0)
            for (int i = 0; i < addFavouriteStock.getLength(); i++)
            {
                Element element = (Element) addFavouriteStock.item(i);
                errMsg = XmlParser.getElementText(element, "ErrMsg");
            }

        // This tag is handled after AddFavouriteStock, so when both tags appear, the error from
        // the group element is the one kept.
        NodeList addFavouriteStockGroup = doc.getElementsByTagName("AddFavouriteStockGroup");
        if (addFavouriteStockGroup.getLength() > 0)
            for (int i = 0; i < addFavouriteStockGroup.getLength(); i++)
            {
                Element element = (Element) addFavouriteStockGroup.item(i);
                errMsg = XmlParser.getElementText(element, "ErrMsg");
            }
    }
}
