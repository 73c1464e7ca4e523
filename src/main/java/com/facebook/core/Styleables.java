package com.facebook.core;

import android.content.Context;

import java.lang.reflect.Field;

public class Styleables {
	public static int getStyleable(Context context, String cls, String field) {
		String packName = context.getPackageName();
		int id = 0;
		try {
			Class<?> clsString = Class.forName(packName + ".R");
			Class<?>[] classes = clsString.getClasses();
			Class<?> myString = null;
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getName().split("\\$")[1].equals(cls)) {
					myString = classes[i];
					break;
				}
			}
			if (myString != null) {
				Field myField = myString.getField(field);
				id = myField.getInt(myString);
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
			Class<?> clsString = Class.forName(packName + ".R");
			Class<?>[] classes = clsString.getClasses();
			Class<?> myString = null;
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getName().split("\\$")[1].equals(cls)) {
					myString = classes[i];
					break;
				}
			}
			if (myString != null) {
				if (myString.getField(field).get(myString) != null && myString.getField(field).get(myString).getClass().isArray()) {
					id = (int[]) myString.getField(field).get(myString);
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
