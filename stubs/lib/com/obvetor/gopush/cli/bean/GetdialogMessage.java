/*
 * Small working replacement of the maker's push client (com.obvetor.gopush.cli) for this build,
 * which no registry serves: only the members this app uses.
 */
package com.obvetor.gopush.cli.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs the push server reports for the logged-in user right after login. GoPushCliHelper
 * posts each {@link Data} under the EventBus tag "DialogMessage".
 */
public class GetdialogMessage {
    private List<Data> DATA = new ArrayList<Data>();

    public List<Data> getDATA() {
        return DATA;
    }

    /** One dialog: its id, the other side's uid, whether it is closed, and its newest message mid. */
    public static class Data {
        private String DIALOGID;
        private String UID;
        private String ISCLOSE;
        private long MID;

        public String getDIALOGID() {
            return DIALOGID;
        }

        public void setDIALOGID(String DIALOGID) {
            this.DIALOGID = DIALOGID;
        }

        public String getUID() {
            return UID;
        }

        public void setUID(String UID) {
            this.UID = UID;
        }

        public String getISCLOSE() {
            return ISCLOSE;
        }

        public void setISCLOSE(String ISCLOSE) {
            this.ISCLOSE = ISCLOSE;
        }

        public long getMID() {
            return MID;
        }

        public void setMID(long MID) {
            this.MID = MID;
        }
    }
}
