/*
 * Checks SCPNet as an editor uses it. The net is loaded from a DOM element, its parameters and
 * those of a module and a module instance are edited through the model, and the changes become
 * visible in the DOM only after each object's updateXmlElement(). A second test loads a transition
 * with manual code and checks that its method definitions are qualified with the generated class
 * name, while the listed method signature stays unqualified.
 */
package gpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gpal.modules.Module;
import gpal.modules.ModuleInstance;
import gpal.util.XmlHelper;

import java.io.File;
import java.io.StringReader;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The net model as an editor uses it: a net on a DOM element whose parameter edits are written back.
 */
public class SCPNetTest {

	/**
	 * Looks only at direct children, not deeper descendants, and returns the chosen attribute of
	 * each matching child joined by single spaces, or an empty string when none match.
	 */
	private static String names(Element parent, String tag, String attr) {
		StringBuilder buf = new StringBuilder();
		NodeList nl = parent.getChildNodes();
		for (int idx = 0; idx < nl.getLength(); idx++)
			if (nl.item(idx).getNodeName().equals(tag))
				buf.append(((Element) nl.item(idx)).getAttribute(attr)).append(' ');
		return buf.toString().trim();
	}

	@Test
	public void parameterEditsAreWrittenBackToTheElements() throws Exception {
		File file = new File("examples/example.xml");
		Document doc = XmlHelper.documentBuilder().parse(file);
		Element root = doc.getDocumentElement();
		SCPNet net = new SCPNet(root, file);
		// The example net must load with no focus element and pass check() with no errors before
		// it is edited.
		assertEquals("", net.getFocusElement());
		assertTrue(net.check().isEmpty());

		Parameter limit = new Parameter(net, "LIMIT");
		limit.setDefaultValue("4");
		net.addParameter(limit);
		// Index 0 is the example's own parameter and LIMIT was added after it; the assertions
		// below show that LIMIT is the only parameter left.
		net.removeParameter(0);
		// Without this call the DOM keeps the old parameter elements, because the edits above
		// change only the model.
		net.updateXmlElement();
		assertEquals("LIMIT", names(root, "parameter", "name"));
		assertEquals("4", names(root, "parameter", "defaultValue"));

		Module server = net.findModuleByName("Server");
		server.addParameter(new Parameter(server, "CAP"));
		server.updateXmlElement();
		// getElementsByTagName searches the whole tree in document order, so item(0) is the first
		// module element in the file, which the test takes to be Server.
		Element serverElem = (Element) root.getElementsByTagName("module").item(0);
		assertEquals("SPEED CAP", names(serverElem, "parameter", "name"));

		ModuleInstance srv2 = net.findModuleInstanceByName("srv2");
		srv2.setParameter("SPEED", "5.5");
		srv2.updateXmlElement();
		// item(1) is the second moduleInstance element in document order, which the test takes to
		// be srv2; it must hold exactly one parameterValue, or the joined string would not equal
		// 5.5.
		Element srv2Elem = (Element) root.getElementsByTagName("moduleInstance").item(1);
		assertEquals("5.5", names(srv2Elem, "parameterValue", "value"));
	}

	@Test
	public void manualCodeIsQualifiedWithTheTransitionClass() throws Exception {
		// a method without a class, and a switch whose default ends with break
		String xml = "<net id='0'><timedTransition id='1' timeFunction='Exp(1)' manualCode='int pick(int x) {"
				+ " switch (x) { case 1: x = 3; break; default: x = 2; break; } return x; }'>"
				+ "<label text='coded'/></timedTransition></net>";
		Element root = XmlHelper.documentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		AbstractTransition coded = (AbstractTransition) new SCPNet(root, new File("m.xml")).findTransitionByName("coded");
		// The method the code defines without a class is prefixed with Transition_ plus the
		// transition's label and ::, so the switch and its break statements inside must pass
		// through unchanged.
		assertTrue(coded.getManualCode(), coded.getManualCode().startsWith("int Transition_coded::pick(int x)"));
		// The first listed manual method is the bare signature, without the class prefix or the
		// body.
		assertEquals("int pick(int x)", coded.iterateManualMethods().next());
	}
}
