/*
 * Checks that starting PocketTank registers it as PayCenter's activity, and that PayCenter reports
 * the running app's package name and version.
 */
package com.dl.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PocketTankTest extends GameTest {

    @Test
    public void startRegistersWithPayCenter() {
        assertSame(tank, PayCenter.instance().getBwActivity());
        assertEquals("com.dl.newtank", PayCenter.getPkgName());
        assertEquals("1.0", PayCenter.getAppVersion());
    }
}
