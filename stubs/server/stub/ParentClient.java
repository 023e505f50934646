/*
 * Part of the project's stub server: a parent's side of the micro chat, played from outside the
 * app (by the tests) through the push server's own line protocol.
 */
package stub;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A seeded parent logged in to the running stub's {@link PushServer} with its contacts ID and
 * IM_SID, as the parents' app would be: it sends chat messages to a teacher and collects the ones
 * it is sent (the offline ones after its login, then online ones).
 */
public class ParentClient implements Closeable {
    private static final long WAIT_MS = 10000;
    private final Socket socket;
    private final Writer out;
    private final List<Map<String, Object>> received = new ArrayList<>();
    private final Map<String, Map<?, ?>> acks = new HashMap<>();
    private Boolean loggedIn;
    private int nextId;

    /** Logs in as the parent; throws when the server refuses it. */
    public ParentClient(String uid, String sid) throws IOException, InterruptedException {
        socket = new Socket(InetAddress.getByName(System.getProperty("stub.bind", "127.0.0.1")), PushServer.current().port());
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(this::read, "stub-parent-" + uid);
        reader.setDaemon(true);
        reader.start();
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("op", "login");
        login.put("uid", uid);
        login.put("sid", sid);
        login.put("mid", 0);
        write(login);
        synchronized (this) {
            long end = System.currentTimeMillis() + WAIT_MS;
            while (loggedIn == null && System.currentTimeMillis() < end) {
                wait(100);
            }
            if (!Boolean.TRUE.equals(loggedIn)) {
                throw new IOException("push login refused for " + uid);
            }
        }
    }

    /**
     * Sends a message (type TEXT, PICTURE, VOICE or MOVICE; the text or the file URL) into the
     * dialog, or opens the dialog with the teacher's UID when dialogId is null. Returns the
     * dialog id; throws with the server's reason when it refuses.
     */
    public String send(String dialogId, String teacherUid, String messageType, String message, String voiceTime)
            throws IOException, InterruptedException {
        String id;
        synchronized (this) {
            id = "p" + (++nextId);
        }
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("op", "publish");
        line.put("id", id);
        line.put("dialogId", dialogId);
        line.put("to", teacherUid);
        line.put("platform", "IM");
        line.put("message", PushServer.messageText(messageType, message, voiceTime));
        write(line);
        Map<?, ?> ack;
        synchronized (this) {
            long end = System.currentTimeMillis() + WAIT_MS;
            while ((ack = acks.remove(id)) == null && System.currentTimeMillis() < end) {
                wait(100);
            }
        }
        if (ack == null || !Boolean.TRUE.equals(ack.get("ok"))) {
            throw new IOException("not sent: " + (ack == null ? "no answer" : ack.get("desc")));
        }
        return (String) ack.get("dialogId");
    }

    /** The messages received so far, oldest first: DIALOGID, MESSAGE, MESSAGE_TYPE, VOICETIME. */
    public synchronized List<Map<String, Object>> received() {
        return new ArrayList<>(received);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private void write(Map<String, Object> line) throws IOException {
        synchronized (out) {
            out.write(State.JSON.writeValueAsString(line));
            out.write('\n');
            out.flush();
        }
    }

    private void read() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String text;
            while ((text = in.readLine()) != null) {
                Map<?, ?> line = State.JSON.readValue(text, Map.class);
                Object op = line.get("op");
                synchronized (this) {
                    if ("login".equals(op)) {
                        loggedIn = Boolean.TRUE.equals(line.get("ok"));
                    } else if ("offline".equals(op)) {
                        for (Object message : (List<?>) line.get("msgs")) {
                            keep((Map<?, ?>) message);
                        }
                    } else if ("msg".equals(op)) {
                        keep((Map<?, ?>) line.get("msg"));
                    } else if ("ack".equals(op)) {
                        acks.put(String.valueOf(line.get("id")), line);
                    }
                    notifyAll();
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Keeps the DATA of a received message, with its dialog id. */
    @SuppressWarnings("unchecked")
    private void keep(Map<?, ?> message) throws IOException {
        Map<?, ?> msg = (Map<?, ?>) message.get("msg");
        Map<String, Object> text = State.JSON.readValue((String) msg.get("MESSAGE"), Map.class);
        Map<String, Object> data = new LinkedHashMap<>((Map<String, Object>) text.get("DATA"));
        data.put("DIALOGID", msg.get("DIALOGID"));
        received.add(data);
    }
}
