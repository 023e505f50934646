/*
 * Part of the project's stub server: its in-memory state, seeded from stubs/server/seed.json.
 */
package stub;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stub server's whole state, in memory: the kindergarten read from the seed file (classes,
 * login accounts with their cards, teachers with power flags and session, children, parents) plus
 * what requests add (sessions, uploaded files, issued upload UUIDs). Records are the seed's JSON
 * objects as maps, keyed by the app's own field names. Callers synchronize on the instance.
 */
public class State {
    static final ObjectMapper JSON = new ObjectMapper();

    /** The whole seed; each feature area keeps its own records in a section of it (see section()). */
    final Map<String, Object> root;
    final Map<String, Object> kindergarten;
    final String fileBaseUrl;
    final Map<String, Object> qiniu;
    final List<Map<String, Object>> classes;
    final List<Map<String, Object>> accounts;
    final List<Map<String, Object>> teachers;
    final List<Map<String, Object>> children;
    final List<Map<String, Object>> parents;
    /** Upload UUIDs handed out by uploadPicQiniu.do, to the teacher id they were issued to. */
    final Map<String, String> uploadUuids = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    State(File seed) throws IOException {
        root = JSON.readValue(seed, LinkedHashMap.class);
        kindergarten = (Map<String, Object>) root.get("kindergarten");
        fileBaseUrl = (String) root.get("fileBaseUrl");
        qiniu = (Map<String, Object>) root.get("qiniu");
        classes = (List<Map<String, Object>>) root.get("classes");
        accounts = (List<Map<String, Object>>) root.get("accounts");
        teachers = (List<Map<String, Object>>) root.get("teachers");
        children = (List<Map<String, Object>>) root.get("children");
        parents = (List<Map<String, Object>>) root.get("parents");
    }

    /** The first record whose field equals the value, or null. */
    static Map<String, Object> find(List<Map<String, Object>> records, String field, String value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> record : records) {
            if (value.equals(record.get(field))) {
                return record;
            }
        }
        return null;
    }

    /** The records whose field equals the value, in list order. */
    static List<Map<String, Object>> findAll(List<Map<String, Object>> records, String field, String value) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> record : records) {
            if (value.equals(record.get(field))) {
                list.add(record);
            }
        }
        return list;
    }

    /** A feature area's part of the seed (a top-level object of seed.json), made when absent. */
    @SuppressWarnings("unchecked")
    Map<String, Object> section(String area) {
        return (Map<String, Object>) root.computeIfAbsent(area, k -> new LinkedHashMap<String, Object>());
    }

    /** A list of records in an area's section, made when absent. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String area, String name) {
        return (List<Map<String, Object>>) section(area).computeIfAbsent(name, k -> new ArrayList<Map<String, Object>>());
    }

    static String str(Map<String, Object> record, String field) {
        Object value = record.get(field);
        return value == null ? "" : value.toString();
    }

    Map<String, Object> teacher(String teacherId) {
        return find(teachers, "TEACHER_ID", teacherId);
    }

    Map<String, Object> classById(String classId) {
        return find(classes, "CLASS_ID", classId);
    }

    Map<String, Object> classOf(Map<String, Object> teacher) {
        return classById(str(teacher, "CLASS_ID"));
    }

    /** The account bound to the teacher, or null when no card is bound to it. */
    Map<String, Object> accountOfTeacher(String teacherId) {
        return find(accounts, "TEACHER_ID", teacherId);
    }

    /** The teacher when the session id is the one its latest login issued, else null. */
    Map<String, Object> loggedIn(String teacherId, String sessionId) {
        Map<String, Object> teacher = teacher(teacherId);
        if (teacher == null || sessionId == null || sessionId.isEmpty() || !sessionId.equals(str(teacher, "SESSION_ID"))) {
            return null;
        }
        return teacher;
    }

    /** Starts a new session for the teacher; the previous one stops working (NOLOGIN). */
    String newSession(Map<String, Object> teacher) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        teacher.put("SESSION_ID", sessionId);
        return sessionId;
    }

    List<Map<String, Object>> childrenOfClass(String classId) {
        return findAll(children, "CLASS_ID", classId);
    }

    @SuppressWarnings("unchecked")
    static List<String> parentIds(Map<String, Object> child) {
        Object ids = child.get("PARENT_IDS");
        return ids == null ? new ArrayList<>() : (List<String>) ids;
    }

    /** The parents of the children in the class, each once, in seed order of the children. */
    List<Map<String, Object>> parentsOfClass(String classId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> child : childrenOfClass(classId)) {
            for (String id : parentIds(child)) {
                Map<String, Object> parent = parent(id);
                if (parent != null && !list.contains(parent)) {
                    list.add(parent);
                }
            }
        }
        return list;
    }

    /** The names of the parent's children, comma separated. */
    String childrenNamesOf(String parentId) {
        StringBuilder names = new StringBuilder();
        for (Map<String, Object> child : children) {
            if (parentIds(child).contains(parentId)) {
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(str(child, "CHILD_NAME"));
            }
        }
        return names.toString();
    }

    /** The public URL of a stored file key, as the app loads it. */
    String fileUrl(String key) {
        return fileBaseUrl + key;
    }

    /** The file URL of the key, or "" for no key. */
    String fileUrlOrEmpty(String key) {
        return key.isEmpty() ? "" : fileUrl(key);
    }

    Map<String, Object> child(String childId) {
        return find(children, "CHILD_ID", childId);
    }

    Map<String, Object> parent(String parentId) {
        return find(parents, "ID", parentId);
    }

    /** The child when it is in the teacher's class, else null. */
    Map<String, Object> childOfClass(Map<String, Object> teacher, String childId) {
        Map<String, Object> child = child(childId);
        return child != null && str(child, "CLASS_ID").equals(str(teacher, "CLASS_ID")) ? child : null;
    }

    /** The name of a teacher or parent id, or null when it is neither. */
    String personName(String id) {
        Map<String, Object> teacher = teacher(id);
        if (teacher != null) {
            return str(teacher, "TEACHER_NAME");
        }
        Map<String, Object> parent = parent(id);
        return parent == null ? null : str(parent, "PARENTNAME");
    }

    /** The child's parents as the app's contacts: HEADIMAGE, PHONENUMBER, CONTACT. */
    List<Map<String, Object>> contactsOf(Map<String, Object> child) {
        List<Map<String, Object>> contacts = new ArrayList<>();
        for (String id : parentIds(child)) {
            Map<String, Object> parent = parent(id);
            Map<String, Object> contact = new LinkedHashMap<>();
            contact.put("HEADIMAGE", parent.get("HEADIMAGE"));
            contact.put("PHONENUMBER", parent.get("PHONENUMBER"));
            contact.put("CONTACT", parent.get("PARENTNAME"));
            contacts.add(contact);
        }
        return contacts;
    }

    /** The class's children as the app's ChildrenList: CHILD_ID, CHILD_NAME, CHILD_ICON, CHILD_PARENTS. */
    List<Map<String, Object>> childrenList(String classId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> child : childrenOfClass(classId)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("CHILD_ID", child.get("CHILD_ID"));
            item.put("CHILD_NAME", child.get("CHILD_NAME"));
            item.put("CHILD_ICON", child.get("CHILD_ICON"));
            item.put("CHILD_PARENTS", contactsOf(child));
            list.add(item);
        }
        return list;
    }
}
