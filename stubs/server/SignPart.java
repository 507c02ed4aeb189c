// The stand-in back end, sign part: staff attendance (shifts, sign in/out, leave or rest, attendance place,
// reminders, history, monthly totals, export), answered from data/sign.json (kept in memory for the run).
//   POST /hdsec/checkIn/getUserCheckInList           today's shifts with their sign times, yesterday's open shift, rules
//   POST /hdsec/checkIn/checkInForGoToWorkOrOffWork  signs in (first time) or out (second time) of a shift
//   POST /hdsec/checkIn/leaveOrRest                  today as leave (status 1) or rest (2) with a remark
//   POST /hdsec/checkIn/getAddress                   the user's attendance place (the latest one set)
//   POST /app/mobileuser/addAddress, /hdsec/mobileuser/addAddress   sets the current place as attendance place
//   POST /hdsec/mobileuser/listAddress               the user's places
//   GET  /hdsec/mobileuser/updateAddress, deleteAddress   moves (id, longitude, latitude, address) / deletes place id
//   GET  /hdsec/singleItem/getuserrole, setuserrole  code setmultiaddress: whether userId may keep several places / set it
//                                                    (roleValue 1 or 0); other codes go to the part before
//   GET  /hdsec/checkIn/listCheckInRecords           the user's days of the last three months, newest first: first
//                                                    sign-in, last sign-out, minutes worked
//   GET  /hdsec/checkIn/checkInForGoToWork, checkInForGoOffWork   the older sign-in (with goToWorkType, reason,
//                                                    place) and sign-out of the day (100032 signed in already,
//                                                    100033 no open sign-in)
//   GET  /hdsec/checkIn/getUserCheckInStat           the user's next check-in of the day (goToWork, or goOffWork when signed in)
//   POST /hdsec/checkIn/getRemind, setRemind         reminder minutes of remindType 1 (to work) / 2 (off work)
//   POST /hdsec/checkIn/getHistoryCheckInDetail      the user's days with their shifts and error codes, shifts not signed as status 4
//   POST /hdsec/checkIn/listCheckInStatistics        totals of the month nowData (yyyy-MM), absences from the shifts
//   POST /hdsec/checkIn/checkInExport                mails the month exportDate to email (kept in the data's outbox.mail)
//   POST /hdsec/checkIn/getCheckInMeetingDetails     a meeting (checkInMeetingId): who is expected, who has signed
//   POST /hdsec/checkIn/listRemindUsers              the meeting's attendees not signed yet
//   POST /hdsec/checkIn/remindCheckInMeeting         reminds the phone numbers mobileListStr (stored with the meeting)
//   POST /hdsec/checkIn/listCheckInMeeting           the company's meetings the user attends or created, status by the
//                                                    time (c1 not started, c2 running, c3 ended)
//   POST /hdsec/checkIn/checkInForMeeting            signs userId in to the meeting(s) checkInMeetingId (comma list)
//   POST /hdsec/checkIn/addCheckInMeeting            a new meeting (topic, startTime, endTime, address, latitude,
//                                                    longitude, createrId) with the attendees of userListStr
//   POST /app/checkIn/listCheckInOutside             out-work records the user may see (own, public, named; all for
//                                                    an admin), newest first, matching keywords, paged (pageNum, pageSize)
//   POST /hdsec/checkIn/isJiLin                      whether the company lets the signer choose who sees a record
//   POST /hdsec/checkIn/addCheckInOutside            an out-work sign-in, or with parentId the sign-out of that record
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

public class SignPart implements Part {

    private static final long DAY = 24L * 3600 * 1000;
    private Data data;

