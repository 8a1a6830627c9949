package gpal.util;

import gpal.exceptions.XMLException;

import java.io.OutputStreamWriter;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers for reading and building DOM elements of model files and printing them for
 * debugging.
 */
public class XmlHelper {

    private static DocumentBuilderFactory documentBuilderFactory;
    private static TransformerFactory transformerFactory;
    static {
        // Both factories are created once and shared; the accessors below hand out a new builder
        // or transformer per call. If creation fails, the error is only printed and the field
        // stays null, so the first accessor call then fails with a NullPointerException.
        try {
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities of parsed documents
            try {
                // With these features off, parsing does not read outside files or URLs named in a
                // document. A parser that rejects a feature only prints the exception and parses
                // without it.
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ex) {
                ex.printStackTrace();
            }
            // Entity references stay as reference nodes instead of being replaced by their text.
            documentBuilderFactory.setExpandEntityReferences(false);
            transformerFactory = TransformerFactory.newInstance();
        } catch (FactoryConfigurationError ex) {
            ex.printStackTrace();
        }
    }

    public static DocumentBuilder documentBuilder() {
        try {
            return documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
            // Rethrown as XMLException so callers need not handle a checked exception; this method
            // declares none.
            throw new XMLException(ex);
        }
    }

    public static Transformer transformer() {
        try {
            Transformer t = transformerFactory.newTransformer();
            // Every transformer from here writes indented output with standalone="yes" in the
            // declaration.
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.STANDALONE, "yes");
            return t;
        } catch (TransformerConfigurationException ex) {
            ex.printStackTrace();
            throw new XMLException(ex);
        }
    }

    /**
     * Returns the text-value of an node-element inside the given element.
     *
     * @param e
     *            the given node element
     * @param tagname
     *            string representing the tag't text-value should be returned.
     */
    public static String getText(Element e, String tagname) {
        // getElementsByTagName searches all descendants in document order, not only direct
        // children, so the first match may be nested deeper. Returns null when nothing matches.
        NodeList nl = e.getElementsByTagName(tagname);
        if (nl.getLength() > 0) {
            return getText(nl.item(0));
        }
        return null;
    }

    /**
     * Returns a node's value.
     *
     * @param e
     *            node containing value
     * @return value of the first child of the given node; null if the node is
     *         null or has no child
     */
    public static String getText(Node e) {
        if (e == null) {
            return null;
        }
        if (e.getFirstChild() == null) {
            return null;
        }
        // Only the first child counts: text split across several nodes returns just its first
        // part, and if the first child is an element its node value is null.
        return e.getFirstChild().getNodeValue();

    }

    /**
     * Returns an element with the given Tagname within the given Element.
     *
     * @param tagname
     *            string representing the tag'ed element should be returned.
     */
    public static Element getElement(Element e, String tagname) {
        NodeList nl = e.getElementsByTagName(tagname);
        if (nl.getLength() > 0) {
            Node n = nl.item(0);
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    public static Element getGraphicsElement(Document doc) {
        return getGraphicsElement(doc, 0, 0);
    }

    public static Element getGraphicsElement(Document doc, int x, int y) {
        // The element is created in doc but not attached; the caller must append it.
        Element graphics = doc.createElement("graphics");
        graphics.setAttribute("x", String.valueOf(x));
        graphics.setAttribute("y", String.valueOf(y));
        return graphics;
    }

    public static Element getGraphicsElement(Document doc, int x, int y, int orientation) {
        Element graphics = doc.createElement("graphics");
        graphics.setAttribute("x", String.valueOf(x));
        graphics.setAttribute("y", String.valueOf(y));
        // An orientation of 0 is left out rather than written as an attribute.
        if (orientation != 0) {
            graphics.setAttribute("orientation", String.valueOf(orientation));
        }
        return graphics;
    }

    public static void dumpDocument(Document doc, OutputStreamWriter out) throws TransformerException {
        Transformer transformer = XmlHelper.transformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // Only the document element is passed, so nodes outside it, such as top-level comments,
        // are not written. out stays open; closing it is left to the caller.
        transformer.transform(new DOMSource(doc.getDocumentElement()), new StreamResult(out));
    }

    /**
     * get an element. The first subelement with the name subNodeName of the
     * node is returned.
     *
     * @return the first subelement with name subNodeName
     * @throws java.util.NoSuchElementException
     *             if no subelement with the name exists.
     */
    public static Element getUnieqSubElement(Node node, String subNodeName) {
        // Unlike getElement, this looks only at direct children; with several matches the first is
        // returned.
        return getSubElements(node, subNodeName).getFirst();
    }

    /**
     * get all subelements of an node. If the node is null an empty list is
     * returned.
     *
     * @return a LinkedList with all subelements.
     */
    public static LinkedList<Element> getSubElements(Node node) {
        return getSubElements(node, null);
    }

    /**
     * get all subelements of an node with a certain name. All subelements with
     * the name will be returned. If the node is null an empty list is
     * returned.
     *
     * @return a LinkedList with all subelements with the filter name
     * @param subNodeName
     *            name of the requested subelements; null for all subelements.
     */
    public static LinkedList<Element> getSubElements(Node node, String subNodeName) {
        LinkedList<Element> l = new LinkedList<Element>();
        if (node == null) {
            return l;
        }
        NodeList nl = node.getChildNodes();
        Node n;
        for (int i = 0; i < nl.getLength(); i++) {
            n = nl.item(i);
            // Text, comment and other non-element children are skipped, and child order is kept.
            // Names are compared by getNodeName, which includes any namespace prefix.
            if (n instanceof Element && (subNodeName == null || n.getNodeName().equals(subNodeName))) {
                l.add((Element) n);
            }
        }
        return l;
    }

    /**
     * Get a simple string with the value abstracted from a pnml model element
     * (node, arc) without subelements.
     *
     * @param node
     *            the pnml model element
     * @return a string representation or null, if node is not an element.
     */
    public static String elementToString(Node node) {
        if (!(node instanceof Element)) {
            return null;
        }
        Element e = (Element) node;
        // Produces a one-line summary. For example, a place with id "p1" and label text "A" gives
        // "<place:p1 label=A>". Absent attributes come out as empty strings; a missing label,
        // inscription or case subelement throws NoSuchElementException.
        String nodeName = e.getNodeName();
        String id = e.getAttribute("id");
        String txt = "<" + nodeName + ":" + id;
        if (nodeName.equals("place")) {
            String name = "label=" + getUnieqSubElement(e, "label").getAttribute("text");
            return txt + " " + name + ">";
        } else if (nodeName.equals("arc")) {
            String name = "inscription=" + getUnieqSubElement(e, "inscription").getAttribute("text");
            return txt + " " + name + " (" + e.getAttribute("fromNode") + ")=>(" + e.getAttribute("toNode") + ")>";
        } else if (nodeName.equals("immediateTransition")) {
            String name = "label=" + getUnieqSubElement(e, "label").getAttribute("text");
            return txt + " " + name + ">";
        } else if (nodeName.equals("timedTransition")) {
            String name = "label=" + getUnieqSubElement(e, "label").getAttribute("text");
            return txt + " " + name + ">";
        } else if (nodeName.equals("substitutionTransition")) {
            String name = "label=" + getUnieqSubElement(e, "label").getAttribute("text");
            return txt + " " + name + ">";
        } else if (nodeName.equals("module")) {
            String name = "label=" + getUnieqSubElement(e, "label").getAttribute("text");
            return txt + " " + name + ">";
        } else if (nodeName.equals("comment")) {
            return txt + " commentText=" + e.getAttribute("commentText") + ">";
        } else if (nodeName.equals("measure")) {
            return txt + " name=" + e.getAttribute("name") + ">";
        } else if (nodeName.equals("definition")) {
            return txt + " name=" + e.getAttribute("name") + ">";
        } else if (nodeName.equals("recordTokentype")) {
            txt += " name=" + e.getAttribute("name") + " ";
            for (Element at : XmlHelper.getSubElements(e, "attribute")) {
                txt += at.getAttribute("name") + ":" + at.getAttribute("dataType") + " ";
            }
            return txt + "}>";
        } else if (nodeName.equals("parameter")) {
            return txt + " " + e.getAttribute("name") + ":" + e.getAttribute("dataType") + ">";
        } else if (nodeName.equals("libImport")) {
            return txt + " filename=" + e.getAttribute("filename") + ">";
        } else if (nodeName.equals("inhibit")) {
            String name = "inscription=" + getUnieqSubElement(e, "inscription").getAttribute("text");
            return txt + " " + name + " (" + e.getAttribute("fromNode") + ")=>(" + e.getAttribute("toNode") + ")>";
        } else if (nodeName.equals("simpleState")) {
            String name = "label=" + getUnieqSubElement(e, "label").getAttribute("text");
            Element docase = getUnieqSubElement(e, "doCase");
            String doc = "do=" + docase.getAttribute("name") + ":" + docase.getAttribute("id");
            Element entry = getUnieqSubElement(e, "entryCase");
            String en = "entry=" + entry.getAttribute("name") + ":" + entry.getAttribute("id");
            Element exit = getUnieqSubElement(e, "exitCase");
            String ex = "exit=" + exit.getAttribute("name") + ":" + exit.getAttribute("id");
            return txt + " " + name + " " + doc + " " + en + " " + ex + ">";
        } else if (nodeName.equals("finalState")) {
            return txt + ">";
        } else if (nodeName.equals("initialState")) {
            return txt + ">";
        } else if (nodeName.equals("joinState")) {
            return txt + ">";
        } else if (nodeName.equals("forkState")) {
            return txt + ">";
        } else if (nodeName.equals("choiceState")) {
            return txt + ">";
        } else if (nodeName.equals("transition")) {
            String name = "inscription=" + getUnieqSubElement(e, "inscription").getAttribute("text");
            return txt + " " + name + " (" + e.getAttribute("fromNode") + ")=>(" + e.getAttribute("toNode") + ")>";
        } else if (nodeName.equals("compositeState")) {
            String name = "label=" + getUnieqSubElement(e, "label").getAttribute("text");
            Element entry = getUnieqSubElement(e, "entryCase");
            String en = "entry:" + entry.getAttribute("name") + ":" + entry.getAttribute("id");
            Element exit = getUnieqSubElement(e, "exitCase");
            String ex = "exit:" + exit.getAttribute("name") + ":" + exit.getAttribute("id");
            return txt + " " + name + " " + en + " " + ex + ">";
        } else if (nodeName.equals("net")) {
            return txt + " netclass=" + e.getAttribute("netclass") + ">";
        } else {
            return txt + ">";// unknown element
        }
    }

    /**
     * Display all subelements of an XML element using indention. Useful for
     * debugging PNML models.
     *
     * @param node
     *            the element
     * @param name
     *            a name to display at the topleft.
     */
    public static void displayNet(Node node, String name) {
        // node must not be null, since the closing line in displayNetRec calls node.getNodeName().
        System.out.println("Net " + name);
        displayNetRec(node, "");
        System.out.println("-----------------");
    }

    private static void displayNetRec(Node node, String tab) {
        System.out.println(tab + "  " + elementToString(node));
        String newTab = tab + "    ";
        // Children appear one level further indented. Only substitutionTransition, module and
        // compositeState are descended into, and then only through their "net" child, which must
        // exist; that net's own line is printed by the nested call.
        for (Element e : XmlHelper.getSubElements(node)) {
            System.out.println(newTab + elementToString(e));

            if (e.getNodeName().equals("substitutionTransition") || e.getNodeName().equals("module")
                    || e.getNodeName().equals("compositeState")) {
                Element net = XmlHelper.getUnieqSubElement(e, "net");
                displayNetRec(net, newTab);
            }
        }
        System.out.println(tab + "  </" + node.getNodeName() + ">");
    }
}
