package school.longke.com.school.model;

/**
 * 签到信息。
 */
public class SignModel {
}
