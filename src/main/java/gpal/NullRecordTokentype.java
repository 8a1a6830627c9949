package gpal;

/**
 * Tokentype that can be anything
 */
public class NullRecordTokentype extends RecordTokentype {

	NullRecordTokentype() {
		super("NULL");
	}

	@Override
	public boolean canCastTo(DataType other) {
		// Castable to any record tokentype, including another NullRecordTokentype.
		return other instanceof RecordTokentype;
	}

}
