/*
 * Debug-screen delegate that wires four buttons and two text inputs to the PK game socket and to
 * playback settings. bindViews must run before any click, because handleClick uses the stored
 * activity and inputs. The buttons enter a room (only with a positive user id), join a game by the
 * id typed or a default, finish the game, or set a BGM mode from a number from 0 to 10. The
 * PkGameCallback methods only write debug logs.
 */
package com.zaltatro.android.kuqun.socket.debug;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.kuqun.IDebugDelegate;
import com.zaltatro.android.kuqun.kuqunchat.pk.message.BaseGameMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.socket.PkGameCallback;
import com.zaltatro.android.kuqun.kuqunchat.pk.socket.PkGameSocketManager;
import com.zaltatro.android.kuqun.msgsocket.connect.PkConfigItem;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;

public class DebugDelegate
        implements View.OnClickListener, PkGameCallback, IDebugDelegate
{
    private EditText roomInput;
    private EditText valueInput;
    private DelegateActivity activity;

    /**
     * The activity is kept for toasts, and each button routes its clicks through onClick.
     */
    public void bindViews(DelegateActivity delegator)
    {
        this.activity = delegator;
        ((TextView)delegator.findViewById(2131888631)).setOnClickListener(this);
        ((TextView)delegator.findViewById(2131888632)).setOnClickListener(this);
        ((TextView)delegator.findViewById(2131888629)).setOnClickListener(this);
        ((TextView)delegator.findViewById(2131888633)).setOnClickListener(this);
        this.roomInput = ((EditText)delegator.findViewById(2131888630));
        this.valueInput = ((EditText)delegator.findViewById(2131888634));
    }

    public void closeSocket()
    {
        PkGameSocketManager.release();
    }

    public void handleClick(View v)
    {
        // Entering a room needs a user id above 0; this object is registered as the callback
        // before entering, so connection and message events reach the logging methods below.
        if (v.getId() == 2131888631) {
            long id = EnvironmentHelper.getUserId();
            if (id > 0L) {
                PkGameSocketManager.getInstance().setCallback(this);
                String channel = "1122";
                ArrayList<PkConfigItem> servers = new ArrayList<PkConfigItem>();
                servers.add(new PkConfigItem(""));
                servers.add(new PkConfigItem(""));
                PkGameSocketManager.getInstance().enterRoom(servers, channel, true);
            } else {
                this.activity.showToast("");
            }
        } else if (v.getId() == 2131888632) {
            // An empty input falls back to game id "1122".
            String bid = this.roomInput.getText().toString();
            if (TextUtils.isEmpty(bid)) {
                bid = "1122";
            }
            PkGameSocketManager.getInstance().joinGame(bid);
        } else if (v.getId() == 2131888629) {
            PkGameSocketManager.getInstance().finishGame();
        } else if (v.getId() == 2131888633) {
            // Empty input means 0; a value outside 0 to 10 shows a toast and becomes 0; 1000 is
            // then added, so "7" sets mode 1007. Non-numeric input throws NumberFormatException,
            // which is logged, and no mode is set.
            String value = this.valueInput.getText().toString();
            try {
                if (TextUtils.isEmpty(value)) {
                    value = "0";
                }
                int val = Integer.valueOf(value).intValue();
                if ((val < 0) || (val > 10)) {
                    this.activity.showToast("超过边界，设置为默认值0");
                    val = 0;
                }
                val += 1000;
                KuqunPlaybackHelper.setBgmMode(val);
            } catch (Exception e) {
                DebugLog.logException("orinlog", e);
            }
        }
    }

    @Override
    public void onConnect(boolean connect)
    {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("orinlog", " KuqunDebugDelegate.onConnect -- :" + connect);
        }
    }

    @Override
    public void onSendMsgAlwaysFail(String r)
    {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("orinlog", " KuqunDebugDelegate.onSendMsgAlwaysFail -- :" + r);
        }
    }

    @Override
    public void onFail(int code, String error)
    {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("orinlog", " KuqunDebugDelegate.onFail -- :" + code + " error" + error);
        }
    }

    @Override
    public void onPushMsg(ArrayList<BaseGameMsg> msgs)
    {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("orinlog", " KuqunDebugDelegate.onPushMsg -- :" + msgs);
        }
    }

    @Override
    public void onClick(View v)
    {
        // A failure in click tracking is swallowed, so the click is still handled.
        try
        {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable e) {}
        handleClick(v);
    }
}
