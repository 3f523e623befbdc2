package iamm.com.esudarshan.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.url.student.ProfileModel;
import iamm.com.esudarshan.url.student.StudentLoginModel;
import iamm.com.esudarshan.url.teacher.TProfileModel;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    private ApiInterfaces api;

    @Before
    public void setUp() {
        api = ApiConnector.getClient().create(ApiInterfaces.class);
    }

    private static Map<String, String> form(String mobile, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("token", "push-token-1");
        return params;
    }

    @Test
    public void parentSignsInAndFetchesStudents() throws Exception {
        Response<StudentLoginModel> login = api._loginStudent(form("9876500001", "parent123")).execute();
        assertEquals(200, login.code());
        String bearer = "Bearer " + login.body().getSuccess().getToken();
        assertEquals("push-token-1", school.server.find("parents", "mobile", "9876500001").get("firebase").getAsString());

        List<ProfileModel> students = api._profileData(bearer).execute().body();
        assertEquals(2, students.size());
        assertEquals("Aarav", students.get(0).getFirstName());
        assertEquals("V", students.get(0).getClassName());
        assertEquals("Y", students.get(0).getIsEditable());
        assertEquals("VIII", students.get(1).getClassName());
        assertEquals("N", students.get(1).getIsEditable());
        assertEquals("Ravi", students.get(1).getFatherFname());
    }

    @Test
    public void teacherSignsInAndFetchesProfileWithClasses() throws Exception {
        Response<StudentLoginModel> login = api._loginTeacher(form("9876500101", "teacher123")).execute();
        String bearer = "Bearer " + login.body().getSuccess().getToken();

        TProfileModel teacher = api._profileTeacher(bearer).execute().body();
        assertEquals("Meena", teacher.getProfile().getFirstName());
        assertEquals(Integer.valueOf(1), teacher.getProfile().getIdTeacher());
        assertEquals(2, teacher.get_Teacher_classes().size());
        assertEquals("82", teacher.get_Teacher_classes().get(1).getIdSection());
    }

    @Test
    public void wrongPasswordOrUnknownTokenIsRefused() throws Exception {
        Response<StudentLoginModel> parent = api._loginStudent(form("9876500001", "wrong")).execute();
        assertEquals(401, parent.code());
        assertNull(parent.body());
        assertEquals(401, api._loginTeacher(form("9876500001", "parent123")).execute().code());
        assertEquals(401, api._profileData("Bearer none").execute().code());
    }
}
