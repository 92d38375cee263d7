/*
 * Turns the server's JSON response text into the app's model objects. The methods that take a raw
 * string parse it and, except for parseSubjectList, step into its "detail" object. Nested helpers
 * such as parseContact, parseQuestion, parseReviewPage and parseXuetuan take an already-parsed
 * JSONObject and are reused by those entry points. A required key read with a get call throws a
 * JSONException to the caller, while opt calls supply defaults. Some methods touch shared state:
 * storeUserDetail and parseContactList write to the application user and the preferences store,
 * and parseQuestion and the fill methods read TupoApplication, which must be set up first.
 */
package com.ixraren.jixue.json;

import android.text.TextUtils;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.media.PrefsStore;
import com.ixraren.jixue.model.ChatItem;
import com.ixraren.jixue.model.ContactInfo;
import com.ixraren.jixue.model.ExtendedUserInfo;
import com.ixraren.jixue.model.MessageItem;
import com.ixraren.jixue.model.QuestionDetail;
import com.ixraren.jixue.model.UserInfo2;
import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.model2.PrivateChatRecord;
import com.ixraren.jixue.model2.SyncChatRecord;
import com.ixraren.jixue.util.Logger;
import com.ixraren.jixue.util.ProfileLookup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no state of its own, so callers pass in each response
 * and receive a new model, except for the fill methods, which write into an object the caller
 * passes in.
 */
public class ResponseParser {
	
	/**
	 * Reads the status code first and fills only one of message and data, depending on whether it
	 * equals CODE_OK. The other field keeps the default that Models.Result gives it. A non-OK
	 * response must carry detail.err_content, or the call throws. The raw text is kept in
	 * resultString so callers can parse it again with a more specific method.
	 */
	public static Models.Result parseResult(String responseJSON) throws Exception {
		
		Logger.debug("parserResultData string = " + responseJSON);
		
		Models.Result result = new Models.Result();
		JSONObject jResult   = new JSONObject(responseJSON);
		result.resultCode    = jResult.getInt("code");	
		
		if (result.resultCode != Models.Result.CODE_OK) {
			result.message = jResult.getJSONObject("detail").getString("err_content");
		}else{
			// optString returns "" when notify_text is absent, so an absent value and an empty
			// value both become null. Callers can then test data against null alone.
			result.data = jResult.optString("notify_text");
			if(TextUtils.isEmpty(result.data)){
				result.data=null;
			}
		}
		
		result.resultString = responseJSON;
 
		return result;
	}	
	
	/**
	 * The "detail" object is passed whole to the user model, so the keys read depend on
	 * updateFromJson and not on this method.
	 */
	public static void storeUserDetail(String resultStringd) throws Exception{		
		JSONObject response = new JSONObject(resultStringd);
		JSONObject jResult = response.getJSONObject("detail");
		// This updates the shared TupoApplication.user in place. If "detail" is missing, it
		// throws before anything is changed.
		TupoApplication.user.updateFromJson(jResult);
	}
	
	/**
	 * Each contact is parsed in array order, and its pid is appended to one string with no
	 * separator. For example, pids 12 and 7 store "127" under "contact_ids". If any contact fails
	 * to parse, the exception escapes before the preference is written, so the stored list is
	 * never replaced by a partial one.
	 */
	public static ArrayList<MessageListRecord> parseContactList(String data) throws Exception {
		JSONObject response = new JSONObject(data);
		JSONObject jDetail = response.getJSONObject("detail");
		ArrayList<MessageListRecord> contacts = new ArrayList<MessageListRecord>();
		 
		JSONArray jContacts = jDetail.getJSONArray("contacts");
		StringBuilder idList = new StringBuilder();
		for (int i = 0; i < jContacts.length(); i++) {
			MessageListRecord contact = parseContact(jContacts.getJSONObject(i));
			idList.append(contact.pid+"");
			contacts.add(contact);
		} 
		
		PrefsStore.getInstance().putString("contact_ids", idList.toString());
		
		return contacts;
	}
	
