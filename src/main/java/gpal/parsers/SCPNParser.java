/*
 * Parses the inscription and expression language of a net model into tree nodes, reading tokens
 * with four tokens of lookahead. Top-level rules such as inputinscription, outputinscription,
 * marking and parametervalue receive a container object, build a root node owned by it and end by
 * matching end of input, so one call consumes one whole string. Expressions descend a fixed
 * precedence chain from logicalOrExpression to primaryExpression. Each level creates one node and
 * adds it to its parent before parsing its operands. How an identifier is read depends on the
 * container's tokenRefsAllowed, definitionRefsAllowed and placeRefsAllowed flags and, for dotted
 * names, on the current transition's input arcs and the net's modules.
 */
package gpal.parsers;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

import gpal.AbstractTransition;
import gpal.Entity;
import gpal.NestedNamedEntity;
import gpal.parsers.ast.AbstractExpression;
import gpal.parsers.ast.AbstractTokenRef;
import gpal.parsers.ast.AdditiveExpression;
import gpal.parsers.ast.ArgumentsExpression;
import gpal.parsers.ast.BuiltinVariable;
import gpal.parsers.ast.ConstantExpression;
import gpal.parsers.ast.CopyToken;
import gpal.parsers.ast.DateTime;
import gpal.parsers.ast.EqualityExpression;
import gpal.parsers.ast.Expression;
import gpal.parsers.ast.ExtractToken;
import gpal.parsers.ast.Identifier;
import gpal.parsers.ast.LogfileExpression;
import gpal.parsers.ast.LogicalExpression;
import gpal.parsers.ast.MarkingExpression;
import gpal.parsers.ast.MultiplicativeExpression;
import gpal.parsers.ast.NewToken;
import gpal.parsers.ast.Parametername;
import gpal.parsers.ast.PathElement;
import gpal.parsers.ast.PlaceOrDefinitionRef;
import gpal.parsers.ast.RelationalExpression;
import gpal.parsers.ast.TokenAttributeAssignment;
import gpal.parsers.ast.TokenAttributeAssignmentList;
import gpal.parsers.ast.TokenAttributeRef;
import gpal.parsers.ast.TokenDescription;
import gpal.parsers.ast.TokenRef;
import gpal.parsers.ast.TransferToken;
import gpal.parsers.ast.UnaryExpression;
import gpal.parsers.expr.ArgumentsExpressionContainer;
import gpal.parsers.expr.BooleanExpression;
import gpal.parsers.expr.ExpressionContainer;
import gpal.parsers.expr.GeneralExpression;
import gpal.parsers.expr.InputInscription;
import gpal.parsers.expr.LogfileExpressionContainer;
import gpal.parsers.expr.Marking;
import gpal.parsers.expr.OutputInscription;
import gpal.parsers.expr.ParameterValue;
import gpal.parsers.expr.SimpleExpression;
import gpal.parsers.expr.TimeFunction;

import java.util.ArrayList;

/**
 * Implementing SCPNTokenTypes brings symbolic token constants such as LOR, PLUS and NUM_LONG into
 * scope. The bare numbers in the switch statements are token types without such constants; their
 * display names sit at the same index of _tokenNames.
 */
