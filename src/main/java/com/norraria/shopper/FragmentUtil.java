/*
 * Wraps single operations (add, remove, show, hide) on an activity's support FragmentManager, each
 * in its own transaction that is committed at once. Every method does nothing when the activity or
 * fragment is null, and the caller gets no signal of this. Because each call commits separately,
 * hiding one fragment and showing another takes two transactions, not one atomic switch.
 */
package com.norraria.shopper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtil {

	public static void addFragment(FragmentActivity fragmentActivity,
			int resID, Fragment fragment) {
		if (fragmentActivity != null && fragment != null) {
			FragmentManager fragmentManager = fragmentActivity
					.getSupportFragmentManager();
			if (fragmentManager != null && fragment != null) {
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.add(resID, fragment);
				// commit() only schedules the transaction to run later on the main thread, so the
				// fragment is not attached when this returns, and committing after the activity
				// has saved its state throws IllegalStateException.
				fragmentTransaction.commit();
			}
		}
	}

	public static void removeFragment(FragmentActivity fragmentActivity,
			Fragment fragment) {
		if (fragmentActivity != null && fragment != null) {
			FragmentManager fragmentManager = fragmentActivity
					.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.remove(fragment);
			transaction.commit();
		}
	}

	public static void showFragment(FragmentActivity fragmentActivity,
			Fragment fragment) {
		if (fragmentActivity != null && fragment != null) {
			FragmentManager fragmentManager = fragmentActivity
					.getSupportFragmentManager();
			if (fragmentManager != null && fragment != null) {
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.show(fragment);
				fragmentTransaction.commit();
			}
		}
	}

	public static void hideFragment(FragmentActivity fragmentActivity,
			Fragment fragment) {
		if (fragmentActivity != null && fragment != null) {
			FragmentManager fragmentManager = fragmentActivity
					.getSupportFragmentManager();
			if (fragmentManager != null && fragment != null) {
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.hide(fragment);
				fragmentTransaction.commit();
			}
		}
	}
}
