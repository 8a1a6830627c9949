package gpal.parsers.ast;

import gpal.DataType;
import gpal.errors.NetError;

import java.util.List;

/**
 * Base class of a token reference <code>x</code> and of its attribute steps
 * <code>.a</code>; each attribute step is the single child of the step before.
 */
public abstract class AbstractTokenRef extends Identifier {

	public AbstractTokenRef(AbstractExpression parent) {
		super(parent);
	}


	/**
	 * Resolves the attribute steps below this node, starting from this node's
	 * type, and returns the type of the last step (null if unknown).
	 */
	protected DataType checkAttributes(List<NetError> errors, DataType type) {
		for (AbstractExpression c : children)
			type = ((TokenAttributeRef) c).check(errors, type);
		return type;
	}

} // AbstractTokenRef