	/**
	 * name, cid and user_id are required constructor arguments. "brif" and "online_price" are
	 * optional and default to "" and 0.5. The subjects array is kept as JSON text instead of
	 * parsed objects, and sortName is computed from the name through ProfileLookup.
	 */
	public static MessageListRecord parseContact(JSONObject jContact) throws Exception {
		MessageListRecord contact = new MessageListRecord(
				jContact.getString("name"),
				jContact.getString("cid"),
				jContact.getInt("user_id"));
		
		contact.photo = jContact.getString("photo");
		contact.goodReview  = jContact.getInt("good_review");
		contact.brief  = jContact.optString("brif", "");
		contact.school = jContact.getString("school");
		contact.profession = jContact.getString("profession");
		contact.education = jContact.getString("education");
 
		contact.subjectsJson = jContact.getJSONArray("subjects").toString();
		
		contact.sortName = ProfileLookup.getInstance().lookup(contact.name);
		contact.onlinePrice = jContact.optDouble("online_price", 0.5);
		
		return contact;
	}
	
	/**
	 * Maps a chat partner object. Here the numeric id comes from "pid", where parseContact reads
	 * "user_id", and sex is required.
	 */
	public static PrivateChatRecord parsePartner(JSONObject jPartner) throws Exception {
		PrivateChatRecord partner = new PrivateChatRecord(
				jPartner.getString("name"), 
				jPartner.getString("cid"),
				jPartner.getInt("pid"));
		partner.photo = jPartner.getString("photo");
		partner.school = jPartner.getString("school");
		partner.sortName = ProfileLookup.getInstance().lookup(partner.name);
		partner.sex = jPartner.getInt("sex");
		return partner;
	}
	
	//Channel----->SyncChat
	public static SyncChatRecord parseChannel(JSONObject jPartner) throws Exception {
		// Channel fields are mapped onto SyncChatRecord. school is always empty and flag is
		// always 0 for channels.
		SyncChatRecord partner = new SyncChatRecord(
				jPartner.getString("channel_name"), 
				jPartner.getString("channel_id"),
				jPartner.getInt("channel_no"));
		partner.photo = jPartner.getString("photo_url");
		partner.school = "";
		// sortName is derived from the channel name that the constructor stored, so it must follow
		// construction.
		partner.sortName = ProfileLookup.getInstance().lookup(partner.name);
		partner.createdAt = jPartner.getLong("created_at");
		partner.memberCount = jPartner.getInt("num_of_users");
		partner.maxMemberCount = jPartner.getInt("max_num_of_users");
		partner.description = jPartner.getString("description");
		partner.flag = 0;
		return partner;
	}
	
	/**
	 * Unlike most entry points, this one expects the response to be a bare JSON array and not an
	 * object with "detail".
	 */
	public static ArrayList<QuestionDetail.ReplyInfo> parseSubjectList(String data) throws JSONException {
		JSONArray response = new JSONArray(data);
		return parseSubjects(response);
	}
	
	/**
	 * The list is pre-sized to the array length. Every element must carry all six keys, or the
	 * whole call throws and no partial list is returned.
	 */
	public static ArrayList<QuestionDetail.ReplyInfo> parseSubjects(JSONArray arr) throws JSONException {
		ArrayList<QuestionDetail.ReplyInfo> ret = new ArrayList<QuestionDetail.ReplyInfo>(arr.length());
		for (int i=0; i<arr.length(); i++) {
			JSONObject jReply = arr.getJSONObject(i);
			QuestionDetail.ReplyInfo r = new QuestionDetail.ReplyInfo();
			r.imageId = jReply.getInt("img");
			r.subjectId = jReply.getInt("subject_id");
			r.isBest = jReply.getBoolean("best");
			r.isChosen = jReply.getBoolean("choose");
			r.description = jReply.getString("description");
			r.subjectName = jReply.getString("name");
			
			ret.add(r);
		}
		
		return ret;
	}
	
