/*
 * Stand-in for the persistence framework's unchecked data access failure.
 */
package com.syvitra.framework.runtime.dao;

public class DAOException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DAOException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
