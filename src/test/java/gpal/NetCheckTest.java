/*
 * Checks which errors SCPNet.check() reports for small nets built in memory, with one test per
 * part of the net: expressions, tokens and inscriptions, places and token types, and modules. Each
 * test joins XML fragments, often built with the place and arc helpers, into one string. It hands
 * the string to errors(), which wraps it in a net element, loads it and turns the reported errors
 * into their simple class names. The expected lists are compared in order, so they also pin the
 * order in which check() reports errors.
 */
package gpal;

import static org.junit.Assert.assertEquals;

import gpal.errors.NetError;
import gpal.util.XmlHelper;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * The errors SCPNet.check() finds in small nets, by part of the net.
 */
public class NetCheckTest {

	/**
	 * Gives each test a fresh temporary folder; errors() puts the net's file there, and
	 * placeAndTokentypeErrors writes its library files beside it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Loads a net with the given children and returns the class names of its errors in order */
	private List<String> errors(String body) throws Exception {
		// The body is wrapped in a root net element, so callers pass only the children; the result
		// is parsed from a string, not from disk.
		InputSource src = new InputSource(new StringReader("<net id='0'>" + body + "</net>"));
		// The net is bound to a new net.xml in the temporary folder; TemporaryFolder.newFile fails
		// if that file already exists, so each test calls errors() only once.
		SCPNet net = new SCPNet(XmlHelper.documentBuilder().parse(src).getDocumentElement(), tmp.newFile("net.xml"));
		List<String> names = new ArrayList<String>();
		// Only the simple class name of each error is kept, in the order check() returned them, so
		// an error's message and position are not compared.
		for (NetError e : net.check())
			names.add(e.getClass().getSimpleName());
		return names;
	}

	/**
	 * Values are pasted into single-quoted attributes without escaping, so callers must pass
	 * XML-escaped text (&amp;, &lt;, &apos;) and no raw quote characters.
	 */
	private static String place(String id, String name, String type, String marking) {
		return "<place id='" + id + "' tokentype='" + type + "' initialMarking='" + marking + "'><label text='" + name
				+ "'/></place>";
	}

	/**
	 * Like place(), this pastes the inscription into an attribute as it stands, so an inscription
	 * such as 2'x must be passed as 2&apos;x.
	 */
	private static String arc(String id, String from, String to, String inscription) {
		return "<arc id='" + id + "' fromNode='" + from + "' toNode='" + to + "'><inscription text='" + inscription
				+ "'/></arc>";
	}

	@Test
	public void expressionErrors() throws Exception {
		// Each guard goes on its own transition t0 to t5. The six guards are matched against five
		// expected errors, because the last guard, a well-formed comparison, adds nothing to the
		// list.
		String[] guards = { "#p > 0 &amp;&amp;", "\"a\" + 1 > 0", "\"a\" || true", "\"a\"", "#nowhere > 0",
				"#p > 0 &amp;&amp; 1 &lt; 2.5" };
		StringBuilder net = new StringBuilder(place("1", "p", "int", "1"));
		for (int idx = 0; idx < guards.length; idx++)
			net.append("<immediateTransition id='t" + idx + "' globalGuard='" + guards[idx] + "'><label text='t" + idx
					+ "'/></immediateTransition>");
		// a place ref in the priority, and one through a definition in the weight
		net.append("<immediateTransition id='9' weight='load' priority='#p'><label text='w'/></immediateTransition>"
				+ "<definition id='d' name='load' expression='#p'/>");
		// The first five names come from the guards of t0 to t4 in order. The two
		// PlaceRefsNotAllowedError entries come from transition 9: one for #p in its priority and
		// one for #p reached through the definition named load in its weight.
		assertEquals(Arrays.asList("SyntaxError", "NotANumberError", "NotABooleanError", "TypemismatchError",
				"UndefinedPlacenameError", "PlaceRefsNotAllowedError", "PlaceRefsNotAllowedError"),
				errors(net.toString()));
	}

