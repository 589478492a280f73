package com.obsavex.clear.ui.notifications;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obsavex.clear.R;
import com.obsavex.clear.WebLayout;
import com.obsavex.clear.entity.http.InformationBean;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;

/**
 * The web tab: shows the config's clearurl in AgentWeb; back steps through its history first.
 */
public class NotificationsFragment extends Fragment {

    private LinearLayout linearLayout;
    private AgentWeb agentWeb;
    private String url;

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);
        linearLayout = root.findViewById(R.id.linearlayout);
        refreshWeb();
        return root;
    }

    /**
     * Takes the web address from the fetched config; the page loads once the view exists.
     */
    public void setClearUrl(InformationBean informationBean) {
        if (informationBean == null || informationBean.data == null) {
            return;
        }
        url = informationBean.data.clearurl;
        refreshWeb();
    }

    private void refreshWeb() {
        if (agentWeb != null || linearLayout == null || TextUtils.isEmpty(url)) {
            return;
        }
        agentWeb = AgentWeb.with(getActivity())
                .setAgentWebParent(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(new WebLayout(getActivity()))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);
    }

    /**
     * Goes one page back in the web history; false when there is none, so the screen handles back.
     */
    public boolean isback() {
        return agentWeb != null && agentWeb.back();
    }

    /**
     * Called when another tab is shown: pauses the page (media, scripts) until the tab shows again.
     */
    public void stopWeb() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    public void onDestroyView() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
            agentWeb = null;
        }
        super.onDestroyView();
    }
}
