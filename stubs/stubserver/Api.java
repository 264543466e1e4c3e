/*
 * Answers the app's requests from the shared in-memory State: each handler reads its parameters
 * through Req.p, which checks the query before the JSON body, then reads or changes State and
 * returns nested ordered maps for the caller to send as JSON. Failures come back as a normal reply
 * carrying a nonzero code, never as an exception; collect and the two praise endpoints flip on a
 * repeat call and answer code 3 when they undo. file() serves stored bytes first, and otherwise
 * builds a chapter's placeholder media or zip package when the path matches that chapter's
 * courseUrl or cacheUrl.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.State.Attachment;
import stubserver.State.Banner;
import stubserver.State.Chapter;
import stubserver.State.ClassGroup;
import stubserver.State.Comment;
import stubserver.State.Course;
import stubserver.State.Exam;
import stubserver.State.ExamRecord;
import stubserver.State.LearningRecord;
import stubserver.State.Menu;
import stubserver.State.Message;
import stubserver.State.Notice;
import stubserver.State.Paper;
import stubserver.State.Post;
import stubserver.State.Progress;
import stubserver.State.Question;
import stubserver.State.Slide;
import stubserver.State.Student;
import stubserver.State.Training;

/**
 * Part of the stand-in for the platform's server (see StubServer), not the platform's own code.
 * The endpoints the app's services call: each reads the request, reads or changes the state and
 * answers the object that is sent as JSON (`{"data": ...}`, the slide list bare).
 */
class Api {

	/** One request: decoded query values and, for POST, the JSON body. */
	static class Req {
		final Map<String, String> query;
		final JsonObject body;

		Req(Map<String, String> query, JsonObject body) {
			this.query = query;
			this.body = body;
		}

		/** A query value, else a body value, else null. */
		String p(String name) {
			if (query.containsKey(name)) return query.get(name);
			if (body != null && body.has(name)) {
				JsonElement e = body.get(name);
				return e.isJsonNull() ? null : e.getAsString();
			}
			return null;
		}

