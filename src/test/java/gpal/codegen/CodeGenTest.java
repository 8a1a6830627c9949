/*
 * Runs CodeGen.main as a command line would and inspects the files it writes. runMain captures
 * everything main prints to stdout and stderr into one string, while write puts a net file into
 * the temporary folder. The generated sources are expected in a folder named after the net plus
 * CodeGen.DIR_SUFFIX, either under the -o folder or beside the net file. The tests cover the
 * example net, manual transitions taken from a .manual folder beside the net, binding code and
 * constructor flags, the place of an unconnected module port, and a net with errors that must
 * produce no output.
 */
package gpal.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CodeGenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads the whole file as UTF-8 so the generated code can be searched as one string.
	 */
	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** Runs CodeGen.main and returns what it printed to stdout and stderr */
	private static String runMain(String... args) {
		// Both streams go to the same auto-flushing buffer, so the log keeps the order in which
		// main wrote to them; they are restored in finally so a throwing main leaves no redirect
		// behind.
		PrintStream oldOut = System.out, oldErr = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(buf, true);
		System.setOut(ps);
		System.setErr(ps);
		try {
			CodeGen.main(args);
		} finally {
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		return buf.toString();
	}

	private File write(String name, String xml) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void writesTheCppSourcesOfTheExample() throws Exception {
		// With -o the output folder is the temporary folder; -v makes main print the net name and
		// its progress, which the first assertion looks for.
		String log = runMain("-v", "-o", tmp.getRoot().getPath(), "examples/example.xml");
		assertTrue(log, log.contains("netname:      example") && log.contains("- creating transitons:"));

		File dir = new File(tmp.getRoot(), "example" + CodeGen.DIR_SUFFIX);
		List<String> files = Arrays.asList(dir.list());
		for (String name : new String[] { "Token_Job.h", "Token_Job.cpp", "Transition_arrive.cpp",
				"Transition_srv1_0_serve.h", "Transition_srv2_0_serve.cpp", "Transition_stats_0_count.cpp",
				"MeasureObj_avgLoad.cpp", "buildnet.cpp", "marking.xml" })
			assertTrue(name + " in " + files, files.contains(name));

		for (File f : dir.listFiles()) {
			// Line comments are stripped first, so null or #ref may appear in comments but not in
			// code; the (?s) flag lets .* cross line breaks in the whole-file match.
			String code = read(f).replaceAll("//[^\n]*", "");
			assertFalse(f.getName(), code.contains("null") || code.matches("(?s).*#ref.*"));
		}
		String srv1 = read(new File(dir, "Transition_srv1_0_serve.cpp"));
		// Checks that the expression inside the time function is emitted with numbers written as
		// doubles.
		assertTrue(srv1, srv1.contains("return Exp(3.0 * 2.0);"));
		assertTrue(srv1, srv1.contains("token_j->set_size(newValue_0);"));
		String guard = read(new File(dir, "Transition_toServer1.cpp"));
		assertTrue(guard, guard.contains("(ref") && guard.contains("->getMarkingSize() > 0.0)"));
		String buildnet = read(new File(dir, "buildnet.cpp"));
		assertTrue(buildnet, buildnet.contains("#include \"Transition_srv2_0_serve.h\""));
		assertTrue(buildnet, buildnet.contains("Token_Job::addInitialTokens(source);"));
		// Job is imported from lib.xml
		assertTrue(buildnet, buildnet.contains("#include \"Token_Job.h\""));
		String marking = read(new File(dir, "marking.xml"));
		assertTrue(marking, marking.contains("<token place=\"source\" size=\"3\" prio=\"1.5\"/>"));
	}

	@Test
	public void takesManualTransitionsFromTheManualFolder() throws Exception {
		File net = write("m.xml", "<net id='0'>"
				+ "<place id='1' tokentype='int' capacity='0' initialMarking='1'><graphics x='1' y='1'/><label text='a'/></place>"
				+ "<place id='2' tokentype='int' capacity='0'><graphics x='2' y='1'/><label text='b'/></place>"
				+ "<timedTransition id='3' timeFunction='Exp(1)' manualCode='double rate() { return 2.0; }'>"
				+ "<graphics x='3' y='1'/><label text='coded'/></timedTransition>"
				+ "<immediateTransition id='4' weight='1' priority='1' specType='Manual'>"
				+ "<graphics x='3' y='2'/><label text='hand'/></immediateTransition>"
				+ "<arc id='5' fromNode='1' toNode='3'><inscription text='x'><graphics x='1' y='1'/></inscription></arc>"
				+ "<arc id='6' fromNode='3' toNode='2'><inscription text='x'><graphics x='1' y='1'/></inscription></arc>"
				+ "<arc id='7' fromNode='2' toNode='4'><inscription text='y'><graphics x='1' y='1'/></inscription></arc>"
				+ "<arc id='8' fromNode='4' toNode='1'><inscription text='y'><graphics x='1' y='1'/></inscription></arc></net>");
		// Without -o the output folder is created beside the net file, here the temporary folder,
		// together with the m.manual folder the later checks read.
		runMain(net.getPath());

		File dir = new File(tmp.getRoot(), "m" + CodeGen.DIR_SUFFIX);
		assertTrue(read(new File(dir, "Transition_coded.h")).contains("double rate();"));
		assertTrue(read(new File(dir, "Transition_coded.cpp")).contains("double Transition_coded::rate()"));
		// the missing manual files were written from the templates, then copied with the names put in
		File manual = new File(tmp.getRoot(), "m.manual/Transition_hand_manual.cpp");
		assertTrue(read(manual).contains("<classname>::globalGuard()"));
		// Only the copy in m.manual is edited, so finding the edit in the output after the second
		// run shows that an existing manual file is reused rather than regenerated, with
		// <classname> replaced by the class name.
		Files.write(manual.toPath(), read(manual).replace("<classname>::globalGuard()",
				"<classname>::globalGuard() // edited").getBytes(StandardCharsets.UTF_8));
		runMain(net.getPath());
		assertTrue(read(new File(dir, "Transition_hand_manual.cpp")).contains("Transition_hand_manual::globalGuard() // edited"));
		assertTrue(read(new File(dir, "buildnet.cpp")).contains("new Transition_hand_manual("));
		// the template's constructor takes every flag that buildnet.cpp passes
		assertTrue(read(new File(dir, "Transition_hand_manual.h")).contains("bool isInfinite=false, bool hasLocalGuard=false);"));

		// a manual header that cannot be read is left out, and the source is still copied
		File header = new File(tmp.getRoot(), "m.manual/Transition_hand_manual.h");
		// Putting a folder where the header was makes it unreadable as a file, while the edited
		// source stays in place for the third run.
		assertTrue(header.delete() && header.mkdir());
		runMain(net.getPath());
		assertTrue(read(new File(dir, "Transition_hand_manual.cpp")).contains("// edited"));
	}

	@Test
	public void writesBindingsAndConstructorFlags() throws Exception {
		// x takes two tokens; t has a local guard and no takeFirst
		File net = write("b.xml", "<net id='0'>"
				+ "<place id='1' tokentype='int' capacity='0' initialMarking='1, 2, 3'><graphics x='1' y='1'/><label text='a'/></place>"
				+ "<place id='2' tokentype='int' capacity='0'><graphics x='2' y='1'/><label text='c'/></place>"
				+ "<immediateTransition id='3' weight='1' priority='1' localGuard='x &gt; 0'>"
				+ "<graphics x='3' y='1'/><label text='t'/></immediateTransition>"
				+ "<arc id='4' fromNode='1' toNode='3'><inscription text=\"2'x\"><graphics x='1' y='1'/></inscription></arc>"
				+ "<arc id='5' fromNode='3' toNode='2'><inscription text=\"2'x\"><graphics x='1' y='1'/></inscription></arc></net>");
		// Runs main with the -c flag before the net path.
		runMain("-c", net.getPath());

		File dir = new File(tmp.getRoot(), "b" + CodeGen.DIR_SUFFIX);
		String code = read(new File(dir, "Transition_t.cpp"));
		// Cuts haveBinding out of the file, from its signature up to the start of
		// generateBindingList, which therefore must come after it.
		String have = code.substring(code.indexOf("::haveBinding() const"), code.indexOf("::generateBindingList()"));
		assertFalse(have, have.contains("tempBindings"));
		// The expected text includes the exact tabs, newlines and comment of the generated code,
		// so any change to its layout breaks this check.
		assertTrue(have, have.contains("size() < 2) {\n\t//If the required multiplicity was not reached, there is no binding\n\t\treturn false;"));
		// every binding is collected: the list is returned only after the loops
		String list = code.substring(code.indexOf("::generateBindingList()"));
		// The slice runs from the first token added to the list to the first line holding only a
		// closing brace, which is taken as the end of generateBindingList.
		list = list.substring(list.indexOf("tempBindings->push_back(tok);"), list.indexOf("\n}\n"));
		// split with limit -1 keeps trailing empty strings, so the part count minus one equals the
		// number of return statements; exactly one must remain after the push_back.
		assertEquals(list, 1, list.split("return tempBindings;", -1).length - 1);
		// The transition has a local guard, so the default of the generated constructor's last
		// flag must be true.
		assertTrue(read(new File(dir, "Transition_t.h")).contains("bool isInfinite=false, bool hasLocalGuard=true);"));
	}

	@Test
	public void writesThePlaceOfAnUnconnectedPort() throws Exception {
		// the instance m1 connects the port in, not out
		File net = write("u.xml", "<net id='0'>"
				+ "<place id='1' tokentype='int' capacity='0' initialMarking='1'><graphics x='1' y='1'/><label text='src'/></place>"
				+ "<module id='50'><label text='M'/><graphics x='1' y='1'/><net id='500'><label text='impl'/>"
				+ "<place id='51' tokentype='int' capacity='0'><graphics x='1' y='1'/><label text='in'/></place>"
				+ "<place id='52' tokentype='int' capacity='0'><graphics x='2' y='1'/><label text='out'/></place>"
				+ "<timedTransition id='501' timeFunction='Exp(1)'><graphics x='3' y='1'/><label text='serve'/></timedTransition>"
				+ "<arc id='502' fromNode='51' toNode='501'><inscription text='x'><graphics x='1' y='1'/></inscription></arc>"
				+ "<arc id='503' fromNode='501' toNode='52'><inscription text='x'><graphics x='1' y='1'/></inscription></arc>"
				+ "</net></module>"
				+ "<place id='51' tokentype='int'><graphics x='1' y='1'/><label text='in'/></place>"
				+ "<place id='52' tokentype='int'><graphics x='1' y='1'/><label text='out'/></place>"
				+ "<arc id='53' fromNode='51' toNode='50'><inscription text=''/></arc>"
				+ "<arc id='54' fromNode='50' toNode='52'><inscription text=''/></arc>"
				+ "<moduleInstance id='60' module='M' implementation='impl'><graphics x='1' y='1'/><label text='m1'/></moduleInstance>"
				+ "<modulePin id='62'><graphics x='1' y='1'/><label text='in'/></modulePin>"
				+ "<arc id='70' fromNode='1' toNode='62'><inscription text=''/></arc>"
				+ "<arc id='71' fromNode='62' toNode='60'><inscription text=''/></arc></net>");
		runMain(net.getPath());

		File dir = new File(tmp.getRoot(), "u" + CodeGen.DIR_SUFFIX);
		// m1 connects only in, so the out port is not mapped to an outer place; its place takes
		// the instance path m1[0].out, which the transition then looks up by that name.
		assertTrue(read(new File(dir, "Transition_m1_0_serve.cpp")).contains("getPlace( &places, \"m1[0].out\")"));
		assertTrue(read(new File(dir, "buildnet.cpp")).contains("= new Place(2, \"m1[0].out\", this, true, (unsigned int)(1.0));"));
	}

	@Test
	public void writesNothingForANetWithErrors() throws Exception {
		File net = write("bad.xml", "<net id='0'><place id='1' tokentype='nosuchtype' capacity='0'>"
				+ "<graphics x='1' y='1'/><label text='p'/></place></net>");
		// The unknown token type makes check() report an error, so main prints the error section.
		String log = runMain(net.getPath());
		assertTrue(log, log.contains("---- ERRORS ----"));
		// The output folder must not exist at all, so no file is written for a net that fails its
		// check.
		assertFalse(new File(tmp.getRoot(), "bad" + CodeGen.DIR_SUFFIX).exists());
	}
}
