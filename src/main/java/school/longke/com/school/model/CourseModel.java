package school.longke.com.school.model;

/**
 * 课程详情。
 */
public class CourseModel {
}
