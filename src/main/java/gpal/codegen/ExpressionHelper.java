package gpal.codegen;

import gpal.AbstractTransition;
import gpal.InputArc;
import gpal.Place;
import gpal.Tokentype;
import gpal.parsers.ast.PlaceOrDefinitionRef;
import gpal.parsers.ast.TokenRef;
import gpal.parsers.expr.ArgumentsExpressionContainer;
import gpal.parsers.expr.BooleanExpression;
import gpal.parsers.expr.InputInscription;
import gpal.parsers.expr.SimpleExpression;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is a helper class for generating C++ code for components that
 * deal with an Expression-valued property.  It gives methods for
 * adding place references and filters and for writing out the rate
 * computation.
 *
 * <p>The three exposed methods -- writePlaceReferences,
 * writeTransitionReferences, and writeRateComputation -- need to be
 * called in this order.
 */
public class ExpressionHelper {
    /**
     * The expression we're dealing with.
     */
    private SimpleExpression expr;

     /**
     * The expression we're dealing with, new & warmer version.
     */
    private ArgumentsExpressionContainer exprA;

    /**
     * A string representation of the C++ expression which computes
     * the rate.  This may be referred to later.
     */
    private String rateStr;

    /**
     * Also, a string representation of the C++ expression used to
     * compute the rate & impulse reward for rate & impulse rewards.
     */
    private String ratePlusImpulseStr;

    /**
     * A flag to indicate that place references were used.
     */
    private boolean havePlaceRefs = false;

    /**
     * A flag to indicate that transition references were used.
     */
    private boolean haveTransRefs = false;

    /**
     * Constructor.
     * @param e the expression we compute with
     */
    public ExpressionHelper (SimpleExpression e) {
	// Exactly one of expr and exprA is non-null, and every method below branches on expr != null
	// to pick the one in use.
	expr = e;
	exprA = null;

	// The C++ text still holds "#<tag>" markers for place and transition references;
	// writePlaceReferences and writeTransitionReferences replace them.
	rateStr = expr.getExpression().toCppString();
	ratePlusImpulseStr = null;
    }

    /**
     * Constructor, new & improved.
     * @param e the expression we compute with
     */
    public ExpressionHelper (ArgumentsExpressionContainer e) {
	expr = null;
	exprA = e;

	// rateStr starts with the same "#<tag>" markers as in the other constructor.
	rateStr = exprA.toCppString();
	// A null ratePlusImpulseStr marks that writePlaceReferences has not run yet;
	// writeTransitionReferences checks for it.
	ratePlusImpulseStr = null;
    }

    /**
     * Returns whether or not there were transition references and
     * thus whether or not the reward was a purely rate reward.
     * Should only be called after writeTransitionReferences().
     */
    public boolean pureRateReward() {
	// False until writeTransitionReferences has replaced at least one transition reference.
	return (! haveTransRefs);
    }

    /**
     * Returns whether or not there were place references and thus
     * whether or not the reward was a purely impulse reward.  Should
     * only be called after writePlaceReferences().
     */
    public boolean pureImpulseReward() {
	// Any place reference means the rate part can be non-zero.
	if (havePlaceRefs)
	    return false;

	// After writePlaceReferences has turned transition references into "0.0", a rate made only of
	// zeros, dots, signs, '*' and whitespace is constant zero. For example "0.0 * 0.0" gives true,
	// and "1.0" or a leftover "#tag" gives false.
	String allowedChars = " \t\r\n\f0.+-*";
	for (int i = 0; i < rateStr.length(); i++) {
	    char c = rateStr.charAt(i);
	    if (allowedChars.indexOf(c) == -1)
		return false;
	}

	return true;
    }

