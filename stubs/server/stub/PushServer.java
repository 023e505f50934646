/*
 * Part of the project's stub server: the chat push server, in the line protocol of the
 * replacement push client com.obvetor.gopush.cli.
 */
package stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat push server the app's push client (stubs/lib com.obvetor.gopush.cli.GoPushCliHelper)
 * connects to. One JSON object per line, UTF-8, "op" names the line:
 * <pre>
 * server: {"op":"open","token":T}                          on connect
 * client: {"op":"login","uid":U,"sid":S,"mid":M,"pmid":P,"heartbeat":H,"offline":true}
 * server: {"op":"login","ok":true} | {"op":"login","ok":false,"desc":D} (then closes)
 * server: {"op":"dialogs","dialogs":[{"DIALOGID","UID","ISCLOSE","MID"}]}   after a login
 * server: {"op":"offline","msgs":[message...]}   messages to U with mid greater than M
 * server: {"op":"msg","msg":message}             online delivery
 * client: {"op":"publish","id":I,"dialogId":D,"platform":P,"to":U2,"message":TEXT}  ("to" opens a dialog)
 * server: {"op":"ack","id":I,"ok":true,"mid":M2,"dialogId":D} | {"op":"ack","id":I,"ok":false,"desc":..}
 * client: {"op":"ping"}  server: {"op":"pong"}
 * client: {"op":"signout"}                       server closes
 * server: {"op":"kick"}                          a newer login of the same uid replaced this one
 * message = {"mid":M,"msg":{"MESSAGE":TEXT,"MID":"M","DIALOGID":D,"SENDER":{"UID":U}}}
 * </pre>
 * A teacher logs in with its UID and the SESSION_ID of its latest login.do; a parent with its
 * contacts ID and the IM_SID from the seed. A dialog joins one teacher and one parent of a child in
 * the teacher's class; a parent opens it by publishing with "to" = the teacher's UID. The dialogs
 * are the seed's "chat" section "dialogs" (DIALOGID, TEACHER_UID, PARENT_UID, ISCLOSE), shared
 * with ChatApi; a closed one refuses messages. Its "messages" (DIALOGID, FROM, TIME, MESSAGE_TYPE,
 * MESSAGE or FILE, a key of the file host, VOICETIME) were sent before the start. Every message is
 * kept, so a later login gets what it missed after its mid. Mids are the send time in ms times
 * 10000 plus a counter, increasing. Tests play a parent through {@link ParentClient} and take the
 * server down and up again through {@link #current()}.
 */
public class PushServer {
    private static volatile PushServer current;
    private final State state;
    private final InetAddress bind;
    private int port;
    private ServerSocket serverSocket;
    private Thread acceptThread;
    /** Logged-in connections by uid. */
    private final Map<String, Connection> online = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final List<Map<String, Object>> dialogs;
    private long lastMid;
    private int dialogCounter;
    private volatile boolean running;

    PushServer(State state, InetAddress bind, int port) throws IOException {
        this.state = state;
        this.bind = bind;
        this.port = port;
        dialogs = state.list("chat", "dialogs");
        dialogCounter = dialogs.size();
        for (Map<String, Object> seeded : state.list("chat", "messages")) {
            Map<String, Object> dialog = State.find(dialogs, "DIALOGID", State.str(seeded, "DIALOGID"));
            String from = State.str(seeded, "FROM");
            String to = from.equals(dialog.get("TEACHER_UID")) ? State.str(dialog, "PARENT_UID") : State.str(dialog, "TEACHER_UID");
            String text = seeded.containsKey("FILE") ? state.fileUrl(State.str(seeded, "FILE")) : State.str(seeded, "MESSAGE");
            long mid = Math.max(StubServer.parseDate(State.str(seeded, "TIME")) * 10000, lastMid + 1);
            store(dialog, from, to, messageText(State.str(seeded, "MESSAGE_TYPE"), text, State.str(seeded, "VOICETIME")), mid);
        }
        up();
        current = this;
    }

    /** The push server of the stub started last (null before any). */
    public static PushServer current() {
        return current;
    }

    public int port() {
        return port;
    }

    /** Whether the uid has a logged-in connection. */
    public boolean isOnline(String uid) {
        return online.containsKey(uid);
    }

    /** Listens again after {@link #stop()}, on the same port and with the same messages. */
    public synchronized void up() throws IOException {
        if (running) {
            return;
        }
        serverSocket = new ServerSocket(port, 50, bind);
        port = serverSocket.getLocalPort();
        running = true;
        ServerSocket listening = serverSocket;
        acceptThread = new Thread(() -> acceptLoop(listening), "stub-push-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** Goes away as a crashed server would: stops listening and drops every connection. */
    public synchronized void stop() {
        running = false;
        try {
            serverSocket.close();
            // The port is free once the thread blocked in accept() has left it.
            acceptThread.join(5000);
        } catch (IOException e) {
            // closing anyway
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (Connection connection : new ArrayList<>(online.values())) {
            connection.close();
        }
    }

    private void acceptLoop(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                Socket socket = listening.accept();
                Connection connection = new Connection(socket);
                Thread thread = new Thread(connection::run, "stub-push-conn");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!listening.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores a message from a uid into a dialog (or opens the dialog with "to" when dialogId is
     * empty) and delivers it to the other side when it is online. Returns the ack line.
     */
    public Map<String, Object> publish(String fromUid, String dialogId, String toUid, String text) {
        Map<String, Object> message;
        String recipient;
        synchronized (state) {
            Map<String, Object> dialog = State.find(dialogs, "DIALOGID", dialogId);
            if (dialog == null && toUid != null && !toUid.isEmpty()) {
                dialog = openDialog(fromUid, toUid);
            }
            if (dialog == null) {
                return ack(false, "no such dialog");
            }
            if (fromUid.equals(dialog.get("TEACHER_UID"))) {
                recipient = (String) dialog.get("PARENT_UID");
            } else if (fromUid.equals(dialog.get("PARENT_UID"))) {
                recipient = (String) dialog.get("TEACHER_UID");
            } else {
                return ack(false, "not in this dialog");
            }
            if ("TRUE".equals(dialog.get("ISCLOSE"))) {
                return ack(false, "dialog closed");
            }
            message = store(dialog, fromUid, recipient, text, Math.max(System.currentTimeMillis() * 10000, lastMid + 1));
            // Delivered under the lock, so a login scanning for missed messages sees it once.
            Connection connection = online.get(recipient);
            if (connection != null) {
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("op", "msg");
                line.put("msg", wire(message));
                connection.send(line);
            }
        }
        Map<String, Object> ack = ack(true, null);
        ack.put("mid", message.get("mid"));
        ack.put("dialogId", ((Map<?, ?>) message.get("msg")).get("DIALOGID"));
        return ack;
    }

    /** Keeps a message of the dialog, with that mid, for its recipient. */
    private Map<String, Object> store(Map<String, Object> dialog, String fromUid, String recipient, String text, long mid) {
        lastMid = mid;
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("UID", fromUid);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("MESSAGE", text);
        msg.put("MID", String.valueOf(mid));
        msg.put("DIALOGID", dialog.get("DIALOGID"));
        msg.put("SENDER", sender);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("mid", mid);
        message.put("msg", msg);
        message.put("to", recipient);
        messages.add(message);
        dialog.put("MID", mid);
        return message;
    }

    /** A chat message's text as the app's push client writes it: {"TYPE":"MESSAGE","DATA":{..}}. */
    static String messageText(String messageType, String message, String voiceTime) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("MESSAGE", message);
        data.put("MESSAGE_TYPE", messageType);
        data.put("VOICETIME", voiceTime);
        Map<String, Object> text = new LinkedHashMap<>();
        text.put("TYPE", "MESSAGE");
        text.put("DATA", data);
        try {
            return State.JSON.writeValueAsString(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialog between a parent and a teacher of its child's class, made on first use. */
    private Map<String, Object> openDialog(String fromUid, String toUid) {
        Map<String, Object> teacher = State.find(state.teachers, "UID", toUid);
        Map<String, Object> parent = state.parent(fromUid);
        if (teacher == null || parent == null) {
            teacher = State.find(state.teachers, "UID", fromUid);
            parent = state.parent(toUid);
        }
        if (teacher == null || parent == null
                || !state.parentsOfClass(State.str(teacher, "CLASS_ID")).contains(parent)) {
            return null;
        }
        for (Map<String, Object> dialog : dialogs) {
            if (teacher.get("UID").equals(dialog.get("TEACHER_UID")) && parent.get("ID").equals(dialog.get("PARENT_UID"))) {
                return dialog;
            }
        }
        Map<String, Object> dialog = new LinkedHashMap<>();
        dialog.put("DIALOGID", "D" + (++dialogCounter));
        dialog.put("TEACHER_UID", teacher.get("UID"));
        dialog.put("PARENT_UID", parent.get("ID"));
        dialog.put("ISCLOSE", "FALSE");
        dialog.put("MID", 0L);
        dialogs.add(dialog);
        return dialog;
    }

    private static Map<String, Object> ack(boolean ok, String desc) {
        Map<String, Object> ack = new LinkedHashMap<>();
        ack.put("op", "ack");
        ack.put("ok", ok);
        if (desc != null) {
            ack.put("desc", desc);
        }
        return ack;
    }

    /** A stored message as sent on the line, without the server's own "to" field. */
    private static Map<String, Object> wire(Map<String, Object> message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("mid", message.get("mid"));
        out.put("msg", message.get("msg"));
        return out;
    }

    /** Why the uid and session id may not log in, or null when they may. */
    private String checkLogin(String uid, String sid) {
        synchronized (state) {
            Map<String, Object> teacher = State.find(state.teachers, "UID", uid);
            if (teacher != null) {
                return state.loggedIn(State.str(teacher, "TEACHER_ID"), sid) != null ? null : "session expired";
            }
            Map<String, Object> parent = state.parent(uid);
            if (parent != null) {
                return sid != null && sid.equals(parent.get("IM_SID")) ? null : "session expired";
            }
            return "unknown uid";
        }
    }

    /** One client connection. */
    private final class Connection {
        private final Socket socket;
        private Writer out;
        private String uid;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                Map<String, Object> open = new LinkedHashMap<>();
                open.put("op", "open");
                open.put("token", UUID.randomUUID().toString());
                send(open);
                String text;
                while ((text = in.readLine()) != null) {
                    if (text.trim().isEmpty()) {
                        continue;
                    }
                    Map<?, ?> line = State.JSON.readValue(text, Map.class);
                    String op = String.valueOf(line.get("op"));
                    if ("login".equals(op)) {
                        if (!login(line)) {
                            break;
                        }
                    } else if ("publish".equals(op)) {
                        Map<String, Object> ack;
                        if (uid == null) {
                            ack = ack(false, "not logged in");
                        } else {
                            ack = publish(uid, (String) line.get("dialogId"), (String) line.get("to"), (String) line.get("message"));
                        }
                        ack.put("id", line.get("id"));
                        send(ack);
                    } else if ("ping".equals(op)) {
                        Map<String, Object> pong = new LinkedHashMap<>();
                        pong.put("op", "pong");
                        send(pong);
                    } else if ("signout".equals(op)) {
                        break;
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }

        private boolean login(Map<?, ?> line) {
            String loginUid = String.valueOf(line.get("uid"));
            String problem = checkLogin(loginUid, (String) line.get("sid"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("op", "login");
            answer.put("ok", problem == null);
            if (problem != null) {
                answer.put("desc", problem);
                send(answer);
                return false;
            }
            long after = line.get("mid") instanceof Number ? ((Number) line.get("mid")).longValue() : 0;
            List<Map<String, Object>> mine = new ArrayList<>();
            List<Map<String, Object>> missed = new ArrayList<>();
            synchronized (state) {
                uid = loginUid;
                Connection previous = online.put(uid, this);
                if (previous != null && previous != this) {
                    Map<String, Object> kick = new LinkedHashMap<>();
                    kick.put("op", "kick");
                    previous.send(kick);
                    previous.close();
                }
                send(answer);
                for (Map<String, Object> dialog : dialogs) {
                    if (uid.equals(dialog.get("TEACHER_UID")) || uid.equals(dialog.get("PARENT_UID"))) {
                        Map<String, Object> data = new LinkedHashMap<>();
                        data.put("DIALOGID", dialog.get("DIALOGID"));
                        data.put("UID", uid.equals(dialog.get("TEACHER_UID")) ? dialog.get("PARENT_UID") : dialog.get("TEACHER_UID"));
                        data.put("ISCLOSE", dialog.get("ISCLOSE"));
                        data.put("MID", dialog.get("MID"));
                        mine.add(data);
                    }
                }
                for (Map<String, Object> message : messages) {
                    if (uid.equals(message.get("to")) && ((Long) message.get("mid")) > after) {
                        missed.add(wire(message));
                    }
                }
                Map<String, Object> dialogLine = new LinkedHashMap<>();
                dialogLine.put("op", "dialogs");
                dialogLine.put("dialogs", mine);
                send(dialogLine);
                if (!Boolean.FALSE.equals(line.get("offline"))) {
                    Map<String, Object> offline = new LinkedHashMap<>();
                    offline.put("op", "offline");
                    offline.put("msgs", missed);
                    send(offline);
                }
            }
            return true;
        }

        synchronized void send(Map<String, Object> line) {
            try {
                out.write(State.JSON.writeValueAsString(line));
                out.write('\n');
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (uid != null) {
                online.remove(uid, this);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
