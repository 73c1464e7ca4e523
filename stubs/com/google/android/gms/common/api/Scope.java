/* Stand-in for Google Play services' Scope (stubs/): an OAuth scope, equal by its URI. */
package com.google.android.gms.common.api;

public final class Scope {
	private final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}

	public String getScopeUri() {
		return uri;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Scope && ((Scope) o).uri.equals(uri);
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}

	@Override
	public String toString() {
		return uri;
	}
}
