/*
 * Runs gpal.Main in a child JVM with the test's own class path, capturing its standard error in a
 * temporary file, and checks the exit code of each kind of run: 0 for inlining and converting, 1
 * for check errors, 2 for bad usage, 3 for input that cannot be loaded, 4 for output that cannot
 * be written. Inputs and outputs live in a JUnit temporary folder that is created for each test
 * method and removed afterwards.
 */
package gpal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gpal.util.XmlHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs gpal.Main as the user does, in a process of its own, so that its exit codes count.
 */
public class MainTest {

	/**
	 * A fresh directory for each test method, so files such as bad.xml never leak between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Overwritten by every runMain call; it holds only the last run's error output.
	 */
	private String stderr;

	/** Runs gpal.Main with the given arguments and returns its exit code */
	private int runMain(String... args) throws Exception {
		// The child uses the same Java installation and class path as the test; headless mode
		// keeps AWT from needing a display.
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), "gpal.Main"));
		cmd.addAll(Arrays.asList(args));
		File err = tmp.newFile();
		// Both streams go to files, so the child never blocks on a full pipe while waitFor()
		// waits; standard output is discarded.
		Process p = new ProcessBuilder(cmd).redirectError(err).redirectOutput(tmp.newFile()).start();
		int rc = p.waitFor();
		// Read only after waitFor(), when the child has finished writing the file.
		stderr = new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8);
		return rc;
	}

	private File write(String name, String xml) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static List<String> attributes(Element root, String tag, String attr) {
		List<String> values = new ArrayList<String>();
		NodeList nl = root.getElementsByTagName(tag);
		for (int idx = 0; idx < nl.getLength(); idx++)
			values.add(((Element) nl.item(idx)).getAttribute(attr));
		return values;
	}

	@Test
	public void inlinesTheExampleIntoALoadableFlatNet() throws Exception {
		File flat = new File(tmp.getRoot(), "flat.xml");
		// The example path is relative, and the child inherits the working directory, so the test
		// must run from the project root.
		assertEquals(stderr, 0, runMain("--inline", "examples/example.xml", "-o", flat.getPath()));

		Element root = XmlHelper.documentBuilder().parse(flat).getDocumentElement();
		// None of these elements may survive in the flat net.
		for (String tag : new String[] { "module", "moduleInstance", "modulePin", "parameter" })
			assertEquals(tag, 0, root.getElementsByTagName(tag).getLength());
		List<String> paths = attributes(root, "timedTransition", "path");
		assertTrue(paths.toString(), paths.containsAll(Arrays.asList("srv1[0].serve", "srv2[0].serve", "stats[0].count")));
		// srv1 gives SPEED, srv2 takes the default, the root parameter RATE is put in
		List<String> delays = attributes(root, "timedTransition", "timeFunction");
		assertTrue(delays.toString(), delays.containsAll(Arrays.asList("Exp(3.0 * 2.0)", "Exp(1.0 * 2.0)", "Exp(2.0)")));
		// The flat output must hold exactly one recordTokentype element.
		assertEquals(1, root.getElementsByTagName("recordTokentype").getLength());

		// the flat net loads and checks again
		assertEquals(stderr, 0, runMain("-d", tmp.getRoot().getPath(), "flat.xml", "-o", "-"));
	}

	@Test
	public void checkErrorsExitOneAndWriteNothing() throws Exception {
		// One file holding several faults at once: two places both labelled p, a guard naming the
		// unknown place nowhere, and a parameter whose type foo does not exist; all must be
		// reported in one run.
		write("bad.xml", "<net id='0'>"
				+ "<place id='1' tokentype='int' capacity='0'><graphics x='1' y='1'/><label text='p'/></place>"
				+ "<place id='2' tokentype='int' capacity='0'><graphics x='1' y='1'/><label text='p'/></place>"
				+ "<immediateTransition id='3' weight='1' priority='1' globalGuard='#nowhere &gt; 0'>"
				+ "<graphics x='1' y='1'/><label text='t'/></immediateTransition>"
				+ "<parameter name='P' dataType='foo' defaultValue='1'/></net>");
		File out = new File(tmp.getRoot(), "out.xml");
		assertEquals(1, runMain("-d", tmp.getRoot().getPath(), "bad.xml", "-o", out.getPath()));
		assertTrue(stderr, stderr.contains("---- ERRORS ----"));
		assertTrue(stderr, stderr.contains("* t") && stderr.contains("'nowhere'"));
		assertTrue(stderr, stderr.contains("Duplicate name"));
		assertTrue(stderr, stderr.contains("Undefined parameter type: 'foo'"));
		// File.length() is 0 both for a missing file and an empty one, so either passes as
		// "nothing written".
		assertEquals(0, out.length());
	}

	@Test
	public void usageLoadAndWriteFailuresHaveTheirExitCodes() throws Exception {
		assertEquals(2, runMain());
		assertTrue(stderr, stderr.contains("usage: gpal"));
		// An unknown option is a usage error even when the input file exists.
		assertEquals(2, runMain("--bogus", "examples/example.xml"));
		assertEquals(3, runMain("-d", tmp.getRoot().getPath(), "missing.xml"));
		write("notanet.xml", "<place/>");
		// A file that parses as XML but whose root is not a net shares exit code 3 with a missing
		// file.
		assertEquals(3, runMain("-d", tmp.getRoot().getPath(), "notanet.xml"));
		// The output directory does not exist, so only the write fails, with 4.
		assertEquals(4, runMain("examples/example.xml", "-o", tmp.getRoot().getPath() + "/no/such/dir/out.xml"));
	}

	@Test
	public void convertTurnsTypedefsIntoRecordTokentypes() throws Exception {
		// Customer refers to Order by name, and its last field "bogus" has no type; the conversion
		// only warns about it and still exits 0.
		write("old.xml", "<net id='0' netclass='SCPN'>"
				+ "<typedef id='1' name='Order' definition='int id; real amount'><graphics x='1' y='1'/></typedef>"
				+ "<typedef id='2' name='Customer' definition='string name; Order last; bogus'><graphics x='1' y='2'/></typedef>"
				+ "<place id='3' tokentype='Customer' capacity='0'><graphics x='5' y='5'/><label text='customers'/></place></net>");
		File converted = new File(tmp.getRoot(), "new.xml");
		assertEquals(stderr, 0, runMain("--convert", "-d", tmp.getRoot().getPath(), "old.xml", "-o", converted.getPath()));
		assertTrue(stderr, stderr.contains("Unparseable tokentype attribute: \" bogus\""));

		Document doc = XmlHelper.documentBuilder().parse(converted);
		assertEquals(0, doc.getElementsByTagName("typedef").getLength());
		// The converted file is loaded from disk and must check without errors, with Order linked
		// as the one record type Customer refers to.
		SCPNet net = new SCPNet(converted);
		assertTrue(net.check().isEmpty());
		RecordTokentype customer = net.findTokentypeByName("Customer");
		assertEquals("string", customer.findAttributeByName("name").getType().getName());
		assertArrayEquals(new RecordTokentype[] { net.findTokentypeByName("Order") },
				customer.getReferencedRecordTokentypes());
		assertEquals("real", net.findTokentypeByName("Order").findAttributeByName("amount").getType().getName());
	}
}
