/*
 * Screen that lists a group's managers, up to five, and lets the current user remove or add one.
 * Loading and removal run on WorkHandler, bound to a background looper, which calls the blocking
 * protocols and posts their results to ResultHandler on the thread that built it, where the lists,
 * adapter and counter are updated. Members fetched from the server are split into the static
 * managerList and the per-instance normalMembers; normalMembers is handed to
 * KuqunMembersActiveFragment for picking a new manager. On resume the adapter is rebound to
 * managerList and anyone now listed there is dropped from normalMembers. The two handlers share
 * the message codes MSG_REMOVE_ADMIN and MSG_REQUEST_ADMIN.
 */
package com.zaltatro.android.kuqun.manager;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMembersActiveFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.GroupMemberListProtocol;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenu;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuCreator;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuItem;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuListView;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class KuqunSetManagerFragment extends DelegateFragment {

    private WorkHandler workHandler;
    private ResultHandler resultHandler;

    private static final int MSG_REMOVE_ADMIN = 1;
    private static final int MSG_REQUEST_ADMIN = 2;
	
	//主要布局
	private LinearLayout statusLayout;
	private LinearLayout loadingLayout;
	private LinearLayout emptyLayout;
	
	private Button retryButton = null;
	
	private TextView editToggle;
	private TextView managerCountText;
	private RelativeLayout bottomBar;
	private SwipeMenuListView managerListView;
	
	//管理员名单
	public static ArrayList<KuQunMember> managerList=new ArrayList<KuQunMember>();
	private int kuqunId;
	/**
	 * True while list rows are in selection mode; the bottom add bar is hidden for that time.
	 */
	private boolean editMode = false;
	/**
	 * Set by the work thread around a removal request so that a second removal message arriving
	 * meanwhile is dropped rather than sent.
	 */
	private boolean busy = false;
	private ArrayList<KuQunMember> normalMembers=new ArrayList<KuQunMember>();
	
	private KuqunMemberAdapter memberAdapter;
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		public void onClick(View v) {
			// A user id of 0 is treated as logged out, so every click opens the login screen
			// instead of acting.
			if (UserEnvironment.getUserId() == 0) {
				KGSystemUtil.startLoginFragment(getContext(), false, false);
			} else {
				switch (v.getId()) {
					case R.id.ol:
						if(editMode){
							editMode = false;
							editToggle.setText("编辑");
							bottomBar.setVisibility(View.VISIBLE);
						}else{
							editMode = true;
							editToggle.setText("完成");
							bottomBar.setVisibility(View.GONE);
						}
						if(memberAdapter!=null){
							memberAdapter.setSelectMode(editMode);
							memberAdapter.notifyDataSetChanged();
						}
						break;
					case R.id.oo:
						if(MusicStoreUtil.checkNetwork(getContext())){
							// The five-manager cap is checked against the local list before the
							// picker opens; a null list is allowed through.
							if(managerList!=null && managerList.size()>=5){
								showToastLong("管理员人数已达上限");
							}else{
								Bundle bundle=new Bundle();
								bundle.putInt("groupid", kuqunId);
								// Passes the current non-manager members to the picker.
								bundle.putParcelableArrayList("member_list", normalMembers);
								startFragment(KuqunMembersActiveFragment.class, bundle);
							}
						}
						break;
					case R.id.retry:
						loadManagers();
						break;
					default:
						break;
				}
			}
		}
	};
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	
	@Override
	public boolean hasPlayingBar() {
		return false;
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.ch, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		statusLayout=(LinearLayout)findViewById(R.id.on);
		editToggle=(TextView)findViewById(R.id.ol);
		managerCountText=(TextView)findViewById(R.id.om);
		bottomBar=(RelativeLayout)findViewById(R.id.oo);
		managerListView=(SwipeMenuListView)findViewById(R.id.op);
		
		loadingLayout = (LinearLayout)view.findViewById(R.id.kg);
        emptyLayout 	= (LinearLayout)view.findViewById(R.id.kf);
        retryButton = (Button)emptyLayout.findViewById(R.id.retry);
        managerCountText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
        managerCountText.setEnabled(false);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupTitle();
		
		Bundle bundle = getArguments();
		if(bundle != null){
			// getInt returns 0 when "kuqun_id" is absent, and that 0 is then sent as the group id.
			kuqunId=bundle.getInt("kuqun_id");
		}
		
		// Must run before loadManagers and before any menu click, since both send messages to
		// workHandler.
		workHandler = new WorkHandler(getWorkLooper(), this);
        resultHandler = new ResultHandler(this);
		
		editToggle.setOnClickListener(clickListener);
		bottomBar.setOnClickListener(clickListener);
		retryButton.setOnClickListener(clickListener);
		
		memberAdapter=new KuqunMemberAdapter(this);
		memberAdapter.setOnMemberClickListener(adapterCallback);
		managerListView.setAdapter(memberAdapter);
		addIgnoredView(managerListView);
		
		// Every row gets one red swipe item, 115 dp wide, whose index 0 is handled below.
		SwipeMenuCreator creator=new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(
                        getContext());
				item1.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
				item1.setWidth(DeviceUtils.dip2px(getContext(), 115.0F));
                item1.setTitle("取消管理员");
                item1.setTitleSize(14);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
			}
		};
		managerListView.setMenuCreator(creator);
		managerListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// The position is checked against managerList because the list can be null or
					// have changed since the row was drawn.
					if (managerList != null && managerList.size() > 0 && position >= 0 && position < managerList.size()) {
						if (MusicStoreUtil.checkNetwork(getContext())) {
							showProgressDialog();
							// The member id is narrowed to int so it fits in a Message argument;
							// arg2 carries the row position so the reply can remove the same row.
							int removeId = (int) managerList.get(position).getMemberId();
							// Drops any pending removal not yet started, so only the latest swipe
							// is sent.
							workHandler.removeMessages(MSG_REMOVE_ADMIN);
							workHandler.obtainMessage(MSG_REMOVE_ADMIN, removeId, position).sendToTarget();
						}
					}
					break;
				}
			}
		});
		
		loadManagers();
	}
	
	private void setupTitle() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuButtonVisible(false);
        getTitleDelegate().setSearchButtonVisible(false);
        getTitleDelegate().setRightIconVisible(false);
        getTitleDelegate().setTitle("设置管理员");
    }
	

	/**
	 * Without network the retry view is shown at once; otherwise the loading view stays until
	 * ResultHandler or the work handler's catch replaces it.
	 */
	private void loadManagers() {
		if(!MusicStoreUtil.checkNetwork(getContext())){
			showEmpty();
		}else{
			showLoading();
			workHandler.sendEmptyMessage(MSG_REQUEST_ADMIN);
		}
	}

	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Runs each time the fragment returns to the front, so additions to the static managerList
		// made elsewhere appear here.
		if (managerList != null && memberAdapter != null) {
			memberAdapter.setData(managerList);
			memberAdapter.notifyDataSetChanged();
			managerCountText.setText("管理员（" + String.valueOf(managerList.size()) + "/5）");
			if (normalMembers != null && normalMembers.size() > 0 && managerList.size() > 0) {
				for (int i=0; i < managerList.size(); i++) {
					KuQunMember manager = managerList.get(i);
					for (int j=0; j < normalMembers.size(); j++) {
						KuQunMember member = normalMembers.get(j);
						// After remove(j) the next member shifts into slot j, so j-- makes the
						// loop check that slot again; with normalMembers [A, B, C] and B a
						// manager, B is removed at j=1, j drops to 0, and the next pass reads C at
						// index 1.
						if (manager.getMemberId() == member.getMemberId()) {
							normalMembers.remove(j);
							j--;
						}
					}
				}
			}
		}else{
			managerCountText.setText("管理员（0/5）");
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing and nulling here means a new fragment instance starts from an empty state until
		// its own load finishes.
		if(managerList!=null && managerList.size()>0){
			managerList.clear();
		}
		managerList=null;
	}
	
	private KuqunMemberAdapter.OnMemberClickListener adapterCallback=new KuqunMemberAdapter.OnMemberClickListener() {
		
		@Override
		public void onMemberClick(int position) {
			// A tap on a row opens its swipe menu, the same as swiping it.
			if (managerListView != null && position >= 0 && position < managerListView.getCount()) {
				managerListView.smoothOpenMenu(position);
			}
		}
	};
	
	/**
	 * Exactly one of statusLayout, loadingLayout and emptyLayout is visible after any of these
	 * three methods.
	 */
	public void showLoading() {
		statusLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
    }

    public void showEmpty() {
    	statusLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout .setVisibility(View.VISIBLE);
    }

    public void showContent() {
    	statusLayout.setVisibility(View.VISIBLE);
    	loadingLayout.setVisibility(View.GONE);
        emptyLayout .setVisibility(View.GONE);
    }
    
    // Runs the network requests on the work looper
    static class WorkHandler extends Handler {
        /**
         * Held weakly so queued work does not keep a closed fragment alive; a cleared reference
         * makes the message a no-op.
         */
        private final WeakReference<KuqunSetManagerFragment> fragmentRef;

        public WorkHandler(Looper looper, KuqunSetManagerFragment mFragment) {
            super(looper);
            fragmentRef = new WeakReference<KuqunSetManagerFragment>(mFragment);
        }

        @Override
        public void handleMessage(Message msg) {
        	KuqunSetManagerFragment mFragment = fragmentRef.get();
        	if (mFragment == null) {
        		return;
        	}
        	switch (msg.what) {
			case MSG_REMOVE_ADMIN:
				if (!mFragment.busy) {
					int removeId=msg.arg1;
					// Ids of 0 or below are not sent, and no reply is posted for them, so the
					// progress dialog shown on swipe stays open.
					if (removeId>0) {
						mFragment.busy=true; 
						try {
							KuqunResult result = new KuqunManagerRequest().fetchSettings(mFragment.kuqunId, removeId, false);
	                        // If an exception is thrown, the catch posts the reply with no result.
	                        mFragment.resultHandler.removeMessages(MSG_REMOVE_ADMIN);
	                        // The row position from arg2 travels on to the reply, and a null
	                        // result marks failure for ResultHandler.
	                        mFragment.resultHandler.obtainMessage(MSG_REMOVE_ADMIN, 0, msg.arg2, result).sendToTarget();
	        			} catch (Exception e) {
	        				e.printStackTrace();
	        				mFragment.resultHandler.obtainMessage(MSG_REMOVE_ADMIN, 0, msg.arg2, null).sendToTarget();
	        			}
						// Reached after the catch as well, so busy is reset whether or not the
						// request threw.
						mFragment.busy=false;
					}
				}
				break;
			case MSG_REQUEST_ADMIN:
				try {
					// If an exception is thrown here, the catch shows the failed view, with its
					// retry, in place of the loading view.
					ArrayList<KuQunMember> mList = new GroupMemberListProtocol().getMemberList(mFragment.kuqunId);
                    // Removing pending replies first means only the newest member list reaches the
                    // views.
                    mFragment.resultHandler.removeMessages(MSG_REQUEST_ADMIN);
                    mFragment.resultHandler.obtainMessage(MSG_REQUEST_ADMIN, mList).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// Posted to resultHandler so that the view change runs on that handler's
					// thread, not on the work looper.
					mFragment.resultHandler.post(new Runnable() {
						@Override
						public void run() {
							mFragment.showEmpty();
						}
					});
				}
				break;
			default:
				break;
			}
        }
    }
	
	// Applies the request results to the views
	class ResultHandler extends Handler {
		private final WeakReference<KuqunSetManagerFragment> fragmentRef;

	    public ResultHandler(KuqunSetManagerFragment mContext) {
	        fragmentRef = new WeakReference<KuqunSetManagerFragment>(mContext);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	    	switch (msg.what) {
				case MSG_REMOVE_ADMIN:
					dismissProgressDialog();
					KuqunResult result = (KuqunResult) msg.obj;
					if (result != null) {
						// Status 1 counts as success; anything else falls through to the errcode
						// branches.
						if (result.status == 1) {
							int position = msg.arg2;
							// The position is checked again because managerList may have been
							// cleared, nulled or shortened while the request ran.
							if (managerList != null && managerList.size() > 0 && position >= 0 && position < managerList.size()) {
								KuQunMember manager=managerList.get(position);
								managerList.remove(position);
								// Role 0 is set on the removed member before it joins
								// normalMembers, so it is then offered as a normal member in the
								// add picker.
								manager.setRole(0);
								normalMembers.add(manager);
								memberAdapter.setData(managerList);
								memberAdapter.notifyDataSetChanged();
								managerCountText.setText("管理员（" + String.valueOf(managerList.size()) + "/5）");
								// The traced value is the manager count after removal, e.g. "2"
								// when three managers become two.
								BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.KUQUN_CANCEL_MANAGER, String.valueOf(managerList.size())));
							}
						} else if (result.errcode == 0) {
							showToastLong("设置失败");
						} else {
							KuQunUtils.handleErrorCode(result.errcode);
						}
					} else {
						showToastLong("设置失败");
					}
					break;
				case MSG_REQUEST_ADMIN:
					ArrayList<KuQunMember> kuqunMembers = (ArrayList<KuQunMember>) msg.obj;
					// A null or empty list leaves both member lists as they were and only shows
					// the empty counter.
					if (kuqunMembers != null && kuqunMembers.size() > 0) {
						// The static list is reused when it has entries and replaced when it is
						// null or empty.
						if (managerList != null && managerList.size() > 0) {
							managerList.clear();
						} else {
							managerList = new ArrayList<KuQunMember>();
						}
						for (int i=0; i<kuqunMembers.size(); i++) {
							KuQunMember member = kuqunMembers.get(i);
							// Members whose role is neither manager nor normal member go into
							// neither list.
							if (KuqunRoleUtils.isManager(member.getRole())) {
								managerList.add(member);
							} else if (KuqunRoleUtils.isNormalMember(member.getRole())) {
								normalMembers.add(member);
							}
						}
						memberAdapter.setData(managerList);
						memberAdapter.notifyDataSetChanged();
						managerCountText.setText("管理员（" + String.valueOf(managerList.size()) + "/5）");
						managerListView.setVisibility(View.VISIBLE);
					} else {
						managerCountText.setText("管理员（0/5）");
						managerListView.setVisibility(View.GONE);
					}
					// The content view is shown in both branches, so a successful call with no
					// members shows a 0/5 counter rather than the retry view.
					showContent();
					break;
				default:
					break;
			}
	    }
	}
}
