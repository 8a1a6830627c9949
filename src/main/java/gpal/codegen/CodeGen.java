/*
 * Command-line driver that checks a net file and turns it into generated sources inside a
 * destination directory. main parses the options, falls back to a net name taken from the input
 * file name, builds a CodeGen and calls run. run stops if check finds any errors. Otherwise it
 * creates the directory, flattens the net and runs four generators in a fixed order, each given
 * this instance to read the net, the destination and the flags. Ids come from a per-thread counter
 * that each constructor resets, so every new CodeGen starts numbering again on its thread.
 */
package gpal.codegen;

import gpal.NamedEntity;
import gpal.Parameter;
import gpal.SCPNet;
import gpal.errors.NetError;
import gpal.util.StringHelper;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

public class CodeGen implements Runnable
{
    /**
     * Holds the -o value exactly as given, with no separator appended; stays null when the
     * file-based constructor gets no -o.
     */
    protected String outputDir;

    protected String netFilename;

    protected String netname;

    protected File destDir;

    protected SCPNet net;

    protected boolean verbose;
    
    protected boolean clustermode;

    public final static String DIR_SUFFIX = ".dir";

    protected PrintStream out;

    protected PrintStream err;

    public static void main(String[] args)
    {
        CmdLineParser parser = new CmdLineParser();
        CmdLineParser.Option outputDirOption = parser.addStringOption('o', "outputdir");
        CmdLineParser.Option netnameOption = parser.addStringOption('n', "netname");
        CmdLineParser.Option verboseOption = parser.addBooleanOption('v', "verbose");
        CmdLineParser.Option clusterOption = parser.addBooleanOption('c', "cluster");

        try
        {
            parser.parse(args);
        }
        catch (CmdLineParser.OptionException ex)
        {
            System.err.println(ex.getMessage());
            printUsage();
            // Exit status 2 marks unparsable options, the same status used when the positional
            // argument count is wrong.
            System.exit(2);
        }

        String outputDir = (String)parser.getOptionValue(outputDirOption);
        String netname = (String)parser.getOptionValue(netnameOption);
        // A boolean option yields a non-null value only when it appears on the command line.
        boolean verbose = parser.getOptionValue(verboseOption) != null;
        boolean cluster = parser.getOptionValue(clusterOption) != null;

        // Exactly one positional argument, the net file, is accepted; zero or several print usage
        // and exit.
        if (parser.getRemainingArgs().length == 1)
        {
            File inputFile = new File(parser.getRemainingArgs()[0]);

            // The net name becomes the stem of the output folder name "<netname>.dir".
            if (netname == null)
            { netname = StringHelper.getFName(inputFile.getName()); }

            CodeGen cg = new CodeGen(outputDir, inputFile.getPath(), netname,
                                     verbose, cluster, System.out, System.err);
            cg.run();
        }
        else
        {
            printUsage();
            System.exit(2);
        }
    }

    protected static void printUsage()
    {
        System.err.println("");
        System.err.println("usage: codegen [Options] <netfile>");
        System.err.println("");
        System.err.println(" Options:");
        System.err.println("       -o, --outputdir path");
        System.err.println("              Output dir (where '$netname.dir/*.cpp|*.h'");
        System.err.println("              will be created)");
        System.err.println("       -n, --netname name");
        System.err.println("              Name of the net (to be used as part of the");
        System.err.println("              directory instead of the filename)");
        System.err.println("       -v, --verbose");
        System.err.println("              Be verbose");
        System.err.println("       -c, --cluster");
        System.err.println("              Generate output for cluster implementation");
        System.err.println("");
    }

