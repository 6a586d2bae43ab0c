package org.jsoup.safety;

import org.jsoup.nodes.Element;

/** A safe copy of an element, with how many of the source's attributes were left out. */
final class ElementMeta {
    final Element el;
    final int numAttribsDiscarded;

    ElementMeta(Element el, int numAttribsDiscarded) {
        this.el = el;
        this.numAttribsDiscarded = numAttribsDiscarded;
    }
}
