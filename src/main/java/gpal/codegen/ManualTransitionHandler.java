/*
 * Produces a transition's hand-written C++ source and header in the generation output directory by
 * copying them from a ".manual" folder beside the net's XML file and replacing template tokens on
 * the way. The constructor builds the token table and settles both file-name bases; copyFiles then
 * opens the inputs, writing a template in place of a missing one, and streams each input line
 * through processLine into the output. Lines are rewritten one at a time, but the comment flag
 * carries an open <comment> block from line to line, and from the .cpp into the .h, since nothing
 * resets it. Files named in #include lines are copied along when present and not yet in the output
 * directory.
 */
package gpal.codegen;

import gpal.AbstractTransition;
import gpal.InputArc;
import gpal.OutputArc;
import gpal.util.StringHelper;
import gpal.util.TemplateGenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

public class ManualTransitionHandler {

	public final static String svn_revision = "$Rev$";
	
	/**
	 * Token names entered in tokenList by the constructor, together with their replacements.
	 */
	public static final String CLASSNAME = "<classname>";
	public static final String PARENTCLASS = "<parent>";
	public static final String HEADERNAME = "<headername>";
	/**
	 * These three are handled by processLine itself rather than replaced: IGNORELINE cuts the rest
	 * of a line, COMMENTON and COMMENTOFF bracket lines to drop.
	 */
	public static final String IGNORELINE = "<ignore>";
	public static final String COMMENTON = "<comment>";
	public static final String COMMENTOFF = "</comment>";
	
	/**
	 * True while inside a <comment> block; read and set only by processLine.
	 */
	private boolean comment = false;
	
	/**
	 * One table entry: the token text as written in a template, its replacement, and the
	 * description listed in generated templates.
	 */
	private class TokenMatch {
		public String tokenName;
		public String matchedName;
		public String tokenDescription;
		
		public TokenMatch(String name, String matches, String description) {
			tokenName = name;
			matchedName = matches;
			tokenDescription = description;
		}
	}
	
	private ArrayList<TokenMatch> tokenList;
	private FileReader inputCppFile;
	private FileReader inputHFile;
	private PrintWriter outputCppFile;
	private PrintWriter outputHFile;
	private String inputFileName;
	private String outputFileName;
	
	public ManualTransitionHandler(AbstractTransition trans, CodeGen codeGen) {
		tokenList = new ArrayList<>();
		//initialize template tokens with: [token name],[token matches],[token description]
		tokenList.add(new TokenMatch(CLASSNAME, "Transition_" + trans.getClassname() + "_manual", "Token for the class' name"));
		tokenList.add(new TokenMatch(PARENTCLASS, "Transition_" + trans.getClassname(), "Token for the parent class' name"));
		// For classname "Foo" this yields the define name "TRANSITION_FOO_MANUAL".
		tokenList.add(new TokenMatch(HEADERNAME, "TRANSITION_" + trans.getClassname().toUpperCase() + "_MANUAL", "Token for name of the header file's define"));
		Iterator<InputArc> it = trans.iterateInputArcs();
		while (it.hasNext()) {
			InputArc input = it.next();
			// Index brackets are stripped from the place path, e.g. "p[3]" gives the token "<p>",
			// so every index of a place shares one token.
			String placename = input.getPlace().getPath().replaceAll("\\[\\d*\\]", "");
			tokenList.add(new TokenMatch("<"+placename+">", input.getInputInscription().getVarname() + "_Place", 
											"Token for transition input place " + placename));
		}
		// Output places get numbered replacements nona1_Place, nona2_Place and so on, in arc
		// order; when an input and an output share a place path, processLine uses the earlier
		// entry, the input's.
		int idx = 1;
		Iterator<OutputArc> it1 = trans.iterateOutputArcs();
		while (it1.hasNext()) {
			OutputArc output = it1.next();
			String placename = output.getPlace().getPath().replaceAll("\\[\\d*\\]", "");
			tokenList.add(new TokenMatch("<"+placename+">", "nona" + idx + "_Place", 
											"Token for transition output place " + placename));
			idx++;
		}
		String destDir = codeGen.getDestinationDir().getPath();
		String netDir = StringHelper.getDirName(codeGen.getNet().getXmlFile().getPath());
		String netName = StringHelper.getFName(codeGen.getNet().getXmlFile().getName());
		String exactFileName = netDir + File.separator + netName + ".manual" + File.separator + "Transition_" + trans.getClassname() + "_manual";
		// Numbered segments are collapsed, e.g. classname "a_12_b" gives "Transition_a_b_manual",
		// so classnames differing only there share one file; this name is used only when no .cpp
		// exists under the exact classname.
		String fileName = "Transition_" + trans.getClassname().replaceAll("_[0-9]+_", "_") + "_manual";
		File exactFile = new File(exactFileName + ".cpp");
		// Only the .cpp is checked; the .h is then read from the same base name.
		if (exactFile.exists())
			inputFileName = exactFileName;
		else
			inputFileName = netDir + File.separator + netName + ".manual" + File.separator + fileName;
		//create manual-folder in imported net's folder
		File sourceDir = new File(netDir + File.separator + netName + ".manual");
		// The folder must exist so that templates for missing inputs can be written into it.
		sourceDir.mkdirs();
		outputFileName = destDir + File.separator + "Transition_" + trans.getClassname() + "_manual";
	}
	
