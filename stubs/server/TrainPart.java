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
//   /hdsec/upload/...                                a material's document (docs.example)
//   .../api/training/listPharmacistPaperTest         pharmacist categories, then papers of one
//   .../api/training/{getPageDetailsByComps, getLicensedQuestion, listMaterialQuestionById}  questions
//   .../api/training/{handInPaperComp, handInExerciseComp, handInQuestionnaire, handInMaterial}
//   .../api/training/listPaperGradeListQuestions     a handed-in paper with the user's answers
//   .../api/training/{getHistoryPoints, getQuestionNo, getHistoryErrors, delHistoryErrors,
//                     listHistoryQuestionnaire, listTrainRewards}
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
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrainPart implements Part {

    private static final String[] PREFIXES = {"/hdsec/api/training/", "/app/api/training/"};
    private Data data;

    interface Handler {
        Object handle(Request request) throws Exception;
    }

    @Override
    public void register(StubServer server) {
        data = server.data();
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
        server.route("/hdsec/api/training/viewMaterial", this::viewMaterial);
        server.route("/hdsec/upload/", this::document);
    }

    private void training(StubServer server, String name, Handler handler) {
        for (String prefix : PREFIXES) {
            server.route(prefix + name, request -> {
                Object answer = handler.handle(request);
                return answer instanceof Reply ? (Reply) answer : Reply.json(answer.toString());
            });
        }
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
                + str(m, "name") + "</h3><p>" + str(m, "content") + "</p><p>阅读 " + str(m, "readNum") + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html);
    }

    Reply document(Request request) throws IOException {
        JsonElement doc = file().getAsJsonObject("documents").get(request.pathAfter("/hdsec/"));
        return doc == null ? Reply.notFound(request.path)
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
        JsonObject d = new JsonObject();
        d.addProperty("handInStatus", "交卷成功");
        d.addProperty("handInCode", pass ? "1" : "0");
        d.addProperty("score", String.valueOf(s[0]));
        d.addProperty("credit", credit);
        d.addProperty("accuracy", String.valueOf(s[1] + s[2] == 0 ? 0 : s[1] * 100 / (s[1] + s[2])));
        d.addProperty("money", "0");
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

    private JsonObject claim(String sourceId, String userId) throws IOException {
        for (JsonObject c : all("claims")) {
            if (str(c, "sourceId").equals(sourceId) && str(c, "userId").equals(userId)) {
                return c;
            }
        }
        return null;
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
        String money = String.format(Locale.US, "%.2f", Float.parseFloat(str(m, "amount")) * accuracy / 100f);
        JsonObject row = new JsonObject();
        row.addProperty("sourceId", str(m, "id"));
        row.addProperty("userId", request.param("userId"));
        row.addProperty("customerId", request.param("customerId"));
        row.addProperty("money", money);
        row.addProperty("createTime", now());
        file().getAsJsonArray("claims").add(row);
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
        JsonObject reply = ok(list);
        reply.addProperty("totalScore", str(r, "score"));
        reply.addProperty("totalCredit", str(r, "credit"));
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

    JsonObject rewards(Request request) throws IOException {
        JsonObject source = find("materials", "id", request.param("sourceId"));
        source = source == null ? paper(request.param("sourceId")) : source;
        JsonArray list = new JsonArray();
        float paid = 0;
        for (JsonObject c : all("claims")) {
            if (str(c, "sourceId").equals(request.param("sourceId"))) {
                JsonObject o = c.deepCopy();
                o.addProperty("userName", str(c, "userId"));
                list.add(o);
                paid += Float.parseFloat(str(c, "money"));
            }
        }
        JsonObject reply = ok(list);
        float amount = source == null ? 0 : Float.parseFloat(str(source, "amount"));
        reply.addProperty("amount", String.format(Locale.US, "%.2f", amount));
        reply.addProperty("residueAmount", String.format(Locale.US, "%.2f", Math.max(0, amount - paid)));
        return reply;
    }
}
