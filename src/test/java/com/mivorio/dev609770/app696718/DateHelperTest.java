/*
 * Plain JUnit without Robolectric, since DateHelper uses only java.text. A value from formatNow
 * parses back, while text with a T separator, or an empty string, yields null.
 */
package com.mivorio.dev609770.app696718;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateHelperTest {

    @Test
    public void readsItsOwnFormatOnly() {
        assertTrue(DateHelper.parse(DateHelper.formatNow()) != null);
        assertNull(DateHelper.parse("2026-12-01T10:00:00+00:00"));
        assertNull(DateHelper.parse(""));
    }
}
