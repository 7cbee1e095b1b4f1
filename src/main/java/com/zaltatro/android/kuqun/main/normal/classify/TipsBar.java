/*
 * Shows a remotely configured tip banner holding a text, an optional link and a role flag read
 * from ConfigManager. The constructor loads the config, getView inflates the bar hidden, and
 * updateVisibility, which needs getView to have run first, shows it only when the text is
 * non-empty and KuqunUtils accepts the role flag. A click records a trace, opens the configured
 * URL in a web page when there is one and clears the is_show_tips preference.
 */
package com.zaltatro.android.kuqun.main.normal.classify;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.widget.SkinBEIconText;
import com.zaltatro.android.kuqun.main.KuqunPreference;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.framework.module.locator.ServiceLocator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

public class TipsBar {

	private ViewGroup parent;
	private View root;
	private View container;
	private TextView textView;
	private SkinBEIconText iconText;
	private DelegateFragment fragment;

	/**
	 * Replaced by the config value in the constructor, so this initial value is never read.
	 */
	private int tipsFlags = 3;
	private String tipsText;
	private String tipsUrl;

	public TipsBar(DelegateFragment fragment, ViewGroup parent) {
		this.fragment = fragment;
		this.parent = parent;
		loadConfig();
	}


	/**
	 * Inflates against the parent without attaching it; the container starts hidden until
	 * updateVisibility shows it.
	 */
	public View getView(){
		if (root == null ){
			root = LayoutInflater.from(fragment.getContext()).inflate(R.layout.en, parent, false);
			container = root.findViewById(R.id.a20);
			container.setVisibility(View.GONE);
			iconText = (SkinBEIconText) root.findViewById(R.id.a23);
			textView = (TextView) root.findViewById(R.id.a24);
		}
		return root;
	}

	private void loadConfig(){
		// Falls back to 2 when the role key is not configured.
		tipsFlags = ConfigManager.getInstance().getInt(AppConfigKeys.KUQUN_TIPS_SHOW_ROLE, 2);
		tipsText = ConfigManager.getInstance().getString(AppConfigKeys.KUQUN_TIPS_TEXT);
		tipsUrl = ConfigManager.getInstance().getString(AppConfigKeys.KUQUN_TIPS_URL);
	}

	/**
	 * When refreshConfig is true the config is read again first. The arrow icon and the click
	 * listener exist only when a URL is configured, so a tip without a link is shown but does
	 * nothing when tapped.
	 */
	public void updateVisibility(boolean refreshConfig){
		if (refreshConfig) {
			loadConfig();
		}
		boolean hasRole = KuqunUtils.isValidRole(tipsFlags);
		if (!TextUtils.isEmpty(tipsText) && hasRole){
			container.setVisibility(View.VISIBLE);
			textView.setText(tipsText);
			iconText.setVisibility(TextUtils.isEmpty(tipsUrl) ? View.GONE : View.VISIBLE);
			container.setOnClickListener(TextUtils.isEmpty(tipsUrl) ? null : clickListener);
		}else{
			container.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks the role flag only, not whether any text is configured.
	 */
	public boolean isTipsEnabled(){
		return KuqunUtils.isValidRole(tipsFlags);
	}

	/**
	 * False until getView has created the container.
	 */
	public boolean isShowing(){
		return (container != null && container.getVisibility() == View.VISIBLE);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				DataCollector.getInstance().collectClick(v);
			} catch (Throwable e) {
				// click collection must never block the click itself
			}
			handleClick(v);
		}

		private void handleClick(View v) {
			BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceKeys.KUQUN_TIPS_CLICK));
			if (!TextUtils.isEmpty(tipsUrl)) {
				IKugouWebUtilsDele dele = ServiceLocator.getInstance().get(IKugouWebUtilsDele.class);
				dele.openWebFragment(KuqunUtils2.formatTitle(fragment.getString(2131428090)), tipsUrl);
			}
			// Runs after every click, whether or not a page was opened.
			KuqunPreference.getInstance().setBoolean("is_show_tips", false);
		}
	};
}