	/**
	 * An entry whose name already exists never takes effect, because processLine stops at the
	 * first match.
	 */
	public void addToken(String name, String matches, String description) {
		tokenList.add(new TokenMatch(name,matches,description));
	}
	
	/**
	 * A missing file is replaced by a template and opened again, so a fresh template is copied
	 * like a user file; returns false only when a reopen also fails, and that reader then stays
	 * unset.
	 */
	private boolean openInputFiles() {
		boolean error = false;
		try {
			inputCppFile = new FileReader(inputFileName + ".cpp");
		} catch (FileNotFoundException e1) {
			inputError(inputFileName + ".cpp", true);
			try {
				inputCppFile = new FileReader(inputFileName + ".cpp");		
			} catch (FileNotFoundException e2) {
				error = true;
			}
		}
		try {
			inputHFile = new FileReader(inputFileName + ".h");
		} catch (FileNotFoundException e1) {
			inputError(inputFileName + ".h", false);
			try {
				inputHFile = new FileReader(inputFileName + ".h");		
			} catch (FileNotFoundException e2) {
				error = true;
			}
		}
		return !error;
	}
	
	/**
	 * The template writer is kept in outputCppFile or outputHFile, which copyFiles reassigns to
	 * the real output files right after openInputFiles returns.
	 */
	private void inputError(String filename, boolean isCppFile) {
		System.err.println("File " + filename + " could not be found!");
		try {
			if (isCppFile) {
				//create template cpp-file
				outputCppFile = createFile(filename);
				TemplateGenerator.generateCppFile(outputCppFile, tokensToString());
			} else {
				//create template h-file
				outputHFile = createFile(filename);
				TemplateGenerator.generateHFile(outputHFile, tokensToString());
			}
			System.err.println("Template file " + filename + " has been created for further editing.\n");
		} catch (IOException e) {
			System.err.println("Could not create template file(s)!");
		}
	}
	
	private PrintWriter createFile(String filename) throws IOException {
		return new PrintWriter(new FileWriter(filename));
	}
	
	/**
	 * COMMENTOFF itself is not appended here, only the sentence that announces it.
	 */
	private String tokensToString() {
		String tokenString = "";
		tokenString += "\tThe following tokens can be used within this file:\n\n";
		for (int i = 0; i < tokenList.size(); i++) {
			TokenMatch actualElement = tokenList.get(i);
			tokenString += "\t\t" + actualElement.tokenName + "\t" + actualElement.tokenDescription + "\n"; 
		}
		tokenString += "\n\t\t" + IGNORELINE + "\tToken which indicates that all characters that follow it in the same line should be ignored and will be removed during code generation\n";
		tokenString += "\t\t" + COMMENTON + "\tToken which indicates the begining of a block of one or more lines which will be ignored and removed during code generation\n";
		tokenString += "\t\tThe token which indicates the end of the block to be ignored follows this line";
		return tokenString;
	}
	
	/**
	 * Keeps going after a failure and returns false at the end; an input that could not be opened
	 * leaves its output file created but empty.
	 */
	public boolean copyFiles() {
		boolean error = !openInputFiles();
		try {
			outputCppFile = createFile(outputFileName + ".cpp");
			outputHFile = createFile(outputFileName + ".h");
		} catch (IOException e) {
				System.err.println("Could not create output files!");
				error = true;
		}
		try {
			// An input that could not be opened is null and is not copied.
			if (inputCppFile != null) {
				copy(inputCppFile,outputCppFile);
				inputCppFile.close();
			}
			if (inputHFile != null) {
				copy(inputHFile,outputHFile);
				inputHFile.close();
			}
		} catch (IOException e) {
			System.err.println("Error while reading from files!");
			error = true;
		}
		//close output streams
		outputCppFile.close();
		outputHFile.close();
		return !error;
	}
	
	/**
	 * Lines are cut after each '\n', which is kept, so processLine preserves line ends; a last
	 * line without '\n' is processed too, and lines reduced to "" are not written.
	 */
	private void copy(FileReader in, PrintWriter out) throws IOException {
		while (in.ready()) {
			char c = 0;
			String actualLine = "";
		    while(in.ready() && c != '\n') {
				c = (char) in.read();
				actualLine += c;
		    }
		    actualLine = processLine(actualLine);
		    if (actualLine.length() != 0)	//don't write zero length line to the output file
		    	out.print(actualLine);
		}
	}
	
