/*
 * Walks a source node tree and builds a cleaned copy under a destination element, keeping only
 * whitelisted tags and counting each node and attribute it drops. A depth-first traversal calls
 * head and tail in pairs. For a safe element, head appends its copy and makes that copy the
 * current parent, and tail on the same element moves current back up. Children of an unsafe
 * element are still visited and land under the copy of the nearest safe ancestor.
 */
package org.jsoup.safety;

import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;

final class CleaningVisitor implements NodeVisitor {
    private final Element root;
    private Element current;
    final Cleaner cleaner;
    int removedCount;

    private CleaningVisitor(Cleaner cleaner, Element root, Element destination) {
        this.cleaner = cleaner;
        this.removedCount = 0;
        this.root = root;
        this.current = destination;
    }

    @Override
    public final void head(Node source, int depth) {
        if (source instanceof Element) {
            Element sourceEl = (Element) source;
            if (this.cleaner.whitelist.isSafeTag(sourceEl.tagName())) {
                ElementMeta meta = Cleaner.createSafeElement(this.cleaner, sourceEl);
                Element destChild = meta.el;
                this.current.appendChild(destChild);
                this.removedCount += meta.numAttribsDiscarded;
                this.current = destChild;
            } else if (source != this.root) {
                ++this.removedCount;
            }
        } else if (source instanceof TextNode) {
            TextNode sourceText = (TextNode) source;
            TextNode destText = new TextNode(sourceText.getWholeText(), source.baseUri());
            this.current.appendChild(destText);
        } else if (source instanceof DataNode && this.cleaner.whitelist.isSafeTag(source.parent().nodeName())) {
            DataNode sourceData = (DataNode) source;
            DataNode destData = new DataNode(sourceData.getWholeData(), source.baseUri());
            this.current.appendChild(destData);
        } else {
            ++this.removedCount;
        }

    }

    @Override
    public final void tail(Node source, int depth) {
        if (source instanceof Element && this.cleaner.whitelist.isSafeTag(source.nodeName())) {
            this.current = this.current.parent();
        }

    }

    CleaningVisitor(Cleaner cleaner, Element root, Element destination, byte marker) {
        this(cleaner, root, destination);
    }
}
