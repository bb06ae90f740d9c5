/*
 * Builds an element tree from a reply string in one pass over the parser's events: a stack holds
 * the elements still open, each start tag becomes a child of the element on top (or the root when
 * the stack is empty), text goes to the top element, and an end tag pops it.
 */
package com.lge.lgcloud.sdk.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayDeque;

/**
 * Parses a reply body into a tree of XMLElement with the platform's pull parser.
 */
public class XMLDocument {

    private final String mXml;

    public XMLDocument(String xml) {
        mXml = xml;
    }

    /** Returns the root element; a body that is not well-formed XML throws. */
    public XMLElement parse() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(mXml));
        ArrayDeque<XMLElement> open = new ArrayDeque<XMLElement>();
        XMLElement root = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                XMLElement element = new XMLElement(parser.getName());
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    element.putAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                if (open.isEmpty()) {
                    root = element;
                } else {
                    open.peek().addChild(element);
                }
                open.push(element);
            } else if (event == XmlPullParser.END_TAG) {
                open.pop();
            } else if (event == XmlPullParser.TEXT && !open.isEmpty()) {
                // Text outside every element, such as whitespace before the root, is dropped, and
                // text split around child tags is joined in the parent, so "<a>x<b/>y</a>" gives a
                // the value "xy".
                open.peek().appendValue(parser.getText());
            }
        }
        if (root == null) {
            throw new Exception("No root element");
        }
        return root;
    }
}
