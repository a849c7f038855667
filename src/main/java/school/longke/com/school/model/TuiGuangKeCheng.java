package school.longke.com.school.model;

/**
 * 推广课程。
 */
public class TuiGuangKeCheng {
}
