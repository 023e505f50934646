/*
 * Small working replacement of the maker's push client (com.obvetor.gopush.cli) for this build,
 * which no registry serves: only the members this app uses. It speaks the line protocol of the
 * project's stub server (stubs/server, stub.PushServer), not the maker's.
 */
package com.obvetor.gopush.cli;

import com.obvetor.gopush.cli.bean.GetdialogMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one TCP connection to the push server for one user and reports everything through
 * EventBus tags: "onOpen" (String connection token), "Login" / "LoginError" (Boolean), "DialogMessage"
 * (GetdialogMessage.Data, one per dialog), "offLineMsg" (ArrayList of PUSHMESSAGE queued after the
 * last mid), "LineMsg" (PUSHMESSAGE), "PushEeeor" (String id of a message that could not be
 * published), "Error" (String) and "closing" (Boolean, the server side went away).
 * <p>
 * Protocol: one JSON object per line, UTF-8, field "op" names the line.
 * Server: open{token}, login{ok, desc}, dialogs{dialogs[]}, offline{msgs[]}, msg{msg},
 * ack{id, ok, desc, mid}, pong, kick (a newer login of the same uid replaced this connection).
 * Client: login{uid, sid, mid, pmid, heartbeat, offline}, publish{id, dialogId, platform, message},
 * ping, signout. A message is {mid, msg{MESSAGE, MID, DIALOGID, SENDER{UID}}}.
 */
public class GoPushCliHelper {
    private final String host;
    private final int port;
    private final String uid;
    private final String sid;
    private final int heartbeat;
    private final long pmid;
    /** Newest message mid received; the next login asks for the messages after it. */
    private volatile long mid;

    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /** Ids of published messages the server has not acknowledged yet. */
    private final Set<String> pending = new LinkedHashSet<String>();
    private Socket socket;
    private Writer out;
    /** Bumped on each start and signout so a replaced connection reports nothing more. */
    private int generation;

    /**
     * @param heartbeat seconds between pings while the line is idle; no answer within another
     *                  period counts as a lost connection
     * @param mid       mid of the newest message already received (0 for none)
     * @param pmid      sent with the login for the server's public channel (the stub has none)
     */
    public GoPushCliHelper(String host, int port, String uid, String sid, int heartbeat, long mid, long pmid) {
        this.host = host;
        this.port = port;
        this.uid = uid;
        this.sid = sid;
        this.heartbeat = heartbeat;
        this.mid = mid;
        this.pmid = pmid;
    }

    /** Connects and logs in in the background, asking for the offline messages after the mid. */
    public void start() {
        start(false, true);
    }

