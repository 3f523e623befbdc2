/*
 * Declares the Retrofit contract for the app's backend: each method maps one HTTP endpoint,
 * resolved against the Retrofit base URL, to a Call whose reply is converted into a model from the
 * student or teacher packages, a shared THomeworkModel reply, or a raw ResponseBody for file
 * downloads. Nothing runs until a Retrofit instance builds an implementation with create() and the
 * caller executes or enqueues the returned Call; each Call runs only once, and clone() gives a
 * fresh one for a retry. Apart from the two logins and the three forgot/reset calls, every method
 * takes the token first and sends it as the Authorization header. Writes take one of three shapes:
 * form fields from a map, multipart parts with an optional file, or a body written by the
 * configured converter.
 */
package iamm.com.esudarshan.url;

import iamm.com.esudarshan.url.student.ATModel;
import iamm.com.esudarshan.url.student.BirthdayModel;
import iamm.com.esudarshan.url.student.BusFeeModel;
import iamm.com.esudarshan.url.student.CalendarModel;
import iamm.com.esudarshan.url.student.ExamListModel;
import iamm.com.esudarshan.url.student.ExamModel;
import iamm.com.esudarshan.url.student.FeeModel;
import iamm.com.esudarshan.url.student.GFileModel;
import iamm.com.esudarshan.url.student.GalleryModel;
import iamm.com.esudarshan.url.student.HomeworkModel;
import iamm.com.esudarshan.url.student.LibModel;
import iamm.com.esudarshan.url.student.NewsLetterModel;
import iamm.com.esudarshan.url.student.NoticeModel;
import iamm.com.esudarshan.url.student.PositiveNewsModel;
import iamm.com.esudarshan.url.student.PracticeModel;
import iamm.com.esudarshan.url.student.ProfileModel;
import iamm.com.esudarshan.url.student.ResultModel;
import iamm.com.esudarshan.url.student.StoryModel;
import iamm.com.esudarshan.url.student.StudentLoginModel;
import iamm.com.esudarshan.url.student.ThoughtModel;
import iamm.com.esudarshan.url.student.TimeTableModel;
import iamm.com.esudarshan.url.student.TrackModel;
import iamm.com.esudarshan.url.student.TransactionModel;
import iamm.com.esudarshan.url.student.TransportModel;
import iamm.com.esudarshan.url.student.VideoConfModel;
import iamm.com.esudarshan.url.teacher.AStudentModel;
import iamm.com.esudarshan.url.teacher.ClassSecModel;
import iamm.com.esudarshan.url.teacher.EditHomework;
import iamm.com.esudarshan.url.teacher.EditNoticeModel;
import iamm.com.esudarshan.url.teacher.EditPractice;
import iamm.com.esudarshan.url.teacher.ReviewModel;
import iamm.com.esudarshan.url.teacher.SalaryModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.url.teacher.TProfileModel;
import iamm.com.esudarshan.url.teacher.TeacherTimeTable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Every path here lacks a leading slash, so Retrofit appends it to the base URL's own path, and
 * that base URL must end with "/" or building the Retrofit instance fails. Several names are
 * overloaded, and Java picks an overload by argument count and types, so the overloads can reach
 * different endpoints or send different parts. Calling a method only builds a Call; the request
 * goes out on execute() or enqueue().
 */
public interface ApiInterfaces {
    @FormUrlEncoded
    @POST("api/nlogin")
    Call<StudentLoginModel> _loginStudent(
            @FieldMap Map<String, String> params);

    /**
     * Sends the same kind of form map as the student login to a different path, and decodes the
     * reply into the same StudentLoginModel type.
     */
    @FormUrlEncoded
    @POST("api/tlogin")
    Call<StudentLoginModel> _loginTeacher(
            @FieldMap Map<String, String> params);

    /**
     * Form post that also carries the token header. The reply goes into THomeworkModel, the type
     * that most writes in this interface share for their acknowledgement.
     */
    @FormUrlEncoded
    @POST("api/student/birthday/wishes")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _sendWishes(@Header("Authorization") String mToken,
                                     @FieldMap Map<String, String> params);

