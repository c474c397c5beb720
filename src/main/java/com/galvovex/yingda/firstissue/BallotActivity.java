/*
 * Runs one vote on a page built in code: a title, a RadioGroup of options and a vote button that
 * starts disabled. onCreate runs VoteTask with voteId alone, so it asks getVote; that answer fills
 * options and adds one button per option to optionButtons, keeping both lists in the same order.
 * sendVote joins the optionIds of the checked buttons and runs VoteTask again with optionIds as a
 * second pair, which makes it call castVote. The castVote answer writes counts onto the existing
 * buttons by index.
 */
package com.galvovex.yingda.firstissue;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.common.HttpUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.sideshow.SideNewsListActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A vote (int extras votenodeid and votetype): its options from the server's getVote, one to
 * choose for votetype 0 and several for 1; the vote is sent to the server's castVote and the counts
 * it answers are shown.
 */
public class BallotActivity extends Activity {
	private static final String TAG = "BallotActivity";
	private int votenodeid;
	private int votetype;
	private TextView titleView;
	private RadioGroup optionsView;
	private Button voteButton;
	/**
	 * Option maps of the latest answer; entry i belongs to button i in optionButtons.
	 */
	private List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
	private List<CompoundButton> optionButtons = new ArrayList<CompoundButton>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras become an empty Bundle, so both IDs then read as 0.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		votenodeid = extras.getInt("votenodeid");
		votetype = extras.getInt("votetype");
		LinearLayout root = SideNewsListActivity.titledPage(this, "投票");
		root.setPadding(0, 0, 0, 24);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setPadding(24, 24, 24, 24);
		root.addView(titleView);
		optionsView = new RadioGroup(this);
		optionsView.setPadding(24, 0, 24, 0);
		root.addView(optionsView);
		voteButton = new Button(this);
		voteButton.setText("投票");
		// Stays disabled until the options arrive, so nothing can be sent before there is
		// something to choose.
		voteButton.setEnabled(false);
		voteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendVote();
			}
		});
		root.addView(voteButton);
		Log.i(TAG, "votenodeid===" + votenodeid + ",votetype===" + votetype);
		new VoteTask().execute(new BasicNameValuePair("voteId", String.valueOf(votenodeid)));
	}

	private void sendVote() {
		// Comma-separated optionIds of the checked buttons in list order, e.g. checked options
		// with IDs 4 and 9 give "4,9".
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < optionButtons.size(); i++) {
			if (optionButtons.get(i).isChecked()) {
				ids.append(ids.length() > 0 ? "," : "").append(MapUtils.getString(options.get(i), "optionId"));
			}
		}
		if (ids.length() == 0) {
			Toast.makeText(this, "请选择投票项", Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled while the vote is under way; onPostExecute turns it back on only when the vote
		// fails.
		voteButton.setEnabled(false);
		new VoteTask().execute(new BasicNameValuePair("voteId", String.valueOf(votenodeid)),
				new BasicNameValuePair("optionIds", ids.toString()));
	}

	/** getVote with the vote's id alone, vote when optionIds come too; shows the answer. */
	class VoteTask extends AsyncTask<NameValuePair, Void, Map<String, Object>> {
		/**
		 * Set in doInBackground and read in onPostExecute, which runs after it.
		 */
		boolean isVote;

		@Override
		protected Map<String, Object> doInBackground(NameValuePair... params) {
			// Two or more pairs mean a vote; the request goes to columnServer with castVote or
			// getVote appended.
			isVote = params.length > 1;
			ArrayList<NameValuePair> query = new ArrayList<NameValuePair>();
			for (NameValuePair pair : params) {
				query.add(pair);
			}
			return new HttpUtils().doRequestGet(ReaderApplication.columnServer + (isVote ? "castVote" : "getVote"), query);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// An answer without an options list counts as failure: after a failed vote the button
			// is enabled again for another try, after a failed load it stays off. The toast shows
			// the answer's msg, or the network error text when msg is empty or there is no answer.
			if (result == null || !(result.get("options") instanceof List)) {
				voteButton.setEnabled(isVote);
				String msg = result == null ? "" : MapUtils.getString(result, "msg");
				Toast.makeText(BallotActivity.this, msg.length() > 0 ? msg : getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				return;
			}
			titleView.setText(MapUtils.getString(result, "title"));
			// Replaced by each answer, so sendVote takes optionIds from the latest list.
			options = (List<Map<String, Object>>) result.get("options");
			if (isVote) {
				// After a vote each button shows its name and count, e.g. "Red  12票", and is
				// disabled; only the shorter of the two lists' lengths is walked.
				for (int i = 0; i < optionButtons.size() && i < options.size(); i++) {
					optionButtons.get(i).setText(MapUtils.getString(options.get(i), "name") + "  "
							+ MapUtils.getInteger(options.get(i), "count") + "票");
					optionButtons.get(i).setEnabled(false);
				}
				Toast.makeText(BallotActivity.this, "投票成功", Toast.LENGTH_SHORT).show();
				return;
			}
			for (Map<String, Object> option : options) {
				// votetype 0 gives radio buttons, which the RadioGroup keeps to one checked; any
				// other value gives check boxes, which can be checked in any number.
				CompoundButton button = votetype == 0 ? new RadioButton(BallotActivity.this) : new CheckBox(BallotActivity.this);
				button.setText(MapUtils.getString(option, "name"));
				optionsView.addView(button);
				optionButtons.add(button);
			}
			voteButton.setEnabled(true);
		}
	}
}
