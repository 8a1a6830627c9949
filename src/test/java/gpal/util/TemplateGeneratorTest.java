/*
 * Checks that TemplateGenerator.generate writes the .cpp and .h templates of a manual transition
 * into a folder beside the model file and returns that folder. The folder name is the model's name
 * with .xml replaced by .manual, and the file names carry the transition name between Transition_
 * and _manual. The model file itself is never created, so the folder is derived from the path
 * alone.
 */
package gpal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesBothTemplatesBesideTheModel() throws Exception {
		String model = new File(tmp.getRoot(), "net.xml").getPath();
		String dir = TemplateGenerator.generate(model, "T1");
		// For tmp/net.xml the returned folder is tmp/net.manual.
		assertEquals(new File(tmp.getRoot(), "net.manual").getPath(), dir);
		String cpp = new String(Files.readAllBytes(new File(dir, "Transition_T1_manual.cpp").toPath()), "UTF-8");
		// The template still holds the <classname> placeholder, which is filled in only when the
		// file is copied into generated code.
		assertTrue(cpp, cpp.contains("<classname>::moveTokens(TokenList &binding)"));
		assertTrue(new File(dir, "Transition_T1_manual.h").length() > 0);
	}
}
