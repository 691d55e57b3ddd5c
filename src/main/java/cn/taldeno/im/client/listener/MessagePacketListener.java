/*
 * Receives XMPP message packets from Smack and routes each one, by the namespace of its
 * extensions, to handlers for history batches, text, image and voice. Each handler builds a
 * MessageDto, stores it through MessageDBService, and for image and voice starts a file download
 * whose completion is announced by broadcast. Whether the root activity or the callback activity
 * is in the foreground decides between playing a sound plus an app broadcast, or posting a
 * notification through Notifier. Every broadcast passes through sendAppBroadcast, which sets the
 * app's own package on the intent.
 */
package cn.taldeno.im.client.listener;

import android.content.Intent;
import android.util.Log;

import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.im.client.IMManager;
import cn.taldeno.im.client.XmppManager;
import cn.taldeno.im.client.db.MessageDBService;
import cn.taldeno.im.client.dto.MessageData;
import cn.taldeno.im.client.dto.MessageDto;
import cn.taldeno.im.client.dto.NotificationData;
import cn.taldeno.im.client.util.ActivityUtil;
import cn.taldeno.im.client.util.JIDUtil;
import cn.taldeno.im.client.util.LogUtil;
import cn.taldeno.updown.download.DFile;
import cn.taldeno.updown.download.Downloader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.Base64;

public class MessagePacketListener implements PacketListener {
	private static final String LOGTAG = LogUtil
			.makeLogTag(MessagePacketListener.class);

	/**
	 * Source of the Context and of the IMManager settings (callback action, activity names, app
	 * name) that every handler reads.
	 */
	private final XmppManager xmppManager;

	public MessagePacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		Log.d(LOGTAG, "MessagePacketListener.processPacket()...");
		// Logs the full packet XML, body included.
		Log.d(LOGTAG, "packet.toXML()=" + packet.toXML());

