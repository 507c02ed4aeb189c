// The stand-in back end, train part: training materials, exams and their history, answered from
// data/train.json (categories, materials, papers, questions, documents); hand-ins are scored
// against the stored answers and kept in its records and errors for the run.
//   .../api/training/recentUpdateMaterial            latest materials the company sees, paged
//   .../api/training/listMaterialByCatId             materials under refCat/catId, keywords, paged
//   .../api/training/listMaterial                    school materials, by time or reads, paged
//   .../api/training/{listSalesSkillsCat, listMaterialType, listCompanyMaterials, listCompanyPaperCat}
//                                                    category trees (school, under refCat, company)
//   .../api/training/listMaterialByCidAndCompId      company materials (category, red packet, keywords)
//   .../api/training/listPaperByUserIdAndCid         company exams (category, keywords)
//   .../api/training/{verifyStartDate, existRedMoney} start-date check; open red packets
//   .../api/training/viewMaterial                    a material's page (HTML)
//   .../api/training/{addReadNumByResourceId, addLearningTime}   read count, learning seconds
//   /hdsec/updateStroe/...                              a material's document (docs.example) or courseware image
//   .../api/training/listPharmacistPaperTest         pharmacist categories, then papers of one
//   .../api/training/{getPageDetailsByComps, getLicensedQuestion, listMaterialQuestionById}  questions
//   .../api/training/{handInPaperComp, handInExerciseComp, handInQuestionnaire, handInMaterial}
//   .../api/training/listPaperGradeListQuestions     a handed-in paper with the user's answers
//   .../api/training/{getHistoryPoints, getQuestionNo, getHistoryErrors, delHistoryErrors,
//                     listHistoryQuestionnaire, listTrainRewards}   (a claim's user named, with the store, from the
//                                                    ERP users of login.sql)
// Manufacturer tasks (data tasks; a user's reward is a claim of the task, likes and comments kept):
//   .../trainInterface/showTaskAppList               the chain's tasks (secCustomerId), paged
//   .../trainInterface/{appShowTaskDetail, clickLike} a task with its likes and comments; a like
//   .../trainInterface/robReWardMoney                the reward tiers, or why none can be won
//   .../trainInterface/{showExercises, showErrorOption}  a task's exercises; the user's wrong ones
//   .../trainInterface/{openMoney, commitExercise, againLearn}  the reward for the accuracy; practice
//   .../share/publish, .../trainInterface/{showComment, addComment}   comments (kept with the shares, server.Shares)
//   /hdsec/www/trainTaskDetail.html                  the task page of h5.example
// Likes and collections of a source (sourceType, sourceId), per user (a collection goes into me.json's
// collects, which MePart lists; products, sourceType 2, are QueryPart's):
//   /hdsec/share/{countSourceShareDatas, sourceLiked}, .../api/training/saveCollect
// The knowledge contest (data contests, a user's take kept in contestTakes) and the enrolment (data trainings,
// kept in enrolls), on the older message API:
//   /hdsec/message/listSingleItemPaper              the company's contests with the user's state
//   /hdsec/message/getPaperSIDetails                a contest's questions; the first view gives the points for taking part
//   /hdsec/message/handInPaper                      a contest's answers, scored once: accuracy and points won
//   /hdsec/message/{getTrainingById, submitEnroll}  a training's poster and note; an enrolment, once per ID card
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrainPart implements Part {

    private static final String[] PREFIXES = {"/hdsec/api/training/", "/app/api/training/"};
    private Data data;
    private Sql sql;

    interface Handler {
        Object handle(Request request) throws Exception;
    }

    @Override
    public void register(StubServer server) {
        data = server.data();
        sql = server.sql();
        training(server, "recentUpdateMaterial", this::recent);
        training(server, "listMaterialByCatId", r -> page(r, materials(r, null), TrainPart::material));
        training(server, "listMaterial", this::schoolMaterials);
        training(server, "listSalesSkillsCat", r -> ok(tree("school", "", null)));
        training(server, "listMaterialType", r -> ok(tree("ys", r.param("refCat"), null)));
        training(server, "listCompanyMaterials", r -> ok(tree("nx", "", r.param("customerId"))));
        training(server, "listCompanyPaperCat", r -> ok(tree("paper", "", r.param("customerId"))));
        training(server, "listMaterialByCidAndCompId", r -> page(r, materials(r, "企业内训"), TrainPart::material));
        training(server, "listPaperByUserIdAndCid", this::companyPapers);
        training(server, "verifyStartDate", this::verifyStartDate);
        training(server, "existRedMoney", this::existRedMoney);
        training(server, "addReadNumByResourceId", this::addRead);
        training(server, "addLearningTime", this::addLearningTime);
        training(server, "listPharmacistPaperTest", this::pharmacistPapers);
        training(server, "getPageDetailsByComps", r -> paperQuestions(paper(r.param("id")), null));
        training(server, "getLicensedQuestion", this::licensedQuestions);
        training(server, "listMaterialQuestionById", this::materialQuestions);
        training(server, "handInPaperComp", this::handInPaper);
        training(server, "handInExerciseComp", this::handInExercise);
        training(server, "handInQuestionnaire", this::handInQuestionnaire);
        training(server, "handInMaterial", this::handInMaterial);
        training(server, "listPaperGradeListQuestions", this::gradedPaper);
        training(server, "getHistoryPoints", r -> page(r, mine(r, "records"), e -> e));
        training(server, "getQuestionNo", this::totals);
        training(server, "getHistoryErrors", this::historyErrors);
        training(server, "delHistoryErrors", this::deleteErrors);
        training(server, "listHistoryQuestionnaire", r -> page(r, mine(r, "questionnaires"), e -> e));
        training(server, "listTrainRewards", this::rewards);
        for (String prefix : new String[]{"/app/trainInterface/", "/api/trainInterface/", "/service/trainInterface/"}) {
            taskRoute(server, prefix + "showTaskAppList", this::tasks);
            taskRoute(server, prefix + "appShowTaskDetail", this::taskDetail);
            taskRoute(server, prefix + "clickLike", this::like);
            taskRoute(server, prefix + "robReWardMoney", this::robReward);
            taskRoute(server, prefix + "showExercises", this::exercises);
            taskRoute(server, prefix + "showErrorOption", this::wrongExercises);
            taskRoute(server, prefix + "openMoney", this::openMoney);
            taskRoute(server, prefix + "commitExercise", this::commitExercise);
            taskRoute(server, prefix + "againLearn", this::againLearn);
            taskRoute(server, prefix + "showComment", this::comments);
            taskRoute(server, prefix + "addComment", this::addComment);
        }
        taskRoute(server, "/svc/share/publish", this::addComment);
        // a product's shares (sourceType 2) are the query part's, registered before
        StubServer.Handler productShares = server.handler("/hdsec/share/countSourceShareDatas");
        taskRoute(server, "/hdsec/share/countSourceShareDatas", r -> "2".equals(r.param("sourceType")) && productShares != null
                ? productShares.handle(r) : shareCounts(r));
        taskRoute(server, "/hdsec/share/sourceLiked", r -> toggle(r, file().getAsJsonArray("sourceLikes"), null));
        training(server, "saveCollect", r -> toggle(r, data.file("me").getAsJsonArray("collects"),
                find("materials", "id", r.param("sourceId"))));
        // comments.example and partner.example share this path (ChatPart, registered before): hand those on
        StubServer.Handler shares = server.handler("/api/share/publish");
        taskRoute(server, "/api/share/publish", r -> shares != null && !String.valueOf(r.header("Host")).startsWith("train.example")
                ? shares.handle(r) : addComment(r));
        taskRoute(server, "/hdsec/message/listSingleItemPaper", this::contests);
        taskRoute(server, "/hdsec/message/getPaperSIDetails", this::contestDetails);
        taskRoute(server, "/hdsec/message/handInPaper", this::handInContest);
        taskRoute(server, "/hdsec/message/getTrainingById", r -> {
            JsonObject t = find("trainings", "id", r.param("id"));
            return t == null ? fail("10004", "培训不存在") : ok(t);
        });
        taskRoute(server, "/hdsec/message/submitEnroll", this::enroll);
        server.route("/hdsec/www/trainTaskDetail.html", r -> new Reply(200, "text/html; charset=utf-8", str(file(), "taskPage")));
        server.route("/hdsec/api/training/viewMaterial", this::viewMaterial);
        server.route("/hdsec/updateStroe/", this::document);
    }

    private void training(StubServer server, String name, Handler handler) {
        for (String prefix : PREFIXES) {
            taskRoute(server, prefix + name, handler);
        }
    }

    private static void taskRoute(StubServer server, String path, Handler handler) {
        server.route(path, request -> {
            Object answer = handler.handle(request);
            return answer instanceof Reply ? (Reply) answer : Reply.json(answer.toString());
        });
    }

    // ---- shared helpers ----

    private JsonObject file() throws IOException {
        return data.file("train");
    }

    private List<JsonObject> all(String key) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : file().getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String key, String idField, String id) throws IOException {
        for (JsonObject o : all(key)) {
            if (o.get(idField).getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject paper(String id) throws IOException {
        return find("papers", "id", id);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("status", "200");
        if (data instanceof JsonElement) {
            reply.add("data", (JsonElement) data);
        }
        return reply;
    }

    static JsonObject fail(String status, String errors) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("status", status);
        reply.addProperty("errors", errors);
        return reply;
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    interface Shape {
        JsonObject of(JsonObject stored) throws IOException;
    }

    /** One page (pageNum, pageSize) of the rows, each shaped for the app. */
    private JsonObject page(Request request, List<JsonObject> rows, Shape shape) throws IOException {
        int num = blank(request.param("pageNum")) ? 1 : Integer.parseInt(request.param("pageNum"));
        int size = blank(request.param("pageSize")) ? 10 : Integer.parseInt(request.param("pageSize"));
        JsonArray out = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(rows.size(), num * size); i++) {
            out.add(shape.of(rows.get(i)));
        }
        JsonObject reply = ok(out);
        reply.addProperty("allcount", rows.size());
        return reply;
    }

    /** The rows of key that belong to the requesting user, newest first. */
    private List<JsonObject> mine(Request request, String key) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all(key)) {
            if (str(o, "userId").equals(request.param("userId"))) {
                list.add(0, o);
            }
        }
        return list;
    }

    // ---- materials ----

    private String catName(String id) throws IOException {
        JsonObject c = find("categories", "id", id);
        return c == null ? "" : str(c, "catName");
    }

    /** A material as the lists show it (the stored fields, with its category's name). */
    static JsonObject material(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("questions");
        o.addProperty("catName", str(m, "catName"));
        return o;
    }

    /** Materials of the source (all when null) seen by the company, filtered by refCat, catId, keywords, red packet. */
    private List<JsonObject> materials(Request request, String source) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        String customerId = request.param("customerId");
        for (JsonObject m : all("materials")) {
            boolean company = m.has("customerId");
            if (company && !str(m, "customerId").equals(customerId)
                    || source != null && !source.equals(str(m, "source"))
                    || !blank(request.param("refCat")) && !request.param("refCat").equals(str(m, "refCat"))
                    || !blank(request.param("catId")) && !request.param("catId").equals(str(m, "catId"))
                    || !blank(request.param("keywords")) && !str(m, "name").contains(request.param("keywords"))
                    || !blank(request.param("isRedPacket")) && !request.param("isRedPacket").equals(str(m, "isRedPacket"))) {
                continue;
            }
            JsonObject shown = m.deepCopy();
            shown.addProperty("catName", catName(blank(str(m, "catId")) ? str(m, "refCat") : str(m, "catId")));
            // a red packet: 0 open, 1 claimed by the user, 2 over
            shown.addProperty("joinStatus", claim(str(m, "id"), request.param("userId")) != null ? "1"
                    : millis(str(m, "endTimeFmt")) < System.currentTimeMillis() ? "2" : "0");
            list.add(shown);
        }
        list.sort(Comparator.comparing((JsonObject m) -> str(m, "updateTimeFmt")).reversed());
        return list;
    }

    JsonObject recent(Request request) throws IOException {
        return page(request, materials(request, null), m -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(m, "id"));
            o.addProperty("name", str(m, "name"));
            o.addProperty("type", str(m, "source"));
            o.addProperty("s_type", str(m, "mType"));
            o.addProperty("content", str(m, "content"));
            o.addProperty("isPublished", str(m, "isPublished"));
            o.addProperty("playflag", str(m, "playFlag"));
            o.addProperty("update_time", str(m, "updateTimeFmt"));
            o.addProperty("catName", str(m, "catName"));
            o.addProperty("readNum", str(m, "readNum"));
            o.addProperty("img_url", str(m, "imgUrl"));
            return o;
        });
    }

    JsonObject schoolMaterials(Request request) throws IOException {
        List<JsonObject> list = materials(request, "海典学堂");
        if ("readNum".equals(request.param("orderField"))) {
            list.sort(Comparator.comparingInt((JsonObject m) -> m.get("readNum").getAsInt()).reversed());
        }
        return page(request, list, TrainPart::material);
    }

    /** The categories of the kind under parent, each with its sub-categories. */
    private JsonArray tree(String kind, String parent, String customerId) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonObject c : all("categories")) {
            if (str(c, "kind").equals(kind) && str(c, "parent").equals(parent == null ? "" : parent)
                    && (customerId == null || str(c, "customerId").equals(customerId))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(c, "id"));
                o.addProperty("catName", str(c, "catName"));
                o.add("subCatList", tree(kind, str(c, "id"), customerId));
                out.add(o);
            }
        }
        return out;
    }

    JsonObject verifyStartDate(Request request) {
        long start = millis(request.param("startDate") == null ? "" : request.param("startDate"));
        return start > System.currentTimeMillis() ? fail("10005", "培训未开始") : ok(null);
    }

    JsonObject existRedMoney(Request request) throws IOException {
        boolean paper = false;
        for (JsonObject p : all("papers")) {
            paper |= "1".equals(str(p, "isRedPacket")) && str(p, "customerId").equals(request.param("customerId"))
                    && claim(str(p, "id"), request.param("userId")) == null;
        }
        boolean material = false;
        for (JsonObject m : all("materials")) {
            material |= "1".equals(str(m, "isRedPacket")) && str(m, "customerId").equals(request.param("customerId"))
                    && claim(str(m, "id"), request.param("userId")) == null;
        }
        JsonObject d = new JsonObject();
        d.addProperty("paper", paper);
        d.addProperty("material", material);
        return ok(d);
    }

    JsonObject addRead(Request request) throws IOException {
        JsonObject m = find("materials", "id", request.param("resourceId"));
        JsonObject p = m == null ? paper(request.param("resourceId")) : m;
        if (p == null) {
            return fail("10004", "资料不存在");
        }
        p.addProperty("readNum", (p.has("readNum") ? p.get("readNum").getAsInt() : 0) + 1);
        return ok(null);
    }

    JsonObject addLearningTime(Request request) throws IOException {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"id", "userId", "customerId", "userName", "learnTime"}) {
            row.addProperty(k, request.param(k));
        }
        file().getAsJsonArray("learning").add(row);
        return ok(null);
    }

    Reply viewMaterial(Request request) throws IOException {
        JsonObject m = find("materials", "id", request.param("id"));
        if (m == null) {
            return Reply.notFound(request.path);
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + str(m, "name") + "</title></head><body><h3>"
                + str(m, "name") + "</h3><p>" + str(m, "content") + "</p><p>阅读 " + str(m, "readNum") + "</p>"
                + (blank(str(m, "courseware")) ? "" : "<p><a href=\"javascript:webview.courseware('" + str(m, "courseware") + "')\">课件</a></p>")
                + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", html);
    }

    Reply document(Request request) throws IOException {
        JsonElement doc = file().getAsJsonObject("documents").get(request.pathAfter("/hdsec/"));
        if (doc == null) {
            return Reply.notFound(request.path);
        }
        // an image is kept as base64
        return doc.getAsString().startsWith("base64:")
                ? new Reply(200, "image/png", null, Base64.getDecoder().decode(doc.getAsString().substring(7)))
                : new Reply(200, "application/pdf", null, doc.getAsString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- papers and questions ----

    JsonObject companyPapers(Request request) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : all("papers")) {
            if ("nx".equals(str(p, "kind")) && str(p, "customerId").equals(request.param("customerId"))
                    && (blank(request.param("catId")) || request.param("catId").equals(str(p, "catId")))
                    && (blank(request.param("keywords")) || str(p, "name").contains(request.param("keywords")))) {
                list.add(p);
            }
        }
        return page(request, list, p -> {
            JsonObject o = p.deepCopy();
            o.remove("questions");
            o.addProperty("catName", catName(str(p, "catId")));
            o.addProperty("totalCredits", str(p, "totalCredit"));
            o.addProperty("counts", p.getAsJsonArray("questions").size());
            o.addProperty("startTime", String.valueOf(millis(str(p, "startTimeFmt"))));
            o.addProperty("endTime", String.valueOf(millis(str(p, "endTimeFmt"))));
            o.addProperty("curTime", String.valueOf(System.currentTimeMillis()));
            o.addProperty("status", record(str(p, "id"), request.param("userId")) == null ? "0" : "1");
            return o;
        });
    }

    /** Sub-categories of catId, or, where it has none, its papers (as id and catName). */
    JsonObject pharmacistPapers(Request request) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonObject c : all("categories")) {
            if ("ysPaper".equals(str(c, "kind")) && str(c, "parent").equals(request.param("catId"))) {
                out.add(idName(str(c, "id"), str(c, "catName")));
            }
        }
        if (out.size() == 0) {
            for (JsonObject p : all("papers")) {
                if (str(p, "catId").equals(request.param("catId"))) {
                    out.add(idName(str(p, "id"), str(p, "name")));
                }
            }
        }
        return ok(out);
    }

    private static JsonObject idName(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("catName", name);
        return o;
    }

    /** A question as the exam shows it; with the user's answer when one is given. */
    private JsonObject question(String id, JsonObject answered) throws IOException {
        JsonObject q = find("questions", "id", id);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "questionType", "answer", "score", "note"}) {
            o.addProperty(k, str(q, k));
        }
        JsonArray options = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("options")) {
            JsonObject opt = new JsonObject();
            opt.addProperty("optionNo", e.getAsJsonArray().get(0).getAsString());
            opt.addProperty("optionContent", e.getAsJsonArray().get(1).getAsString());
            options.add(opt);
        }
        o.add("questionOptions", options);
        o.addProperty("answerCount", "4".equals(str(q, "questionType")) ? String.valueOf(str(q, "answer").split(";").length) : "1");
        if (answered != null) {
            o.addProperty("userAnswer", str(answered, "question_option_ids"));
            o.addProperty("isError", str(answered, "is_error"));
            o.addProperty("userScore", str(answered, "score"));
        }
        return o;
    }

    private JsonObject paperQuestions(JsonObject p, List<String> only) throws IOException {
        if (p == null) {
            return fail("10004", "试卷不存在");
        }
        JsonArray list = new JsonArray();
        int total = 0;
        for (JsonElement id : p.getAsJsonArray("questions")) {
            if (only == null || only.contains(id.getAsString())) {
                JsonObject q = question(id.getAsString(), null);
                total += Integer.parseInt(str(q, "score"));
                list.add(q);
            }
        }
        JsonObject reply = ok(list);
        reply.addProperty("count", list.size());
        reply.addProperty("allcount", p.getAsJsonArray("questions").size());
        reply.addProperty("alltime", p.get("allTime").getAsInt());
        reply.addProperty("totalScore", String.valueOf(total));
        reply.addProperty("passScore", str(p, "passScore"));
        reply.addProperty("excellentScore", str(p, "passScore"));
        reply.addProperty("totalCredit", str(p, "totalCredit"));
        reply.addProperty("isRecord", str(p, "isRecord"));
        reply.addProperty("isRedPacket", str(p, "isRedPacket"));
        reply.addProperty("money", str(p, "amount"));
        reply.addProperty("showGradeList", "true");
        // the grade list shows from the paper's start on
        reply.addProperty("showDateTime", str(p, "startTimeFmt"));
        reply.addProperty("isReview", "0");
        return reply;
    }

    /** One page (pageNum, pageSize; all when absent) of the questions of the pharmacist paper catId3. */
    JsonObject licensedQuestions(Request request) throws IOException {
        JsonObject p = paper(request.param("catId3"));
        if (p == null) {
            return fail("10004", "试卷不存在");
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("questions")) {
            ids.add(e.getAsString());
        }
        if (!blank(request.param("pageNum"))) {
            int size = Integer.parseInt(request.param("pageSize"));
            int from = (Integer.parseInt(request.param("pageNum")) - 1) * size;
            ids = ids.subList(Math.min(from, ids.size()), Math.min(from + size, ids.size()));
        }
        return paperQuestions(p, ids);
    }

    JsonObject materialQuestions(Request request) throws IOException {
        JsonObject m = find("materials", "id", request.param("id"));
        if (m == null || !m.has("questions")) {
            return fail("10004", "该资料没有题目");
        }
        JsonObject asPaper = new JsonObject();
        asPaper.add("questions", m.get("questions"));
        asPaper.addProperty("allTime", 0);
        asPaper.addProperty("isRedPacket", claim(str(m, "id"), request.param("userId")) == null ? "0" : "1");
        asPaper.addProperty("amount", str(m, "amount"));
        return paperQuestions(asPaper, null);
    }

    /** Whether the answer (option numbers, comma separated) is the stored one, in any order. */
    static boolean right(String given, String answer) {
        char[] a = given.replace(",", "").toCharArray();
        char[] b = answer.toCharArray();
        Arrays.sort(a);
        Arrays.sort(b);
        return a.length > 0 && Arrays.equals(a, b);
    }

    /**
     * Scores a hand-in (handInStr: [{question_id, question_option_ids, question_type}]) against the
     * stored answers; fill-in and essay questions score nothing until they are marked. Each entry
     * gets its is_error and score; wrong ones go into the user's wrong-answer book.
     */
    private int[] score(Request request, JsonArray answers) throws IOException {
        int score = 0;
        int rightCount = 0;
        int wrongCount = 0;
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            JsonObject q = find("questions", "id", str(a, "question_id"));
            String type = str(q, "questionType");
            if ("4".equals(type) || "5".equals(type) || blank(str(q, "answer"))) {
                a.addProperty("score", "0");
                continue;
            }
            boolean ok = right(str(a, "question_option_ids"), str(q, "answer"));
            a.addProperty("is_error", ok ? "0" : "1");
            a.addProperty("score", ok ? str(q, "score") : "0");
            if (ok) {
                rightCount++;
                score += Integer.parseInt(str(q, "score"));
            } else {
                wrongCount++;
                addError(request, q, str(a, "question_option_ids"));
            }
        }
        return new int[]{score, rightCount, wrongCount};
    }

    private void addError(Request request, JsonObject q, String given) throws IOException {
        JsonArray errors = file().getAsJsonArray("errors");
        for (int i = errors.size() - 1; i >= 0; i--) {
            JsonObject e = errors.get(i).getAsJsonObject();
            if (str(e, "questionId").equals(str(q, "id")) && str(e, "userId").equals(request.param("userId"))) {
                errors.remove(i);
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", request.param("userId"));
        row.addProperty("questionId", str(q, "id"));
        row.addProperty("userAnswer", given);
        errors.add(row);
    }

    private JsonObject record(String paperId, String userId) throws IOException {
        JsonObject found = null;
        for (JsonObject r : all("records")) {
            if (str(r, "paperId").equals(paperId) && str(r, "userId").equals(userId)) {
                found = r;
            }
        }
        return found;
    }

    JsonObject handInPaper(Request request) throws IOException {
        JsonObject p = paper(request.param("id"));
        if (p == null) {
            return fail("10004", "试卷不存在");
        }
        JsonArray answers = JsonParser.parseString(request.param("handInStr")).getAsJsonArray();
        int[] s = score(request, answers);
        boolean pass = s[0] >= Float.parseFloat(str(p, "passScore"));
        String credit = pass && "1".equals(str(p, "isRecord")) ? str(p, "totalCredit") : "0";
        JsonObject row = new JsonObject();
        row.addProperty("userId", request.param("userId"));
        row.addProperty("paperId", str(p, "id"));
        row.addProperty("paperName", str(p, "name"));
        row.addProperty("score", String.valueOf(s[0]));
        row.addProperty("right", s[1]);
        row.addProperty("wrong", s[2]);
        row.addProperty("credit", credit);
        row.addProperty("useTime", request.param("useTime"));
        row.addProperty("joinTime", request.param("joinTime"));
        row.addProperty("createTimeFmt", now());
        row.addProperty("isRecord", str(p, "isRecord"));
        row.addProperty("showGradeList", true);
        row.addProperty("message", pass ? "恭喜通过考试" : "未通过考试");
        row.add("answers", answers);
        file().getAsJsonArray("records").add(row);
        int accuracy = s[1] + s[2] == 0 ? 0 : s[1] * 100 / (s[1] + s[2]);
        // a red-packet paper pays the accuracy's share once, to a user who passes
        boolean pays = "1".equals(str(p, "isRedPacket")) && pass && claim(str(p, "id"), request.param("userId")) == null;
        JsonObject d = new JsonObject();
        d.addProperty("handInStatus", "交卷成功");
        d.addProperty("handInCode", "200");
        d.addProperty("score", String.valueOf(s[0]));
        d.addProperty("credit", credit);
        d.addProperty("accuracy", String.valueOf(accuracy));
        d.addProperty("money", pays ? addClaim(request, p, accuracy) : "0");
        return ok(d);
    }

    /** Practice answers: scored, and the wrong ones kept in the wrong-answer book. */
    JsonObject handInExercise(Request request) throws IOException {
        int[] s = score(request, JsonParser.parseString(request.param("handInStr")).getAsJsonArray());
        JsonObject d = new JsonObject();
        d.addProperty("score", String.valueOf(s[0]));
        return ok(d);
    }

    JsonObject handInQuestionnaire(Request request) throws IOException {
        JsonObject p = paper(request.param("id"));
        if (p == null) {
            return fail("10004", "问卷不存在");
        }
        JsonObject row = p.deepCopy();
        row.remove("questions");
        row.addProperty("userId", request.param("userId"));
        row.addProperty("handInTime", now());
        row.addProperty("catName", catName(str(p, "catId")));
        row.add("answers", JsonParser.parseString(request.param("handInStr")));
        file().getAsJsonArray("questionnaires").add(row);
        JsonObject d = new JsonObject();
        d.addProperty("handInStatus", "交卷成功");
        return ok(d);
    }

    /** The first row of key whose two fields hold the values, or null. */
    private JsonObject row(String key, String field1, String value1, String field2, String value2) throws IOException {
        for (JsonObject o : all(key)) {
            if (str(o, field1).equals(value1) && str(o, field2).equals(value2)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject claim(String sourceId, String userId) throws IOException {
        return row("claims", "sourceId", sourceId, "userId", userId);
    }

    /** The user's share of the source's red packet for the accuracy (percent), kept as a claim and credited to the wallet. */
    private String addClaim(Request request, JsonObject source, float accuracy) throws IOException {
        String money = String.format(Locale.US, "%.2f", Float.parseFloat(str(source, "amount")) * accuracy / 100f);
        JsonObject row = new JsonObject();
        row.addProperty("sourceId", str(source, "id"));
        row.addProperty("userId", request.param("userId"));
        row.addProperty("customerId", request.param("customerId"));
        row.addProperty("money", money);
        row.addProperty("createTime", now());
        file().getAsJsonArray("claims").add(row);
        MePart.credit(data, request.param("userId"), request.param("customerId"), money);
        return money;
    }

    /** A reward material's answers: the share of its red packet that the accuracy earns, once per user. */
    JsonObject handInMaterial(Request request) throws IOException {
        JsonObject m = find("materials", "id", request.param("id"));
        if (m == null) {
            return fail("10004", "资料不存在");
        }
        JsonObject d = new JsonObject();
        if (claim(str(m, "id"), request.param("userId")) != null) {
            d.addProperty("handInStatus", "您已领取过该红包");
            d.addProperty("money", "0");
            return ok(d);
        }
        float accuracy = Float.parseFloat(request.param("accuracy"));
        String money = addClaim(request, m, accuracy);
        d.addProperty("handInStatus", accuracy > 0 ? "领取成功" : "答题全部错误，未获得红包");
        d.addProperty("money", money);
        d.addProperty("accuracy", request.param("accuracy"));
        return ok(d);
    }

    /** The user's last hand-in of the paper, each question with the answer given. */
    JsonObject gradedPaper(Request request) throws IOException {
        JsonObject r = record(request.param("paperId"), request.param("userId"));
        if (r == null) {
            return fail("10004", "没有答题记录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("answers")) {
            list.add(question(str(e.getAsJsonObject(), "question_id"), e.getAsJsonObject()));
        }
        // the paper's totals, marks and credits as the exam has them; the red packet the user was paid
        JsonObject reply = paperQuestions(paper(request.param("paperId")), null);
        reply.add("data", list);
        JsonObject paid = claim(request.param("paperId"), request.param("userId"));
        reply.addProperty("isRedPacket", paid == null ? "0" : "1");
        reply.addProperty("money", paid == null ? "0" : str(paid, "money"));
        reply.addProperty("message", str(r, "message"));
        return reply;
    }

    JsonObject totals(Request request) throws IOException {
        int score = 0;
        int right = 0;
        int wrong = 0;
        float credit = 0;
        for (JsonObject r : mine(request, "records")) {
            score += Integer.parseInt(str(r, "score"));
            right += r.get("right").getAsInt();
            wrong += r.get("wrong").getAsInt();
            credit += Float.parseFloat(str(r, "credit"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("score", String.valueOf(score));
        d.addProperty("yesNo", String.valueOf(right));
        d.addProperty("errorNo", String.valueOf(wrong));
        d.addProperty("credit", new java.text.DecimalFormat("0.##").format(credit));
        return ok(d);
    }

    JsonObject historyErrors(Request request) throws IOException {
        return page(request, mine(request, "errors"), e -> {
            JsonObject q = question(str(e, "questionId"), null);
            q.addProperty("userAnswer", str(e, "userAnswer"));
            q.addProperty("userScore", "0");
            return q;
        });
    }

    /** Removes one question (questionId) or, without it, all of the user's wrong answers. */
    JsonObject deleteErrors(Request request) throws IOException {
        JsonArray errors = file().getAsJsonArray("errors");
        for (int i = errors.size() - 1; i >= 0; i--) {
            JsonObject e = errors.get(i).getAsJsonObject();
            if (str(e, "userId").equals(request.param("userId"))
                    && (blank(request.param("questionId")) || request.param("questionId").equals(str(e, "questionId")))) {
                errors.remove(i);
            }
        }
        return ok(null);
    }

    JsonObject rewards(Request request) throws Exception {
        JsonObject source = find("materials", "id", request.param("sourceId"));
        source = source == null ? paper(request.param("sourceId")) : source;
        JsonArray list = new JsonArray();
        float paid = 0;
        for (JsonObject c : all("claims")) {
            if (str(c, "sourceId").equals(request.param("sourceId"))) {
                JsonObject o = c.deepCopy();
                List<List<String>> who = sql.query("select u.username, u.busname from erp_login_user u join erp_company e on e.compid = u.compid "
                        + "where e.customerid = ? and u.userid = ?", str(c, "customerId"), str(c, "userId"));
                o.addProperty("userName", who.isEmpty() ? "" : who.get(0).get(0));
                o.addProperty("busName", who.isEmpty() ? "" : who.get(0).get(1));
                list.add(o);
                paid += Float.parseFloat(str(c, "money"));
            }
        }
        JsonObject reply = ok(list);
        float amount = source == null ? 0 : Float.parseFloat(str(source, "amount"));
        reply.addProperty("amount", String.format(Locale.US, "%.2f", amount));
        // shown under 已领 (claimed so far)
        reply.addProperty("residueAmount", String.format(Locale.US, "%.2f", paid));
        return reply;
    }

    // ---- manufacturer tasks ----

    private JsonObject task(String taskId) throws IOException {
        return find("tasks", "taskId", taskId);
    }

    private int count(String key, String field, String value) throws IOException {
        int n = 0;
        for (JsonObject o : all(key)) {
            n += str(o, field).equals(value) ? 1 : 0;
        }
        return n;
    }

    JsonObject tasks(Request request) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : all("tasks")) {
            if (str(t, "secCustomerId").equals(request.param("secCustomerId"))) {
                list.add(t);
            }
        }
        int num = blank(request.param("currentPage")) ? 1 : Integer.parseInt(request.param("currentPage"));
        int size = blank(request.param("showCount")) ? 10 : Integer.parseInt(request.param("showCount"));
        JsonArray out = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(list.size(), num * size); i++) {
            JsonObject t = list.get(i);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"taskId", "title", "status", "customerName", "moneyReward", "customerCount", "imgUrl"}) {
                o.addProperty(k, str(t, k));
            }
            o.addProperty("joinStatus", claim(str(t, "taskId"), request.param("userId")) == null ? "0" : "1");
            o.addProperty("userCount", String.valueOf(count("claims", "sourceId", str(t, "taskId"))));
            o.addProperty("startTime", String.valueOf(millis(str(t, "startTimeFmt"))));
            o.addProperty("endTime", String.valueOf(millis(str(t, "endTimeFmt"))));
            out.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("trainTasks", out);
        return ok(d);
    }

    private boolean liked(String taskId, String userId) throws IOException {
        return row("likes", "taskId", taskId, "userId", userId) != null;
    }

    JsonObject taskDetail(Request request) throws IOException {
        JsonObject t = task(request.param("taskId"));
        if (t == null) {
            return fail("10004", "任务不存在");
        }
        JsonObject task = new JsonObject();
        for (String k : new String[]{"title", "status", "customerId"}) {
            task.addProperty(k, str(t, k));
        }
        task.addProperty("joinStatus", claim(str(t, "taskId"), request.param("userId")) == null ? "0" : "1");
        task.addProperty("likeNum", String.valueOf(count("likes", "taskId", str(t, "taskId"))));
        task.addProperty("commentCount", String.valueOf(Shares.of(data, null, null, str(t, "taskId")).size()));
        JsonObject cls = new JsonObject();
        cls.addProperty("contentType", str(t, "contentType"));
        cls.addProperty("content", str(t, "content"));
        JsonObject d = new JsonObject();
        d.add("companyTrainTask", task);
        d.add("companyTrainClass", cls);
        d.addProperty("isLike", liked(str(t, "taskId"), request.param("userId")));
        return ok(d);
    }

    JsonObject like(Request request) throws IOException {
        if (task(request.param("taskId")) == null) {
            return fail("10004", "任务不存在");
        }
        if (!liked(request.param("taskId"), request.param("userId"))) {
            JsonObject row = new JsonObject();
            row.addProperty("taskId", request.param("taskId"));
            row.addProperty("userId", request.param("userId"));
            file().getAsJsonArray("likes").add(row);
        }
        return ok(null);
    }

    /** The reward tiers of an open task the user has not yet been paid for. */
    JsonObject robReward(Request request) throws IOException {
        JsonObject t = task(request.param("taskId"));
        if (t == null) {
            return fail("10004", "任务不存在");
        }
        if (claim(str(t, "taskId"), request.param("userId")) != null) {
            return fail("1016", "您已领取过该任务的赏金");
        }
        if (millis(str(t, "endTimeFmt")) < System.currentTimeMillis() || "4".equals(str(t, "status"))) {
            return fail("1018", "该任务已结束");
        }
        JsonObject tiers = new JsonObject();
        for (String k : new String[]{"awardLow", "awardMiddle", "awardHigh"}) {
            tiers.add(k, t.get(k));
        }
        JsonObject d = new JsonObject();
        d.add("companyTrainTask", tiers);
        d.addProperty("errorType", "");
        return ok(d);
    }

    private static JsonArray taskOptions(JsonObject exercise) {
        JsonArray options = new JsonArray();
        for (JsonElement e : exercise.getAsJsonArray("options")) {
            JsonObject o = new JsonObject();
            o.addProperty("optionNo", e.getAsJsonArray().get(0).getAsString());
            o.addProperty("content", e.getAsJsonArray().get(1).getAsString());
            options.add(o);
        }
        return options;
    }

    JsonObject exercises(Request request) throws IOException {
        JsonObject t = task(request.param("taskId"));
        if (t == null) {
            return fail("10004", "任务不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("exercises")) {
            JsonObject x = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"exercisesId", "type", "content", "answer"}) {
                o.addProperty(k, str(x, k));
            }
            o.add("optionsList", taskOptions(x));
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("exercisesList", list);
        return ok(d);
    }

    /** The exercises the user answered wrongly in the rewarded attempt, with the choice made. */
    JsonObject wrongExercises(Request request) throws IOException {
        JsonObject t = task(request.param("taskId"));
        JsonObject c = t == null ? null : claim(str(t, "taskId"), request.param("userId"));
        JsonArray list = new JsonArray();
        if (c != null && c.has("wrong")) {
            for (JsonElement e : c.getAsJsonArray("wrong")) {
                for (JsonElement x : t.getAsJsonArray("exercises")) {
                    if (str(x.getAsJsonObject(), "exercisesId").equals(str(e.getAsJsonObject(), "exercisesId"))) {
                        JsonObject o = x.getAsJsonObject().deepCopy();
                        o.remove("options");
                        o.add("optionsList", taskOptions(x.getAsJsonObject()));
                        o.addProperty("chooseNo", str(e.getAsJsonObject(), "chooseNo"));
                        list.add(o);
                    }
                }
            }
        }
        JsonObject d = new JsonObject();
        d.add("trainExercises", list);
        return ok(d);
    }

    /** Pays the tier of the accuracy (all right: high, 60% on: middle, else low; none right: nothing), once. */
    JsonObject openMoney(Request request) throws IOException {
        JsonObject failed = robReward(request);
        if (!failed.get("result").getAsBoolean()) {
            return failed;
        }
        JsonObject t = task(request.param("taskId"));
        float correct = Float.parseFloat(request.param("correct"));
        float money = correct <= 0 ? 0 : correct >= 100 ? t.get("awardHigh").getAsFloat()
                : correct >= 60 ? t.get("awardMiddle").getAsFloat() : t.get("awardLow").getAsFloat();
        JsonObject source = new JsonObject();
        source.addProperty("id", str(t, "taskId"));
        source.addProperty("amount", String.valueOf(money));
        addClaim(request, source, 100);
        JsonArray claims = file().getAsJsonArray("claims");
        JsonObject c = claims.get(claims.size() - 1).getAsJsonObject();
        c.add("wrong", JsonParser.parseString(blank(request.param("trainErrorOptions")) ? "[]" : request.param("trainErrorOptions")));
        JsonObject reply = ok(null);
        reply.addProperty("data", str(c, "money"));
        return reply;
    }

    /** A practice round of an ended task: nothing is paid. */
    JsonObject commitExercise(Request request) throws IOException {
        return task(request.param("taskId")) == null ? fail("10004", "任务不存在") : ok(null);
    }

    /** Learning again drops the user's read mark: only the recorded wrong answers are cleared. */
    JsonObject againLearn(Request request) throws IOException {
        JsonObject c = claim(request.param("taskId"), request.param("userId"));
        if (c != null) {
            c.add("wrong", new JsonArray());
        }
        return ok(null);
    }

    /** A comment on a task (taskId) or a published reward comment (sourceId), kept with the shares (server.Shares). */
    JsonObject addComment(Request request) throws IOException {
        return Shares.publish(data, request) == null ? fail("10004", "评论内容不能为空") : ok(null);
    }

    JsonObject comments(Request request) throws IOException {
        List<JsonObject> list = Shares.of(data, null, null, String.valueOf(request.param("taskId")));
        int num = blank(request.param("currentPage")) ? 1 : Integer.parseInt(request.param("currentPage"));
        int size = blank(request.param("showCount")) ? 10 : Integer.parseInt(request.param("showCount"));
        JsonArray out = new JsonArray();
        list.subList(Math.min((num - 1) * size, list.size()), Math.min(num * size, list.size())).forEach(out::add);
        JsonObject d = new JsonObject();
        d.add("taskCommentList", out);
        return ok(d);
    }

    // ---- likes and collections ----

    /** The index of the user's row for the source in rows (-1: none), or with mineOnly false how many rows it has. */
    private static int sourceRow(JsonArray rows, Request request, boolean mineOnly) {
        int found = -1;
        int n = 0;
        for (int i = 0; i < rows.size(); i++) {
            JsonObject o = rows.get(i).getAsJsonObject();
            String id = o.has("sourceId") ? str(o, "sourceId") : str(o, "id");
            if (str(o, "sourceType").equals(request.param("sourceType")) && id.equals(request.param("sourceId"))) {
                n++;
                if (str(o, "userId").equals(request.param("userId"))) {
                    found = i;
                }
            }
        }
        return mineOnly ? found : n;
    }

    /** The source's likes and comments, and whether the user likes and collects it. */
    JsonObject shareCounts(Request request) throws IOException {
        JsonArray likes = file().getAsJsonArray("sourceLikes");
        JsonObject d = new JsonObject();
        d.addProperty("isLiked", sourceRow(likes, request, true) >= 0);
        d.addProperty("isCollect", sourceRow(data.file("me").getAsJsonArray("collects"), request, true) >= 0);
        d.addProperty("likes", sourceRow(likes, request, false));
        d.addProperty("shares", String.valueOf(Shares.of(data, null, null, String.valueOf(request.param("sourceId"))).size()));
        return ok(d);
    }

    /**
     * Adds the user's like (collection, with the material's fields for the collection list) of the
     * source, or takes it back: data 1 when it is now set, 0 when not.
     */
    JsonObject toggle(Request request, JsonArray rows, JsonObject material) throws IOException {
        int mine = sourceRow(rows, request, true);
        if (mine >= 0) {
            rows.remove(mine);
        } else {
            JsonObject row = material == null ? new JsonObject() : material(material);
            row.addProperty(material == null ? "sourceId" : "id", request.param("sourceId"));
            for (String k : new String[]{"sourceType", "userId", "customerId"}) {
                row.addProperty(k, request.param(k));
            }
            if (material != null) {
                row.addProperty("catName", catName(blank(str(material, "catId")) ? str(material, "refCat") : str(material, "catId")));
            }
            rows.add(row);
        }
        JsonObject reply = ok(null);
        reply.addProperty("data", mine >= 0 ? "0" : "1");
        return reply;
    }

    // ---- the knowledge contest and enrolment ----

    /** The user's take of a contest (points for taking part; answers once handed in), or null. */
    private JsonObject take(String paperId, String userId) throws IOException {
        return row("contestTakes", "paperId", paperId, "userId", userId);
    }

    private static boolean over(JsonObject contest) {
        return millis(str(contest, "end_time")) < System.currentTimeMillis();
    }

    /** "1": open to answer, "2": handed in, "3": ended without the user's answers. */
    private static String hasTake(JsonObject contest, JsonObject take) {
        return take != null && take.has("answers") ? "2" : over(contest) ? "3" : "1";
    }

    JsonObject contests(Request request) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonObject c : all("contests")) {
            if (str(c, "customerId").equals(request.param("customerId"))) {
                JsonObject o = c.deepCopy();
                o.remove("questions");
                o.remove("description");
                o.addProperty("has_take", hasTake(c, take(str(c, "id"), request.param("userId"))));
                o.addProperty("has_over", over(c) ? "1" : "0");
                out.add(o);
            }
        }
        return ok(out);
    }

    /** A contest and its questions, the user's answers marked; the first view of an open contest gives its points for taking part. */
    JsonObject contestDetails(Request request) throws IOException {
        JsonObject c = find("contests", "id", request.param("paperId"));
        if (c == null) {
            return fail("10004", "竞赛不存在");
        }
        JsonObject take = take(str(c, "id"), request.param("userId"));
        String hasTake = hasTake(c, take);
        JsonObject d = c.deepCopy();
        d.addProperty("has_take", hasTake);
        d.addProperty("has_get_points1", take == null && !over(c) ? "0" : "1");
        d.addProperty("user_status", "1".equals(hasTake) ? "takeTheTest" : "2".equals(hasTake) ? "displayRate" : "notTakeTheTest");
        d.addProperty("correct_rate", take == null ? "" : str(take, "correct_rate"));
        if (take == null && !over(c)) {
            take = new JsonObject();
            take.addProperty("userId", request.param("userId"));
            take.addProperty("paperId", str(c, "id"));
            take.addProperty("points", str(c, "single_item_contest1_val"));
            file().getAsJsonArray("contestTakes").add(take);
        }
        JsonObject given = take != null && take.has("answers") ? take.getAsJsonObject("answers") : new JsonObject();
        JsonArray questions = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("questions")) {
            JsonObject q = find("questions", "id", id.getAsString());
            String userAns = str(given, str(q, "id"));
            StringBuilder answer = new StringBuilder();
            JsonArray options = new JsonArray();
            for (JsonElement e : q.getAsJsonArray("options")) {
                String no = e.getAsJsonArray().get(0).getAsString();
                String content = e.getAsJsonArray().get(1).getAsString();
                boolean isAnswer = str(q, "answer").contains(no);
                if (isAnswer) {
                    answer.append(answer.length() == 0 ? "" : "，").append(no).append(content);
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", str(q, "id") + no);
                o.addProperty("question_id", str(q, "id"));
                o.addProperty("option_no", no);
                o.addProperty("option_content", content);
                o.addProperty("is_answer", isAnswer ? "1" : "0");
                o.addProperty("user_selected", userAns.contains(no) ? "1" : "0");
                options.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", str(q, "id"));
            o.addProperty("paper_id", str(c, "id"));
            o.addProperty("name", str(q, "name"));
            o.addProperty("question_type", str(q, "questionType"));
            o.addProperty("order_index", String.valueOf(questions.size() + 1));
            o.addProperty("answer", "答案：" + answer);
            o.addProperty("user_ans", userAns);
            o.add("options", options);
            questions.add(o);
        }
        d.add("questions", questions);
        return ok(d);
    }

    /** A contest's answers (handInStr: [{question_id, question_option_ids}]): the accuracy wins that share of its highest score, once. */
    JsonObject handInContest(Request request) throws IOException {
        JsonObject c = find("contests", "id", request.param("paperId"));
        if (c == null || !"u_paper_single_item".equals(request.param("paperType"))) {
            return fail("10004", "试卷不存在");
        }
        JsonObject take = take(str(c, "id"), request.param("userId"));
        if (over(c)) {
            return fail("10005", "竞赛已结束");
        }
        if (take != null && take.has("answers")) {
            return fail("10006", "您已参加过该竞赛");
        }
        JsonObject given = new JsonObject();
        for (JsonElement e : JsonParser.parseString(request.param("handInStr")).getAsJsonArray()) {
            given.addProperty(str(e.getAsJsonObject(), "question_id"), str(e.getAsJsonObject(), "question_option_ids"));
        }
        JsonArray questions = c.getAsJsonArray("questions");
        int right = 0;
        for (JsonElement id : questions) {
            if (right(str(given, id.getAsString()), str(find("questions", "id", id.getAsString()), "answer"))) {
                right++;
            }
        }
        int rate = right * 100 / questions.size();
        int points = Math.round(Float.parseFloat(str(c, "highest_score")) * right / questions.size());
        if (take == null) {
            take = new JsonObject();
            take.addProperty("userId", request.param("userId"));
            take.addProperty("paperId", str(c, "id"));
            file().getAsJsonArray("contestTakes").add(take);
        }
        take.add("answers", given);
        take.addProperty("correct_rate", rate + "%");
        take.addProperty("got_points", String.valueOf(points));
        JsonObject d = new JsonObject();
        d.addProperty("handInStatus", "交卷成功");
        d.addProperty("correct_rate", rate + "%");
        d.addProperty("got_points", String.valueOf(points));
        return ok(d);
    }

    /** An enrolment in a training (source_id), kept once per ID card. */
    JsonObject enroll(Request request) throws IOException {
        if (find("trainings", "id", request.param("source_id")) == null) {
            return fail("10004", "培训不存在");
        }
        if (row("enrolls", "source_id", request.param("source_id"), "idcard", request.param("idcard")) != null) {
            return fail("10007", "您已报名该培训");
        }
        JsonObject row = new JsonObject();
        for (String key : new String[]{"source_id", "source_name", "customer_id", "user_name", "mobile_no", "idcard"}) {
            row.addProperty(key, request.param(key));
        }
        row.addProperty("createTime", now());
        file().getAsJsonArray("enrolls").add(row);
        return ok(null);
    }
}
