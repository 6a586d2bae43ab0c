/*
 * Process-wide store of the user's stock groups, loaded from an XML reply. loadGroups turns each
 * Group element into a map of its ID, Name and Stocks text for the groups list. Through putStocks
 * it also splits the Stocks text into a per-ID list in stocksByGroup. Callers read both
 * collections directly as public fields. groups is rebuilt on every load, while stocksByGroup
 * keeps entries from earlier loads.
 */
package com.norvatra.activities.response;

import com.norvatra.activities.data2.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class StockGroupRepository
{
    private static StockGroupRepository instance;
    public List<Map<String, String>> groups;
    public Map<String, List<String>> stocksByGroup;

    public static synchronized StockGroupRepository getInstance()
    {
        if (instance == null)
        {
            instance = new StockGroupRepository();
        }
        return instance;
    }

    /**
     * Creates the map on first use and is never cleared here, so IDs from earlier loads keep their
     * lists.
     */
    private void putStocks(String id, String stocks)
    {
        if (stocksByGroup == null)
            stocksByGroup = new HashMap<>();

        // Empty stock text adds no entry, and any list stored earlier for that ID stays.
        if (stocks.length() > 0)
        {
            List<String> items = new ArrayList<>();
            if (stocks.contains(","))
            {
                // split drops trailing empty pieces, so 1155,5347, gives [1155, 5347], while a
                // leading comma keeps an empty first item.
                String[] arr = stocks.split(",");
                for (int i = 0; i < arr.length; i++)
                    items.add(arr[i]);
                stocksByGroup.put(id, items);
            }
            else
            {
                items.add(stocks);
                stocksByGroup.put(id, items);
            }
        }
    }

    public final void loadGroups(String xml)
    {
        XmlParser xmlParser = new XmlParser(xml);
        Document xmlDoc = xmlParser.parse();
        // Clearing empties the old list for anyone still holding a reference to it, before a fresh
        // list replaces the field.
        if (groups != null && groups.size() > 0)
            groups.clear();

        groups = new ArrayList<>();

        // parse returns null on malformed XML, which leaves groups as an empty list.
        if (xmlDoc != null)
        {
            NodeList nodes = xmlDoc.getElementsByTagName("Group");
            if (nodes != null)
            {
                for (int i = 0; i < nodes.getLength(); i++)
                {
                    Map<String, String> item = new HashMap<>();
                    Element element = (Element) nodes.item(i);

                    // A missing child tag yields an empty string, not null.
                    String id = XmlParser.getElementText(element, "ID");
                    String name = XmlParser.getElementText(element, "Name");
                    String stocks = XmlParser.getElementText(element, "Stocks");

                    // With duplicate IDs, the later group replaces the earlier stock list in the
                    // map, but both groups still appear in groups.
                    putStocks(id, stocks);

                    item.put("ID", id);
                    item.put("Name", name);
                    item.put("Stocks", stocks);
                    groups.add(item);
                }
            }
        }
    }
}
