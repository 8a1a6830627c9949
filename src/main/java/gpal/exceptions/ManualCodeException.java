package gpal.exceptions;

/**
 * Unchecked exception with a message describing an unusual situation
 * that is not expected to occur under normal operation.
 */
public class ManualCodeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Thrown unchecked, so callers need not declare or catch it.
	 */
	public ManualCodeException(String msg)
	{
		super(msg);
	}
}
