/*
 * Keeps role data as string pairs: setParam writes them, and the role and server getters read
 * fixed keys back.
 */
package com.melredor.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Role data from the game. Data built with setParam is of type 0, and the typed getters read the
 * same map.
 */
public class MLUserExtraData {
	private int dataType;
	/**
	 * getMapUserExtraData hands out this map itself, so changes made to it show in the getters.
	 */
	private Map<String, String> mapUserExtraData = new HashMap<String, String>();

	public void setParam(String key, String value) {
		// A repeated key replaces its earlier value.
		mapUserExtraData.put(key, value);
	}

	public Map<String, String> getMapUserExtraData() {
		return mapUserExtraData;
	}

	public int getDataType() {
		return dataType;
	}

	public String getRoleID() {
		// Gives null when the game never set "roleId", and the other getters do the same for their
		// keys.
		return mapUserExtraData.get("roleId");
	}

	public String getRoleName() {
		return mapUserExtraData.get("roleName");
	}

	public String getRoleLevel() {
		return mapUserExtraData.get("roleLevel");
	}

	public String getServerID() {
		return mapUserExtraData.get("serverId");
	}

	public String getServerName() {
		return mapUserExtraData.get("serverName");
	}
}
