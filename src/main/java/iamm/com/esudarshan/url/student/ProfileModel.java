/*
 * Maps one student of the signed-in parent both from the server's JSON, through Gson, and to a row
 * of the Room table user_profile, so each field is at once a reply key and a column. Columns take
 * the field name unless @ColumnInfo names them, which gives the parents' fields snake_case column
 * names equal to their JSON keys. Room reaches the private fields through the get/set pair of each
 * one, which is why every field has both. The class holds no logic: parsing fills it, Room stores
 * and reloads it, and screens read it.
 */
package iamm.com.esudarshan.url.student;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one student of the signed-in parent (api/profile), kept in the user_profile
 * table; profile_uid is the local row key and not part of the reply. isEditable says whether the
 * parent may edit the profile.
 */
@Entity(tableName = "user_profile")
public class ProfileModel {

    @PrimaryKey(autoGenerate = true)
    private int profile_uid;
    @SerializedName("schoolName")
    @Expose
    private String schoolName;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("className")
    @Expose
    private String className;
    @SerializedName("sectionName")
    @Expose
    private String sectionName;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("middleName")
    @Expose
    private String middleName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    /**
     * Stored as the date text the server sends, in a TEXT column; neither Room nor Gson parses it.
     */
    @SerializedName("studentDob")
    @Expose
    private String studentDob;
    @SerializedName("studentPob")
    @Expose
    private String studentPob;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Kept as text, so leading zeros and any spacing in the number survive both parsing and
     * storage.
     */
    @SerializedName("aadhaarNo")
    @Expose
    private String aadhaarNo;
    @SerializedName("bloodGroup")
    @Expose
    private String bloodGroup;
    @SerializedName("resAddress")
    @Expose
    private String resAddress;
    @SerializedName("resCity")
    @Expose
    private String resCity;
    /**
     * Text rather than a number, so a code written with a leading zero, such as "012345", keeps
     * it; stored as an integer it would become 12345.
     */
    @SerializedName("resPincode")
    @Expose
    private String resPincode;
    @SerializedName("resTelephone")
    @Expose
    private String resTelephone;
    /**
     * The student's id as text; it is not the table's key and has no unique index, so two rows can
     * hold the same idStudent if the same reply is inserted twice.
     */
    @SerializedName("idStudent")
    @Expose
    private String idStudent;
    /**
     * Text here, while ApiConnector.getImageUrl takes an int, so passing it there needs parsing
     * first: "12" gives 12 and the address base plus "files/12/profile/", while text that is not a
     * number makes Integer.parseInt throw NumberFormatException.
     */
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    /**
     * The financial year's id; its name arrives under a separate key, financialYearName, and is
     * stored in its own column.
     */
    @SerializedName("idFinancialYear")
    @Expose
    private String idFinancialYear;
    @SerializedName("admissionNo")
    @Expose
    private String admissionNo;
    /**
     * idClass and idSection are text ids, with className and sectionName holding the matching
     * names; both pairs are filled independently from the reply, and nothing here keeps them in
     * step.
     */
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("idSection")
    @Expose
    private String idSection;
    @SerializedName("ecNo")
    @Expose
    private String ecNo;
    /**
     * The value as sent; nothing in the class combines it with an address.
     */
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("financialYearName")
    @Expose
    private String financialYearName;
    @SerializedName("motherTounge")
    @Expose
    private String motherTounge;
    @SerializedName("contactPerson")
    @Expose
    private String contactPerson;
    @ColumnInfo(name = "father_fname")
    @SerializedName("father_fname")
    @Expose
    private String fatherFname;
    @ColumnInfo(name = "father_lname")
    @SerializedName("father_lname")
    @Expose
    private String fatherLname;
    @ColumnInfo(name = "father_dob")
    @SerializedName("father_dob")
    @Expose
    private String fatherDob;
    @ColumnInfo(name = "father_qualification")
    @SerializedName("father_qualification")
    @Expose
    private String fatherQualification;
    @ColumnInfo(name = "father_occupation")
    @SerializedName("father_occupation")
    @Expose
    private String fatherOccupation;
    @ColumnInfo(name = "father_designation")
    @SerializedName("father_designation")
    @Expose
    private String fatherDesignation;
    @ColumnInfo(name = "father_company")
    @SerializedName("father_company")
    @Expose
    private String fatherCompany;
    @ColumnInfo(name = "father_workloc")
    @SerializedName("father_workloc")
    @Expose
    private String fatherWorkloc;
    @ColumnInfo(name = "father_telephone")
    @SerializedName("father_telephone")
    @Expose
    private String fatherTelephone;
    @ColumnInfo(name = "father_mobile")
    @SerializedName("father_mobile")
    @Expose
    private String fatherMobile;
    @ColumnInfo(name = "father_email")
    @SerializedName("father_email")
    @Expose
    private String fatherEmail;
    /**
     * The mother's fields repeat the father's layout, key for key and column for column, with the
     * mother_ prefix.
     */
    @ColumnInfo(name = "mother_fname")
    @SerializedName("mother_fname")
    @Expose
    private String motherFname;
    @ColumnInfo(name = "mother_lname")
    @SerializedName("mother_lname")
    @Expose
    private String motherLname;
    @ColumnInfo(name = "mother_dob")
    @SerializedName("mother_dob")
    @Expose
    private String motherDob;
    @ColumnInfo(name = "mother_qualification")
    @SerializedName("mother_qualification")
    @Expose
    private String motherQualification;
    @ColumnInfo(name = "mother_occupation")
    @SerializedName("mother_occupation")
    @Expose
    private String motherOccupation;
    @ColumnInfo(name = "mother_designation")
    @SerializedName("mother_designation")
    @Expose
    private String motherDesignation;
    @ColumnInfo(name = "mother_company")
    @SerializedName("mother_company")
    @Expose
    private String motherCompany;
    @ColumnInfo(name = "mother_workloc")
    @SerializedName("mother_workloc")
    @Expose
    private String motherWorkloc;
    @ColumnInfo(name = "mother_telephone")
    @SerializedName("mother_telephone")
    @Expose
    private String motherTelephone;
    @ColumnInfo(name = "mother_mobile")
    @SerializedName("mother_mobile")
    @Expose
    private String motherMobile;
    @ColumnInfo(name = "mother_email")
    @SerializedName("mother_email")
    @Expose
    private String motherEmail;
    @SerializedName("isEditable")
    @Expose
    private String isEditable;

