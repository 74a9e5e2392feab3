/*
 * Finds a resource id at runtime from its name given as a string.
 */
package com.melredor.sdk.utils;

import android.content.Context;

public class ResourceHelper {

	/**
	 * Looks up a resource named as in code, "R.type.name", in the app's package. Gives 0 when
	 * there is none.
	 */
	public static int getIdentifier(Context context, String name) {
		// "R.layout.ml_huawei_fcm_warn" splits into R, layout and ml_huawei_fcm_warn; a name with
		// fewer than three parts throws.
		String[] parts = name.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