    /**
     * Writes filter functions for the place and transition
     * references, to a file.
     * @param out the file to write to
     */
    public void writeFilters(PrintWriter out) {
	// Each token is cast into a variable named "token_" + tokenName, so a place filter's C++ text
	// sees the token as token_t.
	final String tokenName = "t";

	////// Place References
	ArrayList<PlaceOrDefinitionRef> placeRefs = new ArrayList<PlaceOrDefinitionRef>();
	if (expr != null) {
	    expr.collectPlaceRefs(placeRefs);
	} else {
	    exprA.collectPlaceRefs(placeRefs);
	}

	for (PlaceOrDefinitionRef ref : placeRefs) {
	    Place place = ref.getPlace();
	    String typeName = "const Token_" + place.getTokentype().getName() + " *";

	    BooleanExpression filter = ref.getFilter();
	    if (filter != null) {
		String tag = ref.getIdString();

		// Only filtered place references get a counting function. writePlaceReferences calls
		// countTokens_<tag>, so both must use the same getIdString() tag.
		out.println("static long countTokens_" + tag + " (const TokenList &"+ tokenName + ")\n{");
		out.println("\tlong count = 0;");

		out.println("\tfor (TokenList::const_iterator it = " + tokenName + ".begin(); it != " + tokenName + ".end(); ++it) {");
		out.println("\t\t" + typeName + "token_" + tokenName + " = (" + typeName + ")GETRAW_MACRO(*it);");
		out.println("\t\tif ((" + filter.getExpression().toCppString() + ")) count++;");
		out.println("\t}\n\treturn count;\n}\n");
	    }
	}

	//////Transition References
	ArrayList<PlaceOrDefinitionRef> transRefs = new ArrayList<PlaceOrDefinitionRef>();
	if (expr != null) {
	    expr.collectTransitionRefs(transRefs);
	} else {
	    exprA.collectTransitionRefs(transRefs);
	}

	for (PlaceOrDefinitionRef ref : transRefs) {
	    AbstractTransition trans = (AbstractTransition)ref.getTransition();
	    BooleanExpression filter = ref.getFilter();

	    if (filter == null)
		continue;

	    String tag = ref.getIdString();
	    out.println("static bool matchBinding_" + tag + " (const TokenList &"+ tokenName + ")\n{");

	    // These are the distinct token names the filter uses. A name used twice is counted once,
	    // so it matches nRefs against the arcs only once.
	    ArrayList<String> tokenRefNames = new ArrayList<String> ();
	    Iterator<TokenRef> trefIt = filter.iterateTokenRefs();
	    while (trefIt.hasNext()) {
		TokenRef tref = trefIt.next();
		String name = tref.getName();
		if (! tokenRefNames.contains(name)) {
		    tokenRefNames.add(name);
		}
	    }

	    int nRefs = tokenRefNames.size(), genRefs = 0;
	    // The generated code assumes the bound token list holds each input arc's tokens as a
	    // consecutive group of its multiplicity, in input-arc order. Only the first token of a
	    // named arc's group is cast.
	    out.println("\tTokenList::const_iterator it = " + tokenName + ".begin();");

	    Iterator<InputArc> it = trans.iterateInputArcs();
	    while (it.hasNext()) {
		InputArc input = it.next();
		InputInscription inscr = input.getInputInscription();
		out.println("\t// Input inscription " + inscr.getVarname() +
		    " with multiplicity " + inscr.getMultiplicity());

		if (tokenRefNames.contains(inscr.getVarname())) {
		    Tokentype tokentype = input.getPlace().getTokentype();
		    String typeName = "const Token_" + tokentype.getName() + " *";
		    out.println("\t" + typeName + "token_" + inscr.getVarname() + " = (" + typeName + ")GETRAW_MACRO(*it);");

		    // Once we find all of the input inscriptions we
		    // need, we can stop walking through the iterator
		    if (++genRefs == nRefs) {
			// Once every name is bound, later arcs are not walked, so no iterator moves are
			// written for them.
			if (it.hasNext())
			    out.println("\t// skipping remaining input inscriptions");
			break;
		    }
		}

		// A multiplicity of 3 prints "++it;++it;++it;" and one of 8 prints a counted loop. Either
		// way the iterator moves past the whole group of this arc.
		if (inscr.getMultiplicity() <= 5) { // do in-line if it's fairly few
		    StringBuffer increment = new StringBuffer("\t");
		    for (int i = 0; i < inscr.getMultiplicity(); i++)
			increment.append("++it;");
		    out.println(increment.toString());
		} else {
		    out.println("\tfor (unsigned i = 0; i < " + inscr.getMultiplicity() + "; ++i) ++it;");
		}
	    }

	    // If the filter names no token, or a name matches no arc, every arc is walked and genRefs
	    // never reaches nRefs.
	    out.println("\treturn (" + filter.getExpression().toCppString() + ");\n}\n");
	}
    }

