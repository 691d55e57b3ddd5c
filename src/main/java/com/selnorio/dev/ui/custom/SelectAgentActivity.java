package com.selnorio.dev.ui.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.adapter.BaseListAdapter;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.model.Agent;
import com.selnorio.dev.task.ArrangementAgentTask;
import com.selnorio.dev.task.FYAsyncTask;
import com.selnorio.dev.ui.view.QuickAlphabeticView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 分配/重新分配经纪人
 * 
 * Needs the customer id under INTENT_CLIENT_ID; a reassignment also sends the current agent's id
 * under INTENT_CURRENT_AGENT and 1 under INTENT_TYPE. Agents are listed by letter with the
 * QuickAlphabeticView index bar, the current one marked. A tap hands the agent to
 * ArrangementAgentTask, which refreshes the other screens and closes this one.
 */
public class SelectAgentActivity extends BaseCommonActivity {
	public static final String INTENT_CLIENT_ID = "client_id";
	public static final String INTENT_CURRENT_AGENT = "current_agent";
	public static final String INTENT_TYPE = "type";

	private ListView listView;
	private View no_data;
	private QuickAlphabeticView fast_scroll;
	private AgentAdapter adapter;
	/** first list position of each letter, for the index bar */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

	private String clientId;
	private String currentAgent;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_agent);
		clientId = getIntent().getStringExtra(INTENT_CLIENT_ID);
		currentAgent = getIntent().getStringExtra(INTENT_CURRENT_AGENT);
	}

	@Override
	protected void initView() {
		HeadNavigateView head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.setTvTitleText(getIntent().getIntExtra(INTENT_TYPE, 0) == 1
				? R.string.text_update_dev_emp : R.string.text_arrangement_dev_emp);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		no_data = findViewById(R.id.no_data);
		listView = (ListView) findViewById(R.id.pinned_listview);
		adapter = new AgentAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Agent agent = adapter.getItem(position);
				new ArrangementAgentTask(SelectAgentActivity.this, R.string.text_loading_apply,
						clientId, String.valueOf(agent.getUserid())).execute();
			}
		});
		fast_scroll = (QuickAlphabeticView) findViewById(R.id.fast_scroll);
		fast_scroll.init(this);
		fast_scroll.setListView(listView);
		fast_scroll.setAlphaIndexer(alphaIndexer);
	}

	@Override
	protected void initData() {
		new GetAgentTask(this, R.string.text_loading).execute();
	}

	/**
	 * Sorts the agents by letter ("#" after Z), records where each letter starts and shows them.
	 */
	private void showAgents(List<Agent> agents) {
		List<Agent> list = new ArrayList<Agent>(agents);
		Collections.sort(list, new Comparator<Agent>() {
			@Override
			public int compare(Agent a, Agent b) {
				return sortKey(a).compareTo(sortKey(b));
			}

			private String sortKey(Agent agent) {
				// '[' follows 'Z', so the "#" group comes last
				return "#".equals(agent.getLetter()) ? "[" : agent.getLetter();
			}
		});
		alphaIndexer.clear();
		for (int i = 0; i < list.size(); i++) {
			String letter = list.get(i).getLetter();
			if (!alphaIndexer.containsKey(letter)) {
				alphaIndexer.put(letter, i);
			}
		}
		adapter.clear();
		adapter.addAll(list);
		no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取经纪人列表
	 */
	class GetAgentTask extends FYAsyncTask<List<Agent>> {

		public GetAgentTask(Context context, int resId) {
			super(context, resId);
		}

		@Override
		public List<Agent> onDoInBackgroup() throws NetworkUnavailableException,
				HtppApiException, HttpParseException {
			return ((FyApplication) mApplication).getApi().getAgentList();
		}

		@Override
		public void onAfterDoInBackgroup(List<Agent> result) {
			showAgents(result == null ? new ArrayList<Agent>() : result);
		}
	}

	/**
	 * One row per agent; the letter header shows on the first row of each letter.
	 */
	class AgentAdapter extends BaseListAdapter<Agent> {

		public AgentAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_agent, null);
			}
			Agent agent = getItem(position);
			String letter = agent.getLetter();
			boolean first = position == 0 || !letter.equals(getItem(position - 1).getLetter());
			convertView.findViewById(R.id.friends_item_header_parent).setVisibility(
					first ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.friends_item_header_text)).setText(letter);
			((TextView) convertView.findViewById(R.id.friends_item)).setText(agent.getUsername());
			((TextView) convertView.findViewById(R.id.tv_phone)).setText(agent.getPhone());
			convertView.findViewById(R.id.ico_chose).setVisibility(
					String.valueOf(agent.getUserid()).equals(currentAgent) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
