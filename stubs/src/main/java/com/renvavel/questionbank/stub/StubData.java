// Stands in for the question-bank app's real backend server, which can't be had here.
// The data (loaded from data.json) and the logic of the /s/mobile/<name> endpoints.
package com.renvavel.questionbank.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

final class StubData {
    static final Set<String> ENDPOINTS = Set.of("getAllSchool", "login", "getCoursesByStdId",
            "getExamsByTypeAndCourse", "getExamQuestions", "submitExam", "mobileUploadPicture", "readApk",
            "updatePassword", "getMyComment", "getQuestionLibQuesTypesAndQuesCounts", "getMyQuestionLib",
            "browseQuestion", "getWrongQuestionLibQuesTypeAndQuesCount", "getWrongQuestionLib",
            "getQuestionList", "addQuestion", "getAnswerList", "submitAnswer");
    static final String[] TYPE_NAMES = {"单选题", "填空题", "计算题", "简答题", "多选题", "概念题",
            "综合题", "作图题", "制表题", "识图题", "判断题"};
    private static final String FILL_SEP = "*,*";
    private static final Pattern EXTENSION = Pattern.compile("[A-Za-z0-9]{1,10}");
    private static final AtomicInteger UPLOAD_COUNTER = new AtomicInteger();

    /** A file part of a multipart request. */
    record Upload(String fileName, byte[] bytes) { }

    /** Ends a request early with a result code and message. */
    private static final class Reply extends RuntimeException {
        final int code;
        Reply(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    private final Path seedFile;
    private final Path workDir;
    private JSONObject db;
    private long base; // server start/reset time: exam, comment and Q&A offsets count from here

    StubData(Path seedFile, Path workDir) throws IOException {
        this.seedFile = seedFile;
        this.workDir = workDir;
        Files.createDirectories(uploadDir());
        Path copy = workDir.resolve("data.json");
        load(Files.exists(copy) ? copy : seedFile);
        save();
    }

    Path uploadDir() {
        return workDir.resolve("upload");
    }

    synchronized void reset() {
        try {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(uploadDir())) {
                for (Path f : files) Files.deleteIfExists(f);
            }
            load(seedFile);
            save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load(Path file) throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Feature.OrderedField);
        for (String key : List.of("submissions", "wrongBook", "browses", "uploads")) {
            if (db.getJSONArray(key) == null) db.put(key, new JSONArray());
        }
        base = System.currentTimeMillis();
    }

