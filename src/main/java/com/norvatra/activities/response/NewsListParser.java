/*
 * Builds a list of DataRecord entries from a news XML reply for one category. The constructor
 * turns the category into a provider label taken from string resources. parse then walks every
 * element named after the category and pairs its ID, title and date children by position into
 * records. For the MasaNews label it also adds stock name, sector code and status. Tag names and
 * record keys come from the same string resources, so each key matches the tag it was read from.
 * Callers read the public items field after parse.
 */
package com.norvatra.activities.response;

import android.content.Context;

import com.norvatra.activities.R;
import com.norvatra.activities.data2.XmlParser;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class NewsListParser
{
    private String xml, category;
    private Context context;
    /**
     * Stays empty for any category other than the three handled, and is still stored as the
     * provider of each record.
     */
    private String label = "";
    public List<DataRecord> items;

    public NewsListParser(String xml, String category, Context context)
    {
        this.xml = xml;
        this.context = context;
        this.category = category;

        switch (this.category)
        {
            case "MasaNews":
                label = context.getString(R.string.bursa_my);
                break;

            case "DJNews":
                label = context.getString(R.string.down_jones);
                break;

            case "Researches":
                label = context.getString(R.string.news_research);
                break;
        }
    }

    public final void parse()
    {
        try
        {
            XmlParser parser = new XmlParser(xml);
            Document doc = parser.parse();

            // A new list on every call drops earlier results. It is created before the document is
            // touched, so it exists even when parsing fails.
            items = new ArrayList<>();

            NodeList nodes = doc.getElementsByTagName(category);
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Element news = (Element) nodes.item(i);
                // These searches cover all descendants of the news element, not only its direct
                // children.
                NodeList ids = news.getElementsByTagName(context.getString(R.string.key_id));
                NodeList titles = news.getElementsByTagName(context.getString(R.string.key_title));
                NodeList dates = news.getElementsByTagName(context.getString(R.string.key_date));

                NodeList sectorCodes = null;
                NodeList stockNames = null;
                NodeList statuses = null;

                // True only for the label set for MasaNews, so the stock fields are read just for
                // that category.
                if (label.equals(context.getString(R.string.bursa_my)))
                {
                    stockNames = news.getElementsByTagName(context.getString(R.string.key_stock_name));
                    sectorCodes = news.getElementsByTagName(context.getString(R.string.key_sector_code));
                    statuses = news.getElementsByTagName(context.getString(R.string.key_status));
                }

                // The count of IDs drives the loop. If titles, dates or the stock lists are
                // shorter, item(y) returns null, and the exception that follows ends the parse.
                for (int y = 0; y < ids.getLength(); y++)
                {
                    DataRecord recordHash = new DataRecord();

                    String sCode = null, sName = null, sStatus = null;
                    // getTextContent joins the text of all descendants, so nested markup inside a
                    // field is flattened into one string.
                    String id = ids.item(y).getTextContent();
                    String title = titles.item(y).getTextContent();
                    String date = dates.item(y).getTextContent();

                    if (label.equals(context.getString(R.string.bursa_my)))
                    {
                        sCode = sectorCodes.item(y).getTextContent();
                        sName = stockNames.item(y).getTextContent();
                        sStatus = statuses.item(y).getTextContent();
                        recordHash.put(context.getString(R.string.key_stock_name), sName);
                        recordHash.put(context.getString(R.string.key_sector_code), sCode);
                        recordHash.put(context.getString(R.string.key_status), sStatus);
                    }

                    recordHash.put(context.getString(R.string.key_id), id);
                    recordHash.put(context.getString(R.string.key_title), title);
                    recordHash.put(context.getString(R.string.key_date), date);
                    recordHash.put(context.getString(R.string.key_provider), label);

                    items.add(recordHash);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception ends the parse, but records already added stay in items.
            e.printStackTrace();
        }
    }
}