    /**
     * @param reconnect drop a connection that is still open and make a new one; without it a start
     *                  while connected does nothing
     * @param offline   ask the server for the messages queued after the newest mid received
     */
    public void start(boolean reconnect, final boolean offline) {
        final int gen;
        synchronized (this) {
            if (socket != null && !socket.isClosed()) {
                if (!reconnect) {
                    return;
                }
                closeSocket();
            }
            gen = ++generation;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection(gen, offline);
            }
        }, "GoPushCli-" + uid);
        thread.setDaemon(true);
        thread.start();
    }

    /** Logs out on the server and closes the connection without reporting "closing". */
    public void signout() {
        synchronized (this) {
            generation++;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send(new JSONObject().put("op", "signout"));
                } catch (Exception e) {
                    // The connection is closed below either way.
                }
                synchronized (GoPushCliHelper.this) {
                    closeSocket();
                }
            }
        });
    }

    /**
     * Sends one chat message into a dialog. The text sent is {"TYPE": type, "DATA": {MESSAGE,
     * MESSAGE_TYPE, VOICETIME}}, with PLATFORM beside it on the line. A message that cannot be sent
     * or that the server refuses comes back as its MessageID under "PushEeeor".
     */
    public void publisher(final String type, final String message, final String DIALOGID, final String MESSAGE_TYPE,
                          final String PLATFORM, final String VOICETIME, final String MessageID) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("MESSAGE", message);
                    data.put("MESSAGE_TYPE", MESSAGE_TYPE);
                    data.put("VOICETIME", VOICETIME);
                    JSONObject text = new JSONObject();
                    text.put("TYPE", type);
                    text.put("DATA", data);
                    JSONObject line = new JSONObject();
                    line.put("op", "publish");
                    line.put("id", MessageID);
                    line.put("dialogId", DIALOGID);
                    line.put("platform", PLATFORM);
                    line.put("message", text.toString());
                    synchronized (pending) {
                        pending.add(MessageID);
                    }
                    send(line);
                } catch (Exception e) {
                    synchronized (pending) {
                        pending.remove(MessageID);
                    }
                    EventBus.getDefault().post(MessageID, "PushEeeor");
                }
            }
        });
    }

    private void runConnection(int gen, boolean offline) {
        Socket s = new Socket();
        boolean loggedIn = false;
        boolean loginRefused = false;
        boolean kicked = false;
        try {
            s.connect(new InetSocketAddress(host, port), 10000);
            s.setSoTimeout(heartbeat * 1000);
            synchronized (this) {
                if (gen != generation) {
                    s.close();
                    return;
                }
                socket = s;
                out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            JSONObject login = new JSONObject();
            login.put("op", "login");
            login.put("uid", uid);
            login.put("sid", sid);
            login.put("mid", mid);
            login.put("pmid", pmid);
            login.put("heartbeat", heartbeat);
            login.put("offline", offline);
            send(login);
            boolean pinged = false;
            while (true) {
                String text;
                try {
                    text = in.readLine();
                } catch (SocketTimeoutException e) {
                    if (pinged) {
                        throw new IOException("no answer from the push server within " + heartbeat * 2 + " s");
                    }
                    send(new JSONObject().put("op", "ping"));
                    pinged = true;
                    continue;
                }
                if (text == null) {
                    break;
                }
                pinged = false;
                if (text.trim().length() == 0) {
                    continue;
                }
                JSONObject line = new JSONObject(text);
                String op = line.getString("op");
                if (!current(gen)) {
                    return;
                }
                if ("open".equals(op)) {
                    EventBus.getDefault().post(line.optString("token"), "onOpen");
                } else if ("login".equals(op)) {
                    if (line.optBoolean("ok")) {
                        loggedIn = true;
                        EventBus.getDefault().post(Boolean.TRUE, "Login");
                    } else {
                        loginRefused = true;
                        EventBus.getDefault().post(Boolean.FALSE, "LoginError");
                    }
                } else if ("dialogs".equals(op)) {
                    GetdialogMessage dialogs = readDialogs(line.getJSONArray("dialogs"));
                    for (GetdialogMessage.Data data : dialogs.getDATA()) {
                        EventBus.getDefault().post(data, "DialogMessage");
                    }
                } else if ("offline".equals(op)) {
                    JSONArray msgs = line.getJSONArray("msgs");
                    ArrayList<PUSHMESSAGE> list = new ArrayList<PUSHMESSAGE>();
                    for (int i = 0; i < msgs.length(); i++) {
                        list.add(readMessage(msgs.getJSONObject(i)));
                    }
                    if (!list.isEmpty()) {
                        EventBus.getDefault().post(list, "offLineMsg");
                    }
                } else if ("msg".equals(op)) {
                    EventBus.getDefault().post(readMessage(line.getJSONObject("msg")), "LineMsg");
                } else if ("kick".equals(op)) {
                    // Replaced by a newer login of the same uid: end without "closing".
                    kicked = true;
                    break;
                } else if ("ack".equals(op)) {
                    String id = line.optString("id");
                    synchronized (pending) {
                        pending.remove(id);
                    }
                    if (!line.optBoolean("ok")) {
                        EventBus.getDefault().post(id, "PushEeeor");
                    }
                }
            }
        } catch (IOException e) {
            if (current(gen)) {
                EventBus.getDefault().post(e.toString(), "Error");
            }
        } catch (JSONException e) {
            if (current(gen)) {
                EventBus.getDefault().post(e.toString(), "Error");
            }
        } finally {
            synchronized (this) {
                if (socket == s) {
                    closeSocket();
                }
            }
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
        if (current(gen)) {
            failPending();
            if (loggedIn && !loginRefused && !kicked) {
                EventBus.getDefault().post(Boolean.TRUE, "closing");
            }
        }
    }

    private synchronized boolean current(int gen) {
        return gen == generation;
    }

    /** Reports every message still waiting for its ack as not published. */
    private void failPending() {
        ArrayList<String> ids;
        synchronized (pending) {
            ids = new ArrayList<String>(pending);
            pending.clear();
        }
        for (String id : ids) {
            EventBus.getDefault().post(id, "PushEeeor");
        }
    }

    private PUSHMESSAGE readMessage(JSONObject json) throws JSONException {
        long messageMid = json.getLong("mid");
        JSONObject msg = json.getJSONObject("msg");
        PUSHMESSAGE.Sender sender = new PUSHMESSAGE.Sender(msg.getJSONObject("SENDER").getString("UID"));
        PUSHMESSAGE message = new PUSHMESSAGE(messageMid, new PUSHMESSAGE.Msg(msg.getString("MESSAGE"),
                msg.getString("MID"), msg.getString("DIALOGID"), sender));
        if (messageMid > mid) {
            mid = messageMid;
        }
        return message;
    }

    private GetdialogMessage readDialogs(JSONArray array) throws JSONException {
        GetdialogMessage dialogs = new GetdialogMessage();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            GetdialogMessage.Data data = new GetdialogMessage.Data();
            data.setDIALOGID(json.getString("DIALOGID"));
            data.setUID(json.getString("UID"));
            data.setISCLOSE(json.getString("ISCLOSE"));
            data.setMID(json.optLong("MID"));
            dialogs.getDATA().add(data);
        }
        return dialogs;
    }

    private void send(JSONObject line) throws IOException {
        Writer w;
        synchronized (this) {
            w = out;
        }
        if (w == null) {
            throw new IOException("not connected to the push server");
        }
        synchronized (w) {
            w.write(line.toString());
            w.write('\n');
            w.flush();
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
        socket = null;
        out = null;
    }
}
