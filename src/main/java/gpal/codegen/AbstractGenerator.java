package gpal.codegen;

import gpal.SCPNException;
import gpal.SCPNet;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <p>This is the base class for all net code generators. It does not perform
 * any generation itself; actual code generators are derived from this class.</p>
 * 
 * <p>Let {@link gpal.codegen.CodeGen} choose which generator to use on user input.</p>
 *
 */
public abstract class AbstractGenerator implements Runnable {

    /**
     * The revision string, e.g. r1234.
     */
    private String svn_revision;
    protected SCPNet net;
    protected CodeGen codeGen;
    protected PrintStream stdout;
    protected PrintStream stderr;

    public AbstractGenerator(CodeGen codeGen, PrintStream out, PrintStream err) {
        this.codeGen = codeGen;
        this.net = codeGen.getNet();
        this.stdout = out;
        this.stderr = err;
        // Calculate revision
        svn_revision = this.rawRevision();
        // Strips the keyword markers: "$Rev: 34966 $" becomes "34966" and then "r34966". A string
        // without markers is only prefixed, so "abc" becomes "rabc".
        if (svn_revision.startsWith("$Rev: ")) {
            svn_revision = svn_revision.substring("$Rev: ".length());
        }
        if (svn_revision.endsWith(" $")) {
            svn_revision = svn_revision.substring(0, svn_revision.length() - 2);
        }
        svn_revision = "r" + svn_revision;
    }

    protected void log(String message) {
        // Progress messages appear only in verbose mode; error() always prints.
        if (codeGen.verbose()) {
            stdout.println(message);
        }
    }

    protected void error(String message) {
        stderr.println(message);
    }

    protected PrintWriter createFile(String filename) {
        try {
            // FileWriter truncates an existing file of the same name; the caller must close the
            // returned writer.
            return new PrintWriter(new FileWriter(codeGen.getDestinationDir().getPath() + File.separator + filename));
        } catch (IOException ex) {
            // Reported on stderr and then rethrown with the IOException as its cause.
            error(ex.getMessage());
            throw new SCPNException("Cannot write to file " + filename + ": " + ex.getMessage(), ex);
        }
    }

    public static String indent(int level) {
        // A negative level makes the StringBuffer constructor throw NegativeArraySizeException;
        // level 0 yields "".
        StringBuffer buf = new StringBuffer(level);
        for (int idx = 0; idx < level; idx++) {
            buf.append('\t');
        }
        return buf.toString();
    }

    /**
     * Get the currently used revision, computed from #rawRevision() in the
     * constructor.
     *
     * @return the revision
     */
    public String revision() {
        return svn_revision;
    }

    /**
     * Returns a raw svn revision string, for example the string
     * "$Rev: 34966 $". The generator implementation must set this
     * correctly.
     */
    abstract public String rawRevision();
}
// AbstractGenerator
