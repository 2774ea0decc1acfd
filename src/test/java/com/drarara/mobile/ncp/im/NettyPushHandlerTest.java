/*
 * Serialises two group-member messages to JSON with fastjson and rebuilds them through
 * MessageFactory.create, as a pushed frame would be. Both go to NettyPushHandler, whose Android
 * Handler records each object it hands on. The test then checks that the answer keeps its class
 * and gid, and that the request keeps its own type code.
 */
package com.drarara.mobile.ncp.im;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import net.drarara.campus.im.message.Message;
import net.drarara.campus.im.message.MessageFactory;
import net.drarara.campus.im.message.impl.GroupMemberMessage;
import net.drarara.campus.im.message.impl.GroupMemberRespMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Pushed frames are decoded by their type code and handed on by class; a member request is no answer. */
@RunWith(RobolectricTestRunner.class)
public class NettyPushHandlerTest {

	@Test
	public void memberRequestIsNotTakenForAnswer() {
		final List<Object> handed = new ArrayList<Object>();
		// Each message the push handler posts lands here on the main looper and is recorded in the
		// order it is delivered.
		NettyPushHandler push = new NettyPushHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				handed.add(msg.obj);
			}
		});
		GroupMemberRespMessage answer = new GroupMemberRespMessage();
		answer.setGid("g1");
		push.onReceivePush(MessageFactory.create(JSON.parseObject(JSON.toJSONString(answer))));
		push.onReceivePush(MessageFactory.create(JSON.parseObject(JSON.toJSONString(new GroupMemberMessage()))));
		// Posted messages wait in the main looper's queue; idling the looper runs them, and
		// without this step handed would still be empty at the asserts.
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, handed.size());
		assertEquals(GroupMemberRespMessage.class, handed.get(0).getClass());
		assertEquals("g1", ((GroupMemberRespMessage) handed.get(0)).getGid());
		// The request is checked by its type code, so it must come through as a member request
		// rather than be turned into the answer class.
		assertEquals(Message.C_GROUP_MEMBER, ((Message) handed.get(1)).getC());
	}
}
