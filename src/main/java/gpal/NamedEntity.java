package gpal;

import gpal.errors.NetError;

import java.util.List;

/**
 * An entity with a name. The name starts out as "", so a net without a name adds nothing to the
 * paths below it.
 */
public abstract class NamedEntity extends AbstractEntity {

	protected String name = "";

	public NamedEntity() {
	}

	public NamedEntity(String id, String name) {
		super(id);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the hierarchical path of this entity, e.g. "sub[0].p1".
	 */
	public abstract String getPath();

	/**
	 * Returns a C++ identifier derived from the path: "[" and "." become "_" and "]" is dropped,
	 * so "a[12].b" gives "a_12_b".
	 */
	public String getClassname() {
		return getPath().replace("]", "").replace('[', '_').replace('.', '_');
	}

	/**
	 * Returns true if no other entity of the same net may carry this name.
	 */
	public boolean needsUniqueName() {
		return true;
	}

	/**
	 * Adds an error to the list if the name is not valid.
	 */
	protected abstract void checkName(List<NetError> errors);

	/**
	 * Checks the name.
	 */
	@Override
	public List<NetError> check() {
		List<NetError> errors = super.check();
		checkName(errors);
		return errors;
	}
}
