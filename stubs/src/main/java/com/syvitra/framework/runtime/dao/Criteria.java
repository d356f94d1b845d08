/*
 * Stand-in for the persistence framework's query criteria: add(...) terms are ANDed, or(...) and
 * orNull(...) terms are ORed with each other inside this criteria.
 */
package com.syvitra.framework.runtime.dao;

import com.syvitra.framework.runtime.shared.dao.Enums;

import java.util.ArrayList;
import java.util.List;

public class Criteria {

	private final List<String> ands = new ArrayList<String>();
	private final List<Object> andArgs = new ArrayList<Object>();
	private final List<String> ors = new ArrayList<String>();
	private final List<Object> orArgs = new ArrayList<Object>();

	public void add(Attribute attribute, Enums.Op op, Object value) {
		ands.add(attribute.getColumn() + " " + op.name().toUpperCase() + " ?");
		andArgs.add(value);
	}

	public void add(Criteria criteria) {
		ands.add("(" + criteria.where() + ")");
		andArgs.addAll(criteria.args());
	}

	public void or(Attribute attribute, Object value) {
		ors.add(attribute.getColumn() + " = ?");
		orArgs.add(value);
	}

	public void orNull(Class<?> entity, Attribute attribute) {
		ors.add(attribute.getColumn() + " IS NULL");
	}

	String where() {
		List<String> terms = new ArrayList<String>(ands);
		if (!ors.isEmpty()) {
			terms.add("(" + String.join(" OR ", ors) + ")");
		}
		return terms.isEmpty() ? "1 = 1" : String.join(" AND ", terms);
	}

	List<Object> args() {
		List<Object> args = new ArrayList<Object>(andArgs);
		args.addAll(orArgs);
		return args;
	}
}
