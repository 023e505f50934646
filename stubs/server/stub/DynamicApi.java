/*
 * Part of the project's stub server: the class dynamic's API.
 */
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * The class's moments and notices: lists, comments, publishing and editing. Its seed records are in
 * seed.json's "dynamic" section: "moments" holds both kinds (TYPE DYNAMICS or NOTICE) with times as
 * DATE_FORMAT text, pictures and video as {ID, KEY} of stored files (an uploaded file's ID is its
 * key), praise and comment authors as teacher or parent ids, a notice's readers as READ
 * [{PARENT_ID, READTIME}].
 */
class DynamicApi extends Api {
    DynamicApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
        api.put("round4/getClassMomentsChange.do", this::getClassMoments);
        api.put("delMoments.do", this::delMoments);
        api.put("addMomentsComment.do", this::addMomentsComment);
        api.put("delMomentsComment.do", this::delMomentsComment);
        api.put("round3/doAddMomentPicOrMov.do", this::doAddMomentPicOrMov);
        api.put("round3/doAddMoment.do", this::doAddMoment);
        api.put("round3/doUpdateMoment.do", this::doUpdateMoment);
        api.put("doAddNotice.do", this::doAddNotice);
        api.put("round1/doUpdateNotice.do", this::doUpdateNotice);
    }

    private List<Map<String, Object>> moments() {
        return state.list("dynamic", "moments");
    }

    private static String randomId(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    /** The moments and notices of the class, newest first, a page of PAGESIZE at PAGENO. */
    private Map<String, Object> getClassMoments(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        String classId = State.str(teacher, "CLASS_ID");
        if (!classId.equals(p.get("TEACHER_CLASS"))) {
            return StubServer.envelope("ERR", "班级不存在");
        }
        List<Map<String, Object>> all = State.findAll(moments(), "CLASS_ID", classId);
        all.sort((a, b) -> Long.compare(StubServer.parseDate(State.str(b, "TIME")), StubServer.parseDate(State.str(a, "TIME"))));
        int pageSize = Math.max(1, intParam(p, "PAGESIZE", 15));
        int pageNo = Math.max(1, intParam(p, "PAGENO", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> moment : page(all, pageNo, pageSize)) {
            list.add(view(moment, State.str(teacher, "TEACHER_ID")));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CLASS_MOMENTS", list);
        Map<String, Object> answer = StubServer.ok(data);
        answer.put("PAGENO", String.valueOf(pageNo));
        answer.put("PAGESIZE", String.valueOf(pageSize));
        answer.put("PAGEMAX", String.valueOf(maxPage(all.size(), pageSize)));
        return answer;
    }

    /** A moment or notice as the app's ClassMonmentsBean reads it, seen by the teacher viewerId. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> view(Map<String, Object> moment, String viewerId) {
        Map<String, Object> author = state.teacher(State.str(moment, "TEACHER_ID"));
        Map<String, Object> item = new LinkedHashMap<>();
        for (String key : new String[] {"MOMENTS_ID", "TYPE", "TITLE", "TEACHER_ID", "CONTENT", "AUTHORITY_STATUS", "ISSYN", "ISNOTICE", "CHECK"}) {
            item.put(key, moment.get(key));
        }
        item.put("NAME", author == null ? "" : author.get("TEACHER_NAME"));
        item.put("TEACHER_ICON", author == null ? "" : author.get("TEACHER_ICON"));
        item.put("TIME", String.valueOf(StubServer.parseDate(State.str(moment, "TIME"))));
        item.put("CHILD_ID", moment.getOrDefault("CHILD_ID", new ArrayList<>()));
        List<Map<String, Object>> pics = new ArrayList<>();
        for (Map<String, Object> pic : (List<Map<String, Object>>) moment.getOrDefault("PIC", new ArrayList<>())) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("URL", state.fileUrl(State.str(pic, "KEY")));
            bean.put("ID", pic.get("ID"));
            pics.add(bean);
        }
        item.put("PIC", pics);
        Map<String, Object> mv = (Map<String, Object>) moment.get("MV");
        item.put("MV", mv == null ? "" : state.fileUrl(State.str(mv, "KEY")));
        item.put("MVID", mv == null ? "" : mv.get("ID"));
        List<String> praise = new ArrayList<>();
        for (String id : (List<String>) moment.getOrDefault("PRAISE", new ArrayList<>())) {
            praise.add(state.personName(id));
        }
        item.put("PRAISE", praise);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> comment : (List<Map<String, Object>>) moment.getOrDefault("COMMENT", new ArrayList<>())) {
            comments.add(commentView(moment, comment, viewerId));
        }
        item.put("COMMENT", comments);
        if ("NOTICE".equals(moment.get("TYPE"))) {
            List<Map<String, Object>> readers = new ArrayList<>();
            List<Map<String, Object>> notReaders = new ArrayList<>();
            List<Map<String, Object>> read = (List<Map<String, Object>>) moment.getOrDefault("READ", new ArrayList<>());
            for (Map<String, Object> parent : state.parentsOfClass(State.str(moment, "CLASS_ID"))) {
                Map<String, Object> reader = new LinkedHashMap<>();
                reader.put("READER", parent.get("PARENTNAME"));
                reader.put("READERSEX", State.str(parent, "RELATION").matches(".*[妈奶姥].*") ? "女" : "男");
                reader.put("READERICON", parent.get("HEADIMAGE"));
                Map<String, Object> mark = State.find(read, "PARENT_ID", State.str(parent, "ID"));
                if (mark == null) {
                    notReaders.add(reader);
                } else {
                    reader.put("READTIME", String.valueOf(StubServer.parseDate(State.str(mark, "READTIME"))));
                    readers.add(reader);
                }
            }
            item.put("READERLIST", readers);
            item.put("NOTREADER", notReaders);
        }
        return item;
    }

    /** A comment as the app's Comment reads it; ISSELF says whether the viewer wrote it. */
    private Map<String, Object> commentView(Map<String, Object> moment, Map<String, Object> comment, String viewerId) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("MOMENTSCOMMENT_ID", comment.get("MOMENTSCOMMENT_ID"));
        item.put("MOMENTS_ID", moment.get("MOMENTS_ID"));
        item.put("CONTENT", comment.get("CONTENT"));
        putCommentPeople(item, State.str(comment, "FROM"), State.str(comment, "TO"), viewerId);
        return item;
    }

    private Map<String, Object> delMoments(Map<String, String> p) {
        return deleteOwn(p, moments(), "MOMENTS_ID", p.get("MOMENTS_ID"), "动态不存在", "只能删除自己发布的内容");
    }

    /** A comment on the moment, or with CRITICS_ID a reply to that teacher or parent. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> addMomentsComment(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> moment = State.find(moments(), "MOMENTS_ID", p.get("MOMENTS_ID"));
        if (moment == null) {
            return StubServer.envelope("ERR", "动态不存在");
        }
        String to = p.getOrDefault("CRITICS_ID", "");
        if (!to.isEmpty() && state.personName(to) == null) {
            return StubServer.envelope("ERR", "回复的人不存在");
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("MOMENTSCOMMENT_ID", randomId("MC"));
        comment.put("FROM", teacher.get("TEACHER_ID"));
        comment.put("TO", to);
        comment.put("CONTENT", p.get("CONTENT"));
        ((List<Map<String, Object>>) moment.computeIfAbsent("COMMENT", k -> new ArrayList<>())).add(comment);
        return StubServer.ok(commentView(moment, comment, State.str(teacher, "TEACHER_ID")));
    }

    /** Deletes the teacher's own comment, or any comment on the teacher's own moment. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> delMomentsComment(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        String teacherId = State.str(teacher, "TEACHER_ID");
        for (Map<String, Object> moment : moments()) {
            List<Map<String, Object>> comments = (List<Map<String, Object>>) moment.getOrDefault("COMMENT", new ArrayList<>());
            Map<String, Object> comment = State.find(comments, "MOMENTSCOMMENT_ID", p.get("MOMENTSCOMMENT_ID"));
            if (comment != null) {
                if (!teacherId.equals(comment.get("FROM")) && !teacherId.equals(moment.get("TEACHER_ID"))) {
                    return StubServer.envelope("ERR", "不能删除别人的评论");
                }
                comments.remove(comment);
                return StubServer.envelope("OK", "删除成功");
            }
        }
        return StubServer.envelope("ERR", "评论不存在");
    }

    /**
     * Upload keys, one for each picture suffix of PIC_SUFFIX and for MV_SUFFIX (RESULTDATA, in that
     * order). A moment names its new files by these keys (PICTURES comma separated, VIDEOS).
     */
    private Map<String, Object> doAddMomentPicOrMov(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        List<String> pictures = new ArrayList<>();
        String picSuffix = p.getOrDefault("PIC_SUFFIX", "");
        for (String suffix : picSuffix.isEmpty() ? new String[0] : picSuffix.split(",", -1)) {
            pictures.add(newKey(teacher, suffix.trim()));
        }
        String mvSuffix = p.getOrDefault("MV_SUFFIX", "").trim();
        String video = mvSuffix.isEmpty() ? "" : newKey(teacher, mvSuffix);
        List<String> keys = new ArrayList<>(pictures);
        if (!video.isEmpty()) {
            keys.add(video);
        }
        Map<String, Object> answer = StubServer.ok(keys);
        answer.put("PICTURES", String.join(",", pictures));
        answer.put("VIDEOS", video);
        answer.put("UPTOKEN", qiniu.newToken());
        return answer;
    }

    private static String newKey(Map<String, Object> teacher, String suffix) {
        return "dynamic/" + teacher.get("TEACHER_ID") + "/" + UUID.randomUUID().toString().replace("-", "") + "." + suffix;
    }

    /**
     * The files of comma separated ids: the moment's own, or keys handed out to the teacher whose
     * file was uploaded. Null when an id is neither.
     */
    private List<Map<String, Object>> files(String ids, Map<String, Object> teacher, List<Map<String, Object>> own) {
        List<Map<String, Object>> files = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            Map<String, Object> file = State.find(own, "ID", id);
            if (file == null) {
                if (!id.startsWith("dynamic/" + teacher.get("TEACHER_ID") + "/") || !qiniu.exists(id)) {
                    return null;
                }
                file = new LinkedHashMap<>();
                file.put("ID", id);
                file.put("KEY", id);
            }
            files.add(file);
        }
        return files;
    }

    /** Publishes a moment: text, reminded children, visibility, sync, and uploaded PICTURES / VIDEOS. */
    private Map<String, Object> doAddMoment(Map<String, String> p) {
        return publish(p, "DYNAMICS", "M", (moment, teacher) -> fill(moment, p, teacher));
    }

    /** Edits the teacher's moment; it goes back to review. */
    private Map<String, Object> doUpdateMoment(Map<String, String> p) {
        return edit(p, "DYNAMICS", "动态不存在", (moment, teacher) -> fill(moment, p, teacher));
    }

    /** Sets a moment's fields from the request; the reason it can't, or null. */
    @SuppressWarnings("unchecked")
    private String fill(Map<String, Object> moment, Map<String, String> p, Map<String, Object> teacher) {
        String content = p.getOrDefault("CONTENT", "").trim();
        if (content.isEmpty()) {
            return "内容不能为空";
        }
        List<Map<String, Object>> own = new ArrayList<>((List<Map<String, Object>>) moment.getOrDefault("PIC", new ArrayList<>()));
        if (moment.get("MV") != null) {
            own.add((Map<String, Object>) moment.get("MV"));
        }
        List<Map<String, Object>> pics = files(p.get("PICTURES"), teacher, own);
        List<Map<String, Object>> videos = files(p.get("VIDEOS"), teacher, own);
        if (pics == null || videos == null) {
            return "文件未上传";
        }
        List<String> children = new ArrayList<>();
        for (String id : p.getOrDefault("CHILD_ID", "").split(",")) {
            if (state.child(id.trim()) != null) {
                children.add(id.trim());
            }
        }
        moment.put("CONTENT", content);
        moment.put("CHILD_ID", children);
        moment.put("AUTHORITY_STATUS", p.getOrDefault("AUTHORITY_STATUS", "OPEN"));
        moment.put("ISSYN", p.getOrDefault("ISSYN", "FALSE"));
        moment.put("PIC", pics);
        moment.put("MV", videos.isEmpty() ? null : videos.get(0));
        return null;
    }

    /** Publishes a class notice; no parent has read it yet. */
    private Map<String, Object> doAddNotice(Map<String, String> p) {
        return publish(p, "NOTICE", "N", (notice, teacher) -> fillNotice(notice, p));
    }

    /** Edits the teacher's notice; it goes back to review. */
    private Map<String, Object> doUpdateNotice(Map<String, String> p) {
        return edit(p, "NOTICE", "通知不存在", (notice, teacher) -> fillNotice(notice, p));
    }

    private static String fillNotice(Map<String, Object> notice, Map<String, String> p) {
        String title = p.getOrDefault("TITLE", "").trim();
        String content = p.getOrDefault("CONTENT", "").trim();
        if (title.isEmpty() || content.isEmpty()) {
            return "标题和内容不能为空";
        }
        notice.put("TITLE", title);
        notice.put("CONTENT", content);
        notice.put("ISNOTICE", p.getOrDefault("ISNOTICE", "false"));
        return null;
    }

    /**
     * Publishes a moment or notice (type) of the teacher's class, its fields set by fill (from the
     * moment and the teacher: the reason it can't, or null). A notice starts with no reader.
     */
    private Map<String, Object> publish(Map<String, String> p, String type, String idPrefix,
            BiFunction<Map<String, Object>, Map<String, Object>, String> fill) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        if (!State.str(teacher, "CLASS_ID").equals(p.get("CLASS_ID"))) {
            return StubServer.envelope("ERR", "班级不存在");
        }
        Map<String, Object> moment = new LinkedHashMap<>();
        moment.put("MOMENTS_ID", randomId(idPrefix));
        moment.put("TYPE", type);
        moment.put("CLASS_ID", teacher.get("CLASS_ID"));
        moment.put("TEACHER_ID", teacher.get("TEACHER_ID"));
        moment.put("TIME", now());
        moment.put("CHECK", check("TRUE"));
        if ("NOTICE".equals(type)) {
            moment.put("READ", new ArrayList<>());
        }
        String problem = fill.apply(moment, teacher);
        if (problem != null) {
            return StubServer.envelope("ERR", problem);
        }
        moments().add(moment);
        return StubServer.envelope("OK", "发布成功");
    }

    /** Edits the teacher's own moment or notice (type), its fields set by fill; it goes back to review. */
    private Map<String, Object> edit(Map<String, String> p, String type, String missing,
            BiFunction<Map<String, Object>, Map<String, Object>, String> fill) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> moment = State.find(moments(), "MOMENTS_ID", p.get("MOMENTS_ID"));
        String refusal = refusal(teacher, moment != null && type.equals(moment.get("TYPE")) ? moment : null, missing, "只能编辑自己发布的内容");
        if (refusal != null) {
            return StubServer.envelope("ERR", refusal);
        }
        Map<String, Object> edited = new LinkedHashMap<>(moment);
        String problem = fill.apply(edited, teacher);
        if (problem != null) {
            return StubServer.envelope("ERR", problem);
        }
        edited.put("CHECK", check("INIT"));
        moment.putAll(edited);
        return StubServer.envelope("OK", "修改成功");
    }

    /** A review state (STATUS TRUE: passed, INIT: waiting) without a description. */
    private static Map<String, Object> check(String status) {
        Map<String, Object> check = new LinkedHashMap<>();
        check.put("STATUS", status);
        check.put("DESC", "");
        return check;
    }
}
