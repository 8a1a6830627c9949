package gpal.parsers.ast;

import gpal.Attribute;
import gpal.BasicAttributeType;
import gpal.BasicTokentype;
import gpal.CppBaseType;
import gpal.DataType;
import gpal.Entity;
import gpal.Place;
import gpal.RecordTokentype;
import gpal.Tokentype;
import gpal.TokentypeAttributeType;
import gpal.errors.BasicTokentypeExpectedError;
import gpal.errors.NetError;
import gpal.errors.PlaceRefsNotAllowedError;
import gpal.errors.TypemismatchError;
import gpal.parsers.expr.ExpressionOptions;
import gpal.parsers.expr.Marking;
import gpal.parsers.expr.OutputInscription;
import gpal.parsers.expr.SimpleExpression;
import gpal.util.MathExpressionParser;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Description of one token: either an expression (basic tokentype) or the
 * record form <code>{a = ..; b = ..}</code> whose children are
 * TokenAttributeAssignments.
 */
public class TokenDescription extends AbstractExpression {

	/** Options of the expression of a basic-form description */
	public static final ExpressionOptions TOKEN_DESCRIPTION_EXPRESSION_OPTIONS =
		new ExpressionOptions(true, true, false, true);

	/** The expression of the basic form, null for the record form */
	protected SimpleExpression expression;


	public TokenDescription(AbstractExpression parent) {
		super(parent);
	}


	public void setExpression(SimpleExpression expression) {
		this.expression = expression;
	}


	/**
	 * Returns the expression of the basic form, null for the record form.
	 */
	public SimpleExpression getBaseTypeExpression() {
		return expression;
	}


	/**
	 * Returns true if the token is given by an expression.
	 */
	public boolean isBasicTokentype() {
		return expression != null;
	}


	@Override
	public String toString() {
		if (expression != null)
			return expression.toString();
		return "{" + join("; ", false) + "}";
	}


	/**
	 * Checks the description against the type wanted here (the place's or the
	 * attribute's type) and returns the type found.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		DataType wanted = wantedType(this);
		if (expression != null) {
			if (getContainer() instanceof Marking) {
				// an initial marking is written to marking.xml as constants
				List<PlaceOrDefinitionRef> refs = new ArrayList<PlaceOrDefinitionRef>();
				expression.collectPlaceRefs(refs);
				expression.collectTransitionRefs(refs);
				if (!refs.isEmpty())
					errors.add(new PlaceRefsNotAllowedError(getEntity()));
			}
			DataType found = expression.getExpression().check(errors);
			if (wanted != null && found != null && !found.canCastTo(wanted)) {
				errors.add(new TypemismatchError(getEntity(), wanted, found));
				return null;
			}
			return found;
		}
		if (wanted != null && !(wanted instanceof RecordTokentype)) {
			errors.add(new BasicTokentypeExpectedError(getEntity(), wanted));
			return null;
		}
		super.check(errors);
		return wanted;
	}


	/**
	 * Writes this token as a <code>token</code> element of marking.xml:
	 * basic attributes as XML attributes, record attributes as nested
	 * <code>token</code> elements, one per line.
	 * @param out the marking file
	 * @param name the place path, or the attribute name if nested
	 * @param type the tokentype of the token
	 * @param indent the number of tabs before the element
	 * @param nested true for a record attribute (name goes to attrName)
	 */
	public void token2Xml(PrintWriter out, String name, Tokentype type, int indent, boolean nested) {
		String tabs = "\t".repeat(indent);
		out.print(tabs + "<token " + (nested ? "attrName" : "place") + "=\"" + xmlEscape(name) + "\"");
		if (!(type instanceof RecordTokentype)) {
			if (expression != null)
				out.print(" value=\"" + xmlValue(type) + "\"");
			out.println("/>");
			return;
		}
		List<TokenAttributeAssignment> records = new ArrayList<TokenAttributeAssignment>();
		for (AbstractExpression c : children) {
			TokenAttributeAssignment taa = (TokenAttributeAssignment) c;
			Attribute attr = ((RecordTokentype) type).findAttributeByName(taa.getAttributeName());
			if (attr == null)
				continue;
			if (attr.getType() instanceof TokentypeAttributeType)
				records.add(taa);
			else if (taa.getTokenDescription().isBasicTokentype())
				out.print(" " + attr.getName() + "=\"" + taa.getTokenDescription().xmlValue(attr.getType()) + "\"");
		}
		if (records.isEmpty()) {
			out.println("/>");
			return;
		}
		out.println(">");
		for (TokenAttributeAssignment taa : records) {
			RecordTokentype rtt = (RecordTokentype) valueType(
				((RecordTokentype) type).findAttributeByName(taa.getAttributeName()).getType());
			taa.getTokenDescription().token2Xml(out, taa.getAttributeName(), rtt, indent + 1, true);
		}
		out.println(tabs + "</token>");
	}


	/**
	 * Returns the value of the basic form as marking.xml text for the given
	 * type: strings without quotes, numbers evaluated where possible.
	 */
	private String xmlValue(DataType type) {
		DataType t = valueType(type);
		String text = expression.toString().trim();
		if (CppBaseType.STRING.equals(t) && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\""))
			text = text.substring(1, text.length() - 1).replaceAll("\\\\([\"\\\\])", "$1");
		else if (CppBaseType.INT.equals(t) || CppBaseType.REAL.equals(t)) {
			try {
				double v = new MathExpressionParser(text.replaceAll("(\\d)[lLfFdD]", "$1").replace('e', 'E')).parse();
				text = CppBaseType.INT.equals(t) ? Long.toString((long) v) : Double.toString(v);
			} catch (RuntimeException e) {
				// not a constant: written as it is
			}
		}
		return xmlEscape(text);
	}


	private static String xmlEscape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}


	/**
	 * Maps place and attribute types to the types expressions have:
	 * CppBaseType for basic types, RecordTokentype for records.
	 */
	static DataType valueType(DataType type) {
		if (type instanceof BasicTokentype)
			return CppBaseType.getBaseTypeByName(type.getName());
		if (type instanceof BasicAttributeType)
			return ((BasicAttributeType) type).getCppType();
		if (type instanceof TokentypeAttributeType)
			return ((TokentypeAttributeType) type).getTokentype();
		return type;
	}


	/**
	 * Returns the type a token description at <var>node</var> must have: the
	 * place's tokentype for a marking or an output inscription, the
	 * attribute's type for an attribute assignment (null if unknown).
	 */
	static DataType wantedType(AbstractExpression node) {
		if (node == null)
			return null;
		if (node instanceof MarkingExpression) {
			Entity e = node.getEntity();
			return e instanceof Place ? valueType(((Place) e).getTokentype()) : null;
		}
		if (node instanceof AbstractTokenTransition)
			return valueType(((OutputInscription) node.getContainer()).outputArc().getPlace().getTokentype());
		if (node instanceof TokenAttributeAssignment) {
			DataType rtt = wantedType(node.getParent());
			if (!(rtt instanceof RecordTokentype))
				return null;
			Attribute attr = ((RecordTokentype) rtt).findAttributeByName(((TokenAttributeAssignment) node).getAttributeName());
			return attr == null ? null : valueType(attr.getType());
		}
		return wantedType(node.getParent());
	}

} // TokenDescription
