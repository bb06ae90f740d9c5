package com.lge.lgcloud.sdk.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One element of a parsed reply: its tag, attributes, direct child elements in document order and
 * its text. Entities are already decoded by the parser.
 */
public class XMLElement {

    private final String mName;
    private final HashMap<String, String> mAttributes = new HashMap<String, String>();
    private final ArrayList<XMLElement> mChildren = new ArrayList<XMLElement>();
    private final StringBuilder mValue = new StringBuilder();

    XMLElement(String name) {
        mName = name;
    }

    void putAttribute(String name, String value) {
        mAttributes.put(name, value);
    }

    void addChild(XMLElement child) {
        mChildren.add(child);
    }

    void appendValue(String text) {
        mValue.append(text);
    }

    /** Null when the element has no such attribute. */
    public String getAttribute(String name) {
        return mAttributes.get(name);
    }

    public int getChildSize() {
        return mChildren.size();
    }

    public XMLElement getChild(int index) {
        return mChildren.get(index);
    }

    /** The direct children with this tag, in document order; empty when there are none. */
    public List<XMLElement> getChild(String name) {
        List<XMLElement> list = new ArrayList<XMLElement>();
        for (XMLElement child : mChildren) {
            if (child.mName.equals(name)) {
                list.add(child);
            }
        }
        return list;
    }

    public String getName() {
        return mName;
    }

    /** The element's own text, "" when it has none. */
    public String getValue() {
        return mValue.toString();
    }
}
