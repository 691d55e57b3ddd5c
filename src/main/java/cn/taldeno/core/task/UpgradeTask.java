package cn.taldeno.core.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cn.taldeno.core.R;
import cn.taldeno.core.application.BaseApplicationWithMapService;
import cn.taldeno.core.bean.VersionInfo;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.updown.download.DFile;
import cn.taldeno.updown.download.Downloader;

/**
 * The version check: asks the API for the newest version and, when it is newer than this one,
 * offers to download and install it. auto (the check at start) runs quietly: no loading dialog
 * and no message when there is nothing new or the check fails.
 */
public class UpgradeTask extends CommonAsyncTask<VersionInfo> {

	private final boolean auto;

	public UpgradeTask(Context context, boolean auto) {
		super(context);
		this.auto = auto;
		if (!auto) {
			loadingresid = R.string.version_infoing;
			ProgressDialog dialog = new ProgressDialog(context);
			dialog.setMessage(context.getString(loadingresid));
			setLoadingDialog(dialog);
		}
	}

	@Override
	public VersionInfo onDoInBackgroup() {
		return ((BaseApplicationWithMapService<?>) mApplication).getApi().getAppNewVersion();
	}

	@Override
	public void onAfterDoInBackgroup(final VersionInfo info) {
		if (info == null) {
			if (!auto) {
				ActivityUtil.showToast(context, R.string.version_network_disconnection);
			}
		} else if (compareVersion(info.getVersion(), mApplication.getVersion()) <= 0) {
			if (!auto) {
				ActivityUtil.showToast(context, R.string.version_current_is_newset);
			}
		} else {
			String desc = info.getDesc() == null ? "" : "\n" + info.getDesc();
			new AlertDialog.Builder(context)
					.setTitle(R.string.version_update_title)
					.setMessage(context.getString(R.string.version_update_newver,
							info.getVersion()) + desc)
					.setPositiveButton(R.string.version_update_immediately,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									download(info.getUrl());
								}
							})
					.setNegativeButton(R.string.version_cancel, null)
					.show();
		}
	}

	/** Downloads the APK into the app's folder and opens it with the installer. */
	private void download(String url) {
		ActivityUtil.showToast(mApplication, R.string.version_downloading);
		File apk = new File(CorePreferences.getAppSDPath(), "upgrade.apk");
		Downloader.download(url, apk, new Downloader.DownloadCompleteListener() {
			@Override
			public void onComplete(DFile f) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(f.getFile()),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mApplication.startActivity(intent);
			}

			@Override
			public void onError(DFile f) {
				CorePreferences.ERROR("upgrade download", f.getError());
				ActivityUtil.showToast(mApplication, R.string.download_error);
			}
		});
	}

	/** Compares dotted version names part by part as numbers: "1.10" is newer than "1.9". */
	static int compareVersion(String a, String b) {
		String[] pa = String.valueOf(a).split("\\.");
		String[] pb = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int d = part(pa, i) - part(pb, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}
}