    /**
     * This call and the next two take no token parameter, so they can be built without a logged-in
     * session; each sends only the caller's form map and declares no Accept header.
     */
    @FormUrlEncoded
    @POST("api/forgot/otp")
    Call<THomeworkModel> _forgotTeacher(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/forgot/verify/otp")
    Call<THomeworkModel> _verifyTeacher(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/forgot/password")
    Call<THomeworkModel> _resetPassword(
            @FieldMap Map<String, String> params);

    /**
     * The mToken string is sent exactly as given, so any scheme prefix the server expects must
     * already be part of it; when mToken is null, Retrofit leaves the Authorization header out
     * instead of failing.
     */
    @GET("api/profile")
    @Headers("Accept: application/json")
    Call<List<ProfileModel>> _profileData(@Header("Authorization") String mToken);

    @GET("api/timetable/{id}")
    @Headers("Accept: application/json")
    Call<List<TimeTableModel>> _timeTable(@Header("Authorization") String mToken,
                                          @Path("id") String id);

    /**
     * Both path values are turned into text, so id "7" with limit 20 gives api/homework/7/20. The
     * same prefix with a single int segment is the _homeworkFile download, and DELETE on it is
     * _deleteHomework; the number of segments and the HTTP method keep the three apart.
     */
    @GET("api/homework/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<HomeworkModel>> _homework(@Header("Authorization") String mToken,
                                        @Path("id") String id, @Path("limit") int limit);
    /**
     * The teacher list has no id segment, only the limit, so limit 20 gives
     * api/teacher/homework/20.
     */
    @GET("api/teacher/homework/{limit}")
    @Headers("Accept: application/json")
    Call<List<HomeworkModel>> _teacherHomework(@Header("Authorization") String mToken,
                                        @Path("limit") int limit);

    /**
     * Overloaded by _events(token, id) further down, which calls the separate api/events/{id} path
     * instead of extending this one.
     */
    @GET("api/calendar")
    @Headers("Accept: application/json")
    Call<List<CalendarModel>> _events(@Header("Authorization") String mToken);

    /**
     * Although the path mentions a response, the list decodes into AStudentModel, the same element
     * type that _students and _allStudents return.
     */
    @GET("api/response/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<AStudentModel>> _responseTeacher(@Header("Authorization") String mToken,
                                        @Path("id") String id, @Path("limit") int limit);

    /**
     * Fetches a ReviewModel list. Its element type matches what _saveResponse expects, so a
     * fetched list can be edited and posted back. Retrofit fills each placeholder by name, so id
     * "3" and idStudent "9" give api/response/result/3/9.
     */
    @GET("api/response/result/{id}/{idStudent}")
    @Headers("Accept: application/json")
    Call<List<ReviewModel>> _studentResponse(@Header("Authorization") String mToken,
                                               @Path("id") String id, @Path("idStudent") String idStudent);

    @Headers("Accept: application/json")
    @POST("api/response/result")
    Call<THomeworkModel> _saveResponse(@Header("Authorization") String mToken,
                                              @Body List<ReviewModel> reviews);

    /**
     * Unlike most getters here, this one decodes the reply into one SalaryModel rather than a
     * list.
     */
    @GET("api/salary")
    @Headers("Accept: application/json")
    Call<SalaryModel> _salaryTeacher(@Header("Authorization") String mToken);

    /**
     * The path takes two separate values; id "4" and ids "2" give api/timetable/4/sec/2. Both are
     * encoded, so a single string for ids stays one segment whatever characters it holds.
     */
    @GET("api/timetable/{id}/sec/{ids}")
    @Headers("Accept: application/json")
    Call<TeacherTimeTable> _teacherTimeTable(@Header("Authorization") String mToken,
                                             @Path("id") String id, @Path("ids") String ids);

    /**
     * Two _birthDay overloads share a name but not a path: this one calls api/teacher/birthday,
     * and the one that takes an id calls api/birthday/{id}.
     */
    @GET("api/teacher/birthday")
    @Headers("Accept: application/json")
    Call<List<BirthdayModel>> _birthDay(@Header("Authorization") String mToken);

    @GET("api/birthday/{id}")
    @Headers("Accept: application/json")
    Call<List<BirthdayModel>> _birthDay(@Header("Authorization") String mToken,
                                        @Path("id") String id);

    /**
     * The teacher conference list is paged by limit only, while the student version below also
     * takes an id.
     */
    @GET("api/live/conference/{limit}")
    @Headers("Accept: application/json")
    Call<List<VideoConfModel>> _videoConferenceTeacher(@Header("Authorization") String mToken,@Path("limit") int limit);

    @GET("api/student/live/conference/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<VideoConfModel>> _videoConference(@Header("Authorization") String mToken,
                                                @Path("id") String id, @Path("limit") int limit);

    /**
     * The reply is decoded into THomeworkModel, not into a list of VideoConfModel.
     */
    @GET("api/student/live")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _liveVideos(@Header("Authorization") String mToken);

    /**
     * Uses GET for what its name calls attendance, and passes two ids in the path: id "5" and vid
     * "12" give api/student/attendance/conference/5/12.
     */
    @GET("api/student/attendance/conference/{id}/{vid}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> attendanceForVideoConference(@Header("Authorization") String mToken,
                                                      @Path("id") String id, @Path("vid") String vid);

    /**
     * Despite its name, this call hits the live-attendance path, sending only one id.
     */
    @GET("api/student/attendance/live/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> attendanceForNewsletter(@Header("Authorization") String mToken,
                                                 @Path("id") String id);

    @GET("api/student/share/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _share(@Header("Authorization") String Authorization,
                              @Path("id") int file_id);

    /**
     * The int file_id becomes the single segment; 42 gives api/homework/42. This shares the path
     * template with _deleteHomework but uses GET.
     */
    @GET("api/homework/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _homeworkFile(@Header("Authorization") String Authorization,
                                     @Path("id") int file_id);

    /**
     * Another raw download; the student circular attachment path is a different path from
     * _teacherNoticeFile's.
     */
    @GET("api/circular/attachment/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _NoticeFile(@Header("Authorization") String Authorization,
                                   @Path("id") int file_id);

    /**
     * Raw download of a practice attachment, keyed by one int id.
     */
    @GET("api/practice/attachment/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _PracticeFile(@Header("Authorization") String Authorization,
                                     @Path("id") int file_id);

    /**
     * Differs from _share only in the path prefix; both take an int id and return raw bytes.
     */
    @GET("api/share/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _shareFile(@Header("Authorization") String Authorization,
                                  @Path("id") int file_id);

    /**
     * Shares its prefix with _studentResponse and _saveResponse, but takes one int segment and
     * returns the raw file instead of decoded reviews.
     */
    @GET("api/response/result/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _ResultFile(@Header("Authorization") String Authorization,
                                     @Path("id") int file_id);

    /**
     * Teacher-side homework download; its path differs from the student _homeworkFile route.
     */
    @GET("api/teacher/homework/docs/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _teacherHomeworkFile(@Header("Authorization") String Authorization,
                                     @Path("id") int file_id);

    /**
     * The path segment is spelled praticeset here and in the other teacher practice calls, and the
     * server receives that spelling.
     */
    @GET("api/praticeset/attachment/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _teacherPracticeFile(@Header("Authorization") String Authorization,
                                            @Path("id") int file_id);

    /**
     * Teacher circular attachment as raw bytes; the student counterpart is _NoticeFile.
     */
    @GET("api/teacher/circular/attachment/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _teacherNoticeFile(@Header("Authorization") String Authorization,
                                            @Path("id") int file_id);

    /**
     * Raw download keyed by one int id; the list of exam results comes from _examResults or
     * _examResultsTeacher.
     */
    @GET("api/exam/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _examResultFile(@Header("Authorization") String Authorization,
                                          @Path("id") int file_id);

    /**
     * Two _files overloads: this one lists a folder by folderId and limit alone, giving
     * api/folder/{folderId}/{limit}. The overload with an extra id calls a different path,
     * api/files/{id}/folder/{folderId}/{limit}.
     */
    @GET("api/folder/{folderId}/{limit}")
    @Headers("Accept: application/json")
    Call<List<GFileModel>> _files(@Header("Authorization") String mToken,
                                  @Path("folderId") String folderId, @Path("limit") int limit);

    /**
     * Retrofit fills placeholders by name, so id "2", folderId "8" and limit 10 give
     * api/files/2/folder/8/10.
     */
    @GET("api/files/{id}/folder/{folderId}/{limit}")
    @Headers("Accept: application/json")
    Call<List<GFileModel>> _files(@Header("Authorization") String mToken,
                                  @Path("id") String id,
                                  @Path("folderId") String folderId, @Path("limit") int limit);

    /**
     * Two _folders overloads: without an id it calls api/multimedia/{limit}; with an id it calls
     * api/gallery/{id}/{limit}. Both decode into GalleryModel lists.
     */
    @GET("api/multimedia/{limit}")
    @Headers("Accept: application/json")
    Call<List<GalleryModel>> _folders(@Header("Authorization") String mToken, @Path("limit") int limit);

    @GET("api/gallery/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<GalleryModel>> _folders(@Header("Authorization") String mToken,
                                      @Path("id") String id, @Path("limit") int limit);

    /**
     * Student circular list paged by id and limit; the teacher list below omits the id.
     */
    @GET("api/circular/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<NoticeModel>> _circular(@Header("Authorization") String mToken,
                                      @Path("id") String id, @Path("limit") int limit);

    @GET("api/teacher/circular/{limit}")
    @Headers("Accept: application/json")
    Call<List<NoticeModel>> _circularTeacher(@Header("Authorization") String mToken,
                                      @Path("limit") int limit);

    /**
     * This delete and _deleteHomework return ResponseBody, unlike the other deletes, which return
     * THomeworkModel; the caller reads or closes the raw reply itself.
     */
    @DELETE("api/circular/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _deleteCircular(@Header("Authorization") String mToken,
                                       @Path("id") String id);

    @DELETE("api/homework/{id}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _deleteHomework(@Header("Authorization") String mToken,
                                     @Path("id") String id);

    /**
     * The reply decodes into one FeeModel; _hostelFees uses the same type for a different path.
     */
    @GET("api/efee/{id}")
    @Headers("Accept: application/json")
    Call<FeeModel> _fees(@Header("Authorization") String mToken,
                         @Path("id") String id);

    @GET("api/student/hostel/fee/{id}")
    @Headers("Accept: application/json")
    Call<FeeModel> _hostelFees(@Header("Authorization") String mToken,
                         @Path("id") String id);

    /**
     * Two library lists: this one takes an id, and _booksELibrary calls a different path with only
     * a limit.
     */
    @GET("api/ebook/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<LibModel>> _booksInLibrary(@Header("Authorization") String mToken,
                                         @Path("id") String id, @Path("limit") int limit);

    @GET("api/openbook/{limit}")
    @Headers("Accept: application/json")
    Call<List<LibModel>> _booksELibrary(@Header("Authorization") String mToken,
                                         @Path("limit") int limit);

    /**
     * The list path takes a String id and a limit, while _shortStoriesFull takes an int id and
     * calls api/stories/{id}, so 5 and 20 give api/stories/5/20 for the list but api/stories/5 for
     * one story.
     */
    @GET("api/stories/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<StoryModel>> _shortStories(@Header("Authorization") String mToken,
                                         @Path("id") String id, @Path("limit") int limit);

    @GET("api/stories/{id}")
    @Headers("Accept: application/json")
    Call<StoryModel> _shortStoriesFull(@Header("Authorization") String mToken,
                                       @Path("id") int id);

    /**
     * Thought list paged by id and limit; the teacher version is _thoughtsTeacher.
     */
    @GET("api/thoughts/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<ThoughtModel>> _thoughts(@Header("Authorization") String mToken,
                                       @Path("id") String id, @Path("limit") int limit);

    /**
     * This and _quizTeacher differ only by segment count: api/quiz/{id}/{limit} here against
     * api/quiz/{limit} there.
     */
    @GET("api/quiz/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<ExamListModel>> _quiz(@Header("Authorization") String mToken,
                                    @Path("id") String id, @Path("limit") int limit);

    @GET("api/quiz/{limit}")
    @Headers("Accept: application/json")
    Call<List<ExamListModel>> _quizTeacher(@Header("Authorization") String mToken,
                                    @Path("limit") int limit);

    /**
     * Returns one ResultModel for a student id and an exam id, placed in the path in that order.
     */
    @GET("api/mcq/student/result/{id}/{idExam}")
    @Headers("Accept: application/json")
    Call<ResultModel> _quizResult(@Header("Authorization") String mToken,
                                    @Path("id") String id, @Path("idExam") String idExam);

    /**
     * The student list takes an id and a limit; the teacher version adds an sid segment between
     * them, so id "4", sid "2" and limit 10 give api/teacher/exam/4/2/10.
     */
    @GET("api/student/exam/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<ExamModel>> _examResults(@Header("Authorization") String mToken,
                                       @Path("id") String id, @Path("limit") int limit);

    @GET("api/teacher/exam/{id}/{sid}/{limit}")
    @Headers("Accept: application/json")
    Call<List<ExamModel>> _examResultsTeacher(@Header("Authorization") String mToken,
                                       @Path("id") String id,@Path("sid") String sid, @Path("limit") int limit);

    /**
     * Fetches questions as ExamListModel, the element type _mcqSubmission posts, so answers can be
     * put on the fetched objects and the list sent back.
     */
    @GET("api/mcq/{id}")
    @Headers("Accept: application/json")
    Call<List<ExamListModel>> _mcqQuestions(@Header("Authorization") String mToken,
                                            @Path("id") String id);

    /**
     * The list is written by the configured request-body converter; a null list makes Retrofit
     * throw IllegalArgumentException.
     */
    @Headers("Accept: application/json")
    @POST("api/mcq")
    Call<THomeworkModel> _mcqSubmission(@Header("Authorization") String mToken,
                                        @Body List<ExamListModel> objects);

    /**
     * Posts to the same api/profile path that _profileData reads with GET; the HTTP method tells
     * the two apart.
     */
    @FormUrlEncoded
    @POST("api/profile")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _editProfile(@Header("Authorization") String mToken,
                                      @FieldMap Map<String, String> param);

    /**
     * Password and number changes come in student/teacher pairs with separate paths; each sends
     * the caller's form map unchanged.
     */
    @FormUrlEncoded
    @POST("api/student/password")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _changePassword(@Header("Authorization") String mToken,
                                 @FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("api/teacher/password")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _changeTPassword(@Header("Authorization") String mToken,
                                         @FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("api/teacher/number")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _changeTNumber(@Header("Authorization") String mToken,
                                       @FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("api/student/number")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _changeNumber(@Header("Authorization") String mToken,
                                               @FieldMap Map<String, String> param);

    /**
     * Form post whose reply is decoded into TransactionModel rather than the shared
     * THomeworkModel.
     */
    @FormUrlEncoded
    @POST("api/student/transaction/billdesk")
    @Headers("Accept: application/json")
    Call<TransactionModel> _getTransactionId(@Header("Authorization") String mToken,
                                       @FieldMap Map<String, String> param);

    @Headers("Accept: application/json")
    @POST("api/student/transaction/response")
    Call<THomeworkModel> _addPayment(@Header("Authorization") String mToken,
                                     @Body JSONObject object);

    /**
     * Same body type and reply type as _addPayment, but sent to the hostel response path.
     */
    @Headers("Accept: application/json")
    @POST("api/student/hostel/response")
    Call<THomeworkModel> _addHostel(@Header("Authorization") String mToken,
                                    @Body JSONObject object);

    /**
     * Two path values: id "3" and rid 15 give api/printfee/3/receipt/15. The receipt arrives as
     * raw, fully buffered bytes.
     */
    @GET("api/printfee/{id}/receipt/{rid}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _downloadReceipt(@Header("Authorization") String Authorization,
                                        @Path("id") String id, @Path("rid") int rid);

    /**
     * Teacher story list paged by limit only; one story is read with _shortStoriesTeacherFull.
     */
    @GET("api/teacher/stories/{limit}")
    @Headers("Accept: application/json")
    Call<List<StoryModel>> _shortStoriesTeacher(@Header("Authorization") String mToken,
                                         @Path("limit") int limit);

    /**
     * Starting and ending a conference both use GET with one id; the reply is THomeworkModel.
     */
    @GET("api/teacher/conference/create/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _startConference(@Header("Authorization") String mToken,
                                          @Path("id") String id);

    @GET("api/teacher/conference/end/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _endConference(@Header("Authorization") String mToken,
                                          @Path("id") String id);

    /**
     * Reads one story by int id from the teacher full-story path, separate from _editStories'
     * String-id path.
     */
    @GET("api/teacher/stories/full/{id}")
    @Headers("Accept: application/json")
    Call<StoryModel> _shortStoriesTeacherFull(@Header("Authorization") String mToken,
                                       @Path("id") int id);

    /**
     * The edit lookups for stories, practice sets, homework and thoughts each decode into their
     * own model type.
     */
    @GET("api/teacher/story/{id}")
    @Headers("Accept: application/json")
    Call<StoryModel> _editStories(@Header("Authorization") String mToken,
                                       @Path("id") String id);

    @GET("api/teacher/praticeset/{id}")
    @Headers("Accept: application/json")
    Call<EditPractice> _teacherEditPractice(@Header("Authorization") String mToken,
                                        @Path("id") String id);

    @GET("api/edit/homework/{id}")
    @Headers("Accept: application/json")
    Call<EditHomework> _teacherEditHomework(@Header("Authorization") String mToken,
                                        @Path("id") String id);

    @GET("api/teacher/thought/{id}")
    @Headers("Accept: application/json")
    Call<ThoughtModel> _editThought(@Header("Authorization") String mToken,
                                       @Path("id") String id);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/stories/{id}")
    Call<THomeworkModel> updateStories(@Header("Authorization") String mToken,
                                       @Path("id") int id,
                                       @Part("title") RequestBody title,
                                       @Part("source") RequestBody source,
                                       @Part("story") RequestBody story,
                                       @Part MultipartBody.Part file);

    /**
     * File-less variant: it sends the same three text parts, so the caller picks the overload by
     * leaving out the file argument.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/stories/{id}")
    Call<THomeworkModel> updateStories(@Header("Authorization") String mToken,
                                       @Path("id") int id,
                                       @Part("title") RequestBody title,
                                       @Part("source") RequestBody source,
                                       @Part("story") RequestBody story);

    /**
     * Thought update with an attached file; the overload below sends only source and thought.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/thought/{id}")
    Call<THomeworkModel> updateThoughts(@Header("Authorization") String mToken,
                                       @Path("id") int id,
                                       @Part("source") RequestBody source,
                                       @Part("thought") RequestBody thought,
                                       @Part MultipartBody.Part file);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/thought/{id}")
    Call<THomeworkModel> updateThoughts(@Header("Authorization") String mToken,
                                       @Path("id") int id,
                                       @Part("source") RequestBody source,
                                       @Part("thought") RequestBody thought);

    /**
     * Here the list goes under "sections" without brackets, while the add calls use "sections[]".
     * The server sees whichever name is written here.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/update/homework/{id}")
    Call<THomeworkModel> updateHomeWork(@Header("Authorization") String mToken,
                                        @Part("idClass") RequestBody idClass,
                                        @Part("subject") RequestBody subject,
                                        @Part("homework") RequestBody homework,
                                        @Part("sections") List<Integer> sections,
                                        @Part MultipartBody.Part file, @Path("id") String id);

    /**
     * File-less overload; it sends sections under the same bare name as the version with a file.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/update/homework/{id}")
    Call<THomeworkModel> updateHomeWork(@Header("Authorization") String mToken,
                                        @Part("idClass") RequestBody idClass,
                                        @Part("subject") RequestBody subject,
                                        @Part("homework") RequestBody homework,
                                        @Part("sections") List<Integer> sections, @Path("id") String id);

    /**
     * Like updateHomeWork, the list is sent under the plain name sections, while addPractice uses
     * sections[]. Each Integer in the List is written as its own part by the configured
     * request-body converter.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/praticeset/{id}")
    Call<THomeworkModel> updatePractice(@Header("Authorization") String mToken,
                                        @Part("idClass") RequestBody idClass,
                                        @Part("subject") RequestBody subject,
                                        @Part("message") RequestBody message,
                                        @Part("sections") List<Integer> sections,
                                        @Part MultipartBody.Part file, @Path("id") String id);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/praticeset/{id}")
    Call<THomeworkModel> updatePractice(@Header("Authorization") String mToken,
                                        @Part("idClass") RequestBody idClass,
                                        @Part("subject") RequestBody subject,
                                        @Part("message") RequestBody message,
                                        @Part("sections") List<Integer> sections, @Path("id") String id);

    /**
     * Here sections is one RequestBody rather than a list, so it goes as a single part whose
     * content the caller builds.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/notice/update/{id}")
    Call<THomeworkModel> updateNotice(@Header("Authorization") String mToken,
                                        @Part("idClass") RequestBody idClass,
                                        @Part("subject") RequestBody subject,
                                        @Part("notice") RequestBody notice,
                                        @Part("sections") RequestBody sections,
                                        @Part MultipartBody.Part file, @Path("id") String id);

    /**
     * File-less overload with the same single sections part.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/notice/update/{id}")
    Call<THomeworkModel> updateNotice(@Header("Authorization") String mToken,
                                        @Part("idClass") RequestBody idClass,
                                        @Part("subject") RequestBody subject,
                                        @Part("notice") RequestBody notice,
                                        @Part("sections") RequestBody sections, @Path("id") String id);

    /**
     * Pairs one idQuestion text part with the uploaded file under the exam id in the path.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/student/exam/upload/{id}")
    Call<THomeworkModel> uploadFile(@Header("Authorization") String mToken,
                                    @Path("id") String id,
                                    @Part("idQuestion") RequestBody idQuestion,
                                    @Part MultipartBody.Part file);

    /**
     * Folder create, update and delete: create posts a form map, update adds an int id to the
     * path, and delete takes the id as a String.
     */
    @FormUrlEncoded
    @POST("api/folder/create")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _createFolder(@Header("Authorization") String mToken,
                                  @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/folder/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _updateFolder(@Header("Authorization") String mToken,
                                       @Path("id") int id,
                                       @FieldMap Map<String, String> params);

    @DELETE("api/folder/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _deleteFolder(@Header("Authorization") String mToken, @Path("id") String id);

    /**
     * These deletes take a String id and decode the reply into THomeworkModel.
     */
    @DELETE("api/teacher/stories/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _deleteStory(@Header("Authorization") String mToken, @Path("id") String id);

    @DELETE("api/teacher/thought/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _deleteThought(@Header("Authorization") String mToken, @Path("id") String id);

    @DELETE("api/teacher/conference/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> deleteConference(@Header("Authorization") String mToken,
                                          @Path("id") String id);

    @DELETE("api/teacher/newsletter/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _deleteNewsletter(@Header("Authorization") String mToken, @Path("id") String id);

    @DELETE("api/teacher/pnews/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _deleteNews(@Header("Authorization") String mToken, @Path("id") String id);

    @DELETE("api/teacher/praticeset/{id}")
    @Headers("Accept: application/json")
    Call<THomeworkModel> _deletePractice(@Header("Authorization") String mToken, @Path("id") String id);

    /**
     * All three text parts plus the file go in one multipart request; there is no file-less
     * overload for gallery uploads.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/gallery/upload")
    Call<THomeworkModel> uploadGallery(@Header("Authorization") String mToken,
                               @Part("idClass") RequestBody idClass,
                               @Part("idFolder") RequestBody idFolder,
                               @Part("imageTitle") RequestBody imageTitle,
                               @Part MultipartBody.Part file);

    /**
     * Update sends four text parts and the id in the path; unlike addConference, it sends no class
     * or section parts.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/conference/{id}")
    Call<THomeworkModel> updateConference(@Header("Authorization") String mToken,
                                      @Part("type") RequestBody type,
                                      @Part("title") RequestBody title,
                                      @Part("key") RequestBody key,
                                      @Part("description") RequestBody description,
                                      @Path("id") String id);

    /**
     * The list goes under the singular name section[], and Retrofit writes one part per Integer
     * with that same name, so three ids make three parts.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/conference")
    Call<THomeworkModel> addConference(@Header("Authorization") String mToken,
                                          @Part("type") RequestBody type,
                                          @Part("title") RequestBody title,
                                          @Part("key") RequestBody key,
                                          @Part("description") RequestBody description,
                                          @Part("idClass") RequestBody idClass,
                                          @Part("section[]") List<Integer> section);

    /**
     * The JSONArray body is written by the configured converter, as with the JSONObject bodies
     * above.
     */
    @Headers("Accept: application/json")
    @POST("api/teacher/manual/attendance")
    Call<THomeworkModel> addManualAttendance(@Header("Authorization") String mToken,
                                      @Body JSONArray array);

    /**
     * Four addNewsletter overloads post to the same path: two send classes[] and two send an all
     * part, each with and without a file. A literal null in the fifth slot of the five-argument
     * pair, or the fifth of the six-argument pair, matches both a List and a RequestBody and won't
     * compile.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/newsletter")
    Call<THomeworkModel> addNewsletter(@Header("Authorization") String mToken,
                                         @Part("title") RequestBody title,
                                         @Part("videoLink") RequestBody videoLink,
                                         @Part("description") RequestBody description,
                                         @Part("classes[]") List<Integer> classes,
                                         @Part MultipartBody.Part file);

    /**
     * classes[] without a file; each Integer in classes becomes its own part under that name.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/newsletter")
    Call<THomeworkModel> addNewsletter(@Header("Authorization") String mToken,
                                       @Part("title") RequestBody title,
                                       @Part("videoLink") RequestBody videoLink,
                                       @Part("description") RequestBody description,
                                       @Part("classes[]") List<Integer> classes);

    /**
     * Update takes the newsletter id as an int path value and sends no classes or all part, so the
     * audience can't be changed through this call.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/newsletter/{id}")
    Call<THomeworkModel> updateNewsletter(@Header("Authorization") String mToken,
                                       @Path("id") int idNewsLetter,
                                       @Part("title") RequestBody title,
                                       @Part("videoLink") RequestBody videoLink,
                                       @Part("description") RequestBody description,
                                       @Part MultipartBody.Part file);

    /**
     * File-less update with the same three text parts.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/newsletter/{id}")
    Call<THomeworkModel> updateNewsletter(@Header("Authorization") String mToken,
                                       @Path("id") int idNewsLetter,
                                       @Part("title") RequestBody title,
                                       @Part("videoLink") RequestBody videoLink,
                                       @Part("description") RequestBody description);

    /**
     * Sends an all part instead of a class list; its content is whatever RequestBody the caller
     * builds.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/newsletter")
    Call<THomeworkModel> addNewsletter(@Header("Authorization") String mToken,
                                       @Part("title") RequestBody title,
                                       @Part("videoLink") RequestBody videoLink,
                                       @Part("description") RequestBody description,
                                       @Part("all") RequestBody all,
                                       @Part MultipartBody.Part file);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/newsletter")
    Call<THomeworkModel> addNewsletter(@Header("Authorization") String mToken,
                                       @Part("title") RequestBody title,
                                       @Part("videoLink") RequestBody videoLink,
                                       @Part("description") RequestBody description,
                                       @Part("all") RequestBody all);

    /**
     * Four addNews overloads mirror addNewsletter: classes[] or all, each with or without a file.
     * Because the sixth parameter is a List in one and a RequestBody in another of the same
     * length, a literal null there is ambiguous and won't compile.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/pnews")
    Call<THomeworkModel> addNews(@Header("Authorization") String mToken,
                                       @Part("title") RequestBody title,
                                       @Part("source") RequestBody source,
                                       @Part("category") RequestBody category,
                                       @Part("news") RequestBody news,
                                       @Part("classes[]") List<Integer> classes,
                                       @Part MultipartBody.Part file);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/pnews")
    Call<THomeworkModel> addNews(@Header("Authorization") String mToken,
                                 @Part("title") RequestBody title,
                                 @Part("source") RequestBody source,
                                 @Part("category") RequestBody category,
                                 @Part("news") RequestBody news,
                                 @Part("classes[]") List<Integer> classes);

    /**
     * Update takes an int id in the path and sends the four text parts plus the file; no audience
     * part is sent.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/pnews/{id}")
    Call<THomeworkModel> updateNews(@Header("Authorization") String mToken,
                                 @Path("id") int id,
                                 @Part("title") RequestBody title,
                                 @Part("source") RequestBody source,
                                 @Part("category") RequestBody category,
                                 @Part("news") RequestBody news,
                                 @Part MultipartBody.Part file);

    /**
     * File-less update overload.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/pnews/{id}")
    Call<THomeworkModel> updateNews(@Header("Authorization") String mToken,
                                 @Path("id") int id,
                                 @Part("title") RequestBody title,
                                 @Part("source") RequestBody source,
                                 @Part("category") RequestBody category,
                                 @Part("news") RequestBody news);

    /**
     * Sends all instead of classes[], with a file.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/pnews")
    Call<THomeworkModel> addNews(@Header("Authorization") String mToken,
                                 @Part("title") RequestBody title,
                                 @Part("source") RequestBody source,
                                 @Part("category") RequestBody category,
                                 @Part("news") RequestBody news,
                                 @Part("all") RequestBody all,
                                 @Part MultipartBody.Part file);

    /**
     * Sends all instead of classes[], without a file.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/pnews")
    Call<THomeworkModel> addNews(@Header("Authorization") String mToken,
                                 @Part("title") RequestBody title,
                                 @Part("source") RequestBody source,
                                 @Part("category") RequestBody category,
                                 @Part("news") RequestBody news,
                                 @Part("all") RequestBody all);

    /**
     * Three notification calls share this path and its subject segment: this one targets a
     * classes[] list, sendClassNotifications sends an all part, and the six-argument
     * sendNotifications sends idClass, sections[] and students[].
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/notification/subject/{subject}")
    Call<THomeworkModel> sendNotifications(@Header("Authorization") String mToken,
                                       @Part("classes[]") List<Integer> classes,
                                       @Part("title") RequestBody title,
                                       @Path("subject") String subject);

    /**
     * Takes a separate name, but has the same subject path and title part as the sendNotifications
     * overloads.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/notification/subject/{subject}")
    Call<THomeworkModel> sendClassNotifications(@Header("Authorization") String mToken,
                                        @Part("all") RequestBody all,
                                        @Part("title") RequestBody title,
                                        @Path("subject") String subject);

    /**
     * Retrofit writes each Integer in sections and students as a separate part under sections[]
     * and students[].
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/notification/subject/{subject}")
    Call<THomeworkModel> sendNotifications(@Header("Authorization") String mToken,
                                       @Part("idClass") RequestBody idClass,
                                       @Part("title") RequestBody title,
                                       @Part("sections[]") List<Integer> sections,
                                       @Part("students[]") List<Integer> students,
                                       @Path("subject") String subject);

    /**
     * The seven-argument version also sends students[]; the six-argument one below sends sections
     * only. Both must have a file argument.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/praticeset")
    Call<THomeworkModel> addPractice(@Header("Authorization") String mToken,
                                     @Part("idClass") RequestBody idClass,
                                     @Part("subject") RequestBody subject,
                                     @Part("message") RequestBody message,
                                     @Part("sections[]") List<Integer> sections,
                                     @Part("students[]") List<Integer> students,
                                     @Part MultipartBody.Part file);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/praticeset")
    Call<THomeworkModel> addPractice(@Header("Authorization") String mToken,
                                     @Part("idClass") RequestBody idClass,
                                     @Part("subject") RequestBody subject,
                                     @Part("message") RequestBody message,
                                     @Part("sections[]") List<Integer> sections,
                                     @Part MultipartBody.Part file);

    /**
     * Same structure as addPractice: the longer overload adds students[] beside sections[], and
     * both take a file.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/addhomework")
    Call<THomeworkModel> addHomeWork(@Header("Authorization") String mToken,
                                    @Part("idClass") RequestBody idClass,
                                    @Part("subject") RequestBody subject,
                                    @Part("homework") RequestBody homework,
                                    @Part("sections[]") List<Integer> sections,
                                     @Part("students[]") List<Integer> students,
                                    @Part MultipartBody.Part file);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/addhomework")
    Call<THomeworkModel> addHomeWork(@Header("Authorization") String mToken,
                                     @Part("idClass") RequestBody idClass,
                                     @Part("subject") RequestBody subject,
                                     @Part("homework") RequestBody homework,
                                     @Part("sections[]") List<Integer> sections,
                                     @Part MultipartBody.Part file);

    /**
     * The five-argument overload below sends no sections part at all, unlike updateNotice, which
     * always sends one.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/notice/add")
    Call<THomeworkModel> addNotice(@Header("Authorization") String mToken,
                                        @Part("idClass") RequestBody idClass,
                                        @Part("subject") RequestBody subject,
                                        @Part("notice") RequestBody notice,
                                        @Part("sections[]") List<Integer> sections,
                                        @Part MultipartBody.Part file);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/notice/add")
    Call<THomeworkModel> addNotice(@Header("Authorization") String mToken,
                                       @Part("idClass") RequestBody idClass,
                                       @Part("subject") RequestBody subject,
                                       @Part("notice") RequestBody notice,
                                   @Part MultipartBody.Part file);

    /**
     * addThought has four overloads: classes[] or all, each with or without a file. The
     * three-argument-after-token pair differs only by List versus RequestBody in the last slot, so
     * a literal null there won't compile.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/thought")
    Call<THomeworkModel> addThought(@Header("Authorization") String mToken,
                                        @Part("source") RequestBody source,
                                        @Part("thought") RequestBody thought,
                                        @Part("classes[]") List<Integer> classes,
                                        @Part MultipartBody.Part file);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/thought")
    Call<THomeworkModel> addThought(@Header("Authorization") String mToken,
                                    @Part("source") RequestBody source,
                                    @Part("thought") RequestBody thought,
                                    @Part("classes[]") List<Integer> classes);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/thought")
    Call<THomeworkModel> addThought(@Header("Authorization") String mToken,
                                    @Part("source") RequestBody source,
                                    @Part("thought") RequestBody thought,
                                    @Part("all") RequestBody all,
                                    @Part MultipartBody.Part file);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/thought")
    Call<THomeworkModel> addThought(@Header("Authorization") String mToken,
                                    @Part("source") RequestBody source,
                                    @Part("thought") RequestBody thought,
                                    @Part("all") RequestBody all);

    /**
     * addStories mirrors addThought: classes[] or all, each with or without a file, and the same
     * ambiguity if null is passed for the fifth argument.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/stories")
    Call<THomeworkModel> addStories(@Header("Authorization") String mToken,
                                        @Part("title") RequestBody title,
                                        @Part("source") RequestBody source,
                                        @Part("story") RequestBody story,
                                        @Part("classes[]") List<Integer> classes,
                                        @Part MultipartBody.Part file);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/stories")
    Call<THomeworkModel> addStories(@Header("Authorization") String mToken,
                                    @Part("title") RequestBody title,
                                    @Part("source") RequestBody source,
                                    @Part("story") RequestBody story,
                                    @Part("classes[]") List<Integer> classes);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/stories")
    Call<THomeworkModel> addStories(@Header("Authorization") String mToken,
                                    @Part("title") RequestBody title,
                                    @Part("source") RequestBody source,
                                    @Part("story") RequestBody story,
                                    @Part("all") RequestBody all,
                                    @Part MultipartBody.Part file);

    @Headers("Accept: application/json")
    @Multipart
    @POST("api/teacher/stories")
    Call<THomeworkModel> addStories(@Header("Authorization") String mToken,
                                    @Part("title") RequestBody title,
                                    @Part("source") RequestBody source,
                                    @Part("story") RequestBody story,
                                    @Part("all") RequestBody all);

    /**
     * Classes and sections both decode into ClassSecModel lists; getSection takes the class id as
     * an int.
     */
    @GET("api/teacher/classes")
    @Headers("Accept: application/json")
    Call<List<ClassSecModel>> getClasses(@Header("Authorization") String mToken);

    @GET("api/sections/{id}")
    @Headers("Accept: application/json")
    Call<List<ClassSecModel>> getSection(@Header("Authorization") String mToken,
                                         @Path("id") int id);

    /**
     * The ids string fills one encoded segment, so api/sec/{ids}/students receives whatever single
     * string the caller joins.
     */
    @GET("api/sec/{ids}/students")
    @Headers("Accept: application/json")
    Call<List<AStudentModel>> _students(@Header("Authorization") String mToken,
                                        @Path("ids") String ids);

    /**
     * Three path values: id 4, secId 2 and a dated string give api/classes/4/section/2/date/
     * followed by that string, encoded as one segment.
     */
    @GET("api/classes/{id}/section/{secId}/date/{dated}")
    @Headers("Accept: application/json")
    Call<List<AStudentModel>> _allStudents(@Header("Authorization") String mToken,
                                        @Path("id") int id, @Path("secId") int secId,
                                           @Path("dated") String dated);

    @GET("api/events/{id}")
    @Headers("Accept: application/json")
    Call<List<CalendarModel>> _events(@Header("Authorization") String mToken,
                                      @Path("id") String id);

    /**
     * News lists are paged by limit for teachers and by id and limit for students; full items are
     * read by int id on separate paths.
     */
    @GET("api/positive/news/{limit}")
    @Headers("Accept: application/json")
    Call<List<PositiveNewsModel>> _positiveTeacherNews(@Header("Authorization") String mToken,
                                                       @Path("limit") int limit);

    @GET("api/positive/news/full/{id}")
    @Headers("Accept: application/json")
    Call<PositiveNewsModel> _positiveTeacherFull(@Header("Authorization") String mToken,
                                                       @Path("id") int id);

    /**
     * The edit lookups for news and newsletters take String ids and decode into PositiveNewsModel
     * and NewsLetterModel.
     */
    @GET("api/teacher/pnews/{id}")
    @Headers("Accept: application/json")
    Call<PositiveNewsModel> _editNews(@Header("Authorization") String mToken,
                                                 @Path("id") String id);

    @GET("api/teacher/newsletter/{id}")
    @Headers("Accept: application/json")
    Call<NewsLetterModel> _editNewsletter(@Header("Authorization") String mToken,
                                      @Path("id") String id);

    /**
     * Teacher profile is one TProfileModel, while the student _profileData returns a list.
     */
    @GET("api/tprofile")
    @Headers("Accept: application/json")
    Call<TProfileModel> _profileTeacher(@Header("Authorization") String mToken);

    @GET("api/notice/edit/{id}")
    @Headers("Accept: application/json")
    Call<EditNoticeModel> _editCircularTeacher(@Header("Authorization") String mToken,
                                               @Path("id") String id);

    /**
     * Student practice is paged by id and limit; the teacher list uses the praticeset path with
     * limit only.
     */
    @GET("api/practice/{id}/{limit}")
    @Headers("Accept: application/json")
    Call<List<PracticeModel>> _practice(@Header("Authorization") String mToken,
                                        @Path("id") String id, @Path("limit") int limit);

    @GET("api/praticeset/{limit}")
    @Headers("Accept: application/json")
    Call<List<PracticeModel>> _practiceTeacher(@Header("Authorization") String mToken,
                                               @Path("limit") int limit);

    @GET("api/teacher/thoughts/{limit}")
    @Headers("Accept: application/json")
    Call<List<ThoughtModel>> _thoughtsTeacher(@Header("Authorization") String mToken,
                                          @Path("limit") int limit);

    /**
     * Retrofit matches placeholders by name, not argument order, so id "12", limit 10 and search
     * "maths" give api/search/maths/newsletter/12/10; spaces in search are percent-encoded and a
     * "/" stays inside the segment.
     */
    @Headers("Accept: application/json")
    @GET("api/search/{search}/newsletter/{id}/{limit}")
    Call<List<NewsLetterModel>> _newsLetter(@Header("Authorization") String mToken,
                                            @Path("id") String id,
                                            @Path("limit") int limit,
                                            @Path("search") String search);

    /**
     * Same search placement as _newsLetter, with no id: limit 10 and search "art" give
     * api/search/art/newsletters/10.
     */
    @Headers("Accept: application/json")
    @GET("api/search/{search}/newsletters/{limit}")
    Call<List<NewsLetterModel>> _newsLetters(@Header("Authorization") String mToken,
                                            @Path("limit") int limit,
                                            @Path("search") String search);

    @Headers("Accept: application/json")
    @GET("api/student/positive/news/{id}")
    Call<PositiveNewsModel> _positiveFull(@Header("Authorization") String mToken,
                                            @Path("id") int id);

    @Headers("Accept: application/json")
    @GET("api/news/{id}/{limit}")
    Call<List<PositiveNewsModel>> _positiveNews(@Header("Authorization") String mToken,
                                          @Path("id") String id,
                                          @Path("limit") int limit);

    /**
     * The month int is written as text: id "5" and month 3 give api/student/attendance/5/month/3.
     */
    @GET("api/student/attendance/{id}/month/{month}")
    @Headers("Accept: application/json")
    Call<List<ATModel>> _getAttendance(@Header("Authorization") String mToken,
                                       @Path("id") String id,
                                       @Path("month") int month);

    @GET("api/student/transport/{id}")
    @Headers("Accept: application/json")
    Call<TransportModel> _getTransport(@Header("Authorization") String mToken,
                                       @Path("id") String id);

    @GET("api/student/transport/fees/{id}")
    @Headers("Accept: application/json")
    Call<BusFeeModel> _busFees(@Header("Authorization") String mToken,
                               @Path("id") String id);

    /**
     * Bus tracking needs the student id and the bus id, placed in that order in the path.
     */
    @GET("api/student/transport/track/{id}/bus/{busId}")
    @Headers("Accept: application/json")
    Call<TrackModel> _getTrack(@Header("Authorization") String mToken,
                               @Path("id") String id, @Path("busId") String busId);

    /**
     * Two path values as in _downloadReceipt; the receipt bytes are buffered in full and must be
     * closed by the caller.
     */
    @GET("api/student/transport/receipt/{id}/{rid}")
    @Headers("Accept: application/json")
    Call<ResponseBody> _downloadBusReceipt(@Header("Authorization") String Authorization,
                                           @Path("id") String id, @Path("rid") int rid);

}
