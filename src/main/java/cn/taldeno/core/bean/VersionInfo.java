package cn.taldeno.core.bean;

/**
 * The newest version the server offers: its version name, the APK's URL and what is new.
 */
@SuppressWarnings("serial")
public class VersionInfo extends BaseBean {

	private String version;
	private String url;
	private String desc;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}
}
