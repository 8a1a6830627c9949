package gpal;

import gpal.codegen.ManualCodeHandler;
import gpal.errors.DuplicateNameError;
import gpal.errors.DuplicateTokenTransferError;
import gpal.errors.InvalidMultiplicityError;
import gpal.errors.NetError;
import gpal.exceptions.XMLException;
import gpal.parsers.ast.AbstractTokenTransition;
import gpal.parsers.ast.TransferToken;
import gpal.parsers.expr.ExpressionOptions;
import gpal.parsers.expr.GuardExpression;
import gpal.parsers.expr.InputInscription;
import gpal.parsers.expr.LogfileExpressionContainer;
import gpal.parsers.expr.NumericExpression;
import gpal.util.XmlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Guards, the display expression and the logfile expression are kept as strings until prepare()
 * parses them. The parsed fields stay null before that, and again after a setter replaces the
 * string.
 */
public abstract class AbstractTransition extends NestedNamedEntity
    implements Transition
{
    private List<OutputArc> outputArcs = new ArrayList<OutputArc>();
    private List<InputArc> inputArcs = new ArrayList<InputArc>();
    private List<String> manualMethods = new ArrayList<String>();
    protected String serverTypeStr;
    protected String specTypeStr;
    protected String takeFirstStr;
    protected String watchStr;
    protected String globalGuardStr;
    protected GuardExpression globalGuard;
    protected String localGuardStr;
    protected GuardExpression localGuard;
    protected String timeGuardStr;

    /**
     * Name of the logfile. This is probably only needed to restore this
     * information from an XML document.
     */
    protected String logfileName;

    /**
     * Description of content of the xplot file that might be given by the user.
     */
    protected String logfileDescription;

    /**
     * The string representation of messagestr, probably only needed to restore
     * this information from an XML document.
     */
    protected String logfileExpressionStr;

    /**
     * Expression for customoly formatted log output.
     */
    protected LogfileExpressionContainer logfileExpression;
    protected String displayExpressionStr;

    /**
     * Contains the manual C++ code that can be used to modify the transition's
     * behaviour.
     */
    protected String manualCode;
    protected NumericExpression displayExpression;
    /**
     * The global and local guards are parsed with different flags. The local guard and the display
     * expression use identical settings.
     */
    protected static ExpressionOptions GLOBALGUARD_OPTIONS =
        new ExpressionOptions(true, true, true, false);
    protected static ExpressionOptions LOCALGUARD_OPTIONS =
        new ExpressionOptions(true, false, false, true);
    protected static ExpressionOptions DISPLAY_EXPRESSION_OPTIONS =
        new ExpressionOptions(true, false, false, true);

    /**
     * Constructor to create a new transition object.
     *
     * @param id internal id of the transition.
     * @param name label of the transition to display in the net.
     */
    public AbstractTransition(String id, String name)
    {
        super(id, name);
        // Flags are stored as strings. "true" is the only value that getTakeFirst and getWatch
        // read as true.
        serverTypeStr = "ExclusiveServer";
        specTypeStr = "Automatic";
        takeFirstStr = "false";
        watchStr = "false";
        globalGuardStr = "";
        localGuardStr = "";
        timeGuardStr = "";
        logfileName = "";
        logfileDescription = "";
        logfileExpressionStr = "";
        displayExpressionStr = "";
        manualCode = "";
    }

    /**
     * Constructor to create a transition from an XML document.
     *
     * @param element XML element to restore from.
     */
    public AbstractTransition(Element element)
    {
        // Under the DOM API, missing attributes come back as empty strings. The id is set first,
        // but the name is set only once the <label> child is found.
        setId(element.getAttribute("id"));
        serverTypeStr = element.getAttribute("serverType");
        specTypeStr = element.getAttribute("specType");
        takeFirstStr = element.getAttribute("takeFirst");
        watchStr = element.getAttribute("watch");
        globalGuardStr = element.getAttribute("globalGuard");
        localGuardStr = element.getAttribute("localGuard");
        timeGuardStr = element.getAttribute("timeGuard");
        logfileName = element.getAttribute("logfileName");
        logfileDescription = element.getAttribute("logfileDescription");
        logfileExpressionStr = element.getAttribute("logfileExpression");
        displayExpressionStr = element.getAttribute("displayExpression");
        manualCode = element.getAttribute("manualCode");

        // getElementsByTagName searches all descendants, so this takes the first <label> in
        // document order.
        Element labelElem =
            (Element) element.getElementsByTagName("label").item(0);

        if (labelElem == null)
        {
            // A transition cannot be built without a name, so a missing label aborts the restore.
            throw new XMLException("Missing <label> for Transition " +
                getId());
        }

        setName(labelElem.getAttribute("text"));
        setLabelPos((Element) labelElem.getElementsByTagName("graphics").item(0));
        // This takes the first <graphics> among all descendants. The transition's own graphics
        // must therefore come before the label's nested one, which is the order
        // setTransitionAttributes writes.
        setPos((Element) element.getElementsByTagName("graphics").item(0));

        /*
         * due to different interpretations of the xts file format there is
         * need to ensure that timeGuards doesn't only consists of whitespace
         */
        if (timeGuardStr == null || timeGuardStr.trim().length() == 0)
        {
            timeGuardStr = "";
        }

        /* Uninitialized displayExpressions may have null values, so replace them */
        if (displayExpressionStr == null)
        {
            displayExpressionStr = "";
        }
    }

    /**
     * Copy constructor, which creates a copy of a given abstract transition.
     * The arcs are not created in this step!
     *
     * @param t abstract transition to copy
     */
    protected AbstractTransition(AbstractTransition t)
    {
        super(t.getId(), t.getName());

        serverTypeStr = t.serverTypeStr;
        specTypeStr = t.specTypeStr;
        takeFirstStr = t.takeFirstStr;
        watchStr = t.watchStr;
        // The guard and expression strings are taken from the parsed objects, in their normalized
        // form, so t must already have been prepared. The parsed fields of the copy stay null
        // until it is prepared itself.
        globalGuardStr = t.getGlobalGuard().toString();
        localGuardStr = t.getLocalGuard().toString();
        timeGuardStr = t.timeGuardStr;
        displayExpressionStr = t.getDisplayExpression().toString();
        manualCode = t.manualCode;
        logfileName = t.logfileName;
        logfileDescription = t.logfileDescription;
        logfileExpressionStr = t.getLogfileExpression().toString();

        // Only x and y are copied here. The arcs must be added separately.
        setPos(t.getX(), t.getY());
    }

    /**
     * Adds an InputArc to the transition instance.
     *
     * @param arc arc to add.
     */
    public void addInputArc(InputArc arc)
    {
        inputArcs.add(arc);
    }

    /**
     * Adds an OutputArc to the transition instance.
     *
     * @param arc arc to add.
     */
    public void addOutputArc(OutputArc arc)
    {
        outputArcs.add(arc);
    }

    /**
     * Returns an iterator to go through all InputArcs of this transition.
     */
    public Iterator<InputArc> iterateInputArcs()
    {
        return inputArcs.iterator();
    }

    /**
     * Returns an iterator to go through all OutputArcs of this transition.
     */
    public Iterator<OutputArc> iterateOutputArcs()
    {
        return outputArcs.iterator();
    }

    /**
     * Returns an iterator to go through all Arcs of this transition. The
     * InputArcs appear before the OutputArcs.
     */
    public Iterator<Arc> iterateArcs()
    {
        // The list is a fresh copy, with input arcs first. Adding arcs while iterating does not
        // affect the iterator.
        List<Arc> list = new ArrayList<Arc>(inputArcs.size() + outputArcs.size());
        list.addAll(inputArcs);
        list.addAll(outputArcs);

        return list.iterator();
    }

    /**
     * Return iteration over all manual methods.
     *
     * @return iteration over methods found in manual transition
     */
    public Iterator<String> iterateManualMethods()
    {
        // The copy keeps callers from changing manualMethods through Iterator.remove.
        List<String> list = new ArrayList<String>(manualMethods.size());
        list.addAll(manualMethods);
        return list.iterator();
    }

    /**
     * Returns an array of all InputArcs of this transition instance.
     */
    public InputArc[] getInputArcs()
    {
        return inputArcs.toArray(new InputArc[inputArcs.size()]);
    }

    /**
     * Returns an array of all OutputArcs of this transition instance.
     */
    public OutputArc[] getOutputArcs()
    {
        return outputArcs.toArray(new OutputArc[outputArcs.size()]);
    }

    /**
     * Gets value of the takeFirst flag. The protected field stores the value
     * as string. This method acts as a converter.
     */
    public boolean getTakeFirst()
    {
        // Any value other than exactly "true", including "" from a missing attribute or "TRUE",
        // reads as false.
        return "true".equals(takeFirstStr);
    }

    /**
     * Sets the value of the takeFirst flag. The value will be stored in the
     * protected field.
     *
     * @param takeFirst takeFirst value to store in the field.
     */
    public void setTakeFirst(boolean takeFirst)
    {
        takeFirstStr = Boolean.toString(takeFirst);
    }

    /**
     * Returns true if the transition is a manual one.
     */
    public boolean isManual()
    {
        // The match is exact and case-sensitive, as in isInfinite.
        return "Manual".equals(specTypeStr);
    }

    /**
     * Returns true if the transition is an infinite one.
     */
    public boolean isInfinite()
    {
        return "InfiniteServer".equals(serverTypeStr);
    }


    /**
     * This method overwrites the abstract one to set all specific attributes
     * of the net entity. It is a decorator for the respective method
     * "setEntityAttributes" from the superclass.
     *
     * @param elem XML element to write into.
     * @param doc XML root document.
     */
    protected void setTransitionAttributes(Element elem, Document doc)
    {
        // Requires prepare() to have run, because the parsed guard, logfile and display objects
        // are read below.
        setEntityAttributes(elem);
        elem.setAttribute("type", "node");
        elem.setAttribute("path", getPath());
        elem.setAttribute("serverType", serverTypeStr);
        elem.setAttribute("specType", specTypeStr);
        elem.setAttribute("takeFirst", takeFirstStr);
        elem.setAttribute("watch", watchStr);

        // Optional expression attributes are written only when non-empty. When a file is read
        // back, a missing attribute yields "".
        if (globalGuard.getExpression() != null)
        {
            elem.setAttribute("globalGuard", globalGuard.getExpression().toString());
        }

        if (localGuard.getExpression() != null)
        {
            elem.setAttribute("localGuard", localGuard.getExpression().toString());
        }

        elem.setAttribute("timeGuard", timeGuardStr);
        elem.setAttribute("logfileName", logfileName);
        elem.setAttribute("logfileDescription", logfileDescription);

        if (logfileExpression.getLogfileExpression() != null)
        {
            elem.setAttribute("logfileExpression",
                logfileExpression.getLogfileExpression().toString());
        }

        if (displayExpression.getExpression() != null)
        {
            elem.setAttribute("displayExpression",
                displayExpression.getExpression().toString());
        }

        elem.setAttribute("manualCode", manualCode);

        elem.appendChild(getGraphicsElement(doc));
        elem.appendChild(getLabelXML(doc));
    }

    /**
     * Returns an XML element to represent the transition's name as label.
     *
     * @param doc XML document element will be created in.
     *
     * @return the <label> element.
     */
    protected Element getLabelXML(Document doc)
    {
        Element labelElem = doc.createElement("label");
        // The label id is derived from the transition id, for example "t3" becomes "t3.0".
        labelElem.setAttribute("id", getId() + ".0");
        labelElem.setAttribute("type", "text");
        labelElem.setAttribute("text", getName());
        labelElem.appendChild(XmlHelper.getGraphicsElement(doc,
                getLabelX(), getLabelY()));

        return labelElem;
    }

    public abstract Element toXML(Document doc);

    /**
     * Performs a semantic check of the net element and returns errors in a
     * list.
     *
     * @return List (maybe empty) of errors.
     */
    public List<NetError> check()
    {
        // Requires prepare() to have run, because the parsed expressions are checked here.
        List<NetError> errors = super.check();
        checkExpression(globalGuard, errors);
        checkExpression(localGuard, errors);
        checkExpression(displayExpression, errors);
        errors.addAll(logfileExpression.check());

        // The initial capacity is 1.5 times the arc count, so 4 arcs give 6. The first arc with a
        // variable name is kept, and each later arc with that name is reported against it.
        HashMap<String,InputArc> hash = new HashMap<String,InputArc>((int) (inputArcs.size() * 1.5));
        Iterator<InputArc> it = iterateInputArcs();

        while (it.hasNext())
        {
            InputArc arc = it.next();
            String varname = arc.getInputInscription().getVarname();

            if (hash.get(varname) == null)
            {
                hash.put(varname, arc);
            }
            else
            {
                errors.add(new DuplicateNameError(this, hash.get(varname), arc));
            }
        }

        // Every arc whose multiplicity is not 1 must share one value, and the first such value
        // becomes the reference. For multiplicities 1, 3, 3, 2, the arc with 2 is reported with
        // expected 1 or 3 and actual 2.
        int multiplicity = 1;
        Iterator<Arc> it1 = iterateArcs();

        while (it1.hasNext())
        {
            Arc arc = it1.next();
            int currentMult = arc.getInscription().getMultiplicity();
            if (currentMult != 1 && currentMult != multiplicity)
            {
                if (multiplicity != 1)
                {
                    errors.add(new InvalidMultiplicityError(arc, 1,
                            multiplicity, currentMult));
                }
                else
                {
                    multiplicity = currentMult;
                }
            }
        }

        /* Checks for duplicate token transferes */
        Set<String> transferedTokens = new HashSet<String>();
        Iterator<OutputArc> it2 = iterateOutputArcs();

        while (it2.hasNext())
        {
            OutputArc outputArc = it2.next();
            AbstractTokenTransition trans =
                outputArc.getOutputInscription().getTokenTransition();

            // Only TransferToken transitions count here. Each token name may be transferred on at
            // most one output arc, and each later arc is reported.
            if (trans instanceof TransferToken)
            {
                TransferToken transfer = (TransferToken) trans;
                if (!transferedTokens.contains(transfer.getTokenName()))
                {
                    transferedTokens.add(transfer.getTokenName());
                }
                else
                {
                    errors.add(new DuplicateTokenTransferError(outputArc,
                            transfer.getTokenName()));
                }
            }
        }

        return errors;
    }

    /**
     * Searches for arc in transition with specific inscription name.
     *
     * @param inscrname inscription name to search for.
     *
     * @return input arc with specified variable name on this transition.
     */
    public InputArc getInputArcByInscriptionName(String inscrname)
    {
        Iterator<InputArc> it = iterateInputArcs();

        while (it.hasNext())
        {
            InputArc inputArc = it.next();
            InputInscription ii = inputArc.getInputInscription();

            // Arcs without an input inscription are skipped. inscrname must not be null.
            if (ii != null && inscrname.equals(ii.getVarname()))
            {
                return inputArc;
            }
        }

        return null;
    }

    /* (non-Javadoc)
     * @see gpal.AbstractEntity#prepare()
     */
    public void prepare()
    {
        // Rebuilds every parsed expression from its current string. Call this again after any
        // setter, before check() or XML export.
        super.prepare();
        globalGuard = prepareGuardExpression(globalGuardStr , "globalGuard" , GLOBALGUARD_OPTIONS);
        localGuard  = prepareGuardExpression(localGuardStr ,"localGuard" , LOCALGUARD_OPTIONS);
        displayExpression = prepareNumericExpression(displayExpressionStr, "displayExpression",
                DISPLAY_EXPRESSION_OPTIONS);
        logfileExpression = new LogfileExpressionContainer(this);
        logfileExpression.parse();

        /* Process manual code for compatibility with simulator engine */
        ManualCodeHandler mch = new ManualCodeHandler(this);
        mch.processCode();
        // manualCode is replaced by its processed form, so a second prepare() processes the
        // already processed text.
        manualCode = mch.getProcessedCode();
        manualMethods = mch.getMethods();
    }

    /* (non-Javadoc)
     * @see gpal.AbstractEntity#refreshExpressions()
     */
    public void refreshExpressions()
    {
        // Only the global guard string is refreshed, and globalGuard must be non-null at this
        // point.
        globalGuardStr = globalGuard.toString();
    }

    /**
     * Returns the global guard expression.
     *
     * @return global guard expression.
     */
    public GuardExpression getGlobalGuard()
    {
        return globalGuard;
    }

    /**
     * Returns the local guard expression.
     *
     * @return local guard expression.
     */
    public GuardExpression getLocalGuard()
    {
        return localGuard;
    }

    /**
     * Sets a new global guard from string.
     *
     * @param guard new global guard expression as string.
     */
    public void setGlobalGuard(String guard)
    {
        // The parsed guard stays null until the next prepare(). The same applies to the local
        // guard and the display expression.
        globalGuard = null;
        globalGuardStr = guard;
    }

    /**
     * Sets a new local guard containing expression as string.
     *
      @param guard new local guard expression as string.
     */
    public void setLocalGuard(String guard)
    {
        localGuard = null;
        localGuardStr = guard;
    }

    /**
     * Sets the display expression containing as string.
     *
      @param display new expression as string
     */
    public void setDisplayExpression(String display)
    {
        displayExpression = null;
        displayExpressionStr = display;
    }

    /**
     * Sets the server type for the transition.
     *
     * @param server server type
     */
    public void setServerType(String server)
    {
        serverTypeStr = server;
    }

    /**
     * Returns the server type of the transition.
     *
     * @return type of the transition's server.
     */
    public String getServerType()
    {
        return serverTypeStr;
    }

    /**
     * Sets the type specification (manual or automatic).
     *
     * @param spec new type spec of the transition.
     */
    public void setSpecType(String spec)
    {
        specTypeStr = spec;
    }

    /**
     * Returnes the type specification (manual or automatic).
     *
     * @return specification of the transition's type.
     */
    public String getSpecType()
    {
        return specTypeStr;
    }

    /**
     * Interpreting the watch flag from its string representation.
     *
     * @return true or false whether the transition is watched.
     */
    public boolean getWatch()
    {
        return "true".equals(watchStr);
    }

    /**
     * Sets the watchflag for the transition.
     *
     * @param watch new watch value as boolean to store in class' string
     *              attribute.
     */
    public void setWatch(boolean watch)
    {
        watchStr = Boolean.toString(watch);
    }

    /**
     * Returns the time guard expression of this transition. So far it is not
     * implemented, so a simple string method will be supplied to get the
     * represented expression.
     *
     * @return time guard expression as string.
     */
    public String getTimeGuard()
    {
        return timeGuardStr;
    }

    /**
     * Gets logfile expression.
     *
     * @return container holding the logfile expression
     */
    public LogfileExpressionContainer getLogfileExpression()
    {
        return logfileExpression;
    }

    /**
     * Returnes the currently set display expression of this transition.
     *
     * @return display expression.
     */
    public NumericExpression getDisplayExpression()
    {
        return displayExpression;
    }

    /**
     * Returns manual code stored in transition.
     *
     * @return manual code field
     */
    public String getManualCode()
    {
        return manualCode;
    }

    /**
     * Sets manual code to the given one
     *
     * @param code manual code
     */
    public void setManualCode(String code)
    {
        manualCode = code;
    }

    /**
     * Returns the filename for a possible logfile.
     *
     * @return filename of the logfile.
     */
    public String getLogfileName()
    {
        return logfileName;
    }

    /**
     * Returnes the description that may have be written into the logfile.
     *
     * @return description of the logfile's content as string.
     */
    public String getLogfileDescription()
    {
        return logfileDescription;
    }

    /**
     * Returns the originally defined expression for the exact output. This is
     * the string that was read from an XML file or set by
     * setLogfileParameters(), not a normalized representation.
     *
     * @return original expression for the logfile message.
     */
    public String getLogfileExpressionStr()
    {
       return logfileExpressionStr;
    }
    
    /**
     * Sets logfile parameters.
     *
     * @param filename new filename of the logfile.
     * @param expression expression that will be output in the logfile.
     * @param description description of the content of the logfile.
     */
    public void setLogfileParameters(String filename, String expression,
        String description)
    {
        // Stores strings only. The parsed logfileExpression is rebuilt in prepare().
        this.logfileName = filename;
        this.logfileExpressionStr = expression;
        this.logfileDescription = description;
    }


    /**
     * Returns the count of all in- and outputarcs.
     */
    public int countArcs()
    {
        return inputArcs.size() + outputArcs.size();
    }

    /**
     * Returns the path of the transition. This is its own name together with
     * all containing net's names up to the root net.
     *
     * @return full path to transition.
     */
    public String getPath()
    {
        // A parent net with an empty path is the root. For example, parent path "sub" and name
        // "t1" give "sub.t1", and a root parent gives just "t1".
        if (this.getParentNet().getPath().length() == 0)
        {
            return this.getName();
        }

        return this.getParentNet().getPath() + "." + this.getName();
    }

}
