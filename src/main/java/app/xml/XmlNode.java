/*
 * Builds a tree of XmlNode objects from XML through a SAX parser. parse hands this node to
 * TreeHandler, which fills it as the document element and hangs every later element under the
 * element open at the time. Lookups then run on the finished tree: attributes by qualified name,
 * direct children through childrenByName, and any descendant through findChild. parse adds to the
 * fields rather than resetting them, so parsing a node again keeps the earlier children unless
 * release runs first.
 */
package app.xml;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A small XML tree. After parse, this node is the document element: its name, attributes, text and
 * child elements. Attribute and child lookups are by name; getChild and childrenByName keep the
 * first child of a name.
 */
public class XmlNode {
    public String name;
    /**
     * Holds only the element's own character data, with whitespace kept; text inside child
     * elements goes to those children.
     */
    public String text;
    public final Map<String, String> attributes = new HashMap<>();
    public final List<XmlNode> children = new ArrayList<>();
    /**
     * Keeps the first child of each name; children keeps every child in document order.
     */
    public final Map<String, XmlNode> childrenByName = new HashMap<>();

    /** The element's text content. */
    public String getValue() {
        return text;
    }

    public String getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }

    /** The direct child of that name, or null. */
    public XmlNode getChild(String childName) {
        return childrenByName.get(childName);
    }

    /** The first element of that name below this node, depth first, or null. */
    public XmlNode findChild(String childName) {
        // Pre-order search: a child is checked, then its whole subtree, before the next sibling.
        // This node itself is never matched.
        for (XmlNode child : children) {
            if (childName.equals(child.name)) {
                return child;
            }
            XmlNode found = child.findChild(childName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void addChild(XmlNode child) {
        children.add(child);
        if (!childrenByName.containsKey(child.name)) {
            childrenByName.put(child.name, child);
        }
    }

    public void parse(Reader reader) throws IOException {
        try {
            // SAX and parser setup errors are wrapped in IOException, while an IOException from
            // the reader passes through unchanged.
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(reader), new TreeHandler(this));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public void parseReader(Reader reader) throws IOException {
        parse(reader);
    }

    public void parseString(String xml) throws IOException {
        parse(new StringReader(xml));
    }

    /** Drops the parsed tree so that its memory can be freed. */
    public void release() {
        // Recurses first, so every descendant's collections are emptied too; name is kept.
        for (XmlNode child : children) {
            child.release();
        }
        children.clear();
        childrenByName.clear();
        attributes.clear();
        text = null;
    }

    public void close() {
        release();
    }

    @Override
    public String toString() {
        return "XmlNode(" + name + ")";
    }

    private static final class TreeHandler extends DefaultHandler {
        private final XmlNode root;
        private final Deque<XmlNode> open = new ArrayDeque<>();
        private final Deque<StringBuilder> texts = new ArrayDeque<>();

        TreeHandler(XmlNode root) {
            this.root = root;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) {
            // The first element opened is the document element and reuses root. Later elements are
            // new nodes attached to the element on top of the stack.
            XmlNode node = open.isEmpty() ? root : new XmlNode();
            // The default SAXParserFactory is not namespace aware, so qName is the name reliably
            // filled in, prefix included.
            node.name = qName;
            for (int i = 0; i < attrs.getLength(); i++) {
                node.attributes.put(attrs.getQName(i), attrs.getValue(i));
            }
            if (!open.isEmpty()) {
                open.peek().addChild(node);
            }
            open.push(node);
            texts.push(new StringBuilder());
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (!texts.isEmpty()) {
                // Appends to the innermost open element, so a parent's text leaves out its
                // children's text. SAX may split one run of text over several calls.
                texts.peek().append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            XmlNode node = open.pop();
            node.text = texts.pop().toString();
        }
    }
}
