package cn.taldeno.core.sop.bean;

/**
 * The kind of media a share carries.
 */
public enum ShareType {
	WEBPAGE, EMOJI
}
