package com.dordeno.ldgsy.global;

import com.dordeno.ldgsy.TestSupport;

/**
 * Robolectric uses this in place of the app's Application in every test (its name is "Test" + the
 * manifest's application class): before the app starts, the backend replacement runs and is reset,
 * so API_ADDRESS always points at it and every test starts from the same state.
 */
public class TestAcedragonShareApplicationData extends AcedragonShareApplicationData {

	@Override
	public void onCreate() {
		TestSupport.reset();
		super.onCreate();
	}
}