	@Test
	public void tokenAndInscriptionErrors() throws Exception {
		// markings: unknown attribute, record on an int place, a place ref; t1: unknown attribute in the
		// filter of its global guard and in its local guard, unbound k;
		// t2: 2'x from one x; t3: attributes for an int token; t4: a Job into an int place
		String net = "<recordTokentype id='r' name='Job'><attribute name='size' dataType='int'/></recordTokentype>"
				+ place("1", "jobs", "Job", "{size = 1}, {bogus = 2}") + place("2", "n", "int", "{size = 1}")
				+ place("3", "out", "int", "") + place("4", "m", "int", "#n")
				+ "<timedTransition id='10' timeFunction='Exp(1)' globalGuard='#jobs(t.weight > 0) > 0'"
				+ " localGuard='j.weight > 0'>"
				+ "<label text='t1'/></timedTransition>"
				+ "<timedTransition id='11' timeFunction='Exp(1)'><label text='t2'/></timedTransition>"
				+ "<timedTransition id='12' timeFunction='Exp(1)'><label text='t3'/></timedTransition>"
				+ "<timedTransition id='13' timeFunction='Exp(1)'><label text='t4'/></timedTransition>"
				+ arc("20", "1", "10", "j") + arc("21", "10", "3", "k")
				+ arc("22", "2", "11", "x") + arc("23", "11", "3", "2&apos;x")
				+ arc("24", "2", "12", "y") + arc("25", "12", "3", "y(size = 1)")
				+ arc("26", "1", "13", "z") + arc("27", "13", "3", "z");
		// The marking errors come first, in place order, and are followed by the transition errors
		// for t1 to t4. t1 gives three errors: weight is not an attribute of Job, whose only
		// attribute is size, and k is bound by no input arc.
		assertEquals(Arrays.asList("UndefinedAttributeError", "BasicTokentypeExpectedError", "PlaceRefsNotAllowedError",
				"UndefinedAttributeError", "UndefinedAttributeError", "UndefinedInscriptionError", "InvalidMultiplicityError",
				"UnexpectedAttributeAssignmentError", "TypemismatchError"), errors(net));
	}

	@Test
	public void placeAndTokentypeErrors() throws Exception {
		// two libraries that import each other
		for (String[] lib : new String[][] { { "a", "b" }, { "b", "a" } })
			Files.write(new File(tmp.getRoot(), lib[0] + ".xml").toPath(), ("<net id='" + lib[0] + "'><libImport id='i"
					+ lib[0] + "' filename='" + lib[1] + ".xml'/></net>").getBytes(StandardCharsets.UTF_8));
		// The two library files were written beside net.xml, the file errors() binds the net to,
		// so a.xml is found and only missing.xml is not. The import of a.xml leads back to itself
		// through b.xml.
		String net = "<libImport id='l' filename='missing.xml'/><libImport id='c' filename='a.xml'/>"
				+ "<recordTokentype id='a' name='A'><attribute name='b' dataType='B'/></recordTokentype>"
				+ "<recordTokentype id='b' name='B'><attribute name='a' dataType='A'/></recordTokentype>"
				+ place("1", "p", "Nope", "") + place("2", "p", "int", "");
		// The expected names follow the setup: the missing library file, a plain NetError for the
		// import of a.xml, the unknown token type Nope, the second place named p, and one
		// recursion error for each of the record types A and B, which refer to each other.
		assertEquals(Arrays.asList("LibFileNotFoundError", "NetError", "UndefinedTokentypeError", "DuplicateNameError",
				"RecursiveRecordToketypeRefError", "RecursiveRecordToketypeRefError"), errors(net));
	}

	@Test
	public void moduleErrors() throws Exception {
		// The module M has one port, in, wired by arc 52; it has no port named out. Pin 62 joins
		// the real place src to m1, while the module's port place is int. Pin 64 also names in,
		// but no arc touches it.
		String net = "<module id='50'><label text='M'/><parameter name='X' dataType='real' defaultValue='$Y'/>"
				+ "<net id='500'><label text='impl'/>" + place("51", "in", "int", "") + "</net></module>"
				+ place("51", "in", "int", "") + arc("52", "51", "50", "")
				+ place("1", "src", "real", "")
				+ "<moduleInstance id='60' module='M' implementation='impl'><label text='m1'/>"
				+ "<parameterValue name='X' value='\"s\"'/><parameterValue name='Z' value='1'/></moduleInstance>"
				+ "<moduleInstance id='61' module='Nope' implementation='impl'><label text='m2'/></moduleInstance>"
				+ "<modulePin id='62'><label text='in'/></modulePin>"
				+ "<modulePin id='63'><label text='out'/></modulePin>"
				+ "<modulePin id='64'><label text='in'/></modulePin>"
				+ arc("70", "1", "62", "") + arc("71", "62", "60", "") + arc("72", "63", "60", "")
				// a path goes through an instance, not through a module's name
				+ "<immediateTransition id='80' globalGuard='#M.in > 0 &amp;&amp; #m1.in > 0'><label text='t'/></immediateTransition>";
		// The expected order follows the setup: a parameter reference as X's default, a string
		// value for the real parameter X, the unknown parameter Z, the unknown module Nope, the
		// token type clash at pin 62, the pin out with no matching port, the pin 64 with no arcs,
		// and #M.in in the guard.
		assertEquals(Arrays.asList("NotAConstantInDefaultValue", "ParameterTypeMismatchError",
				"InvalidParameterNameError", "ModuleNotFoundError", "TokentypeMismatchError", "InvalidPinNameError",
				"OrphanModulePinError", "UndefinedPlacenameError"), errors(net));
	}
}
