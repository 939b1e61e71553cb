/*
 * Keeps an entire backend's state in memory: `load()` fills the user, dictionary, content and
 * attendance lists from `seed.json` on the class path (throwing if it is absent), and records,
 * processes, tasks and sessions start empty and change only in this object, never written back.
 * Every new record, process and task takes its id from the shared counter `seq`, starting at 101.
 * `add` files a record of one of the five kinds, opens its process and gives an approval task to
 * the applicant's approver, or to the applicant when none is set. `agree` either reopens approval
 * after a resubmission or finishes the process with state "1". `disagree` hands an update task
 * back to the applicant with state "2". The list, attendance and statistics methods build plain
 * maps from these records, tasks and processes, and the list methods put the newest first.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The backend's state: users, sessions, dictionary, the workflow and its records, content, assets. */
class Store {

    /** Process keys (the prefix of processDefinitionId) with their title labels and record fields. */
    static final Map<String, String> LABEL = new LinkedHashMap<>();
    static final Map<String, String[]> FIELDS = new HashMap<>();

    static {
        LABEL.put("level", "请假");
        LABEL.put("notclock", "补卡");
        LABEL.put("outgoing", "外出");
        LABEL.put("travel", "出差");
        LABEL.put("overTime", "加班");
        FIELDS.put("level", new String[] {"type", "startDate", "endDate", "length", "leaveContent"});
        FIELDS.put("notclock", new String[] {"clockStatus", "application_time", "remark"});
        FIELDS.put("outgoing", new String[] {"departure", "destination", "start_time", "end_time",
                "outgoing_times", "outgoing_cause"});
        FIELDS.put("travel", new String[] {"travel_type", "timeType", "start_time", "end_time", "travel_days",
                "departure", "destination", "depart_transportation", "return_transportation", "travel_cause"});
        FIELDS.put("overTime", new String[] {"overtime_type", "overtime_cause"});
    }

    static class Rec {
        String id, kind, userId, pid, state, createTime;
        Map<String, String> f = new LinkedHashMap<>();
        List<Map<String, String>> persons = new ArrayList<>();
    }

    static class Proc {
        String id, key, businessId, applicant, title, createTime, endTime = "";
        boolean finished;
        List<String[]> steps = new ArrayList<>(); // {step, person, result, reason, time}
    }

    static class Task {
        String id, procId, assignee, description, createTime;
        boolean open = true;
    }

    List<Map<String, String>> users, basedata, notices, activities, files, stock, requisitions, clockins, stats;
    Map<String, String> app;
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Rec> recs = new LinkedHashMap<>();
    final Map<String, Proc> procs = new LinkedHashMap<>();
    final Map<String, Task> tasks = new LinkedHashMap<>();
    int seq = 100;

