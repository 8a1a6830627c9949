/*
 * Builds a hierarchical net from the inline XML string, requires it to check without errors,
 * flattens it in place with inline(), and inspects the XML it then writes. One test reads each
 * timed transition's path and delay, to see that every module instance got its own copy with its
 * own parameter values put in. The other collects every expression attribute and inscription text,
 * loads the written document again, and requires the same list, so the written form of each
 * expression must parse back to the same text.
 */
package gpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gpal.util.XmlHelper;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Inlining of nested module instances, and expressions that survive writing and loading again.
 */
public class InlineTest {

	/** Many expression forms; then Outer passes its X to Inner's Y as $X, o1 sets X, o2 takes its default. */
	private static final String NET = "<net id='0'>"
			+ "<parameter name='RATE' dataType='real' defaultValue='2.5'/>"
			+ "<recordTokentype id='r' name='Job'><attribute name='size' dataType='int'/>"
			+ "<attribute name='name' dataType='string'/><attribute name='at' dataType='DateTime'/>"
			+ "<attribute name='prio' dataType='real'/></recordTokentype>"
			+ "<place id='1' tokentype='Job' capacity='$RATE * 2' initialMarking='{size = 5L; name = \"a \\\"q\\\"\";"
			+ " at = 00:00:00@01/01/2004; prio = 1.5f}, {}'><label text='jobs'/></place>"
			+ "<place id='2' tokentype='int' initialMarking='1, -2, - -3, 4 % 3'><label text='n'/></place>"
			+ "<place id='3' tokentype='Job'><label text='out'/></place>"
			+ "<immediateTransition id='10' weight='5 % 2 + 2 * $RATE' priority='2'"
			+ " globalGuard='!(#n > 0) || #jobs(t.size &lt;= 3) >= 1 &amp;&amp; load != 2'"
			+ " localGuard='j.name == \"a\" &amp;&amp; j.at &lt; NOW &amp;&amp; k != 1e3 &amp;&amp; j.prio > .5'"
			+ " displayExpression='j.size * (k + 1) / 2' logfileExpression='j.name, TAB, fireCount, ObjId'>"
			+ "<label text='t1'/></immediateTransition>"
			+ "<timedTransition id='11' timeFunction='Uni($RATE, 2d)'><label text='t2'/></timedTransition>"
			+ "<timedTransition id='12' timeFunction='EXP(load)'><label text='t3'/></timedTransition>"
			+ "<arc id='20' fromNode='1' toNode='10'><inscription text='j'/></arc>"
			+ "<arc id='21' fromNode='2' toNode='10'><inscription text='k'/></arc>"
			+ "<arc id='22' fromNode='10' toNode='3'><inscription text='j(size = j.size + k; name = \"b\")'/></arc>"
			+ "<arc id='23' fromNode='10' toNode='2'><inscription text='extract j.size'/></arc>"
			+ "<arc id='24' fromNode='10' toNode='3'><inscription text='new({size = 1; at = NOW})'/></arc>"
			+ "<arc id='25' fromNode='3' toNode='11'><inscription text='2&apos;x'/></arc>"
			+ "<arc id='26' fromNode='11' toNode='3'><inscription text='2&apos;copy x'/></arc>"
			+ "<arc id='27' fromNode='11' toNode='3'><inscription text='2&apos;new(NULL)'/></arc>"
			+ "<definition id='30' name='load' expression='#n + #jobs * 2'/>"
			+ "<measure id='31' name='m' expression='load / 2' eval='TimeAverage'/>"
			+ "<module id='40'><label text='Inner'/><parameter name='Y' dataType='real' defaultValue='1.0'/>"
			+ "<net id='400'><label text='impl'/><place id='41' tokentype='int'><label text='in'/></place>"
			+ "<timedTransition id='42' timeFunction='Exp($Y)'><label text='t'/></timedTransition>"
			+ "<arc id='43' fromNode='41' toNode='42'><inscription text='x'/></arc></net></module>"
			+ "<place id='41' tokentype='int'><label text='in'/></place>"
			+ "<arc id='44' fromNode='41' toNode='40'><inscription text=''/></arc>"
			+ "<module id='50'><label text='Outer'/><parameter name='X' dataType='real' defaultValue='7.0'/>"
			+ "<net id='500'><label text='impl'/><place id='51' tokentype='int'><label text='in'/></place>"
			+ "<moduleInstance id='52' module='Inner' implementation='impl'><label text='i'/>"
			+ "<parameterValue name='Y' value='$X'/></moduleInstance>"
			+ "<modulePin id='53'><label text='in'/></modulePin>"
			+ "<arc id='54' fromNode='51' toNode='53'><inscription text=''/></arc>"
			+ "<arc id='55' fromNode='53' toNode='52'><inscription text=''/></arc></net></module>"
			+ "<place id='51' tokentype='int'><label text='in'/></place>"
			+ "<arc id='56' fromNode='51' toNode='50'><inscription text=''/></arc>"
			+ "<moduleInstance id='60' module='Outer' implementation='impl'><label text='o1'/>"
			+ "<parameterValue name='X' value='5.0'/></moduleInstance>"
			+ "<moduleInstance id='61' module='Outer' implementation='impl'><label text='o2'/></moduleInstance>"
			+ "<modulePin id='62'><label text='in'/></modulePin><modulePin id='63'><label text='in'/></modulePin>"
			+ "<arc id='64' fromNode='2' toNode='62'><inscription text=''/></arc>"
			+ "<arc id='65' fromNode='62' toNode='60'><inscription text=''/></arc>"
			+ "<arc id='66' fromNode='2' toNode='63'><inscription text=''/></arc>"
			+ "<arc id='67' fromNode='63' toNode='61'><inscription text=''/></arc></net>";

