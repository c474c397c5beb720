/*
 * Reads the tip text and the sender's contact from two fields and sends them to the server's
 * submitDisclose address as URL-encoded query parameters of a GET request. The request runs on a
 * worker thread, and its result map, or null, goes as a message to a Handler that reports the
 * outcome. The send button stays disabled from a valid click until that message arrives, so a
 * second tap cannot start a second request while one is pending.
 */
package com.galvovex.yingda.firstissue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.common.HttpUtils;
import com.galvovex.yingda.sideshow.SideNewsFragment;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 爆料: sends a news tip (its text and the sender's contact) to the server.
 */
public class XDKBDiscloseFragment extends Fragment {
	private String TAG = "XDKBDiscloseFragment";
	private Context mContext;
	private EditText contentEdit;
	private EditText contactEdit;
	private Button sendBtn;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// Clears the same static flags that the other side screens clear, so the main page and the
		// column list are no longer marked as the shown view.
		HomeSideShowActivity.isMainView = false;
		HomeSideShowActivity.isDestory = false;
		SideNewsFragment.isNewsView = false;
		View view = inflater.inflate(R.layout.misc_disclose, container, false);
		contentEdit = (EditText) view.findViewById(R.id.misc_disclose_content);
		contactEdit = (EditText) view.findViewById(R.id.misc_disclose_contact);
		sendBtn = (Button) view.findViewById(R.id.misc_disclose_send);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are trimmed, so a tip made only of spaces counts as blank; the
				// contact may be empty and is then sent as an empty parameter.
				final String content = contentEdit.getText().toString().trim();
				final String contact = contactEdit.getText().toString().trim();
				if (StringUtils.isBlank(content)) {
					Toast.makeText(mContext, "请输入爆料内容", Toast.LENGTH_SHORT).show();
					return;
				}
				// Re-enabled only in handleMessage, on success and failure alike.
				sendBtn.setEnabled(false);
				new Thread() {
					public void run() {
						// send runs here, off the UI thread; its map, or null, becomes the message
						// object.
						handler.obtainMessage(0, send(content, contact)).sendToTarget();
					}
				}.start();
			}
		});
		return view;
	}

	private Map<String, Object> send(String content, String contact) {
		try {
			// Encoding the text as UTF-8 keeps Chinese text and characters such as & or = from
			// breaking the query string.
			String url = ReaderApplication.columnServer + "submitDisclose?siteID=" + ReaderApplication.siteid
					+ "&content=" + URLEncoder.encode(content, "UTF-8")
					+ "&contact=" + URLEncoder.encode(contact, "UTF-8");
			return new HttpUtils().doRequestGet(url);
		} catch (Exception e) {
			Log.i(TAG, "send error===" + e);
			return null;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			sendBtn.setEnabled(true);
			Map<?, ?> result = (Map<?, ?>) msg.obj;
			// The string form of the success value must be "true", so a Boolean true and the
			// string "true" both pass; a null map or a missing key fails. Only the content is
			// cleared on success, and the contact is kept for the next tip.
			if (result != null && "true".equals(String.valueOf(result.get("success")))) {
				contentEdit.setText("");
				Toast.makeText(mContext, "爆料成功，感谢您的参与", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "爆料失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