    /** Writes the whole state to workDir/data.json (never to the seed file). */
    private void save() {
        try {
            Path tmp = workDir.resolve("data.json.tmp");
            Files.write(tmp, JSON.toJSONString(db, SerializerFeature.PrettyFormat,
                    SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp, workDir.resolve("data.json"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- dispatch

    synchronized JSONObject handle(String name, Map<String, String> p, JSONObject json, Upload upload, String host) {
        try {
            switch (name) {
                case "getAllSchool": return ok("ok", map(list("schools"), s -> obj("schoolId", s.getString("schoolId"), "schoolName", s.getString("schoolName"))));
                case "login": return login(p);
                case "getCoursesByStdId": return ok("ok", courses(student(p)));
                case "getExamsByTypeAndCourse": return exams(p);
                case "getExamQuestions": return examQuestions(p);
                case "submitExam": return submitExam(json);
                case "mobileUploadPicture": return upload(p, upload);
                case "readApk": return readApk(host);
                case "updatePassword": return updatePassword(p);
                case "getMyComment": return myComments(p);
                case "getQuestionLibQuesTypesAndQuesCounts": return typeCounts(libQuestions(p, false));
                case "getMyQuestionLib": return ok("ok", libPage(p, libQuestions(p, false)));
                case "browseQuestion": return browse(p);
                case "getWrongQuestionLibQuesTypeAndQuesCount": return typeCounts(libQuestions(p, true));
                case "getWrongQuestionLib": return ok("ok", libPage(p, libQuestions(p, true)));
                case "getQuestionList": return questionList(p);
                case "addQuestion": return addQuestion(p);
                case "getAnswerList": return answerList(p);
                case "submitAnswer": return submitAnswer(p);
                default: throw new Reply(0, "未知接口");
            }
        } catch (Reply r) {
            return obj("result", r.code, "message", r.getMessage(), "data", new JSONArray());
        }
    }

    // ---------------------------------------------------------------- endpoints

    private JSONObject login(Map<String, String> p) {
        String schoolId = required(p, "schoolId"), code = required(p, "stdCode"), pw = required(p, "stdPassword");
        if (find("schools", "schoolId", schoolId) == null) throw new Reply(0, "学校不存在");
        JSONObject s = first(list("students"), x -> schoolId.equals(x.getString("schoolId")) && code.equals(x.getString("stdCode")));
        if (s == null) throw new Reply(110, "用户不存在");
        if (!pw.equals(s.getString("stdPassword"))) throw new Reply(0, "密码错误");
        JSONObject cls = find("classes", "id", s.getString("classId"));
        JSONObject u = obj("id", s.getString("id"), "name", s.getString("name"), "stdCode", s.getString("stdCode"),
                "stdPassword", s.getString("stdPassword"), "stdAge", s.getString("stdAge"), "stdSex", s.getString("stdSex"),
                "stdEmail", s.getString("stdEmail"), "stdPhone", s.getString("stdPhone"),
                "className", cls == null ? "" : cls.getString("className"));
        return ok("登录成功", array(u));
    }

    private JSONArray courses(JSONObject student) {
        List<JSONObject> courses = courseIds(student).stream().map(id -> find("courses", "id", id)).filter(Objects::nonNull).toList();
        return map(courses, c -> obj("id", c.getString("id"), "title", c.getString("title"), "versionId", c.getString("versionId")));
    }

    private JSONObject exams(Map<String, String> p) {
        JSONObject s = student(p);
        String type = required(p, "examType"), courseId = required(p, "courseId");
        if (find("courses", "id", courseId) == null) throw new Reply(0, "课程不存在");
        if (!courseIds(s).contains(courseId)) throw new Reply(0, "未选修该课程");
        List<JSONObject> exams = filter(list("exams"), e -> courseId.equals(e.getString("courseId")) && type.equals(e.getString("type")));
        exams.sort(Comparator.comparingLong(this::beginTime).reversed());
        long now = System.currentTimeMillis();
        JSONArray out = new JSONArray();
        for (JSONObject e : page(p, exams)) {
            boolean submitted = submission(s.getString("id"), e.getString("id")) != null;
            boolean ended = time(e, "end") < now;
            out.add(obj("id", e.getString("id"), "title", e.getString("title"), "beginTime", beginTime(e),
                    "endTime", time(e, "end"), "examStatus", submitted ? "1" : ended ? "2" : "3",
                    "quizExamStatus", submitted ? "4" : ended ? "2" : "1"));
        }
        return ok("ok", out);
    }

    private JSONObject examQuestions(Map<String, String> p) {
        JSONObject s = student(p);
        JSONObject exam = exam(required(p, "examId"));
        JSONObject sub = submission(s.getString("id"), exam.getString("id"));
        Map<String, JSONObject> answers = new TreeMap<>();
        if (sub != null) for (JSONObject a : objects(sub.getJSONArray("answers"))) answers.put(a.getString("questionId"), a);
        JSONArray out = new JSONArray();
        JSONArray isCorrect = new JSONArray();
        for (JSONObject q : examQuestionList(exam)) {
            JSONObject o = question(q, exam);
            if (sub != null) {
                JSONObject a = answers.get(q.getString("id"));
                String given = a == null ? null : a.getString("answer");
                o.put("myAnswer", given);
                o.put("answerArr", displayAnswer(q.getString("quesType"), given, false));
                if (a != null && a.getString("answerImg") != null && !a.getString("answerImg").isBlank()) o.put("answerImg", a.getString("answerImg"));
                isCorrect.add(obj("questionId", q.getString("id"), "isCorrent", a != null && a.getBooleanValue("correct") ? "1" : "0"));
            }
            out.add(o);
        }
        JSONObject r = ok("ok", out);
        if (sub != null) r.put("isCorrect", isCorrect);
        return r;
    }

    private JSONObject submitExam(JSONObject json) {
        if (json == null) throw new Reply(0, "请求数据不是有效的JSON");
        JSONObject s = student(json.getString("student_id"), "student_id");
        JSONObject exam = exam(json.getString("exam_id"));
        String sid = s.getString("id"), examId = exam.getString("id");
        if (submission(sid, examId) != null) throw new Reply(111, "试卷已提交，请勿重复提交");
        Map<String, JSONObject> given = new TreeMap<>();
        JSONArray data = json.getJSONArray("data");
        if (data != null) for (Object o : data) {
            if (o instanceof JSONObject a && a.getString("question_id") != null) given.put(a.getString("question_id").trim(), a);
        }
        JSONObject course = find("courses", "id", exam.getString("courseId"));
        String versionId = course == null ? "" : course.getString("versionId");
        long now = System.currentTimeMillis();
        JSONArray answers = new JSONArray();
        int right = 0;
        for (JSONObject q : examQuestionList(exam)) {
            JSONObject a = given.get(q.getString("id"));
            String answer = a == null ? null : a.getString("answer");
            boolean correct = isCorrect(q.getString("quesType"), answer, q.getString("answer0"));
            if (correct) right++;
            answers.add(obj("questionId", q.getString("id"), "quesType", q.getString("quesType"), "answer", answer,
                    "answerImg", a == null ? null : a.getString("answerImg"), "correct", correct));
            if (!correct && first(list("wrongBook"), w -> sid.equals(w.getString("studentId"))
                    && versionId.equals(w.getString("versionId")) && q.getString("id").equals(w.getString("questionId"))) == null) {
                list("wrongBook").add(obj("studentId", sid, "versionId", versionId, "questionId", q.getString("id"),
                        "examId", examId, "time", now));
            }
        }
        list("submissions").add(obj("studentId", sid, "examId", examId, "examDetailId", json.getString("exam_detail_id"),
                "startTime", json.getString("startTime"), "submitTime", now, "correctCount", right, "answers", answers));
        save();
        return ok("交卷成功", new JSONArray());
    }

    private JSONObject upload(Map<String, String> p, Upload upload) {
        JSONObject s = student(p);
        String examId = required(p, "examId"), questionId = required(p, "questionId");
        if (upload == null || upload.bytes().length == 0) throw new Reply(0, "没有上传文件");
        String name = upload.fileName().replace('\\', '/');
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && EXTENSION.matcher(name.substring(dot + 1)).matches() ? name.substring(dot).toLowerCase() : "";
        String stored = "u" + System.currentTimeMillis() + "-" + UPLOAD_COUNTER.incrementAndGet() + ext;
        Path file = uploadDir().resolve(stored);
        try {
            Files.createDirectories(uploadDir());
            Files.write(file, upload.bytes());
        } catch (IOException e) {
            throw new Reply(0, "保存文件失败");
        }
        p.put("file", file.toString());
        list("uploads").add(obj("name", stored, "studentId", s.getString("id"), "examId", examId, "questionId", questionId,
                "originalName", upload.fileName(), "size", upload.bytes().length, "time", System.currentTimeMillis()));
        save();
        return ok("上传成功", array(obj("fileurl", "/upload/" + stored)));
    }

    private JSONObject readApk(String host) {
        JSONObject apk = db.getJSONObject("apk");
        if (apk == null) throw new Reply(0, "没有可用的安装包");
        return ok("ok", array(obj("code", apk.getString("code"), "url", "http://" + host + "/apk/" + apk.getString("file"))));
    }

    private JSONObject updatePassword(Map<String, String> p) {
        JSONObject s = student(p);
        String oldPw = required(p, "oldPassword"), newPw = required(p, "newPassword");
        if (!oldPw.equals(s.getString("stdPassword"))) throw new Reply(0, "旧密码错误");
        s.put("stdPassword", newPw);
        save();
        return ok("修改成功", new JSONArray());
    }

    private JSONObject myComments(Map<String, String> p) {
        String sid = student(p).getString("id");
        List<JSONObject> mine = filter(list("comments"), c -> sid.equals(c.getString("studentId")));
        mine.sort(Comparator.comparingLong((JSONObject c) -> time(c, "create")).reversed());
        return ok("ok", map(page(p, mine), c -> obj("content", c.getString("content"),
                "teacherName", c.getString("teacherName"), "createTime", time(c, "create"))));
    }

    /** The version's question bank, or the student's wrong-question book for it (each question once). */
    private List<JSONObject> libQuestions(Map<String, String> p, boolean wrongOnly) {
        JSONObject s = student(p);
        String versionId = required(p, "versionId");
        if (!wrongOnly) return filter(list("questions"), q -> versionId.equals(q.getString("versionId")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : list("wrongBook")) {
            if (!s.getString("id").equals(w.getString("studentId")) || !versionId.equals(w.getString("versionId"))) continue;
            JSONObject q = find("questions", "id", w.getString("questionId"));
            if (q != null && !out.contains(q)) out.add(q);
        }
        return out;
    }

    private JSONObject typeCounts(List<JSONObject> questions) {
        int[] counts = new int[TYPE_NAMES.length + 1];
        for (JSONObject q : questions) {
            int t = parseInt(q.getString("quesType"), 0);
            if (t >= 1 && t <= TYPE_NAMES.length) counts[t]++;
        }
        JSONArray out = new JSONArray();
        for (int t = 1; t <= TYPE_NAMES.length; t++) {
            if (counts[t] > 0) out.add(obj("questionTypeId", String.valueOf(t), "questionTypeName", TYPE_NAMES[t - 1], "questionCount", counts[t]));
        }
        return ok("ok", out);
    }

    private JSONArray libPage(Map<String, String> p, List<JSONObject> questions) {
        String type = required(p, "questionTypeId");
        List<JSONObject> ofType = filter(questions, q -> type.equals(q.getString("quesType")));
        return map(page(p, ofType), q -> {
            JSONObject o = question(q, null);
            o.put("answerArr", displayAnswer(q.getString("quesType"), q.getString("answer0"), true));
            return o;
        });
    }

    private JSONObject browse(Map<String, String> p) {
        JSONObject s = student(p);
        String versionId = required(p, "versionId"), questionId = required(p, "questionId");
        if (find("questions", "id", questionId) == null) throw new Reply(0, "题目不存在");
        list("browses").add(obj("studentId", s.getString("id"), "versionId", versionId, "questionId", questionId,
                "time", System.currentTimeMillis()));
        save();
        return ok("ok", new JSONArray());
    }

    private JSONObject questionList(Map<String, String> p) {
        String schoolId = student(p).getString("schoolId");
        List<JSONObject> qs = filter(list("qa"), q -> schoolId.equals(q.getString("schoolId")));
        qs.sort(Comparator.comparingLong((JSONObject q) -> time(q, "create")).reversed());
        return ok("ok", map(page(p, qs), q -> obj("id", q.getString("id"), "detail", q.getString("detail"),
                "questionerName", q.getString("questionerName"), "createTime", time(q, "create"), "modifyTime", time(q, "modify"))));
    }

    private JSONObject addQuestion(Map<String, String> p) {
        JSONObject s = student(p);
        String title = p.get("questionTitle");
        if (title == null || title.trim().isEmpty()) throw new Reply(0, "内容不能为空");
        int next = 1;
        for (JSONObject q : list("qa")) next = Math.max(next, parseInt(q.getString("id"), 0) + 1);
        long now = System.currentTimeMillis();
        list("qa").add(obj("id", String.valueOf(next), "schoolId", s.getString("schoolId"), "questionerId", s.getString("id"),
                "questionerName", s.getString("name"), "detail", title.trim(), "createTime", now, "modifyTime", now,
                "answers", new JSONArray()));
        save();
        return ok("提问成功", new JSONArray());
    }

    private JSONObject answerList(Map<String, String> p) {
        student(p);
        JSONObject q = find("qa", "id", required(p, "questionId"));
        if (q == null) throw new Reply(0, "问题不存在");
        List<JSONObject> answers = new ArrayList<>(objects(q.getJSONArray("answers")));
        answers.sort(Comparator.comparingLong(a -> time(a, "create")));
        return ok("ok", map(page(p, answers), a -> obj("detail", a.getString("detail"),
                "answerName", a.getString("answerName"), "createTime", time(a, "create"))));
    }

    private JSONObject submitAnswer(Map<String, String> p) {
        JSONObject s = student(p);
        JSONObject q = find("qa", "id", required(p, "questionId"));
        String msg = p.get("answerMsg");
        if (msg == null || msg.trim().isEmpty()) throw new Reply(0, "内容不能为空");
        if (q == null) throw new Reply(0, "问题不存在");
        long now = System.currentTimeMillis();
        if (q.getJSONArray("answers") == null) q.put("answers", new JSONArray());
        q.getJSONArray("answers").add(obj("answerId", s.getString("id"), "answerName", s.getString("name"),
                "detail", msg.trim(), "createTime", now));
        q.put("modifyTime", now);
        save();
        return ok("回复成功", new JSONArray());
    }

    // ---------------------------------------------------------------- questions and grading

    private JSONObject question(JSONObject q, JSONObject exam) {
        String type = q.getString("quesType");
        String title = q.getString("title");
        JSONObject o = obj("id", q.getString("id"), "title", title, "strTitle", plainText(title), "quesType", type);
        o.put("examCode", exam != null ? "E" + exam.getString("id") : "Q" + q.getString("id"));
        if (exam != null) o.put("examDetailId", exam.getString("id"));
        if (("1".equals(type) || "5".equals(type)) && q.getJSONArray("choices") != null) {
            o.put("choiceImgArr", new JSONArray(new ArrayList<>(q.getJSONArray("choices"))));
        }
        if ("2".equals(type)) o.put("tiankongCount", IntStream.rangeClosed(1, blanks(q.getString("answer0")).size())
                .mapToObj(String::valueOf).collect(Collectors.toCollection(JSONArray::new)));
        o.put("answer0", q.getString("answer0"));
        o.put("description", q.getString("description") == null ? "" : q.getString("description"));
        o.put("answerImg", q.getString("answerImg") == null ? "" : q.getString("answerImg"));
        return o;
    }

    /** An answer split for display; key = true for a correct answer (answer0), false for a student's answer. */
    static JSONArray displayAnswer(String type, String answer, boolean key) {
        JSONArray out = new JSONArray();
        if (answer == null || answer.trim().isEmpty()) return out;
        switch (type) {
            case "5":
                for (char c : letters(answer)) out.add(String.valueOf(c));
                break;
            case "2":
                out.addAll(key ? blanks(answer) : Arrays.asList(answer.split(Pattern.quote(FILL_SEP), -1)));
                break;
            case "11":
                String code = judgeCode(answer);
                out.add(key ? code : "1".equals(code) ? "正确" : "2".equals(code) ? "错误" : answer.trim());
                break;
            default:
                out.add("1".equals(type) ? answer.trim().toUpperCase() : answer);
        }
        return out;
    }

    static boolean isCorrect(String type, String answer, String key) {
        if (answer == null || answer.trim().isEmpty() || key == null) return false;
        switch (type) {
            case "1": return answer.trim().equalsIgnoreCase(key.trim());
            case "5": return letters(answer).equals(letters(key));
            case "11": return judgeCode(answer).equals(judgeCode(key));
            case "2": return trimmed(Arrays.asList(answer.split(Pattern.quote(FILL_SEP), -1))).equals(trimmed(blanks(key)));
            default: return answer.trim().equals(key.trim());
        }
    }

    private static TreeSet<Character> letters(String s) {
        TreeSet<Character> set = new TreeSet<>();
        for (char c : s.toUpperCase().toCharArray()) if (c >= 'A' && c <= 'Z') set.add(c);
        return set;
    }

    private static String judgeCode(String s) {
        String t = s.trim();
        return "正确".equals(t) || "对".equals(t) ? "1" : "错误".equals(t) || "错".equals(t) ? "2" : t;
    }

    private static List<String> blanks(String answer0) {
        return answer0 == null ? List.of() : Arrays.asList(answer0.split("；", -1));
    }

    private static List<String> trimmed(List<String> list) {
        return list.stream().map(String::trim).collect(Collectors.toList());
    }

    private static String plainText(String html) {
        if (html == null) return "";
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&").trim();
    }

    // ---------------------------------------------------------------- lookups

    private JSONObject student(Map<String, String> p) {
        return student(p.get("studentId"), "studentId");
    }

    private JSONObject student(String id, String param) {
        if (id == null || id.trim().isEmpty()) throw new Reply(0, "缺少参数 " + param);
        JSONObject s = find("students", "id", id.trim());
        if (s == null) throw new Reply(110, "用户不存在");
        return s;
    }

    private List<String> courseIds(JSONObject student) {
        JSONObject cls = find("classes", "id", student.getString("classId"));
        return cls == null || cls.getJSONArray("courseIds") == null ? List.of() : cls.getJSONArray("courseIds").toJavaList(String.class);
    }

    private JSONObject exam(String id) {
        if (id == null || id.trim().isEmpty()) throw new Reply(0, "缺少参数 examId");
        JSONObject e = find("exams", "id", id.trim());
        if (e == null) throw new Reply(0, "试卷不存在");
        return e;
    }

    private List<JSONObject> examQuestionList(JSONObject exam) {
        return exam.getJSONArray("questionIds").stream().map(id -> find("questions", "id", String.valueOf(id)))
                .filter(Objects::nonNull).toList();
    }

    private JSONObject submission(String studentId, String examId) {
        return first(list("submissions"), x -> studentId.equals(x.getString("studentId")) && examId.equals(x.getString("examId")));
    }

    private long beginTime(JSONObject exam) {
        return time(exam, "begin");
    }

    /** prefix "begin"/"create"/"modify": absolute <prefix>Time if stored, else base + <prefix>OffsetMinutes. */
    private long time(JSONObject o, String prefix) {
        if (o.containsKey(prefix + "Time")) return o.getLongValue(prefix + "Time");
        if (o.containsKey(prefix + "OffsetMinutes")) return base + o.getLongValue(prefix + "OffsetMinutes") * 60_000L;
        return "modify".equals(prefix) ? time(o, "create") : base;
    }

    private List<JSONObject> list(String key) {
        JSONArray a = db.getJSONArray(key);
        if (a == null) db.put(key, a = new JSONArray());
        return objects(a);
    }

    /** The array itself seen as a list of objects (parsed JSON arrays hold JSONObjects), so changes stick. */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> objects(JSONArray a) {
        if (a == null) return new ArrayList<>();
        return (List<JSONObject>) (List<?>) a;
    }

    private JSONObject find(String key, String field, String value) {
        return value == null ? null : first(list(key), x -> value.equals(x.getString(field)));
    }

    private static JSONObject first(List<JSONObject> list, Predicate<JSONObject> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    private static List<JSONObject> filter(List<JSONObject> list, Predicate<JSONObject> test) {
        return list.stream().filter(test).collect(Collectors.toCollection(ArrayList::new));
    }

    private static JSONArray map(List<JSONObject> list, Function<JSONObject, JSONObject> f) {
        return list.stream().map(f).collect(Collectors.toCollection(JSONArray::new));
    }

    /** The 1-based page of the list given by the page and pageSize parameters. */
    private static <T> List<T> page(Map<String, String> p, List<T> list) {
        int page = parseInt(required(p, "page"), -1), size = parseInt(required(p, "pageSize"), -1);
        if (page < 1 || size < 1) throw new Reply(0, "分页参数错误");
        long from = (long) (page - 1) * size;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
    }

    private static String required(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Reply(0, "缺少参数 " + key);
        return v.trim();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONArray array(Object... items) {
        return new JSONArray(new ArrayList<>(Arrays.asList(items)));
    }

    private static JSONObject ok(String message, JSONArray data) {
        return obj("result", 1, "message", message, "data", data);
    }
}