	/**
	 * Attribute names compared by the round trip; an expression attribute missing from this list
	 * is not checked at all.
	 */
	private static final List<String> EXPRESSION_ATTRIBUTES = Arrays.asList("capacity", "initialMarking",
			"globalGuard", "localGuard", "displayExpression", "logfileExpression", "timeFunction", "priority", "weight",
			"expression");

	/**
	 * The net is built from an element held in memory; the File argument only accompanies it here.
	 */
	private static SCPNet load(Element root) {
		SCPNet net = new SCPNet(root, new File("net.xml"));
		// Every load, including the reload of written output, fails the test unless check()
		// reports nothing; the message is the printed error list.
		assertEquals("[]", net.check().toString());
		return net;
	}

	/** Returns the expression attributes of all elements, and the text of inscriptions, in document order */
	private static List<String> expressions(Document doc) {
		// Each entry carries the tag and attribute name, so equal lists mean the same values on
		// the same kinds of elements.
		List<String> values = new ArrayList<String>();
		// The wildcard walks all elements in document order, so the round trip also requires the
		// same element order and count.
		NodeList nl = doc.getElementsByTagName("*");
		for (int idx = 0; idx < nl.getLength(); idx++) {
			Element e = (Element) nl.item(idx);
			for (String attr : EXPRESSION_ATTRIBUTES)
				if (e.hasAttribute(attr))
					values.add(e.getTagName() + " " + attr + ": " + e.getAttribute(attr));
			// Inscriptions are added even when their text is empty, so empty arcs to pins and
			// modules count too.
			if (e.getTagName().equals("inscription"))
				values.add("inscription: " + e.getAttribute("text"));
		}
		return values;
	}

	/**
	 * Each test calls this afresh, so no test sees another's inlined net.
	 */
	private static SCPNet inlined() throws Exception {
		SCPNet net = load(XmlHelper.documentBuilder().parse(new InputSource(new StringReader(NET))).getDocumentElement());
		net.inline();
		return net;
	}

	@Test
	public void eachInstanceGetsItsOwnTransitionsAndParameterValues() throws Exception {
		List<String> delays = new ArrayList<String>();
		// The path attribute is read from the written XML; root transitions such as t2 carry just
		// their name, and copies carry the instance chain, e.g. "o1[0].i[0].t".
		NodeList nl = inlined().getXMLDocument().getElementsByTagName("timedTransition");
		for (int idx = 0; idx < nl.getLength(); idx++) {
			Element e = (Element) nl.item(idx);
			delays.add(e.getAttribute("path") + " " + e.getAttribute("timeFunction"));
		}
		// o1 gives X, which reaches Inner's Y through $X; o2 leaves X at its default
		assertTrue(delays.toString(), delays.containsAll(Arrays.asList("o1[0].i[0].t Exp(5.0)",
				"o2[0].i[0].t Exp(7.0)", "t2 Uni(2.5, 2.0)", "t3 Exp(load)")));
		// Exactly four: t2, t3 and one copy per Outer instance; this also rules out a leftover
		// transition from Inner's own net.
		assertEquals(delays.toString(), 4, delays.size());
	}

	@Test
	public void writtenExpressionsLoadToTheSameText() throws Exception {
		Document written = inlined().getXMLDocument();
		List<String> before = expressions(written);
		// The marking with escaped quotes and a date literal must already be written in this exact
		// form before the reload is compared.
		assertTrue(before.toString(), before.contains("place initialMarking: {size = 5L; name = \"a \\\"q\\\"\";"
				+ " at = 00:00:00@01/01/2004; prio = 1.5f}, {}"));
		// The reload runs check() again through load, so the written text must also be free of
		// errors, not only equal.
		assertEquals(before, expressions(load(written.getDocumentElement()).getXMLDocument()));
	}
}