    /**
     * Writes the #include statements for the place references we
     * need. 
     * @param out the file to write to
     */
    public void writeHeaders(PrintWriter out) {
	// tokenTypes records the type names whose header is already written. It has room for MAXTOKENS
	// of them, and one more throws ArrayIndexOutOfBoundsException.
	final int MAXTOKENS = 20;

	String[] tokenTypes = new String[MAXTOKENS];
	int counter = 0;
	boolean isWritable = true;

	////// Place References
	ArrayList<PlaceOrDefinitionRef> placeRefs = new ArrayList<PlaceOrDefinitionRef>();
	if (expr != null) {
	    expr.collectPlaceRefs(placeRefs);
	} else {
	    exprA.collectPlaceRefs(placeRefs);
	}

	for (PlaceOrDefinitionRef ref: placeRefs) {
	    Place place = ref.getPlace();
	    String typeName = place.getTokentype().getName();

	    //The following loop prevents duplication of header file including
	    if (counter > 0) {
		// On the first reference counter is 0 and the initial true is used.
		isWritable = true;
		for (int i = 0; i < counter; i++) { //compare new string with each element of the array
		    if (typeName.equals(tokenTypes[i])) {
			isWritable = false;
			break;
		    }
		}
	    } 
	    
	    if (isWritable) {
		tokenTypes[counter] = typeName;
		out.println("#include \"Token_" + typeName + ".h\""); 
		counter++;
	    }
	}

	////// Transition References
	ArrayList<PlaceOrDefinitionRef> transRefs = new ArrayList<PlaceOrDefinitionRef>();
	if (expr != null) {
	    expr.collectTransitionRefs(transRefs);
	} else {
	    exprA.collectTransitionRefs(transRefs);
	}

	for (PlaceOrDefinitionRef ref : transRefs) {
	    AbstractTransition trans = (AbstractTransition)ref.getTransition();
	    BooleanExpression filter = ref.getFilter();

	    if (filter == null)
		continue;

	    ArrayList<String> tokenRefNames = new ArrayList<String> ();
	    Iterator<TokenRef> trefIt = filter.iterateTokenRefs();
	    while (trefIt.hasNext()) {
		TokenRef tref = trefIt.next();
		String refName = tref.getName();
		if (! tokenRefNames.contains(refName))
		    tokenRefNames.add(refName);
	    }

	    int nRefs = tokenRefNames.size(), genRefs = 0;
	    // This walks the arcs the same way writeFilters does, so a header is written for each type
	    // that a matchBinding_ function casts to.
	    Iterator<InputArc> it = trans.iterateInputArcs();
	    while (it.hasNext()) {
		InputArc input = it.next();
		InputInscription inscr = input.getInputInscription();
		if (tokenRefNames.contains(inscr.getVarname())) {
		    Tokentype tokentype = input.getPlace().getTokentype();
		    String typeName = tokentype.getName();

		    // The array filled by the place references is reused, so a type already included there
		    // is not included again.
		    for (int i = 0; i < counter; i++) { //compare new string with each element of the array
			isWritable = true;
			if (typeName.equals(tokenTypes[i])) {
			    isWritable = false;
			    break;
			}
		    }

		    if (isWritable) {
			tokenTypes[counter] = typeName;
			out.println("#include \"Token_" + typeName + ".h\""); 
			counter++;
		    }

		    // Once we find all of the input inscriptions we
		    // need, we can stop walking through the iterator
		    if (++genRefs == nRefs)
			break;
		}
	    }
	}
    }

