package com.jalrelor.libselfsrv.activity;

import java.lang.reflect.Field;

import android.content.Context;

import com.jalrelor.libselfsrv.R;

/**
 * 按名称取资源id: looks the name up in the library's R class; 0 when there is no such resource.
 */
public class MResource {

	/**
	 * Returns 0 when the field is missing and also when it holds something other than an int, such
	 * as a styleable array.
	 */
	public static int getIdByName(Context context, String className, String name) {
		Object value = field(className, name);
		return value instanceof Integer ? (Integer) value : 0;
	}

	public static int[] getIdsByName(Context context, String className, String name) {
		Object value = field(className, name);
		return value instanceof int[] ? (int[]) value : null;
	}

	private static Object field(String className, String name) {
		try {
			// Resource classes are nested in R as R$layout, R$id and so on; any failure in the
			// lookup gives null.
			Field field = Class.forName(R.class.getName() + "$" + className).getField(name);
			return field.get(null);
		} catch (Exception e) {
			return null;
		}
	}
}
