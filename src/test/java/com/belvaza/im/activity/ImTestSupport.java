package com.belvaza.im.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.service.ChatService;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.ImHandlers;
import com.belvaza.stub.server.ImNode;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.tencent.ImStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.bbs.ChatGroupDao;

/** Host side of the chat tests: the campus and IM node stand-ins, a Wi-Fi link, the chat service. */
public final class ImTestSupport {

	public static CampusServer startServer() throws Exception {
		CampusServer server = ScreensTestSupport.startServer();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		return server;
	}

	/** Asks the chat service for the user's groups and waits until the group is stored locally. */
	public static void loadGroups(String gid) throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.drarara.mobile.ncp.service.group_load"));
		ScreensTestSupport.waitFor(() -> new ChatGroupDao().getGroup(gid) != null);
	}

	public static ImNode node() {
		return ImHandlers.node;
	}

	/** Signs the account in and starts the chat service (screens bind to it); returns once the node has bound it. */
	public static ServiceController<ChatService> connect(JSONObject[] user, String account) throws Exception {
		user[0] = ScreensTestSupport.loginAs(account);
		ServiceController<ChatService> service = Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
		final long id = user[0].getLongValue("id");
		ScreensTestSupport.waitFor(() -> node().isBound(id));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ChatService.class),
				service.get().onBind(new Intent()));
		return service;
	}

	private static Fragment shown(FragmentManager manager) {
		for (Fragment fragment : manager.getFragments()) {
			if (fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	/** On home, taps the message tab and its sub-tab (0 conversations, 1 chat, 2 notices) as the person does; the sub-tab's view. */
	public static View openMessageTab(IndexActivity home, int subTab) {
		home.findViewById(R.id.tv_message).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment messages = shown(home.getSupportFragmentManager());
		((ViewGroup) messages.getView().findViewById(R.id.message_tab_indicator)).getChildAt(subTab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shown(messages.getChildFragmentManager()).getView();
	}

	/** As connect, and waits until the chat service has also logged the user into the Tencent IM stand-in. */
	public static JSONObject connectIm(String account) throws Exception {
		JSONObject[] user = new JSONObject[1];
		connect(user, account);
		ScreensTestSupport.waitFor(() -> ImStore.isLoggedIn(user[0].getString("id")));
		return user[0];
	}
}
