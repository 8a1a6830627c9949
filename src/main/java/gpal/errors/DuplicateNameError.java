package gpal.errors;

import gpal.Entity;

/**
 * This error comes up when two entities in the same scope have the same name.
 */
public class DuplicateNameError extends NetError {
	
	/**
	 * Only ent1 is marked under parent; ent2 appears only in the message.
	 */
	public DuplicateNameError(Entity parent, Entity ent1, Entity ent2){
		super( parent, ent1, "Duplicate name: " + ent1.getDisplayTitle() + " and " + ent2.getDisplayTitle() );
	}
	
}