    /**
     * Room calls this and setProfile_uid to read and write the primary key, and it matches the
     * pair by the field's name, so they must keep it.
     */
    public int getProfile_uid() {
        return profile_uid;
    }

    public void setProfile_uid(int profile_uid) {
        this.profile_uid = profile_uid;
    }

    public String getSchoolName() {
        return schoolName;
    }

    /**
     * Setters like this one are what Room uses to fill an object loaded from the table; Gson does
     * not need them, since it writes the fields directly.
     */
    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getStudentDob() {
        return studentDob;
    }

    public void setStudentDob(String studentDob) {
        this.studentDob = studentDob;
    }

    public String getStudentPob() {
        return studentPob;
    }

    public void setStudentPob(String studentPob) {
        this.studentPob = studentPob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns the stored text unchanged, null included when neither the reply nor the row had a
     * value.
     */
    public String getAadhaarNo() {
        return aadhaarNo;
    }

    public void setAadhaarNo(String aadhaarNo) {
        this.aadhaarNo = aadhaarNo;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getResAddress() {
        return resAddress;
    }

    public void setResAddress(String resAddress) {
        this.resAddress = resAddress;
    }

    public String getResCity() {
        return resCity;
    }

    public void setResCity(String resCity) {
        this.resCity = resCity;
    }

    public String getResPincode() {
        return resPincode;
    }

    public void setResPincode(String resPincode) {
        this.resPincode = resPincode;
    }

    public String getResTelephone() {
        return resTelephone;
    }

    public void setResTelephone(String resTelephone) {
        this.resTelephone = resTelephone;
    }

    public String getIdStudent() {
        return idStudent;
    }

    public void setIdStudent(String idStudent) {
        this.idStudent = idStudent;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public void setIdSchool(String idSchool) {
        this.idSchool = idSchool;
    }

    public String getIdFinancialYear() {
        return idFinancialYear;
    }

    public void setIdFinancialYear(String idFinancialYear) {
        this.idFinancialYear = idFinancialYear;
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public void setAdmissionNo(String admissionNo) {
        this.admissionNo = admissionNo;
    }

    public String getIdClass() {
        return idClass;
    }

    public void setIdClass(String idClass) {
        this.idClass = idClass;
    }

    public String getIdSection() {
        return idSection;
    }

    public void setIdSection(String idSection) {
        this.idSection = idSection;
    }

    public String getEcNo() {
        return ecNo;
    }

    public void setEcNo(String ecNo) {
        this.ecNo = ecNo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFinancialYearName() {
        return financialYearName;
    }

    public void setFinancialYearName(String financialYearName) {
        this.financialYearName = financialYearName;
    }

    public String getMotherTounge() {
        return motherTounge;
    }

    public void setMotherTounge(String motherTounge) {
        this.motherTounge = motherTounge;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    /**
     * Room pairs this getter with the field fatherFname, not with its column name father_fname.
     */
    public String getFatherFname() {
        return fatherFname;
    }

    public void setFatherFname(String fatherFname) {
        this.fatherFname = fatherFname;
    }

    public String getFatherLname() {
        return fatherLname;
    }

    public void setFatherLname(String fatherLname) {
        this.fatherLname = fatherLname;
    }

    public String getFatherDob() {
        return fatherDob;
    }

    public void setFatherDob(String fatherDob) {
        this.fatherDob = fatherDob;
    }

    public String getFatherQualification() {
        return fatherQualification;
    }

    public void setFatherQualification(String fatherQualification) {
        this.fatherQualification = fatherQualification;
    }

    public String getFatherOccupation() {
        return fatherOccupation;
    }

    public void setFatherOccupation(String fatherOccupation) {
        this.fatherOccupation = fatherOccupation;
    }

    public String getFatherDesignation() {
        return fatherDesignation;
    }

    public void setFatherDesignation(String fatherDesignation) {
        this.fatherDesignation = fatherDesignation;
    }

    public String getFatherCompany() {
        return fatherCompany;
    }

    public void setFatherCompany(String fatherCompany) {
        this.fatherCompany = fatherCompany;
    }

    public String getFatherWorkloc() {
        return fatherWorkloc;
    }

    public void setFatherWorkloc(String fatherWorkloc) {
        this.fatherWorkloc = fatherWorkloc;
    }

    public String getFatherTelephone() {
        return fatherTelephone;
    }

    public void setFatherTelephone(String fatherTelephone) {
        this.fatherTelephone = fatherTelephone;
    }

    public String getFatherMobile() {
        return fatherMobile;
    }

    public void setFatherMobile(String fatherMobile) {
        this.fatherMobile = fatherMobile;
    }

    public String getFatherEmail() {
        return fatherEmail;
    }

    public void setFatherEmail(String fatherEmail) {
        this.fatherEmail = fatherEmail;
    }

    public String getMotherFname() {
        return motherFname;
    }

    public void setMotherFname(String motherFname) {
        this.motherFname = motherFname;
    }

    public String getMotherLname() {
        return motherLname;
    }

    public void setMotherLname(String motherLname) {
        this.motherLname = motherLname;
    }

    public String getMotherDob() {
        return motherDob;
    }

    public void setMotherDob(String motherDob) {
        this.motherDob = motherDob;
    }

    public String getMotherQualification() {
        return motherQualification;
    }

    public void setMotherQualification(String motherQualification) {
        this.motherQualification = motherQualification;
    }

    public String getMotherOccupation() {
        return motherOccupation;
    }

    public void setMotherOccupation(String motherOccupation) {
        this.motherOccupation = motherOccupation;
    }

    public String getMotherDesignation() {
        return motherDesignation;
    }

    public void setMotherDesignation(String motherDesignation) {
        this.motherDesignation = motherDesignation;
    }

    public String getMotherCompany() {
        return motherCompany;
    }

    public void setMotherCompany(String motherCompany) {
        this.motherCompany = motherCompany;
    }

    public String getMotherWorkloc() {
        return motherWorkloc;
    }

    public void setMotherWorkloc(String motherWorkloc) {
        this.motherWorkloc = motherWorkloc;
    }

    public String getMotherTelephone() {
        return motherTelephone;
    }

    public void setMotherTelephone(String motherTelephone) {
        this.motherTelephone = motherTelephone;
    }

    public String getMotherMobile() {
        return motherMobile;
    }

    public void setMotherMobile(String motherMobile) {
        this.motherMobile = motherMobile;
    }

    public String getMotherEmail() {
        return motherEmail;
    }

    public void setMotherEmail(String motherEmail) {
        this.motherEmail = motherEmail;
    }

    /**
     * Returns the raw text; the class never interprets it, so deciding which values allow editing
     * is left to the caller.
     */
    public String getIsEditable() {
        return isEditable;
    }

    /**
     * Changes only the local copy; Room stores it once the object is saved again, and nothing in
     * the class sends it back to the server.
     */
    public void setIsEditable(String isEditable) {
        this.isEditable = isEditable;
    }
}
