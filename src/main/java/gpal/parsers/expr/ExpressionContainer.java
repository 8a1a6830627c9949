package gpal.parsers.expr;

import gpal.AbstractTransition;
import gpal.Arc;
import gpal.DataType;
import gpal.NestedNamedEntity;
import gpal.Net;
import gpal.errors.NetError;
import gpal.errors.PlaceRefsNotAllowedError;
import gpal.errors.SyntaxError;
import gpal.errors.TokenRefsNotAllowedError;
import gpal.errors.TypemismatchError;
import gpal.parsers.SCPNLexer;
import gpal.parsers.SCPNParser;
import gpal.parsers.SCPNTokenTypes;
import gpal.parsers.ast.AbstractExpression;

import java.util.ArrayList;
import java.util.List;

import antlr.ANTLRException;
import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.Token;

/**
 * Holds the text of one expression of an entity, parses it into a tree of
 * ast nodes and checks that tree.
 */
public abstract class ExpressionContainer {

	/** A parser start rule applied to the text. */
	interface Rule {
		void apply(SCPNParser parser) throws ANTLRException;
	}

	/** The entity errors are marked on; may be null */
	protected NestedNamedEntity entity;

	/** The attribute name of the expression, e.g. "globalGuard" */
	protected String name;

	/** The raw text */
	protected String text;

	protected ExpressionOptions options;

	/** The exception of the last parse, null if it succeeded */
	protected ANTLRException parseError;


	protected ExpressionContainer(NestedNamedEntity entity, String name, String text,
	                              ExpressionOptions options) {
		this.entity = entity;
		this.name = name;
		this.text = text == null ? "" : text;
		this.options = options;
	}


	public NestedNamedEntity getEntity() {
		return entity;
	}


	/**
	 * Returns the root net of the entity, null without an entity.
	 */
	public Net getRootNet() {
		return entity == null ? null : entity.getRootNet();
	}


	public String getName() {
		return name;
	}


	public boolean placeRefsAllowed() {
		return options.placeRefsAllowed();
	}


	public boolean definitionRefsAllowed() {
		return options.definitionRefsAllowed();
	}


	public boolean tokenRefsAllowed() {
		return options.tokenRefsAllowed();
	}


	/**
	 * Returns the transition the expression belongs to: the entity itself, or the
	 * transition of an arc entity; null if that is no AbstractTransition.
	 */
	public AbstractTransition getTransition() {
		Object t = entity instanceof Arc ? ((Arc) entity).getTransition() : entity;
		return t instanceof AbstractTransition ? (AbstractTransition) t : null;
	}


	/**
	 * Parses the text. Never throws; a syntax error is kept for check().
	 */
	public abstract void parse();


	/**
	 * Checks the parsed expression and returns the errors found.
	 */
	public abstract List<NetError> check();


	/**
	 * Applies a start rule to <var>text</var> and returns the exception that
	 * stopped it, or null. A number out of range counts as a syntax error.
	 */
	static ANTLRException run(String text, Rule rule) {
		try {
			rule.apply(new SCPNParser(new SCPNLexer(text)));
			return null;
		} catch (ANTLRException e) {
			return e;
		} catch (NumberFormatException e) {
			return new RecognitionException("invalid number: " + e.getMessage());
		}
	}


	/**
	 * Applies a start rule to the text, keeps its exception and tells if it succeeded.
	 */
	protected boolean run(Rule rule) {
		parseError = run(text, rule);
		return parseError == null;
	}


	/**
	 * Returns the error for the kept parse exception. A '#' or a token name the
	 * options forbid gives PlaceRefsNotAllowedError or TokenRefsNotAllowedError.
	 */
	protected NetError syntaxError() {
		if (parseError instanceof NoViableAltException) {
			Token t = ((NoViableAltException) parseError).token;
			AbstractTransition tr = getTransition();
			if (t.getType() == SCPNTokenTypes.HASH && !placeRefsAllowed())
				return new PlaceRefsNotAllowedError(entity);
			if (t.getType() == SCPNTokenTypes.IDENT && !tokenRefsAllowed() && tr != null
			    && tr.getInputArcByInscriptionName(t.getText()) != null)
				return new TokenRefsNotAllowedError(entity);
		}
		return new SyntaxError(entity, text, parseError);
	}


	/**
	 * Checks a subtree and adds a TypemismatchError if its type does not cast
	 * to <var>wanted</var> (null: any type).
	 */
	protected void check(AbstractExpression e, DataType wanted, List<NetError> errors) {
		DataType found = e.check(errors);
		if (wanted != null && found != null && !found.canCastTo(wanted))
			errors.add(new TypemismatchError(entity, wanted, found));
	}


	/**
	 * Returns the error of the last parse, else the errors of checking
	 * <var>root</var> (null: nothing to check) against <var>wanted</var>
	 * (null: any type), tagged with the name.
	 */
	protected List<NetError> checkParsed(AbstractExpression root, DataType wanted) {
		List<NetError> errors = new ArrayList<NetError>();
		if (parseError != null)
			errors.add(syntaxError());
		else if (root != null)
			check(root, wanted, errors);
		return tag(errors);
	}


	/**
	 * Names this expression as attribute of the errors that have none.
	 */
	protected List<NetError> tag(List<NetError> errors) {
		for (NetError e : errors)
			if (e.getAttribute() == null)
				e.setAttribute(name);
		return errors;
	}

} // ExpressionContainer
