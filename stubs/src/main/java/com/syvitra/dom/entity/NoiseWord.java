/*
 * Stand-in for the domain entity of table noise_word: a noise word of the site search.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class NoiseWord extends EntityBase {

	public static final EntityDAO<NoiseWord> DAO = new EntityDAO<NoiseWord>(NoiseWord.class);

	private Long noiseWordId;
	private String noiseWord;
	private Boolean isDeleted;

	public String getNoiseWord() {
		return noiseWord;
	}
}
