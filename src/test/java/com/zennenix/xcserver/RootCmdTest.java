package com.zennenix.xcserver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootCmdTest {
	@Test
	public void aRootShellGivesItsOutputAndExitCode() {
		assertEquals("root\nsecond", RootCmd.execRootCmd("whoami; echo second"));
		assertEquals(0, RootCmd.execRootCmdSilent("true"));
		assertEquals(3, RootCmd.execRootCmdSilent("exit 3"));
	}

	@Test
	public void aProgramRunsWithoutAShellAndAMissingOneGivesNothing() {
		assertEquals("a b;c", RootCmd.runCmd(new String[] { "echo", "a b;c" }));
		assertEquals("", RootCmd.runCmd(new String[] { "/no/such/program" }));
	}
}