public  class SCPNParser extends LLkParser       implements SCPNTokenTypes
 {

    /**
     * Every constructor installs _tokenNames so that syntax errors can name the offending token by
     * its readable entry rather than by its number.
     */
    protected SCPNParser(TokenBuffer tokenBuf, int k) {
      super(tokenBuf,k);
      tokenNames = _tokenNames;
    }

    /**
     * The public constructors fix the lookahead depth at 4, which the identPrimary tests need
     * because they inspect LA(2) through LA(4).
     */
    public SCPNParser(TokenBuffer tokenBuf) {
      this(tokenBuf,4);
    }

    protected SCPNParser(TokenStream lexer, int k) {
      super(lexer,k);
      tokenNames = _tokenNames;
    }

    public SCPNParser(TokenStream lexer) {
      this(lexer,4);
    }

    /**
     * Reuses an input state that another parser may also hold, again with lookahead 4, so both see
     * the same token position.
     */
    public SCPNParser(ParserSharedInputState state) {
      super(state,4);
      tokenNames = _tokenNames;
    }

	/**
	 * Reads an input-arc inscription: an optional integer multiplicity followed by token 8 (an
	 * apostrophe), then exactly one identifier, then end of input. For example 3'x sets name x and
	 * multiplicity Integer 3, while plain x sets name x and multiplicity null.
	 */
	public final  void inputinscription(
InputInscription ii
	) throws RecognitionException, TokenStreamException {
		
		Token  name = null;
		// parentExpr only owns the multiplicity constant while it is built; ii receives the
		// constant itself through setMultiplicity.
		Expression parentExpr = new Expression(ii);
		ConstantExpression m = null;
		
		
		// A number (53 or NUM_LONG) means a multiplicity prefix is present, an identifier (9)
		// means there is none, and any other first token is a syntax error.
		switch ( LA(1)) {
		case 53:
		case NUM_LONG:
		{
			m=intConstant(parentExpr);
			match(8);
			break;
		}
		case 9:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		name = LT(1);
		match(9);
		
								ii.setName(name.getText());
								ii.setMultiplicity(m);
								
		
		// Requiring end of input makes trailing text such as x y fail instead of being ignored.
		match(Token.EOF_TYPE);
	}
	
	/**
	 * Builds a ConstantExpression owned by expr, holding an Integer for token 53 or a Long for
	 * NUM_LONG, parsed from the token text; for example 12 gives Integer 12. Text outside the
	 * range of the chosen type makes the number constructor throw NumberFormatException, which is
	 * not a RecognitionException.
	 */
	public final  ConstantExpression  intConstant(
Expression expr
	) throws RecognitionException, TokenStreamException {
		ConstantExpression cExpr;
		
		Token  i = null;
		Token  l = null;
		cExpr = new ConstantExpression(expr);
		
		
		switch ( LA(1)) {
		case 53:
		{
			i = LT(1);
			match(53);
			cExpr.setValue(new Integer(i.getText()));
			break;
		}
		case NUM_LONG:
		{
			l = LT(1);
			match(NUM_LONG);
			cExpr.setValue(new Long(l.getText()));
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return cExpr;
	}
	
	/**
	 * Reads a delay specification into one ArgumentsExpression and records the distribution kind
	 * on tfe. Keyword forms take one or two comma-separated argument expressions in parentheses.
	 * Any other token that can start an expression is parsed as a single bare expression that must
	 * run to end of input. For example Uni(1, 5) adds two argument expressions to parentExpr and
	 * calls setUniform.
	 */
	public final  ArgumentsExpression  timeFunction(
TimeFunction tfe
	) throws RecognitionException, TokenStreamException {
		ArgumentsExpression parentExpr;
		
		parentExpr = new ArgumentsExpression(tfe);
		
		
		switch ( LA(1)) {
		case 10:
		{
			match(10);
			match(11);
			expression(parentExpr);
			match(12);
			tfe.setExponential();
			break;
		}
		case 13:
		{
			match(13);
			match(11);
			expression(parentExpr);
			match(12);
			tfe.setExponential();
			break;
		}
		case 14:
		{
			match(14);
			match(11);
			expression(parentExpr);
			match(12);
			break;
		}
		case 15:
		{
			match(15);
			match(11);
			expression(parentExpr);
			match(12);
			break;
		}
		case 16:
		{
			match(16);
			match(11);
			expression(parentExpr);
			match(17);
			expression(parentExpr);
			match(12);
			tfe.setUniform();
			break;
		}
		case 18:
		{
			match(18);
			match(11);
			expression(parentExpr);
			match(17);
			expression(parentExpr);
			match(12);
			tfe.setDUniform();
			break;
		}
		case 19:
		{
			match(19);
			match(11);
			expression(parentExpr);
			match(17);
			expression(parentExpr);
			match(12);
			tfe.setTriang();
			break;
		}
		case 20:
		{
			match(20);
			match(11);
			expression(parentExpr);
			match(17);
			expression(parentExpr);
			match(12);
			tfe.setNorm();
			break;
		}
		case 21:
		{
			match(21);
			match(11);
			expression(parentExpr);
			match(17);
			expression(parentExpr);
			match(12);
			tfe.setLogNorm();
			break;
		}
		case 22:
		{
			match(22);
			match(11);
			expression(parentExpr);
			match(17);
			expression(parentExpr);
			match(12);
			tfe.setWeibull();
			break;
		}
		// These are the tokens that can begin an expression. The same list appears in
		// optionalSimpleExpression, tokenDescription, marking, logfileExpression and
		// argumentsExpression, so a new expression-start token has to be added to each of them.
		// Token 42 is included because identPrimary reads a leading 42 as the absolute-path marker
		// of a definition reference.
		case 9:
		case 11:
		case 27:
		case PLUS:
		case MINUS:
		case 42:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 53:
		case NUM_LONG:
		case 55:
		case 56:
		case NUM_FLOAT:
		case NUM_DOUBLE:
		case 59:
		case 60:
		case 61:
		{
			expression(parentExpr);
			match(Token.EOF_TYPE);
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return parentExpr;
	}
	
	/**
	 * Entry into the precedence chain. Every level adds a node whether or not an operator follows,
	 * so even a lone constant ends up nested as Logical, Logical, Equality, Relational, Additive,
	 * Multiplicative, Unary, Unary, Expression, then the constant.
	 */
	public final  void expression(
Expression expr
	) throws RecognitionException, TokenStreamException {
		
		logicalOrExpression(expr);
	}
	
	/**
	 * Accepts either empty input, in which case se gets no expression, or exactly one expression;
	 * either way the whole input must be consumed.
	 */
	public final  void optionalSimpleExpression(
SimpleExpression se
	) throws RecognitionException, TokenStreamException {
		
		// num is handed to se only in the non-empty branch, after the expression has parsed
		// without error.
		Expression num = new Expression(se);
		
		
		switch ( LA(1)) {
		case 9:
		case 11:
		case 27:
		case PLUS:
		case MINUS:
		case 42:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 53:
		case NUM_LONG:
		case 55:
		case 56:
		case NUM_FLOAT:
		case NUM_DOUBLE:
		case 59:
		case 60:
		case 61:
		{
			expression(num);
			se.setExpression(num);
			break;
		}
		case Token.EOF_TYPE:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		match(Token.EOF_TYPE);
	}
	
	/**
	 * Like optionalSimpleExpression, but an expression is mandatory: on empty input
	 * unaryExpression finds end of input and throws NoViableAltException.
	 */
	public final  void simpleExpression(
SimpleExpression se
	) throws RecognitionException, TokenStreamException {
		
		Expression num = new Expression(se);
		
		
		expression(num);
		se.setExpression(num);
		
		
		match(Token.EOF_TYPE);
	}
	
	/**
	 * Reads an output-arc inscription: an optional multiplicity, then one of four token forms,
	 * then end of input. The multiplicity is parsed first and passed into the chosen form, which
	 * stores it on oi right after setting the token object.
	 */
	public final  void outputinscription(
OutputInscription oi
	) throws RecognitionException, TokenStreamException {
		
		ConstantExpression m = null;
		
		
		// A multiplicity is tried only when a number comes first; 9, 23, 24 and 25 are exactly the
		// tokens that open a form in complexOutputinscription.
		switch ( LA(1)) {
		case 53:
		case NUM_LONG:
		{
			m=multiplicity(oi);
			break;
		}
		case 9:
		case 23:
		case 24:
		case 25:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		complexOutputinscription(oi, m);
		match(Token.EOF_TYPE);
	}
	
	/**
	 * Reads an integer constant followed by token 8; for example 2' yields Integer 2. The wrapping
	 * Expression m only owns the constant.
	 */
	public final  ConstantExpression  multiplicity(
OutputInscription oi
	) throws RecognitionException, TokenStreamException {
		ConstantExpression constExpr;
		
		
				Expression m = new Expression(oi);
				
		
		constExpr=intConstant(m);
		match(8);
		return constExpr;
	}
	
	/**
	 * Chooses the form from the first token: a bare identifier selects the transfer form, and
	 * tokens 23, 24 and 25 (copy, new and extract in _tokenNames) select the other three.
	 */
	public final  void complexOutputinscription(
OutputInscription oi,ConstantExpression m
	) throws RecognitionException, TokenStreamException {
		
		
		switch ( LA(1)) {
		case 9:
		{
			tokenTransfer(oi, m);
			break;
		}
		case 23:
		{
			tokenCopy(oi, m);
			break;
		}
		case 24:
		{
			tokenNew(oi, m);
			break;
		}
		case 25:
		{
			tokenExtract(oi, m);
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}
	
	/**
	 * Builds a TransferToken for the named token, optionally followed by parenthesised attribute
	 * assignments such as x(a = 1; b = 2).
	 */
	public final  void tokenTransfer(
OutputInscription oi,ConstantExpression mult
	) throws RecognitionException, TokenStreamException {
		
		Token  tokenname = null;
		TransferToken tt;
		
		
		tokenname = LT(1);
		match(9);
		// oi already holds tt and the multiplicity before the optional list is parsed, so a syntax
		// error inside the list leaves oi partly filled.
		tt = new TransferToken(oi, tokenname.getText());
		oi.set(tt);
		oi.setMultiplicity(mult);
		
		
		// Only '(' or end of input may follow the name. The parenthesised list becomes a
		// TokenAttributeAssignmentList child of tt.
		switch ( LA(1)) {
		case 11:
		{
			match(11);
			attributeAssignList(tt);
			match(12);
			break;
		}
		case Token.EOF_TYPE:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}
	
	/**
	 * Same shape as tokenTransfer, but it starts with keyword 23 and builds a CopyToken.
	 */
	public final  void tokenCopy(
OutputInscription oi,ConstantExpression mult
	) throws RecognitionException, TokenStreamException {
		
		Token  tokenname = null;
		CopyToken ct;
		
		
		match(23);
		tokenname = LT(1);
		match(9);
		ct = new CopyToken(oi, tokenname.getText());
		oi.set(ct);
		oi.setMultiplicity(mult);
		
		
		switch ( LA(1)) {
		case 11:
		{
			match(11);
			attributeAssignList(ct);
			match(12);
			break;
		}
		case Token.EOF_TYPE:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}
	
	/**
	 * The parentheses are mandatory. Their body is a tokenDescription, which is either one
	 * expression or a braced attribute list, so new(5), new({a = 1; b = 2}) and new({}) are all
	 * accepted.
	 */
	public final  void tokenNew(
OutputInscription oi,ConstantExpression mult
	) throws RecognitionException, TokenStreamException {
		
		
		match(24);
		NewToken nt = new NewToken(oi);
		oi.set(nt);
		oi.setMultiplicity(mult);
		
		match(11);
		tokenDescription(nt);
		match(12);
	}
	
	/**
	 * Reads keyword 25 and then a token reference with optional dotted attributes, such as extract
	 * x.a.b, and wraps the returned TokenRef in an ExtractToken. No closing token is checked here;
	 * the end-of-input match in outputinscription rejects any leftover text.
	 */
	public final  void tokenExtract(
OutputInscription oi,ConstantExpression mult
	) throws RecognitionException, TokenStreamException {
		
		Expression parentExpr = new Expression(oi);
		TokenRef tr = null;
		
		
		match(25);
		tr=tokenRef(parentExpr);
		ExtractToken et = new ExtractToken(oi, tr);
		oi.set(et);
		oi.setMultiplicity(mult);
		
	}
	
	/**
	 * Reads one or more semicolon-separated name = description pairs into a single list node added
	 * to parentExpr. An empty list is rejected because the first attributeAssignment call is
	 * unconditional.
	 */
	public final  void attributeAssignList(
AbstractExpression parentExpr
	) throws RecognitionException, TokenStreamException {
		
		
		TokenAttributeAssignmentList taal = new TokenAttributeAssignmentList(parentExpr);
		parentExpr.add(taal);
		
		
		attributeAssignment(taal);
		{
		_loop28:
		do {
			if ((LA(1)==SEMI)) {
				match(SEMI);
				attributeAssignment(taal);
			}
			else {
				break _loop28;
			}
			
		} while (true);
		}
	}
	
	/**
	 * Reads either one expression or a braced list of zero or more semicolon-separated attribute
	 * assignments. The expression is wrapped in a GeneralExpression whose entity comes from
	 * parentExpr's container, or is null when there is no container. Nested descriptions recurse
	 * through attributeAssignment, so {a = {b = 1}} builds TokenDescription,
	 * TokenAttributeAssignment, TokenDescription.
	 */
	public final  void tokenDescription(
AbstractExpression parentExpr
	) throws RecognitionException, TokenStreamException {
		
		
				   TokenDescription td = new TokenDescription(parentExpr);
				NestedNamedEntity entity = null;
				if(parentExpr.getContainer()!= null)
					entity = parentExpr.getContainer().getEntity();
				// se and expr are built on every call but used only in the expression branch; in
				// the braced branch the assignments are added directly to td.
				SimpleExpression se = new GeneralExpression(entity,"tokenDescription","", TokenDescription.TOKEN_DESCRIPTION_EXPRESSION_OPTIONS);
				Expression expr = new Expression(se);
				// td is added to parentExpr before its content is parsed, so sibling order in
				// parentExpr follows source order even when descriptions nest.
				parentExpr.add(td);
				
		
		
		switch ( LA(1)) {
		case 9:
		case 11:
		case 27:
		case PLUS:
		case MINUS:
		case 42:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 53:
		case NUM_LONG:
		case 55:
		case 56:
		case NUM_FLOAT:
		case NUM_DOUBLE:
		case 59:
		case 60:
		case 61:
		{
			expression(expr);
			se.setExpression(expr);
			td.setExpression(se);
			
			break;
		}
		case LCURLY:
		{
			match(LCURLY);
			
			// An identifier starts the first assignment, while RCURLY straight away allows the
			// empty form {}.
			switch ( LA(1)) {
			case 9:
			{
				attributeAssignment(td);
				{
				_loop47:
				do {
					if ((LA(1)==SEMI)) {
						match(SEMI);
						attributeAssignment(td);
					}
					else {
						break _loop47;
					}
					
				} while (true);
				}
				break;
			}
			case RCURLY:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			match(RCURLY);
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}
	
	/**
	 * Reads an identifier as a TokenRef added to parentExpr, then lets tokenAttributeRef hang each
	 * following .name off it. The head is returned, so x.a.b returns the TokenRef for x.
	 */
	public final  TokenRef  tokenRef(
Expression parentExpr
	) throws RecognitionException, TokenStreamException {
		TokenRef tr;
		
		Token  ident1 = null;
		tr = null;
		// left starts as parentExpr but is replaced by tr before use, so the attribute chain is
		// always rooted at the TokenRef.
		AbstractExpression left = parentExpr;
		
		
		ident1 = LT(1);
		match(9);
		tr = new TokenRef(parentExpr, ident1.getText());
		parentExpr.add(tr);
		left = tr;
		
		
		tokenAttributeRef(left);
		return tr;
	}
	
	/**
	 * Reads name = description. taa is added to parentExpr before parsing, and its attribute name
	 * is set only after the nested description has been parsed.
	 */
	public final  void attributeAssignment(
AbstractExpression parentExpr
	) throws RecognitionException, TokenStreamException {
		
		Token  attr = null;
		
				TokenAttributeAssignment taa = new TokenAttributeAssignment(parentExpr);
				parentExpr.add(taa);
				
		
		attr = LT(1);
		match(9);
		match(30);
		tokenDescription(taa);
		taa.setAttribute(attr.getText());
		
	}
	
	/**
	 * Accepts exactly one parameter name (token 27) or one literal constant, then end of input.
	 * The Expression owning the constant is given no container.
	 */
	public final  void parametervalue(
ParameterValue pv
	) throws RecognitionException, TokenStreamException {
		
		Token  param = null;
		Expression expr = new Expression((ExpressionContainer) null);
		
		
		switch ( LA(1)) {
		case 27:
		{
			param = LT(1);
			match(27);
			pv.setParameterName(param.getText());
			break;
		}
		case 53:
		case NUM_LONG:
		case 55:
		case 56:
		case NUM_FLOAT:
		case NUM_DOUBLE:
		case 59:
		case 60:
		case 61:
		{
			ConstantExpression  constExpr=constant(expr);
			pv.setConstant(constExpr);
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		match(Token.EOF_TYPE);
	}
	
	/**
	 * Converts each literal token into a Java value. Token 53 becomes an Integer, NUM_LONG a Long,
	 * 55 the raw token text, 56 a DateTime, NUM_FLOAT a Float and NUM_DOUBLE a Double. Tokens 59
	 * and 60 become Boolean.TRUE and Boolean.FALSE, and 61 calls setNull. It differs from
	 * noIntConstant only for token 53.
	 */
	public final  ConstantExpression  constant(
Expression expr
	) throws RecognitionException, TokenStreamException {
		ConstantExpression cExpr;
		
		Token  i = null;
		Token  s = null;
		Token  dt = null;
		Token  f = null;
		Token  l = null;
		Token  d = null;
		cExpr = new ConstantExpression(expr);
		
		
		switch ( LA(1)) {
		case 53:
		{
			i = LT(1);
			match(53);
			cExpr.setValue(new Integer(i.getText()));
			break;
		}
		case NUM_LONG:
		{
			l = LT(1);
			match(NUM_LONG);
			cExpr.setValue(new Long(l.getText()));
			break;
		}
		case 55:
		{
			s = LT(1);
			match(55);
			// The string value is the token text exactly as the lexer delivered it.
			cExpr.setValue(s.getText());
			break;
		}
		case 56:
		{
			dt = LT(1);
			match(56);
			cExpr.setValue(new DateTime(dt.getText()));
			break;
		}
		case NUM_FLOAT:
		{
			f = LT(1);
			match(NUM_FLOAT);
			cExpr.setValue(new Float(f.getText()));
			break;
		}
		case NUM_DOUBLE:
		{
			d = LT(1);
			match(NUM_DOUBLE);
			cExpr.setValue(new Double(d.getText()));
			break;
		}
		case 59:
		{
			match(59);
			cExpr.setValue(Boolean.TRUE);
			break;
		}
		case 60:
		{
			match(60);
			cExpr.setValue(Boolean.FALSE);
			break;
		}
		case 61:
		{
			match(61);
			cExpr.setNull();
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return cExpr;
	}
	
	/**
	 * Reads an initial marking as zero or more comma-separated token descriptions, each added as a
	 * TokenDescription child of me. Empty input yields an empty MarkingExpression, and 1, 2, {a =
	 * 3} yields three children.
	 */
	public final  MarkingExpression  marking(
Marking m
	) throws RecognitionException, TokenStreamException {
		MarkingExpression me;
		
		
		me = new MarkingExpression(m);
		
		
		switch ( LA(1)) {
		case 9:
		case 11:
		case 27:
		case PLUS:
		case MINUS:
		case 42:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 53:
		case NUM_LONG:
		case 55:
		case 56:
		case NUM_FLOAT:
		case NUM_DOUBLE:
		case 59:
		case 60:
		case 61:
		case LCURLY:
		{
			tokenDescription(me);
			{
			_loop92:
			do {
				if ((LA(1)==17)) {
					match(17);
					tokenDescription(me);
				}
				else {
					break _loop92;
				}
				
			} while (true);
			}
			break;
		}
		case Token.EOF_TYPE:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		match(Token.EOF_TYPE);
		return me;
	}
	
	/**
	 * Collects zero or more comma-separated expressions directly under one LogfileExpression. Each
	 * expression call adds its own LogicalExpression chain, so a, b yields two top-level children.
	 */
	public final  LogfileExpression  logfileExpression(
LogfileExpressionContainer logExpr
	) throws RecognitionException, TokenStreamException {
		LogfileExpression parentExpr;
		
		
		parentExpr = new LogfileExpression(logExpr);
		
		
		switch ( LA(1)) {
		case 9:
		case 11:
		case 27:
		case PLUS:
		case MINUS:
		case 42:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 53:
		case NUM_LONG:
		case 55:
		case 56:
		case NUM_FLOAT:
		case NUM_DOUBLE:
		case 59:
		case 60:
		case 61:
		{
			expression(parentExpr);
			{
			_loop101:
			do {
				if ((LA(1)==17)) {
					match(17);
					expression(parentExpr);
				}
				else {
					break _loop101;
				}
				
			} while (true);
			}
			break;
		}
		case Token.EOF_TYPE:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		match(Token.EOF_TYPE);
		return parentExpr;
	}
	
	/**
	 * Same list grammar as logfileExpression; the children go into an ArgumentsExpression owned by
	 * the given container.
	 */
	public final  ArgumentsExpression  argumentsExpression(
ArgumentsExpressionContainer logExpr
	) throws RecognitionException, TokenStreamException {
		ArgumentsExpression parentExpr;
		
		
		parentExpr = new ArgumentsExpression(logExpr);
		
		
		switch ( LA(1)) {
		case 9:
		case 11:
		case 27:
		case PLUS:
		case MINUS:
		case 42:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 53:
		case NUM_LONG:
		case 55:
		case 56:
		case NUM_FLOAT:
		case NUM_DOUBLE:
		case 59:
		case 60:
		case 61:
		{
			expression(parentExpr);
			{
			_loop105:
			do {
				if ((LA(1)==17)) {
					match(17);
					expression(parentExpr);
				}
				else {
					break _loop105;
				}
				
			} while (true);
			}
			break;
		}
		case Token.EOF_TYPE:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		match(Token.EOF_TYPE);
		return parentExpr;
	}
	
	/**
	 * Operands separated by LOR become sibling LogicalExpression children of one orExpr, so a || b
	 * || c gives three children. setOperator is called once per LOR matched and never for a single
	 * operand.
	 */
	public final  void logicalOrExpression(
Expression expr
	) throws RecognitionException, TokenStreamException {
		
		LogicalExpression orExpr = new LogicalExpression(expr);
		expr.add(orExpr);
		
		
		logicalAndExpression(orExpr);
		{
		_loop109:
		do {
			if ((LA(1)==LOR)) {
				match(LOR);
				orExpr.setOperator(LOR);
				logicalAndExpression(orExpr);
			}
			else {
				break _loop109;
			}
			
		} while (true);
		}
	}
	
	/**
	 * Same pattern one level down: the operands of LAND become EqualityExpression children of a
	 * single andExpr.
	 */
	public final  void logicalAndExpression(
LogicalExpression orExpr
	) throws RecognitionException, TokenStreamException {
		
		LogicalExpression andExpr = new LogicalExpression(orExpr);
		orExpr.add(andExpr);
		
		
		equalityExpression(andExpr);
		{
		_loop112:
		do {
			if ((LA(1)==LAND)) {
				match(LAND);
				andExpr.setOperator(LAND);
				equalityExpression(andExpr);
			}
			else {
				break _loop112;
			}
			
		} while (true);
		}
	}
	
	/**
	 * Each operand becomes a RelationalExpression child of equalExpr. setOperator is called on
	 * that same node for every EQUAL or NOT_EQUAL matched.
	 */
	public final  void equalityExpression(
LogicalExpression andExpr
	) throws RecognitionException, TokenStreamException {
		
		EqualityExpression equalExpr = new EqualityExpression(andExpr);
		andExpr.add(equalExpr);
		
		
		relationalExpression(equalExpr);
		{
		_loop115:
		do {
			if ((LA(1)==NOT_EQUAL||LA(1)==EQUAL)) {
				
				switch ( LA(1)) {
				case NOT_EQUAL:
				{
					match(NOT_EQUAL);
					equalExpr.setOperator(NOT_EQUAL);
					break;
				}
				case EQUAL:
				{
					match(EQUAL);
					equalExpr.setOperator(EQUAL);
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				relationalExpression(equalExpr);
			}
			else {
				break _loop115;
			}
			
		} while (true);
		}
	}
	
	public final  void relationalExpression(
EqualityExpression equalExpr
	) throws RecognitionException, TokenStreamException {
		
		RelationalExpression relExpr = new RelationalExpression(equalExpr);
		equalExpr.add(relExpr);
		
		
		additiveExpression(relExpr);
		{
		_loop119:
		do {
			// The range test works because LT, GT, LE and GE have consecutive type numbers in
			// _tokenNames; renumbering the tokens would change what this test admits.
			if (((LA(1) >= LT && LA(1) <= GE))) {
				
				switch ( LA(1)) {
				case LT:
				{
					match(LT);
					relExpr.setOperator(LT);
					break;
				}
				case GT:
				{
					match(GT);
					relExpr.setOperator(GT);
					break;
				}
				case LE:
				{
					match(LE);
					relExpr.setOperator(LE);
					break;
				}
				case GE:
				{
					match(GE);
					relExpr.setOperator(GE);
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				additiveExpression(relExpr);
			}
			else {
				break _loop119;
			}
			
		} while (true);
		}
	}
	
	/**
	 * Operands joined by PLUS or MINUS become MultiplicativeExpression children of one addExpr,
	 * and the operator is set on that node each time one is matched.
	 */
	public final  void additiveExpression(
RelationalExpression relExpr
	) throws RecognitionException, TokenStreamException {
		
		AdditiveExpression addExpr = new AdditiveExpression(relExpr);
		relExpr.add(addExpr);
		
		
		multiplicativeExpression(addExpr);
		{
		_loop124:
		do {
			if ((LA(1)==PLUS||LA(1)==MINUS)) {
				
				switch ( LA(1)) {
				case PLUS:
				{
					match(PLUS);
					addExpr.setOperator(PLUS);
					break;
				}
				case MINUS:
				{
					match(MINUS);
					addExpr.setOperator(MINUS);
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				multiplicativeExpression(addExpr);
			}
			else {
				break _loop124;
			}
			
		} while (true);
		}
	}
	
	public final  void multiplicativeExpression(
AdditiveExpression addExpr
	) throws RecognitionException, TokenStreamException {
		
		MultiplicativeExpression multExpr = new MultiplicativeExpression(addExpr);
		addExpr.add(multExpr);
		
		
		unaryExpressionEntry(multExpr);
		{
		_loop129:
		do {
			// STAR, 42 and MOD have consecutive type numbers, so the range covers exactly the
			// three operators handled below; 42 is listed as DIV in _tokenNames.
			if (((LA(1) >= STAR && LA(1) <= MOD))) {
				
				switch ( LA(1)) {
				case STAR:
				{
					match(STAR);
					multExpr.setOperator(STAR);
					break;
				}
				case 42:
				{
					match(42);
					multExpr.setOperator(42);
					break;
				}
				case MOD:
				{
					match(MOD);
					multExpr.setOperator(MOD);
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				unaryExpressionEntry(multExpr);
			}
			else {
				break _loop129;
			}
			
		} while (true);
		}
	}
	
	/**
	 * Adds one UnaryExpression per multiplicative operand, and unaryExpression nests one more per
	 * prefix operator. For example -!x gives entry Unary, Unary(MINUS), Unary(LNOT), Unary,
	 * Expression, then the identifier.
	 */
	public final  void unaryExpressionEntry(
MultiplicativeExpression multExpr
	) throws RecognitionException, TokenStreamException {
		
		UnaryExpression uExpr = new UnaryExpression(multExpr);
		multExpr.add(uExpr);
		
		
		unaryExpression(uExpr);
	}
	
	/**
	 * Prefix operators recurse, so any number of them may stack. A token that cannot start a
	 * primary is reported here as NoViableAltException.
	 */
	public final  void unaryExpression(
UnaryExpression uParentExpr
	) throws RecognitionException, TokenStreamException {
		
		UnaryExpression uExpr = new UnaryExpression(uParentExpr);
		uParentExpr.add(uExpr);
		
		
		switch ( LA(1)) {
		case PLUS:
		{
			match(PLUS);
			uExpr.setOperator(PLUS);
			unaryExpression(uExpr);
			break;
		}
		case MINUS:
		{
			match(MINUS);
			uExpr.setOperator(MINUS);
			unaryExpression(uExpr);
			break;
		}
		case LNOT:
		{
			match(LNOT);
			uExpr.setOperator(LNOT);
			unaryExpression(uExpr);
			break;
		}
		case 9:
		case 11:
		case 27:
		case 42:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 53:
		case NUM_LONG:
		case 55:
		case 56:
		case NUM_FLOAT:
		case NUM_DOUBLE:
		case 59:
		case 60:
		case 61:
		{
			postfixExpression(uExpr);
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}
	
	/**
	 * Puts an Expression wrapper under uExpr; primaryExpression attaches the actual operand to
	 * that wrapper.
	 */
	public final  void postfixExpression(
UnaryExpression uExpr
	) throws RecognitionException, TokenStreamException {
		
		Expression expr = new Expression(uExpr);
		uExpr.add(expr);
		
		
		primaryExpression(expr);
	}
	
	/**
	 * Identifiers, parameter names and tokens 42 and 49 go to identPrimary, and '(' parses a
	 * nested full expression. Tokens 45 to 48 become BuiltinVariable nodes with fixed names, and
	 * literals go to noIntConstant.
	 */
	public final  void primaryExpression(
Expression parentExpr
	) throws RecognitionException, TokenStreamException {
		
		// expr only owns identifiers while they are resolved and serves as the body of a
		// parenthesised group; literals and built-ins attach directly to parentExpr.
		Expression expr = new Expression(parentExpr);
		
		
		switch ( LA(1)) {
		case 9:
		case 27:
		case 42:
		case 49:
		{
			Identifier  ident=identPrimary(expr);
			parentExpr.add(ident);
			break;
		}
		case 11:
		{
			match(11);
			expression(expr);
			match(12);
			// The flag keeps (a + b) distinguishable from a + b, since both otherwise produce the
			// same node chain.
			expr.setExplicitParentheses();
			parentExpr.add(expr);
			break;
		}
		case 45:
		{
			match(45);
			parentExpr.add(new BuiltinVariable(parentExpr, "fireCount"));
			break;
		}
		case 46:
		{
			match(46);
			parentExpr.add(new BuiltinVariable(parentExpr, "ObjId"));
			break;
		}
		case 47:
		{
			match(47);
			parentExpr.add(new BuiltinVariable(parentExpr, "NOW"));
			break;
		}
		case 48:
		{
			match(48);
			parentExpr.add(new BuiltinVariable(parentExpr, "TAB"));
			break;
		}
		case 53:
		case NUM_LONG:
		case 55:
		case 56:
		case NUM_FLOAT:
		case NUM_DOUBLE:
		case 59:
		case 60:
		case 61:
		{
			ConstantExpression  constExpr=noIntConstant(parentExpr);
			parentExpr.add(constExpr);
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}
	
	/**
	 * Picks the reference kind from the lookahead tokens together with the container's
	 * permissions, trying branches in order. A token reference is chosen when token refs are
	 * allowed and definition refs are not. A place reference is chosen for a leading 49 when place
	 * refs are allowed, a definition reference when only definition refs are allowed, and the
	 * combined resolver when both are. A parameter name comes last.
	 */
	public final  Identifier  identPrimary(
Expression parentExpr
	) throws RecognitionException, TokenStreamException {
		Identifier identExpr;
		
		Token  param = null;
		
		
		// The _tokenSet tests compare LA(2) to LA(4) against fixed sets of token types, which is
		// why the parser needs lookahead 4.
		if ((LA(1)==9) && (_tokenSet_0.member(LA(2))) && (_tokenSet_1.member(LA(3))) && (_tokenSet_2.member(LA(4))) && (parentExpr.getContainer().tokenRefsAllowed() && !parentExpr.getContainer().definitionRefsAllowed())) {
			identExpr=tokenRef(parentExpr);
			}
			else if ((LA(1)==49) && (parentExpr.getContainer().placeRefsAllowed())) {
				identExpr=placeRef(parentExpr);
			}
			else if (((LA(1)==9||LA(1)==42) && (_tokenSet_3.member(LA(2))) && (_tokenSet_4.member(LA(3))) && (_tokenSet_5.member(LA(4))) && (parentExpr.getContainer().definitionRefsAllowed())) && (!parentExpr.getContainer().tokenRefsAllowed())) {
				identExpr=definitionRef(parentExpr);
			}
			else if (((LA(1)==9||LA(1)==42) && (_tokenSet_3.member(LA(2))) && (_tokenSet_4.member(LA(3))) && (_tokenSet_5.member(LA(4))) && (parentExpr.getContainer().definitionRefsAllowed())) && (parentExpr.getContainer().tokenRefsAllowed())) {
				identExpr=definitionorTokenRef(parentExpr);
			}
			else if ((LA(1)==27)) {
				{
				param = LT(1);
				match(27);
				identExpr = new Parametername(parentExpr, param.getText());
				}
			}
			else {
				throw new NoViableAltException(LT(1), getFilename());
			}
			
		return identExpr;
	}
	
	/**
	 * Converts literals that appear inside expressions. An integer literal (53) becomes a Double,
	 * so 7 gives 7.0, while NUM_LONG stays a Long; the other literal kinds are converted as in
	 * constant().
	 */
	public final  ConstantExpression  noIntConstant(
Expression expr
	) throws RecognitionException, TokenStreamException {
		ConstantExpression cExpr;
		
		Token  i = null;
		Token  s = null;
		Token  dt = null;
		Token  f = null;
		Token  l = null;
		Token  d = null;
		cExpr = new ConstantExpression(expr);
		
		
		switch ( LA(1)) {
		case 53:
		{
			i = LT(1);
			match(53);
			cExpr.setValue(new Double(i.getText()));
			break;
		}
		case NUM_LONG:
		{
			l = LT(1);
			match(NUM_LONG);
			cExpr.setValue(new Long(l.getText()));
			break;
		}
		case 55:
		{
			s = LT(1);
			match(55);
			cExpr.setValue(s.getText());
			break;
		}
		case 56:
		{
			dt = LT(1);
			match(56);
			cExpr.setValue(new DateTime(dt.getText()));
			break;
		}
		case NUM_FLOAT:
		{
			f = LT(1);
			match(NUM_FLOAT);
			cExpr.setValue(new Float(f.getText()));
			break;
		}
		case NUM_DOUBLE:
		{
			d = LT(1);
			match(NUM_DOUBLE);
			cExpr.setValue(new Double(d.getText()));
			break;
		}
		case 59:
		{
			match(59);
			cExpr.setValue(Boolean.TRUE);
			break;
		}
		case 60:
		{
			match(60);
			cExpr.setValue(Boolean.FALSE);
			break;
		}
		case 61:
		{
			match(61);
			cExpr.setNull();
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return cExpr;
	}
	
	/**
	 * Reads #, an optional 42 marking an absolute path, any number of name[int]. segments, at most
	 * one plain name. segment, the place name, and an optional parenthesised filter. For example
	 * #, 42, sub[2].m.p gives an absolute path sub[2], m and the name p.
	 */
	public final  PlaceOrDefinitionRef  placeRef(
Expression parentExpr
	) throws RecognitionException, TokenStreamException {
		PlaceOrDefinitionRef pr;
		
		Token  subTransName = null;
		Token  moduleName = null;
		Token  placeName = null;
		pr = null;
		
		pr = new PlaceOrDefinitionRef(parentExpr);
		
		
		match(49);
		
		
		switch ( LA(1)) {
		case 42:
		{
			match(42);
			pr.setIsAbsolute();
			break;
		}
		case 9:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		{
		_loop155:
		do {
			// An indexed segment needs an identifier followed by LBRACK, so two tokens of
			// lookahead keep a plain name from being taken as one.
			if ((LA(1)==9) && (LA(2)==LBRACK)) {
				ConstantExpression ce= null;
				subTransName = LT(1);
				match(9);
				match(LBRACK);
				ce=intConstant(parentExpr);
				match(RBRACK);
				match(DOT);
				PathElement pe = new PathElement(subTransName.getText(), ce);
				pr.addPathElement(pe);
			}
			else {
				break _loop155;
			}
			
		} while (true);
		}
		
		
		// The single unindexed segment may only follow all indexed ones. The empty branch accepts
		// the identifier as the final name when LA(2) is in _tokenSet_6.
		if ((LA(1)==9) && (LA(2)==DOT)) {
			moduleName = LT(1);
			match(9);
			match(DOT);
			PathElement pe = new PathElement(moduleName.getText());
			pr.addPathElement(pe);
		}
		else if ((LA(1)==9) && (_tokenSet_6.member(LA(2)))) {
		}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		
		placeName = LT(1);
		match(9);
		pr.setName(placeName.getText());
		
		
		// These follow tokens end the reference without a filter; '(' opens a filter, and anything
		// else is an error.
		switch ( LA(1)) {
		case 12:
		case 17:
		case STAR:
		case PLUS:
		case MINUS:
		case MOD:
		case LOR:
		case LAND:
		case SEMI:
		case RCURLY:
		case EQUAL:
		case NOT_EQUAL:
		case LT:
		case GT:
		case GE:
		case LE:
		case 42:
		case Token.EOF_TYPE:
		{
			break;
		}
		case 11:
		{
			{
			
			// The filter is built with different expression options depending on whether pr counts
			// as a place reference or a definition reference. In both cases it is a
			// BooleanExpression over the container's entity, with the parenthesised expression as
			// its body.
			BooleanExpression filter;
			if(pr.isPlaceRef())
				filter = new BooleanExpression(parentExpr.getContainer().getEntity(),"tokenFilter","", PlaceOrDefinitionRef.TOKEN_FILTER_EXPRESSION_OPTIONS);
			else
				filter = new BooleanExpression(parentExpr.getContainer().getEntity(),"bindingFilter","", PlaceOrDefinitionRef.BINDING_FILTER_EXPRESSION_OPTIONS);
			Expression expr = new Expression(filter);
			match(11);
			expression(expr);
			filter.setExpression(expr);
			pr.setFilter(filter);
			match(12);
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return pr;
	}
	
	/**
	 * Same path syntax as placeRef, but without the leading # and without a filter. The reference
	 * is constructed with true, and the name comes last, so m.d yields the path m and the name d.
	 * The node is only returned; primaryExpression adds it to the tree.
	 */
	public final  PlaceOrDefinitionRef  definitionRef(
Expression parentExpr
	) throws RecognitionException, TokenStreamException {
		PlaceOrDefinitionRef dr;
		
		Token  subTransName = null;
		Token  moduleName = null;
		Token  definitionName = null;
		dr = null;
		
		dr = new PlaceOrDefinitionRef(parentExpr, true);
		
		
		switch ( LA(1)) {
		case 42:
		{
			match(42);
			dr.setIsAbsolute();
			break;
		}
		case 9:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		{
		_loop161:
		do {
			if ((LA(1)==9) && (LA(2)==LBRACK)) {
				ConstantExpression ce= null;
				subTransName = LT(1);
				match(9);
				match(LBRACK);
				ce=intConstant(parentExpr);
				match(RBRACK);
				match(DOT);
				PathElement pe = new PathElement(subTransName.getText(), ce);
				dr.addPathElement(pe);
			}
			else {
				break _loop161;
			}
			
		} while (true);
		}
		
		
		if ((LA(1)==9) && (LA(2)==DOT)) {
			moduleName = LT(1);
			match(9);
			match(DOT);
			PathElement pe = new PathElement(moduleName.getText());
			dr.addPathElement(pe);
		}
		else if ((LA(1)==9) && (_tokenSet_7.member(LA(2)))) {
		}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		
		definitionName = LT(1);
		match(9);
		dr.setName(definitionName.getText());
		return dr;
	}
	
	/**
	 * Resolves a dotted name that may be a definition reference or a token reference with
	 * attributes by consulting the enclosing transition. A segment equal to an input-arc
	 * inscription name starts a TokenRef. A module name, an indexed segment or a leading 42 turns
	 * the segments into path elements. peList holds those path elements until the final name
	 * decides which kind of node to build.
	 */
	public final  Identifier  definitionorTokenRef(
Expression parentExpr
	) throws RecognitionException, TokenStreamException {
		Identifier identExpr;
		
		identExpr = null;
		Token  subTransName = null;
		Token  prefixOrMiddleName = null;
		Token  refOrAttributeName = null;
		
				// IsAbsolute and isDefinitionRef start from the leading 42. registeredTokenRef
				// records that a TokenRef exists, after which every later name is an attribute.
				// moduleTest stops module lookup after the first dotted segment.
				boolean IsAbsolute = false;
				boolean registeredTokenRef = false;
				boolean isDefinitionRef = false;
				boolean moduleTest = false;
				ArrayList<PathElement> peList = new ArrayList<PathElement>();
				AbstractExpression left = parentExpr;
				ConstantExpression ce = null;
			
		
		
		switch ( LA(1)) {
		case 42:
		{
			match(42);
			IsAbsolute = true; isDefinitionRef = true;
			break;
		}
		case 9:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		{
		_loop167:
		do {
			if ((LA(1)==9) && (LA(2)==LBRACK)) {
				
				
				subTransName = LT(1);
				match(9);
				match(LBRACK);
				ce=intConstant(parentExpr);
				match(RBRACK);
				match(DOT);
					// Any indexed name[int]. segment commits the whole name to being a definition
					// reference.
					isDefinitionRef = true;
					PathElement pe = new PathElement(subTransName.getText(), ce);
					peList.add(pe);
				
			}
			else {
				break _loop167;
			}
			
		} while (true);
		}
		{
		_loop169:
		do {
			if ((LA(1)==9) && (LA(2)==DOT)) {
				
				
				prefixOrMiddleName = LT(1);
				match(9);
				match(DOT);
				
				// Classification needs the entity to be an AbstractTransition; for any other
				// entity the segment is consumed without producing anything.
				Entity e = parentExpr.getContainer().getEntity();
				if(e instanceof AbstractTransition){
					
					AbstractTransition tr = (AbstractTransition)e;
					// Trace of a.b.c where a is an input inscription and not a module: segment a
					// fails the module test and becomes a TokenRef; b then finds moduleTest set
					// and registeredTokenRef true, so it becomes a TokenAttributeRef under a. The
					// final c takes the attribute branch below, and the TokenRef for a is
					// returned.
					if(!moduleTest && (isDefinitionRef || parentExpr.getContainer().getRootNet().findModuleByName(prefixOrMiddleName.getText()) != null)){
						PathElement pe = new PathElement(prefixOrMiddleName.getText());
						peList.add(pe);
					}
					else
					if(!registeredTokenRef && tr.getInputArcByInscriptionName(prefixOrMiddleName.getText()) != null){
						registeredTokenRef = true;
						TokenRef tok = new TokenRef(parentExpr, prefixOrMiddleName.getText());
						identExpr = tok;
						parentExpr.add(tok);
						left = tok;
					}
					else
					if(registeredTokenRef){
						TokenAttributeRef t2 = new TokenAttributeRef((AbstractTokenRef)left, prefixOrMiddleName.getText());
						left.add(t2);
						left = t2;
					}
					else{
						// A segment matching no module and no input inscription becomes a path
						// element with index Integer 0 and makes the name a definition reference.
						// For example x.y gives the path x[0] and the name y.
						ce = new ConstantExpression(new Expression((ExpressionContainer) null));
						ce.setValue(new Integer(0));
						isDefinitionRef = true;
						PathElement pe = new PathElement(prefixOrMiddleName.getText(),ce);
						peList.add(pe);
					}
					moduleTest = true;
				}
				
			}
			else {
				break _loop169;
			}
			
		} while (true);
		}
		
		
		refOrAttributeName = LT(1);
		match(9);
		
		
		// When the entity is not an AbstractTransition, none of the branches below runs and
		// identExpr is returned as still null.
		Entity e = parentExpr.getContainer().getEntity();
		if(e instanceof AbstractTransition){
		
			AbstractTransition tr = (AbstractTransition)e;
			// Java precedence groups this as (no input arc with this name and no TokenRef yet) or
			// isDefinitionRef, so earlier definition evidence wins even when an arc has that name.
			// A bare name that is an input inscription, such as x, falls through to the final
			// branch and becomes a TokenRef.
			if(tr.getInputArcByInscriptionName(refOrAttributeName.getText()) == null && !registeredTokenRef || isDefinitionRef){
		
				isDefinitionRef = true;
				PlaceOrDefinitionRef def = new PlaceOrDefinitionRef(parentExpr, true);
				if(IsAbsolute)
					def.setIsAbsolute();
				for (int j=0; j< peList.size(); j++) {
					def.addPathElement(peList.get(j));
				}
				def.setName(refOrAttributeName.getText());
				identExpr = def;
			}
			else
			if(registeredTokenRef){
				TokenAttributeRef t2 = new TokenAttributeRef((AbstractTokenRef)left, refOrAttributeName.getText());
				left.add(t2);
				left = t2;
			}
			else{
				registeredTokenRef = true;
				TokenRef tok = new TokenRef(parentExpr, refOrAttributeName.getText());
				identExpr = tok;
				parentExpr.add(tok);
				left = tok;
			}
		}
		return identExpr;
	}
	
	/**
	 * Each .name after a token reference adds a TokenAttributeRef under the previous link and
	 * makes it the new link. The cast requires left, and each link appended here, to be an
	 * AbstractTokenRef.
	 */
	public final  void tokenAttributeRef(
AbstractExpression left
	) throws RecognitionException, TokenStreamException {
		
		Token  ident = null;
		
		
		{
		_loop175:
		do {
			if ((LA(1)==DOT)) {
				match(DOT);
				ident = LT(1);
				match(9);
				TokenAttributeRef t2 = new TokenAttributeRef((AbstractTokenRef)left, ident.getText());
				left.add(t2);
				left = t2;
			}
			else {
				break _loop175;
			}
			
		} while (true);
		}
	}
	
	
	/**
	 * Indexed by token type: entry n is the display name of type n, which is how the bare numbers
	 * in the rules above read, for example 17 is ',' and 49 is the hash mark. The table has to
	 * stay aligned with SCPNTokenTypes when token types are added or renumbered.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"end of expression",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"TYPE",
		"ARRAY_DECLARATOR",
		"UNARY_MINUS",
		"UNARY_PLUS",
		"an apostrophe (')",
		"an identifier",
		"\"Exp\"",
		"'('",
		"')'",
		"\"EXP\"",
		"\"Det\"",
		"\"DET\"",
		"\"Uni\"",
		"','",
		"\"DUni\"",
		"\"Triang\"",
		"\"Norm\"",
		"\"LogNorm\"",
		"\"Wei\"",
		"\"copy\"",
		"\"new\"",
		"\"extract\"",
		"SEMI",
		"a parameter name",
		"LCURLY",
		"RCURLY",
		"'='",
		"LOR",
		"LAND",
		"NOT_EQUAL",
		"EQUAL",
		"LT",
		"GT",
		"LE",
		"GE",
		"PLUS",
		"MINUS",
		"STAR",
		"DIV",
		"MOD",
		"LNOT",
		"\"fireCount\"",
		"\"ObjId\"",
		"\"NOW\"",
		"\"TAB\"",
		"a hash mark (#)",
		"LBRACK",
		"RBRACK",
		"DOT",
		"a numeric constant",
		"NUM_LONG",
		"a string literal",
		"a DateTime",
		"NUM_FLOAT",
		"NUM_DOUBLE",
		"\"true\"",
		"\"false\"",
		"\"NULL\"",
		"QUESTION",
		"COLON",
		"BNOT",
		"DIV_ASSIGN",
		"PLUS_ASSIGN",
		"INC",
		"MINUS_ASSIGN",
		"DEC",
		"STAR_ASSIGN",
		"MOD_ASSIGN",
		"SR",
		"SR_ASSIGN",
		"BSR",
		"BSR_ASSIGN",
		"SL",
		"SL_ASSIGN",
		"BXOR",
		"BXOR_ASSIGN",
		"BOR",
		"BOR_ASSIGN",
		"BAND",
		"BAND_ASSIGN",
		"a dollar sign ($)",
		"WS",
		"ESC",
		"VOCAB",
		"EXPONENT",
		"FLOAT_SUFFIX"
	};
	
	/**
	 * Bit sets for the multi-token lookahead tests: _tokenSet_0 to _tokenSet_5 are used in
	 * identPrimary, _tokenSet_6 in placeRef and _tokenSet_7 in definitionRef. Bit n set means
	 * token type n is a member, and the second word is zero, so no type of 64 or above belongs to
	 * any of them.
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = { 4521190270046210L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = { 4603804717938776578L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	private static final long[] mk_tokenSet_2() {
		long[] data = { 4609434218546731522L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
	private static final long[] mk_tokenSet_3() {
		long[] data = { 5647090176889346L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());
	private static final long[] mk_tokenSet_4() {
		long[] data = { 4609434217472989698L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_4 = new BitSet(mk_tokenSet_4());
	private static final long[] mk_tokenSet_5() {
		long[] data = { 4611686018360416770L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_5 = new BitSet(mk_tokenSet_5());
	private static final long[] mk_tokenSet_6() {
		long[] data = { 17590642677762L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_6 = new BitSet(mk_tokenSet_6());
	private static final long[] mk_tokenSet_7() {
		long[] data = { 17590642675714L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_7 = new BitSet(mk_tokenSet_7());
	
}
