package gpal.errors;

import gpal.Entity;
import gpal.modules.Module;
import gpal.modules.ModulePort;

/**
 * This error comes up when an undefined tokentype is used.
 */
public class UndefinedTokentypeError extends NetError {
	
	/**
	 * Constructor.
	 * @param mod The parent of the entity to be marked - this will be part of the TreeView in the GUI
	 * @param mp The entity to mark - this will be the document to be opened in the editor
	 * @param tokentype The undefined tokentype name
	 */
	public UndefinedTokentypeError( Module mod, ModulePort mp, String tokentype ){
		// Port variant: the module is the node and the port is marked.
		super( mod, mp, "Undefined tokentype: '"+tokentype+"'" );
	}
	
	/**
	 * Alternative Constructor.
	 * @param entity The entity to mark - this will be the document to be opened in the editor
	 * @param tokentype The undefined tokentype name
	 */
	public UndefinedTokentypeError( Entity entity, String tokentype ){
		// General variant: the entity is both node and marked entity, same message text.
		super( entity, entity, "Undefined tokentype: '"+tokentype+"'" );
	}
}