	/**
	 * Nearly every scalar key is required. Only "xuetuans" and "articles" may be missing, and they
	 * leave empty, non-null lists, so callers can iterate over them without a null check.
	 */
	public static QuestionDetail parseTutor(JSONObject jResponse) throws Exception {
 
		QuestionDetail tutor = new QuestionDetail();
		tutor.sex =jResponse.getInt("sex");
  	    tutor.city = jResponse.getInt("city");
		tutor.chatId = jResponse.getString("cid");
		tutor.name = jResponse.getString("name");
		tutor.status=   jResponse.getInt("status");    
		tutor.photo = jResponse.getString("photo");
		tutor.school = jResponse.getString("school");
		tutor.province= jResponse.getInt("province");	
  		tutor.enabled = jResponse.getBoolean("enabled");
		tutor.interest = jResponse.getString("interest");
		tutor.signText = jResponse.getString("sign_text");
		tutor.badReview= jResponse.getInt("bad_review");
		tutor.goodReview = jResponse.getInt("good_review");
		tutor.experience = jResponse.getString("experience");
		tutor.offlinePrice= jResponse.getInt("offline_price");
		tutor.introduction = jResponse.getString("introduction");
		tutor.onlinePrice= jResponse.getDouble("online_price");
		tutor.generalReview= jResponse.getInt("general_review");	
		tutor.lastChatTime = jResponse.getLong("last_chat_time") ;
		tutor.lastChatText = jResponse.getString("last_chat_text");
 		
		// The arrays are sized to the JSON arrays, so an empty "location" or "schedule_list" gives
		// a zero-length array and never null.
		JSONArray jLoc = jResponse.getJSONArray("location");
		tutor.locations = new String[jLoc.length()];
		for (int i=0; i<jLoc.length(); i++) {
			tutor.locations[i] = jLoc.getString(i);
		}			
		
		JSONArray jSched = jResponse.getJSONArray("schedule_list");
		tutor.scheduleList = new int[jSched.length()];
		for (int i=0; i<jSched.length(); i++) {
			tutor.scheduleList[i] = jSched.getInt(i);
		}
		
		
		// Builds each subject with the same key-to-field mapping as parseSubjects, so a change to
		// the subject format must be made in both places.
		JSONArray jSubjects = jResponse.getJSONArray("subjects");
		tutor.subjects = new ArrayList<QuestionDetail.ReplyInfo>(jSubjects.length());
		for (int i=0; i<jSubjects.length(); i++) {
			JSONObject jReply = jSubjects.getJSONObject(i);
			QuestionDetail.ReplyInfo r = new QuestionDetail.ReplyInfo();
			r.imageId = jReply.getInt("img");
			r.subjectId = jReply.getInt("subject_id");
			r.isBest = jReply.getBoolean("best");
			r.isChosen = jReply.getBoolean("choose");
			r.description = jReply.getString("description");
			r.subjectName = jReply.getString("name");
			
			tutor.subjects.add(r);
		}
		  
		// The nested "reviews" object must exist and carry "has_more". The page's list and flag
		// are copied into the tutor.
		QuestionDetail.ReviewPage page = parseReviewPage(jResponse.getJSONObject("reviews"));
		tutor.hasMoreReviews = page.hasMore;
		tutor.reviews = page.reviews;
		
	 
		tutor.unreadChat = jResponse.getInt("unread_chat"); 
		tutor.userId = jResponse.getInt("user_id"); 
		
		tutor.level= jResponse.getInt("level");
		tutor.wapHomeUrl = jResponse.getString("wap_home_url");
		tutor.profession= jResponse.getString("profession");
		tutor.education= jResponse.getString("education");
		tutor.totalSecondsOfLesson= jResponse.getInt("total_seconds_of_lesson");
		// The key is read with the spelling "sloved", which is how the server is expected to send
		// it. Correcting the spelling here would make this required read throw.
		tutor.totalSolvedQuestions= jResponse.getInt("total_of_sloved_question");
		
		// 增加学团内容
		tutor.xuetuans=new ArrayList<Xuetuan>();
		JSONArray jXuetuans = jResponse.optJSONArray("xuetuans");
		if (jXuetuans != null) {
			for (int i = 0; i < jXuetuans.length(); i++) {
				tutor.xuetuans.add(parseXuetuan(jXuetuans.getJSONObject(i)));
			}
		}
		
		tutor.articles=new ArrayList<ExtendedUserInfo>();
		// Each article needs only doc_id, summary and title. Other ExtendedUserInfo fields, such
		// as updateTime, are left at their defaults here.
		JSONArray jArticles = jResponse.optJSONArray("articles");
		if (jArticles != null) {
			for (int i = 0; i < jArticles.length(); i++) {
				JSONObject jArticle = jArticles.getJSONObject(i);
				ExtendedUserInfo a = new ExtendedUserInfo();
				a.docId = jArticle.getInt("doc_id");
				a.summary = jArticle.getString("summary");
				a.title = jArticle.getString("title");

				tutor.articles.add(a);
			}
		}
		
		return tutor;
	}
	
