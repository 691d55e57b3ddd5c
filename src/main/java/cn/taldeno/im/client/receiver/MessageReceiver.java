/*
 * Broadcast receiver base that unpacks the MessageData extra and passes it to dealMessage only
 * when its namespace equals getNamespace(), or the receiver uses the catch-all namespace.
 */
package cn.taldeno.im.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.taldeno.im.client.dto.MessageData;
import cn.taldeno.im.client.util.JIDUtil;

public abstract class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MessageData data = (MessageData)intent.getSerializableExtra("NOTIFICATION_DATA");
		if(data != null && (data.getNamespace().equals(this.getNamespace()) || this.getNamespace().equals("rick:message:all"))){
			this.getChater();
			if(data != null) {
			    // A null or empty chat partner means no sender filter; otherwise the name part of
			    // the sender's JID must equal it exactly.
			    if(this.getChater() != null &&  this.getChater().length() > 0) {
			        if(JIDUtil.getNameOfJID(data.getFrom()).equals(this.getChater())){
			            dealMessage(data);
			        }
			    }else {
			        dealMessage(data);
			    }
				
			}
		}
	}
	
	
	public abstract String getNamespace();
	
	public abstract String getChater();
	
	public abstract void dealMessage(MessageData iqPacket);

}
