/*
 * Pins ByxUtil's score-to-level steps and its version comparison with boundary values: scores on
 * either side of a step, and version parts whose number order differs from their text order.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules in ByxUtil that screens rest on: levels from scores and the update check. */
public class ByxUtilTest {
	@Test
	public void levelsStepAtTheirScores() {
		assertEquals(Integer.valueOf(1), ByxUtil.getLevel("99"));
		assertEquals(Integer.valueOf(2), ByxUtil.getLevel("100"));
		assertEquals(Integer.valueOf(7), ByxUtil.getLevel("5000"));
		assertEquals(Integer.valueOf(11), ByxUtil.getLevel("250000"));
		assertEquals("勋章", ByxUtil.getLevelName("5000"));
		assertNull(ByxUtil.getLevel(null));
	}

	@Test
	public void updateComparesVersionPartsAsNumbers() {
		// "1.10" is newer than "1.9" because 10 > 9 as numbers, although "1" < "9" as text. A
		// longer version with an extra part counts as newer, while "1" is no update over "1.0".
		assertTrue(ByxUtil.isNeedUpDate("1.9", "1.10"));
		assertTrue(ByxUtil.isNeedUpDate("1.0", "1.0.1"));
		assertFalse(ByxUtil.isNeedUpDate("1.10", "1.9"));
		assertFalse(ByxUtil.isNeedUpDate("1.0", "1"));
	}
}
