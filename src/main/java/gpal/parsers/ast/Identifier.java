package gpal.parsers.ast;

/**
 * Base class of named references in an expression.
 */
public abstract class Identifier extends AbstractExpression {

	/** The referenced name */
	protected String name;


	public Identifier(AbstractExpression parent) {
		super(parent);
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}

} // Identifier