    public CodeGen(String outDir, String netFilename, String netname,
            boolean verbose, boolean cluster, PrintStream out, PrintStream err)
    {
        resetIdCounter();

        // Without -o, the <netname>.dir folder goes into the net file's directory, or "." when the
        // path has none. The outputDir field then stays null; only destDir is set.
        if (outDir == null)
        {
            outDir = StringHelper.getDirName(netFilename);
            if (outDir.equals(""))
            { outDir = "."; }
            outDir += File.separator;
        }
        else
        {
            outputDir = outDir;
            // Ensures the concatenation below forms a path, e.g. "-o out", netname "a" gives
            // "out/a.dir" on Unix.
            if (!outDir.endsWith(File.separator))
            { outDir += File.separator; }
        }

        if (verbose)
        {
            out.println("netFilename:  " + netFilename);
            out.println("netname:      " + netname);
            out.println("outputDir:    " + outDir);
        }

        this.netFilename = netFilename;
        this.netname = netname;
        this.verbose = verbose;
        this.clustermode = cluster;
        destDir = new File(outDir + netname + DIR_SUFFIX);
        // The net file is loaded here in the constructor, after the verbose echo, so parse
        // problems surface before run.
        net = new SCPNet(new File(netFilename));
        this.out = out;
        this.err = err;
    }

    /**
     * Unlike the file-based constructor, outputDir is used directly as the destination with no
     * "<netname>.dir" appended, and netFilename stays null; a null outputDir makes new File throw
     * NullPointerException.
     */
    public CodeGen(String outputDir, SCPNet net, String netname,
            boolean verbose, boolean cluster, PrintStream out, PrintStream err)
    {
        resetIdCounter();

        this.outputDir = outputDir;
        this.netname = netname;
        this.verbose = verbose;
        this.clustermode = cluster;
        this.destDir = new File(outputDir);
        this.net = net;
        this.out = out;
        this.err = err;
    }

    @Override
    public void run()
    {
        if (check())
        {
            if (verbose)
            { out.println("- creating destination directory: " + destDir); }
            // The mkdirs result is not checked, so an existing or uncreatable directory does not
            // stop generation here.
            destDir.mkdirs();
            
            //inline pages to create a flat net
            net.inline();
            
            //create token classes
            TokentypeGenerator tokenGen = new TokentypeGenerator(this, out, err);
            tokenGen.run();
            
            //create transition classes
            TransitionGenerator transGen = new TransitionGenerator(this, out, err);
            transGen.run();
    
            //create measure classes
            MeasureGenerator measureGen = new MeasureGenerator(this, out, err);
            // The build-net generator runs last, after the token, transition and measure
            // generators.
            measureGen.run();

            //create buildNet, main(), etc...
            BuildNetGenerator buildnetGen = new BuildNetGenerator(this, out, err);
            buildnetGen.run();
        }
    }

    public boolean check()
    {
        List<NetError> errors = net.check();
        // Any error at all aborts generation; warnings are not distinguished.
        if (errors.size()>0)
        {
            err.println("\n---- ERRORS ----\n");
            for (int eidx=0; eidx<errors.size(); eidx++)
            {
                NetError netErr = errors.get(eidx);
                // Named entities other than Parameters get a "* path" header line before their
                // message.
                if (netErr.getEntity() instanceof NamedEntity && !(netErr.getEntity() instanceof Parameter))
                { err.println("* "+((NamedEntity)netErr.getEntity()).getPath()); }
                err.println(" "+netErr);
            }

            return false;
        }
        else
        { return true; }
    }

    public SCPNet getNet()
    {
        return net;
    }

    public File getDestinationDir()
    {
        return destDir;
    }

    public boolean verbose()
    {
        return verbose;
    }
    
    public boolean clustermode()
    {
        return clustermode;
    }

    /**
     * Pre-increments the current thread's counter, so the first id after a reset is 1, then 2, 3,
     * and so on.
     */
    public static int getNewId()
    {
        Integer id = nextId.get() + 1;
        nextId.set(id);
        return id;
    }

    /**
     * Although it is an instance method, this resets the shared static counter, but only for the
     * calling thread.
     */
    private void resetIdCounter()
    {
        nextId.set(0);
    }

    /**
     * Each thread keeps its own counter starting at 0, so generators running on different threads
     * do not share id sequences.
     */
    private static ThreadLocal<Integer> nextId = new ThreadLocal<Integer>()
    {
        @Override
        protected synchronized Integer initialValue()
        {
            return 0;
        }
    };
}