		int i(String name, int def) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (Exception e) {
				return def;
			}
		}
	}

	private final State st;

	Api(State st) {
		this.st = st;
	}

	// ---- helpers ----

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Object data(Object d) {
		return obj("data", d);
	}

	static Object result(int code, String text) {
		return data(obj("code", code, "result", text));
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** skip counts pages from 1; no limit (or 0) gives everything. */
	static <T> List<T> page(List<T> list, Req r) {
		int limit = r.i("limit", 0);
		if (limit <= 0) return list;
		int from = (Math.max(r.i("skip", 1), 1) - 1) * limit;
		if (from >= list.size()) return new ArrayList<>();
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)));
	}

	private static int flag(boolean b) {
		return b ? 1 : 0;
	}

	// ---- students ----

	Object login(Req r) {
		Student s = null;
		for (Student x : st.students) if (x.userName.equals(r.p("userName"))) s = x;
		if (s == null || !s.password.equals(r.p("password"))) {
			return data(obj("code", 1, "result", "用户名或密码错误"));
		}
		return data(obj("code", 0, "result", "登录成功", "currentStudentId", s.studentId, "showBiw", s.showBiw));
	}

	Object studentInfo(Req r) {
		Student s = st.student(r.p("studentId"));
		if (s == null) return data(null);
		return data(obj("studentName", s.studentName, "studentNumber", s.studentNumber,
				"branchSchoolName", s.branchSchoolName, "postName", s.postName, "mobile", s.mobile,
				"email", s.email, "idNumber", s.idNumber, "portrait", s.portrait));
	}

	Object modifyPassword(Req r) {
		Student s = st.student(r.p("studentId"));
		if (s == null) return result(1, "学员不存在");
		if (!s.password.equals(r.p("oldPassword"))) return result(1, "旧密码错误");
		if (blank(r.p("newPassword"))) return result(1, "新密码不能为空");
		s.password = r.p("newPassword");
		return result(0, "密码修改成功");
	}

	Object searchStudents(Req r) {
		String kw = r.p("keyword") == null ? "" : r.p("keyword").trim();
		List<Object> list = new ArrayList<>();
		for (Student s : st.students) {
			if (s.studentName.contains(kw)) list.add(obj("studentId", s.studentId, "name", s.studentName));
		}
		return data(page(list, r));
	}

	// ---- courses ----

	private Object lesson(Course c, String sid) {
		return obj("courseImgPath", c.courseImgPath, "finishRate", st.finishRate(sid, c),
				"learningTaskId", c.learningTaskId, "courseId", c.courseId, "courseName", c.courseName);
	}

	private List<Object> lessons(List<Course> courses, String sid) {
		List<Object> list = new ArrayList<>();
		for (Course c : courses) list.add(lesson(c, sid));
		return list;
	}

	private List<Course> coursesOf(List<String> taskIds) {
		List<Course> list = new ArrayList<>();
		for (String id : taskIds) {
			Course c = st.course(id);
			if (c != null) list.add(c);
		}
		return list;
	}

	Object banners(Req r) {
		List<Object> list = new ArrayList<>();
		for (Banner b : st.banners) list.add(obj("imgUrl", b.imgUrl, "taskId", b.taskId));
		return data(list);
	}

	Object requiredLessons(Req r) {
		Student s = st.student(r.p("studentId"));
		return data(s == null ? new ArrayList<>() : lessons(coursesOf(s.required), s.studentId));
	}

	Object otherLessons(Req r) {
		Student s = st.student(r.p("studentId"));
		return data(s == null ? new ArrayList<>() : lessons(coursesOf(s.others), s.studentId));
	}

	Object allLessons(Req r) {
		return data(page(lessons(st.courses, r.p("studentId")), r));
	}

	/** Courses with a chapter the student has studied, the latest studied first. */
	Object studiedLessons(Req r) {
		String sid = r.p("studentId");
		Map<Course, String> last = new LinkedHashMap<>();
		for (Progress p : st.progress) {
			Chapter ch = st.chapter(p.courseWareId);
			if (!p.studentId.equals(sid) || p.lastTime == null || ch == null) continue;
			Course c = st.courseOf(ch);
			if (!last.containsKey(c) || last.get(c).compareTo(p.lastTime) < 0) last.put(c, p.lastTime);
		}
		List<Course> list = new ArrayList<>(last.keySet());
		list.sort((a, b) -> last.get(b).compareTo(last.get(a)));
		return data(lessons(list, sid));
	}

	Object searchLessons(Req r) {
		String kw = r.p("keyword") == null ? "" : r.p("keyword").trim();
		List<Course> list = new ArrayList<>();
		for (Course c : st.courses) if (c.courseName.contains(kw)) list.add(c);
		return data(lessons(list, r.p("studentId")));
	}

	Object collectedLessons(Req r) {
		Student s = st.student(r.p("currentStudentId"));
		return data(s == null ? new ArrayList<>() : lessons(coursesOf(s.collected), s.studentId));
	}

	Object collect(Req r) {
		Student s = st.student(r.p("studentId"));
		Course c = st.course(r.p("learningTaskId"));
		if (s == null || c == null) return result(1, "课程不存在");
		if (s.collected.remove(c.learningTaskId)) return result(3, "已取消收藏");
		s.collected.add(0, c.learningTaskId);
		return result(0, "收藏成功");
	}

	private String learningStatue(String sid, Course c) {
		if (st.finishRate(sid, c) >= 100) return "已完成";
		return st.started(sid, c) ? "学习中" : "未开始";
	}

	Object classes(Req r) {
		String sid = r.p("studentId");
		List<Object> list = new ArrayList<>();
		if (st.student(sid) == null) return data(list);
		for (ClassGroup g : st.classes) {
			if (!g.studentIds.contains(sid)) continue;
			List<Object> programs = new ArrayList<>();
			double sum = 0;
			List<Course> courses = coursesOf(g.learningTaskIds);
			for (Course c : courses) {
				sum += st.finishRate(sid, c);
				programs.add(obj("learningStatue", learningStatue(sid, c), "taskName", c.courseName,
						"learninigTaskId", c.learningTaskId));
			}
			double rate = courses.isEmpty() ? 0 : sum / courses.size();
			list.add(obj("className", g.className, "completeness", String.format(java.util.Locale.ROOT, "%.1f%%", rate),
					"programs", programs));
		}
		return data(list);
	}

	Object finishRate(Req r) {
		Student s = st.student(r.p("studentId"));
		if (s == null) return data(null);
		List<Course> required = coursesOf(s.required);
		int done = 0;
		for (Course c : required) if (st.finishRate(s.studentId, c) >= 100) done++;
		int pct = required.isEmpty() ? 0 : Math.round(done * 100f / required.size());
		return data(obj("completeness", pct + "%", "allNum", required.size(), "finishNum", done));
	}

	Object courseDetail(Req r) {
		Course c = st.course(r.p("learningTaskId"));
		Student s = st.student(r.p("studentId"));
		if (c == null || s == null) return data(null);
		return data(obj("courseImgPath", c.courseImgPath, "finishRate", st.finishRate(s.studentId, c),
				"courseId", c.courseId, "courseName", c.courseName, "isScorm", c.isScorm,
				"scormCouseId", c.scormCouseId, "taskId", c.learningTaskId + "_" + s.studentId,
				"learningCount", c.learningCount, "ifPcCourse", c.ifPcCourse,
				"ifCollect", flag(s.collected.contains(c.learningTaskId)), "imgFilePath", c.imgFilePath));
	}

	/** The study task id "learningTaskId_studentId" (course) or "courseWareId_studentId" (chapter). */
	private static String[] splitTask(String taskId) {
		String[] parts = taskId == null ? new String[0] : taskId.split("_");
		return parts.length == 2 ? parts : null;
	}

	/** A SCORM chapter is allowed once the chapter before it is finished. */
	Object chapters(Req r) {
		Course c = st.courseById(r.p("courseId"));
		String sid = r.p("currentStudentId");
		List<Object> list = new ArrayList<>();
		if (c == null || st.student(sid) == null) return data(list);
		String before = "FINISHED";
		for (Chapter ch : c.chapters) {
			String status = st.progress(sid, ch.courseWareId).status;
			list.add(obj("allow", ch.resType != 2 || "FINISHED".equals(before) ? "YES" : "NO", "status", status,
					"name", ch.name, "androidUrl", ch.androidUrl, "iosUrl", ch.iosUrl,
					"courseWareName", ch.name, "courseWareId", ch.courseWareId, "resType", ch.resType,
					"courseUrl", ch.courseUrl, "canCache", ch.canCache,
					"taskId", ch.courseWareId + "_" + sid, "orientation", ch.orientation,
					"toPPtUrl", ch.resType == 3 ? "/courseware/" + ch.courseWareId + "/description.json" : "",
					"cacheUrl", ch.cacheUrl));
			before = status;
		}
		return data(list);
	}

	/** The slide list of a video chapter (bare, not in data). */
	Object slides(String courseWareId) {
		Chapter ch = st.chapter(courseWareId);
		if (ch == null) return null;
		List<Object> ppts = new ArrayList<>();
		for (Slide s : ch.slides) ppts.add(obj("ppt_filename", s.file, "video_position", s.position));
		return obj("course_description", obj("count", ppts.size(), "ppts", ppts));
	}

	/** "start" opens (or reuses) a record, "unto" extends it, "" closes it and finishes the chapter. */
	Object learningRecord(Req r) {
		String[] t = splitTask(r.p("taskId"));
		Chapter ch = t == null ? null : st.chapter(t[0]);
		if (ch == null || st.student(t[1]) == null) return data(obj("recordId", ""));
		LearningRecord rec = null;
		for (LearningRecord x : st.records) {
			if (x.open && x.studentId.equals(t[1]) && x.courseWareId.equals(t[0])
					&& (rec == null || x.recordId.equals(r.p("recordId")))) rec = x;
		}
		Progress p = st.progress(t[1], t[0]);
		String submit = r.p("submitRecord") == null ? "" : r.p("submitRecord");
		if (submit.equals("start") || submit.equals("unto")) {
			if (rec == null) {
				rec = new LearningRecord();
				rec.recordId = st.newId();
				rec.studentId = t[1];
				rec.courseWareId = t[0];
				st.records.add(rec);
				st.courseOf(ch).learningCount++;
			}
			if ("NOTSTART".equals(p.status)) p.status = "LEARNING";
		} else {
			if (rec == null) return data(obj("recordId", ""));
			rec.open = false;
			p.status = "FINISHED";
		}
		p.lastTime = State.now();
		return data(obj("recordId", rec.recordId));
	}

	Object scormRecord(Req r) {
		String[] t = splitTask(r.p("taskId"));
		Chapter ch = t == null ? null : st.chapter(t[0]);
		if (ch == null || ch.resType != 2) return result(1, "课程章节不存在");
		Course c = st.courseOf(ch);
		if (!c.scormCouseId.equals(r.p("scormCourseId"))) return result(1, "SCORM课程不存在");
		String sid = blank(r.p("currentStudentId")) ? t[1] : r.p("currentStudentId");
		if (st.student(sid) == null) return result(1, "学员不存在");
		Progress p = st.progress(sid, ch.courseWareId);
		p.status = "FINISHED";
		p.lastTime = State.now();
		return result(0, "学习记录已保存");
	}

	Object refreshRate(Req r) {
		String[] t = splitTask(r.p("taskId"));
		Course c = t == null ? null : st.course(t[0]);
		if (c == null || st.student(t[1]) == null) return result(1, "学习任务不存在");
		int rate = st.computeRate(t[1], c);
		st.finishRates.put(t[1] + "_" + c.learningTaskId, rate);
		return result(0, "完成率已更新为" + rate + "%");
	}

	// ---- exams ----

	Object examList(Req r) {
		String sid = r.p("studentId");
		int category = r.i("category", 0);
		List<Object> list = new ArrayList<>();
		for (Exam e : st.exams) {
			if (e.category != category) continue;
			int made = st.attempts(sid, e);
			list.add(obj("repeatLimit", String.valueOf(e.repeatLimit), "studentId", sid,
					"examName", e.examName, "examinationId", e.examinationId, "paperId", e.paperId,
					"passLine", e.passLine, "courseName", e.courseName, "startDate", e.startDate,
					"examCount", made, "endDate", e.endDate, "perfectScore", st.perfectScore(e),
					"restCount", String.valueOf(Math.max(0, e.repeatLimit - made))));
		}
		return data(page(list, r));
	}

	Object startExam(Req r) {
		Student s = st.student(r.p("studentId"));
		Exam e = st.exam(r.p("examinationId"));
		if (s == null || e == null) return data(obj("code", 1, "result", "考试不存在"));
		Paper paper = st.paper(e.paperId);
		if (paper == null || !e.paperId.equals(r.p("paperId"))) return data(obj("code", 1, "result", "试卷不存在"));
		String now = State.now();
		if (now.compareTo(e.startDate) < 0 || now.compareTo(e.endDate) > 0) {
			return data(obj("code", 1, "result", "不在考试时间内"));
		}
		if (st.attempts(s.studentId, e) >= e.repeatLimit) return data(obj("code", 1, "result", "考试次数已用完"));
		ExamRecord rec = null;
		for (ExamRecord x : st.examRecords) {
			if (!x.closed && x.studentId.equals(s.studentId) && x.examinationId.equals(e.examinationId)) rec = x;
		}
		if (rec == null) {
			rec = new ExamRecord();
			rec.examRecordId = st.newId();
			rec.studentId = s.studentId;
			rec.examinationId = e.examinationId;
			st.examRecords.add(rec);
		}
		List<Object> questions = new ArrayList<>();
		for (Question q : paper.questions) {
			String saved = rec.answers.get(q.questionId);
			questions.add(obj("questionId", q.questionId, "mode", q.mode, "content", q.content,
					"options", q.options, "answer", saved == null ? "" : saved));
		}
		return data(obj("code", 0, "result", "开始考试", "examRecordId", rec.examRecordId, "questions", questions));
	}

	private ExamRecord openRecord(String id) {
		for (ExamRecord x : st.examRecords) if (!x.closed && x.examRecordId.equals(id)) return x;
		return null;
	}

	Object saveAnswer(Req r) {
		ExamRecord rec = openRecord(r.p("examRecordId"));
		if (rec == null) return result(1, "考试记录不存在或已交卷");
		Paper paper = st.paper(st.exam(rec.examinationId).paperId);
		String qid = r.p("questionId");
		boolean known = false;
		for (Question q : paper.questions) known |= q.questionId.equals(qid);
		if (!known) return result(1, "试题不存在");
		if (blank(r.p("answer"))) rec.answers.remove(qid);
		else rec.answers.put(qid, r.p("answer").trim());
		return result(0, "答案已保存");
	}

	/** The answers given are the final sheet: they override the saved ones, "" clears one; then grades and closes. */
	Object submitExam(Req r) {
		ExamRecord rec = openRecord(r.p("examRecordId"));
		if (rec == null) return result(1, "考试记录不存在或已交卷");
		if (r.body != null && r.body.has("answers") && r.body.get("answers").isJsonObject()) {
			for (Map.Entry<String, JsonElement> a : r.body.getAsJsonObject("answers").entrySet()) {
				String v = a.getValue().isJsonNull() ? "" : a.getValue().getAsString();
				if (blank(v)) rec.answers.remove(a.getKey());
				else rec.answers.put(a.getKey(), v.trim());
			}
		}
		Exam e = st.exam(rec.examinationId);
		rec.score = st.grade(rec);
		rec.closed = true;
		rec.closeTime = State.now();
		return result(0, "交卷成功，得分：" + rec.score + "分，" + (rec.score >= e.passLine ? "通过" : "未通过"));
	}

	Object examResults(Req r) {
		String sid = r.p("studentId");
		List<ExamRecord> done = new ArrayList<>();
		for (ExamRecord x : st.examRecords) if (x.closed && x.studentId.equals(sid)) done.add(x);
		done.sort(Comparator.comparing((ExamRecord x) -> x.closeTime).reversed());
		List<Object> list = new ArrayList<>();
		for (ExamRecord x : done) {
			Exam e = st.exam(x.examinationId);
			list.add(obj("examName", e.examName, "examScore", x.score, "perfectScore", st.perfectScore(e),
					"examResult", x.score >= e.passLine ? "通过" : "未通过", "examTime", x.closeTime));
		}
		return data(list);
	}

	// ---- community ----

	private Object postJson(Post p, String sid) {
		Student author = st.student(p.studentId);
		int replies = 0;
		for (Comment c : st.comments) if (c.postId.equals(p.postId)) replies++;
		List<Object> files = new ArrayList<>();
		for (Attachment a : p.files) files.add(obj("fileName", a.fileName, "filePath", a.filePath));
		return obj("postId", p.postId, "studentName", author == null ? "" : author.studentName,
				"icoPath", author == null ? "" : author.portrait, "createDate", p.createDate,
				"title", p.title, "content", p.content, "contentType", p.contentType,
				"praise", p.praisedBy.size(), "replyCount", replies, "ifPraise", flag(p.praisedBy.contains(sid)),
				"ifCanRemove", flag(p.studentId.equals(sid)), "filesUrl", p.images, "files", files);
	}

	/** Newest first. */
	private List<Object> postList(List<Post> posts, Req r) {
		posts.sort((a, b) -> a.createDate.equals(b.createDate)
				? Long.compare(Long.parseLong(b.postId), Long.parseLong(a.postId))
				: b.createDate.compareTo(a.createDate));
		List<Object> list = new ArrayList<>();
		for (Post p : page(posts, r)) list.add(postJson(p, r.p("currentStudentId")));
		return list;
	}

	Object posts(Req r) {
		String item = r.p("itemId");
		List<Post> list = new ArrayList<>();
		for (Post p : st.posts) {
			if (p.type.equals(r.p("type")) && (blank(item) || item.equals(p.menuItemId))) list.add(p);
		}
		return data(postList(list, r));
	}

	Object searchPosts(Req r) {
		String title = r.p("title") == null ? "" : r.p("title").trim();
		List<Post> list = new ArrayList<>();
		for (Post p : st.posts) if (p.title.contains(title)) list.add(p);
		return data(postList(list, r));
	}

	Object showPost(Req r) {
		Post p = st.post(r.p("postId"));
		return data(p == null ? null : postJson(p, r.p("currentStudentId")));
	}

	Object menus(Req r) {
		List<Object> list = new ArrayList<>();
		for (Menu m : st.menus) {
			if (m.mode.equals(r.p("mode"))) list.add(obj("menuItemId", m.menuItemId, "itemName", m.itemName));
		}
		return data(list);
	}

	Object createPost(Req r) {
		Student s = st.student(r.p("studentId"));
		if (s == null) return result(1, "学员不存在");
		boolean board = false;
		for (Menu m : st.menus) board |= m.mode.equals(r.p("type"));
		if (!board) return result(1, "版块不存在");
		if (blank(r.p("title"))) return result(1, "标题不能为空");
		Post p = new Post();
		p.postId = st.newId();
		p.type = r.p("type");
		p.menuItemId = r.p("menuItemId");
		p.studentId = s.studentId;
		p.title = r.p("title").trim();
		p.content = r.p("content") == null ? "" : r.p("content");
		p.createDate = State.now();
		if (r.p("files") != null) {
			for (String f : r.p("files").split(",")) if (!blank(f)) p.images.add(f.trim());
		}
		p.contentType = blank(r.p("contentType")) ? (p.images.isEmpty() ? "text" : "image") : r.p("contentType");
		st.posts.add(p);
		return result(0, "发帖成功");
	}

	Object deletePost(Req r) {
		Post p = st.post(r.p("postId"));
		if (p == null) return result(1, "帖子不存在");
		if (!p.studentId.equals(r.p("currentStudentId"))) return result(1, "只能删除自己的帖子");
		st.posts.remove(p);
		st.comments.removeIf(c -> c.postId.equals(p.postId));
		return result(0, "删除成功");
	}

	Object praisePost(Req r) {
		Post p = st.post(r.p("postId"));
		String sid = r.p("studentId");
		if (p == null) return result(1, "帖子不存在");
		if (st.student(sid) == null) return result(1, "学员不存在");
		if (p.praisedBy.remove(sid)) return result(3, "已取消点赞");
		p.praisedBy.add(sid);
		return result(0, "点赞成功");
	}

	/** Pinned first (the latest pinned on top), then by floor. */
	Object comments(Req r) {
		Post post = st.post(r.p("postId"));
		String sid = r.p("currentStudentId");
		List<Comment> found = new ArrayList<>();
		for (Comment c : st.comments) if (post != null && c.postId.equals(post.postId)) found.add(c);
		found.sort((a, b) -> a.pinned != b.pinned ? Long.compare(b.pinned, a.pinned) : Integer.compare(a.floorNum, b.floorNum));
		List<Object> list = new ArrayList<>();
		for (Comment c : page(found, r)) {
			Student author = st.student(c.studentId);
			list.add(obj("commentId", c.commentId, "postId", c.postId, "studentId", c.studentId,
					"studentName", author == null ? "" : author.studentName,
					"icoPath", author == null ? "" : author.portrait, "content", c.content,
					"replyTime", c.replyTime, "praise", c.praisedBy.size(),
					"ifPraise", flag(c.praisedBy.contains(sid)), "ifCanRemove", flag(c.studentId.equals(sid)),
					"ifCanStick", flag(post.studentId.equals(sid) && c.pinned == 0),
					"referenceId", c.referenceId, "rStudentName", c.rStudentName, "rContent", c.rContent,
					"floorNum", c.floorNum));
		}
		return data(list);
	}

	/** createComments (no referenceId) and replyComments. */
	Object addComment(Req r) {
		Student s = st.student(r.p("studentId"));
		Post p = st.post(r.p("postId"));
		if (s == null) return result(1, "学员不存在");
		if (p == null) return result(1, "帖子不存在");
		if (blank(r.p("content"))) return result(1, "评论内容不能为空");
		Comment c = new Comment();
		String ref = r.p("referenceId");
		if (!blank(ref)) {
			Comment target = st.comment(ref);
			if (target == null || !target.postId.equals(p.postId)) return result(1, "回复的评论不存在");
			c.referenceId = ref;
			c.rStudentName = st.nameOf(target.studentId);
			c.rContent = target.content;
		}
		int floor = 0;
		for (Comment x : st.comments) if (x.postId.equals(p.postId)) floor = Math.max(floor, x.floorNum);
		c.commentId = st.newId();
		c.postId = p.postId;
		c.studentId = s.studentId;
		c.content = r.p("content");
		c.replyTime = State.now();
		c.floorNum = floor + 1;
		st.comments.add(c);
		return result(0, blank(ref) ? "评论成功" : "回复成功");
	}

	Object praiseComment(Req r) {
		Comment c = st.comment(r.p("commentId"));
		String sid = r.p("studentId");
		if (c == null) return result(1, "评论不存在");
		if (st.student(sid) == null) return result(1, "学员不存在");
		if (c.praisedBy.remove(sid)) return result(3, "已取消点赞");
		c.praisedBy.add(sid);
		return result(0, "点赞成功");
	}

	Object deleteComment(Req r) {
		Comment c = st.comment(r.p("commentId"));
		if (c == null) return result(1, "评论不存在");
		if (!c.studentId.equals(r.p("currentStudentId"))) return result(1, "只能删除自己的评论");
		st.comments.remove(c);
		return result(0, "删除成功");
	}

	Object stickComment(Req r) {
		Comment c = st.comment(r.p("commentId"));
		if (c == null || !c.postId.equals(r.p("postId"))) return result(1, "评论不存在");
		if (c.pinned > 0) return result(1, "该评论已置顶");
		long top = 0;
		for (Comment x : st.comments) top = Math.max(top, x.pinned);
		c.pinned = top + 1;
		return result(0, "置顶成功");
	}

	Object upload(Req r) {
		String b64 = r.p("base64");
		if (blank(b64)) return data(null);
		String name = r.p("file") == null ? "" : r.p("file").toLowerCase();
		String ext = name.matches(".*\\.[a-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String path = "/upload/" + st.newId() + ext;
		st.stored.put(path, Base64.getMimeDecoder().decode(b64));
		return data(path);
	}

	// ---- messages, notices, trainings ----

	Object addMessage(Req r) {
		Student from = st.student(r.p("sendPersonId"));
		Post p = st.post(r.p("postId"));
		if (from == null) return result(1, "发送人不存在");
		if (p == null) return result(1, "帖子不存在");
		int sent = 0;
		for (String id : (r.p("toPersonId") == null ? "" : r.p("toPersonId")).split(",")) {
			if (st.student(id.trim()) == null) continue;
			Message m = new Message();
			m.toId = id.trim();
			m.type = 2;
			m.postId = p.postId;
			m.content = from.studentName + "在帖子《" + p.title + "》中@了你";
			m.createDate = State.now();
			st.messages.add(m);
			sent++;
		}
		return sent == 0 ? result(1, "接收人不存在") : result(0, "消息已发送给" + sent + "人");
	}

	/** Newest first; a message about a post that is gone carries postId "-1". */
	Object messages(Req r) {
		List<Message> mine = new ArrayList<>();
		for (Message m : st.messages) if (m.toId.equals(r.p("studentId"))) mine.add(0, m);
		mine.sort((a, b) -> b.createDate.compareTo(a.createDate));
		List<Object> list = new ArrayList<>();
		for (Message m : mine) {
			String postId = m.type == 1 ? m.postId : (st.post(m.postId) == null ? "-1" : m.postId);
			list.add(obj("type", m.type, "taskId", m.taskId, "postId", postId, "content", m.content,
					"createDate", m.createDate));
		}
		return data(list);
	}

	Object notices(Req r) {
		List<Notice> sorted = new ArrayList<>(st.notices);
		sorted.sort((a, b) -> b.createDate.compareTo(a.createDate));
		List<Object> list = new ArrayList<>();
		for (Notice n : page(sorted, r)) list.add(noticeJson(n));
		return data(list);
	}

	Object notice(Req r) {
		for (Notice n : st.notices) if (n.articleId.equals(r.p("articleId"))) return data(noticeJson(n));
		return data(null);
	}

	private static Object noticeJson(Notice n) {
		return obj("articleId", n.articleId, "subject", n.subject, "content", n.content, "createDate", n.createDate);
	}

	Object trainings(Req r) {
		List<Object> list = new ArrayList<>();
		for (Training t : st.trainings) {
			list.add(obj("applicationId", t.applicationId, "subject", t.subject, "trainDate", t.trainDate,
					"number", t.signed.size(), "statue", t.statue, "beginDate", t.beginDate,
					"expiryDate", t.expiryDate));
		}
		return data(list);
	}

	Object signUp(Req r) {
		Training t = null;
		for (Training x : st.trainings) if (x.applicationId.equals(r.p("applicationId"))) t = x;
		Student s = st.student(r.p("studentId"));
		if (t == null) return result(1, "培训不存在");
		if (s == null) return result(1, "学员不存在");
		switch (t.statue) {
		case 0:
			break;
		case -1:
			return result(1, "报名尚未开始");
		case 8:
			return result(1, "报名已结束");
		case -8:
			return result(1, "报名已取消");
		default:
			return result(1, "该培训不在报名中");
		}
		if (t.signed.contains(s.studentId)) return result(1, "您已报名该培训");
		t.signed.add(s.studentId);
		return result(0, "报名成功");
	}

	/** A stored file (seed file or upload), a chapter's media (a placeholder) or its package, or null. */
	byte[] file(String path) {
		if (st.stored.containsKey(path)) return st.stored.get(path);
		for (Course c : st.courses) {
			for (Chapter ch : c.chapters) {
				if (ch.resType >= 3 && path.equals(URI.create(ch.courseUrl).getPath())) return media(ch);
				if (!ch.cacheUrl.isEmpty() && path.equals(URI.create(ch.cacheUrl).getPath())) return pack(ch);
			}
		}
		return null;
	}

	/** Placeholder bytes for a video or audio chapter's media: nothing here can encode either. */
	private static byte[] media(Chapter ch) {
		return utf8("placeholder media of chapter " + ch.courseWareId + " (" + ch.name + ")\n");
	}

	/**
	 * A chapter's download package, in the layout the app unzips: description.json (the slide
	 * list), the slide images and the media, named as in its courseUrl, all at the top.
	 */
	private byte[] pack(Chapter ch) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			Map<String, byte[]> entries = new LinkedHashMap<>();
			entries.put("description.json", utf8(StubServer.GSON.toJson(slides(ch.courseWareId))));
			for (Slide s : ch.slides) entries.put(s.file, st.stored.get("/courseware/" + ch.courseWareId + "/" + s.file));
			entries.put(ch.courseUrl.substring(ch.courseUrl.lastIndexOf('/') + 1), media(ch));
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				if (e.getValue() == null) continue;
				zip.putNextEntry(new ZipEntry(e.getKey()));
				zip.write(e.getValue());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".gif")) return "image/gif";
		if (p.endsWith(".html") || p.endsWith(".jsp")) return "text/html; charset=utf-8";
		if (p.endsWith(".pdf")) return "application/pdf";
		if (p.endsWith(".txt")) return "text/plain; charset=utf-8";
		if (p.endsWith(".zip")) return "application/zip";
		if (p.endsWith(".mp4")) return "video/mp4";
		if (p.endsWith(".mp3")) return "audio/mpeg";
		return "application/octet-stream";
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
