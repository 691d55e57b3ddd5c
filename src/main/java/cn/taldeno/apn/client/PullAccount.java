package cn.taldeno.apn.client;

import java.io.Serializable;

/**
 * The XMPP account the push client signs in with: name and password on the push server. type
 * (1 device id, 2 phone number, 3 user id) and appTag say where the name came from.
 */
public class PullAccount implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String password;
	private final int type;
	private final String appTag;

	public PullAccount(String name, String password, int type, String appTag) {
		this.name = name;
		this.password = password;
		this.type = type;
		this.appTag = appTag;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}
}
