package gpal.codegen;

import gpal.AbstractTransition;
import gpal.InputArc;
import gpal.Tokentype;
import gpal.parsers.expr.GuardExpression;
import gpal.parsers.expr.InputInscription;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * This class generates code for the <code>haveBinding</code> and
 * <code>generateBindingList</code> methods of a transition with input
 * inscriptions.  These methods are part of checking if a binding
 * exists for a transition.
 */
public class GenerateBindingListGenerator extends AbstractGenerator {

    
    /** Generate haveBindingTime method implementation */
    public static final int HAVE_BINDING_TIME = 1;

    /** Generate haveBiding method implementation */
    public static final int HAVE_BINDING = 2;

    /** Generate generateBindingList() method implementation */
    public static final int GENERATE_BINDING = 3;
    
    /**
     * File object to write to.
     */
    private PrintWriter fileOut;

    /**
     * Transition that is being processed.
     */
    private AbstractTransition transition;
    
    /** 
     * Mode of which code will be generated
     */
    private int outtype;

    
    /**
     * Constructor.  
     * @param codeGen the <code>CodeGen</code> associated with this
     *                generator.
     * @param transition the <code>AbstractTransition</code> for which 
     *                  code will be generated.
     * @param outtype the kind of method to generate
     * @param fileOut the file to write to
     * @param out an advisory output stream
     * @param err an advisory error stream
     */
    public GenerateBindingListGenerator(CodeGen codeGen, AbstractTransition transition, int outtype, PrintWriter fileOut, PrintStream out, PrintStream err) {
        // Here outtype is expected to be one of HAVE_BINDING_TIME, HAVE_BINDING or
        // GENERATE_BINDING. Any other value writes no function header.
        super(codeGen, out, err);
        this.transition = transition;
        this.outtype = outtype;
        this.fileOut = fileOut;
    }

