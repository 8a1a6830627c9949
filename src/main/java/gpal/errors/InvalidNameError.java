package gpal.errors;

import gpal.Entity;

/**
 * This error comes up when an entity with an invalid identifier is found.
 */
public class InvalidNameError extends NetError {
	
	/**
	 * Constructor.
	 * @param parent The parent of the entity to be marked - this will be part of the TreeView in the GUI
	 * @param entity The entity to mark - this will be the document to be opened in the editor
	 * @param name The invalid name
	 */
	public InvalidNameError( Entity parent, Entity entity, String name ){
		// Unlike most errors here, node and marked entity differ: parent is shown, entity is
		// opened.
		super( parent, entity, "Invalid name '" + name + "'" );
	}
	
}
