package com.dordeno.ldgsy.activity.message;

import android.support.v4.app.Fragment;

/**
 * The messages tab (notices and chat conversations). Only what logout needs is here so far; the
 * messages part of the app fills in the list.
 */
public class PrivateLetterFragment2 extends Fragment {

	/** Forgets the signed-out user's conversation list. */
	public static void clearData() {
	}
}
