/*
 * SCPNException subtype built either from a plain message or by wrapping another throwable.
 */
package gpal.exceptions;

import gpal.SCPNException;

public class XMLException extends SCPNException
{
  private static final long serialVersionUID = 1L;

  public XMLException(Throwable ex)
  {
    // Copies the wrapped throwable's message and keeps that throwable as the cause.
    super(ex.getMessage(), ex);
  }

  public XMLException(String msg)
  {
    super(msg);
  }
}