    /**
     * Writes the code to get place references for this expression,
     * with a particular method name for getting markings.
     * @param out the file to write to
     * @param getMarkingSizeArgs string of arguments to use for each getMarkingSize() call
     * @param indent the indentation level to use
     * @param clusterMode whether or not we use cluster optimizations (which take precedence over 'getMarkingSizeArgs')
     */
    public void writePlaceReferences(PrintWriter out, String getMarkingSizeArgs, String indent, boolean clusterMode) {
	if (expr != null) {
	    // The source and C++ forms are written as comments in the generated code.
	    out.println(indent + "// Orig Expression: " + expr.toString());
	} else {
	    out.println(indent + "// Orig Expression: " + exprA.toString());
	}

	out.println(indent + "// C++  Expression: " + rateStr);

	ArrayList<PlaceOrDefinitionRef> placeRefs = new ArrayList<PlaceOrDefinitionRef>();
	if (expr != null) {
	    expr.collectPlaceRefs(placeRefs);
	} else {
	    exprA.collectPlaceRefs(placeRefs);
	}

	for (PlaceOrDefinitionRef ref: placeRefs) {
	    String tag = ref.getIdString();

	    // Write reference to place
	    out.println(indent + "Place *" + tag + " = net->getPlace(\"" + ref.getPath() + "\");");

	    // A filtered reference counts the tokens that match, using the countTokens_<tag> function
	    // from writeFilters. Cluster mode passes the place ID to a free getMarkingSize, and
	    // otherwise the place's own method is called. For example tag "p1" with empty args becomes
	    // "p1->getMarkingSize()".
	    if (ref.getFilter() != null) {
		rateStr = oldReplace(rateStr, "#" + tag, "countTokens_" + tag + "(" + tag + "->getFullMarking())");
	    } else if (clusterMode) {
		String getMarkingSize1 = "getMarkingSize(";
		String getMarkingSize2 = ", " + getMarkingSizeArgs + ")";
		
		rateStr = oldReplace(rateStr, "#" + tag, getMarkingSize1 + tag + "->getID()" + getMarkingSize2);
	    } else {
		String getMarkingSize = "->getMarkingSize(" + getMarkingSizeArgs + ")";
		rateStr = oldReplace(rateStr, "#" + tag, tag + getMarkingSize);
	    }

	    havePlaceRefs = true;
	}

	// The snapshot keeps the "#<tag>" transition markers for writeTransitionReferences. rateStr
	// alone gets them set to 0.0 below, so that the rate part is the reward with no transition
	// firing.
	ratePlusImpulseStr = rateStr;

	// Now do transition references
	ArrayList<PlaceOrDefinitionRef> transRefs = new ArrayList<PlaceOrDefinitionRef>();
	if (expr != null) {
	    expr.collectTransitionRefs(transRefs);
	} else {
	    exprA.collectTransitionRefs(transRefs);
	}

	// FIXME, we could be a little smarter here (not quite the way we
	// do it in writeTransitionReferences()) by opening up a scope
	// here and doing a filtering test.

	for (PlaceOrDefinitionRef ref: transRefs) {
	    String tag = ref.getIdString();

	    // Print the 0 value we require for the rate-only expression.
	    rateStr = oldReplace(rateStr, "#" + tag, "0.0");
	}
	
	out.println();
    }

    /**
     * Writes the code to get place references for this expression.
     * We use "->getMarkingSize(" with the indicated arguments.
     * @param out the file to write to
     * @param getMarkingSizeArgs string of arguments to use for each getMarkingSize() call
     * @param clusterMode whether or not we use cluster optimizations (which take precedence over 'getMarkingSizeArgs')
     */
    public void writePlaceReferences(PrintWriter out, String getMarkingSizeArgs, boolean clusterMode) {
	writePlaceReferences(out, getMarkingSizeArgs, "\t", clusterMode);
    }

    /**
     * Writes the code to get place references for this expression.
     * We use "->getMarkingSize(" with no arguments.
     * @param out the file to write to
     */
    public void writePlaceReferences(PrintWriter out) {
	writePlaceReferences(out, "", "\t", false);
    }

