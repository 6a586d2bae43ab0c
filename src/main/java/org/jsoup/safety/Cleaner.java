package org.jsoup.safety;

import org.jsoup.helper.Validate;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.ParseErrorList;
import org.jsoup.parser.Parser;
import org.jsoup.parser.Tag;
import org.jsoup.select.NodeTraversor;

import java.util.List;

/**
 * Copies the parts of a dirty document that a {@link Whitelist} allows into a new, clean one.
 * Only the body is copied; the head is dropped. This class takes the place of the jsoup jar's
 * class of the same name, so it keeps the members jsoup's own {@code Jsoup.clean} and
 * {@code Jsoup.isValid} call: the constructor, {@link #clean(Document)},
 * {@link #isValid(Document)} and {@link #isValidBodyHtml(String)}.
 */
public class Cleaner {
    final Whitelist whitelist;

    public Cleaner(Whitelist whitelist) {
        Validate.notNull(whitelist);
        this.whitelist = whitelist;
    }

    /** Returns a new document holding the safe part of the dirty document's body. */
    public Document clean(Document dirtyDocument) {
        Validate.notNull(dirtyDocument);
        Document clean = Document.createShell(dirtyDocument.baseUri());
        if (dirtyDocument.body() != null) {
            copySafeNodes(dirtyDocument.body(), clean.body());
        }
        return clean;
    }

    /**
     * Whether cleaning would leave the document as it is: nothing in the body is dropped and the
     * head is empty.
     */
    public boolean isValid(Document dirtyDocument) {
        Validate.notNull(dirtyDocument);
        Document clean = Document.createShell(dirtyDocument.baseUri());
        int numDiscarded = copySafeNodes(dirtyDocument.body(), clean.body());
        return numDiscarded == 0 && dirtyDocument.head().childNodes().isEmpty();
    }

    /**
     * Whether the body HTML parses without errors and cleaning would drop nothing from it.
     */
    public boolean isValidBodyHtml(String bodyHtml) {
        Document clean = Document.createShell("");
        Document dirty = Document.createShell("");
        ParseErrorList errorList = ParseErrorList.tracking(1);
        List<Node> nodes = Parser.parseFragment(bodyHtml, dirty.body(), "", errorList);
        dirty.body().insertChildren(0, nodes);
        int numDiscarded = copySafeNodes(dirty.body(), clean.body());
        return numDiscarded == 0 && errorList.isEmpty();
    }

    /** Copies the safe nodes under source into destination; returns how many were dropped. */
    private int copySafeNodes(Element source, Element destination) {
        CleaningVisitor visitor = new CleaningVisitor(this, source, destination, (byte) 0);
        NodeTraversor.traverse(visitor, source);
        return visitor.removedCount;
    }

    /**
     * Makes a childless copy of a safe element with only its allowed attributes, plus the
     * attributes the whitelist enforces for that tag.
     */
    static ElementMeta createSafeElement(Cleaner cleaner, Element sourceEl) {
        String sourceTag = sourceEl.tagName();
        Attributes destAttrs = new Attributes();
        Element dest = new Element(Tag.valueOf(sourceTag), sourceEl.baseUri(), destAttrs);
        int numDiscarded = 0;

        for (Attribute sourceAttr : sourceEl.attributes()) {
            if (cleaner.whitelist.isSafeAttribute(sourceTag, sourceEl, sourceAttr)) {
                destAttrs.put(sourceAttr);
            } else {
                numDiscarded++;
            }
        }
        destAttrs.addAll(cleaner.whitelist.getEnforcedAttributes(sourceTag));

        return new ElementMeta(dest, numDiscarded);
    }
}
