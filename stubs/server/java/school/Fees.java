package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Fees area of the school server stand-in: a student's school fee heads ("fees" rows of kind
 * "school") and hostel fee heads (kind "hostel"), their discounts (fee_discounts) and the payments
 * made (fee_payments; "heads" tells how much of each head a payment paid, and a bounced or
 * cancelled cheque pays nothing). Each is answered with the keys of the app's FeeModel, a head's
 * status worked out from those: Paid, Partial Paid or Unpaid. Paying goes through the gateway: a
 * transaction prices the picked heads and is kept in payment_transactions; the gateway's answer,
 * posted back, is checked against it (reference, amount, the gateway's checksum) and, when paid,
 * becomes a payment of those heads. A payment's receipt is a small PDF made on request.
 */
class Fees {
    private static final String[] BANK_FIELDS = {"CustomerID", "TxnReferenceNo", "BankReferenceNo", "TxnAmount",
            "BankID", "BankMerchantID", "TxnType", "CurrencyName", "ItemCode", "SecurityType", "SecurityID",
            "SecurityPassword", "TxnDate", "AuthStatus", "SettlementType", "AdditionalInfo1", "AdditionalInfo2",
            "AdditionalInfo3", "AdditionalInfo4", "AdditionalInfo5", "AdditionalInfo6", "AdditionalInfo7",
            "ErrorStatus", "ErrorDescription"};

    static void register(SchoolServer server) {
        server.route("GET", "api/efee/{id}", r -> dues(server, r, "school"));
        server.route("GET", "api/student/hostel/fee/{id}", r -> dues(server, r, "hostel"));
        server.route("POST", "api/student/transaction/billdesk", r -> transaction(server, r));
        server.route("POST", "api/student/transaction/response", r -> answer(server, r, "school"));
        server.route("POST", "api/student/hostel/response", r -> answer(server, r, "hostel"));
        server.route("GET", "api/printfee/{id}/receipt/{rid}", r -> receipt(server, r));
    }

    private static List<JsonObject> rows(SchoolServer server, String table, String idStudent, String kind) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : server.table(table)) {
            JsonObject o = row.getAsJsonObject();
            if (o.get("idStudent").getAsString().equals(idStudent) && o.get("kind").getAsString().equals(kind)) rows.add(o);
        }
        return rows;
    }

    private static BigDecimal amount(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? BigDecimal.ZERO : new BigDecimal(value.getAsString());
    }

    private static String text(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    /** What is still to pay on a head: amount and fine, less its discount and what counted payments paid of it. */
    private static BigDecimal due(SchoolServer server, JsonObject head) {
        String id = head.get("idFeehead").getAsString();
        JsonObject discount = server.find("fee_discounts", "idFeehead", id);
        BigDecimal due = amount(head, "amount").add(amount(head, "fine")).subtract(discount == null ? BigDecimal.ZERO : amount(discount, "amount"));
        return due.subtract(paid(server, head)).max(BigDecimal.ZERO);
    }

    private static BigDecimal paid(SchoolServer server, JsonObject head) {
        BigDecimal paid = BigDecimal.ZERO;
        for (JsonElement row : server.table("fee_payments")) {
            JsonObject payment = row.getAsJsonObject();
            String status = payment.get("status").isJsonNull() ? "" : payment.get("status").getAsString();
            if (!status.equals("Bounced") && !status.equals("Cancelled")) paid = paid.add(amount(payment.getAsJsonObject("heads"), head.get("idFeehead").getAsString()));
        }
        return paid;
    }

    private static Object dues(SchoolServer server, SchoolServer.Request r, String kind) {
        JsonObject student = server.ownStudent(r, r.param("id"));
        if (student == null) return SchoolServer.reply(404, "No such student.");
        JsonArray fees = new JsonArray(), discounts = new JsonArray(), paidFee = new JsonArray();
        for (JsonObject head : rows(server, "fees", r.param("id"), kind)) {
            JsonObject fee = head.deepCopy();
            fee.addProperty("status", due(server, head).signum() == 0 ? "Paid" : paid(server, head).signum() > 0 ? "Partial Paid" : "Unpaid");
            fees.add(fee);
            JsonObject discount = server.find("fee_discounts", "idFeehead", head.get("idFeehead").getAsString());
            if (discount != null) discounts.add(discount);
        }
        rows(server, "fee_payments", r.param("id"), kind).forEach(paidFee::add);
        JsonObject body = new JsonObject();
        body.add("fees", fees);
        body.add("discount", discounts);
        body.add("paidFee", paidFee);
        return body;
    }

    /**
     * Prices the picked heads ("feeHeaders", ids ending in a comma; "pay" 1 for school, 3 for
     * hostel). A partly paid head is settled alone ("lesser"); heads with nothing left give amount 0.
     * Else the transaction is kept, and its hash covers merchant, reference, amount, student, year
     * and heads (the gateway stand-in checks none).
     */
    private static Object transaction(SchoolServer server, SchoolServer.Request r) {
        JsonObject student = server.ownStudent(r, r.param("id"));
        String kind = "3".equals(r.param("pay")) ? "hostel" : "school";
        if (student == null) return SchoolServer.reply(404, "No such student.");
        List<String> headers = new ArrayList<>();
        BigDecimal amount = BigDecimal.ZERO;
        boolean partlyPaid = false;
        for (String id : r.param("feeHeaders").split(",")) {
            if (id.isEmpty()) continue;
            JsonObject head = server.find("fees", "idFeehead", id);
            if (head == null || !rows(server, "fees", r.param("id"), kind).contains(head)) return SchoolServer.reply(404, "No such fee head.");
            headers.add(id);
            amount = amount.add(due(server, head));
            partlyPaid |= paid(server, head).signum() > 0 && due(server, head).signum() > 0;
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", partlyPaid && headers.size() > 1 ? "lesser" : "SUCCESS");
        body.addProperty("amount", text(amount));
        if (partlyPaid && headers.size() > 1 || amount.signum() == 0) return body;
        String who = student.get("contactPerson").getAsString().toLowerCase(Locale.ROOT);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("referenceId", String.format(Locale.ROOT, "SVM%06d", server.table("payment_transactions").size() + 1));
        transaction.addProperty("idStudent", r.param("id"));
        transaction.addProperty("kind", kind);
        transaction.addProperty("merchantId", kind.equals("school") ? "MERCHANT_ID_FEE" : "MERCHANT_ID_HOSTEL");
        transaction.addProperty("amount", text(amount));
        transaction.addProperty("financialYear", student.get("financialYearName").getAsString());
        transaction.addProperty("headers", String.join(",", headers));
        transaction.addProperty("status", "Initiated");
        server.table("payment_transactions").add(transaction);
        body.add("referenceId", transaction.get("referenceId"));
        body.add("financialYear", transaction.get("financialYear"));
        body.add("headers", transaction.get("headers"));
        body.add("email", student.get(who + "_email"));
        body.add("phoneNumber", student.get(who + "_mobile"));
        body.addProperty("hash", checksum(transaction.get("merchantId").getAsString() + "|" + transaction.get("referenceId").getAsString()
                + "|" + text(amount) + "|" + r.param("id") + "|" + transaction.get("financialYear").getAsString() + "|" + String.join(",", headers)));
        return body;
    }

    /** The gateway stand-in's checksum: CRC32 in upper-case hex. */
    private static String checksum(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue()).toUpperCase(Locale.ROOT);
    }

    /**
     * The gateway's answer, as the app posts it: a JSONObject that Gson writes as its
     * "nameValuePairs". A paid answer to an open transaction of this kind, for its amount and
     * with the gateway's checksum, pays the transaction's heads.
     */
    private static Object answer(SchoolServer server, SchoolServer.Request r, String kind) {
        JsonObject answer = r.json().getAsJsonObject();
        if (answer.has("nameValuePairs")) answer = answer.getAsJsonObject("nameValuePairs");
        JsonObject transaction = server.find("payment_transactions", "referenceId", answer.has("CustomerID") ? answer.get("CustomerID").getAsString() : "");
        if (transaction == null || !transaction.get("kind").getAsString().equals(kind) || !transaction.get("status").getAsString().equals("Initiated")
                || server.ownStudent(r, transaction.get("idStudent").getAsString()) == null) return SchoolServer.reply(404, "No such transaction.");
        StringBuilder signed = new StringBuilder(transaction.get("merchantId").getAsString());
        for (String field : BANK_FIELDS) signed.append('|').append(answer.has(field) ? answer.get(field).getAsString() : "");
        boolean paid = "0300".equals(answer.get("AuthStatus").getAsString()) && checksum(signed.toString()).equals(answer.get("CheckSum").getAsString())
                && new BigDecimal(answer.get("TxnAmount").getAsString()).compareTo(amount(transaction, "amount")) == 0;
        transaction.add("response", answer);
        transaction.addProperty("status", paid ? "Success" : "Failed");
        JsonObject reply = new JsonObject();
        reply.addProperty("success", paid ? "SUCCESS" : "FAILED");
        if (!paid) return reply;
        JsonObject payment = new JsonObject(), heads = new JsonObject();
        for (String id : transaction.get("headers").getAsString().split(",")) heads.addProperty(id, text(due(server, server.find("fees", "idFeehead", id))));
        int id = server.nextId("fee_payments", "idTransaction");
        payment.addProperty("idTransaction", id);
        payment.add("idStudent", transaction.get("idStudent"));
        payment.addProperty("kind", kind);
        payment.addProperty("receiptNo", String.format(Locale.ROOT, "SVM/ONL/%04d", id));
        payment.addProperty("paymentDate", answer.get("TxnDate").getAsString().substring(0, 10));
        payment.addProperty("paymentMode", "Online");
        payment.add("totalPaid", transaction.get("amount"));
        payment.addProperty("fine", "0");
        payment.addProperty("status", "Success");
        payment.add("heads", heads);
        server.table("fee_payments").add(payment);
        reply.addProperty("message", "Payment recorded");
        return new SchoolServer.Reply(201, reply);
    }

    /** The receipt of a payment of one of the parent's students, as a one-page PDF. */
    private static Object receipt(SchoolServer server, SchoolServer.Request r) {
        JsonObject student = server.ownStudent(r, r.param("id"));
        JsonObject payment = server.find("fee_payments", "idTransaction", r.param("rid"));
        if (student == null || payment == null || !payment.get("idStudent").getAsString().equals(r.param("id"))) {
            return SchoolServer.reply(404, "No such receipt.");
        }
        List<String> lines = new ArrayList<>(List.of(student.get("schoolName").getAsString(),
                payment.get("kind").getAsString().equals("school") ? "Fee Receipt" : "Hostel Fee Receipt", "",
                "Receipt No: " + payment.get("receiptNo").getAsString(), "Date: " + payment.get("paymentDate").getAsString(),
                "Student: " + student.get("firstName").getAsString() + " " + student.get("lastName").getAsString()
                        + ", class " + student.get("className").getAsString() + "-" + student.get("sectionName").getAsString(),
                "Mode: " + payment.get("paymentMode").getAsString(), ""));
        for (String id : payment.getAsJsonObject("heads").keySet()) {
            JsonObject head = server.find("fees", "idFeehead", id);
            lines.add(head.get("feeheadName").getAsString() + " (" + head.get("description").getAsString() + "): Rs. "
                    + payment.getAsJsonObject("heads").get(id).getAsString());
        }
        lines.add("Total paid: Rs. " + payment.get("totalPaid").getAsString());
        SchoolServer.Reply reply = new SchoolServer.Reply(200, pdf(lines));
        reply.contentType = "application/pdf";
        return reply;
    }

    /** A one-page PDF (300 x 400 points) of text lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 20 390 Td 14 TL");
        for (String line : lines) text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
