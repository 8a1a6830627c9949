package gpal;

import gpal.errors.LibFileNotFoundError;
import gpal.errors.NetError;
import gpal.util.StringHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Represents the import of a library net file.
 */
public class LibImport extends NestedNamedEntity {

	//-----  Attributes -----------------------------------------------------

	/**
	 * The error object representing an error occurred during preparation,
	 * such as the library file not being found.
	 */
	private NetError error = null;

	/** The SCPNet object represented by the imported Petri net */
	private SCPNet importedNet = null;

	/**
	 * How many library nets are being loaded one inside the other. Each import loads its own
	 * copy of the library, so an import cycle would load without end.
	 */
	private static int loadDepth = 0;


	//-----  Constructors  --------------------------------------------------

	/**
	 * Creates a new LibImport object.
	 */

	public LibImport(Element element) {
		// The entity name holds the library filename.
		super(element.getAttribute("id"),
		      element.getAttribute("filename"));
	}


	public LibImport(String filename) {
		super(SCPNet.getNewId(), filename);
	}


	//-----  NamedEntity Implementation  ------------------------------------

	/**
	 * Returns a string representation of this LibImport Object.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("LibImport[");
		buf.append("filename: ").append(getName()).append("; ");
		buf.append("id: ").append(getId()).append("]");
		return buf.toString();
	}


	@Override
	public String getDisplayTitle() {
		return "Library Import \"" + name + "\"";
	}

	/**
	 * The name is a filename, not an identifier, so the usual name rules do not apply.
	 */
	@Override
	protected void checkName(List<NetError> errors) {
		// No need to check name
	}

	@Override
	public List<NetError> check() {
		List<NetError> errors = super.check();

		// A preparation error is reported in place of checking the imported net.
		if (error != null)
			errors.add(error);
		else {
			if (importedNet == null)
				throw new IllegalStateException(
					"Checking an un-'prepared' LibImport: "+this);
			errors.addAll(importedNet.check());
		}
		return errors;
	}


	public SCPNet getImportedNet() {
		return importedNet;
	}


	public File guessFilename() {
		File file;

		// The path is tried as given first, then relative to the parent net's XML file. If neither
		// exists, the last candidate tried is returned, and opening it fails in prepare.
		file = new File(name);
		if (file.exists())
			return file;

		// Requires this import to be nested, because parentNet is dereferenced.
		if (parentNet.getXmlFile() != null) {
			String dir = StringHelper.getDirName(parentNet.getXmlFile().getPath());
			file = new File(dir + File.separator + name);
			if (file.exists())
				return file;
		}

		return file;
	}


	@Override
	public void prepare() {
		super.prepare();

		// The library is loaded once, and later prepares reuse it. A stored error is never
		// cleared.
		if (importedNet == null && loadDepth >= SCPNet.MAX_RECURSION_DEPTH) {
			error = new NetError(this, this, "Lib imports nest too deep, maybe an import cycle: '" + name + "'");
		} else if (importedNet == null) {
			loadDepth++;
			try {
				String filename = guessFilename().getCanonicalPath();
				importedNet = new SCPNet(new File(filename));
				importedNet.prepare();
			} catch (IOException ex) {
				// Every failure becomes LibFileNotFoundError. Failures not caused by a missing
				// file also print a stack trace.
				error = new LibFileNotFoundError(this, name);
			} catch (SCPNException ex) {
				if (ex.getCause() instanceof FileNotFoundException)
					error = new LibFileNotFoundError(this, name);
				else {
					ex.printStackTrace();
					error = new LibFileNotFoundError(this, name);
				}
			} finally {
				loadDepth--;
			}
		}
	}

} // LibImport