    /**
     * Actual code generation.
     */
    @Override
    public void run () {
        // The generated body nests one for loop per multiplicity-1 arc and k loops per arc of
        // multiplicity k. The innermost body checks nulls and the local guard, then records or
        // reports a binding.
        String classname = transition.getClassname();
        InputArc[] inputArcs = transition.getInputArcs();
        // CONSIDER: we could introduce a static local guard equal to
        // just the local guard expression.  This would avoid running
        // through the whole loop unless we've a chance of finding a
        // match.
        GuardExpression localGuard = transition.getLocalGuard();

        switch(outtype){
        case HAVE_BINDING_TIME:
            fileOut.println("bool Transition_" + classname + "::haveBinding(const SimTime &time) const\n{");
            break;
        case HAVE_BINDING:
            fileOut.println("bool Transition_" + classname + "::haveBinding() const\n{");
            break;
        case GENERATE_BINDING:
            fileOut.println("TempBindingList* Transition_" + classname + "::generateBindingList()\n{");
            fileOut.println("\tTokenList* tok;");
            break;
        default:
            break;
        }
        
        
        // Only generateBindingList builds a list; the haveBinding variants answer with a bool.
        if (outtype == GENERATE_BINDING)
            fileOut.println("\tTempBindingList* tempBindings =  new TempBindingList();\n");


        // First we need to add all the necessary initializations of
        // various iterator types
        int multiplicity = 0;
        for (InputArc input : inputArcs) {
            InputInscription inscr = input.getInputInscription();

            switch(outtype){
            case HAVE_BINDING_TIME:
                // The timed variant reads each marking at the given time; the others read the
                // current marking.
                fileOut.println("\tconst TokenList &" + inscr.getVarname() + "_tokenList = getPlaceMarking(" + inscr.getVarname() + "_Place, time);");
                break;
            case HAVE_BINDING:
            case GENERATE_BINDING:
                fileOut.println("\tconst TokenList &" + inscr.getVarname() + "_tokenList = getPlaceMarking(" + inscr.getVarname() + "_Place);");
                break;
            default:
                break;
            }

            // Iterator names are <var>_iterator for multiplicity 1 and <var>1_iterator to
            // <var>k_iterator otherwise. The loops and push_back calls below rebuild these exact
            // names.
            if (inscr.getMultiplicity() == 1) {
                fileOut.println("\tTokenList::const_iterator " + inscr.getVarname() + "_iterator;");
            } else {
                // With fewer than k tokens, no k distinct tokens can be chosen, so the function
                // exits before any loop.
                fileOut.println("\tif(" + inscr.getVarname() + "_tokenList.size() < " + inscr.getMultiplicity() + ") {");
                fileOut.println("\t//If the required multiplicity was not reached, there is no binding");
                fileOut.println(outtype == GENERATE_BINDING ? "\t\treturn tempBindings;" : "\t\treturn false;");
               fileOut.println("\t}");
               
                for (int n = 1; n <= inscr.getMultiplicity(); n++) {
                    fileOut.println("\tTokenList::const_iterator " + inscr.getVarname() + n + "_iterator;");
                }
            }
            
            // The largest multiplicity sets how many per-index token scopes are written below.
            multiplicity = Math.max(multiplicity, inscr.getMultiplicity());
        }
        fileOut.println();

        // This block needs to print a "for" loop for each of the input
        // arcs.
        int indentLevel = 1;
        // indentLevel counts the loops opened here. The closing-brace loop at the end must lower
        // it by the same amount back to 1.
        for (InputArc input : inputArcs) {
            InputInscription inscr = input.getInputInscription();

            if (inscr.getMultiplicity() == 1) {
                fileOut.println(indent(indentLevel) + "for (" + inscr.getVarname() + "_iterator=" + inscr.getVarname() + "_tokenList.begin(); " + inscr.getVarname() + "_iterator!=" + inscr.getVarname() + "_tokenList.end(); ++" + inscr.getVarname() + "_iterator) {");
                indentLevel++;
            } else {
                // Each multiplicity-k arc declares its own tokenListEnd inside the loops opened
                // for earlier arcs, so repeated names sit in nested scopes.
                fileOut.println(indent(indentLevel) + "TokenList::const_iterator tokenListEnd = " + inscr.getVarname() + "_tokenList.end(); ");
                for (int n = 1; n <= inscr.getMultiplicity(); n++) {
                    if (n == 1) {
                        fileOut.println(indent(indentLevel) + "for (" + inscr.getVarname() + n + "_iterator=" + inscr.getVarname() + "_tokenList.begin(); " + inscr.getVarname() + n + "_iterator!=tokenListEnd; ++" + inscr.getVarname() + n + "_iterator) {");
                    } else {
                        // Starting each iterator one past the previous one picks k distinct tokens
                        // in list order. Over tokens [a,b,c] with k = 2 the pairs are (a,b), (a,c)
                        // and (b,c), with no repeat and no reordering.
                        fileOut.println(indent(indentLevel) + inscr.getVarname() + n + "_iterator = " + inscr.getVarname() + (n-1) + "_iterator;");
                        fileOut.println(indent(indentLevel) + "for (++" + inscr.getVarname() + n + "_iterator; " + inscr.getVarname() + n + "_iterator!=tokenListEnd; ++" + inscr.getVarname() + n + "_iterator) {");
                    }

                    indentLevel++;
                }
            }
        }

        // After setting up these for loops, we want to add the tokens appropriately
        // this will likely be LISP-like code, with smart pointers and everything nested
        // too. We can also add local guard checking at the same time.
        for (InputArc input : inputArcs) {
            Tokentype tokentype = input.getPlace().getTokentype();
            InputInscription inscr = input.getInputInscription();

            if (inscr.getMultiplicity() == 1) {
                // These tokens are declared in the innermost loop body. A null upcast result is
                // skipped by the continue written below, which moves the innermost loop to its
                // next choice.
                fileOut.println(indent(indentLevel) + "SMARTPTR(Token_" + tokentype.getName() + ") token_" + inscr.getVarname() + " = UPCAST_MACRO(Token_" + tokentype.getName() + ")(*" + inscr.getVarname() + "_iterator);");
            }
        }

        // Check for null tokens
        boolean printMsg = false;
        for (InputArc input : inputArcs) {
            InputInscription inscr = input.getInputInscription();
            if (inscr.getMultiplicity() == 1) {
                if (!printMsg) {
                    fileOut.println(indent(indentLevel));
                    fileOut.println(indent(indentLevel) + "// Check nulls ");
                    printMsg = true;
                }
                fileOut.println(indent(indentLevel) + "if (token_" + inscr.getVarname() + " == 0) {");
                fileOut.println(indent(indentLevel+1) + "continue;");
                fileOut.println(indent(indentLevel) + "}");
            }
        }

        // Next, grab tokens for inscriptions from the arcs (printing
        // for multiplicity > 1)
        fileOut.println(indent(indentLevel));

        // Each index n gets its own brace block so token_<var> can be declared again for the n-th
        // chosen token. The local guard is then checked once per n. A continue in the block still
        // applies to the innermost enclosing for loop. With no input arcs this runs zero times and
        // no guard is written.
        for (int n = 1; n <= multiplicity; n++) {
            fileOut.println(indent(indentLevel) + "{"); // Token scope
            for (InputArc input : inputArcs) {
                Tokentype tokentype = input.getPlace().getTokentype();
                InputInscription inscr = input.getInputInscription();
                if (inscr.getMultiplicity() > 1) {
                    fileOut.println(indent(indentLevel+1) + "SMARTPTR(Token_" + tokentype.getName() + ") token_" + inscr.getVarname() + " = UPCAST_MACRO(Token_" + tokentype.getName() + ")(*" + inscr.getVarname() + n + "_iterator);");
                }
            }


            // Check for null tokens
            printMsg = false;
            fileOut.println(indent(indentLevel + 1));
            fileOut.println(indent(indentLevel + 1) + "// Check nulls ");
            for (InputArc input : inputArcs) {
                InputInscription inscr = input.getInputInscription();

                if (inscr.getMultiplicity() > 1) {
                    if (!printMsg) {
                        fileOut.println(indent(indentLevel));
                        fileOut.println(indent(indentLevel) + "// Check nulls ");

                        printMsg = true;
                    }
                    fileOut.println(indent(indentLevel + 1) + "if (token_" + inscr.getVarname() + " == 0) {");
                    fileOut.println(indent(indentLevel + 2) + "continue;");
                    fileOut.println(indent(indentLevel + 1) + "}");
                }
            }

            // Now write local guard checking
            fileOut.println(indent(indentLevel + 1));

            // getLocalGuard() is expected to be non-null; a guard with no expression writes no
            // check.
            if (localGuard.getExpression() != null) {
                /* have local guard */
                fileOut.println(indent(indentLevel +  1) + "// Check local guard: " + localGuard.getExpression().toString());
                fileOut.println(indent(indentLevel +  1) + "if (! (" + localGuard.getExpression().toCppString() + ") ) {");
                fileOut.println(indent(indentLevel +  2) + "continue;");
                fileOut.println(indent(indentLevel +  1) + "}");
            }

            
            fileOut.println(indent(indentLevel) + "}");
        	
        }

        fileOut.println("\n" + indent(indentLevel) + "// All local guards passed:");

        if(outtype == GENERATE_BINDING){

            //Write code to generate Token.
            fileOut.println(indent(indentLevel)+"tok = new TokenList();");
            for (InputArc input : inputArcs) {
            	Tokentype tokentype = input.getPlace().getTokentype();
            	InputInscription inscr = input.getInputInscription();
                
                if (inscr.getMultiplicity() == 1) {
                	fileOut.println(indent(indentLevel) + "tok->push_back(UPCAST_MACRO(Token_" + tokentype.getName() + ")(*" + inscr.getVarname() + "_iterator));");
                }
            }

            //We also need to consider for multiplicity cases here..
            for (int n = 1; n <= multiplicity; n++) {
              Iterator<InputArc> it = transition.iterateInputArcs();
              while(it.hasNext()){
                  InputArc input = it.next();
                  Tokentype tokentype = input.getPlace().getTokentype();
                  InputInscription inscr = input.getInputInscription();
                  if(inscr.getMultiplicity() > 1){
                      fileOut.println(indent(indentLevel) + "tok->push_back(UPCAST_MACRO(Token_" + tokentype.getName() + ")(*" + inscr.getVarname() + n + "_iterator));");
                  }
              }
            }
            fileOut.println(indent(indentLevel) + "tempBindings->push_back(tok);");
            
            // The goto leaves all the nested loops at once and lands on the TAKEFIRST label
            // written after them; without it the loops go on and collect every binding.
            if(this.transition.getTakeFirst()){
            	fileOut.println(indent(indentLevel) + "goto TAKEFIRST;");
            }
        	
        }else{
        	
        	//return true statement for HAVE_BINDING and HAVE_BINDING_TIME methods.
        	fileOut.println(indent(indentLevel) + "return true;");
        }
        
        

        // Write closing brackets
        for (InputArc input : inputArcs) {
            // Braces are closed in the same count they were opened: one per multiplicity-1 arc and
            // k per multi-arc.
            InputInscription inscr = input.getInputInscription();

            if (inscr.getMultiplicity() == 1) {
                indentLevel--;
                fileOut.println(indent(indentLevel) + "}");
            } else {
                for (int n = 1; n <= inscr.getMultiplicity(); n++) {
                    indentLevel--;
                    fileOut.println(indent(indentLevel) + "}");
                }
            }
        }

        //return tempBindings List for GENERATE_BINDING
        if(outtype == GENERATE_BINDING){
        	if(this.transition.getTakeFirst()){
        		// The label is written only when the matching goto was written, since a C++ goto
        		// needs its label to exist.
        		fileOut.println("TAKEFIRST:");
        	} 
        	fileOut.println("\treturn tempBindings;\n}\n");
        }else{
        	//return false statement for HAVE_BINDING and HAVE_BINDING_TIME methods.
        	fileOut.println("\treturn false;\n}\n");
        }
    }

    @Override
    public String rawRevision () {
	return ("$Rev$");
    }
}