	/**
	 * All channel fields are required. Only the membership flag is optional.
	 */
	public static Xuetuan parseXuetuan(JSONObject jXuetuan) throws JSONException {
		
		Xuetuan xuetuan = new Xuetuan();
		
		xuetuan.channelId = jXuetuan.getString("channel_id");
		xuetuan.channelName = jXuetuan.getString("channel_name");
		xuetuan.channelNo = jXuetuan.getInt("channel_no");
		xuetuan.description = jXuetuan.getString("description");
		xuetuan.maxNumOfUsers = jXuetuan.getInt("max_num_of_users");
		xuetuan.numOfUsers = jXuetuan.getInt("num_of_users");
		xuetuan.photoUrl = jXuetuan.getString("photo_url");
		
		// 我是否已经加入了的字段
		xuetuan.joined = jXuetuan.optBoolean("current_user_in_this_xuetuan", false);
		
		return xuetuan;
	}
	
	/**
	 * The school comes from the "school2" key, not "school". All nine keys are required.
	 */
	public static UserInfo2 parseUserBrief(JSONObject jResponse) throws Exception {
		UserInfo2 userInfo = new UserInfo2();

		userInfo.userId = jResponse.getInt("user_id");
  	    userInfo.province = jResponse.getInt("province");
  	    userInfo.city = jResponse.getInt("city");
  		userInfo.grade = jResponse.getInt("grade");
  		userInfo.level = jResponse.getInt("level");
  		userInfo.name = jResponse.getString("name");
  		userInfo.signText = jResponse.getString("sign_text");
  		userInfo.school = jResponse.getString("school2");
  		userInfo.photo = jResponse.getString("photo");
		return userInfo;
	}
	
	/**
	 * Reads the uploaded file's description from "detail" into an AccountInfo. All five fields are
	 * required.
	 */
	public static Models.AccountInfo parseAttachment(String data) throws Exception{
		Models.AccountInfo attachment = new Models.AccountInfo();
		JSONObject jResponse = new JSONObject(data);
		JSONObject jDetail = jResponse.getJSONObject("detail");
		attachment.isImage = jDetail.getBoolean("is_image");
		attachment.url = jDetail.getString("url");
		attachment.filename = jDetail.getString("filename");
		attachment.ext = jDetail.getString("ext");
		attachment.id = jDetail.getString("id");
		return attachment;
	}
	
	/**
	 * The returned list has a fixed shape: index 0 is an empty-string placeholder, then one
	 * FileInfo per event, and the last element is the sign_time string. For example, 3 events give
	 * 5 elements, with FileInfo at indices 1 to 3 and sign_time at index 4. Callers must skip the
	 * first and last entries when reading events.
	 */
	public static ArrayList<Object> parseEventList(String data) throws Exception{
 
		JSONObject jResponse = new JSONObject(data);
		JSONObject jDetail = jResponse.getJSONObject("detail");
		
		ArrayList<Object> ret = new ArrayList<Object>();
		ret.add("");//使总数加1
		
		JSONArray jEvents = jDetail.getJSONArray("events");
		for (int i=0; i<jEvents.length(); i++) {
			JSONObject jEvent = jEvents.getJSONObject(i);
			Models.FileInfo fi = new Models.FileInfo();
			fi.type = jEvent.getString("type");
			fi.course = jEvent.getInt("course");
			fi.duration = jEvent.getInt("duration");
			fi.startTime = jEvent.getString("starttime");
			fi.tutorName = jEvent.getString("tutor_name");
 
 			ret.add(fi);
		}
 		// sign_time is read only after every event has parsed, so a bad event throws before it is
 		// reached.
 		ret.add(jDetail.getString("sign_time"));
		return ret;
	}

	public static ArrayList<Models.UserInfo2> parseLessonList(String data) throws Exception {
		ArrayList<Models.UserInfo2> ret = new ArrayList<Models.UserInfo2>();
		
		JSONObject jResponse = new JSONObject(data);
		JSONObject jDetail = jResponse.getJSONObject("detail");
		// The value is discarded, but the read still requires detail.status to be present and
		// numeric, or the method throws before any lesson is parsed.
		jDetail.getInt("status");
		
		JSONArray jLessons = jDetail.getJSONArray("lessons");
		for (int i=0; i<jLessons.length(); i++) {
			JSONObject jLesson = jLessons.getJSONObject(i);
			Models.UserInfo2 lesson = new Models.UserInfo2();
			lesson.status = jLesson.getInt("status");
			lesson.cost = jLesson.getInt("cost");
			lesson.duration = jLesson.getInt("duration");
			lesson.lessonId = jLesson.getInt("lesson_id");
			lesson.price = jLesson.getInt("price");
			lesson.startTime = jLesson.getString("starttime");
			lesson.createdAt = jLesson.getString("created_at");
			lesson.timestamp = jLesson.getLong("timestamp");
			
			// Tutor name, photo and id come from the nested "tutor" object, which every lesson
			// must contain.
			JSONObject jUser = jLesson.getJSONObject("tutor");
			lesson.tutorName = jUser.getString("name");
			lesson.tutorPhoto = jUser.getString("photo");
			lesson.tutorId= jUser.getInt("user_id");
			
			lesson.type = jLesson.getString("type");
			lesson.course = jLesson.getString("course");
			lesson.student = jLesson.getString("student");
			lesson.mobile = jLesson.getString("mobile");
 			
			ret.add(lesson);
		}
		
		return ret;
	}
	
 
	
