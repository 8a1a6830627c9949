package gpal.errors;

import gpal.Entity;
import gpal.modules.Module;

/**
 *
 * This error comes up if a definition is referenced in an implementation of
 * a module that is not present in other implementations. Thus, it is not accessible in an
 * instantiated module.
 *
 */
public class NotAPublicDefinitionError extends NetError {

	/**
	 * Marks the referencing entity; module only supplies its name, so it must be non-null.
	 */
	public NotAPublicDefinitionError(Entity entity, Module module, String definitionName){
		super( entity, entity, "The referenced definition '"+definitionName+"' is not present in all implementations of module '"+module.getName()+"'" );
	}

}
