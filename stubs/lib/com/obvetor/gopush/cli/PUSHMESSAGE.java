/*
 * Small working replacement of the maker's push client (com.obvetor.gopush.cli) for this build,
 * which no registry serves: only the members this app uses.
 */
package com.obvetor.gopush.cli;

/**
 * One message delivered by the push server, online (tag "LineMsg") or from the offline queue (tag
 * "offLineMsg"). {@link #getMid()} is the server's sequence number, which the next login resumes
 * after; {@link #getMsg()} carries the message text, its MID (ms x 10000 as text), dialog and sender.
 */
public class PUSHMESSAGE {
    private long mid;
    private Msg msg;

    public PUSHMESSAGE(long mid, Msg msg) {
        this.mid = mid;
        this.msg = msg;
    }

    public long getMid() {
        return mid;
    }

    public Msg getMsg() {
        return msg;
    }

    /** The message body: MESSAGE is the JSON text {"TYPE":..,"DATA":{..}} written by the sender. */
    public static class Msg {
        private String MESSAGE;
        private String MID;
        private String DIALOGID;
        private Sender SENDER;

        public Msg(String MESSAGE, String MID, String DIALOGID, Sender SENDER) {
            this.MESSAGE = MESSAGE;
            this.MID = MID;
            this.DIALOGID = DIALOGID;
            this.SENDER = SENDER;
        }

        public String getMESSAGE() {
            return MESSAGE;
        }

        public String getMID() {
            return MID;
        }

        public String getDIALOGID() {
            return DIALOGID;
        }

        public Sender getSENDER() {
            return SENDER;
        }
    }

    /** Who sent the message: the IM uid, which is the contacts' ID. */
    public static class Sender {
        private String UID;

        public Sender(String UID) {
            this.UID = UID;
        }

        public String getUID() {
            return UID;
        }
    }
}
