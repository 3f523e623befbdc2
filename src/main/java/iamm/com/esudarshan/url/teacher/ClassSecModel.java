package iamm.com.esudarshan.url.teacher;

/**
 * Gson model of one class or section in the lists of getClasses and getSection; no screen reads
 * its fields yet.
 */
public class ClassSecModel {
}
