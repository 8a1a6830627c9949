package gpal.codegen;

import gpal.AbstractTransition;
import gpal.BasicAttributeType;
import gpal.DataType;
import gpal.InputArc;
import gpal.OutputArc;
import gpal.RecordTokentype;
import gpal.Tokentype;
import gpal.TokentypeAttributeType;
import gpal.parsers.ast.AbstractExpression;
import gpal.parsers.ast.AbstractTokenTransition;
import gpal.parsers.ast.CopyToken;
import gpal.parsers.ast.ExtractToken;
import gpal.parsers.ast.NewToken;
import gpal.parsers.ast.TokenAttributeAssignment;
import gpal.parsers.ast.TokenAttributeAssignmentList;
import gpal.parsers.ast.TokenDescription;
import gpal.parsers.ast.TokenRef;
import gpal.parsers.ast.TransferToken;
import gpal.parsers.expr.InputInscription;
import gpal.parsers.expr.OutputInscription;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is responsible to generate a transition's <code>moveTokens</code>
 * method.
 */
public class MoveTokensGenerator
        extends AbstractGenerator {
    // Streams:
    private PrintWriter fileOut;
    /**
     * The method is built in this buffer and only copied into fileOut at the end, because
     * writeFilters() writes straight to fileOut; that way the filters land in the file before the
     * method that uses them.
     */
    private ByteArrayOutputStream moveTokensBuffer;
    private PrintWriter bufOut;

    private AbstractTransition transition;
    protected boolean clustermode;
    private InputArc[] inputArcs;
    private OutputArc[] outputArcs;
    /**
     * Largest multiplicity over all input and output arcs, found in run(); it is never reset, so a
     * second run() would start from the previous maximum.
     */
    private int multiplicity = 0;

    /**
     * Constructor. We just pass all information to the superclass. Then we
     * retrieve some values and create an extra outputstream to buffer the
     * moveTokens method.
     * 
     * @param transition
     */
    public MoveTokensGenerator(CodeGen codeGen, AbstractTransition transition, boolean clustermode, PrintWriter fileOut,
            PrintStream out, PrintStream err) {
        super(codeGen, out, err);
        this.transition = transition;
        this.clustermode = clustermode;

        this.fileOut = fileOut;
        this.moveTokensBuffer = new ByteArrayOutputStream();
        this.bufOut = new PrintWriter(moveTokensBuffer);

        // Now store some values:
        inputArcs = transition.getInputArcs();
        outputArcs = transition.getOutputArcs();
    }

    /**
     * The method that initiates the whole process.
     */
    @Override
    public void run() {
        String classname = transition.getClassname();

        if (clustermode) {
            bufOut.println("void Transition_" + classname + "::moveTokens(TokenList &binding, " + 
            		"const DateTime &time)\n{");
        } else {
            bufOut.println("void Transition_" + classname + "::moveTokens(TokenList &binding)\n{");
        }

        // First instance the iterator over all binding tokens
        bufOut.println("\tTokenList::iterator binding_it = binding.begin();\n");

        // Hande the simple input arcs:
        for (int i = 0; i < inputArcs.length; i++) {
            InputArc inputArc = inputArcs[i];
            InputInscription inputInscr = inputArc.getInputInscription();
            Tokentype tokentype = inputArc.getPlace().getTokentype();

            // Take care of multiplicity:
            if (inputInscr.getMultiplicity() == 1) {
                bufOut.println("\tSMARTPTR(Token_" + tokentype.getName() + ") token_" + inputInscr.getVarname()
                        + " = UPCAST_MACRO(Token_" + tokentype.getName() + ")(*binding_it ++);");
                bufOut.println("\t" + inputInscr.getVarname() + "_Place.removeToken(token_"
                		+ inputInscr.getVarname() + ");");
            }
            multiplicity = Math.max(multiplicity, inputInscr.getMultiplicity());
        }

        // Now let's loop through all output arcs to get the larges
        // multiplicity
        for (int i = 0; i < outputArcs.length; i++) {
            OutputArc outputArc = outputArcs[i];
            OutputInscription outputInscr = outputArc.getOutputInscription();

            multiplicity = Math.max(multiplicity, outputInscr.getMultiplicity());
        }

        bufOut.println();

        // write out all transitions with the same multiplicity as the largest
        // first
        for (int n = 1; n <= multiplicity; n++) {
            bufOut.println("\t{");
            bufOut.println("\t\t// Handle token " + n + " of " + multiplicity);
            for (int i = 0; i < inputArcs.length; i++) {
                InputArc inputArc = inputArcs[i];
                InputInscription inputInscr = inputArc.getInputInscription();
                Tokentype tokentype = inputArc.getPlace().getTokentype();

                // Take care of multiplicity:
                if (inputInscr.getMultiplicity() > 1) {
                    bufOut.println("\t\tSMARTPTR(Token_" + tokentype.getName() + ") token_" + inputInscr.getVarname()
                            + " = UPCAST_MACRO(Token_" + tokentype.getName() + ")(*binding_it ++);");
                    bufOut.println("\t\t" + inputInscr.getVarname() + "_Place.removeToken(token_"
                    		+ inputInscr.getVarname() + ");");
                }
            }

            for (int i = 0; i < outputArcs.length; i++) {
                OutputArc outputArc = outputArcs[i];
                OutputInscription outputInscr = outputArc.getOutputInscription();

                // Only output arcs with the largest multiplicity are repeated in each round, where
                // they see that round's tokens.
                if (outputInscr.getMultiplicity() == multiplicity) {
                    writeActualTransitionCode(outputInscr, i, 2);
                }
            }
            bufOut.println("\t}");
        }

        // write out all other code with a lower multiplicity
        for (int i = 0; i < outputArcs.length; i++) {
            OutputArc outputArc = outputArcs[i];
            OutputInscription outputInscr = outputArc.getOutputInscription();

            // Arcs below the largest multiplicity are written once after all rounds, at method
            // scope, where only single-multiplicity tokens are visible.
            if (outputInscr.getMultiplicity() < multiplicity) {
                writeActualTransitionCode(outputInscr, i, 1);
            }
        }

        bufOut.println("}");
        bufOut.println();

        bufOut.flush();
        // Copied only after everything is generated, so all filters written to fileOut come first.
        fileOut.print(moveTokensBuffer.toString());
    }

    /**
     * This handles all the evil transitions.
     * 
     * @param outputInscr
     *            holds information about the inscription of the output arc
     * @param outArcIdx
     *            the index of the output arc in the transition
     * @param indentLevel
     *            level of indention of the generated code
     */
    private void writeActualTransitionCode(OutputInscription outputInscr,
            int outArcIdx, int indentLevel) {
        // Any other kind of token transition produces no code.
        AbstractTokenTransition tokenTrans = outputInscr.getTokenTransition();

        if (tokenTrans instanceof TransferToken) {
            writeTransferToken(outputInscr, (TransferToken) tokenTrans, outArcIdx, indentLevel);
        } else if (tokenTrans instanceof CopyToken) {
            writeCopyToken(outputInscr, (CopyToken) tokenTrans, outArcIdx, indentLevel);
        } else if (tokenTrans instanceof NewToken) {
            writeNewToken(outputInscr, (NewToken) tokenTrans, outArcIdx, indentLevel);
        } else if (tokenTrans instanceof ExtractToken) {
            writeExtractToken(outputInscr, (ExtractToken) tokenTrans, outArcIdx, indentLevel);
        }
    }

    /**
     * Generates the code to create a new token.
     * @param td the token description
     * @param tokentype the tokentype
     * @param namePrefix the prefix for the name of the generated variable
     * @param id an integer to ensure uniqueness of the generated variable
     * @param indentLevel level of indention of the generated code
     * @return the next integer not yet used for a generated variable name
     */
    private int writeNewTokenCode(TokenDescription td, Tokentype tokentype, String namePrefix, int id, int indentLevel) {
    	// id names this token; nextId is where nested tokens and the caller continue.
    	int nextId = id + 1;
    	
        // Records are created empty and filled through set_ calls; basic tokens are built directly
        // from their expression.
        if (tokentype instanceof RecordTokentype) {
            bufOut.println(indent(indentLevel) + "SMARTPTR(Token_" + tokentype.getName()
                    + ") " + namePrefix + id + " = NEW_MACRO(Token_" + tokentype.getName()
                    + ", Token_" + tokentype.getName() + "());");

            // there are subtokens we need to declare...
            nextId = writeAttributeAssignments(td, tokentype, namePrefix + id, nextId, indentLevel);
        } else {
            bufOut.println(indent(indentLevel) + "SMARTPTR(Token_" + tokentype.getName()
                    + ") " + namePrefix + id + ";");
            // The extra braces keep the locals from writePlaceReferences apart when several tokens
            // are built in the same block.
            bufOut.println(indent(indentLevel++) + "{");
            
            ExpressionHelper exprHelper = new ExpressionHelper(td.getBaseTypeExpression());

            // Filters go to fileOut, not the buffer, so they precede the method.
            exprHelper.writeFilters(fileOut);            
            exprHelper.writePlaceReferences(bufOut, "", indent(indentLevel), false);
            
            // place reference computations... then
            bufOut.println(indent(indentLevel) + namePrefix + id
                    + " = NEW_MACRO(Token_" + tokentype.getName()
                    + ", Token_" + tokentype.getName() + "((" + tokentype.getCppTypename() + ")("
                    + exprHelper.getRateComputation() + ")));");
            bufOut.println(indent(--indentLevel) + "}");
        }
        
        return nextId;
    }

    /**
     * Write out all attribute assignments of a RECORD token
     * @param assignments all assignments that should be made
     * @param tokentype the tokentype of the record
     * @param tokenname the name of the new token
     * @param id an integer to ensure uniqueness of variable names
     * @param indentLevel indentation level to use
     * @return the 1st non unique id
     */
    private int writeAttributeAssignments(AbstractExpression assignments, Tokentype tokentype,
            String tokenname, int id, int indentLevel) {
        // Without assignments nothing is written and id comes back unchanged.
        if (assignments == null)
            return id;

        // the tokens to create as parameters
        List<Integer> tokenIds = new ArrayList<Integer>();
        
        // step 1: calculate values for base types and create all necessary nested tokens
        for (Iterator<AbstractExpression> assignIt = assignments.iterateChildren(); assignIt.hasNext();) {
            TokenAttributeAssignment taa = (TokenAttributeAssignment) assignIt.next();
            TokenDescription td = taa.getTokenDescription();

            // For records we have to generate the sub tokens
            if (!td.isBasicTokentype()) {
                // Assumes tokentype is a record and the attribute's type a tokentype attribute;
                // otherwise the casts fail.
                RecordTokentype rtt = ((TokentypeAttributeType) ((RecordTokentype) tokentype)
                        .findAttributeByName(taa.getAttributeName()).getType()).getTokentype();

                // We have to keep track of this token!
                tokenIds.add(id);
                id = writeNewTokenCode(td, rtt, "newToken_", id, indentLevel);
            } else {
        		DataType attrType = ((RecordTokentype) tokentype).findAttributeByName(taa.getAttributeName()).getType();
                String attrTypename;
                if (attrType instanceof BasicAttributeType)
                    attrTypename = attrType.getCppTypename();
                else {
                    // TODO: Make sure, returned type is a Token_

                    attrTypename = "Token_" + attrType.getName() + " *";
                }

                // Basic attributes get a value variable newValue_<id>, all others a pointer
                // newToken_<id>; step 2 relies on this naming.
                bufOut.println(indent(indentLevel) + attrTypename + (attrType instanceof BasicAttributeType ? " newValue_" : " newToken_") + id + ";");
                bufOut.println(indent(indentLevel++) + "{");

                ExpressionHelper exprHelper = new ExpressionHelper(td.getBaseTypeExpression());

                exprHelper.writeFilters(fileOut);            
                exprHelper.writePlaceReferences(bufOut, "", indent(indentLevel), false);
                
                // place reference computations... then; non-basic attributes take the address of the value
                bufOut.println(indent(indentLevel) + (attrType instanceof BasicAttributeType ? "newValue_" : "newToken_") 
                    + id + " = (" + attrTypename + ")" + (attrType instanceof BasicAttributeType ? "" : "&")
                    + "(" + exprHelper.getRateComputation() + ");");
                bufOut.println(indent(--indentLevel) + "}");

                tokenIds.add(id++);
            }
        }
        
        // step 2: assign to all attributes
        int tokenNumber = 0;
        // Assignments run only after every value and nested token exists, and must visit the
        // children in the same order as step 1.
        for (Iterator<AbstractExpression> assignIt = assignments.iterateChildren(); assignIt.hasNext();) {
            TokenAttributeAssignment taa = (TokenAttributeAssignment) assignIt.next();
    		DataType attrType = ((RecordTokentype) tokentype).findAttributeByName(taa.getAttributeName()).getType();
            TokenDescription td = taa.getTokenDescription();

            bufOut.print(indent(indentLevel) + tokenname + "->set_" + taa.getAttributeName() + "(");
            // basic tokens are known by value...
            if (td.isBasicTokentype() && attrType instanceof BasicAttributeType) {
                bufOut.print("newValue_" + tokenIds.get(tokenNumber));
                tokenNumber++;
            } else { 
            	bufOut.print("*newToken_" + tokenIds.get(tokenNumber));
            	tokenNumber++;
            }

            bufOut.println(");");
        }
        return id;
    }

    /**
     * This handles transfer tokens (x -> [...])
     * 
     * @param outputInscr
     *            holds information about the inscription of the output arc
     * @param transfer
     *            token transition
     * @param outArcIdx
     *            the index of the output arc in the transition
     * @param indentLevel
     *            level of indention of the generated code
     */
    private void writeTransferToken(OutputInscription outputInscr, TransferToken transfer, int outArcIdx, int indentLevel) {

        TokenAttributeAssignmentList assignments = transfer.getAssignList();
        Tokentype tokentype = outputInscr.outputArc().getPlace().getTokentype();

        bufOut.println("\n" + indent(indentLevel) + "// Transfering Token: " + outputInscr.getRawInscription());
        bufOut.println(indent(indentLevel++) + "{");

        // write all assignments, if any...
        writeAttributeAssignments(assignments, tokentype, "token_" + transfer.getTokenName(), 0, indentLevel);

        // now leave it...
        bufOut.println(indent(indentLevel) + "nona" + (outArcIdx + 1) + "_Place.addToken(token_" + transfer.getTokenName() + ");");

        bufOut.println(indent(--indentLevel) + "}");
    }

    /**
     * This handles copy tokens (x => [...])
     * 
     * @param outputInscr
     *            holds information about the inscription of the output arc
     * @param copy
     *            token transition
     * @param outArcIdx
     *            the index of the output arc in the transition
     * @param indentLevel
     *            level of indention of the generated code
     */
    private void writeCopyToken(OutputInscription outputInscr, CopyToken copy, int outArcIdx, int indentLevel) {

        Tokentype tokentype = outputInscr.outputArc().getPlace().getTokentype();
        TokenAttributeAssignmentList assignments = copy.getAssignList();

        bufOut.println("\n" + indent(indentLevel) + "// Copying Token: " + outputInscr.getRawInscription());
        bufOut.println(indent(indentLevel++) + "{");

        // Copy it
        bufOut.println(indent(indentLevel) + "SMARTPTR(Token_" + tokentype.getName() + ") copy = NEW_MACRO(Token_"
                + tokentype.getName() + ", Token_" + tokentype.getName() + "(*(token_" + copy.getTokenName() + "),false));");

        // write all assignments, if any...
        writeAttributeAssignments(assignments, tokentype, "copy", 0, indentLevel);

        // Now let's push it...
        bufOut.println(indent(indentLevel) + "nona" + (outArcIdx + 1) + "_Place.addToken(copy);");

        bufOut.println(indent(--indentLevel) + "}");
    }

    /**
     * This handles new tokens (0 -> [...])
     * 
     * @param outputInscr
     *            holds information about the inscription of the output arc
     * @param newToken
     *            NewToken
     * @param outArcIdx
     *            the index of the output arc in the transition
     * @param indentLevel
     *            level of indention of the generated code
     */
    private void writeNewToken(OutputInscription outputInscr, NewToken newToken, int outArcIdx, int indentLevel) {

        Tokentype tokentype = outputInscr.outputArc().getPlace().getTokentype();
        TokenDescription td = newToken.getTokenDescription();

        bufOut.println("\n" + indent(indentLevel) + "// Generate Token: " + td);
        bufOut.println(indent(indentLevel++) + "{");

        // The outer token takes id 0, matching the newToken_0 added below.
        writeNewTokenCode(td, tokentype, "newToken_", 0, indentLevel);
        
        bufOut.println(indent(indentLevel) + "nona" + (outArcIdx + 1) + "_Place.addToken(newToken_0);");

        bufOut.println(indent(--indentLevel) + "}");
    }

    /**
     * This handles extracting token attributes (x ~> xxx)
     * 
     * @param outputInscr
     *            holds information about the inscription of the output arc
     * @param extractToken
     *            ExtractToken
     * @param outArcIdx
     *            the index of the output arc in the transition
     * @param indentLevel
     *            level of indention of the generated code
     */
    private void writeExtractToken(OutputInscription outputInscr, ExtractToken extractToken, int outArcIdx, int indentLevel) {

        Tokentype tokentype = outputInscr.outputArc().getPlace().getTokentype();
        TokenRef tokenRef = extractToken.getTokenRef();

        bufOut.println("\n" + indent(indentLevel) + "// Extracting Token attribute: " + outputInscr.getRawInscription());
        bufOut.println(indent(indentLevel++) + "{");

        // The token for the output place is constructed from what the token reference yields.
        bufOut.println(indent(indentLevel) + "SMARTPTR(Token_" + tokentype.getName()
                + ") copy = NEW_MACRO(Token_"
                + tokentype.getName() + ", Token_" + tokentype.getName() + "(" + tokenRef.toCppString() + "));");

        bufOut.println(indent(indentLevel) + "nona" + (outArcIdx + 1) + "_Place.addToken(copy);");

        bufOut.println(indent(--indentLevel) + "}");
    }

	@Override
	public String rawRevision() {
		return "$Rev$";
	}
}