	/**
	 * Delegates each element to parseQuestion. One malformed question makes the whole call throw.
	 */
	public static ArrayList<Models.Detail> parseQuestionList(String data) throws Exception{		
		ArrayList<Models.Detail> questions = new ArrayList<Models.Detail>();
		
		JSONObject jResponse = new JSONObject(data);
		JSONObject jDetail = jResponse.getJSONObject("detail");
		
		JSONArray jQuestions = jDetail.getJSONArray("questions");
		for (int i=0; i<jQuestions.length(); i++) {
			JSONObject jQuestion = jQuestions.getJSONObject(i);
			Models.Detail question = parseQuestion(jQuestion);			 
			questions.add(question);
		}	
		
		return questions;
	}
	
	/**
	 * The attachment, answer-attachment and comment arrays are all required, though they may be
	 * empty. Each produces a fresh list, so the lists are never null on success.
	 */
	public static Models.Detail parseQuestion(JSONObject jQuestion) throws JSONException{
		Models.Detail question = new Models.Detail();
		question.questionId = jQuestion.getInt("question_id");
		question.status = jQuestion.getInt("status");
		question.actualPaid = jQuestion.getInt("actual_paid");
		question.text = jQuestion.getString("text");
		
		question.title = jQuestion.getString("title");
		
		// Question attachments and answer attachments use the same five keys and the same Contact
		// mapping.
		question.attachments = new ArrayList<Models.Contact>();
		JSONArray jAttachments = jQuestion.getJSONArray("attachs");
		for (int j=0; j<jAttachments.length(); j++) {
			JSONObject jAttachment = jAttachments.getJSONObject(j);
			Models.Contact attachment = new Models.Contact();
			attachment.url = jAttachment.getString("url");
			attachment.source = jAttachment.getString("source");
			attachment.oid = jAttachment.getString("oid");
			attachment.name = jAttachment.getString("name");
			attachment.isImage = jAttachment.getBoolean("is_image");
			question.attachments.add(attachment);				
		}
		question.createTime = jQuestion.getString("create_time");
		
		question.answerAttachments = new ArrayList<Models.Contact>();
		JSONArray jReplyAttachments = jQuestion.getJSONArray("answer_attachs");
		for (int j=0; j<jReplyAttachments.length(); j++) {
			JSONObject jReplyAttachment = jReplyAttachments.getJSONObject(j);
			Models.Contact attachment = new Models.Contact();
			attachment.url = jReplyAttachment.getString("url");
			attachment.source = jReplyAttachment.getString("source");
			attachment.oid = jReplyAttachment.getString("oid");
			attachment.name = jReplyAttachment.getString("name");
			attachment.isImage = jReplyAttachment.getBoolean("is_image");
			question.answerAttachments.add(attachment);						
		}
		
		question.cost = jQuestion.getInt("cost");
		question.liveSeconds = jQuestion.getInt("live_seconds");
		question.title = jQuestion.getString("title");
		
		question.comments = new ArrayList<Models.Attachment>();
		JSONArray jComments = jQuestion.getJSONArray("comments");
		for (int j=0; j<jComments.length(); j++) {
			JSONObject jComment = jComments.getJSONObject(j);
			Models.Attachment comment = new Models.Attachment();
			// These comment keys (sender_id, sender_name, timestamp) differ from those
			// parseComment reads at the top level (uid, uname, ts).
			comment.senderId = jComment.getInt("sender_id");
			comment.senderName = jComment.getString("sender_name");
			comment.photoUrl = jComment.getString("photo_url");
			comment.text = jComment.getString("text");
			comment.datetime = jComment.getString("datetime");
			comment.timestamp = jComment.getLong("timestamp");
			
			question.comments.add(comment);				
		}
		// The peer is the other side of the question. A student reads the "tutor" object and any
		// other user reads "student". The chosen object must exist, but its fields are optional,
		// and a missing user_id gives peerId -1.
		JSONObject jTutor=null;		
		if(TupoApplication.isStudent){
			jTutor = jQuestion.getJSONObject("tutor");
		}else{
			jTutor = jQuestion.getJSONObject("student");
		}
		question.peerName = jTutor.optString("name");
		question.peerPhoto = jTutor.optString("photo");
		question.peerId = jTutor.optInt("user_id",-1);
		
		question.answerText = jQuestion.getString("answer_text");
		question.answerTime = jQuestion.getString("answer_time");
		
		// The "review" object must be present even for an unreviewed question. Its fields default
		// to "" and to a score of -1, which callers can treat as "no review yet".
		JSONObject jReview = jQuestion.getJSONObject("review");
		question.reviewName = jReview.optString("name");
		question.reviewDatetime = jReview.optString("datetime");
		question.reviewScore = jReview.optInt("score",-1);
		question.reviewText = jReview.optString("text");		
		question.timestamp = jQuestion.getLong("timestamp");
		
		return question;
	}
	
