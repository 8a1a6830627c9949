package gpal.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This Class can be used to generate headers and sourcefiles containing dummy
 * implementations for the abstract methods of the Transition class. Use these
 * headers and sourcecodefiles as base for implementing the model-specific
 * transitions which are needed to derive from the Transition class before the
 * code can be created.
 */
public class TemplateGenerator {

	/**
	 * used comment for generated template.h/template.cpp files
	 */
	private static final String standardComment = "\tThe following tokens can be used within this file:\n"
			+ "\n"
			+ "\t\t<classname>"
			+ "\tToken for the class' name\n"
			+ "\t\t<parent>"
			+ "\tToken for the parent class' name\n"
			+ "\t\t<headername>"
			+ "\tToken for name of the header file's define\n"
			+ "\n"
			+ "\t\t<ignore>"
			+ "\tToken which indicates that all characters that follow it in the same line should be ignored and will be removed during code generation\n"
			+ "\t\t<comment>"
			+ "\tToken which indicates the begining of a block of one or more lines which will be ignored and removed during code generation\n"
			+ "\tThe token which indicates the end of the block to be ignored follows this line";

	/**
	 * Generates the h-file containing a sample implementation and the
	 * transition's name to the given PrintWriter.
	 * 
	 * @param out
	 *            the PrintWriter which is to be used for generating the file
	 * @param comment
	 *            a String used as comment at begining of the h-File
	 */
	public static void generateHFile(PrintWriter out, String comment) {
		// comment must not be null; an empty one writes no <comment> block.
		if (comment.length() != 0) {
			out.println("<comment>");
			out.println(comment);
			out.println("</comment>");
		}
		// The <headername>, <parent> and <classname> tokens are written literally and replaced
		// during code generation, as listed in standardComment.
		out.println("#ifndef <headername>_H_FILE");
		out.println("#define <headername>_H_FILE\n");
		out.println("#include \"MSVCC.h\"");
		out.println("#include \"<parent>.h\"\n");
		out.println("class <classname> : public <parent>\n{");
		out.println("public:");
		out.println("\t<classname>(int uniqueid, const char* name, NetClass* net, PlaceIdentMap places, string pagePath=\"\", double firingWeight=0, int priority=0, bool exp=true, bool takeFirst=false, bool isInfinite=false, bool hasLocalGuard=false);");
		out.println("\t~<classname>(void);");
		out.println("\nprotected:");
		out.println("\tbool globalGuard();");
		out.println("\tvoid initGlobalGuards();");
		out.println("\tvoid moveTokens(TokenList &binding);");
		out.println("\tTempBindingList* generateBindingList();");
		out.println("\tbool hasTimeguard() const;");
		out.println("\tSeconds_T Timeguard(const DateTime& now);");
		out.println("\tSeconds_T getFiringDelay(TokenList &binding) const;");
		out.println("\tdouble display(TokenList &binding);");
		out.println("\tvoid log(TokenList &binding);");
		out.println("};");
		out.println("\n#endif");

		// The writer is closed here, so anything else must be written to it beforehand, as
		// generate does with the header comment.
		out.close();
	}

