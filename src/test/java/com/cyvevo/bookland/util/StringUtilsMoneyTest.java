package com.cyvevo.bookland.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The top-up dialogs' minimum amount: rounded up to whole cents, while an amount in whole cents stays as it is. */
public class StringUtilsMoneyTest {
	@Test
	public void ceilKeepsWholeCentsAndRoundsUpTheRest() {
		assertEquals("1.10", StringUtils.getCeilMoneyAmountString(1.1));
		assertEquals("4.33", StringUtils.getCeilMoneyAmountString(4.321));
	}
}
