/*
 * Holds a named measure definition with an evaluation mode and a watch flag. It can be built from
 * an XML element, from name and expression strings, or by copying another measure, and toXML
 * writes it back to XML. The eval mode is stored as an int that indexes EVAL_STRINGS in both
 * directions, so that array's order must match the constants.
 */
package gpal;

import gpal.parsers.expr.ExpressionOptions;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Measure extends Definition {

    protected static ExpressionOptions MEASURE_EXPRESSION_OPTIONS =
        new ExpressionOptions (false, true, true, true);

    // how the measure gets evaluated
    public static final int EVAL_INSTANTANEOUS = 0;
    public static final int EVAL_CUMULATIVE = 1;
    public static final int EVAL_TIMEAVERAGE = 2;
    protected static final String[] EVAL_STRINGS = new String[] {
        "Instantaneous", "Cumulative", "TimeAverage" };

    protected int eval;

    // ... and whether it is watched
    protected boolean watch;

    public Measure (Element element) {
        super (element);
        parseEval (element.getAttribute (Names.MEASURE_EVAL));
        String watchValue = element.getAttribute (Names.MEASURE_WATCH);
        // A missing watch attribute yields an empty string from the DOM, so absent means watched;
        // any value other than "true" (even "TRUE") means not watched.
        watch = watchValue.equals ("true") || watchValue.length() == 0;
        // Uses only the first graphics child; item(0) gives null when there is none.
        setPos ((Element) (element.getElementsByTagName
                (Names.GRAPHICS_TAGNAME).item (0)));
    }
    protected Measure (Measure original) {
        super (original);
        this.eval = original.eval;
        this.watch = original.watch;
    }
    public Measure (String name, String valueExpression) {
        super (name, valueExpression);
        this.eval = EVAL_TIMEAVERAGE;
        this.watch = true; // true by default
    }
    public Measure (String name, String valueExpression,
            String evalString, String watchString) {
        super (name, valueExpression);
        parseEval (evalString);
        // Unlike the XML constructor, an empty watch string here gives false.
        watch = watchString.equals ("true");
    }
    /**
     * Matching is exact and case-sensitive, so "cumulative", an empty string or any unknown text
     * falls back to EVAL_INSTANTANEOUS.
     */
    protected void parseEval (String evalString) {
        if (evalString.equals (EVAL_STRINGS [EVAL_CUMULATIVE]))
            eval = EVAL_CUMULATIVE;
        else if (evalString.equals (EVAL_STRINGS [EVAL_TIMEAVERAGE]))
            eval = EVAL_TIMEAVERAGE;
        else eval = EVAL_INSTANTANEOUS;
    }

    public int getEval() {
        return eval;
    }
    public boolean getWatch() { return watch; }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append ("Measure[name: ").append (getName())
            .append ("; raw: ").append (expressionStr)
            .append ("; eval: ").append (EVAL_STRINGS [eval])
            .append ("]");
        return buf.toString();
    }
    public String getDisplayTitle() {
        return "Measure \"" + getName() + "\"";
    }

    public Element toXML (Document doc) {
        Element elem = doc.createElement (Names.MEASURE_TAGNAME);
        setEntityAttributes (elem);
        elem.setAttribute (Names.ENTITY_TYPE, Names.ENTITY_TYPE_TEXT);
        elem.setAttribute (Names.DEFINITION_NAME, getName());
        if (expression != null) {
            elem.setAttribute
                (Names.DEFINITION_EXPRESSION,
                 expression.getExpression().toString());
            // Writes the same text parseEval reads, so the mode survives a save and reload.
            elem.setAttribute (Names.MEASURE_EVAL, EVAL_STRINGS [eval]);
            elem.setAttribute (Names.MEASURE_WATCH,
                    watch ? "true" : "false");
            elem.appendChild (getGraphicsElement (doc));
        } else {
            throw new IllegalStateException
                ("Measure expression is null.");
        }
        return elem;
    }

    public Definition getCopy (Net newParentNet) {
        // Copies eval and watch, then nests the copy in the new parent net so its path resolves
        // there.
        Measure copy = new Measure (this);
        copy.nest (newParentNet);
        return copy;
    }
}