    static Store load() {
        Store s = new Store();
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("server/seed.json not on the class path");
        }
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        s.users = list(seed, "users");
        s.basedata = list(seed, "basedata");
        s.notices = list(seed, "notices");
        s.activities = list(seed, "activities");
        s.files = list(seed, "files");
        s.stock = list(seed, "stock");
        s.requisitions = list(seed, "requisitions");
        s.clockins = list(seed, "clockins");
        s.stats = list(seed, "stats");
        Type t = new TypeToken<LinkedHashMap<String, String>>() { }.getType();
        s.app = new Gson().fromJson(seed.get("app"), t);
        return s;
    }

    private static List<Map<String, String>> list(JsonObject seed, String name) {
        JsonElement e = seed.get(name);
        if (e == null) {
            return new ArrayList<>();
        }
        Type t = new TypeToken<ArrayList<LinkedHashMap<String, String>>>() { }.getType();
        return new Gson().fromJson(e, t);
    }

    String next() {
        return String.valueOf(++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return now().substring(0, 10);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static <T> List<T> page(List<T> all, String page) {
        int p = 1;
        try {
            p = Integer.parseInt(nz(page).trim());
        } catch (NumberFormatException e) {
            // page 1
        }
        int from = Math.max(0, (p - 1) * 10);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + 10)));
    }

    // ---------------------------------------------------------------- users

    Map<String, String> user(String id) {
        for (Map<String, String> u : users) {
            if (u.get("id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    String login(String account, String password) {
        for (Map<String, String> u : users) {
            if (u.get("account").equals(account) && u.get("password").equals(nz(password))) {
                String sid = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sid, u.get("id"));
                return sid;
            }
        }
        return null;
    }

    String approverOf(String uid) {
        String a = nz(user(uid).get("approver"));
        return a.isEmpty() || user(a) == null ? uid : a;
    }

    String userName(String uid) {
        Map<String, String> u = user(uid);
        return u == null ? "" : u.get("username");
    }

    String org(String uid) {
        Map<String, String> u = user(uid);
        return u == null ? "" : u.get("orgName");
    }

    String basedataName(String pkId) {
        for (Map<String, String> b : basedata) {
            if (b.get("pk_id").equals(pkId)) {
                return b.get("name");
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- records

    static String first(Map<String, List<String>> p, String key) {
        List<String> v = p.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** Every value of a key, each split on "," (brackets dropped, items trimmed). */
    static List<String> items(Map<String, List<String>> p, String key) {
        List<String> out = new ArrayList<>();
        List<String> vals = p.get(key);
        if (vals == null) {
            return out;
        }
        for (String v : vals) {
            v = v.replace("[", "").replace("]", "");
            if (v.trim().isEmpty()) {
                continue;
            }
            for (String s : v.split(",")) {
                out.add(s.trim());
            }
        }
        return out;
    }

    static String at(List<String> l, int i) {
        return i < l.size() ? l.get(i) : "";
    }

    /** Writes the request's fields into the record; on update only the keys that were sent. */
    void write(Rec r, Map<String, List<String>> p, boolean create) {
        for (String f : FIELDS.get(r.kind)) {
            String v = first(p, f);
            if (v != null || create) {
                r.f.put(f, nz(v).trim());
            }
        }
        if (r.kind.equals("travel")) {
            if (r.f.get("start_time").length() < 10) {
                r.f.put("start_time", today());
            }
            if (r.f.get("end_time").length() < 10) {
                r.f.put("end_time", r.f.get("start_time"));
            }
        }
        if ((r.kind.equals("outgoing") || r.kind.equals("travel")) && (create || p.containsKey("userIds"))) {
            List<String> ids = items(p, "userIds");
            List<String> names = items(p, "userNames");
            r.persons.clear();
            for (int i = 0; i < ids.size(); i++) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("user_id", ids.get(i));
                m.put("user_name", at(names, i).isEmpty() ? userName(ids.get(i)) : at(names, i));
                r.persons.add(m);
            }
        }
        if (r.kind.equals("overTime") && (create || p.containsKey("user_id"))) {
            List<String> ids = items(p, "user_id");
            List<String> names = items(p, "user_name");
            List<String> starts = items(p, "start_time");
            List<String> ends = items(p, "end_time");
            List<String> hours = items(p, "Overtime_times");
            r.persons.clear();
            for (int i = 0; i < ids.size(); i++) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("user_id", ids.get(i));
                m.put("user_name", at(names, i).isEmpty() ? userName(ids.get(i)) : at(names, i));
                m.put("start_time", at(starts, i));
                m.put("end_time", at(ends, i));
                m.put("overtime_times", at(hours, i));
                r.persons.add(m);
            }
        }
    }

    static String wholeHours(String s) {
        try {
            return String.valueOf(Integer.parseInt(nz(s).trim()));
        } catch (NumberFormatException e) {
            try {
                return String.valueOf(Math.round(Double.parseDouble(s.trim())));
            } catch (NumberFormatException e2) {
                return "0";
            }
        }
    }

    /** The record as getInfo / getFinishInfo / findById and the list calls give it. */
    Map<String, Object> out(Rec r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.putAll(r.f);
        if (r.kind.equals("level")) {
            m.put("name", basedataName(r.f.get("type")));
            m.put("length", wholeHours(r.f.get("length")));
            m.put("departmentName", org(r.userId));
        } else if (r.kind.equals("outgoing")) {
            m.put("dept_name", org(r.userId));
            m.put("personnelOutgoingRecord", r.persons);
        } else if (r.kind.equals("travel")) {
            m.put("personnelTravelRecord", r.persons);
        } else if (r.kind.equals("overTime")) {
            m.put("name", basedataName(r.f.get("overtime_type")));
            m.put("personnelOvertimeRecord", r.persons);
        }
        m.put("userId", r.userId);
        m.put("userName", userName(r.userId));
        m.put("state", r.state);
        m.put("processInstanceId", r.pid);
        m.put("createTime", r.createTime);
        return m;
    }

    List<Map<String, Object>> listOwn(String kind, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Rec r : recs.values()) {
            if (r.kind.equals(kind) && r.userId.equals(uid)) {
                out.add(0, out(r));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- workflow

    /** state: "0" waiting for approval, "1" approved, "2" handed back to the applicant. */
    Rec add(String kind, String uid, Map<String, List<String>> p) {
        Rec r = new Rec();
        r.id = next();
        r.kind = kind;
        r.userId = uid;
        r.state = "0";
        r.createTime = now();
        write(r, p, true);
        recs.put(r.id, r);
        Proc pr = new Proc();
        pr.id = next();
        pr.key = kind;
        pr.businessId = r.id;
        pr.applicant = uid;
        pr.createTime = r.createTime;
        pr.title = today() + userName(uid) + "[" + LABEL.get(kind) + "]";
        pr.steps.add(new String[] {"提交申请", userName(uid), "提交", "", pr.createTime});
        procs.put(pr.id, pr);
        r.pid = pr.id;
        newTask(pr, approverOf(uid), "approve");
        return r;
    }

    Task newTask(Proc pr, String assignee, String description) {
        Task t = new Task();
        t.id = next();
        t.procId = pr.id;
        t.assignee = assignee;
        t.description = description;
        t.createTime = now();
        tasks.put(t.id, t);
        return t;
    }

    static String definition(String key) {
        return key + ":1:1";
    }

    Task openTask(String procId) {
        for (Task t : tasks.values()) {
            if (t.open && t.procId.equals(procId)) {
                return t;
            }
        }
        return null;
    }

    /** The open task of the user named by taskId, else the user's open task of the given process. */
    Task taskFor(String uid, String taskId, String procId) {
        Task t = tasks.get(nz(taskId));
        if (t != null && t.open && t.assignee.equals(uid)) {
            return t;
        }
        t = openTask(nz(procId));
        return t != null && t.assignee.equals(uid) ? t : null;
    }

    boolean agree(String uid, String taskId, String procId, String reason) {
        Task t = taskFor(uid, taskId, procId);
        if (t == null) {
            return false;
        }
        Proc pr = procs.get(t.procId);
        Rec r = recs.get(pr.businessId);
        t.open = false;
        if (t.description.equals("update")) {
            pr.steps.add(new String[] {"重新提交", userName(uid), "提交", nz(reason), now()});
            newTask(pr, approverOf(pr.applicant), "approve");
            r.state = "0";
        } else {
            pr.steps.add(new String[] {"审批", userName(uid), "同意", nz(reason), now()});
            pr.finished = true;
            pr.endTime = now();
            r.state = "1";
        }
        return true;
    }

    boolean disagree(String uid, String taskId, String procId, String reason) {
        Task t = taskFor(uid, taskId, procId);
        if (t == null || !t.description.equals("approve")) {
            return false;
        }
        Proc pr = procs.get(t.procId);
        t.open = false;
        pr.steps.add(new String[] {"审批", userName(uid), "驳回", nz(reason), now()});
        newTask(pr, pr.applicant, "update");
        recs.get(pr.businessId).state = "2";
        return true;
    }

    boolean involved(Proc pr, String uid) {
        if (pr.applicant.equals(uid)) {
            return true;
        }
        for (Task t : tasks.values()) {
            if (t.procId.equals(pr.id) && t.assignee.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    List<Map<String, Object>> listTask(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Task t : tasks.values()) {
            if (t.open && t.assignee.equals(uid)) {
                out.add(0, taskRow(t));
            }
        }
        return out;
    }

    Map<String, Object> taskRow(Task t) {
        Proc pr = procs.get(t.procId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("name", t.description.equals("update") ? "修改申请" : "审批");
        m.put("description", t.description);
        m.put("processInstanceId", pr.id);
        m.put("processDefinitionId", definition(pr.key));
        m.put("businessTitle", pr.title);
        m.put("createTime", t.createTime);
        return m;
    }

    List<Map<String, Object>> listPro(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Proc pr : procs.values()) {
            Task t = openTask(pr.id);
            if (!pr.finished && t != null && involved(pr, uid)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", pr.id);
                m.put("processDefinitionId", definition(pr.key));
                m.put("task", Backend.GSON.toJson(taskRow(t)));
                m.put("startTime", pr.createTime);
                out.add(0, m);
            }
        }
        return out;
    }

    List<Map<String, Object>> listHis(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Proc pr : procs.values()) {
            if (pr.finished && involved(pr, uid)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", pr.id);
                m.put("processDefinitionId", definition(pr.key));
                m.put("businessTitle", pr.title + "&" + pr.businessId);
                m.put("startTime", pr.createTime);
                m.put("endTime", pr.endTime);
                out.add(0, m);
            }
        }
        return out;
    }

    int pendingCount(String uid) {
        return listTask(uid).size();
    }

    /** The record behind a task (or, failing that, a process instance). */
    Rec byTask(String taskId, String procId) {
        Task t = tasks.get(nz(taskId));
        Proc pr = procs.get(t != null ? t.procId : nz(procId));
        return pr == null ? null : recs.get(pr.businessId);
    }

    Rec byId(String kind, String id) {
        Rec r = recs.get(nz(id));
        return r != null && (kind == null || kind.isEmpty() || r.kind.equals(kind)) ? r : null;
    }

    // ---------------------------------------------------------------- attendance

    static boolean isDate(String s) {
        return s != null && s.matches("\\d{4}-\\d{2}-\\d{2}.*");
    }

    static boolean overlaps(String start, String end, String month) {
        return isDate(start) && isDate(end) && start.substring(0, 7).compareTo(month) <= 0
                && end.substring(0, 7).compareTo(month) >= 0;
    }

    boolean concerns(Rec r, String uid) {
        if (r.userId.equals(uid)) {
            return true;
        }
        for (Map<String, String> m : r.persons) {
            if (uid.equals(m.get("user_id"))) {
                return true;
            }
        }
        return false;
    }

    Map<String, Object> listByMonth(String uid, String month) {
        List<Map<String, String>> travel = new ArrayList<>(), outgoing = new ArrayList<>(),
                notclock = new ArrayList<>(), clock = new ArrayList<>(), leave = new ArrayList<>();
        for (Rec r : recs.values()) {
            if (!concerns(r, uid)) {
                continue;
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", r.id);
            if ((r.kind.equals("travel") || r.kind.equals("outgoing"))
                    && overlaps(r.f.get("start_time"), r.f.get("end_time"), month)) {
                m.put("start_time", r.f.get("start_time"));
                m.put("end_time", r.f.get("end_time"));
                (r.kind.equals("travel") ? travel : outgoing).add(m);
            } else if (r.kind.equals("notclock") && overlaps(r.f.get("application_time"),
                    r.f.get("application_time"), month)) {
                m.put("application_time", r.f.get("application_time"));
                m.put("clockStatus", r.f.get("clockStatus"));
                notclock.add(m);
            } else if (r.kind.equals("level") && overlaps(r.f.get("startDate"), r.f.get("endDate"), month)) {
                m.put("startDate", r.f.get("startDate"));
                m.put("endDate", r.f.get("endDate"));
                leave.add(m);
            }
        }
        for (Map<String, String> c : clockins) {
            if (c.get("userId").equals(uid) && c.get("create_time").startsWith(month)) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("create_time", c.get("create_time"));
                m.put("count", c.get("count"));
                clock.add(m);
            }
        }
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("PersonnelTravel", travel);
        obj.put("PersonnelOutgoing", outgoing);
        obj.put("PersonnelNotClock", notclock);
        obj.put("PersonnelClock", clock);
        obj.put("PersonnelLeave", leave);
        return obj;
    }

    static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(Math.round(d * 10) / 10.0);
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(nz(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Day d (yyyy-MM-dd) lies in a record of the user that excuses a missing clock-in. */
    boolean excused(String uid, String d) {
        for (Rec r : recs.values()) {
            if (!concerns(r, uid) || r.state.equals("2")) {
                continue;
            }
            String s = "", e = "";
            if (r.kind.equals("level")) {
                s = r.f.get("startDate");
                e = r.f.get("endDate");
            } else if (r.kind.equals("travel") || r.kind.equals("outgoing")) {
                s = r.f.get("start_time");
                e = r.f.get("end_time");
            } else if (r.kind.equals("notclock")) {
                s = r.f.get("application_time");
                e = s;
            }
            if (isDate(s) && isDate(e) && s.substring(0, 10).compareTo(d) <= 0 && e.substring(0, 10).compareTo(d) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The monthly statistics row: figures from the clock-ins and the records held, plus the seed's balances. Leave and
     * overtime hours count approved records; a missed day is excused by any record not rejected, pending ones too.
     */
    Map<String, String> holiday(String uid, String month) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("userName", userName(uid));
        row.put("department", org(uid));
        int workdays = 0, absent = 0, clockDays = 0, late = 0;
        List<String> clocked = new ArrayList<>();
        for (Map<String, String> c : clockins) {
            if (c.get("userId").equals(uid) && c.get("create_time").startsWith(month)) {
                clocked.add(c.get("create_time").substring(0, 10));
                clockDays++;
                if (c.get("create_time").length() >= 16 && c.get("create_time").substring(11, 16).compareTo("09:00") > 0) {
                    late++;
                }
            }
        }
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(month + "-01"));
            String today = today();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            while (f.format(cal.getTime()).startsWith(month)) {
                int dow = cal.get(Calendar.DAY_OF_WEEK);
                String d = f.format(cal.getTime());
                if (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY) {
                    workdays++;
                    if (d.compareTo(today) < 0 && !clocked.contains(d) && !excused(uid, d)) {
                        absent++;
                    }
                }
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (Exception e) {
            // a month that does not parse gives zeros
        }
        double leaveHours = 0, overtimeHours = 0;
        for (Rec r : recs.values()) {
            if (!r.state.equals("1")) {
                continue;
            }
            if (r.kind.equals("level") && r.userId.equals(uid) && nz(r.f.get("startDate")).startsWith(month)) {
                leaveHours += dbl(r.f.get("length"));
            } else if (r.kind.equals("overTime")) {
                for (Map<String, String> m : r.persons) {
                    if (uid.equals(m.get("user_id")) && m.get("start_time").startsWith(month)) {
                        overtimeHours += dbl(m.get("overtime_times"));
                    }
                }
            }
        }
        row.put("byycq", String.valueOf(workdays));
        row.put("sjsbts", String.valueOf(clockDays));
        row.put("kqcd", String.valueOf(late));
        row.put("kqzt", "0");
        row.put("kqqq", String.valueOf(absent));
        row.put("fcbts", String.valueOf(clockDays));
        row.put("qjsbj", num(leaveHours / 8));
        row.put("qjykts", String.valueOf(absent));
        row.put("jbts", num(overtimeHours));
        for (String k : new String[] {"qjnjyx", "qjnjsy", "sysytxts", "ljktxts", "byytxts", "syktxts"}) {
            row.put(k, "0");
        }
        for (Map<String, String> s : stats) {
            if (s.get("userId").equals(uid)) {
                for (Map.Entry<String, String> e : s.entrySet()) {
                    if (!e.getKey().equals("userId")) {
                        row.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return row;
    }

    // ---------------------------------------------------------------- content and assets

    static List<Map<String, String>> newestFirst(List<Map<String, String>> l, String status) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : l) {
            if (status == null || status.isEmpty() || status.equals(m.get("status"))) {
                out.add(m);
            }
        }
        Collections.sort(out, (a, b) -> nz(b.get("createTime")).compareTo(nz(a.get("createTime"))));
        return out;
    }

    Map<String, String> file(String path) {
        for (Map<String, String> f : files) {
            if (f.get("filePath").equals(path)) {
                return f;
            }
        }
        return path.equals(app.get("filePath")) ? app : null;
    }

    List<Map<String, String>> fileRows() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> f : files) {
            Map<String, String> m = new LinkedHashMap<>(f);
            m.remove("content");
            m.put("fileSize", String.valueOf(f.get("content").getBytes(StandardCharsets.UTF_8).length));
            out.add(m);
        }
        return out;
    }
}
