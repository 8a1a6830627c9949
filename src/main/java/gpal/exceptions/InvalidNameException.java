/*
 * SCPNException subtype for a rejected variable or type name; the raw name is quoted in the
 * message and kept for getName.
 */
package gpal.exceptions;

import gpal.SCPNException;

public class InvalidNameException extends SCPNException
{
	private static final long serialVersionUID = 1L;
	private String name;
	
	public InvalidNameException(String name)
	{
		super("Invalid variable or typename: '"+name+"'");
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
}
