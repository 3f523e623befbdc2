/*
 * Decodes a teacher's salary response into one Salary structure and a list of Transaction records,
 * each a non-static inner class that Gson fills from the salary and transaction keys. Both inner
 * types carry idSalaryStr, idSchool and idTeacher keys, so a transaction can be related to its
 * salary structure through those values. Amounts such as basicSalary, advance and deduction stay
 * as strings, so any arithmetic needs parsing first. The accessors pass values through with no
 * validation.
 */
package iamm.com.esudarshan.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalaryModel {

    @SerializedName("salary")
    @Expose
    private Salary salary;
    /**
     * Null when the transaction key is absent. An empty JSON array gives an empty list, so a null
     * check and an emptiness check mean different things.
     */
    @SerializedName("transaction")
    @Expose
    private List<Transaction> transaction = null;

    public Salary getSalary() {
        return salary;
    }

    public void setSalary(Salary salary) {
        this.salary = salary;
    }

    public List<Transaction> getTransaction() {
        return transaction;
    }

    public void setTransaction(List<Transaction> transaction) {
        this.transaction = transaction;
    }

    /**
     * One payment entry for a month, recording the advance and deduction applied against the
     * salary structure it names.
     */
    public class Transaction {

        @SerializedName("idEmpPayment")
        @Expose
        private Integer idEmpPayment;
        @SerializedName("idSchool")
        @Expose
        private String idSchool;
        @SerializedName("idTeacher")
        @Expose
        private String idTeacher;
        /**
         * A String here but an Integer in Salary. Gson reads a JSON number into a String field as
         * its text, so 7 becomes "7", and comparing it with Salary.getIdSalaryStr needs a
         * conversion such as Integer.parseInt or String.valueOf.
         */
        @SerializedName("idSalaryStr")
        @Expose
        private String idSalaryStr;
        /**
         * advance and deduction hold amounts as text, so parse them before any sum.
         * Double.parseDouble throws NullPointerException when the field is null and
         * NumberFormatException on non-numeric text.
         */
        @SerializedName("advance")
        @Expose
        private String advance;
        @SerializedName("deduction")
        @Expose
        private String deduction;
        /**
         * Object-typed, like createdBy and updatedBy, so Gson chooses the Java type from the JSON
         * value: usually null, a String, or a Double for numbers.
         */
        @SerializedName("deductionRemarks")
        @Expose
        private Object deductionRemarks;
        @SerializedName("monthName")
        @Expose
        private String monthName;
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        @SerializedName("updated_at")
        @Expose
        private String updatedAt;
        @SerializedName("created_by")
        @Expose
        private Object createdBy;
        @SerializedName("updated_by")
        @Expose
        private Object updatedBy;

        public Integer getIdEmpPayment() {
            return idEmpPayment;
        }

        public void setIdEmpPayment(Integer idEmpPayment) {
            this.idEmpPayment = idEmpPayment;
        }

        public String getIdSchool() {
            return idSchool;
        }

        public void setIdSchool(String idSchool) {
            this.idSchool = idSchool;
        }

        public String getIdTeacher() {
            return idTeacher;
        }

        public void setIdTeacher(String idTeacher) {
            this.idTeacher = idTeacher;
        }

        public String getIdSalaryStr() {
            return idSalaryStr;
        }

        public void setIdSalaryStr(String idSalaryStr) {
            this.idSalaryStr = idSalaryStr;
        }

        public String getAdvance() {
            return advance;
        }

        public void setAdvance(String advance) {
            this.advance = advance;
        }

        public String getDeduction() {
            return deduction;
        }

        public void setDeduction(String deduction) {
            this.deduction = deduction;
        }

        public Object getDeductionRemarks() {
            return deductionRemarks;
        }

        public void setDeductionRemarks(Object deductionRemarks) {
            this.deductionRemarks = deductionRemarks;
        }

        public String getMonthName() {
            return monthName;
        }

        public void setMonthName(String monthName) {
            this.monthName = monthName;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public Object getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(Object createdBy) {
            this.createdBy = createdBy;
        }

        public Object getUpdatedBy() {
            return updatedBy;
        }

        public void setUpdatedBy(Object updatedBy) {
            this.updatedBy = updatedBy;
        }

    }

    /**
     * The fixed salary structure of one teacher at one school, made of separate pay components and
     * the EPF and ESI details.
     */
    public class Salary {

        /**
         * Integer, so a missing key gives null, and unboxing it throws NullPointerException.
         */
        @SerializedName("idSalaryStr")
        @Expose
        private Integer idSalaryStr;
        @SerializedName("idSchool")
        @Expose
        private String idSchool;
        @SerializedName("idTeacher")
        @Expose
        private String idTeacher;
        /**
         * basicSalary, vda, hra, conv, epf and esi are all strings, so a total means parsing each
         * one. For example, "10000" and "2000" parse to 10000.0 and 2000.0 and sum to 12000.0,
         * while a null component makes Double.parseDouble throw NullPointerException.
         */
        @SerializedName("basicSalary")
        @Expose
        private String basicSalary;
        @SerializedName("vda")
        @Expose
        private String vda;
        @SerializedName("hra")
        @Expose
        private String hra;
        @SerializedName("conv")
        @Expose
        private String conv;
        @SerializedName("epf")
        @Expose
        private String epf;
        /**
         * epfAccountno and esiAccountno stay strings, which keeps any leading zeros in the text as
         * received.
         */
        @SerializedName("epf_accountno")
        @Expose
        private String epfAccountno;
        @SerializedName("esi")
        @Expose
        private String esi;
        @SerializedName("esi_accountno")
        @Expose
        private String esiAccountno;
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        @SerializedName("updated_at")
        @Expose
        private String updatedAt;
        @SerializedName("created_by")
        @Expose
        private Object createdBy;
        @SerializedName("updated_by")
        @Expose
        private Object updatedBy;

        public Integer getIdSalaryStr() {
            return idSalaryStr;
        }

        public void setIdSalaryStr(Integer idSalaryStr) {
            this.idSalaryStr = idSalaryStr;
        }

        public String getIdSchool() {
            return idSchool;
        }

        public void setIdSchool(String idSchool) {
            this.idSchool = idSchool;
        }

        public String getIdTeacher() {
            return idTeacher;
        }

        public void setIdTeacher(String idTeacher) {
            this.idTeacher = idTeacher;
        }

        public String getBasicSalary() {
            return basicSalary;
        }

        public void setBasicSalary(String basicSalary) {
            this.basicSalary = basicSalary;
        }

        public String getVda() {
            return vda;
        }

        public void setVda(String vda) {
            this.vda = vda;
        }

        public String getHra() {
            return hra;
        }

        public void setHra(String hra) {
            this.hra = hra;
        }

        public String getConv() {
            return conv;
        }

        public void setConv(String conv) {
            this.conv = conv;
        }

        public String getEpf() {
            return epf;
        }

        public void setEpf(String epf) {
            this.epf = epf;
        }

        public String getEpfAccountno() {
            return epfAccountno;
        }

        public void setEpfAccountno(String epfAccountno) {
            this.epfAccountno = epfAccountno;
        }

        public String getEsi() {
            return esi;
        }

        public void setEsi(String esi) {
            this.esi = esi;
        }

        public String getEsiAccountno() {
            return esiAccountno;
        }

        public void setEsiAccountno(String esiAccountno) {
            this.esiAccountno = esiAccountno;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public Object getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(Object createdBy) {
            this.createdBy = createdBy;
        }

        public Object getUpdatedBy() {
            return updatedBy;
        }

        public void setUpdatedBy(Object updatedBy) {
            this.updatedBy = updatedBy;
        }

    }
}
