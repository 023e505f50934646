/*
 * Part of the project's stub server: the homework and baby files API.
 */
package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;

/** Homework with the children's submissions, recommended activities, and the children's files, growth diaries and class album. Its seed records are in seed.json's "homework" section. */
class HomeworkApi extends Api {
    private static final String AREA = "homework";

    HomeworkApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
        api.put("round2/homeworkList.do", this::homeworkList);
        api.put("delHomework.do", this::delHomework);
        api.put("homeworkDetail.do", this::homeworkDetail);
        api.put("childrenhomeworkList.do", this::childrenhomeworkList);
        api.put("doAddChildrenhomeworkcommend.do", this::doAddChildrenhomeworkcommend);
        api.put("delChildHomeworkComment.do", this::delChildHomeworkComment);
        api.put("praiseChildHomework.do", this::praiseChildHomework);
        api.put("canclePraiseChildHomework.do", this::canclePraiseChildHomework);
        api.put("doAddhomework.do", this::doAddhomework);
        api.put("parentChildInteractionList.do", this::parentChildInteractionList);
        api.put("publishPatentChildInteraction.do", this::publishPatentChildInteraction);
        api.put("round3/getOneChildrenArchives.do", this::getOneChildrenArchives);
        api.put("round3/getTimeLiftAlbum.do", this::getTimeLiftAlbum);
        api.put("round3/getTimeLiftMoment.do", this::getTimeLiftMoment);
        api.put("round3/deleteTimeLiftMoment.do", this::deleteTimeLiftMoment);
    }

    // ---------------------------------------------------------------- homework

    /** The homework of the teacher's class (by any of its teachers), newest first, a page of it. */
    private Map<String, Object> homeworkList(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        List<Map<String, Object>> all = newestFirst(homeworkOfClass(State.str(teacher, "CLASS_ID")), "CREATETIME");
        int pageSize = intParam(p, "PAGESIZE", 10);
        int pageNo = intParam(p, "PAGENO", 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> homework : page(all, pageNo, pageSize)) {
            Map<String, Object> author = state.teacher(State.str(homework, "TEACHER_ID"));
            List<String> pics = urls(homework.get("PICS"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("ID", homework.get("ID"));
            item.put("TITLE", homework.get("TITLE"));
            item.put("CONTENT", homework.get("CONTENT"));
            item.put("PIC", pics.isEmpty() ? "" : pics.get(0));
            item.put("CREATETIME", homework.get("CREATETIME"));
            item.put("HOMEWORKCOUNT", String.valueOf(submissionsOf(State.str(homework, "ID")).size()));
            item.put("TEACHERID", homework.get("TEACHER_ID"));
            item.put("TEACHERNAME", author == null ? "" : author.get("TEACHER_NAME"));
            item.put("TEACHER_CLASS", State.str(state.classOf(teacher), "CLASS_NAME"));
            list.add(item);
        }
        Map<String, Object> data = pageData(all.size(), pageNo, pageSize);
        data.put("HOMEWORKLIST", list);
        return StubServer.ok(data);
    }

    /** Deletes one of the teacher's own homework. */
    private Map<String, Object> delHomework(Map<String, String> p) {
        return deleteOwn(p, state.list(AREA, "homeworks"), "ID", p.get("HOMEWORK_ID"), "作业不存在", "只能删除自己发布的作业");
    }

    /** The homework with the first page of the children's submissions. */
    private Map<String, Object> homeworkDetail(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> homework = State.find(homeworkOfClass(State.str(teacher, "CLASS_ID")), "ID", p.get("HOMEWORKID"));
        if (homework == null) {
            return StubServer.envelope("ERR", "作业不存在");
        }
        List<Map<String, Object>> submissions = submissionsOf(State.str(homework, "ID"));
        int pageSize = intParam(p, "PAGESIZE", 5);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("CONTENT", homework.get("CONTENT"));
        detail.put("PIC", urls(homework.get("PICS")));
        detail.put("CHILDRENHOMEWORKS_COUNT", String.valueOf(submissions.size()));
        detail.put("CHILDRENHOMEWORKS", submissionItems(page(submissions, 1, pageSize), teacher));
        Map<String, Object> data = pageData(submissions.size(), 1, pageSize);
        data.put("HOMEWORK", detail);
        return StubServer.ok(data);
    }

    /** A further page of a homework's submissions. */
    private Map<String, Object> childrenhomeworkList(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        if (State.find(homeworkOfClass(State.str(teacher, "CLASS_ID")), "ID", p.get("HOMEWORKID")) == null) {
            return StubServer.envelope("ERR", "作业不存在");
        }
        List<Map<String, Object>> submissions = submissionsOf(p.get("HOMEWORKID"));
        int pageSize = intParam(p, "PAGESIZE", 5);
        int pageNo = intParam(p, "PAGENO", 1);
        Map<String, Object> data = pageData(submissions.size(), pageNo, pageSize);
        data.put("CHILDRENHOMEWORKS", submissionItems(page(submissions, pageNo, pageSize), teacher));
        return StubServer.ok(data);
    }

    /** The teacher's comment on a submission, or reply to the person TOID; answers the new comment. */
    private Map<String, Object> doAddChildrenhomeworkcommend(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        if (State.find(state.list(AREA, "submissions"), "ID", p.get("CHILDHOMEWORK_ID")) == null) {
            return StubServer.envelope("ERR", "作业不存在");
        }
        String to = p.getOrDefault("TOID", "");
        if (!to.isEmpty() && state.personName(to) == null) {
            return StubServer.envelope("ERR", "回复的人不存在");
        }
        String content = text(p, "CONTENT");
        if (content.trim().isEmpty()) {
            return StubServer.envelope("ERR", "内容不能为空");
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("ID", newId("CM"));
        comment.put("SUBMISSION_ID", p.get("CHILDHOMEWORK_ID"));
        comment.put("FROM_ID", teacher.get("TEACHER_ID"));
        comment.put("TO_ID", to);
        comment.put("CONTENT", content);
        state.list(AREA, "comments").add(comment);
        return StubServer.ok(commentItem(comment, teacher));
    }

    private Map<String, Object> delChildHomeworkComment(Map<String, String> p) {
        if (teacher(p) == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> comment = State.find(state.list(AREA, "comments"), "ID", p.get("COMMENT_ID"));
        if (comment == null) {
            return StubServer.envelope("ERR", "评论不存在");
        }
        state.list(AREA, "comments").remove(comment);
        return StubServer.envelope("OK", "删除成功");
    }

    private Map<String, Object> praiseChildHomework(Map<String, String> p) {
        return praise(p, true);
    }

    private Map<String, Object> canclePraiseChildHomework(Map<String, String> p) {
        return praise(p, false);
    }

    /** Adds the teacher to a submission's praise, or takes it back. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> praise(Map<String, String> p, boolean add) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> submission = State.find(state.list(AREA, "submissions"), "ID", p.get("CHILDRENHOMEWORK_ID"));
        if (submission == null) {
            return StubServer.envelope("ERR", "作业不存在");
        }
        List<String> praise = (List<String>) submission.computeIfAbsent("PRAISE", k -> new ArrayList<String>());
        String id = State.str(teacher, "TEACHER_ID");
        if (praise.contains(id) == add) {
            return StubServer.envelope("ERR", add ? "已经赞过了" : "还没有赞过");
        }
        if (add) {
            praise.add(id);
        } else {
            praise.remove(id);
        }
        return StubServer.envelope("OK", add ? "点赞成功" : "已取消");
    }

    /** New homework by the teacher; answers a key per picture (PIC_SUFFIX, in order) and a token to upload them with. */
    private Map<String, Object> doAddhomework(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        String title = text(p, "TITLE");
        String content = text(p, "CONTENT");
        if (title.trim().isEmpty() || content.trim().isEmpty()) {
            return StubServer.envelope("ERR", "标题和内容不能为空");
        }
        String id = newId("H");
        List<String> keys = new ArrayList<>();
        for (String suffix : p.getOrDefault("PIC_SUFFIX", "").split(",")) {
            if (!suffix.isEmpty()) {
                keys.add("homework/" + id + "/" + (keys.size() + 1) + "." + suffix);
            }
        }
        addHomework(id, teacher, title, content, keys).put("ISNOTICE", p.getOrDefault("ISNOTICE", "false"));
        Map<String, Object> answer = StubServer.ok(keys);
        answer.put("UPTOKEN", qiniu.newToken());
        return answer;
    }

    private Map<String, Object> parentChildInteractionList(Map<String, String> p) {
        if (teacher(p) == null) {
            return StubServer.noLogin();
        }
        List<Map<String, Object>> all = state.list(AREA, "interactions");
        int pageSize = intParam(p, "PAGESIZE", 10);
        int pageNo = intParam(p, "PAGENO", 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> interaction : page(all, pageNo, pageSize)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("ID", interaction.get("ID"));
            item.put("TITLE", interaction.get("TITLE"));
            item.put("CONTENT", interaction.get("CONTENT"));
            item.put("PIC", urls(interaction.get("PICS")));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("LIST", list);
        Map<String, Object> answer = StubServer.ok(data);
        answer.putAll(pageData(all.size(), pageNo, pageSize));
        return answer;
    }

    /** Publishes a recommended activity as the teacher's homework, with its pictures. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> publishPatentChildInteraction(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> interaction = State.find(state.list(AREA, "interactions"), "ID", p.get("INTERACTION_ID"));
        if (interaction == null) {
            return StubServer.envelope("ERR", "推荐活动不存在");
        }
        addHomework(newId("H"), teacher, State.str(interaction, "TITLE"), State.str(interaction, "CONTENT"),
                new ArrayList<>((List<String>) interaction.get("PICS")));
        return StubServer.envelope("OK", "发布成功");
    }

    private Map<String, Object> addHomework(String id, Map<String, Object> teacher, String title, String content, List<String> keys) {
        Map<String, Object> homework = new LinkedHashMap<>();
        homework.put("ID", id);
        homework.put("CLASS_ID", teacher.get("CLASS_ID"));
        homework.put("TEACHER_ID", teacher.get("TEACHER_ID"));
        homework.put("TITLE", title);
        homework.put("CONTENT", content);
        homework.put("PICS", keys);
        homework.put("CREATETIME", now());
        state.list(AREA, "homeworks").add(homework);
        return homework;
    }

    private List<Map<String, Object>> homeworkOfClass(String classId) {
        return State.findAll(state.list(AREA, "homeworks"), "CLASS_ID", classId);
    }

    private List<Map<String, Object>> submissionsOf(String homeworkId) {
        return newestFirst(State.findAll(state.list(AREA, "submissions"), "HOMEWORK_ID", homeworkId), "CREATETIME");
    }

    /** Submissions as the app's ChildrenHomeworks, seen by the teacher (TEACHERPRAISE, ISSELF); an empty PRAISE or COMMENT list is left out. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> submissionItems(List<Map<String, Object>> submissions, Map<String, Object> teacher) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> submission : submissions) {
            Map<String, Object> child = state.child(State.str(submission, "CHILD_ID"));
            List<String> praise = (List<String>) submission.getOrDefault("PRAISE", new ArrayList<String>());
            List<String> names = new ArrayList<>();
            for (String id : praise) {
                names.add(state.personName(id));
            }
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> comment : State.findAll(state.list(AREA, "comments"), "SUBMISSION_ID", State.str(submission, "ID"))) {
                comments.add(commentItem(comment, teacher));
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("CHILDRENHOMEWORK_ID", submission.get("ID"));
            item.put("CONTENT", submission.get("CONTENT"));
            item.put("CHILDRENNAME", child == null ? "" : child.get("CHILD_NAME"));
            item.put("CHILDRENHEAD", child == null ? "" : State.str(child, "CHILD_ICON"));
            item.put("PIC", urls(submission.get("PICS")));
            item.put("PRAISECOUNT", String.valueOf(praise.size()));
            item.put("TEACHERPRAISE", String.valueOf(praise.contains(State.str(teacher, "TEACHER_ID"))));
            if (!names.isEmpty()) {
                item.put("PRAISE", names);
            }
            item.put("CREATETIME", String.valueOf(StubServer.parseDate(State.str(submission, "CREATETIME"))));
            if (!comments.isEmpty()) {
                item.put("COMMENT", comments);
            }
            list.add(item);
        }
        return list;
    }

    /** A comment as the app's HomeworkComment: ids of the writer and the person answered, their names. */
    private Map<String, Object> commentItem(Map<String, Object> comment, Map<String, Object> teacher) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("CHILDHOMEWROKCOMMENT_ID", comment.get("ID"));
        item.put("CONTENT", comment.get("CONTENT"));
        item.put("MOMENTS_ID", comment.get("SUBMISSION_ID"));
        putCommentPeople(item, State.str(comment, "FROM_ID"), State.str(comment, "TO_ID"), State.str(teacher, "TEACHER_ID"));
        return item;
    }

    // ---------------------------------------------------------------- baby files

    /** One child's file: sex, birthday, admission, days of use, parents, and the dates of its diary and class album. */
    private Map<String, Object> getOneChildrenArchives(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> child = state.childOfClass(teacher, p.get("CHILDREN_ID"));
        if (child == null) {
            return StubServer.envelope("ERR", "幼儿不存在");
        }
        Map<String, Object> file = State.find(state.list(AREA, "files"), "CHILD_ID", State.str(child, "CHILD_ID"));
        long admission = day(file == null ? "" : State.str(file, "ADMISSION"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CHILD_ID", child.get("CHILD_ID"));
        data.put("CHILD_NAME", child.get("CHILD_NAME"));
        data.put("CHILD_ICON", child.get("CHILD_ICON"));
        data.put("CHILD_SEX", child.get("CHILD_SEX"));
        data.put("CHILD_BIRTHDAY", day(State.str(child, "CHILD_BIRTHDAY")));
        data.put("CHILD_ADMISSION", admission);
        data.put("CHILD_OPENTIME", String.valueOf(Math.max(0, (System.currentTimeMillis() - admission) / 86400000L)));
        for (Map<String, Object> item : state.childrenList(State.str(teacher, "CLASS_ID"))) {
            if (item.get("CHILD_ID").equals(child.get("CHILD_ID"))) {
                data.put("CHILD_PARENTS", item.get("CHILD_PARENTS"));
            }
        }
        Map<String, Object> answer = StubServer.ok(data);
        answer.put("RESULTALBUMTIME", days(diaryOf(child)));
        answer.put("RESULTMOMENTTIME", days(albumOf(child)));
        return answer;
    }

    /** The child's growth diary entries of the day TIME (its midnight, as RESULTALBUMTIME gives it). */
    private Map<String, Object> getTimeLiftAlbum(Map<String, String> p) {
        return entriesOfChild(p, this::diaryOf);
    }

    /** The class album entries of the child's class of the day TIME (as RESULTMOMENTTIME gives it). */
    private Map<String, Object> getTimeLiftMoment(Map<String, String> p) {
        return entriesOfChild(p, this::albumOf);
    }

    /** The entries of CHILDREN_ID (a child of the teacher's class) of the day TIME. */
    private Map<String, Object> entriesOfChild(Map<String, String> p, Function<Map<String, Object>, List<Map<String, Object>>> entriesOf) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> child = state.childOfClass(teacher, p.get("CHILDREN_ID"));
        if (child == null) {
            return StubServer.envelope("ERR", "幼儿不存在");
        }
        return StubServer.ok(entriesOfDay(entriesOf.apply(child), p.get("TIME")));
    }

    /** Deletes one of the teacher's own class album entries. */
    private Map<String, Object> deleteTimeLiftMoment(Map<String, String> p) {
        return deleteOwn(p, state.list(AREA, "album"), "ID", p.get("TIMELIFTMOMENTID"), "内容不存在", "只能删除自己发布的内容");
    }

    private List<Map<String, Object>> diaryOf(Map<String, Object> child) {
        return State.findAll(state.list(AREA, "diary"), "CHILD_ID", State.str(child, "CHILD_ID"));
    }

    private List<Map<String, Object>> albumOf(Map<String, Object> child) {
        return State.findAll(state.list(AREA, "album"), "CLASS_ID", State.str(child, "CLASS_ID"));
    }

    /** The days (midnights, in ms) the entries fall on, newest first. */
    private static List<Long> days(List<Map<String, Object>> entries) {
        TreeSet<Long> days = new TreeSet<>(Comparator.reverseOrder());
        for (Map<String, Object> entry : entries) {
            days.add(day(State.str(entry, "TIME")));
        }
        return new ArrayList<>(days);
    }

    /** The entries of one day as TimeLiftAlbum / TimeLiftMoment: TIME in ms, PICS joined by commas, MV. */
    private List<Map<String, Object>> entriesOfDay(List<Map<String, Object>> entries, String time) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> entry : entries) {
            if (String.valueOf(day(State.str(entry, "TIME"))).equals(time)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("TIMELIFTMOMENTID", entry.get("ID"));
                item.put("TEACHERID", State.str(entry, "TEACHER_ID"));
                item.put("TIME", String.valueOf(StubServer.parseDate(State.str(entry, "TIME"))));
                item.put("CONTENT", entry.get("CONTENT"));
                item.put("PICS", String.join(",", urls(entry.get("PICS"))));
                item.put("MV", state.fileUrlOrEmpty(State.str(entry, "MV")));
                list.add(item);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    private List<String> urls(Object keys) {
        List<String> urls = new ArrayList<>();
        if (keys != null) {
            for (String key : (List<String>) keys) {
                urls.add(state.fileUrl(key));
            }
        }
        return urls;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> records, String field) {
        List<Map<String, Object>> list = new ArrayList<>(records);
        list.sort(Comparator.comparing((Map<String, Object> r) -> State.str(r, field)).reversed());
        return list;
    }

    /** A text field as typed: the app escapes "%" and "+" once more before posting (StringUtil.replaceMultiplyToCoding). */
    private static String text(Map<String, String> p, String name) {
        try {
            return URLDecoder.decode(p.getOrDefault(name, ""), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return p.getOrDefault(name, "");
        }
    }
}