	/**
	 * Parses the comment that the server returns after posting, with short key names (uid, uname,
	 * ts) under "detail".
	 */
	public static Models.Attachment parseComment(String data) throws Exception {
		Models.Attachment comment = new Models.Attachment();
		JSONObject jResponse = new JSONObject(data);
		JSONObject jDetail = jResponse.getJSONObject("detail");
		comment.senderId = jDetail.getInt("uid");
		comment.senderName = jDetail.getString("uname");
		comment.photoUrl = jDetail.getString("photo_url");
		comment.text = jDetail.getString("text");
		comment.datetime = jDetail.getString("datetime");
		comment.timestamp = jDetail.getLong("ts");
		return comment;
	}	
	
	/**
	 * Reads a single message from "detail", including its numeric id and status. All eight keys
	 * are required.
	 */
	public static Models.Record parseMessage(String data) throws Exception{
		Models.Record message = new Models.Record();
		JSONObject jResponse = new JSONObject(data);
		JSONObject jDetail = jResponse.getJSONObject("detail");
		message.id = jDetail.getInt("id");
		message.status= jDetail.getInt("status");		
		message.userId = jDetail.getInt("uid");
		message.userName = jDetail.getString("uname");
		message.photoUrl = jDetail.getString("photo_url");
		message.text = jDetail.getString("text");
		message.datetime= jDetail.getString("datetime");
		message.timestamp = jDetail.getLong("ts");
		return message;
	}
 
	/**
	 * Reads the update check result. All five fields are required, so download_url and the version
	 * name must be present even when has_new_version is false.
	 */
	public static Models.Status parseVersionInfo(String data) throws Exception {
		Models.Status result = new Models.Status();
		JSONObject jResponse = new JSONObject(data);
		JSONObject jDetail = jResponse.getJSONObject("detail");
		
		result.forceUpgrade = jDetail.getBoolean("force_upgrade");
		result.hasNewVersion = jDetail.getBoolean("has_new_version");
		result.downloadUrl = jDetail.getString("download_url");
		result.latestVersionCode = jDetail.getInt("latest_version_code");
		result.latestVersionName = jDetail.getString("latest_version_name");
		
		return result;
	}
	
	/**
	 * Unwraps "detail" and hands it to parseReviewPage, so the paged-review response and the
	 * reviews nested in a tutor profile share one parser.
	 */
	public static QuestionDetail.ReviewPage parseReviews(String data) throws Exception{
		JSONObject jResponse = new JSONObject(data);
		JSONObject jDetail = jResponse.getJSONObject("detail");
 
		return parseReviewPage(jDetail);
	}
	
