/*
 * Stand-in for the domain's site attribute types: the ids of the aka and keyword attributes.
 */
package com.syvitra.dom.entity;

public class AttributeType {

	public enum AttributeType$ {
		AKA(1), KEYWORD(2);

		private final long id;

		AttributeType$(long id) {
			this.id = id;
		}

		public long getId() {
			return id;
		}
	}
}
