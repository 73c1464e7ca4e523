/*
 * Looks up resource IDs by name through reflection on the app's generated R class, which it finds
 * as the package name plus ".R". Both methods walk R's nested classes to find the one named cls,
 * then read the public static field named field. Reflection failures are printed, and the default
 * value is returned.
 */
package com.facebook.core;

import android.content.Context;

import java.lang.reflect.Field;

public class Styleables {
	public static int getStyleable(Context context, String cls, String field) {
		String packName = context.getPackageName();
		int id = 0;
		try {
			Class<?> rClass = Class.forName(packName + ".R");
			Class<?>[] classes = rClass.getClasses();
			Class<?> resClass = null;
			for (int i = 0; i < classes.length; i++) {
				// Nested class names have the form pkg.R$styleable, so only the part after $ is
				// compared; for example, cls "styleable" matches R$styleable.
				if (classes[i].getName().split("\\$")[1].equals(cls)) {
					resClass = classes[i];
					break;
				}
			}
			if (resClass != null) {
				Field myField = resClass.getField(field);
				// The field is static, so the object argument is ignored; id stays 0 when no
				// nested class matches or a lookup fails.
				id = myField.getInt(resClass);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return id;
	}

	public static int[] getStyleables(Context context, String cls, String field) {
		String packName = context.getPackageName();
		int[] id = null;
		try {
			Class<?> rClass = Class.forName(packName + ".R");
			Class<?>[] classes = rClass.getClasses();
			Class<?> resClass = null;
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getName().split("\\$")[1].equals(cls)) {
					resClass = classes[i];
					break;
				}
			}
			if (resClass != null) {
				// The field is returned only when its value is a non-null array, as styleable
				// groups are int arrays; otherwise id stays null.
				if (resClass.getField(field).get(resClass) != null && resClass.getField(field).get(resClass).getClass().isArray()) {
					id = (int[]) resClass.getField(field).get(resClass);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return id;
	}
}