		// The cast sits outside the try, so this listener must only receive Message packets.
		Message message = (Message) packet;
		try {
			Collection<PacketExtension> pes = message.getExtensions();
			// Every extension is checked, so a message carrying two matching extensions is handled
			// twice and stored twice.
			for (PacketExtension pex : pes) {
				if (pex != null) {
					String ns = pex.getNamespace();
					// Namespaces that match none of the branches below are ignored.
					if (ns != null && !"".equals(ns)
							&& ns.startsWith("rick:message")) {

						//接收全部未签收消息
						if ("rick:message:history"
								.equals(ns)) {
							handleHistoryMessage(message);
						} else

						//接收文字信息
						if ("rick:message:text".equals(ns)) {
							handleTextMessage(message);
						} else

						//接收图片信息
						if ("rick:message:image".equals(ns)) {
							handleImageMessage(message);
						} else

						//接收语音信息
						if ("rick:message:voice".equals(ns)) {
							handleVoiceMessage(message);
						} else

						//通知发送者文件已接受（文字、语音、图片）
						if ("rick:message:downloaded"
								.equals(ns)) {
						} else

						//接收所有信息
						if ("rick:message:all".equals(ns)) {
						}
					}
				}
			}
		} catch (Exception e) {
			// Any handler exception, JSON errors included, is caught here so the listener keeps
			// running. Rows already saved before the failure stay in the database.
			CorePreferences.ERROR("", e);
		}
	}

	/**
	 * 处理历史消息
	 * 
	 * @param message
	 * @throws JSONException
	 */
	private void handleHistoryMessage(Message message) throws JSONException {
		// Collects only the non-media entries, so image and voice entries never count toward the
		// sound or the notification total.
		List<MessageDto> messageDtos = new ArrayList<MessageDto>();
		// The body must be a JSON array of objects with starttime, fromuser, touser, subject,
		// message and type. A missing key throws JSONException and stops the batch, with the
		// earlier entries already stored.
		JSONArray array = new JSONArray(message.getBody());
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			// Keeps the sender's starttime and stores status 0 (unread), reducing both JIDs to
			// names with JIDUtil.
			final MessageDto messageDto = new MessageDto(
					json.getLong("starttime"),
					JIDUtil.getNameOfJID(json.getString("fromuser")),
					JIDUtil.getNameOfJID(json.getString("touser")),
					json.getString("subject"),
					json.getString("message"),
					0, json.getInt("type"));
			// Types 1 and 2 are the media kinds, the same mapping doInAppBackground uses for image
			// and voice. Their id is fetched and set before the download so the callback works
			// with the stored row.
			if (messageDto.getType() == 2 || messageDto.getType() == 1) {
				int id = MessageDBService.getDBService(xmppManager.getContext())
						.saveMessageDtoWithId(messageDto);
				messageDto.setId(id);

				IMManager.getIMManager().downloadFile(messageDto,
						new Downloader.DownloadCompleteListener() {

							@Override
							public void onError(DFile data) {

							}

							@Override
							public void onComplete(DFile dFile) {
								String callbackActivity = xmppManager
										.getImManager()
										.getCallbackBrocastAction();
								// Download completion is broadcast whether or not the app is in
								// the foreground, and isNotificationBroadcastEnabled is not
								// checked.
								if (callbackActivity.length() > 0) {

									Intent intent = new Intent(
											callbackActivity);

									intent.putExtra("NOTIFICATION_DATA",
											new MessageData(
													"rick:message:downloaded",
													messageDto.getFromuser(),
													messageDto.getTouser(),
													messageDto.getSubject(),
													messageDto.getMessage()));
									sendAppBroadcast(intent);
								}
							}
						});

			} else {
				MessageDBService.getDBService(xmppManager.getContext())
						.saveMessageDto(messageDto);
				messageDtos.add(messageDto);
			}
		}
		// Counts as foreground when either the root activity or the callback activity is on top.
		if (ActivityUtil
				.isAppOnForeground(
						xmppManager.getContext(),
						xmppManager.getImManager().getRootActivity())
				|| ActivityUtil.isAppOnForeground(xmppManager.getContext(),
						xmppManager.getImManager()
								.getCallbackActivityClassName())) {
			Log.d(LOGTAG, "AppOnForeground");
			if (xmppManager.getImManager()
					.isNotificationBroadcastEnabled()) {
				String callbackActivity = xmppManager.getImManager()
						.getCallbackBrocastAction();

				if (callbackActivity.length() > 0) {
					if (!messageDtos.isEmpty()) {
						// The sound plays only when the batch held non-media messages, but the
						// broadcast is sent anyway and carries the whole raw JSON body.
						IMManager.playSound(2);
					}
					Intent intent = new Intent(callbackActivity);

					intent.putExtra(
							"NOTIFICATION_DATA",
							new MessageData(
									"rick:message:history",
									message.getFrom(), message.getTo(), message
											.getSubject(), message.getBody()));
					sendAppBroadcast(intent);
				}
			}
		} else
		// App在bg
		{
			// A batch with only media entries posts nothing. Otherwise one notification reports
			// the count and carries the stored messages as a JSON array.
			if (!messageDtos.isEmpty()) {
				Log.d(LOGTAG, "AppOnBackround ");
				Notifier notifier = new Notifier(xmppManager);
				// 新消息通知
				NotificationData notificationData = new NotificationData(
						new Random().nextInt() + "",
						xmppManager.getImManager().getAppName(), "你有"
								+ messageDtos.size() + "条新消息", new JSONArray(
								messageDtos).toString());
				notifier.notify(notificationData);
			}
		}
	}

	/**
	 * 处理文字信息
	 * 
	 * @param message
	 */
	private void handleTextMessage(Message message) {
		// starttime is the local receive time, not a time taken from the packet. The same value is
		// stored and later sent with the broadcast.
		MessageDto messageDto = new MessageDto(System.currentTimeMillis(),
				JIDUtil.getNameOfJID(message.getFrom()),
				JIDUtil.getNameOfJID(message.getTo()), message.getSubject(),
				message.getBody(), 0);
		MessageDBService.getDBService(xmppManager.getContext()).saveMessageDto(
				messageDto);
		if (ActivityUtil
				.isAppOnForeground(
						xmppManager.getContext(),
						xmppManager.getImManager().getRootActivity())
				|| ActivityUtil.isAppOnForeground(xmppManager.getContext(),
						xmppManager.getImManager()
								.getCallbackActivityClassName())) {
			Log.d(LOGTAG, "AppOnForeground");
			if (xmppManager.getImManager()
					.isNotificationBroadcastEnabled()) {
				String callbackActivity = xmppManager.getImManager()
						.getCallbackBrocastAction();

				if (callbackActivity.length() > 0) {

					MessageData messageData = new MessageData(
							"rick:message:text",
							message.getFrom(), message.getTo(),
							message.getSubject(), message.getBody());
					// Puts the stored starttime on the broadcast so it carries the same time as
					// the saved row.
					messageData.setTime(messageDto.getStarttime());
					IMManager.playSound(2);// 播放声音
					Intent intent = new Intent(callbackActivity);
					intent.putExtra("NOTIFICATION_DATA", messageData);
					sendAppBroadcast(intent);

				}
			}
		} else
		// App在bg
		{
			Log.d(LOGTAG, "AppOnBackround ");
			doInAppBackground(message, messageDto);
		}
	}

	/**
	 * 处理图片信息
	 * 
	 * @param message
	 */
	private void handleImageMessage(Message message) {
		// A body that isOldImage accepts is dropped entirely: it is not stored, not downloaded and
		// not announced.
		if (!isOldImage(message)) {
			// Type 1 marks an image and status 0 marks it unread.
			final MessageDto messageDto = new MessageDto(System
					.currentTimeMillis(), JIDUtil.getNameOfJID(message
					.getFrom()), JIDUtil.getNameOfJID(message.getTo()), message
					.getSubject(), message.getBody(), 0, 1);
			int id = MessageDBService.getDBService(xmppManager.getContext())
					.saveMessageDtoWithId(messageDto);
			messageDto.setId(id);

			IMManager.getIMManager().downloadFile(messageDto,
					new Downloader.DownloadCompleteListener() {

						@Override
						public void onError(DFile data) {

						}

						@Override
						public void onComplete(DFile dFile) {
							String callbackActivity = xmppManager
									.getImManager()
									.getCallbackBrocastAction();
							if (callbackActivity.length() > 0) {

								Intent intent = new Intent(callbackActivity);
								intent.putExtra("NOTIFICATION_DATA",
										new MessageData(
												"rick:message:downloaded",
												messageDto.getFromuser(),
												messageDto.getTouser(),
												messageDto.getSubject(),
												messageDto.getMessage()));
								sendAppBroadcast(intent);
							}
						}
					});

			// Same foreground or background choice as for text, made right after the download
			// starts, without waiting for it.
			if (ActivityUtil.isAppOnForeground(xmppManager.getContext(),
					xmppManager.getImManager().getRootActivity())
					|| ActivityUtil.isAppOnForeground(xmppManager.getContext(),
							xmppManager.getImManager()
									.getCallbackActivityClassName())) {
				Log.d(LOGTAG, "AppOnForeground");
				if (xmppManager.getImManager()
						.isNotificationBroadcastEnabled()) {
					String callbackActivity = xmppManager.getImManager()
							.getCallbackBrocastAction();

					if (callbackActivity.length() > 0) {
						IMManager.playSound(2);// 播放声音
						Intent intent = new Intent(callbackActivity);
						intent.putExtra("NOTIFICATION_DATA",
								new MessageData(
										"rick:message:image",
										message.getFrom(), message.getTo(),
										message.getSubject(), message.getBody()));
						sendAppBroadcast(intent);
					}
				}
			} else
			// App在bg
			{
				Log.d(LOGTAG, "AppOnBackround ");
				doInAppBackground(message, messageDto);
			}
		}
	}

	/**
	 * 是否为旧版本图片，旧版本使用base64编码，此方法判断是否为旧版本
	 * 
	 * @param message
	 * @return true:旧版
	 */
	private boolean isOldImage(Message message) {
		// Returns true whenever Base64.decode yields a non-null array for the body, and false
		// otherwise.
		byte[] data = Base64.decode(message.getBody());
		if (data == null) {
			return false;
		} else {
			return true;
		}
	}

	private void handleVoiceMessage(Message message) {
		// Type 2 marks voice. Unlike the image path, no body check runs before saving.
		final MessageDto messageDto = new MessageDto(System
				.currentTimeMillis(), JIDUtil.getNameOfJID(message
				.getFrom()), JIDUtil.getNameOfJID(message.getTo()), message
				.getSubject(), message.getBody(), 0, 2);
		int id = MessageDBService.getDBService(xmppManager.getContext())
				.saveMessageDtoWithId(messageDto);
		messageDto.setId(id);

		IMManager.getIMManager().downloadFile(messageDto,
				new Downloader.DownloadCompleteListener() {

					@Override
					public void onError(DFile data) {
					}

					@Override
					public void onComplete(DFile dFile) {
						String callbackActivity = xmppManager.getImManager()
								.getCallbackBrocastAction();
						if (callbackActivity.length() > 0) {
							Intent intent = new Intent(callbackActivity);
							intent.putExtra(
									"NOTIFICATION_DATA",
									new MessageData(
											"rick:message:downloaded",
											messageDto.getFromuser(),
											messageDto.getTouser(), messageDto
													.getSubject(), messageDto
													.getMessage()));
							sendAppBroadcast(intent);
						}
					}
				});

		if (ActivityUtil
				.isAppOnForeground(
						xmppManager.getContext(),
						xmppManager.getImManager().getRootActivity())
				|| ActivityUtil.isAppOnForeground(xmppManager.getContext(),
						xmppManager.getImManager()
								.getCallbackActivityClassName())) {
			Log.d(LOGTAG, "AppOnForeground");
			if (xmppManager.getImManager()
					.isNotificationBroadcastEnabled()) {
				String callbackActivity = xmppManager.getImManager()
						.getCallbackBrocastAction();

				if (callbackActivity.length() > 0) {
					IMManager.playSound(2);// 播放声音
					Intent intent = new Intent(callbackActivity);
					intent.putExtra("NOTIFICATION_DATA", new MessageData(
							"rick:message:voice", message
									.getFrom(), message.getTo(), message
									.getSubject(), message.getBody()));
					sendAppBroadcast(intent);
				}
			}
		} else
		// App在bg
		{
			Log.d(LOGTAG, "AppOnBackround ");
			doInAppBackground(message, messageDto);
		}
	}

	/**
	 * ApppBackground
	 * 
	 * @param message
	 * @param messageDto
	 */
	private void doInAppBackground(Message message, MessageDto messageDto) {
		// Background path. It posts a notification for one message, with the raw body as its uri.
		// It also sends the app broadcast, tagged with the message's kind (type 1 image, 2 voice).
		Notifier notifier = new Notifier(xmppManager);
		// 新消息通知
		NotificationData notificationData = new NotificationData(new Random()
				.nextInt()
				+ "", xmppManager.getImManager().getAppName(), "你有1条新信息",
				new JSONObject(messageDto).toString());
		// A new random int is used as the notification id on each call, so successive
		// notifications get separate ids except on a rare collision.
		notificationData.setUri(message.getBody());
		notifier.notify(notificationData);

		MessageData messageData = new MessageData(messageDto.getType() == 1 ? "rick:message:image"
				: messageDto.getType() == 2 ? "rick:message:voice" : "rick:message:text", message.getFrom(),
				message.getTo(), message.getSubject(), message.getBody());
		messageData.setTime(messageDto.getStarttime());
		String callbackActivity = xmppManager.getImManager()
				.getCallbackBrocastAction();
		// An empty callback action skips the broadcast, though the notification above has already
		// been posted.
		if (callbackActivity.length() > 0) {
			Intent intent = new Intent(callbackActivity);
			intent.putExtra("NOTIFICATION_DATA", messageData);
			sendAppBroadcast(intent);
		}
	}

	private void sendAppBroadcast(Intent intent) {
		// Setting the package restricts delivery to receivers inside this app.
		intent.setPackage(xmppManager.getContext().getPackageName());
		xmppManager.getContext().sendBroadcast(intent);
	}
}
