/*
 * SCPNException subtype that carries only a message, passed unchanged to the superclass.
 */
package gpal.exceptions;

import gpal.SCPNException;

public class InconsistentNetException extends SCPNException
{
	private static final long serialVersionUID = 1L;

	public InconsistentNetException(String msg)
	{
		super(msg);
	}
}