	/**
	 * Takes the text between the first '"' (or '<' when there is none) and the last '.', e.g.
	 * #include "util/foo.h" gives "util/foo"; returns "" when either is missing.
	 */
	private String getIncludedFileName(String line) {
		int begin = line.indexOf("\"");
		if (begin == -1)
			begin = line.indexOf("<");	
		int end = line.lastIndexOf(".");
		if (begin != -1 && end != -1)
			return line.substring(begin+1, end);
		else
			return "";
	}
	
	/**
	 * A destination file that already exists is left as is. RandomAccessFile.readLine maps each
	 * byte to one char, and println ends each copied line with the platform line separator.
	 */
	private void copyIncludedFiles(String fileName) {
		String destDir = StringHelper.getDirName(outputFileName);
		String sourceDir = StringHelper.getDirName(inputFileName);
		File sourceCppFile = new File(sourceDir + File.separator + fileName + ".cpp");
		File sourceHFile = new File(sourceDir + File.separator + fileName + ".h");
		File destCppFile = new File(destDir + File.separator + fileName + ".cpp");
		File destHFile = new File(destDir + File.separator + fileName + ".h");
		try {
			if (!destHFile.exists() && sourceHFile.exists()) {
				RandomAccessFile inH = new RandomAccessFile(sourceHFile,"r");
				PrintWriter outH = new PrintWriter(new FileWriter(destHFile));
				while (inH.getFilePointer() < inH.length())
					outH.println(inH.readLine());
				outH.close();
				inH.close();
			}
			if (!destCppFile.exists() && sourceCppFile.exists()) {
				RandomAccessFile inCpp = new RandomAccessFile(sourceCppFile,"r");
				PrintWriter outCpp = new PrintWriter(new FileWriter(destCppFile));
				while (inCpp.getFilePointer() < inCpp.length())
					outCpp.println(inCpp.readLine());
				outCpp.close();
				inCpp.close();
			}
		} catch (Exception e) {
		    System.err.println(e);
		}
	}
	
	/* Line is a string with token and token separators (<>).
	 * First scan through the string to output everything until a '<' is found.
	 * Next replace the token with it's counterpart.
	 * Replace the token only if it is present in tokenList.
	 * If a token is not in tokenList and a '>' is still found, treat string as non-token.
	 * Continue to scan through string until it has been read completely.
	 */
	private String processLine(String line) {
		String processed = "";
		int startIndex = 0;
		int actualIndex = line.indexOf('<');
		// Includes are handled before the comment check, so an #include inside a <comment> block
		// still copies its files.
		int include = line.indexOf("#include");
		if (include != -1) {
			String fileName = getIncludedFileName(line);
			if (fileName.length() != 0)
				copyIncludedFiles(fileName);
		}
		// Inside an open block, a line without COMMENTOFF is dropped entirely; otherwise the text
		// before the marker is dropped and scanning starts at it so the loop below closes the
		// block.
		if (comment) {
			int commentEnd = line.indexOf(COMMENTOFF);
			if (commentEnd == -1)
				return "";
			line = line.substring(commentEnd, line.length());
			actualIndex = line.indexOf('<');
		}
		while (actualIndex != -1) {
			processed += line.substring(startIndex, actualIndex);	//output non token part of string
			startIndex = actualIndex;
			actualIndex = line.indexOf('>', startIndex);
			if (actualIndex != -1) {	// '<' and '>' are found
				String token = line.substring(startIndex, actualIndex+1);
				boolean foundMatch = false;
				// Only the first matching entry is used; the three special tokens are tested
				// inside this loop, which always runs because the constructor adds three entries.
				for (int i = 0; !foundMatch && i < tokenList.size(); i++) {
					TokenMatch actualElement = tokenList.get(i);
					// Example: "x = 1; <ignore> y\n" returns "x = 1; \n"; a line that starts with
					// the token returns "", which copy does not write.
					if (token.equals(IGNORELINE)) {
						if (processed.length() != 0)	//don't add newline to line with zero length
							processed += "\n";
						return processed;	//ignore everything that is left in the actual line
					}
					// On the line that opens a block, plain text is still copied and only
					// replacements are suppressed; whole lines are dropped from the next line on.
					if (token.equals(COMMENTON)) {	
						comment = true;
						foundMatch = true;
					}
					if (!foundMatch && token.equals(COMMENTOFF)) {	
						comment = false;
						foundMatch = true;
					}
					if (!foundMatch && token.equals(actualElement.tokenName)) {		// a token is found
						if (!comment)
							processed += actualElement.matchedName;
						foundMatch = true;
					}
				}
				// Not a token: only '<' is emitted and scanning resumes right after it, so "a<b &&
				// c>d" comes out unchanged.
				if (!foundMatch) {	// '>' was at wrong position
					actualIndex = startIndex;
					processed += '<';
				}
				startIndex = actualIndex + 1;
				actualIndex = line.indexOf('<', startIndex);
			}
		}
		// When no '>' follows a '<', the rest of the line from that '<' is copied as is.
		processed += line.substring(startIndex, line.length());
		return processed;	
	}
	
}
