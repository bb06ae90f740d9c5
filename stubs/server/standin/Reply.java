package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): one XML element of a reply. A command answers
 * with a root built by ok() or fail(); the client reads status, message, message_detailed,
 * lgc_error_code, ssp_error_code and country_code from the root, and its payload from attributes
 * and child elements.
 */
public final class Reply {

    /** Thrown by a command (or a lookup it calls) to answer at once with a failure. */
    public static final class Failure extends Exception {
        public final Reply reply;

        public Failure(Reply reply) {
            super(reply.attributes.get("message"));
            this.reply = reply;
        }
    }

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<Reply> children = new ArrayList<>();
    private String text;

    public Reply(String name) {
        this.name = name;
    }

    public static Reply ok() {
        return new Reply("response").set("status", "1");
    }

    public static Reply fail(String message) {
        return new Reply("response").set("status", "0").set("message", message).set("message_detailed", message);
    }

    /** Sets an attribute; a null value leaves it out. */
    public Reply set(String attribute, Object value) {
        if (value != null) {
            attributes.put(attribute, String.valueOf(value));
        }
        return this;
    }

    public Reply lgc(String code) {
        return set("lgc_error_code", code);
    }

    public Reply ssp(String code) {
        return set("ssp_error_code", code);
    }

    public Reply add(Reply child) {
        children.add(child);
        return this;
    }

    /** Adds a child {@code <item name=".." value=".."/>}, the name/value form the client reads. */
    public Reply item(String itemName, Object value) {
        return add(new Reply("item").set("name", itemName).set("value", value));
    }

    public Reply text(String value) {
        text = value;
        return this;
    }

    public Failure failure() {
        return new Failure(this);
    }

    public String toXml() {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        write(out);
        return out.toString();
    }

    private void write(StringBuilder out) {
        out.append('<').append(name);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            out.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
        }
        if (children.isEmpty() && text == null) {
            out.append("/>");
            return;
        }
        out.append('>');
        if (text != null) {
            out.append(escape(text));
        }
        for (Reply child : children) {
            child.write(out);
        }
        out.append("</").append(name).append('>');
    }

    public static String escape(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\n': out.append("&#10;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