	/**
	 * Generates the cpp-file containing a sample implementation and containing
	 * the transition's name to the given PrintWriter.
	 * 
	 * @param out
	 *            the PrintWriter which is to be used for generating the file
	 * @param comment
	 *            a String used as comment at begining of the cpp-File
	 */
	public static void generateCppFile(PrintWriter out, String comment) {
		if (comment.length() != 0) {
			out.println("<comment>");
			out.println(comment);
			out.println("</comment>");
		}

		out.println("#include \"<classname>.h\"\n");
		// Default argument values appear only in the header declaration; repeating them in this
		// definition would not compile in C++.
		out.println("<classname>::<classname>(int uniqueid, const char* name, NetClass* net, PlaceIdentMap places, string pagePath, double firingWeight, int priority, bool exp, bool takeFirst, bool isInfinite, bool hasLocalGuard):");
		out.println("\t<parent>(uniqueid, name, net, places, pagePath, firingWeight, priority, exp, takeFirst, isInfinite, hasLocalGuard)\n{\n}\n");
		out.println("<classname>::~<classname>()\n{\n}\n");
		out.println("bool <classname>::globalGuard()\n{\n}\n");
		out.println("void <classname>::initGlobalGuards()\n{\n}\n");
		out.println("void <classname>::moveTokens(TokenList &binding)\n{\n}\n");
		out.println("TempBindingList* <classname>::generateBindingList()\n{\n}\n");
		out.println("bool <classname>::hasTimeguard() const\n{\n}\n");
		out.println("Seconds_T <classname>::Timeguard(const DateTime& now)\n{\n}\n");
		out.println("Seconds_T <classname>::getFiringDelay(TokenList &binding) const\n{\n}\n");
		out.println("double <classname>::display(TokenList &binding)\n{\n}\n");
		out.println("void <classname>::log(TokenList &binding)\n{\n}");

		out.close();
	}

	/**
	 * Generates a comment to be printed inside both the h-file and the cpp-file
	 * at the top of each.
	 * 
	 * @param transName
	 *            name of the transition
	 * @param fileType
	 *            type of file to be generated: header or source
	 * @return a String used as comment at begining of both h- and cpp-File
	 */
	private static String generatorHeader(String transName, String fileType) {
		// Only "header" or "source" appear in the text, followed by a space; any other value drops
		// the word. For example, "header" gives "Generated template header file for transition
		// ...".
		if (fileType.equals("header") || fileType.equals("source")) {
			fileType = fileType + " ";
		} else {
			fileType = "";
		}
		String comment = "";
		// Every line starts with <ignore>, so the whole generated header is removed during code
		// generation.
		comment += "<ignore> Generated template ";
		comment += fileType + "file for transition \"" + transName + "\".\n";
		comment += "<ignore> To create a valid token representing a place connected"
				+ " to \"" + transName;
		comment += "\" take its name includein its path without replication information.\n";
		comment += "<ignore> For example for a place named \"P1\" in \"SubNet[0]\" use"
				+ "  the token <SubNet.P1> like <SubNet.P1>.getPlaceMarking().";

		return comment;
	}

	/**
	 * Generates the h-file and cpp-file needed for implementing a transition for
	 * a specific GPN-model.
	 * 
	 * @param modelFile
	 *            the file name of the model to be used
	 * @param transitionName
	 *            name of the transition which will be used as class name in the
	 *            generated files
	 * @return the path of the folder where the files will reside
	 * @throws IOException
	 *             if one of the files cannot be written
	 */
	@SuppressWarnings("resource")
	public static String generate(String modelFile, String transitionName)
			throws IOException {
		// The files go into a folder named after getFName's result plus ".manual". The result of
		// mkdirs is ignored; if the folder cannot be created, the FileWriter below fails with an
		// IOException.
		String destDir = StringHelper.getFName(modelFile) + ".manual";
		File dir = new File(destDir);
		dir.mkdirs();

		// The writers are closed inside generateHFile and generateCppFile, not here. For example,
		// transitionName "T1" gives Transition_T1_manual.h and Transition_T1_manual.cpp.
		PrintWriter out = new PrintWriter(new FileWriter(destDir
				+ File.separator + "Transition_" + transitionName
				+ "_manual.h"));
		out.println(generatorHeader(transitionName, "header"));
		generateHFile(out, standardComment);
		// A PrintWriter keeps write errors to itself until asked.
		if (out.checkError())
			throw new IOException("Could not write the template header for " + transitionName);

		// Reassigning is possible because generateHFile has already closed the first writer; if
		// opening the .cpp file fails, the .h file stays written.
		out = new PrintWriter(new FileWriter(destDir + File.separator
				+ "Transition_" + transitionName + "_manual.cpp"));
		out.println(generatorHeader(transitionName, "source"));
		generateCppFile(out, standardComment);
		if (out.checkError())
			throw new IOException("Could not write the template source for " + transitionName);
		return destDir;
	}
}
