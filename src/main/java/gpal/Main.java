/*
 * Runs the command-line tool. main parses options with CmdLineParser, builds the input path from
 * the model directory and opens the output stream, either a file or standard output, before
 * passing control to convertNet or inlineNet. inlineNet loads an SCPNet and checks it; only if
 * there are no errors does it inline and lay out the net, then it writes the XML as UTF-8.
 * convertNet rewrites typedef elements of the former format into recordTokentype elements. Exit
 * codes are 1 for net errors, 2 for bad usage, 3 for net loading failures and 4 for I/O or other
 * failures.
 */
package gpal;

import gpal.errors.NetError;
import gpal.util.XmlHelper;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Main {

	//-----  Attributes  ----------------------------------------------------

	/** The directory the input net file is read from */
	protected static String modelDir;


	//-----  main method  ---------------------------------------------------

	public static void main(String[] args) {
		String inputFile;
		OutputStream out = null;

		CmdLineParser parser = new CmdLineParser();
		CmdLineParser.Option modelDirOption = parser.addStringOption('d', "modeldir");
		CmdLineParser.Option outputOption   = parser.addStringOption('o', "output");
		CmdLineParser.Option convertAction  = parser.addBooleanOption('c', "convert");
		// The default action; accepted so that it can be given as the usage shows.
		parser.addBooleanOption("inline");

		try {
			parser.parse(args);
		} catch (CmdLineParser.OptionException ex) {
			System.err.println(ex.getMessage());
			printUsage();
			System.exit(2);
		}

		modelDir = (String)parser.getOptionValue(modelDirOption);
		String outputFile = (String)parser.getOptionValue(outputOption);

		// The directory defaults to "." and always gets a trailing separator, so plain
		// concatenation with the file name works: "-d models" with "net.xml" gives
		// "models/net.xml" where the separator is "/".
		if (modelDir == null)
			modelDir = ".";
		if (!modelDir.endsWith(File.separator))
			modelDir += File.separator;

		// Exactly one positional argument is accepted; zero or several print the usage and exit
		// with 2.
		if (parser.getRemainingArgs().length == 1) {
			inputFile = parser.getRemainingArgs()[0];

			// An absent -o or the value "-" both select standard output.
			if ((outputFile != null) && !"-".equals(outputFile))
				try {
					out = new FileOutputStream(outputFile);
				} catch (IOException ex) {
					System.err.println(ex.getMessage());
					System.exit(4);
				}
			else
				out = System.out;

			// --convert wins whenever it is present; otherwise inlining runs, whether or not
			// --inline was given.
			if (parser.getOptionValue(convertAction) != null)
				convertNet(modelDir + inputFile, out);
			else
				inlineNet(modelDir + inputFile, out);
		} else {
			printUsage();
			System.exit(2);
		}
	}


	//-----  Auxiliary methods  ---------------------------------------------

	protected static void printUsage() {
		System.err.println("");
		System.err.println(
			"usage: gpal [--inline | --convert] [Options] <netfile>");
		System.err.println("");
		System.err.println(" Actions:");
		System.err.println(
			"       --inline (default action)");
		System.err.println(
			"              Inline module instances and value parameters");
		System.err.println(
			"       --convert");
		System.err.println(
			"              Convert former version of XML net file");
		System.err.println("");
		System.err.println(" Options:");
		System.err.println("       -d, --modeldir");
		System.err.println("              SCPN model dir");
		System.err.println("       -o, --output");
		System.err.println("              The output file or '-' for stdout");
		System.err.println("");
	}


	protected static void inlineNet(String netFilename, OutputStream outStream) {
		NetError err;
		List<NetError> errors;

		try {
			SCPNet net = new SCPNet(new File(netFilename));

			// Inlining and layout run only on a net whose check returned no errors.
			errors = net.check();
			if (errors.size() > 0) {
				System.err.println("\n---- ERRORS ----\n");
				for (int eidx = 0; eidx < errors.size(); ++eidx) {
					err = errors.get(eidx);
					// Each error is preceded by the path of its named entity, except for Parameter
					// entities, which get no path line.
					if (err.getEntity() instanceof NamedEntity && !(err.getEntity() instanceof Parameter))
						System.err.println("* "+((NamedEntity)err.getEntity()).getPath());
					System.err.println(" "+err);
				}
				System.exit(1);
			}
			else {
				net.inline();
				net.layout();
			}

			Document doc = net.getXMLDocument();
			try {
				OutputStreamWriter out = new OutputStreamWriter(outStream, "UTF-8");
				XmlHelper.dumpDocument(doc, out);
				out.close();
				outStream.close();
			} catch (Exception ex) {
				System.err.println(ex.getMessage());
				System.exit(4);
			}
		} catch (SCPNException ex) {
			// When the SCPNException wraps another exception, the wrapped message is printed
			// instead.
			if (ex.getCause() != null)
				System.err.println(ex.getCause().getMessage());
			else
				System.err.println(ex.getMessage());
			System.err.println();
			System.exit(3);
		}
	}


	/**
	 * Converts a net file of the former XML format by replacing its
	 * &lt;typedef&gt; elements with &lt;recordTokentype&gt; elements.
	 */
	protected static void convertNet(String netFilename, OutputStream outStream) {
		Document doc;

		try {
			// parse xml document
			doc = XmlHelper.documentBuilder().parse(netFilename);
			Element root = doc.getDocumentElement();

			// fix tokentypes
			NodeList nl = root.getElementsByTagName("typedef");
			// The loop runs backwards because the NodeList is live: removing the typedef at idx
			// shrinks the list, and going from the end keeps the lower indices valid. The
			// recordTokentype elements added during the loop are not named typedef, so they never
			// join the list.
			for (int idx=nl.getLength()-1; idx>=0; --idx) {
				Element typedef = (Element) nl.item(idx);
				String id = typedef.getAttribute("id");
				String name = typedef.getAttribute("name");
				String definition = typedef.getAttribute("definition");
				// For example, the definition "int count; real rate" yields two attribute
				// elements, (int, count) and (real, rate).
				String attributes[] = definition.split(";");
				// A typedef with no graphics child makes cloneNode fail below; the outer catch
				// then exits with 4.
				Element graphics = (Element) typedef.getElementsByTagName("graphics").item(0);

				Element recTokType = doc.createElement("recordTokentype");
				recTokType.setAttribute("id", id);
				recTokType.setAttribute("name", name);
				recTokType.setAttribute("type", "text");
				recTokType.appendChild(graphics.cloneNode(true));

				for (String attribute : attributes) {
					// Each piece is trimmed and split on runs of spaces and must give exactly a
					// type and a name; any other piece is reported and skipped.
					String parts[] = attribute.trim().split(" +");
					if (parts.length == 2) {
						Element attrElem = doc.createElement("attribute");
						attrElem.setAttribute("dataType", parts[0]);
						attrElem.setAttribute("name", parts[1]);
						recTokType.appendChild(attrElem);
					}
					else
						System.err.println("Unparseable tokentype attribute: \""+attribute+"\"");
				}

				// The new element goes to the end of the root, not to the place of the typedef it
				// replaces.
				root.appendChild(recTokType);
				root.removeChild(typedef);
			}

			// dump document
			OutputStreamWriter out = new OutputStreamWriter(outStream, "UTF-8");
			XmlHelper.dumpDocument(doc, out);
			out.close();
			outStream.close();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
			System.exit(4);
		}
	}
}