	/**
	 * "has_more" is required. The list is taken from "reviews" and, failing that, from "data". If
	 * neither array exists, getJSONArray throws.
	 */
	public static QuestionDetail.ReviewPage parseReviewPage(JSONObject jReviewPage) throws Exception {
		
		QuestionDetail.ReviewPage ret = new QuestionDetail.ReviewPage();
		ret.hasMore = jReviewPage.getBoolean("has_more");
	
		ArrayList<QuestionDetail.ReviewItem> reviews = new ArrayList<QuestionDetail.ReviewItem>();
		// 评论列表在 "reviews" 或 "data" 字段中
		JSONArray jReviews = jReviewPage.optJSONArray("reviews");
		if(jReviews==null){
			jReviews=jReviewPage.getJSONArray("data");
		}
		for (int j=0; j<jReviews.length(); j++) {
			JSONObject jReview = jReviews.getJSONObject(j);
			reviews.add(parseReview(jReview));
		}
		
		ret.reviews = reviews;
		return ret;
	}

	/**
	 * Six keys are required. source defaults to the fixed string "Hongbao", and datetime defaults
	 * to "".
	 */
	public static QuestionDetail.ReviewItem parseReview(JSONObject jReview) throws Exception {
		QuestionDetail.ReviewItem review = new QuestionDetail.ReviewItem();
		review.createdAt = jReview.getString("created_at");
		review.name = jReview.getString("name");
		review.photo = jReview.getString("photo");
		review.text = jReview.getString("text");
		review.userId = jReview.getInt("user_id");
		review.score = jReview.getInt("score");
		review.source = jReview.optString("source", "Hongbao");
		review.datetime = jReview.optString("datetime");
		
		return review;
	}
 
	/**
	 * List form of an article: it carries "summary". parseArticleText reads the full "text" with
	 * the same index, title and date.
	 */
	public static ContactInfo parseArticleSummary(JSONObject jArticle) throws JSONException {
		ContactInfo article = new ContactInfo();
		article.index = jArticle.getInt("index");
		article.title = jArticle.getString("title");			 
		article.summary = jArticle.getString("summary");
		article.createdAtText = jArticle.getString("created_at_text");
		
		return article;
	}
	
	public static ContactInfo parseArticleText(JSONObject jArticle) throws JSONException {
		ContactInfo article = new ContactInfo();
		article.index = jArticle.getInt("index");
		article.title = jArticle.getString("title");			
		article.text = jArticle.getString("text");
		article.createdAtText = jArticle.getString("created_at_text");
		return article;
	}
	
	/**
	 * Brief article form without the body. parseArticleDetail adds text and rich_text and needs
	 * all six keys.
	 */
	public static ExtendedUserInfo parseArticle(JSONObject jArticle) throws JSONException {
		ExtendedUserInfo a = new ExtendedUserInfo();
		
		a.docId = jArticle.getInt("doc_id");
		a.updateTime = jArticle.getString("update_time");
		a.title = jArticle.getString("title");
		a.summary = jArticle.getString("summary");
		
		return a;
	}
	
	public static ExtendedUserInfo parseArticleDetail(JSONObject jArticle) throws JSONException {
		ExtendedUserInfo a = new ExtendedUserInfo();
		
		a.docId = jArticle.getInt("doc_id");
		a.updateTime = jArticle.getString("update_time");
		a.title = jArticle.getString("title");
		a.text = jArticle.getString("text");
		a.summary = jArticle.getString("summary");
		a.richText = jArticle.getString("rich_text");
		
		return a;
	}
 
