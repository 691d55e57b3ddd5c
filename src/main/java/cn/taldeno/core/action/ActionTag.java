package cn.taldeno.core.action;

/**
 * Broadcast actions of the core library.
 */
public class ActionTag {

	/** Sent on sign-out and exit: every screen closes when it arrives. */
	public static final String INTENT_ACTION_LOGGED_OUT = "cn.taldeno.core.action.LOGGED_OUT";
}
