package school.longke.com.school.model;

/**
 * 附近机构。
 */
public class SchoolData {
}
