package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/**
 * The stand-in server's in-memory state: the records of seed.json plus everything the requests
 * change. Field names follow seed.json; the JSON the app reads is built in Api.
 */
class State {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static class Student {
		String studentId, userName, password, studentName, studentNumber, branchSchoolName,
				postName, mobile, email, idNumber, portrait;
		int showBiw;
		List<String> required = new ArrayList<>(), others = new ArrayList<>(),
				collected = new ArrayList<>();
	}

	static class Slide {
		String file;
		int position;
	}

	static class Chapter {
		String courseWareId, name, courseUrl = "", androidUrl = "", iosUrl = "", cacheUrl = "";
		int resType, canCache, orientation;
		List<Slide> slides = new ArrayList<>();
	}

	static class Course {
		String learningTaskId, courseId, courseName, courseImgPath, imgFilePath, scormCouseId;
		int isScorm, ifPcCourse, learningCount;
		List<Chapter> chapters = new ArrayList<>();
	}

	/** One student's state of one chapter: NOTSTART, LEARNING or FINISHED, and when last studied. */
	static class Progress {
		String studentId, courseWareId, status = "NOTSTART", lastTime;
	}

	static class LearningRecord {
		String recordId, studentId, courseWareId;
		boolean open = true;
	}

	static class ClassGroup {
		String className;
		List<String> studentIds = new ArrayList<>(), learningTaskIds = new ArrayList<>();
	}

	static class Question {
		String questionId, content, options = "", answer;
		int mode, score;
	}

	static class Paper {
		String paperId;
		List<Question> questions = new ArrayList<>();
	}

	static class Exam {
		String examinationId, examName, courseName, paperId, startDate, endDate;
		int category, passLine, repeatLimit;
	}

	/** An attempt; open until submitted, then graded (score) at closeTime. */
	static class ExamRecord {
		String examRecordId, studentId, examinationId, closeTime;
		Map<String, String> answers = new LinkedHashMap<>();
		boolean closed;
		int score;
	}

	static class Menu {
		String menuItemId, mode, itemName;
	}

	static class Attachment {
		String fileName, filePath;
	}

	static class Post {
		String postId, type, menuItemId, studentId, title, content, contentType, createDate;
		List<String> images = new ArrayList<>(), praisedBy = new ArrayList<>();
		List<Attachment> files = new ArrayList<>();
	}

	/** A comment; a reply carries referenceId and the replied comment's author and text. pinned > 0: pin order. */
	static class Comment {
		String commentId, postId, studentId, content, replyTime, referenceId, rStudentName, rContent;
		List<String> praisedBy = new ArrayList<>();
		int floorNum;
		long pinned;
	}

	static class Notice {
		String articleId, subject, content, createDate;
	}

	static class Training {
		String applicationId, subject, trainDate, beginDate, expiryDate;
		int statue;
		List<String> signed = new ArrayList<>();
	}

	static class Banner {
		String imgUrl, taskId;
	}

	static class Message {
		String toId, taskId, postId, content, createDate;
		int type;
	}

	// seed.json
	List<Student> students = new ArrayList<>();
	List<Course> courses = new ArrayList<>();
	List<Progress> progress = new ArrayList<>();
	List<ClassGroup> classes = new ArrayList<>();
	List<Paper> papers = new ArrayList<>();
	List<Exam> exams = new ArrayList<>();
	List<ExamRecord> examRecords = new ArrayList<>();
	List<Menu> menus = new ArrayList<>();
	List<Post> posts = new ArrayList<>();
	List<Comment> comments = new ArrayList<>();
	List<Notice> notices = new ArrayList<>();
	List<Training> trainings = new ArrayList<>();
	List<Banner> banners = new ArrayList<>();
	List<Message> messages = new ArrayList<>();
	/** path -> "base64:..." (bytes) or plain text; served as they are. */
	Map<String, String> files = new HashMap<>();

	// built at load / by requests
	transient Map<String, byte[]> stored;
	/** studentId + "_" + learningTaskId -> finish rate, recomputed by refreshFinishRate. */
	transient Map<String, Integer> finishRates;
	transient List<LearningRecord> records;
	transient long seq;