	/**
	 * Every read uses an opt method, so a missing key gives 0, 0L or "" instead of throwing. The
	 * catch only logs when TupoApplication.debug is set, and the partly filled chat is kept.
	 */
	public static void fillPushMessage(ChatItem chat,JSONObject jRoot) {
		try {
			chat.fromId = jRoot.optInt("from_id"); 
			chat.hongbaoId = jRoot.optInt("hongbao_id");
			chat.lessonId = jRoot.optInt("lesson_id");
			chat.money = jRoot.optInt("money");
			chat.msgId = jRoot.optString("msg_id");
			chat.questionStatus = jRoot.optInt("q_status");
			chat.questionText = jRoot.optString("q_text");
			chat.questionTitle = jRoot.optString("q_title");
			chat.questionId = jRoot.optInt("question_id");
			chat.text = jRoot.optString("text");
			chat.timestamp = jRoot.optLong("timestamp");
			chat.type = jRoot.optInt("type");
			chat.url = jRoot.optString("url");
			chat.userId = jRoot.optInt("user_id");
		} catch (Exception e) {
			if(TupoApplication.debug) e.printStackTrace();
		}	
	}
 
	
	public static void fillChatEntry(MessageItem chat, JSONObject jRoot){
		// Every exception is swallowed, so a failure leaves chat partly filled. Fields are set in
		// this order, so a missing "name" sets nothing, and a missing "unread_chat" or "photo"
		// stops at that point, leaving the later fields and the derived cid untouched.
		try {
				
				 // name is read first with getString, so if it is missing the method leaves chat
				 // unchanged.
				 chat.name = jRoot.getString("name");
				 chat.lastChatTime = jRoot.optLong("last_chat_time",-1);
				 chat.lastChatType = jRoot.optInt("last_chat_type",1);
				 chat.lastChatText = jRoot.optString("last_chat_text","");
				 // unread_chat is required, unlike the neighbouring last_chat fields, which have
				 // defaults.
				 chat.unread = jRoot.getInt("unread_chat");
				 chat.cid = jRoot.optString("cid","");
				 // When pid is absent, it is -1, and a missing cid then produces
				 // "P:-1:<userId>", because -1 is always the smaller id.
				 chat.pid = jRoot.optInt("pid",-1);
				 chat.photo = jRoot.getString("photo");
				 
				 // 没有cid时用较小的用户id在前拼出私聊id
				 if(chat.cid.equals("")){
					 // The smaller of the two ids is placed first, so both sides derive the same
					 // id. For example, user 50 and pid 20 give "P:20:50", while pid 80 gives
					 // "P:50:80". TupoApplication.user must be set before this runs.
					 if(TupoApplication.user.userId>chat.pid)
						 chat.cid="P:"+chat.pid+":"+TupoApplication.user.userId; 
					 else
						 chat.cid="P:"+TupoApplication.user.userId+":"+chat.pid; 
				 }	
		} catch (Exception e) {
			if(TupoApplication.debug) e.printStackTrace();
		}	
	}
	
	/*
	 * 手动添加一个私信Chat Entry
	 */
	public static void fillPrivateChat(MessageItem chat,JSONObject jRoot){
		// Only the last-chat fields come from jRoot. The rest are fixed, so this entry always has
		// pid 2000 and cid "P:2000:<userId>", with the fixed id placed first without comparing
		// ids. There is no try block, because opt reads do not throw, but TupoApplication.user
		// must be set.
		chat.photo = "";
		chat.name = "星火私信";
		chat.cid = "P:2000:"+TupoApplication.user.userId;
		chat.pid = 2000;
		chat.lastChatTime = jRoot.optLong("last_chat_time",-1);
		chat.lastChatType = jRoot.optInt("last_chat_type",1);
		chat.lastChatText = jRoot.optString("last_chat_text","");
		chat.unread = jRoot.optInt("unread_chat",0);
	}
	
	/*
	 * 手动添加一个管管Chat Entry
	 */
	public static void fillAdminChat(MessageItem chat,JSONObject jRoot){
		// Same pattern as fillPrivateChat, with the fixed pid 1000 and cid "P:1000:<userId>".
		chat.photo = "";
		chat.name = "星火管管";
		chat.cid = "P:1000:"+TupoApplication.user.userId;
		chat.pid = 1000;
		chat.lastChatTime = jRoot.optLong("last_chat_time",-1);
		chat.lastChatType = jRoot.optInt("last_chat_type",1);
		chat.lastChatText = jRoot.optString("last_chat_text","");
		chat.unread = jRoot.optInt("unread_chat",0);
	}
	
	/**
	 * For a channel, pid holds the user_id of the first leader and cid holds the channel id. Reads
	 * are required in this order, so an empty "leaders" array throws at the leader lookup and
	 * leaves photo unset, while name, unread and cid are already filled. The exception is
	 * swallowed like the others.
	 */
	public static void fillChannelChat(MessageItem chat,JSONObject jRoot){
		try {
				 chat.name = jRoot.getString("channel_name");
				 chat.lastChatTime = jRoot.optLong("last_chat_time",-1);
				 chat.lastChatType = jRoot.optInt("last_chat_type",1);
				 chat.lastChatText = jRoot.optString("last_chat_text","");
				 chat.unread = jRoot.getInt("num_of_unread_chat");
				 chat.cid = jRoot.getString("channel_id");
				 JSONArray leaders = jRoot.getJSONArray("leaders");	 
 				 chat.pid = leaders.getJSONObject(0).getInt("user_id");
				 chat.photo = jRoot.getString("photo_url");
		} catch (Exception e) {
			if(TupoApplication.debug) e.printStackTrace();
		}	
	}
	 
}
