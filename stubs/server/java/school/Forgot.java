package school;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Password recovery area of the school server stand-in. api/forgot/otp makes a random six-digit
 * OTP for a parent's ("studentRole" "true") or a teacher's ("false") mobile number (without a role,
 * whichever has the number), keeps it in the "otps" table and writes it to the log, which stands in
 * for the SMS; an unknown number gets 404. api/forgot/verify/otp matches mobile and OTP (422
 * "Invalid OTP" when they don't, which both OTP screens show) and answers the reset token as the
 * message; api/forgot/password sets "pwd" for the number that token was given to, once. A missing
 * field gets 422.
 */
class Forgot {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(SchoolServer server) {
        server.route("POST", "api/forgot/otp", false, r -> sendOtp(server, r));
        server.route("POST", "api/forgot/verify/otp", false, r -> verify(server, r));
        server.route("POST", "api/forgot/password", false, r -> reset(server, r));
    }

    private static JsonObject user(SchoolServer server, String mobile, String studentRole) {
        if ("true".equals(studentRole)) return server.find("parents", "mobile", mobile);
        if ("false".equals(studentRole)) return server.find("teachers", "mobile", mobile);
        JsonObject parent = server.find("parents", "mobile", mobile);
        return parent != null ? parent : server.find("teachers", "mobile", mobile);
    }

    private static Object sendOtp(SchoolServer server, SchoolServer.Request r) {
        String mobile = r.param("mobile");
        if (mobile == null || mobile.isEmpty()) return SchoolServer.reply(422, "The mobile field is required.");
        JsonObject user = user(server, mobile, r.param("studentRole"));
        if (user == null) return SchoolServer.reply(404, "No account has this mobile number.");
        server.table("otps").remove(server.find("otps", "mobile", mobile));
        JsonObject otp = new JsonObject();
        otp.addProperty("mobile", mobile);
        otp.addProperty("table", server.table("parents").contains(user) ? "parents" : "teachers");
        otp.addProperty("otp", String.valueOf(100000 + RANDOM.nextInt(900000)));
        server.table("otps").add(otp);
        System.out.println("SMS to " + mobile + ": your OTP is " + otp.get("otp").getAsString());
        return SchoolServer.done("OTP sent.");
    }

    private static Object verify(SchoolServer server, SchoolServer.Request r) {
        if (r.param("mobile") == null || r.param("otp") == null) {
            return SchoolServer.reply(422, "The mobile and otp fields are required.");
        }
        JsonObject otp = server.find("otps", "mobile", r.param("mobile"));
        if (otp == null || !otp.has("otp") || !otp.get("otp").getAsString().equals(r.param("otp"))) {
            return SchoolServer.reply(422, "Invalid OTP");
        }
        otp.remove("otp");
        otp.addProperty("token", UUID.randomUUID().toString());
        return SchoolServer.done(otp.get("token").getAsString());
    }

    private static Object reset(SchoolServer server, SchoolServer.Request r) {
        String pwd = r.param("pwd");
        if (pwd == null || pwd.isEmpty()) return SchoolServer.reply(422, "The pwd field is required.");
        JsonObject otp = server.find("otps", "token", String.valueOf(r.param("token")));
        if (otp == null || !otp.get("mobile").getAsString().equals(r.param("mobile"))) {
            JsonObject body = SchoolServer.done("The reset request has expired, ask for a new OTP.");
            body.addProperty("success", "FAILED");
            return body;
        }
        server.table("otps").remove(otp);
        server.find(otp.get("table").getAsString(), "mobile", r.param("mobile")).addProperty("password", pwd);
        return SchoolServer.done("Password changed.");
    }
}
