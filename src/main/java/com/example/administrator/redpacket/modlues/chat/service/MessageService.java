/*
 * Keeps one WebSocket connection to the chat server alive for the app, relays each incoming server
 * message to the rest of the app as a broadcast, and plays a short beep for some message types.
 * connectWebSocket builds the client from App.server_host and App.server_port, and the client's
 * callbacks drive the state. onOpen logs in and starts the heartbeat, and onClose and onError
 * schedule reconnects through the handler. send either writes straight to the socket or queues the
 * command and starts a connection, and onOpen flushes that queue. The isClose, isConnect,
 * isCreating and heartFail flags are shared between the handler, the socket callbacks and send,
 * and together they decide when a reconnect is needed.
 */
package com.example.administrator.redpacket.modlues.chat.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.SocketQuitActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service {
    /**
     * Replaced on every reconnect and set to null when the server sends quit or login_fail or the
     * service is destroyed, so callers check it for null before use.
     */
    WebSocketClient mWebSocketClient;

    public static final int HEARTBEAT_INTERVAL=30000;
    public static String MESSAGE="MESSAGE";
    public static String BROADCAST="com.broadcast.set.broadcast";
    /**
     * Holds the msg text of the latest relayed message, which is cleared from the broadcast
     * payload and kept here for readers of this static field.
     */
    public static String receive_message="";

    CountDownTimer countDownTimer;

    boolean isClose;
    boolean isConnect;
    String WEB_URL="203.0.113.10";
    String WEB_PORT="9505";
    boolean isCreating=false;

    private boolean playBeep;

    /**
     * Commands sent while the socket is not usable; onOpen sends them in order after the login
     * frame and then empties the list.
     */
    List<String> commandList=new ArrayList<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Counts heartbeat timers that expired since the last ordinary server message; onMessage and
     * onOpen reset it to 0.
     */
    int heartFail = 0;

    /**
     * Message 1 means reconnect, posted 2000 ms after a close or error. Message 2 means heartbeat:
     * it re-posts itself every HEARTBEAT_INTERVAL and so keeps running until removed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                if(mWebSocketClient == null){
                    Log.e("tag","handleMessage: mWebSocketClient == null");
                }
                connectWebSocket();
            }else if(msg.what==2){
                Log.i("tag","heart message");
                Log.i("tag","{\"action\":\"online\",\"data\":{\"token\":\"***\"}}");
                send("{\"action\":\"online\",\"data\":{\"token\":\"" + UserInfo.getInstance().getToken() + "\"}}");
                handler.sendEmptyMessageDelayed(2,HEARTBEAT_INTERVAL);
                // Each heartbeat starts a 28 s timer that counts one failure when it finishes. If
                // no ordinary message arrives, three heartbeats in a row raise heartFail to 3, and
                // the third timer forces a reconnect.
                countDownTimer = new CountDownTimer(28000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        heartFail ++;
                        if(heartFail == 3){
                            // Marking the socket closed and disconnected lets connectWebSocket get
                            // past its already-connected check and replace the client.
                            isClose = true;
                            isConnect = false;
                            connectWebSocket();
                        }
                    }
                };
                countDownTimer.start();
            }
        }
    };

    private MyBinder binder=new MyBinder();
    public class MyBinder extends Binder {
        public MessageService getService(){
            return MessageService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting the service again only reconnects when there is no client or the last one is
        // closed or not yet open.
        if(mWebSocketClient == null || isClose || !isConnect){
            connectWebSocket();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Synchronized, with isCreating as a second guard, so that the handler, send, the timer and
     * onStartCommand cannot build two clients at once. isCreating is cleared again in onOpen,
     * onClose and onError.
     */
    private synchronized void connectWebSocket() {
        Log.i("tag","connectWebSocket");
        if(isCreating){
            return;
        }
        isCreating = true;
        if(mWebSocketClient != null && !isClose && isConnect){
            return;
        }
        if(mWebSocketClient != null){
            mWebSocketClient.close();
        }
        // The host and port are read from App on every attempt, so a changed server address takes
        // effect at the next reconnect.
        WEB_PORT = App.server_port;
        WEB_URL = App.server_host;
        URI uri;
        try {
            Log.i("tag","ws://"+WEB_URL+":" + WEB_PORT);
            uri = new URI("ws://"+WEB_URL+":" + WEB_PORT);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        // Drops any pending heartbeat so that only the new connection's onOpen restarts it, at
        // most one heartbeat chain.
        handler.removeMessages(2);
        mWebSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                Log.e("WebSocket", "Opened");
                Log.e("WebSocket","{\"action\":\"login\",\"data\":{\"token\":\"***\"}}");
                // Login is sent before the queued commands, so the server sees the token before
                // anything from commandList.
                mWebSocketClient.send("{\"action\":\"login\",\"data\":{\"token\":\""+ UserInfo.getInstance().getToken() +"\"}}");
                isConnect=true;
                isClose=false;
                isCreating=false;
                heartFail = 0;
                handler.sendEmptyMessageDelayed(2,HEARTBEAT_INTERVAL);

                if(commandList.size()>0){
                    for(int i=0;i<commandList.size();i++){
                        mWebSocketClient.send(commandList.get(i));
                    }
                }
                commandList.clear();
            }

            @Override
            public void onMessage(String s) {
                Log.i("WebSocket", "message:"+s);

                try {
                    // Only action is read here. quit and login_fail tear the connection down and
                    // stop the service without relaying anything, and every other action counts as
                    // proof the link is alive.
                    JSONObject jsonObject = new JSONObject(s);
                    String action = jsonObject.getString("action");
                    if(action.equals("quit")){
                        mWebSocketClient.close();
                        mWebSocketClient = null;
                        // Removing every handler message stops both the heartbeat and any pending
                        // reconnect, so the stopped service does not reconnect itself.
                        handler.removeCallbacksAndMessages(null);
                        if(countDownTimer != null){
                            countDownTimer.cancel();
                        }
                        Intent intent = new Intent(getBaseContext(), SocketQuitActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        stopSelf();
                        return;
                    }else if(action.equals("login_fail")){
                        mWebSocketClient.close();
                        mWebSocketClient = null;
                        handler.removeCallbacksAndMessages(null);
                        Intent intent = new Intent(getBaseContext(),SocketQuitActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type","0");
                        startActivity(intent);
                        stopSelf();
                        return;
                    }else{
                        heartFail = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Gson gson = new Gson();
                SocketDataBean socketDataBean= gson.fromJson(s, SocketDataBean.class);

                // The sound preference is read again for each message and defaults to on when it
                // has never been set.
                SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                playBeep = preferences.getBoolean("OPEN_VOICE_NOTICE", true);

                // Chat, group, online and login actions are silent. Every other action beeps, but
                // only when the ringer is in normal mode.
                if(socketDataBean.getAction().equals("send")||socketDataBean.getAction().equals("qun_send")||socketDataBean.getAction().equals("online")||socketDataBean.getAction().equals("login")){//聊天信息
                }else{
                    //关闭提示音
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                        playBeep = false;
                    }
                    initBeepSound();
                    playBeepSound();
                }

                receive_message=socketDataBean.getData().getMsg();
                // The text travels only through receive_message. The broadcast JSON carries the
                // bean with an empty msg.
                socketDataBean.getData().setMsg("");
                Intent intent = new Intent(BROADCAST);
                String str_json= gson.toJson(socketDataBean);
                intent.putExtra(MESSAGE, str_json);
                sendBroadcast(intent, null);
            }

            @Override
            public void onClose(int i, String s, boolean b) {
                Log.e("WebSocket", "Closed " + s+"boolean->"+b);
                isConnect=false;
                isCreating=false;
                // The reconnect is scheduled only when the flag from java_websocket reports that
                // the remote side closed the connection. A close started locally, such as in the
                // quit path, does not retry.
                if(b) {
                    isClose=true;
                    Message message =handler.obtainMessage(1);
                    handler.sendMessageDelayed(message,2000);
                }
            }

            @Override
            public void onError(Exception e) {
                isCreating=false;
                Log.e("WebSocket", "Error " + e.getMessage());
                // After an error, the retry is skipped only if isClose was already set. A later
                // onClose with the remote flag schedules its own retry.
                if(!isClose){
                    Message message =handler.obtainMessage(1);
                    handler.sendMessageDelayed(message,2000);
                }
            }
        };
        mWebSocketClient.connect();
    }


    private MediaPlayer mediaPlayer;
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * The player is built once, lazily, and reused for every later beep. If setup throws
     * IOException it is released and left null, and playBeepSound then does nothing.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // The player volume is set to BEEP_VOLUME, one tenth of full, on both the left and
                // right channels.
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSound() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding on completion lets the next start() replay the beep from the beginning
            // without preparing the player again.
            mediaPlayer.seekTo(0);
        }
    };


    public void send(String command){
        // A command that arrives while the socket is unusable is kept rather than dropped. It goes
        // out after the next successful onOpen, following the login frame.
        if(mWebSocketClient == null || isClose || !isConnect){
            commandList.add(command);
            connectWebSocket();
        }else{
            Log.i("tag","send"); // a command may hold the token
            mWebSocketClient.send(command);
        }
    }



    /**
     * Only logs connectivity changes for Wi-Fi and mobile networks and does not touch the socket.
     * Its strings come from getConnectionType, and any other network type gives an empty label.
     */
    public class NetWorkChangReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            Log.i("TAG", getConnectionType(networkInfo.getType()) + "连上");
                        }
                    } else {
                        Log.i("TAG", getConnectionType(networkInfo.getType()) + "断开");
                    }
                }
            }
        }

        private String getConnectionType(int type) {
            String connType = "";
            if (type == ConnectivityManager.TYPE_MOBILE) {
                connType = "3G网络数据";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                connType = "WIFI网络";
            }
            return connType;
        }
    }

    @Override
    public void onDestroy() {
        // Handler messages and the timer are stopped before the socket is closed, so no heartbeat
        // or reconnect can run against a closed or null client.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(mWebSocketClient != null){
            mWebSocketClient.close();
            mWebSocketClient = null;
        }
        super.onDestroy();
    }
}
