package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the QQ SDK's Tencent class (a chat and sign-in service that no registry serves):
 * only the two members the app calls. startWPAConversation starts a view intent for a chat with
 * the given QQ number and returns 0, or returns -1 for an empty or non-numeric number or when
 * nothing can open the chat.
 */
public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int startWPAConversation(Activity activity, String qq, String msg) {
		if (qq == null || !qq.matches("\\d+")) {
			return -1;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
			return 0;
		} catch (ActivityNotFoundException e) {
			return -1;
		}
	}
}