	/** Reads seed.json, with "{base}" replaced by the server's own address. */
	static State load(String baseUrl) {
		String text;
		try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
			if (in == null) {
				throw new IllegalStateException("seed.json not found beside StubServer");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			text = new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		State st = new Gson().fromJson(text.replace("{base}", baseUrl), State.class);
		st.stored = new HashMap<>();
		for (Map.Entry<String, String> e : st.files.entrySet()) {
			String v = e.getValue();
			st.stored.put(e.getKey(), v.startsWith("base64:")
					? Base64.getMimeDecoder().decode(v.substring(7))
					: v.getBytes(StandardCharsets.UTF_8));
		}
		st.records = new ArrayList<>();
		st.seq = 5000;
		st.finishRates = new HashMap<>();
		for (Student s : st.students) {
			for (Course c : st.courses) {
				st.finishRates.put(s.studentId + "_" + c.learningTaskId, st.computeRate(s.studentId, c));
			}
		}
		for (ExamRecord r : st.examRecords) {
			if (r.closed) {
				r.score = st.grade(r);
			}
		}
		return st;
	}

	String newId() {
		return String.valueOf(++seq);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	Student student(String id) {
		for (Student s : students) if (s.studentId.equals(id)) return s;
		return null;
	}

	/** A course by its learningTaskId, or the course holding the chapter a study task id "courseWareId_studentId" names. */
	Course course(String learningTaskId) {
		for (Course c : courses) if (c.learningTaskId.equals(learningTaskId)) return c;
		String[] t = learningTaskId == null ? new String[0] : learningTaskId.split("_");
		Chapter ch = t.length == 2 ? chapter(t[0]) : null;
		return ch == null ? null : courseOf(ch);
	}

	Course courseById(String courseId) {
		for (Course c : courses) if (c.courseId.equals(courseId)) return c;
		return null;
	}

	Course courseOf(Chapter ch) {
		for (Course c : courses) if (c.chapters.contains(ch)) return c;
		return null;
	}

	Chapter chapter(String courseWareId) {
		for (Course c : courses) for (Chapter ch : c.chapters) if (ch.courseWareId.equals(courseWareId)) return ch;
		return null;
	}

	/** The student's progress of a chapter, made (NOTSTART) when asked for the first time. */
	Progress progress(String studentId, String courseWareId) {
		for (Progress p : progress) {
			if (p.studentId.equals(studentId) && p.courseWareId.equals(courseWareId)) return p;
		}
		Progress p = new Progress();
		p.studentId = studentId;
		p.courseWareId = courseWareId;
		progress.add(p);
		return p;
	}

	boolean started(String studentId, Course c) {
		for (Chapter ch : c.chapters) if (!"NOTSTART".equals(progress(studentId, ch.courseWareId).status)) return true;
		return false;
	}

	int computeRate(String studentId, Course c) {
		if (c.chapters.isEmpty()) return 0;
		int done = 0;
		for (Chapter ch : c.chapters) if ("FINISHED".equals(progress(studentId, ch.courseWareId).status)) done++;
		return Math.round(done * 100f / c.chapters.size());
	}

	int finishRate(String studentId, Course c) {
		Integer r = finishRates.get(studentId + "_" + c.learningTaskId);
		return r == null ? 0 : r;
	}

	Paper paper(String paperId) {
		for (Paper p : papers) if (p.paperId.equals(paperId)) return p;
		return null;
	}

	Exam exam(String examinationId) {
		for (Exam e : exams) if (e.examinationId.equals(examinationId)) return e;
		return null;
	}

	int perfectScore(Exam e) {
		int sum = 0;
		Paper p = paper(e.paperId);
		if (p != null) for (Question q : p.questions) sum += q.score;
		return sum;
	}

	int attempts(String studentId, Exam e) {
		int n = 0;
		for (ExamRecord r : examRecords) {
			if (r.closed && r.studentId.equals(studentId) && r.examinationId.equals(e.examinationId)) n++;
		}
		return n;
	}

	/** Sum of the scores of the questions answered right (multiple choice: same letters in any order). */
	int grade(ExamRecord r) {
		int score = 0;
		Exam e = exam(r.examinationId);
		Paper p = e == null ? null : paper(e.paperId);
		if (p == null) return 0;
		for (Question q : p.questions) {
			String given = normalize(r.answers.get(q.questionId));
			if (!given.isEmpty() && given.equalsIgnoreCase(normalize(q.answer))) score += q.score;
		}
		return score;
	}

	private static String normalize(String answer) {
		if (answer == null) return "";
		List<String> parts = new ArrayList<>();
		for (String s : answer.split(",")) if (!s.trim().isEmpty()) parts.add(s.trim());
		parts.sort(String.CASE_INSENSITIVE_ORDER);
		return String.join(",", parts);
	}

	Post post(String postId) {
		for (Post p : posts) if (p.postId.equals(postId)) return p;
		return null;
	}

	Comment comment(String commentId) {
		for (Comment c : comments) if (c.commentId.equals(commentId)) return c;
		return null;
	}

	String nameOf(String studentId) {
		Student s = student(studentId);
		return s == null ? "" : s.studentName;
	}
}
