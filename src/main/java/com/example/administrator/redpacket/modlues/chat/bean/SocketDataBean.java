/*
 * Model for a chat server message: an action plus data holding msg and nickname. setMsg lets
 * MessageFragment.receive swap in MessageService.receive_message as the text before display.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

/**
 * 聊天服务器推送的消息:{"action":"...","data":{...}}
 */
public class SocketDataBean {
    private String action;
    private DataBean data;

    public String getAction() {
        return action;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String msg;
        private String nickname;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