    /**
     * Writes the code to bind trans. reference variables to either 0
     * or 1. Note that this has to be invoked after
     * writePlaceReferences.
     *
     * @param out the file to write to
     * @param binding a reference to the binding object we're called with
     */
    public void writeTransitionReferences(PrintWriter out, String binding) {
	// Without an earlier call, place references are written with a tab indent, empty
	// getMarkingSize arguments and no cluster mode.
	if (ratePlusImpulseStr == null)
	    writePlaceReferences(out);

	out.println("\tconst Transition *trans = " + binding + "->getBoundTransition();");
	out.println("\tconst TokenList *tokens = " + binding + "->getBoundTokens();");

	ArrayList<PlaceOrDefinitionRef> transRefs = new ArrayList<PlaceOrDefinitionRef>();
	if (expr != null) {
	    expr.collectTransitionRefs(transRefs);
	} else {
	    exprA.collectTransitionRefs(transRefs);
	}

	for (PlaceOrDefinitionRef ref : transRefs) {
	    String tag = ref.getIdString();
	    if (ref.getFilter() != null) {
		// The transition is matched by address. The variable is 1.0 only when the bound transition
		// is the referenced one and, if there is a filter, its bound tokens pass
		// matchBinding_<tag>.
		out.println("\tdouble " + tag + " = (trans == &net->getTransition(\"" +
		    ref.getPath() + "\") && matchBinding_" + tag + "(*tokens) ? 1.0 : 0.0);");
	    } else {
		out.println("\tdouble " + tag + " = (trans == &net->getTransition(\"" +
		    ref.getPath() + "\") ? 1.0 : 0.0);");
	    }

	    // Only the rate-plus-impulse form sees the binding; rateStr already holds 0.0 here.
	    ratePlusImpulseStr = oldReplace(ratePlusImpulseStr, "#" + tag, tag);
	    haveTransRefs = true;
	}

	out.println();
    }

    /**
     * Writes the rate computation to an output stream.  Must come
     * after place references and transition references were written
     * first.
     * @param out the file to write to
     * @param typeName the type for the rate computation variable
     */
    public void writeRateComputation(PrintWriter out, String typeName) {
	// Gives the rate without impulse parts; getRateComputation returns the same text.
	out.println("\t" + typeName + " = (" + rateStr + ");\n");
    }

    /**
     * Returns a string version of the rate computation.  Must come
     * after place references and transition references were written
     * first.
     */
    public String getRateComputation() {
	return rateStr;
    }

    /**
     * Writes the rate plus impulse computation to an output stream.  Must come
     * after place references and transition references were written
     * first.
     * @param out the file to write to
     * @param typeName the type for the rate computation variable
     */
    public void writeRatePlusImpulseComputation(PrintWriter out, String typeName) {
	out.println("\t" + typeName + " = (" + ratePlusImpulseStr + ");\n");
    }

    /**
     * Replaces all occurrences of one string pattern with another.
     */
    private static String oldReplace (String aInput, String aOldPattern, String aNewPattern) {
	// An empty pattern would match at startIdx forever without advancing, so the loop would never
	// end.
	if (aOldPattern.length() == 0)
	    throw new IllegalArgumentException("Old pattern must have content.");
	
	final StringBuffer result = new StringBuffer();
	// startIdx and idxOld delimit various chunks of aInput; these
	// chunks always end where aOldPattern begins
	int startIdx = 0;
	int idxOld = 0;
	// Matches are replaced left to right without overlap. For example ("#a+#a", "#a", "x") gives
	// "x+x".
	while ((idxOld = aInput.indexOf(aOldPattern, startIdx)) >= 0) {
	    // grab a part of aInput which does not include aOldPattern
	    result.append(aInput.substring(startIdx, idxOld));
	    // add aNewPattern to take place of aOldPattern
	    result.append(aNewPattern);
	    
	    // reset the startIdx to just after the current match, to
	    // see if there are any further matches
	    startIdx = idxOld + aOldPattern.length();
	}
	// the final chunk will go to the end of aInput
	result.append(aInput.substring(startIdx));
	return result.toString();
    }
}
