/*
 * Keeps a websocket connection alive with ping frames driven by a Handler. setActive(true) resets
 * the ping counter, starts a HandlerThread and schedules message 1 for 60 s later; each message 1
 * calls sendPing, which sends a ping when connected, counts it and schedules another try in 3 s.
 * onPong resets the counter and either closes the connection (codes 501, 502) or schedules the
 * next heartbeat in 60 s. After three pings go unanswered, the next tick closes the connection.
 * setListener and setActive(true) must come before onPong, because handler and listener are null
 * until then.
 */
package com.zaltatro.android.kuqun.msgsocket.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.utils.DebugLog;

import java.nio.ByteBuffer;

import org.java_websocket.framing.PingFrame;

public class PingPongMode implements Heartbeat
{
    private boolean running;
    private Heartbeat.Callback listener;
    private PingHandler handler;
    private HandlerThread thread;
    /**
     * Pings sent since the last pong or activation; reaching 3 makes the next tick close the
     * connection.
     */
    private int pingCount;

    private boolean isRunning()
    {
        return this.running;
    }

    private void startThread()
    {
        // The existing thread is reused while it is alive; a new one, with a new handler, is
        // created only when none exists or the old one has quit.
        if ((this.thread == null) || (!this.thread.isAlive())) {
            this.thread = new HandlerThread("PingPonMode");
            this.thread.start();
            this.handler = new PingHandler(this.thread.getLooper());
        }
    }

    private void stopThread()
    {
        if ((this.thread != null) && (this.thread.isAlive())) {
            // Pending ticks are removed before quitting, so none fire after deactivation.
            this.handler.removeCallbacksAndMessages(null);
            this.thread.quit();
        }
    }

    @Override
    public void setActive(boolean active)
    {
        // The handler checks this flag, so a message that is still delivered after
        // setActive(false) does nothing.
        this.running = active;
        if (active) {
            this.pingCount = 0;
            startThread();
            scheduleHeartbeat();
        } else {
            stopThread();
        }
    }

    @Override
    public void onPong(int code)
    {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("MsgSocketLog", " PingPonMode.onReceivePong -- :" + code);
        }
        this.pingCount = 0;
        // The 3 s retry is cancelled because a pong arrived.
        this.handler.removeMessages(1);
        if (code == 502)
        {
            this.listener.closeConnection();
        } else if (code == 501)
        {
            this.listener.closeConnection();
        } else {
            scheduleHeartbeat();
        }
    }

    private void scheduleHeartbeat()
    {
        // Removing before sending keeps at most one pending tick, so heartbeat and retry never run
        // side by side.
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 60000L);
    }

    private void scheduleRetry()
    {
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 3000L);
    }

    @Override
    public void setListener(Heartbeat.Callback listener)
    {
        this.listener = listener;
    }

    private void sendPing()
    {
        if (this.pingCount >= 3) {
            this.listener.closeConnection();
            return;
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("MsgSocketLog", " PingPonMode.sendPing -- 准备发送ping:" + this.listener.isConnected());
        }
        // When the listener reports no connection, no ping is sent and nothing is rescheduled, so
        // ticks stop until onPong or setActive(true) starts them again.
        if (this.listener.isConnected()) {
            PingFrame frame = new PingFrame();
            try {
                frame.setPayload(ByteBuffer.wrap(org.java_websocket.util.Charsetfunctions.utf8Bytes("")));
                frame.setFin(true);
                frame.setTransferemasked(true);
            }
            catch (RuntimeException ex) {
                DebugLog.logException(ex);
            }
            this.listener.getSocketClient().sendFrame(frame);
            this.pingCount += 1;
            scheduleRetry();
        }
    }

    public class PingHandler
            extends Handler
    {
        public PingHandler(Looper looper)
        {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Ticks that arrive after deactivation are dropped.
            if (!PingPongMode.this.isRunning()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    PingPongMode.this.sendPing();
                    break;
            }
        }
    }
}
