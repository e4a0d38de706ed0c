/*
 * Keeps one ICU Transliterator in a lazily made, process-wide instance and strips the spaces it
 * leaves between syllables.
 */
package com.welvatro.byx.entity;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into its pinyin, to match a city by the letters typed.
 */
public class CharacterParser {
	private static CharacterParser instance;
	/**
	 * Han-Latin gives toned pinyin with spaces, Latin-ASCII drops the tone marks, Lower folds
	 * case.
	 */
	private final Transliterator transliterator = Transliterator
			.getInstance("Han-Latin; Latin-ASCII; Lower");

	/**
	 * Synchronized, so two first callers cannot each build an instance.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** The pinyin of the text, lower case, without tones or spaces: "北京" gives "beijing". */
	public String getSelling(String chs) {
		return transliterator.transliterate(chs).replace(" ", "");
	}
}
