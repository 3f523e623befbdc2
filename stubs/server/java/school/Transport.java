package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Transport area of the school server stand-in.
 * <ul>
 * <li>api/student/transport/{id}: a parent's student's bus (idBus, busName, the driver's contactNo)
 * and stop (stopName, latitude, longitude) as the app's TransportModel; a student without a
 * student_transport row gets success "Failed".</li>
 * <li>api/student/transport/track/{id}/bus/{busId}: the bus's GPS fix as the app's TrackModel. The
 * bus runs along its route (bus_routes: points with a place, and idStop/stopName where it stops):
 * each fix finds it the distance it drives at its speed in fixSeconds further on ("travelled",
 * metres from the first point). It halts for one fix (Status STOP, speed 0) at a stop it reaches
 * and at the route's end; the fix after the end starts the next run, halted at the first point.</li>
 * <li>api/student/transport/fees/{id}: the student's bus_fees heads, each with its status (Paid,
 * Partial Paid or Unpaid from what bus_payments paid of it, less its discount), and the payments,
 * as the app's BusFeeModel; 404 for a student without transport.</li>
 * <li>api/student/transport/receipt/{id}/{rid}: a payment's receipt as a one-page PDF.</li>
 * </ul>
 * A student who is not the signed-in parent's, or another role, gets 404.
 */
class Transport {
    private static final DateTimeFormatter FIX_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    static void register(SchoolServer server) {
        server.route("GET", "api/student/transport/{id}", r -> transport(server, r));
        server.route("GET", "api/student/transport/track/{id}/bus/{busId}", r -> track(server, r));
        server.route("GET", "api/student/transport/fees/{id}", r -> fees(server, r));
        server.route("GET", "api/student/transport/receipt/{id}/{rid}", r -> receipt(server, r));
    }

    private static JsonArray points(SchoolServer server, JsonObject bus) {
        return server.find("bus_routes", "idRoute", bus.get("idRoute").getAsString()).getAsJsonArray("points");
    }

    private static Object transport(SchoolServer server, SchoolServer.Request r) {
        if (server.ownStudent(r, r.param("id")) == null) return SchoolServer.reply(404, "No such student.");
        JsonObject ride = server.find("student_transport", "idStudent", r.param("id"));
        JsonObject body = new JsonObject();
        body.addProperty("success", ride == null ? "Failed" : "SUCCESS");
        if (ride == null) return body;
        JsonObject bus = server.find("buses", "idBus", ride.get("idBus").getAsString()), busBody = new JsonObject(), stop = new JsonObject();
        for (String key : new String[]{"idBus", "busName", "contactNo"}) busBody.add(key, bus.get(key));
        for (JsonElement point : points(server, bus)) {
            JsonObject p = point.getAsJsonObject();
            if (p.has("idStop") && p.get("idStop").equals(ride.get("idStop"))) {
                for (String key : new String[]{"stopName", "latitude", "longitude"}) stop.add(key, p.get(key));
            }
        }
        body.add("bus", busBody);
        body.add("stop", stop);
        return body;
    }

