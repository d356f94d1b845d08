/*
 * Stand-in for the persistence framework's query operators.
 */
package com.syvitra.framework.runtime.shared.dao;

public class Enums {

	public enum Op {
		like
	}
}
