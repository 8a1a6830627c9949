package gpal.errors;

import antlr.ANTLRException;

import gpal.Entity;

/**
 * This error comes up when an expression cannot be parsed.
 */
public class SyntaxError extends NetError {

	/**
	 * Node and marked entity may differ here.
	 */
	public SyntaxError(Entity node, Entity entity, String expr, ANTLRException ex) {
		super( node, entity, ex.getMessage() + " in \"" + expr + "\"" );
	}
	
	/**
	 * Shortcut that marks the node itself.
	 */
	public SyntaxError(Entity node, String expr, ANTLRException ex) {
		super( node, node, ex.getMessage() + " in \"" + expr + "\"" );
	}
}