    /** Great-circle distance in metres. */
    private static double metres(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("latitude").getAsDouble()), lat2 = Math.toRadians(b.get("latitude").getAsDouble());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371009 * Math.asin(Math.sqrt(h));
    }

    private static Object track(SchoolServer server, SchoolServer.Request r) {
        JsonObject ride = server.ownStudent(r, r.param("id")) == null ? null : server.find("student_transport", "idStudent", r.param("id"));
        if (ride == null || !ride.get("idBus").getAsString().equals(r.param("busId"))) return SchoolServer.reply(404, "No such bus for this student.");
        JsonObject bus = server.find("buses", "idBus", r.param("busId"));
        JsonArray points = points(server, bus);
        double[] at = new double[points.size()];
        for (int i = 1; i < at.length; i++) at[i] = at[i - 1] + metres(points.get(i - 1).getAsJsonObject(), points.get(i).getAsJsonObject());
        double travelled = bus.get("travelled").getAsDouble();
        double next = travelled + bus.get("speed").getAsDouble() / 3.6 * bus.get("fixSeconds").getAsDouble();
        boolean halted = travelled >= at[at.length - 1];
        if (halted) next = 0;
        for (int i = 1; i < at.length && !halted; i++) {
            if ((points.get(i).getAsJsonObject().has("idStop") || i == at.length - 1) && at[i] > travelled && at[i] <= next) {
                next = at[i];
                halted = true;
            }
        }
        bus.addProperty("travelled", next);
        int leg = 0;
        while (leg < at.length - 2 && at[leg + 1] < next) leg++;
        JsonObject from = points.get(leg).getAsJsonObject(), to = points.get(leg + 1).getAsJsonObject();
        double part = (next - at[leg]) / (at[leg + 1] - at[leg]);
        double lat = from.get("latitude").getAsDouble() + part * (to.get("latitude").getAsDouble() - from.get("latitude").getAsDouble());
        double lng = from.get("longitude").getAsDouble() + part * (to.get("longitude").getAsDouble() - from.get("longitude").getAsDouble());
        String place = (part < 0.5 ? from : to).get("place").getAsString();
        JsonObject fix = new JsonObject();
        fix.addProperty("Datetime", LocalDateTime.now().format(FIX_TIME));
        fix.addProperty("Status", halted ? "STOP" : "RUNNING");
        fix.add("Vehicle_No", bus.get("vehicleNo"));
        fix.add("Vehicletype", bus.get("vehicleType"));
        fix.addProperty("Power", "ON");
        fix.addProperty("GPS", "ON");
        fix.addProperty("CurrentLocation", part == 0 || part == 1 ? place : "Near " + place);
        fix.addProperty("POI", place);
        fix.addProperty("lattitude", String.format(Locale.ROOT, "%.6f", lat));
        fix.addProperty("longitude", String.format(Locale.ROOT, "%.6f", lng));
        fix.addProperty("speed", halted ? "0" : bus.get("speed").getAsString());
        return fix;
    }

    private static List<JsonObject> rows(SchoolServer server, String table, String idStudent) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : server.table(table)) {
            if (row.getAsJsonObject().get("idStudent").getAsString().equals(idStudent)) rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    private static BigDecimal paid(SchoolServer server, JsonObject head) {
        BigDecimal paid = BigDecimal.ZERO;
        for (JsonObject payment : rows(server, "bus_payments", head.get("idStudent").getAsString())) {
            String status = payment.get("status").isJsonNull() ? "" : payment.get("status").getAsString();
            JsonElement part = payment.getAsJsonObject("heads").get(head.get("idBusFee").getAsString());
            if (part != null && !status.equals("Bounced") && !status.equals("Cancelled")) paid = paid.add(part.getAsBigDecimal());
        }
        return paid;
    }

    private static Object fees(SchoolServer server, SchoolServer.Request r) {
        if (server.ownStudent(r, r.param("id")) == null || server.find("student_transport", "idStudent", r.param("id")) == null) {
            return SchoolServer.reply(404, "No transport for this student.");
        }
        JsonArray fees = new JsonArray(), payments = new JsonArray();
        for (JsonObject head : rows(server, "bus_fees", r.param("id"))) {
            BigDecimal due = head.get("amount").getAsBigDecimal().add(head.get("fine").getAsBigDecimal()).subtract(head.get("discount").getAsBigDecimal());
            BigDecimal paid = paid(server, head);
            JsonObject fee = head.deepCopy();
            fee.addProperty("status", paid.compareTo(due) >= 0 ? "Paid" : paid.signum() > 0 ? "Partial Paid" : "Unpaid");
            fees.add(fee);
        }
        rows(server, "bus_payments", r.param("id")).forEach(payments::add);
        JsonObject body = new JsonObject();
        body.add("fees", fees);
        body.add("transaction", payments);
        return body;
    }

    private static Object receipt(SchoolServer server, SchoolServer.Request r) {
        JsonObject student = server.ownStudent(r, r.param("id"));
        JsonObject payment = server.find("bus_payments", "idBusTransaction", r.param("rid"));
        if (student == null || payment == null || !payment.get("idStudent").getAsString().equals(r.param("id"))) {
            return SchoolServer.reply(404, "No such receipt.");
        }
        List<String> lines = new ArrayList<>(List.of(student.get("schoolName").getAsString(), "Bus Fee Receipt", "",
                "Receipt No: " + payment.get("receiptNo").getAsString(), "Date: " + payment.get("paymentDate").getAsString(),
                "Student: " + student.get("firstName").getAsString() + " " + student.get("lastName").getAsString()
                        + ", class " + student.get("className").getAsString() + "-" + student.get("sectionName").getAsString(),
                "Mode: " + payment.get("paymentMode").getAsString(), ""));
        for (String id : payment.getAsJsonObject("heads").keySet()) {
            JsonObject head = server.find("bus_fees", "idBusFee", id);
            lines.add(head.get("feeheadName").getAsString() + " (" + head.get("fromDate").getAsString() + " to "
                    + head.get("toDate").getAsString() + "): Rs. " + payment.getAsJsonObject("heads").get(id).getAsString());
        }
        lines.add("Fine: Rs. " + payment.get("fine").getAsString());
        lines.add("Total paid: Rs. " + payment.get("totalPaid").getAsString());
        SchoolServer.Reply reply = new SchoolServer.Reply(200, Fees.pdf(lines));
        reply.contentType = "application/pdf";
        return reply;
    }
}
