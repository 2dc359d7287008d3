/* Stand-in for Servoy's UUID: a random (version 4) UUID, printed in the usual 8-4-4-4-12 form. */
package com.servoy.j2db.util;

public class UUID {
	private final java.util.UUID uuid;

	private UUID(java.util.UUID uuid) {
		this.uuid = uuid;
	}

	public static UUID randomUUID() {
		return new UUID(java.util.UUID.randomUUID());
	}

	@Override
	public String toString() {
		return uuid.toString();
	}
}
