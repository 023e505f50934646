/*
 * Part of the project's stub server: the personal centre's API.
 */
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The personal centre: password, bound children, service provision, tutorials, feedback. Its seed
 * records are in seed.json's "personal" section: "services" (each child's service state, by
 * CHILD_ID), "videos" (tutorials, their files by key; an empty key is a video still to come) and
 * "feedback" (what teachers sent).
 */
class PersonalApi extends Api {

    PersonalApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
        api.put("resetpsw.do", this::resetpsw);
        api.put("round3/getBindPhoneData.do", this::getBindPhoneData);
        api.put("getchildrenlistopenservice.do", this::getChildrenListOpenService);
        api.put("doopenservice.do", this::doOpenService);
        api.put("round4/getCourseVideo.do", this::getCourseVideo);
        api.put("addFeedback.do", this::addFeedback);
    }

    /** Changes the password of the account bound to the teacher when OLD_PASSWORD is its current one. */
    private Map<String, Object> resetpsw(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> account = state.accountOfTeacher(State.str(teacher, "TEACHER_ID"));
        if (account == null) {
            return StubServer.envelope("ERR", "账号未绑定老师");
        }
        if (!State.str(account, "PASSWORD").equals(p.get("OLD_PASSWORD"))) {
            return StubServer.envelope("ERR", "原密码错误");
        }
        String password = p.getOrDefault("PASSWORD", "");
        if (password.trim().isEmpty()) {
            return StubServer.envelope("ERR", "新密码不能为空");
        }
        account.put("PASSWORD", password);
        return StubServer.envelope("OK", "密码修改成功，请重新登录");
    }

    /** The class's children with their parents, and how many of them have a parent's phone bound. */
    private Map<String, Object> getBindPhoneData(Map<String, String> p) {
        if (teacher(p) == null) {
            return StubServer.noLogin();
        }
        if (state.classById(p.get("CLASS_ID")) == null) {
            return StubServer.envelope("ERR", "班级不存在");
        }
        List<Map<String, Object>> children = state.childrenList(p.get("CLASS_ID"));
        int bound = 0;
        for (Map<String, Object> child : children) {
            if (!((List<?>) child.get("CHILD_PARENTS")).isEmpty()) {
                bound++;
            }
        }
        Map<String, Object> answer = StubServer.ok(children);
        answer.put("BINDCHILDRENNUM", String.valueOf(bound));
        return answer;
    }

    /** The class's children with their service state ("true"/"false"; "false" when none is stored). */
    private Map<String, Object> getChildrenListOpenService(Map<String, String> p) {
        if (teacher(p) == null) {
            return StubServer.noLogin();
        }
        if (state.classById(p.get("CLASS_ID")) == null) {
            return StubServer.envelope("ERR", "班级不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> child : state.childrenOfClass(p.get("CLASS_ID"))) {
            Map<String, Object> service = State.find(state.list("personal", "services"), "CHILD_ID", State.str(child, "CHILD_ID"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("CHILDRENID", child.get("CHILD_ID"));
            item.put("CHILDRENNAME", child.get("CHILD_NAME"));
            item.put("CHILDRENIMG", child.get("CHILD_ICON"));
            item.put("CHILDRENSEX", child.get("CHILD_SEX"));
            item.put("CHILDRENSERVICE", service == null ? "false" : State.str(service, "SERVICE"));
            list.add(item);
        }
        return StubServer.ok(list);
    }

    /** Opens ("true") or closes ("false") the service of a child in the teacher's class. */
    private Map<String, Object> doOpenService(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> child = state.childOfClass(teacher, p.get("CHILDREN_ID"));
        if (child == null) {
            return StubServer.envelope("ERR", "幼儿不存在");
        }
        String status = p.get("OPENSERVICESTATUS");
        if (!"true".equals(status) && !"false".equals(status)) {
            return StubServer.envelope("ERR", "服务状态无效");
        }
        List<Map<String, Object>> services = state.list("personal", "services");
        Map<String, Object> service = State.find(services, "CHILD_ID", State.str(child, "CHILD_ID"));
        if (service == null) {
            service = new LinkedHashMap<>();
            service.put("CHILD_ID", child.get("CHILD_ID"));
            services.add(service);
        }
        service.put("SERVICE", status);
        return StubServer.envelope("OK", "true".equals(status) ? "服务已开通" : "服务已关闭");
    }

    /** The tutorial videos, their files and pictures as URLs the stub serves. */
    private Map<String, Object> getCourseVideo(Map<String, String> p) {
        if (teacher(p) == null) {
            return StubServer.noLogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> video : state.list("personal", "videos")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("VIDEONAME", video.get("VIDEONAME"));
            item.put("VIDEOURL", state.fileUrlOrEmpty(State.str(video, "VIDEO")));
            item.put("VIDEOPICTURE", state.fileUrlOrEmpty(State.str(video, "PICTURE")));
            list.add(item);
        }
        return StubServer.ok(list);
    }

    /** Keeps a teacher's feedback; empty content is refused. */
    private Map<String, Object> addFeedback(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        String content = p.getOrDefault("CONTENT", "").trim();
        if (content.isEmpty()) {
            return StubServer.envelope("ERR", "反馈内容不能为空");
        }
        Map<String, Object> feedback = new LinkedHashMap<>();
        feedback.put("TEACHER_ID", teacher.get("TEACHER_ID"));
        feedback.put("CONTENT", content);
        feedback.put("CREATE_DATE", p.getOrDefault("CREARE_DATE", ""));
        state.list("personal", "feedback").add(feedback);
        return StubServer.envelope("OK", "提交成功，感谢您的反馈");
    }
}
