/*
 * Handles clicks on ChatActivity's chat screen by reading and changing that activity's fields
 * directly: its message list, adapter, input box, panels and switch buttons. onClickHelper routes
 * a view id to one action, and ids it does not list do nothing. Some actions toggle which input
 * controls show (text, voice, emoticon panel, tool panel). Others start media pickers, append and
 * publish a typed text message, or close the chat while handing the latest sent message back as
 * the activity result.
 */
package com.obvetor.kindergarten.module.chat;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.obvetor.gopush.cli.GoPushCliHelper;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.MessageInfoBean;
import com.obvetor.kindergarten.common.support.video.VideoListActivity;
import com.obvetor.kindergarten.common.util.helper.android.app.SystemHelper;

import java.util.ArrayList;

public class ChatActivityHelper {
	private static String TAG = ChatActivityHelper.class.getSimpleName();

	private ChatActivity friendChatActivity;

	private GoPushCliHelper socketHelper;

	public ChatActivityHelper(ChatActivity mChatActivity) {
		this.friendChatActivity = mChatActivity;
	}

	public void onClickHelper(View v) {
		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:
			backChatDialogList();
			break;
		case R.id.messageEditText:
			textInput();
			break;
		case R.id.tool_video:
			recordVideo();
			break;
		case R.id.tool_photo:
			showPhoto();
			break;
		case R.id.tool_camera:
			takePhoto();
			break;
		case R.id.sendMessageButton:
			sendMessage();
			break;
		case R.id.voiceSwitchButton:
			showVoiceButton();
			break;
		case R.id.keyboardSwitchButton:
			showKeyboard();
			break;
		case R.id.chat_custom:
			showEmoticom();
			break;
		case R.id.chat_aio_tool:
			showTool();
			break;
		}
	}

	/**
	 * The result is set only when a message with STATE "TRUE" (any case) exists. A null STATE or
	 * "FALSE" is skipped, so sends marked failed in sendMessage are never reported. With an empty
	 * list, or no such message, it finishes with no result set.
	 */
	public void backChatDialogList() {
		Intent mViewChatDialogListIntent = new Intent();
		ArrayList<MessageInfoBean> mChatList = friendChatActivity.mChatList;
		if (mChatList.size() > 0) {
			// Walks newest first. With 3 messages it checks indexes 2, 1 and 0, and it stops at the
			// first match.
			for (int i = 1; i <= mChatList.size(); i++) {
				MessageInfoBean message = mChatList.get(mChatList.size() - i);
				if (message.getSTATE() != null && message.getSTATE().equalsIgnoreCase("TRUE")) {
					friendChatActivity.chatDialogList.setLASTMSG(message.getMESSAGE());
					friendChatActivity.chatDialogList.setTIMESTAMP(message.getMESSAGE_TIME());
					friendChatActivity.chatDialogList.setNUMNEWMSG("0");
					mViewChatDialogListIntent.putExtra("ChatDialogList", friendChatActivity.chatDialogList);
					friendChatActivity.setResult(ResultCode.CHAT, mViewChatDialogListIntent);
					break;
				}
			}
		}
		friendChatActivity.finish();
	}

	private void recordVideo()
	{
		friendChatActivity.initEditLayout();
		// The chosen video comes back to ChatActivity's result handling under RequestCode.VIDEO.
		friendChatActivity.startActivityForResult(new Intent(friendChatActivity, VideoListActivity.class), RequestCode.VIDEO);
	}
	
	private void showPhoto() {
		friendChatActivity.initEditLayout();
		SystemHelper.SystemMediaPhoto(friendChatActivity);
	}

	private void takePhoto() {
		friendChatActivity.initEditLayout();
		// The file name returned by SystemCamera is stored in the activity's file_name, where
		// later code can read it after the camera returns.
		friendChatActivity.file_name = SystemHelper.SystemCamera(friendChatActivity);
	}

	private void sendMessage() {
		// The client is looked up again on every send rather than cached at construction. If it is
		// null, the message stays in the list but is marked "FALSE".
		socketHelper = KindergartenApplication.getSocketHelper();
		String message = friendChatActivity.messageEdit.getText().toString();
		Log.w(TAG, message);
		// The box is cleared right after reading and before the message is built, so the text is
		// gone even when the send fails.
		friendChatActivity.messageEdit.setText("");
		if (message != null) {
			MessageInfoBean messageInfo = new MessageInfoBean(friendChatActivity.mDialogId,
					friendChatActivity.mLoginBean.getData().getTEACHER_ID(), message, "TEXT", "", System.currentTimeMillis(), "TRUE");
			friendChatActivity.mChatList.add(messageInfo);
			friendChatActivity.mChatAdapter.notifyDataSetChanged();
			friendChatActivity.listviewHandler.sendEmptyMessage(1);
			if (socketHelper == null) {
				messageInfo.setSTATE("FALSE");
				friendChatActivity.mChatAdapter.notifyDataSetChanged();
			} else {
				String type = "MESSAGE";
				String DIALOGID = friendChatActivity.mDialogId;
				String MESSAGE_TYPE = "TEXT";
				String PLATFORM = "IM";
				String VOICETIME = "";
				// The send time doubles as the message id: a time of 12345 gives MessageID
				// "12345", and the same value is passed again as the time argument.
				String MessageID = "" + messageInfo.getMESSAGE_TIME();
				friendChatActivity.RequestPublisher(type, message, DIALOGID, MESSAGE_TYPE, PLATFORM, VOICETIME, MessageID,
						messageInfo.getMESSAGE_TIME());
			}
		}
	}

	private void showTool() {
		Log.w(TAG, "显示工具");
		// Opens the tool panel when either it or its container is hidden, also restoring the
		// text-input row and the bq icon. If both are already visible, the tap shows the soft
		// keyboard instead.
		if (friendChatActivity.panelAioTool.getVisibility() == View.GONE || friendChatActivity.container.getVisibility() == View.GONE) {
			friendChatActivity.hideSoftInput();
			friendChatActivity.container.setVisibility(View.VISIBLE);
			friendChatActivity.panelAioEmoticon.setVisibility(View.GONE);
			friendChatActivity.panelAioTool.setVisibility(View.VISIBLE);
			friendChatActivity.chatCustom.setVisibility(View.VISIBLE);
			friendChatActivity.voiceSwitch.setVisibility(View.VISIBLE);
			friendChatActivity.messageEdit.setVisibility(View.VISIBLE);
			friendChatActivity.voice.setVisibility(View.GONE);
			friendChatActivity.keyBoardSwitch.setVisibility(View.GONE);
			ImageButton imgbut = (ImageButton) friendChatActivity.findViewById(R.id.chat_custom);
			imgbut.setImageResource(R.drawable.chat_detail_bq);
			friendChatActivity.listviewHandler.sendEmptyMessage(2);
		} else {
			friendChatActivity.showSoftInput();
		}
	}

	private void showEmoticom() {
		Log.w(TAG, "显示表情");
		friendChatActivity.hideSoftInput();
		// The emoticon button's icon flips between two drawables: chat_detail_keyboard while the
		// emoticon panel is open, and chat_detail_bq after the next tap shows the soft keyboard.
		if (friendChatActivity.panelAioEmoticon.getVisibility() == View.GONE || friendChatActivity.container.getVisibility() == View.GONE) {
			friendChatActivity.hideSoftInput();
			friendChatActivity.panelAioTool.setVisibility(View.GONE);
			friendChatActivity.panelAioEmoticon.setVisibility(View.VISIBLE);
			friendChatActivity.container.setVisibility(View.VISIBLE);
			ImageButton imgbut = (ImageButton) friendChatActivity.findViewById(R.id.chat_custom);
			imgbut.setImageResource(R.drawable.chat_detail_keyboard);
			friendChatActivity.listviewHandler.sendEmptyMessage(2);
		} else {
			ImageButton imgbut = (ImageButton) friendChatActivity.findViewById(R.id.chat_custom);
			imgbut.setImageResource(R.drawable.chat_detail_bq);
			friendChatActivity.showSoftInput();
		}
	}

	private void showKeyboard() {
		String msg = friendChatActivity.messageEdit.getText().toString().trim();
		// With a blank or all-space box the tool button shows in place of send; any text shows
		// send instead. Either way the panel container is closed so only the keyboard is up.
		if (msg == null || msg.equals("")) {
			friendChatActivity.chatAioTool.setVisibility(View.VISIBLE);
			friendChatActivity.sendMessage.setVisibility(View.GONE);
		} else {
			friendChatActivity.chatAioTool.setVisibility(View.GONE);
			friendChatActivity.sendMessage.setVisibility(View.VISIBLE);
		}
		friendChatActivity.messageEdit.setVisibility(View.VISIBLE);
		friendChatActivity.messageEdit.requestFocus();
		friendChatActivity.showSoftInput();
		friendChatActivity.keyBoardSwitch.setVisibility(View.GONE);
		friendChatActivity.voice.setVisibility(View.GONE);
		friendChatActivity.voiceSwitch.setVisibility(View.VISIBLE);
		friendChatActivity.chatCustom.setVisibility(View.VISIBLE);
		friendChatActivity.container.setVisibility(View.GONE);
		ImageButton imgbut = (ImageButton) friendChatActivity.findViewById(R.id.chat_custom);
		imgbut.setImageResource(R.drawable.chat_detail_bq);
	}

	private void showVoiceButton() {
		// Switches to voice mode: the voice control and keyboard switch appear, while the text
		// box, emoticon button, send button and panel container hide. The tool button stays
		// visible.
		friendChatActivity.keyBoardSwitch.setVisibility(View.VISIBLE);
		friendChatActivity.voice.setVisibility(View.VISIBLE);
		friendChatActivity.messageEdit.setVisibility(View.GONE);
		friendChatActivity.voiceSwitch.setVisibility(View.GONE);
		friendChatActivity.chatAioTool.setVisibility(View.VISIBLE);
		friendChatActivity.chatCustom.setVisibility(View.GONE);
		friendChatActivity.initEditLayout();
		friendChatActivity.sendMessage.setVisibility(View.GONE);
		friendChatActivity.container.setVisibility(View.GONE);

		if (friendChatActivity.getCurrentFocus() != null) {
			friendChatActivity.hideSoftInput();
		}
	}

	private void textInput() {

	}

}
