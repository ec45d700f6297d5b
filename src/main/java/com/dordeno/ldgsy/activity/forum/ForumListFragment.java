/*
 * Lists a site's boards in a ListView whose adapter shares the list field, filled from events on
 * the "forum_list" tag. Stored ForumBean lists go straight to showForums. The FORUM JSON answer
 * goes to saveForums, which parses it, saves each board with the current site mark and then hands
 * the same beans to showForums. The fragment subscribes in onCreate and unsubscribes in onDestroy,
 * so events reach it only between the two.
 */
package com.dordeno.ldgsy.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.adapter.forumListAdapter;
import com.dordeno.ldgsy.bean.ForumBean;
import com.dordeno.ldgsy.bean.ForumsInfo;
import com.dordeno.ldgsy.tools.FinalDbUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The board list of the current site, beside SiteForumActivity's site list. It shows what comes
 * under "forum_list": the boards kept for the site (ArrayList<ForumBean>) or the FORUM answer,
 * whose boards it keeps for the site. Tapping a board opens its threads.
 */
public class ForumListFragment extends Fragment {

	/**
	 * Shared with the adapter: it is cleared and refilled in place rather than replaced, so the
	 * adapter keeps seeing it.
	 */
	private ArrayList<ForumsInfo> list = new ArrayList<ForumsInfo>();
	private forumListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new forumListAdapter(getActivity(), list);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_list_fragment, container, false);
		ListView listView = (ListView) view.findViewById(R.id.forum_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The fid and name go under "mBundle", the bundle from which
				// AcedragonForumContentActivity reads its board.
				bundle.putInt("fid", list.get(position).getForumFid());
				bundle.putString("fname", list.get(position).getForumTitle());
				Intent intent = new Intent(getActivity(), AcedragonForumContentActivity.class);
				intent.putExtra("mBundle", bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
			}
		});
		return view;
	}

	/**
	 * Both subscribers share this tag; the event bus picks the one whose parameter type matches
	 * the posted object.
	 */
	@Subscriber(tag = "forum_list")
	private void showForums(ArrayList<ForumBean> forums) {
		list.clear();
		for (ForumBean fb : forums) {
			ForumsInfo info = new ForumsInfo();
			// The bean keeps fid as a string, which must hold a decimal integer or parseInt throws
			// NumberFormatException.
			info.setForumFid(Integer.parseInt(fb.getFid()));
			info.setForumTitle(fb.getName());
			info.setImageUrl(fb.getIcon());
			info.setForumCount(fb.getTodayposts());
			info.setForumTotleCount(fb.getThreads());
			info.setForumTotleReplies(fb.getPosts());
			list.add(info);
		}
		adapter.notifyDataSetChanged();
	}

	/** The FORUM answer: {fid, name, icon, todayposts, threads, posts} per board, kept for the site. */
	@Subscriber(tag = "forum_list")
	private void saveForums(JSONObject jsonObject) {
		// Every saved board is tagged with the site mark stored under "siteMark" in the "zdian"
		// preferences, or with the default string resource when none is stored.
		String siteMark = getActivity().getSharedPreferences("zdian", Context.MODE_PRIVATE).getString("siteMark",
				getString(R.string.default_sitemark));
		ArrayList<ForumBean> forums = new ArrayList<ForumBean>();
		// The whole answer is parsed before anything is saved, so one missing or mistyped field
		// drops all of it: nothing is saved or shown, and the old list stays.
		try {
			JSONArray content = jsonObject.getJSONArray("content");
			for (int i = 0; i < content.length(); i++) {
				JSONObject forum = content.getJSONObject(i);
				ForumBean fb = new ForumBean();
				fb.setFid(forum.getString("fid"));
				fb.setName(forum.getString("name"));
				fb.setIcon(forum.getString("icon"));
				fb.setTodayposts(forum.getString("todayposts"));
				fb.setThreads(forum.getString("threads"));
				fb.setPosts(forum.getString("posts"));
				fb.setSite(siteMark);
				forums.add(fb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		for (ForumBean fb : forums) {
			FinalDbUtil.getInstance(getActivity()).save(fb);
		}
		showForums(forums);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