    @Override
    public void register(StubServer server) {
        data = server.data();
        server.route("/hdsec/checkIn/getUserCheckInList", this::checkInList);
        server.route("/hdsec/checkIn/checkInForGoToWorkOrOffWork", this::checkIn);
        server.route("/hdsec/checkIn/leaveOrRest", this::leaveOrRest);
        server.route("/hdsec/checkIn/getAddress", this::address);
        server.route("/app/mobileuser/addAddress", this::addAddress);
        server.route("/hdsec/mobileuser/addAddress", this::addAddress);
        server.route("/hdsec/mobileuser/listAddress", this::listAddress);
        server.route("/hdsec/mobileuser/updateAddress", this::updateAddress);
        server.route("/hdsec/mobileuser/deleteAddress", this::deleteAddress);
        StubServer.Handler other = server.handler("/hdsec/singleItem/getuserrole");
        server.route("/hdsec/singleItem/getuserrole", r -> "setmultiaddress".equals(r.param("code"))
                ? multiAddress(r) ? LoginPart.ok("ok") : LoginPart.fail("403", "没有权限")
                : other != null ? other.handle(r) : LoginPart.fail("403", "没有权限"));
        server.route("/hdsec/singleItem/setuserrole", this::setMultiAddress);
        server.route("/hdsec/checkIn/listCheckInRecords", this::signRecords);
        server.route("/hdsec/checkIn/checkInForGoToWork", this::goToWork);
        server.route("/hdsec/checkIn/checkInForGoOffWork", this::goOffWork);
        server.route("/hdsec/checkIn/getUserCheckInStat", this::checkInStat);
        server.route("/hdsec/checkIn/getRemind", this::getRemind);
        server.route("/hdsec/checkIn/setRemind", this::setRemind);
        server.route("/hdsec/checkIn/getHistoryCheckInDetail", this::history);
        server.route("/hdsec/checkIn/listCheckInStatistics", this::statistics);
        server.route("/hdsec/checkIn/checkInExport", this::export);
        server.route("/hdsec/checkIn/getCheckInMeetingDetails", this::meetingDetails);
        server.route("/hdsec/checkIn/listRemindUsers", this::remindUsers);
        server.route("/hdsec/checkIn/remindCheckInMeeting", this::remindMeeting);
        server.route("/hdsec/checkIn/listCheckInMeeting", this::listMeetings);
        server.route("/hdsec/checkIn/checkInForMeeting", this::meetingCheckIn);
        server.route("/hdsec/checkIn/addCheckInMeeting", this::addMeeting);
        server.route("/app/checkIn/listCheckInOutside", this::listOutside);
        server.route("/hdsec/checkIn/isJiLin", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("isJiLin", str(company(r), "isJiLin"));
            return LoginPart.ok(d);
        });
        server.route("/hdsec/checkIn/addCheckInOutside", this::addOutside);
    }

    private JsonObject file() throws Exception {
        return data.file("sign");
    }

    private String message(String key) throws Exception {
        return file().getAsJsonObject("messages").get(key).getAsString();
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static boolean mine(JsonObject o, Request r) {
        return String.valueOf(r.param("customerId")).equals(str(o, "customerId")) && String.valueOf(r.param("userId")).equals(str(o, "userId"));
    }

    private JsonObject company(Request r) throws Exception {
        JsonObject companies = file().getAsJsonObject("companies");
        String id = r.param("customerId");
        return id != null && companies.has(id) ? companies.getAsJsonObject(id) : new JsonObject();
    }

    private JsonObject shift(JsonObject company, String id) {
        if (company.has("shifts")) {
            for (JsonElement e : company.getAsJsonArray("shifts")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return new JsonObject();
    }

    /** The records, seeded ones dated from daysAgo (times of day made full date-times) on first use. */
    private JsonArray records() throws Exception {
        JsonArray records = file().getAsJsonArray("records");
        for (JsonElement e : records) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("daysAgo")) {
                String date = day(System.currentTimeMillis() - o.remove("daysAgo").getAsInt() * DAY);
                o.addProperty("date", date);
                for (String key : new String[]{"goToWorkTime", "goOffWorkTime"}) {
                    if (str(o, key) != null) {
                        o.addProperty(key, date + " " + str(o, key));
                    }
                }
            }
        }
        return records;
    }

    private JsonObject record(Request r, String date, String shiftId) throws Exception {
        for (JsonElement e : records()) {
            JsonObject o = e.getAsJsonObject();
            if (mine(o, r) && date.equals(str(o, "date")) && shiftId.equals(str(o, "classDetailId"))) {
                return o;
            }
        }
        return null;
    }

    private JsonObject place(Request r) throws Exception {
        JsonObject last = null;
        for (JsonElement e : file().getAsJsonArray("places")) {
            if (mine(e.getAsJsonObject(), r)) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    /** The address of the user's attendance place now, which a sign-in or sign-out keeps as its own. */
    private String placeAddress(Request r) throws Exception {
        JsonObject place = place(r);
        return place == null ? null : str(place, "address");
    }

    private JsonObject dayMark(Request r, String date) throws Exception {
        JsonObject days = file().getAsJsonObject("days");
        String key = r.param("customerId") + "/" + r.param("userId") + "/" + date;
        return days.has(key) ? days.getAsJsonObject(key) : null;
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** The time of day (HH:mm) of a "yyyy-MM-dd HH:mm:ss" time. */
    private static String clock(String dateTime) {
        return dateTime.substring(11, 16);
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
    }

    Reply checkInList(Request r) throws Exception {
        JsonObject company = company(r);
        String today = day(System.currentTimeMillis());
        String yesterday = day(System.currentTimeMillis() - DAY);
        String checkInId = r.param("customerId") + "-" + r.param("userId") + "-" + today;
        JsonArray details = new JsonArray();
        int workMinutes = 0;
        for (JsonElement e : company.has("shifts") ? company.getAsJsonArray("shifts") : new JsonArray()) {
            JsonObject shift = e.getAsJsonObject();
            JsonObject d = new JsonObject();
            copy(shift, d, "id", "type", "signInTime", "signOutTime", "color", "alias");
            d.addProperty("checkInDetailId", checkInId + "-" + shift.get("id").getAsString());
            JsonObject rec = record(r, today, shift.get("id").getAsString());
            if (rec != null) {
                copy(rec, d, "goToWorkTime", "goOffWorkTime", "goToWorkAddress", "goOffWorkAddress");
                if (str(rec, "goToWorkTime") != null && str(rec, "goOffWorkTime") != null) {
                    workMinutes += (int) ((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(rec, "goOffWorkTime")).getTime()
                            - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(rec, "goToWorkTime")).getTime()) / 60000);
                }
            }
            details.add(d);
        }
        JsonArray before = new JsonArray();
        for (JsonElement e : records()) {
            JsonObject rec = e.getAsJsonObject();
            if (mine(rec, r) && yesterday.equals(str(rec, "date")) && str(rec, "goToWorkTime") != null && str(rec, "goOffWorkTime") == null) {
                JsonObject shift = shift(company, str(rec, "classDetailId"));
                JsonObject d = new JsonObject();
                copy(shift, d, "type", "signInTime", "signOutTime");
                copy(rec, d, "classDetailId", "goToWorkAddress", "goOffWorkAddress");
                d.addProperty("checkInDetailId", str(rec, "id"));
                d.addProperty("goToWorkTimeFmt", str(rec, "goToWorkTime"));
                before.add(d);
            }
        }
        JsonObject mark = dayMark(r, today);
        JsonObject d = new JsonObject();
        d.addProperty("checkInId", checkInId);
        d.addProperty("isLeave", mark != null && "1".equals(str(mark, "status")));
        d.addProperty("isRest", mark != null && "2".equals(str(mark, "status")));
        copy(company, d, "isRequirePhoto", "allowDelayTime");
        d.addProperty("workHours", String.valueOf(workMinutes));
        d.addProperty("sysTime", now());
        d.add("classesDetails", details);
        d.add("beforeDetail", before);
        return LoginPart.ok(d);
    }

    /** The detail id names the record (yesterday's open shift) or today's shift (checkInId-shiftId). */
    Reply checkIn(Request r) throws Exception {
        String detailId = String.valueOf(r.param("checkInDetailId"));
        String address = r.param("goToWorkAddress");
        JsonObject rec = null;
        for (JsonElement e : records()) {
            if (mine(e.getAsJsonObject(), r) && detailId.equals(str(e.getAsJsonObject(), "id"))) {
                rec = e.getAsJsonObject();
            }
        }
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("id", detailId);
            rec.addProperty("customerId", r.param("customerId"));
            rec.addProperty("userId", r.param("userId"));
            rec.addProperty("date", day(System.currentTimeMillis()));
            rec.addProperty("classDetailId", r.param("classDetailId"));
            rec.addProperty("goToWorkTime", now());
            rec.addProperty("goToWorkAddress", address);
            rec.addProperty("goToWorkPlace", placeAddress(r));
            rec.addProperty("goToWorkPhoto", r.param("uploadPhotoUrl"));
            records().add(rec);
        } else if (str(rec, "goOffWorkTime") == null) {
            rec.addProperty("goOffWorkTime", now());
            rec.addProperty("goOffWorkAddress", address);
            rec.addProperty("goOffWorkPlace", placeAddress(r));
            rec.addProperty("goOffWorkPhoto", r.param("uploadPhotoUrl"));
        } else {
            return LoginPart.fail("100089", message("signedOut"));
        }
        return LoginPart.ok(null);
    }

    Reply leaveOrRest(Request r) throws Exception {
        String today = day(System.currentTimeMillis());
        if (dayMark(r, today) != null) {
            return LoginPart.fail("100091", message("dayDone"));
        }
        JsonObject mark = new JsonObject();
        mark.addProperty("status", r.param("status"));
        mark.addProperty("remark", r.param("remark"));
        file().getAsJsonObject("days").add(r.param("customerId") + "/" + r.param("userId") + "/" + today, mark);
        return LoginPart.ok(null);
    }

    Reply address(Request r) throws Exception {
        JsonObject place = place(r);
        if (place == null) {
            return LoginPart.ok(null);
        }
        JsonObject d = place.deepCopy();
        d.addProperty("cur_address", str(place, "address"));
        return LoginPart.ok(d);
    }

    Reply addAddress(Request r) throws Exception {
        JsonObject place = new JsonObject();
        int last = 0;
        for (JsonElement e : file().getAsJsonArray("places")) {
            last = Math.max(last, Integer.parseInt(str(e.getAsJsonObject(), "id").substring(1)));
        }
        place.addProperty("id", "P" + (last + 1));
        for (String key : new String[]{"customerId", "userId", "address", "longitude", "latitude"}) {
            place.addProperty(key, r.param(key));
        }
        place.addProperty("type", "0");
        place.addProperty("readonly", "0");
        file().getAsJsonArray("places").add(place);
        return LoginPart.ok(null);
    }

    Reply listAddress(Request r) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonElement e : file().getAsJsonArray("places")) {
            if (mine(e.getAsJsonObject(), r)) {
                list.add(e);
            }
        }
        return LoginPart.ok(list);
    }

    private JsonObject placeById(Request r) throws Exception {
        for (JsonElement e : file().getAsJsonArray("places")) {
            if (String.valueOf(r.param("id")).equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    Reply updateAddress(Request r) throws Exception {
        JsonObject place = placeById(r);
        if (place == null) {
            return LoginPart.fail("200012", message("noPlace"));
        }
        for (String key : new String[]{"address", "longitude", "latitude"}) {
            place.addProperty(key, r.param(key));
        }
        return LoginPart.ok(null);
    }

    Reply deleteAddress(Request r) throws Exception {
        JsonObject place = placeById(r);
        if (place == null) {
            return LoginPart.fail("200012", message("noPlace"));
        }
        file().getAsJsonArray("places").remove(place);
        return LoginPart.ok(null);
    }

    private boolean multiAddress(Request r) throws Exception {
        return file().getAsJsonArray("multiAddress").contains(new com.google.gson.JsonPrimitive(String.valueOf(r.param("userId"))));
    }

    Reply setMultiAddress(Request r) throws Exception {
        com.google.gson.JsonPrimitive user = new com.google.gson.JsonPrimitive(String.valueOf(r.param("userId")));
        file().getAsJsonArray("multiAddress").remove(user);
        if ("1".equals(r.param("roleValue"))) {
            file().getAsJsonArray("multiAddress").add(user);
        }
        return LoginPart.ok(null);
    }

    Reply signRecords(Request r) throws Exception {
        String from = day(System.currentTimeMillis() - 90 * DAY);
        TreeMap<String, JsonObject> days = new TreeMap<>(java.util.Collections.reverseOrder());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonElement e : records()) {
            JsonObject rec = e.getAsJsonObject();
            String in = str(rec, "goToWorkTime"), out = str(rec, "goOffWorkTime");
            if (!mine(rec, r) || str(rec, "date").compareTo(from) < 0 || in == null) {
                continue;
            }
            JsonObject d = days.computeIfAbsent(str(rec, "date"), k -> new JsonObject());
            d.addProperty("checkInDate", str(rec, "date"));
            if (str(d, "goToWorkTime") == null || clock(in).compareTo(str(d, "goToWorkTime")) < 0) {
                d.addProperty("goToWorkTime", clock(in));
            }
            if (out != null && (str(d, "goOffWorkTime") == null || clock(out).compareTo(str(d, "goOffWorkTime")) > 0)) {
                d.addProperty("goOffWorkTime", clock(out));
            }
            int worked = d.has("workHours") ? d.get("workHours").getAsInt() : 0;
            worked += out == null ? 0 : (int) ((f.parse(out).getTime() - f.parse(in).getTime()) / 60000);
            d.addProperty("workHours", String.valueOf(worked));
        }
        JsonArray list = new JsonArray();
        days.values().forEach(list::add);
        return LoginPart.ok(list);
    }

    /** The user's sign-in of today that has no sign-out yet, of the older flow (no shift). */
    private JsonObject openSignIn(Request r) throws Exception {
        for (JsonElement e : records()) {
            JsonObject o = e.getAsJsonObject();
            if (mine(o, r) && day(System.currentTimeMillis()).equals(str(o, "date")) && str(o, "classDetailId") == null
                    && str(o, "goOffWorkTime") == null) {
                return o;
            }
        }
        return null;
    }

    Reply goToWork(Request r) throws Exception {
        if (openSignIn(r) != null) {
            return LoginPart.fail("100032", message("signedIn"));
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("id", "R" + (records().size() + 1));
        rec.addProperty("customerId", r.param("customerId"));
        rec.addProperty("userId", r.param("userId"));
        rec.addProperty("date", day(System.currentTimeMillis()));
        rec.addProperty("goToWorkTime", now());
        for (String key : new String[]{"goToWorkType", "goToWorkReason", "goToWorkAddress"}) {
            rec.addProperty(key, r.param(key));
        }
        records().add(rec);
        return LoginPart.ok(null);
    }

    Reply goOffWork(Request r) throws Exception {
        JsonObject rec = openSignIn(r);
        if (rec == null) {
            return LoginPart.fail("100033", message("notSignedIn"));
        }
        rec.addProperty("goOffWorkTime", now());
        rec.addProperty("goOffWorkType", r.param("goOffWorkType"));
        rec.addProperty("goOffWorkReason", r.param("goOffWorkReason"));
        return LoginPart.ok(null);
    }

    Reply checkInStat(Request r) throws Exception {
        JsonObject d = new JsonObject();
        d.addProperty("nextCheckInType", openSignIn(r) != null ? "goOffWork" : "goToWork");
        return LoginPart.ok(d);
    }

    private JsonObject reminds(Request r) throws Exception {
        JsonObject all = file().getAsJsonObject("reminds");
        String key = r.param("customerId") + "/" + r.param("userId");
        if (!all.has(key)) {
            all.add(key, new JsonObject());
        }
        return all.getAsJsonObject(key);
    }

    Reply getRemind(Request r) throws Exception {
        JsonObject mine = reminds(r);
        JsonObject d = new JsonObject();
        d.addProperty("remindTimes", mine.has(r.param("remindType")) ? mine.get(r.param("remindType")).getAsInt() : 0);
        return LoginPart.ok(d);
    }

    Reply setRemind(Request r) throws Exception {
        reminds(r).addProperty(r.param("remindType"), Integer.parseInt(r.param("remindTimes")));
        return LoginPart.ok(null);
    }

    /** A day's shift as the history shows it: codes 1 out of the place, 2 late, 3 early, 4 not signed out. */
    private JsonObject historyDetail(JsonObject company, JsonObject place, JsonObject rec) {
        JsonObject shift = shift(company, str(rec, "classDetailId"));
        JsonObject d = new JsonObject();
        d.addProperty("status", 0);
        copy(shift, d, "signInTime", "signOutTime");
        d.addProperty("classDetailColor", str(shift, "color"));
        d.addProperty("classDetailAlias", str(shift, "alias"));
        copy(rec, d, "goToWorkAddress", "goOffWorkAddress");
        d.addProperty("goToWorkTimeFmt", str(rec, "goToWorkTime"));
        // a missing sign-out time as the app reads one (an empty time shows as no time)
        d.addProperty("goOffWorkTimeFmt", str(rec, "goOffWorkTime") == null ? "" : str(rec, "goOffWorkTime"));
        // each sign is judged against the place it was signed at (records of the older flow: the place now)
        String placeAddress = place == null ? null : str(place, "address");
        String goPlace = rec.has("goToWorkPlace") ? str(rec, "goToWorkPlace") : placeAddress;
        String offPlace = rec.has("goOffWorkPlace") ? str(rec, "goOffWorkPlace") : placeAddress;
        StringBuilder go = new StringBuilder("0");
        if (goPlace != null && !goPlace.equals(str(rec, "goToWorkAddress"))) {
            go.append(",1");
        }
        int delay = company.has("allowDelayTime") ? company.get("allowDelayTime").getAsInt() : 0;
        if (shift.has("signInTime") && minutes(clock(str(rec, "goToWorkTime"))) > minutes(str(shift, "signInTime")) + delay) {
            go.append(",2");
        }
        StringBuilder off = new StringBuilder("0");
        String offTime = str(rec, "goOffWorkTime");
        if (offTime == null) {
            off.append(",4");
        } else {
            if (offPlace != null && !offPlace.equals(str(rec, "goOffWorkAddress"))) {
                off.append(",1");
            }
            if (shift.has("signOutTime") && minutes(clock(offTime)) < minutes(str(shift, "signOutTime"))) {
                off.append(",3");
            }
        }
        d.addProperty("goWorkErro", go.toString());
        d.addProperty("offWorkErro", off.toString());
        return d;
    }

    /** The user's days, sign records and leave/rest marks, by date. */
    private TreeMap<String, JsonArray> days(Request r) throws Exception {
        JsonObject company = company(r);
        JsonObject place = place(r);
        TreeMap<String, JsonArray> days = new TreeMap<>();
        for (JsonElement e : records()) {
            JsonObject rec = e.getAsJsonObject();
            if (mine(rec, r)) {
                days.computeIfAbsent(str(rec, "date"), k -> new JsonArray()).add(historyDetail(company, place, rec));
            }
        }
        String prefix = r.param("customerId") + "/" + r.param("userId") + "/";
        for (String key : file().getAsJsonObject("days").keySet()) {
            if (key.startsWith(prefix)) {
                JsonObject mark = file().getAsJsonObject("days").getAsJsonObject(key);
                JsonObject d = new JsonObject();
                d.addProperty("status", Integer.parseInt(str(mark, "status")));
                d.addProperty("remark", str(mark, "remark"));
                days.computeIfAbsent(key.substring(prefix.length()), k -> new JsonArray()).add(d);
            }
        }
        return days;
    }

    Reply history(Request r) throws Exception {
        JsonArray list = new JsonArray();
        TreeMap<String, JsonArray> days = days(r);
        // the three months the calendar shows, with their shifts not signed (status 4)
        for (int back = 0; back < 3; back++) {
            days.putAll(month(r, java.time.YearMonth.now().minusMonths(back).toString(), days));
        }
        for (java.util.Map.Entry<String, JsonArray> day : days.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("checkInDate", day.getKey());
            boolean fine = true;
            for (JsonElement e : day.getValue()) {
                JsonObject detail = e.getAsJsonObject();
                fine &= !detail.has("goWorkErro") || ("0".equals(str(detail, "goWorkErro")) && "0".equals(str(detail, "offWorkErro")));
            }
            d.addProperty("detailStatus", fine);
            d.add("detailList", day.getValue());
            list.add(d);
        }
        return LoginPart.ok(list);
    }

    /** The user's days of the month (yyyy-MM): those of days(r), and on each day before today that is not leave or
     *  rest, each shift without a sign record as not signed (status 4). */
    private TreeMap<String, JsonArray> month(Request r, String month) throws Exception {
        return month(r, month, days(r));
    }

    /** The same, from the user's days as days(r) read them. */
    private TreeMap<String, JsonArray> month(Request r, String month, TreeMap<String, JsonArray> all) throws Exception {
        TreeMap<String, JsonArray> days = new TreeMap<>(all.subMap(month, month + "~"));
        JsonObject company = company(r);
        String today = day(System.currentTimeMillis());
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM").parse(month));
        for (String date = day(c.getTimeInMillis()); date.startsWith(month) && date.compareTo(today) < 0;
                c.add(java.util.Calendar.DAY_OF_MONTH, 1), date = day(c.getTimeInMillis())) {
            for (JsonElement e : dayMark(r, date) != null || !company.has("shifts") ? new JsonArray() : company.getAsJsonArray("shifts")) {
                JsonObject shift = e.getAsJsonObject();
                if (record(r, date, str(shift, "id")) == null) {
                    JsonObject d = new JsonObject();
                    d.addProperty("status", 4);
                    copy(shift, d, "signInTime", "signOutTime");
                    d.addProperty("classDetailColor", str(shift, "color"));
                    d.addProperty("classDetailAlias", str(shift, "alias"));
                    d.addProperty("goWorkErro", "0");
                    d.addProperty("offWorkErro", "0");
                    days.computeIfAbsent(date, k -> new JsonArray()).add(d);
                }
            }
        }
        return days;
    }

    /** The month's totals: a day with no shift signed is an absence (absenteeism), a shift not signed on a day
     *  otherwise signed a missed sign (civminer). */
    private JsonObject totals(Request r, String month) throws Exception {
        int practical = 0, normal = 0, late = 0, early = 0, leave = 0, other = 0, notOut = 0, outside = 0, absent = 0, missed = 0;
        for (java.util.Map.Entry<String, JsonArray> day : month(r, month).entrySet()) {
            boolean worked = false, fine = true;
            int notSigned = 0;
            for (JsonElement e : day.getValue()) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("status").getAsInt() == 4) {
                    notSigned++;
                    continue;
                }
                if (!d.has("goWorkErro")) {
                    if ("1".equals(str(d, "status"))) {
                        leave++;
                    } else {
                        other++;
                    }
                    continue;
                }
                worked = true;
                String go = str(d, "goWorkErro"), off = str(d, "offWorkErro");
                late += go.contains("2") ? 1 : 0;
                early += off.contains("3") ? 1 : 0;
                notOut += off.contains("4") ? 1 : 0;
                outside += (go.contains("1") ? 1 : 0) + (off.contains("1") ? 1 : 0);
                fine &= "0".equals(go) && "0".equals(off);
            }
            practical += worked ? 1 : 0;
            normal += worked && fine ? 1 : 0;
            absent += notSigned > 0 && notSigned == day.getValue().size() ? 1 : 0;
            missed += notSigned < day.getValue().size() ? notSigned : 0;
        }
        JsonObject d = new JsonObject();
        d.addProperty("practicalDay", String.valueOf(practical));
        d.addProperty("normalDay", String.valueOf(normal));
        d.addProperty("outSide", String.valueOf(outside));
        d.addProperty("tardy", String.valueOf(late));
        d.addProperty("beLate", String.valueOf(early));
        d.addProperty("leave", String.valueOf(leave));
        d.addProperty("other", String.valueOf(other));
        d.addProperty("notSignOut", String.valueOf(notOut));
        d.addProperty("absenteeism", String.valueOf(absent));
        d.addProperty("civminer", String.valueOf(missed));
        return d;
    }

    Reply statistics(Request r) throws Exception {
        JsonArray list = new JsonArray();
        list.add(totals(r, String.valueOf(r.param("nowData"))));
        return LoginPart.ok(list);
    }

    /** The mail to email, kept in the outbox as the user receives it: the month's totals and its days with their shifts. */
    Reply export(Request r) throws Exception {
        String month = String.valueOf(r.param("exportDate"));
        JsonObject mail = new JsonObject();
        for (String key : new String[]{"customerId", "userId", "exportDate", "email"}) {
            mail.addProperty(key, r.param(key));
        }
        mail.add("totals", totals(r, month));
        JsonArray days = new JsonArray();
        for (java.util.Map.Entry<String, JsonArray> day : month(r, month).entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("checkInDate", day.getKey());
            d.add("detailList", day.getValue());
            days.add(d);
        }
        mail.add("days", days);
        file().getAsJsonObject("outbox").getAsJsonArray("mail").add(mail);
        return LoginPart.ok(null);
    }

    private JsonObject meeting(Request r) throws Exception {
        for (JsonElement e : file().getAsJsonArray("meetings")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(r.param("checkInMeetingId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The meeting's attendees, those who have signed (true) or not (false). */
    private static JsonArray attendees(JsonObject meeting, boolean signed) {
        JsonArray list = new JsonArray();
        for (JsonElement e : meeting.getAsJsonArray("attendees")) {
            if (meeting.getAsJsonArray("signed").contains(e.getAsJsonObject().get("userId")) == signed) {
                list.add(e);
            }
        }
        return list;
    }

    Reply meetingDetails(Request r) throws Exception {
        JsonObject meeting = meeting(r);
        if (meeting == null) {
            return LoginPart.fail("100093", message("noMeeting"));
        }
        JsonObject d = new JsonObject();
        copy(meeting, d, "topic", "startTime", "endTime", "address", "addressDetailed", "createrId", "longitude", "latitude");
        d.add("userList", attendees(meeting, false));
        d.add("userCheckInList", attendees(meeting, true));
        d.addProperty("absentNo", d.getAsJsonArray("userList").size());
        d.addProperty("totalNo", String.valueOf(meeting.getAsJsonArray("attendees").size()));
        return LoginPart.ok(d);
    }

    Reply remindUsers(Request r) throws Exception {
        JsonObject meeting = meeting(r);
        return meeting == null ? LoginPart.fail("100093", message("noMeeting")) : LoginPart.ok(attendees(meeting, false));
    }

    Reply remindMeeting(Request r) throws Exception {
        JsonObject meeting = meeting(r);
        if (meeting == null) {
            return LoginPart.fail("100093", message("noMeeting"));
        }
        meeting.getAsJsonArray("reminded").addAll(com.google.gson.JsonParser.parseString(r.param("mobileListStr")).getAsJsonArray());
        return LoginPart.ok(null);
    }

    private static boolean visible(JsonObject rec, Request r) {
        String me = r.param("userId");
        return "1".equals(r.param("isAdmin")) || me.equals(str(rec, "userId")) || "1".equals(str(rec, "isPublic"))
                || java.util.Arrays.asList(String.valueOf(str(rec, "userIds")).split(",")).contains(me);
    }

    Reply listOutside(Request r) throws Exception {
        String key = r.param("keywords") == null ? "" : r.param("keywords");
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : file().getAsJsonArray("outside")) {
            JsonObject rec = e.getAsJsonObject();
            String text = str(rec, "userName") + " " + str(rec, "txtDesc") + " " + str(rec, "address") + " " + str(rec, "txtDesc2");
            if (String.valueOf(r.param("customerId")).equals(str(rec, "customerId")) && visible(rec, r) && text.contains(key)) {
                rows.add(rec);
            }
        }
        rows.sort((a, b) -> str(b, "checkedTime").compareTo(str(a, "checkedTime")));
        int size = Integer.parseInt(r.param("pageSize"));
        int from = (Integer.parseInt(r.param("pageNum")) - 1) * size;
        JsonArray page = new JsonArray();
        for (JsonObject rec : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
            page.add(rec);
        }
        return LoginPart.ok(page);
    }

    private static JsonArray attachments(Request r) {
        JsonArray list = new JsonArray();
        if (r.param("outsidePicUrls") != null) {
            for (String key : r.param("outsidePicUrls").split(",")) {
                JsonObject a = new JsonObject();
                a.addProperty("path", "http://upload.example:8080/" + key);
                a.addProperty("hasMiniType", "0");
                list.add(a);
            }
        }
        return list;
    }

    Reply addOutside(Request r) throws Exception {
        JsonArray all = file().getAsJsonArray("outside");
        if (r.param("parentId") == null) {
            JsonObject rec = new JsonObject();
            rec.addProperty("id", "W" + (all.size() + 1));
            for (String key : new String[]{"customerId", "userId", "userName", "txtDesc", "address", "longitude", "latitude", "isPublic", "userIds"}) {
                rec.addProperty(key, r.param(key));
            }
            rec.addProperty("checkedTime", now());
            rec.add("attachments", attachments(r));
            rec.addProperty("checkout", "false");
            all.add(rec);
            return LoginPart.ok(null);
        }
        for (JsonElement e : all) {
            JsonObject rec = e.getAsJsonObject();
            if (rec.get("id").getAsString().equals(r.param("parentId")) && String.valueOf(r.param("userId")).equals(str(rec, "userId"))) {
                rec.addProperty("checkout", "true");
                rec.addProperty("checkedTime2", now());
                rec.addProperty("txtDesc2", r.param("txtDesc"));
                rec.addProperty("address2", r.param("address"));
                rec.add("attachments2", attachments(r));
                long minutes = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(rec, "checkedTime2")).getTime()
                        - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(rec, "checkedTime")).getTime()) / 60000;
                rec.addProperty("wokeTime", minutes / 60 + "小时" + minutes % 60 + "分钟");
                return LoginPart.ok(null);
            }
        }
        return LoginPart.fail("100094", message("noOutside"));
    }

    private static boolean attends(JsonObject meeting, String userId) {
        for (JsonElement e : meeting.getAsJsonArray("attendees")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    Reply listMeetings(Request r) throws Exception {
        String userId = String.valueOf(r.param("userId"));
        String now = now();
        JsonArray list = new JsonArray();
        for (JsonElement e : file().getAsJsonArray("meetings")) {
            JsonObject m = e.getAsJsonObject();
            if (String.valueOf(r.param("customerId")).equals(str(m, "customerId")) && (userId.equals(str(m, "createrId")) || attends(m, userId))) {
                JsonObject d = new JsonObject();
                copy(m, d, "id", "createrId", "topic", "startTime", "endTime", "address", "addressDetailed", "latitude", "longitude");
                d.addProperty("status", now.compareTo(str(m, "startTime")) < 0 ? "c1" : now.compareTo(str(m, "endTime")) <= 0 ? "c2" : "c3");
                d.addProperty("userListSum", String.valueOf(m.getAsJsonArray("attendees").size()));
                list.add(d);
            }
        }
        return LoginPart.ok(list);
    }

    Reply addMeeting(Request r) throws Exception {
        JsonArray meetings = file().getAsJsonArray("meetings");
        JsonObject m = new JsonObject();
        m.addProperty("id", "M" + (meetings.size() + 1));
        for (String key : new String[]{"customerId", "topic", "startTime", "endTime", "address", "latitude", "longitude", "createrId"}) {
            String value = r.param(key);
            if (value == null || value.isEmpty()) {
                return LoginPart.fail("100058", message("missingField"));
            }
            // the form sends minutes; the stored times are compared as "yyyy-MM-dd HH:mm:ss"
            m.addProperty(key, key.endsWith("Time") && value.length() == 16 ? value + ":00" : value);
        }
        JsonArray attendees = new JsonArray();
        for (JsonElement e : com.google.gson.JsonParser.parseString(String.valueOf(r.param("userListStr"))).getAsJsonArray()) {
            JsonObject a = new JsonObject();
            copy(e.getAsJsonObject(), a, "userId", "userName", "enName");
            if (!a.has("enName")) {
                a.addProperty("enName", pinyin(str(a, "userName")));
            }
            attendees.add(a);
        }
        m.add("attendees", attendees);
        m.add("signed", new JsonArray());
        m.add("reminded", new JsonArray());
        meetings.add(m);
        return LoginPart.ok(null);
    }

    /** A name's pinyin without tones (an attendee's enName, by which the remind list sorts), other characters as they are. */
    private static String pinyin(String name) {
        StringBuilder out = new StringBuilder();
        for (char c : String.valueOf(name).toCharArray()) {
            String[] pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
            out.append(pinyin != null && pinyin.length > 0 ? pinyin[0].replaceAll("[0-9]", "") : String.valueOf(c));
        }
        return out.toString();
    }

    /** Signs in from an hour before the start to the end; 100065 signed already, 100066 too early, 100067 ended. */
    Reply meetingCheckIn(Request r) throws Exception {
        JsonObject signedIn = null;
        String now = now();
        String hourLater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600 * 1000L));
        for (String id : String.valueOf(r.param("checkInMeetingId")).split(",")) {
            for (JsonElement e : file().getAsJsonArray("meetings")) {
                JsonObject m = e.getAsJsonObject();
                if (id.equals(str(m, "id")) && attends(m, r.param("userId"))) {
                    if (m.getAsJsonArray("signed").contains(new com.google.gson.JsonPrimitive(r.param("userId")))) {
                        return LoginPart.fail("100065", message("meetingSigned"));
                    } else if (hourLater.compareTo(str(m, "startTime")) < 0) {
                        return LoginPart.fail("100066", message("meetingEarly"));
                    } else if (now.compareTo(str(m, "endTime")) > 0) {
                        return LoginPart.fail("100067", message("meetingEnded"));
                    }
                    m.getAsJsonArray("signed").add(r.param("userId"));
                    signedIn = m;
                }
            }
        }
        return signedIn == null ? LoginPart.fail("100095", message("notAttendee")) : LoginPart.ok(null);
    }
}
