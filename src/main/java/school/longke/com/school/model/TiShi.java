package school.longke.com.school.model;

/**
 * 分享后服务器的提示回复。
 */
public class TiShi {
}
